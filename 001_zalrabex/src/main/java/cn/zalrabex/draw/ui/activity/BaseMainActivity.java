/*
 * Runs the home screen: a horizontal category strip above a grid of content items, with a
 * long-press selection mode whose delete/share menu shows only while category 0 is selected.
 * Tapping a category reloads the grid with that category's span count and decoration. Tapping a
 * content item shows a toast, starts DrawActivity with request code 100, shows a preview dialog,
 * toggles a check, or hands off to onContentItemOpened. Drawings returned from DrawActivity come
 * back through handleActivityResult and are added to PictureSourceManager. Startup also fills in
 * the avatar and name from ChildInfoManager, asks for storage permission, checks for an app update
 * and reloads on the tool resource broadcast.
 */
package cn.zalrabex.draw.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hzw.graffiti.GraffitiParams;
import cn.zalrabex.analytics.AnalyticsManager;
import cn.zalrabex.baseframe.frame.Listener;
import cn.zalrabex.baseframe.server.ApiClient;
import cn.zalrabex.baseframe.server.entity.IServerDataBean;
import cn.zalrabex.baseframe.server.entity.ServerResultBean;
import cn.zalrabex.baseframe.storage.PreferenceStore;
import cn.zalrabex.baseframe.ui.view.GeneralRecyclerView;
import cn.zalrabex.baseframe.util.AppInfo;
import cn.zalrabex.baseframe.util.LogUtils;
import cn.zalrabex.baseframe.util.TextFormatter;
import cn.zalrabex.baseframe.util.ToastUtils;
import cn.zalrabex.baseframe.util.UpdateSwitch;
import cn.zalrabex.draw.R;
import cn.zalrabex.draw.bs.App;
import cn.zalrabex.draw.data.ChildInfoManager;
import cn.zalrabex.draw.data.MainCategoryRootData;
import cn.zalrabex.draw.data.MainContentRootData;
import cn.zalrabex.draw.data.PictureSourceManager;
import cn.zalrabex.draw.data.ToolsResourceManager;
import cn.zalrabex.draw.ui.adapter.MainCategoryRecyclerViewAdapter;
import cn.zalrabex.draw.ui.adapter.MainContentRecyclerViewAdapter;
import cn.zalrabex.draw.ui.dialog.image.PromptImageDialog;
import cn.zalrabex.draw.ui.frame.BaseAppCompatActivity;
import cn.zalrabex.exframe.cache.BitmapCache;
import cn.zalrabex.exframe.server.ServerDataBean;
import cn.zalrabex.exframe.view.dialog.PromptDialog;
import cn.zalrabex.exframe.view.dialog.SimpleDialogClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * As a Listener it gets ChildInfoManager notifications through onNotify. The two item listeners
 * serve both recycler views, and onItemClick tells them apart by the parent argument.
 */
