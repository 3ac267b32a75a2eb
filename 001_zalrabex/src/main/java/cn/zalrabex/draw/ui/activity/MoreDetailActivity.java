/*
 * Shows one AppItem passed in under "data": its icon, name, description, a two-column screenshot
 * grid, and one button that launches, links to, installs or downloads the app. initData picks the
 * button mode from downUrl. The button is hidden when downUrl is empty and becomes an open/link
 * button when the URL does not start with "http". Otherwise it drives an APK download, reusing a
 * DownloadTask that DownloadManager already holds in memory or can reload. The activity listens to
 * that task so progress moves the bar and a finished file is installed, and it removes the
 * listener in onDestroyCompat. onResumeCompat re-checks the installed state each time the screen
 * returns.
 */
package cn.zalrabex.draw.ui.activity;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalrabex.analytics.AnalyticsManager;
import cn.zalrabex.baseframe.server.download.DownloadManager;
import cn.zalrabex.baseframe.server.download.DownloadTask;
import cn.zalrabex.baseframe.ui.model.ScrollEnabledGridLayoutManager;
import cn.zalrabex.baseframe.ui.view.GeneralRecyclerView;
import cn.zalrabex.baseframe.util.AppUtils;
import cn.zalrabex.baseframe.util.ImageUtils;
import cn.zalrabex.draw.R;
import cn.zalrabex.draw.data.AppItem;
import cn.zalrabex.draw.ui.adapter.MoreDetailRecyclerViewAdapter;
import cn.zalrabex.draw.ui.frame.BaseAppCompatActivity;

