/*
 * Keeps a static registry of three analytics backends and routes tracking calls to them. Setup
 * runs in order. First setSinoAppKey, setStatIdFile or registerProvider record which providers are
 * wanted and store their config. Then initAllProviders or the single init methods move each
 * registered provider with usable config into the initialized list. After that, event, property
 * and lifecycle calls reach only initialized providers, and calls made earlier are silently
 * dropped.
 */
package cn.zalrabex.analytics;

import android.content.Context;
import android.text.TextUtils;

import cn.zalrabex.analytics.stats.StatisticsReporter;
import cn.zalrabex.baseframe.frame.FrameApp;
import cn.zalrabex.baseframe.util.LogUtils;
import cn.zalrabex.googleanalytics.GoogleAnalyticsTracker;
import cn.zalrabex.statistics.config.StatisticsConfig;
import cn.zalrabex.statistics.core.Statistics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.b.a.b;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 各个provider的启用控制
 */
public class AnalyticsManager {
    public static final String TAG = AnalyticsManager.class.getName();

    /**
     * Filled by setSinoAppKey; initSino refuses to start while it is empty, and initGoogle
     * likewise while googleConfigId is null.
     */
    private static String sinoAppKey;
    private static Integer googleConfigId;

    /**
     * Providers asked for; each appears at most once because registerProvider skips duplicates.
     */
    private static List<AnalyticsProvider> registeredProviders = new ArrayList<AnalyticsProvider>();
    /**
     * Subset of registeredProviders that passed an init method; every tracking and lifecycle call
     * checks this list, not the registered one.
     */
    private static List<AnalyticsProvider> initializedProviders = new ArrayList<AnalyticsProvider>();

    /**
     * Setting a key also registers SINO, so a following initSino can start it.
     */
    public static void setSinoAppKey(String appKey) {
        sinoAppKey = appKey;
        registerProvider(AnalyticsProvider.SINO);
    }

    // 从assets中的json读取统计id (sinoAppKey, googleConfigId)
    public static void setStatIdFile(String fileName) {
        // Expects a JSON object in assets with optional keys sinoAppKey (string) and
        // googleConfigId (integer); each key present registers its provider. A missing file or
        // unparsable JSON is only logged.
        try {
            InputStream in = FrameApp.getInstance().getAssets().open(fileName);
            JSONObject ids = JSON.parseObject(in, JSONObject.class);
            in.close();
            if (!TextUtils.isEmpty(ids.getString("sinoAppKey"))) {
                setSinoAppKey(ids.getString("sinoAppKey"));
            }
            if (ids.getInteger("googleConfigId") != null) {
                googleConfigId = ids.getInteger("googleConfigId");
                registerProvider(AnalyticsProvider.GOOGLE);
            }
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
    }

    /**
     * Null and already registered providers are ignored; UMENG can only be registered through this
     * method.
     */
    public static void registerProvider(AnalyticsProvider provider) {
        if (provider == null || isRegistered(provider)) return;
        registeredProviders.add(provider);
    }

    public static void initAllProviders() {
        initSino();
        initUmeng();
        initGoogle();
    }

    /**
     * The isInitialized guard turns repeat calls into no-ops. An empty key returns before
     * markInitialized, so SINO stays registered but uninitialized and a later call after
     * setSinoAppKey can still start it.
     */
    public static void initSino() {
        if (isRegistered(AnalyticsProvider.SINO) && !isInitialized(AnalyticsProvider.SINO)) {
            if (TextUtils.isEmpty(sinoAppKey)) {
                LogUtils.logInfo(TAG, "Sino初始化失败, 请检查配置");
                return;
            }
            LogUtils.logInfo(TAG, "Sino初始化");
            markInitialized(AnalyticsProvider.SINO);
            // Copies the current LogUtils.enabled value, so logging must be switched on before
            // this runs for the statistics library to see it.
            StatisticsConfig.enabled = LogUtils.enabled;
            Statistics.init(FrameApp.getInstance(), sinoAppKey, new StatisticsReporter());
            Statistics.setUploadPolicy(Statistics.UploadPolicy.UPLOAD_POLICY_DEVELOPMENT, 30);
        }
    }

    /**
     * Only marks UMENG as initialized; no setup call for it is made here.
     */
    public static void initUmeng() {
        if (isRegistered(AnalyticsProvider.UMENG) && !isInitialized(AnalyticsProvider.UMENG)) {
            LogUtils.logInfo(TAG, "Umeng初始化");
            markInitialized(AnalyticsProvider.UMENG);
        }
    }

    /**
     * As in initSino, a missing googleConfigId returns before marking, so the call can be repeated
     * once the id is set.
     */
    public static void initGoogle() {
        if (isRegistered(AnalyticsProvider.GOOGLE) && !isInitialized(AnalyticsProvider.GOOGLE)) {
            if (googleConfigId == null) {
                LogUtils.logInfo(TAG, "Google初始化失败, 请检查配置");
                return;
            }
            LogUtils.logInfo(TAG, "Google初始化");
            markInitialized(AnalyticsProvider.GOOGLE);
            GoogleAnalyticsTracker.getInstance().setConfigId(googleConfigId);
        }
    }

    /**
     * Each helper checks its own provider, so providers that never initialized are skipped; the
     * Google helpers only log.
     */
    public static void onResume(Context context) {
        resumeSino(context);
        resumeUmeng(context);
        resumeGoogle(context);
    }

    public static void onPause(Context context) {
        pauseSino(context);
        pauseUmeng(context);
        pauseGoogle(context);
    }

    public static void trackEvent(String eventID) {
        trackEventWithParam(eventID, null, null);
    }

    /**
     * Builds a one-entry map when either key or value is non-empty; with both empty it passes
     * null, which becomes a plain event. Example: key "from", value null gives {from=null}.
     */
    public static void trackEventWithParam(String eventID, String key, String value) {
        HashMap<String, String> params = null;
        if (!TextUtils.isEmpty(key) || !TextUtils.isEmpty(value)) {
            params = new HashMap<String, String>();
            params.put(key, value);
        }
        trackEventWithParams(eventID, params);
    }

    /**
     * A null or empty map takes the plain-event path for each provider. GOOGLE is not fed here; it
     * is reached only through trackGoogleEvent.
     */
    public static void trackEventWithParams(String eventID, HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            if (isInitialized(AnalyticsProvider.SINO)) {
                Statistics.trackEvent(eventID);
            }
            if (isInitialized(AnalyticsProvider.UMENG)) {
                b.a(FrameApp.getInstance(), eventID);
            }
        } else {
            if (isInitialized(AnalyticsProvider.SINO)) {
                Statistics.trackEvent(eventID, params);
            }
            if (isInitialized(AnalyticsProvider.UMENG)) {
                b.a(FrameApp.getInstance(), eventID, params);
            }
        }
    }