public class BaseMainActivity extends BaseAppCompatActivity implements
        View.OnClickListener, Listener, GeneralRecyclerView.OnItemClickListener,
        GeneralRecyclerView.OnItemLongClickListener {

    public static final String TAG = BaseMainActivity.class.getName();

    // 动态权限列表
    private final static String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // ---------------------- 控件
    private ImageView headImage;
    private TextView userNameView;
    /**
     * menuFrame and menuShadowView are always shown or hidden together by updateMenuVisibility.
     */
    private View menuFrame;
    private View menuShadowView;
    private View cancelMenuFrame;
    private View deleteMenuFrame;
    private View shareMenuFrame;
    private View moreAppFrame;
    /**
     * Looked up only when the first-run flag reads 0, so it stays null otherwise; onClick only
     * touches it when its own id was clicked, which needs it to be visible.
     */
    private View promptMsgFrame;
    private View noContentView;
    private GeneralRecyclerView categoryRecyclerView;
    private GeneralRecyclerView contentRecyclerView;

    // ---------------------- Adapter
    protected MainCategoryRecyclerViewAdapter categoryAdapter;
    protected MainContentRecyclerViewAdapter contentAdapter;
    /**
     * Kept as a field so that a category tap can change the grid's column count without replacing
     * the layout manager.
     */
    private GridLayoutManager contentLayoutManager;

    /**
     * Created in showFirstRunPrompt and closed and nulled in onDestroyCompat, so the prompt click,
     * confirmDelete and the delete dialog callback need the activity to be between those two
     * points.
     */
    private PreferenceStore prefs;
    /**
     * The stored value reads 0 until the prompt frame is tapped, which writes 1.
     */
    private final String firstRunKey = "main_first";
    /**
     * Stored value 1 means delete without asking. The in-memory deletePromptSetting caches this,
     * and confirmDelete re-reads it only while the cache is 0.
     */
    private final String deletePromptKey = "main_save_delete_not_prompt";

    // 删除提示
    private int deletePromptSetting;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // The base class runs first, then the views are looked up here; initListeners uses these
        // fields, so they must be set by then.
        super.initViews();

        headImage = findViewById(R.id.main_head_iv);
        userNameView = findViewById(R.id.main_user_name_tv);
        categoryRecyclerView = findViewById(R.id.main_category_rv);
        contentRecyclerView = findViewById(R.id.main_content_rv);
        menuFrame = findViewById(R.id.main_menu_frame_view);
        menuShadowView = findViewById(R.id.main_menu_shadow_view);
        cancelMenuFrame = findViewById(R.id.main_menu_cancel_frame_view);
        deleteMenuFrame = findViewById(R.id.main_menu_delete_frame_view);
        shareMenuFrame = findViewById(R.id.main_menu_share_frame_view);
        moreAppFrame = findViewById(R.id.main_more_app_frame_view);
        noContentView = findViewById(R.id.main_no_content_view);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // The same action string is matched in onReceiveBroadcast.
        addAction("cn.zalrabex.tool.resource");

        cancelMenuFrame.setOnClickListener(this);
        deleteMenuFrame.setOnClickListener(this);
        shareMenuFrame.setOnClickListener(this);
        moreAppFrame.setOnClickListener(this);
        headImage.setOnClickListener(this);
        userNameView.setOnClickListener(this);

        categoryAdapter = new MainCategoryRecyclerViewAdapter(this);
        LinearLayoutManager layoutManagerCategory = new LinearLayoutManager(this);
        layoutManagerCategory.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecyclerView.setLayoutManager(layoutManagerCategory);
        // Turns off item animations on the category strip.
        categoryRecyclerView.setItemAnimator(null);

        categoryRecyclerView.setAdapter(categoryAdapter);
        categoryRecyclerView.setOnItemClickListener(this);
        // The broadcast path calls this with true instead.
        categoryAdapter.loadCategories(false);

        contentAdapter = new MainContentRecyclerViewAdapter(this);
        // Three columns at start, the same fallback used when a category tap finds no selected
        // category.
        contentLayoutManager = new GridLayoutManager(this, 3);
        contentLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        contentRecyclerView.setLayoutManager(contentLayoutManager);
        contentRecyclerView.setAdapter(contentAdapter);
        contentRecyclerView.setOnItemClickListener(this);
        contentRecyclerView.setOnItemLongClickListener(this);

        // Loads the grid for whatever category the adapter reports as selected. The two calls
        // after it read adapter state, so they follow the load.
        contentAdapter.loadContents(categoryAdapter.getSelectedCategory());
        updateMenuVisibility();
        updateEmptyView();

        AnalyticsManager.trackEvent("01_03");
        AnalyticsManager.trackGoogleEvent("主页", "我的保存默认");
    }

    /**
     * Shows the empty placeholder when the grid has zero items and hides it otherwise. It is
     * called after every reload and removal.
     */
    private void updateEmptyView() {
        noContentView.setVisibility(contentAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();

        // This creates prefs, which the prompt click, confirmDelete and onDestroyCompat use, so it
        // has to run before any of them.
        showFirstRunPrompt();

        // Fills the header once, then registers so that later profile changes reach onNotify.
        refreshUserInfo();
        ChildInfoManager.getInstance().addListener(this);

        requestMissingPermissions(STORAGE_PERMISSIONS);

        checkForUpdate();

        // 获取工具资源包信息
        ToolsResourceManager.getInstance(getApplicationContext()).requestResourceList();
    }

    /**
     * Shows the tappable first-run message only when the stored flag reads 0. Its click handler
     * writes 1, so the message appears until it is tapped once.
     */
    private void showFirstRunPrompt() {
        prefs = new PreferenceStore();
        final int firstRun = prefs.getInt(firstRunKey);
        if (firstRun == 0) {
            promptMsgFrame = findViewById(R.id.main_prompt_msg_frame);
            promptMsgFrame.setVisibility(View.VISIBLE);
            promptMsgFrame.setOnClickListener(this);
        }
    }

    /**
     * Grid taps go through a chain of checks, and the first match wins. Category taps switch the
     * grid's layout and contents and turn long-press selection on or off.
     */
    @Override
    public void onItemClick(RecyclerView parent, RecyclerView.ViewHolder vh, final int position, float downX,
            float downY) {
        //先判断是哪个控件回调的
        if (contentRecyclerView == parent) {
            // Inline handling runs when the selected category index is out of the adapter's range
            // or the tapped position is 0 or less. For example, an in-range category with position
            // 2 goes to onContentItemOpened, while position 0 is handled here.
            if (!categoryAdapter.isInRange(categoryAdapter.getSelectedPosition()) || position <= 0) {
                HashMap<String, String> params = new HashMap<>();
                params.put("categoryIndex", categoryAdapter.getSelectedPosition() + "");
                params.put("categoryContentIndex", position + "");
                AnalyticsManager.trackEventWithParams("09_01", params);
                AnalyticsManager.trackGoogleEvent("主页", "分类" + categoryAdapter.getSelectedPosition() + "选择内容" + position);

                // The getters below dereference this, so getItem must return an item for the
                // tapped position.
                final MainContentRootData contentData = contentAdapter.getItem(position);
                LogUtils.logInfo(TAG, "--->>> 打开 " + position + ", type = " + contentData
                        .getSelectPromptType());
                // Items with no prompt image resources open nothing. The user sees the category
                // adapter's last title as a toast, or nothing if that title is empty.
                if (contentData.getPromptImagesRes() == null) {
                    final String toastMsg = categoryAdapter.getLastTitle();
                    if (!TextUtils.isEmpty(toastMsg)) {
                        ToastUtils.showToast(toastMsg);
                    }
                } else if (categoryAdapter.getSelectedPosition() != 0) {
                    // In categories other than 0, a new drawing starts from the template. Only the
                    // prompt fields, image resource and apk path are passed, with no id or saved
                    // paths, unlike the saved-item path below.
                    GraffitiParams graffitiParams = new GraffitiParams();
                    graffitiParams.selectPromptType = contentData.getSelectPromptType();
                    graffitiParams.promptImagesRes = contentData.getPromptImagesRes();
                    graffitiParams.promptImagesResPos = contentData.getPromptImagesResPos();
                    graffitiParams.imageRes = contentData.getImageRes();
                    graffitiParams.apkFilePath = contentData.getApkFile();
                    // 100 is the request code handleActivityResult checks for.
                    DrawActivity.launch(this, graffitiParams, 100);
                } else if (editMode == 0) {
                    // Category 0 in normal mode shows a preview of the saved picture. Confirm
                    // reopens it with every stored field, including id, canvas index and both
                    // paths, so the editor continues that picture.
                    new PromptImageDialog(this).showPrompt(contentData.getImagePathPreivew(),
                            new SimpleDialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    GraffitiParams params = new GraffitiParams();
                                    params.id = contentData.getID();
                                    params.selectPromptType = contentData.getSelectPromptType();
                                    params.promptImagesRes = contentData.getPromptImagesRes();
                                    params.promptImagesResPos = contentData.getPromptImagesResPos();
                                    params.promptImagesResPosition = contentData.getPromptImagesResPosition();
                                    params.canvasIndex = contentData.getCanvasBgPosition();
                                    params.imagePath = contentData.getImagePath();
                                    params.previewPath = contentData.getImagePathPreivew();
                                    params.imageRes = contentData.getImageRes();
                                    params.apkFilePath = contentData.getApkFile();
                                    DrawActivity.launch(BaseMainActivity.this, params, 100);
                                }

                                @Override
                                public void onDelete() {
                                    // confirmDelete removes the adapter's checked items, so the
                                    // tapped item is made the only checked one first.
                                    contentAdapter.checkOnly(position);
                                    confirmDelete();
                                }
                            });
                } else {
                    // In selection mode a tap only flips the item's check, and the delete/share
                    // buttons are dimmed or lit to match.
                    contentAdapter.toggleCheck(position);
                    updateDeleteShareAlpha();
                }
            } else {
                // Positions that skip the inline handling are passed to this hook.
                onContentItemOpened(position);
            }
        } else if (categoryRecyclerView == parent) {
            categoryAdapter.setSelectedPosition(position);
            // 切换内容布局形式
            final MainCategoryRootData categoryData = categoryAdapter.getSelectedCategory();
            // The span count comes from the newly selected category, or 3 when there is none.
            contentLayoutManager.setSpanCount(categoryData == null ? 3 : categoryData.getSpanCount());
            // Decor mode is 0 for positions inside the adapter's range and 1 otherwise.
            contentAdapter.setDecorMode(categoryAdapter.isInRange(position) ? 0 : 1);
            contentAdapter.loadContents(categoryAdapter.getSelectedCategory());
            // Long press is wired only for category 0, so selection mode can only start there.
            contentRecyclerView.setOnItemLongClickListener(position == 0 ? this : null);
            if (position != 0) {// 离开第一分类时，取消选中状态
                // Runs the cancel button's handler, which sets editMode to 0 and hides the menu.
                // It also logs that button's analytics events.
                onClick(cancelMenuFrame);
            }
            updateEmptyView();
            AnalyticsManager.trackEventWithParam("01_04", "categoryIndex", position + "");
            AnalyticsManager.trackGoogleEvent("主页", "选择分类" + position);
        }
    }

    /**
     * Called from onItemClick for grid taps that skip the inline handling; this class does nothing
     * with them.
     */
    protected void onContentItemOpened(int position) {
        // 由子类处理
    }

    /**
     * Each long press on the grid flips editMode between 0 and 1 and passes the pressed position
     * to the adapter. The menu and button alpha are then refreshed to match.
     */
    @Override
    public void onItemLongClick(RecyclerView parent, RecyclerView.ViewHolder vh, int position, float downX,
            float downY) {
        if (contentRecyclerView == parent) {
            /**
             * 编辑状态的事件<p>
             */
            editMode = editMode == 0 ? 1 : 0;
            contentAdapter.setSelectionMode(editMode, position);
            updateMenuVisibility();
            updateDeleteShareAlpha();
            if (editMode == 1) {
                AnalyticsManager.trackEvent("04_01");
                AnalyticsManager.trackGoogleEvent("我的保存页", "图片长按弹出菜单");
            }
        }
    }

    /**
     * Read by onItemClick and updateMenuVisibility, flipped by long press and reset to 0 by the
     * cancel button.
     */
    private int editMode = 0;// 长按内容的编辑状态：0-正常状态，1-选择状态

    /**
     * Dispatches on view id. The category-switch path also calls it directly with cancelMenuFrame
     * to leave selection mode.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.main_menu_cancel_frame_view) {
            editMode = 0;
            // Position -1 is passed when leaving selection mode, because no item started it.
            contentAdapter.setSelectionMode(editMode, -1);
            updateMenuVisibility();
            AnalyticsManager.trackEvent("04_02");
            AnalyticsManager.trackGoogleEvent("我的保存页", "隐藏菜单");
        } else if (id == R.id.main_menu_delete_frame_view) {
            // Delete does nothing, and logs nothing, while no item is checked.
            if (contentAdapter.hasSelected()) {
                confirmDelete();
                AnalyticsManager.trackEvent("04_03");
                AnalyticsManager.trackGoogleEvent("我的保存页", "点击删除按钮");
            }
        } else if (id == R.id.main_menu_share_frame_view) {
            shareSelected(contentAdapter.getCheckedItems());
            AnalyticsManager.trackEvent("04_07");
            AnalyticsManager.trackGoogleEvent("我的保存页", "分享");
        } else if (id == R.id.main_more_app_frame_view) {
            startActivity(new Intent(this, MoreActivity.class));
            AnalyticsManager.trackEvent("01_02");
            AnalyticsManager.trackGoogleEvent("主页", "更多下载");
        } else if (id == R.id.main_head_iv || id == R.id.main_user_name_tv) {
            // The profile screen's class comes from the App core object, not from this package.
            startActivity(new Intent(this, App.getInstance().getCore().getActivityClass()));
            AnalyticsManager.trackEvent("01_01");
            AnalyticsManager.trackGoogleEvent("主页", "头像");
        } else if (id == R.id.main_prompt_msg_frame) {
            promptMsgFrame.setVisibility(View.GONE);
            // Storing 1 makes showFirstRunPrompt skip the message on later launches.
            prefs.putInt(firstRunKey, 1);
        }
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        super.handleActivityResult(requestCode, resultCode, intent);

        // 100 is the request code passed to DrawActivity.launch, and "key_graffiti_params" the key
        // it writes. Only RESULT_OK with extras adds an item.
        if (requestCode == 100 && intent != null && intent.getExtras() != null) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    Bundle data = intent.getExtras();
                    // The returned params rebuild a saved item with the same fields that the
                    // preview's confirm path sends. The item is added to PictureSourceManager, and
                    // the grid is notified to redraw. Result codes other than RESULT_OK are
                    // ignored.
                    GraffitiParams params = (GraffitiParams) data.getSerializable("key_graffiti_params");
                    MainContentRootData contentData = new MainContentRootData(params.selectPromptType,
                            params.imageRes, params.promptImagesResPosition, params.promptImagesRes);
                    contentData.setID(params.id);
                    contentData.setImagePath(params.imagePath);
                    contentData.setImagePathPreivew(params.previewPath);
                    contentData.setPromptImagesResPosition(params.promptImagesResPosition);
                    contentData.setPromptImagesResPos(params.promptImagesResPos);
                    contentData.setCanvasBgPosition(params.canvasIndex);
                    contentData.setApkFile(params.apkFilePath);
                    PictureSourceManager.getInstance().addContent(contentData);
                    contentAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onNotify(Object notification) {
        // Only notifications whose object is the ChildInfoManager trigger a header refresh.
        if (notification instanceof ChildInfoManager) {
            refreshUserInfo();
        }
    }

    /**
     * The menu is visible only when category 0 is selected and editMode is 1. For example,
     * category 2 with editMode 1 hides it.
     */
    private void updateMenuVisibility() {
        menuFrame.setVisibility(
                categoryAdapter.getSelectedPosition() == 0 && editMode == 1 ? View.VISIBLE : View.GONE);
        menuShadowView.setVisibility(
                categoryAdapter.getSelectedPosition() == 0 && editMode == 1 ? View.VISIBLE : View.GONE);
    }

    private void updateDeleteShareAlpha() {
        // Full opacity when at least one item is checked, half opacity otherwise.
        deleteMenuFrame.setAlpha(contentAdapter.hasSelected() ? 1f : 0.5f);
        shareMenuFrame.setAlpha(contentAdapter.hasSelected() ? 1f : 0.5f);
    }

    /**
     * 确认删除提示
     */
    private void confirmDelete() {
        // A cached 0 is re-read from prefs on every call, but once it becomes 1 it stays 1 for the
        // life of this activity.
        if (deletePromptSetting == 0) {
            deletePromptSetting = prefs.getInt(deletePromptKey, 0);
        }
        if (deletePromptSetting == 1) {
            removeSelectedContent();
        } else {
            final PromptDialog promptDialog = new PromptDialog(this, 1);
            promptDialog.showMessage(R.string.main_content_delete_prompt,
                    new SimpleDialogClickListener() {

                        @Override
                        public void onConfirmChecked(boolean dontPromptAgain) {
                            // The checkbox state is saved as 1 or 0 either way, so unchecking it
                            // turns the prompt back on for later deletes.
                            BaseMainActivity.this.deletePromptSetting = dontPromptAgain ? 1 : 0;
                            prefs.putInt(deletePromptKey, deletePromptSetting);
                            removeSelectedContent();
                            if (deletePromptSetting == 1) {
                                AnalyticsManager.trackEvent("04_06");
                                AnalyticsManager.trackGoogleEvent("我的保存页", "确认删除且不再提示");
                            } else {
                                AnalyticsManager.trackEvent("04_04");
                                AnalyticsManager.trackGoogleEvent("我的保存页", "确认删除");
                            }
                        }

                        @Override
                        public void onCancel() {
                            AnalyticsManager.trackEvent("04_05");
                            AnalyticsManager.trackGoogleEvent("我的保存页", "取消删除");
                        }
                    });
        }
    }

    /**
     * Shares the preview image paths of the selected items, not their full image paths. A null or
     * empty list shares nothing.
     */
    private void shareSelected(List<MainContentRootData> selectList) {
        if (selectList != null && selectList.size() > 0) {
            List<String> sharedImage = new ArrayList<>();
            for (MainContentRootData data : selectList) {
                sharedImage.add(data.getImagePathPreivew());
            }
            AppInfo.shareImages(this, sharedImage);
        }
    }

    private void removeSelectedContent() {
        // Removes the checked items from the adapter, deletes the files of exactly those items,
        // then refreshes the buttons and the empty placeholder.
        final List<MainContentRootData> removeList = contentAdapter
                .removeCheckedItems();
        PictureSourceManager.getInstance().deleteImageFiles(removeList);
        updateDeleteShareAlpha();
        updateEmptyView();
    }

    private void refreshUserInfo() {
        // Uses head index 0 when there is no child info. The name falls back to the default string
        // when the info is missing or its name is empty.
        headImage.setImageBitmap(BitmapCache.getInstance()
                .getBitmap(ChildInfoManager.HEAD_DEFAULT_RES[
                        ChildInfoManager.getInstance().getChildInfo() != null
                                ? ChildInfoManager.getInstance()
                                .getChildInfo().getHeadIndex() : 0]));

        userNameView.setText(
                ChildInfoManager.getInstance().getChildInfo() != null
                        && !TextUtils.isEmpty(ChildInfoManager.getInstance()
                        .getChildInfo().getName()) ? ChildInfoManager.getInstance().getChildInfo()
                        .getName() : getString(R.string.user_default_name));
    }

    @Override
    protected void onDestroyCompat() {
        // prefs is closed here and the listener removed before the base class tears down.
        prefs.close();
        prefs = null;

        ChildInfoManager.getInstance().removeListener(this);

        super.onDestroyCompat();
    }

    /**
     * 检查升级
     */
    private void checkForUpdate() {
        // No request is made in debug mode or when the update switch is off.
        if (App.debugMode) {
            return;
        }
        if (UpdateSwitch.isDisabled()) {
            return;
        }
        new ApiClient(new ApiClient.ApiCallback() {
            @Override
            public void onDataSuccess(String method, ServerResultBean result, IServerDataBean data, Object... extraData) {
                // Any successful response sets App.debugMode, so later calls to this method return
                // at the first check.
                App.debugMode = true;
                ServerDataBean info = null;
                if (data instanceof ServerDataBean) {
                    info = (ServerDataBean) data;
                }
                // The dialog appears only when is_new is 1 and the latest version has a non-empty
                // URL. Failures are ignored.
                if (info != null && info.getIs_new() == 1) {// 有新版本
                    final ServerDataBean.LatestVersionBean latestVersionBean = info.getLatest_version();
                    if (latestVersionBean != null && !TextUtils.isEmpty(latestVersionBean.getUrl())) {
                        showUpdateDialog(latestVersionBean);
                    }
                }
            }

            @Override
            public void onFail(String method, ServerResultBean result, Object... extraData) {
            }
        }).request(1, null);
    }

    private void showUpdateDialog(final ServerDataBean.LatestVersionBean latestVersion) {
        // The second argument is false only when force equals 1.
        final PromptDialog promptDialog = new PromptDialog(this,
                latestVersion.getForce() != 1);
        promptDialog.showMessage(TextFormatter.format(latestVersion.getIntro()),
                new SimpleDialogClickListener() {

                    @Override
                    public void onConfirm() {
                        // 确定下载新版本
                        App.getInstance().downloadApk(latestVersion.getUrl());
                    }
                });
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        String type = intent.getStringExtra("cn.zalrabex.tool.resource.type");
        if ("cn.zalrabex.tool.resource".equals(action)) {
            // A category-type broadcast reloads the category strip. Any other type, including a
            // missing one, reloads the grid for the current category.
            if ("cn.zalrabex.draw_category".equals(type) && categoryAdapter != null) {
                categoryAdapter.loadCategories(true);
            } else {
                contentAdapter.loadContents(categoryAdapter.getSelectedCategory());
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatch = false;
        // Only the first down event of a back press (repeat count 0) is taken here, and it returns
        // false. All other key events go through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                try {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                } catch (Throwable e) {
                }
                // The process exits even if starting the home screen throws, because the catch is
                // empty.
                System.exit(0);
            } else {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                String packageName = getPackageName();
                activityManager.restartPackage(packageName);
            }
        } else {
            dispatch = super.dispatchKeyEvent(event);
        }
        return dispatch;
    }
}
