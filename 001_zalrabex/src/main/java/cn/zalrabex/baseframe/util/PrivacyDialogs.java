/*
 * Shows a full-screen dialog that loads the privacy page from the server in a WebView, optionally
 * with a close button layered on top. Also offers helpers that stretch a dialog's window to full
 * screen. The page URL combines ApiClient.baseUrl with the current language id and the channel
 * values from AppInfo. DialogCloser links the close button to the dialog's dismissal so that the
 * dialog reference is released once either happens.
 */
package cn.zalrabex.baseframe.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalrabex.baseframe.R;
import cn.zalrabex.baseframe.server.ApiClient;

public class PrivacyDialogs {
    public static final String TAG = PrivacyDialogs.class.getName();

    /**
     * 显示隐私协议Dialog
     *
     * @param context     所在父窗口
     * @param closeImgRes 关闭按钮图片
     */
    public static void showPrivacyDialog(Context context, Integer closeImgRes) {
        // With no network the dialog is never built; a no-network toast is shown instead.
        if (NetworkUtils.isNoNetwork()) {
            ToastUtils.showNoNetToast();
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.fullscreenFloatingDialog);
        RelativeLayout layout;
        ImageView close;
        WebView webView = new WebView(context);
        if (closeImgRes != null) {
            layout = new RelativeLayout(context);
            // setContentView gives the layout its LayoutParams, which are then read back and
            // widened to fill the dialog.
            dialog.setContentView(layout);
            ViewGroup.LayoutParams vp = layout.getLayoutParams();
            vp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            vp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layout.setLayoutParams(vp);
            // The WebView is added before the close image, so the image is drawn on top of the
            // page, in the top-left corner inside its margin.
            layout.addView(webView);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(lp);

            close = new ImageView(context);
            layout.addView(close);
            int size = (int) (context.getResources().getDimension(R.dimen.sw360_48dp));
            int margin = (int) (context.getResources().getDimension(R.dimen.sw360_10dp));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            layoutParams.setMargins(margin, margin, margin, margin);
            close.setLayoutParams(layoutParams);
            close.setScaleType(ImageView.ScaleType.FIT_XY);
            close.setImageResource(closeImgRes);
            // One DialogCloser serves as both click and dismiss listener, so whichever happens
            // first clears its reference.
            DialogCloser dialogCloser = new DialogCloser(dialog);
            close.setOnClickListener(dialogCloser);
            dialog.setOnDismissListener(dialogCloser);
        } else {
            dialog.setContentView(webView);
            ViewGroup.LayoutParams vp = webView.getLayoutParams();
            vp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            vp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            webView.setLayoutParams(vp);
        }

        // The content views only fill the window; widening the window itself lets them fill the
        // screen.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        String url = ApiClient.baseUrl + "/Monster/Privacy/privacy?lang_id=" + LocaleUtils.getCurrentLanguageId() + "&channel_id=" + AppInfo.getChannelId() + "&channel_num=" + AppInfo.getChannelNum();
        LogUtils.logInfo(TAG, "----->>> " + url);
        webView.loadUrl(url);
        dialog.show();
    }

    /**
     * Holds the dialog only until it is dismissed by any route; after that, clicks do nothing.
     */
    public static class DialogCloser implements DialogInterface.OnDismissListener, View.OnClickListener {
        private Dialog dialog;

        public DialogCloser(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                // dismiss also leads to onDismiss, which clears the same field, but that may run
                // later; clearing here at once keeps a second click from dismissing again.
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            this.dialog = null;
        }
    }

    /**
     * 设置Dialog布局居满全屏
     */
    public static Dialog makeDialogFullScreen(Dialog dialog) {
        // Applies both the window size change and the fullscreen flag; a null dialog is returned
        // unchanged.
        if (dialog != null) {
            Window window = dialog.getWindow();
            makeWindowFullScreen(window);
            setLayoutFullscreen(window);
        }
        return dialog;
    }

    /**
     * 设置窗口居满全屏
     */
    public static Window makeWindowFullScreen(Window window) {
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        return window;
    }

    /**
     * 设置布局全屏
     */
    public static Window setLayoutFullscreen(Window window) {
        if (window != null) {
            // FLAG_FULLSCREEN hides the status bar; it is set only on KitKat and later, and a null
            // window is returned unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        return window;
    }
}
