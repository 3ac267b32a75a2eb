/*
 * Sends a batch of statistics data to the server through ApiClient and reports the outcome to the
 * statistics library's upload callback.
 */
package cn.zalrabex.analytics.stats;

import cn.zalrabex.baseframe.server.ApiClient;
import cn.zalrabex.baseframe.server.entity.IServerDataBean;
import cn.zalrabex.baseframe.server.entity.ServerResultBean;
import cn.zalrabex.statistics.core.StatisticsUploader;
import cn.zalrabex.statistics.core.UploadCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计数据上报器
 */
public class StatisticsReporter implements StatisticsUploader {
    public static final String TAG = StatisticsReporter.class.getName();
    /**
     * Request type passed to ApiClient.request on every upload.
     */
    private int type = 2;

    @Override
    public void upload(String data, final UploadCallback callback) {
        // The whole data string travels as one parameter named statistics.
        Map<String, String> params = new HashMap<String, String>();
        params.put("statistics", data);
        ApiClient client = new ApiClient(new ApiClient.ApiCallback() {
            @Override
            public void onDataSuccess(String url, ServerResultBean resultBean, IServerDataBean dataBean, Object... extra) {
                // callback may be null; it is then simply not notified.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onSuccess(String url, ServerResultBean resultBean, Object... extra) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

        });
        client.request(type, params);

    }
}
