// Stand-in for the cn.hzw.graffiti drawing library: screen metrics.
package cn.hzw.graffiti.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
