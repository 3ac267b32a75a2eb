/*
 * Gathers event and page-visit records in one static list guarded by the class lock. After each
 * new record the list is trimmed and, under the development policy, sent whole as one JSON batch
 * to the uploader set by init. A batch leaves the list when sent and goes back to its front if the
 * uploader reports failure. Page records need onResume to be called before onPause.
 */
package cn.zalrabex.statistics.core;

import android.content.Context;

import cn.zalrabex.baseframe.util.LogUtils;
import cn.zalrabex.statistics.config.StatisticsConfig;
import cn.zalrabex.statistics.util.VersionUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计: keeps tracked events, page visits and properties, and hands them as JSON to the uploader given
 * at init, as the upload policy says.
 */
public class Statistics {
    public static final String TAG = Statistics.class.getName();

    public enum UploadPolicy {
        // 开发模式: every record is uploaded at once; unsent records are kept, at most the given count
        UPLOAD_POLICY_DEVELOPMENT
    }

    private static Context context;
    private static String appKey;
    private static StatisticsUploader uploader;
    private static UploadPolicy uploadPolicy = UploadPolicy.UPLOAD_POLICY_DEVELOPMENT;
    /**
     * With the default 30, a 31st record pushes out the oldest.
     */
    private static int maxCount = 30;

    private static final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
    private static final Map<String, String> properties = new HashMap<String, String>();

    private static String page;
    /**
     * Start of the visit opened by onResume; page being null means no visit is open.
     */
    private static long pageStart;

    public static synchronized void init(Context ctx, String key, StatisticsUploader statisticsUploader) {
        // The application context is kept instead of the caller's, so no activity passed in is
        // held here.
        context = ctx.getApplicationContext();
        appKey = key;
        uploader = statisticsUploader;
    }

    public static synchronized void setUploadPolicy(UploadPolicy policy, int count) {
        uploadPolicy = policy;
        maxCount = count;
    }

    public static void trackEvent(String eventId) {
        trackEvent(eventId, null);
    }

    public static synchronized void trackEvent(String eventId, Map<String, String> params) {
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("id", eventId);
        if (params != null) {
            // Copied, so later changes to the caller's map don't alter the record.
            record.put("params", new HashMap<String, String>(params));
        }
        record.put("time", System.currentTimeMillis());
        keep(record);
    }

    public static synchronized void setProperties(Map<String, String> props) {
        properties.putAll(props);
    }

    // 页面开始
    public static synchronized void onResume(Context ctx) {
        page = ctx.getClass().getName();
        pageStart = System.currentTimeMillis();
    }

    // 页面结束: the visit is kept as a record
    public static synchronized void onPause() {
        // An onPause with no open visit records nothing.
        if (page == null) return;
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("page", page);
        record.put("time", pageStart);
        record.put("duration", System.currentTimeMillis() - pageStart);
        // Cleared so that a second onPause does not record the same visit again.
        page = null;
        keep(record);
    }

    private static void keep(Map<String, Object> record) {
        records.add(record);
        trim();
        if (uploadPolicy == UploadPolicy.UPLOAD_POLICY_DEVELOPMENT) {
            upload();
        }
    }

    // drops the oldest records beyond maxCount
    private static void trim() {
        while (records.size() > maxCount) {
            records.remove(0);
        }
    }

    private static void upload() {
        // Before init nothing is sent, and records only pile up to maxCount.
        if (uploader == null || records.isEmpty()) return;
        final List<Map<String, Object>> sending = new ArrayList<Map<String, Object>>(records);
        // Cleared before sending, so records kept while this batch is out make up the next one.
        records.clear();

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("appKey", appKey);
        data.put("versionCode", VersionUtils.getVersionCode(context));
        data.put("properties", properties);
        data.put("events", sending);
        String json = JSON.toJSONString(data);
        if (StatisticsConfig.enabled) {
            LogUtils.logInfo(TAG, "upload " + json);
        }
        // Called while the class lock is held, because every caller is synchronized; a callback on
        // the same thread re-enters the lock freely.
        uploader.upload(json, new UploadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                // kept for the next upload
                synchronized (Statistics.class) {
                    // Put back ahead of newer records, then trimmed. For example, 5 failed records
                    // plus 28 newer ones make 33, and with maxCount 30 the 3 oldest failed ones
                    // are dropped.
                    records.addAll(0, sending);
                    trim();
                }
            }
        });
    }
}
