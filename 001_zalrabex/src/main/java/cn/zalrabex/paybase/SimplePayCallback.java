/*
 * Both outcomes do nothing, so subclasses override only the one they react to.
 */
package cn.zalrabex.paybase;

/**
 * 空实现, 按需重写
 */
public class SimplePayCallback implements PayCallback {
    @Override
    public void onPaySuccess() {
    }

    @Override
    public void onPayFailure() {
    }
}
