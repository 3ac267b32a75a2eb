/*
 * In Statistics only onFailure has an effect: the batch goes back into the list.
 */
package cn.zalrabex.statistics.core;

/**
 * 上传结果回调
 */
public interface UploadCallback {
    void onSuccess();

    void onFailure();
}
