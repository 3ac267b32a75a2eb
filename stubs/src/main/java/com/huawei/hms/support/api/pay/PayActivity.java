// Stand-in for the Huawei Mobile Services pay screen: answers "not paid" unless a test says paid.
package com.huawei.hms.support.api.pay;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {

    public static final int RESULT_PAY_SUCCESS = 200;
    public static final int RESULT_PAY_FAILURE = 201;

    private static boolean paid;

    // Only a test's own call makes the pay answer paid.
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(paid ? RESULT_PAY_SUCCESS : RESULT_PAY_FAILURE);
        finish();
    }
}
