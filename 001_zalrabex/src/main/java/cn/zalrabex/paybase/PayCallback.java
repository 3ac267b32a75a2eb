/*
 * The two outcomes of one payment; HuaweiPayHelper.handleResult calls one of them per pay code.
 */
package cn.zalrabex.paybase;

/**
 * 支付结果回调
 */
public interface PayCallback {
    void onPaySuccess();

    void onPayFailure();
}
