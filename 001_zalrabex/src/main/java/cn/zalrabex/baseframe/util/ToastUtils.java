/*
 * Shows short toasts through one shared Toast, so each new message cancels the one still showing
 * instead of queueing behind it.
 */
package cn.zalrabex.baseframe.util;

import android.content.Context;
import android.widget.Toast;

import cn.zalrabex.baseframe.R;
import cn.zalrabex.baseframe.frame.FrameApp;

public class ToastUtils {

    private static Toast toast;
    /**
     * Fixed at LENGTH_SHORT for every toast.
     */
    private static int duration = Toast.LENGTH_SHORT;

    public static void showToast(String msg) {
        showToast(null, msg);
    }

    public static void showToast(int msgId) {
        showToast(null, msgId);
    }

    public static void showToast(Context context, String msg) {
        if (null != toast) {
            toast.cancel();
        }
        // A null context falls back to the FrameApp application instance, so the one-argument
        // overloads work without a context.
        if (context == null) {
            context = FrameApp.getInstance();
        }
        toast = Toast.makeText(context, msg, duration);
        toast.show();
    }

    public static void showToast(Context context, int msgId) {
        if (null != toast) {
            toast.cancel();
        }
        if (context == null) {
            context = FrameApp.getInstance();
        }
        toast = Toast.makeText(context, msgId, duration);
        toast.show();
    }

    public static void showRetryToast() {
        showToast(R.string.retry);
    }

    public static void showNoNetToast() {
        showToast(R.string.no_net);
    }
}