    public static void trackGoogleEvent(String category, String action) {
        if (isInitialized(AnalyticsProvider.GOOGLE)) {
            GoogleAnalyticsTracker.getInstance().trackEvent(category, action);
        }
    }

    /**
     * Dropped silently until SINO is initialized.
     */
    public static void setSinoProperties(HashMap<String, String> properties) {
        if (isInitialized(AnalyticsProvider.SINO)) {
            Statistics.setProperties(properties);
        }
    }

    public static boolean isRegistered(AnalyticsProvider provider) {
        return registeredProviders != null && provider != null && registeredProviders.contains(provider);
    }

    public static boolean isInitialized(AnalyticsProvider provider) {
        return initializedProviders != null && provider != null && initializedProviders.contains(provider);
    }

    /**
     * Private so that only the init methods, after their config checks, add to the initialized
     * list.
     */
    private static void markInitialized(AnalyticsProvider provider) {
        if (provider == null) return;
        if (!isInitialized(provider)) {
            initializedProviders.add(provider);
        }
    }

    public static void resumeSino(Context context) {
        if (isInitialized(AnalyticsProvider.SINO)) {
            LogUtils.logInfo(TAG, "onResumeForSino 执行");
            Statistics.onResume(context);
        }
    }

    public static void resumeUmeng(Context context) {
        if (isInitialized(AnalyticsProvider.UMENG)) {
            LogUtils.logInfo(TAG, "onResumeForUmeng 执行");
            b.b(context);
        }
    }

    public static void resumeGoogle(Context context) {
        if (isInitialized(AnalyticsProvider.GOOGLE)) {
            LogUtils.logInfo(TAG, "onResumeForGoogle 执行");
        }
    }

    public static void pauseSino(Context context) {
        if (isInitialized(AnalyticsProvider.SINO)) {
            LogUtils.logInfo(TAG, "onPauseForSino 执行");
            Statistics.onPause();
        }
    }

    public static void pauseUmeng(Context context) {
        if (isInitialized(AnalyticsProvider.UMENG)) {
            LogUtils.logInfo(TAG, "onPauseForUmeng 执行");
            b.a(context);
        }
    }

    public static void pauseGoogle(Context context) {
        if (isInitialized(AnalyticsProvider.GOOGLE)) {
            LogUtils.logInfo(TAG, "onPauseForGoogle 执行");
        }
    }

}
