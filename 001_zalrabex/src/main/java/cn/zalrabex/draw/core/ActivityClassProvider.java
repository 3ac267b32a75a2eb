/*
 * Contract through which callers learn which Activity class to launch for the user.
 */
package cn.zalrabex.draw.core;

import android.app.Activity;

public interface ActivityClassProvider {
    /**
     * 获取用户跳转的Activity
     * @return 返回用户实现的Activity
     */
    Class<? extends Activity> getActivityClass();
}
