/*
 * Shows a screen listing other apps fetched from the server. A featured app sets the header
 * background and backs the "go" button, and the remaining apps fill a vertical list. initListeners
 * builds the adapter over appList before it calls loadAppList, because the response callback
 * refills that same list in place and notifies the adapter. Tapping the header button or a row's
 * details view opens MoreDetailActivity with the chosen AppItem. Repeated taps on the version
 * label feed two RateLimiter counters that switch logging and the API base URL.
 */
package cn.zalrabex.draw.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrabex.analytics.AnalyticsManager;
import cn.zalrabex.baseframe.frame.FrameConfig;
import cn.zalrabex.baseframe.server.ApiClient;
import cn.zalrabex.baseframe.server.entity.IServerDataBean;
import cn.zalrabex.baseframe.server.entity.ServerResultBean;
import cn.zalrabex.baseframe.ui.view.GeneralRecyclerView;
import cn.zalrabex.baseframe.toolkit.RateLimiter;
import cn.zalrabex.baseframe.third.xutils.XUtilsInit;
import cn.zalrabex.baseframe.util.AppInfo;
import cn.zalrabex.baseframe.util.ImageUtils;
import cn.zalrabex.baseframe.util.LogUtils;
import cn.zalrabex.baseframe.util.PrivacyDialogs;
import cn.zalrabex.baseframe.util.SignUtil;
import cn.zalrabex.baseframe.util.ToastUtils;
import cn.zalrabex.draw.R;
import cn.zalrabex.draw.data.AppItem;
import cn.zalrabex.draw.ui.adapter.MoreRecyclerViewAdapter;
import cn.zalrabex.draw.ui.frame.BaseAppCompatActivity;
import cn.zalrabex.exframe.server.ServerDataBean;
import cn.zalrabex.statistics.config.StatisticsConfig;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseAppCompatActivity implements View.OnClickListener,
        GeneralRecyclerView.OnItemViewClickListener {

    public static final String TAG = MoreActivity.class.getName();

    // -----------------------------------------------------------------------------------------------------------------------
    // View

    private View backView;
    private ImageView topBgView;
    private View goView;
    private View privacyPolicyView;

    private GeneralRecyclerView recyclerView;
    private TextView versionView;

    // -----------------------------------------------------------------------------------------------------------------------
    // data

    private MoreRecyclerViewAdapter adapter;
    /**
     * Stays null until a response carries an app_one entry, so header taps made before that do
     * nothing.
     */
    private AppItem appInfo;
    /**
     * Shared by reference with the adapter. It is cleared and refilled rather than replaced, so
     * the adapter always reads the same list object.
     */
    private List<AppItem> appList;

    /**
     * Both detectors are created lazily on the first version-label tap, using the tap counts and
     * time windows from FrameConfig.
     */
    private RateLimiter logToggleDetector;
    private RateLimiter envToggleDetector;

    // -----------------------------------------------------------------------------------------------------------------------
    // 框架实现函数

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initViews() {
        super.initViews();

        backView = findViewById(R.id.more_back);
        topBgView = findViewById(R.id.more_top_bg_iv);
        goView = findViewById(R.id.more_top_go_tv);
        privacyPolicyView = findViewById(R.id.more_privacy_policy_tv);
        recyclerView = findViewById(R.id.more_rv);
        versionView = findViewById(R.id.more_version_tv);

    }

    @Override
    protected void initListeners() {
        super.initListeners();

        backView.setOnClickListener(this);
        goView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        versionView.setOnClickListener(this);

        // The label comes from the manifest meta-data value "sino_api_version" with a "v" prefix,
        // not from the package version name.
        String versionString = "v" + AppInfo.getMetaData("sino_api_version");
        versionView.setText(versionString);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The list starts empty and stays empty until loadAppList's callback fills it.
        appList = new ArrayList<>();
        adapter = new MoreRecyclerViewAdapter(this, appList);
        recyclerView.setAdapter(adapter);

        // Only clicks on the item_more_details_tv view inside a row are routed to onItemClick.
        recyclerView.setOnItemViewClickListener(this, R.id.item_more_details_tv);

        // The request is issued last, after the adapter is attached, so the callback can safely
        // notify it.
        loadAppList();
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // 加载数据，进行绑定

    private void loadAppList() {
        // Only onDataSuccess does any work; a result without a parsed data bean leaves the screen
        // unchanged.
        new ApiClient(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String apiName, ServerResultBean resultBean, Object... args) {
            }

            @Override
            public void onDataSuccess(String apiName, ServerResultBean resultBean, IServerDataBean dataBean, Object... args) {
                // A data bean of any other type is handled as if no data arrived.
                ServerDataBean data = dataBean instanceof ServerDataBean ? (ServerDataBean) dataBean : null;
                if (data != null) {

                    // app one
                    ServerDataBean.AppBean appOne = data.getApp_one();
                    if (appOne != null) {
                        appInfo = new AppItem(appOne.getId(), appOne.getCross(), appOne.getBig_img(),
                                appOne.getIcon(), appOne.getApp_name(), appOne.getApp_desc(),
                                appOne.getApp_imgs(), appOne.getDown_url(), appOne.getPack_name());
                        ImageUtils.loadImage(MoreActivity.this, topBgView, appInfo.getBigImg());
                    }

                    // app list
                    if (data.getApp_list() != null && data.getApp_list().size() > 0) {
                        appList.clear();
                        for (ServerDataBean.AppBean bean : data.getApp_list()) {
                            appList.add(new AppItem(bean.getId(), bean.getCross(), bean.getBig_img(),
                                    bean.getIcon(), bean.getApp_name(), bean.getApp_desc(),
                                    bean.getApp_imgs(), bean.getDown_url(), bean.getPack_name()));
                        }
                        // A full refresh is needed because every row may have been replaced.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }).request(0, null);
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // event

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.more_back) {
            finish();
        } else if (vid == R.id.more_top_go_tv) {
            if (appInfo != null) {
                openDetail(appInfo);
            }
        } else if (vid == R.id.more_privacy_policy_tv) {
            PrivacyDialogs.showPrivacyDialog(this, R.mipmap.base_back_icon);
            // statistics
            AnalyticsManager.trackEvent("03_03");
            AnalyticsManager.trackGoogleEvent("更多下载", "隐私政策");
        } else if (vid == R.id.more_version_tv) {
            toggleDebugMode();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // debug tool

    private void toggleDebugMode() {

        // 设置log和调试环境开关历史
        if (logToggleDetector == null) {
            // Both detectors are checked on every tap, so one tap can flip both switches when both
            // thresholds are reached at once.
            logToggleDetector = new RateLimiter(FrameConfig.logToggleTaps, FrameConfig.logToggleWindowMs);
        }
        if (envToggleDetector == null) {
            envToggleDetector = new RateLimiter(FrameConfig.envToggleTaps, FrameConfig.envToggleWindowMs);
        }

        // 设置log开关
        if (logToggleDetector.isRateExceeded()) {
            // The new log flag is mirrored into StatisticsConfig and xUtils so all three stay in
            // step, and the toast reports the new state.
            LogUtils.enabled = !LogUtils.enabled;
            StatisticsConfig.enabled = LogUtils.enabled;
            XUtilsInit.setDebug(LogUtils.enabled);
            ToastUtils.showToast(LogUtils.enabled ? "开启Log" : "关闭Log");
            // log pack and md5
            LogUtils.logInfo(TAG, "Pack = " + AppInfo.getPackName() + ", MD5 = " + SignUtil.getSign("MD5"));
        }

        // 设置环境开关
        if (envToggleDetector.isRateExceeded()) {
            // If the URL equals the release host it becomes the test host; any other value,
            // including the test host, becomes the release host. The toast then compares against
            // the test host to report which one is active.
            ApiClient.baseUrl = ApiClient.baseUrl.equals("http://api.release.example") ?
                    "http://api.test.example" : "http://api.release.example";
            ToastUtils.showToast(ApiClient.baseUrl.equals("http://api.test.example") ?
                    "开启测试环境" : "恢复正式环境");
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // jump

    private void openDetail(AppItem appConfig) {
        // MoreDetailActivity reads the item back with getSerializableExtra under the same "data"
        // key, so the two keys must match.
        Intent intent = new Intent(this, MoreDetailActivity.class);
        intent.putExtra("data", appConfig);
        startActivity(intent);
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // Recyclerview

    @Override
    public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, View view, int position, float x, float y) {
        // The position indexes appList, the same list the adapter shows, so rows line up. For
        // example, tapping the third row opens appList.get(2).
        openDetail(appList.get(position));
        AnalyticsManager.trackGoogleEvent("更多下载", "查看详情app" + appList.get(position).getId());
    }

}
