/*
 * Builds one POST per call from a request number, the caller's parameters and the common fields,
 * sends it through xUtils, and sorts the answer into one of the three ApiCallback methods. The
 * answer is parsed twice: first into ServerResultBean to read the flag, then its raw data is
 * turned back into JSON and parsed into the data bean class chosen with setDataBeanClass. The
 * callback gets the request path rather than the number, plus the caller's extra values untouched.
 */
package cn.zalrabex.baseframe.server;

import android.text.TextUtils;

import cn.zalrabex.baseframe.frame.FrameApp;
import cn.zalrabex.baseframe.server.entity.IServerDataBean;
import cn.zalrabex.baseframe.server.entity.ServerResultBean;
import cn.zalrabex.baseframe.util.LogUtils;
import cn.zalrabex.exframe.server.ServerDataBean;
import cn.zalrabex.statistics.util.VersionUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Posts one request to the app's server and hands the parsed answer to the callback on the main
 * thread.
 */
public class ApiClient {

    public static final String TAG = ApiClient.class.getName();

    /**
     * The server's address; the system property "zalrabex.server" replaces the product's host.
     */
    public static String baseUrl = System.getProperty("zalrabex.server", "http://api.release.example");

    /**
     * Path of each request number: 0 app list, 1 version check, 2 statistics, 3 login, 4 buy state,
     * 5 pay order, 6 resource packs.
     */
    private static final String[] PATHS = {"/Monster/App/appList", "/Monster/Version/check",
            "/Monster/Statistics/upload", "/Monster/User/login", "/Monster/Pay/buyState",
            "/Monster/Pay/order", "/Monster/Resource/packList"};

    private ApiCallback callback;
    /**
     * Target class of the second parse; setDataBeanClass before request changes it for answers
     * that arrive later.
     */
    private Class<? extends IServerDataBean> dataBeanClass = ServerDataBean.class;

    public ApiClient(ApiCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns this so it can be chained with the constructor.
     */
    public ApiClient setDataBeanClass(Class<? extends IServerDataBean> dataBeanClass) {
        this.dataBeanClass = dataBeanClass;
        return this;
    }

    /**
     * Sends the caller's params with the app's version code and the session key of the logged-in
     * user. extra comes back unchanged in the callback.
     */
    public void request(int api, Map<String, String> params, final Object... extra) {
        // api must be 0 to 6; any other number throws ArrayIndexOutOfBoundsException here, before
        // anything is sent.
        final String path = PATHS[api];
        RequestParams requestParams = new RequestParams(baseUrl + path);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        // Added after the caller's parameters, on every request.
        requestParams.addBodyParameter("version", String.valueOf(VersionUtils.getVersionCode(FrameApp.getInstance())));
        String sessionKey = FrameApp.getInstance().getSessionKey();
        if (!TextUtils.isEmpty(sessionKey)) {
            requestParams.addBodyParameter("session_key", sessionKey);
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String text) {
                // Empty or unreadable text gives null, which counts as a failure below.
                ServerResultBean result = ServerJson.parse(text, ServerResultBean.class);
                // A missing flag stays 0, so an answer with data but no flag fails just like one
                // with flag 0.
                if (result == null || result.getFlag() != ServerResultBean.FLAG_SUCCESS) {
                    callback.onFail(path, result, extra);
                    return;
                }
                // The raw data is serialized again so ServerJson can map it onto dataBeanClass.
                // For example, flag 1 with a data object calls onDataSuccess, while flag 1 with no
                // data, or data that fails to parse, calls onSuccess.
                IServerDataBean data = result.getData() == null ? null
                        : ServerJson.parse(JSON.toJSONString(result.getData()), dataBeanClass);
                if (data != null) {
                    callback.onDataSuccess(path, result, data, extra);
                } else {
                    callback.onSuccess(path, result, extra);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                LogUtils.logException(TAG, throwable);
                // isOnCallback: the caller's own callback threw, the request itself went through.
                if (!isOnCallback) {
                    callback.onFail(path, null, extra);
                }
            }

            // A cancelled request reaches none of the callback methods.
            @Override
            public void onCancelled(CancelledException throwable) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * onDataSuccess: success with data; onSuccess: success without data; onFail: any other flag,
     * or a null result when no answer came.
     */
    public abstract static class ApiCallback {

        /**
         * All three methods are empty, so a subclass overrides only the outcomes it needs.
         */
        public void onSuccess(String api, ServerResultBean result, Object... extra) {
        }

        public void onDataSuccess(String api, ServerResultBean result, IServerDataBean data, Object... extra) {
        }

        public void onFail(String api, ServerResultBean result, Object... extra) {
        }
    }
}
