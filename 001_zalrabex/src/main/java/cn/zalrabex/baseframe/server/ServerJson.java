/*
 * Wraps fastjson parsing so that callers get null instead of an exception for empty or malformed
 * text, with the cause logged.
 */
package cn.zalrabex.baseframe.server;

import android.text.TextUtils;

import cn.zalrabex.baseframe.util.LogUtils;

import com.alibaba.fastjson.JSON;

public class ServerJson {

    public static final String TAG = ServerJson.class.getName();

    /**
     * Null for empty or unreadable text.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
            return null;
        }
    }
}
