// Stand-in for the Huawei Mobile Services agent: connects nothing; sign-in answers "not signed in" unless a test gives an account.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public final class HMSAgent {

    public static void init(Application app) {
    }

    /**
     * The handler is never called, unlike the real agent, which reports its connection result to
     * it.
     */
    public static void connect(Activity activity, a handler) {
    }

    public static void checkUpdate(Activity activity) {
    }

    public static final class Hwid {

        public static final int SIGNED_IN = 0;
        public static final int NOT_SIGNED_IN = 1;

        private static SignInHuaweiId account;

        public interface SignInHandler {
            void onResult(int rtnCode, SignInHuaweiId signInResult);
        }

        // Only a test's own call gives sign-in an account; null takes it back.
        public static void setAccount(SignInHuaweiId anAccount) {
            account = anAccount;
        }

        public static void signIn(SignInHandler handler) {
            handler.onResult(account != null ? SIGNED_IN : NOT_SIGNED_IN, account);
        }
    }
}
