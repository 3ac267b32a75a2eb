/*
 * Adds four things to the graffiti editor: a confirmation before clearing, a save on exit,
 * immersive full-screen mode, and a static launcher. The launcher passes GraffitiParams under
 * "key_graffiti_params" and asks for a result. prefs is opened in onCreate and closed in
 * onDestroy, and holds the "don't ask again" flag for clearing. Clearing acts only on a modified
 * canvas; exiting saves a modified drawing on a worker thread, then finishes.
 */
package cn.zalrabex.draw.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import java.lang.reflect.Method;

import cn.hzw.graffiti.GraffitiParams;
import cn.hzw.graffiti.widget.GraffitiView;
import cn.zalrabex.analytics.AnalyticsManager;
import cn.zalrabex.baseframe.storage.PreferenceStore;
import cn.zalrabex.baseframe.util.ToastUtils;
import cn.zalrabex.draw.R;
import cn.zalrabex.draw.core.GraffitiActivity;
import cn.zalrabex.exframe.view.dialog.PromptDialog;
import cn.zalrabex.exframe.view.dialog.SimpleDialogClickListener;

public class DrawActivity extends GraffitiActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate; clearCanvas and onDestroy both depend on it.
        prefs = new PreferenceStore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen flags are applied on every resume, not only at creation.
        applyFullScreen();
        AnalyticsManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.onPause(this);
    }

    public static void launch(Activity activity, GraffitiParams params, int requestCode) {
        Intent intent = new Intent(activity, DrawActivity.class);
        // BaseMainActivity passes request code 100 and reads this same key from the result intent.
        intent.putExtra("key_graffiti_params", params);
        activity.startActivityForResult(intent, requestCode);
    }

    private PreferenceStore prefs;
    private final String deletePromptKey = "draw_delete_not_prompt";
    /**
     * A value of 0 means prefs is re-read on the next clear; once it is 1, clearing skips the
     * dialog for the life of this activity.
     */
    private int deletePromptSetting;

    @Override
    public void clearCanvas() {
        final GraffitiView graffitiView = getGraffitiView();
        // A missing or unmodified canvas makes clearing a no-op.
        if (graffitiView != null && graffitiView.isModified()) {
            if (deletePromptSetting == 0) {
                deletePromptSetting = prefs.getInt(deletePromptKey, 0);
            }
            if (deletePromptSetting == 1) {
                resetCanvas(graffitiView);
            } else {
                final PromptDialog promptDialog = new PromptDialog(
                        this,
                        1);
                promptDialog.showMessage(R.string.main_content_delete_prompt,
                        new SimpleDialogClickListener() {

                            @Override
                            public void onConfirmChecked(boolean dontPromptAgain) {
                                // The checkbox state is saved as 1 or 0, so an unchecked confirm
                                // keeps the prompt for later clears.
                                deletePromptSetting = dontPromptAgain ? 1 : 0;
                                prefs.putInt(deletePromptKey, deletePromptSetting);
                                resetCanvas(graffitiView);
                            }
                        });
            }
        }
    }

    private void resetCanvas(GraffitiView view) {
        // The seek bar goes back to 0 before the view is cleared.
        SeekBar sb = findViewById(R.id.graffiti_btn_seek_bar);
        sb.setProgress(0);
        view.clear();
    }

    @Override
    public void exitEditor() {
        final GraffitiView graffitiView = getGraffitiView();
        // An unmodified drawing closes at once, with no save and no toast.
        if (!graffitiView.isModified()) {
            finish();
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // An interrupt only logs and skips the rest of the wait; the save still
                    // follows.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (getGraffitiView().save()) {
                    // The toast is posted through the view because this code runs off the main
                    // thread. The activity finishes whether or not the save worked.
                    getGraffitiView().post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils
                                    .showToast(R.string.draw_save_success);
                        }
                    });
                }
                finish();
            }
        }).start();

    }

    private void applyFullScreen() {
        // Bars are hidden only on API 19 and up, and only when a navigation bar is detected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 隐藏导航栏和状态栏
            if (hasNavigationBar()) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
    }

    //判断是否含有虚拟按键
    private boolean hasNavigationBar() {
        // Starts from the framework's config_showNavigationBar resource. The system property
        // qemu.hw.mainkeys then overrides it: "1" means no bar and "0" means a bar. Any reflection
        // failure keeps the resource value.
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    @Override
    protected void onDestroy() {
        prefs.close();
        prefs = null;
        super.onDestroy();
    }
}