import org.xutils.common.Callback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class MoreDetailActivity extends BaseAppCompatActivity implements View.OnClickListener, DownloadTask.DownloadListener {

    private View backView;
    private ImageView iconView;
    private TextView nameView;
    private TextView describeView;
    /**
     * Shown alternately with progressBar: the bar appears while a download is under way, this text
     * button at other times.
     */
    private TextView downloadView;
    private ProgressBar progressBar;

    private GeneralRecyclerView recyclerView;

    private MoreDetailRecyclerViewAdapter adapter;
    private AppItem appInfo;
    /**
     * Only assigned when downUrl starts with "http", so it stays null in the other button modes.
     */
    private DownloadTask downloadTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();

        backView = findViewById(R.id.more_detail_back);
        iconView = findViewById(R.id.more_detail_icon_iv);
        nameView = findViewById(R.id.more_detail_name_tv);
        describeView = findViewById(R.id.more_detail_describe_content_tv);
        downloadView = findViewById(R.id.more_detail_download_tv);
        progressBar = findViewById(R.id.more_detail_download_pb);
        recyclerView = findViewById(R.id.more_detail_content_rv);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        backView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        progressBar.setOnClickListener(this);

        // Two columns with scrolling turned off; initData gives the grid a fixed height so it lays
        // out in full.
        ScrollEnabledGridLayoutManager layoutManager = new ScrollEnabledGridLayoutManager(this, 2);
        layoutManager.setScrollEnabled(false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(layoutManager);

        // Starts empty; initData supplies the images through setImages.
        adapter = new MoreDetailRecyclerViewAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        super.initData();

        // A missing or wrongly typed extra returns early, leaving appInfo null and the views
        // unfilled.
        Serializable extra = getIntent().getSerializableExtra("data");
        if (extra instanceof AppItem) {
            appInfo = (AppItem) extra;
        } else {
            return;
        }

        ImageUtils.loadImage(this, iconView, appInfo.getIcon());
        nameView.setText(appInfo.getAppName());
        // Turns literal backslash-n pairs in the text into real line breaks.
        String desc = appInfo.getAppDesc().replace("\\n", "\n");
        describeView.setText(desc);

        if (appInfo.getAppImgs().size() > 0) {
            // Height is the row height times the number of rows, where rows = (count + 1) / 2 in
            // integer division so an odd count rounds up. For example, 5 images with cross 0 give
            // 3 × sw360_95dp; any other cross value uses sw360_172dp.
            float height = getResources().getDimension(appInfo.getCross() == 0 ? R.dimen.sw360_95dp : R.dimen.sw360_172dp) * ((appInfo.getAppImgs().size() + 1) / 2);
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = (int) height;
            recyclerView.setLayoutParams(params);
        }
        // The same cross value that chose the row height is passed on to the adapter.
        adapter.setImages(appInfo.getAppImgs(), appInfo.getCross());

        // 下载
        if (TextUtils.isEmpty(appInfo.getDownUrl())) {
            downloadView.setVisibility(View.GONE);
        } else if (!appInfo.getDownUrl().startsWith("http")) {
            downloadView.setText(AppUtils.isAppInstalled(this, appInfo.getPackName()) ? R.string
                    .more_app_open : R.string.more_app_download);
        } else {
            // Built first to get a task id; the file is saved under external storage in
            // "<package>/Download". If the manager already knows the id, this object is replaced
            // by the manager's task.
            downloadTask = new DownloadTask(appInfo.getDownUrl(), new File(Environment
                    .getExternalStorageDirectory(), getPackageName() + "/Download"), this, appInfo
                    .getDownUrl());
            // Tasks held in memory are looked up first, then stored ones are loaded.
            DownloadTask task = DownloadManager.getInstance().findTask(downloadTask.getTaskId());
            if (task == null) {
                task = DownloadManager.getInstance().loadTask(downloadTask.getTaskId());
            }
            // A known task means a download began earlier, so the screen resumes showing its bar
            // at the stored progress.
            if (task != null) {
                downloadTask = task;
                downloadTask.addListener(this);
                progressBar.setVisibility(View.VISIBLE);
                downloadView.setVisibility(View.GONE);
                progressBar.setProgress(downloadTask.getProgress());
            } else {
                // With no earlier task, the label reads "open" if the package is installed or the
                // new task reports complete.
                downloadView.setText(AppUtils.isAppInstalled(this, appInfo.getPackName()) ||
                        downloadTask.isComplete() ? R.string.more_app_open : R.string.more_app_download);
            }

        }

    }

    @Override
    protected void onResumeCompat() {
        super.onResumeCompat();

        // On each resume, an installed app or a finished download switches back to the text button
        // labelled "open". Otherwise only the label resets to "download", and the bar's visibility
        // is left as it was.
        boolean completed = AppUtils.isAppInstalled(this, appInfo.getPackName()) ||
                (downloadTask != null && downloadTask.isComplete());
        if (completed) {
            downloadView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        downloadView.setText(completed ? R.string.more_app_open : R.string.more_app_download);
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // event

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.more_detail_back) {
            finish();
        } else if (vid == R.id.more_detail_download_pb) {
            // Tapping the bar calls start with a null second argument and swaps the text button
            // back in.
            DownloadManager.getInstance().start(downloadTask, null);
            downloadView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if (vid == R.id.more_detail_download_tv) {
            AnalyticsManager.trackEventWithParam("03_02", "appId", appInfo.getId());
            AnalyticsManager.trackGoogleEvent("更多下载", "下载或打开app" + appInfo.getId());
            // Checks run in order: launch if installed, open the link for a non-"http" URL,
            // install a finished download, and otherwise show the bar at its current progress and
            // resume.
            if (!TextUtils.isEmpty(appInfo.getDownUrl())) {
                if (AppUtils.isAppInstalled(this, appInfo.getPackName())) {
                    AppUtils.launchApp(this, appInfo.getPackName());
                } else {
                    if (!appInfo.getDownUrl().startsWith("http")) {
                        AppUtils.openAppLink(this, appInfo.getPackName(), appInfo.getDownUrl());
                    } else {
                        if (downloadTask.isComplete()) {
                            AppUtils.installApk(this, downloadTask.getSaveFile());
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            downloadView.setVisibility(View.GONE);
                            // Fixes the bar's range at 100 before the current progress is applied.
                            progressBar.setMax(100);
                            progressBar.setProgress(downloadTask.getProgress());
                            DownloadManager.getInstance().resume(downloadTask);
                        }
                    }
                }
            }
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // DownloadTask.DownloadListener

    @Override
    public void onStarted(DownloadTask task) {
    }

    @Override
    public void onWaiting(DownloadTask task) {
    }

    @Override
    public void onLoading(DownloadTask task, long total, long current, int progress, boolean isDownloading) {
        // Only the bar moves here; the text button stays hidden until onFinished.
        progressBar.setProgress(progress);
    }

    @Override
    public void onSuccess(DownloadTask task, File file) {
        // Installs only when the saved file is actually present.
        if (task.getSaveFile().exists()) {
            AppUtils.installApk(this, task.getSaveFile());
        }
    }

    @Override
    public void onError(DownloadTask task, Throwable e, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(DownloadTask task, Callback.CancelledException cex) {
    }

    @Override
    public void onFinished(DownloadTask task) {
        downloadView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The label reads the field downloadTask rather than the task argument; after initData
        // reuses a managed task, these are the same object.
        downloadView.setText(downloadTask.isComplete() ? R.string.more_app_open : R.string.more_app_download);
    }

    @Override
    protected void onDestroyCompat() {
        // Detaching stops the task from calling back into this destroyed activity's views.
        if (downloadTask != null) {
            downloadTask.removeListener(this);
        }
        super.onDestroyCompat();
    }
}
