/*
 * Starts an HMS account sign-in as soon as the screen is created and shows only a centred
 * ProgressBar meanwhile. The handler passes a signed-in account to the subclass's onSignIn; on any
 * other code it logs the code, hides the bar and closes the screen.
 */
package cn.zalrabex.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.zalrabex.baseframe.util.LogUtils;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

/**
 * 华为帐号登录: shows a progress view, signs in through HMS and hands the account to onSignIn;
 * finishes when sign-in fails.
 */
public abstract class HuaweiIdActivity extends Activity {
    public static final String TAG = HuaweiIdActivity.class.getName();

    protected View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code, so a subclass needs no layout resource for this screen.
        FrameLayout frame = new FrameLayout(this);
        progressView = new ProgressBar(this);
        frame.addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frame);

        HMSAgent.Hwid.signIn(new HMSAgent.Hwid.SignInHandler() {
            @Override
            public void onResult(int rtnCode, SignInHuaweiId signInResult) {
                // A SIGNED_IN code with a null account still counts as a failure.
                if (rtnCode == HMSAgent.Hwid.SIGNED_IN && signInResult != null) {
                    // On success the bar stays shown and the activity stays open; hiding and
                    // finishing are left to onSignIn.
                    onSignIn(signInResult);
                } else {
                    LogUtils.logInfo(TAG, "登录失败: " + rtnCode);
                    progressView.setVisibility(View.GONE);
                    finish();
                }
            }
        });
    }

    public abstract void onSignIn(SignInHuaweiId signHuaweiId);
}
