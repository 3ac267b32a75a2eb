/*
 * Fingerprints the app's own signing certificate with a chosen digest algorithm and returns the
 * result as hex text.
 */
package cn.zalrabex.baseframe.util;

import android.content.pm.PackageManager;

import cn.zalrabex.baseframe.frame.FrameApp;

import java.security.MessageDigest;

public class SignUtil {

    /**
     * Digest (algorithm, e.g. "MD5") of the app's signing certificate in hex; "" when unreadable.
     */
    public static String getSign(String algorithm) {
        try {
            FrameApp app = FrameApp.getInstance();
            // Only the first certificate is hashed.
            byte[] cert = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            // An unknown algorithm name throws and ends in the catch below.
            return CryptoUtils.bytesToHex(MessageDigest.getInstance(algorithm).digest(cert));
        } catch (Exception e) {
            LogUtils.logException(SignUtil.class.getName(), e);
            return "";
        }
    }
}
