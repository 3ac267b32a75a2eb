/*
 * Packs an order into the extras of an Intent for the HMS PayActivity and starts it for a result
 * tagged with REQUEST_CODE_PAY. The calling activity must match that request code in its
 * onActivityResult and pass on the result code. handleResult then turns either pay code into the
 * matching PayCallback call.
 */
package cn.zalrabex.payhw;

import android.app.Activity;
import android.content.Intent;

import cn.zalrabex.paybase.PayCallback;

import com.huawei.hms.support.api.pay.PayActivity;

/**
 * 华为支付: starts the HMS pay screen with the order; its result code comes back through the
 * activity's onActivityResult to handleResult.
 */
public class HuaweiPayHelper {
    /**
     * Sent as the request code, so the host activity can tell this result from its other ones.
     */
    public static final int REQUEST_CODE_PAY = 1001;

    private static HuaweiPayHelper instance;

    public static synchronized HuaweiPayHelper getInstance() {
        if (instance == null) {
            instance = new HuaweiPayHelper();
        }
        return instance;
    }

    public void pay(Activity activity, String applicationID, String merchantId, String merchantName, String amount,
                    String productName, String productDesc, String requestId, int sdkChannel, String urlVer,
                    String url, String extReserved, String serviceCatalog, String country, String currency) {
        Intent intent = new Intent(activity, PayActivity.class);
        // Each extra key is the parameter's name, and every value is put as given, nulls included.
        intent.putExtra("applicationID", applicationID);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("merchantName", merchantName);
        intent.putExtra("amount", amount);
        intent.putExtra("productName", productName);
        intent.putExtra("productDesc", productDesc);
        intent.putExtra("requestId", requestId);
        intent.putExtra("sdkChannel", sdkChannel);
        intent.putExtra("urlVer", urlVer);
        intent.putExtra("url", url);
        intent.putExtra("extReserved", extReserved);
        intent.putExtra("serviceCatalog", serviceCatalog);
        intent.putExtra("country", country);
        intent.putExtra("currency", currency);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    // true if resultCode is a pay result, which then goes to the callback
    public boolean handleResult(int resultCode, PayCallback callback) {
        if (resultCode == PayActivity.RESULT_PAY_SUCCESS) {
            callback.onPaySuccess();
            return true;
        }
        if (resultCode == PayActivity.RESULT_PAY_FAILURE) {
            callback.onPayFailure();
            return true;
        }
        // Any other code leaves the callback uncalled and returns false, for the caller to deal
        // with.
        return false;
    }
}
