/*
 * Gets one JSON batch; reporting failure makes Statistics keep that batch.
 */
package cn.zalrabex.statistics.core;

/**
 * 统计数据上传者: sends one batch of statistics (JSON) and reports the outcome to the callback.
 */
public interface StatisticsUploader {
    void upload(String data, UploadCallback callback);
}
