/*
 * Checks connectivity through the application's ConnectivityManager.
 */
package cn.zalrabex.baseframe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.zalrabex.baseframe.frame.FrameApp;

public class NetworkUtils {

    public static boolean isNoNetwork() {
        ConnectivityManager cm = (ConnectivityManager) FrameApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True when there is no manager, no active network, or a network that is not connected.
        return info == null || !info.isConnected();
    }
}
