/*
 * Application class that records itself as the process-wide instance when created and then sets up
 * xUtils, which the HTTP client and downloads rely on.
 */
package cn.zalrabex.baseframe.frame;

import android.app.Application;

import cn.zalrabex.baseframe.third.xutils.XUtilsInit;

public class FrameApp extends Application {

    protected static FrameApp instance;

    public static FrameApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before XUtilsInit runs; getInstance returns null to anything that calls it before
        // onCreate.
        instance = this;
        XUtilsInit.init(this);
    }

    /**
     * The session of the logged-in user; none at this level.
     */
    public String getSessionKey() {
        // ApiClient sends session_key only when this is non-empty, so no key is sent unless a
        // subclass overrides this.
        return null;
    }
}
