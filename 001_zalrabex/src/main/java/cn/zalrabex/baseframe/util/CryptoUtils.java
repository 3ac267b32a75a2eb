/*
 * Provides Base64, MD5-to-hex and DES helpers. desEncrypt pads the data to a multiple of 8 bytes
 * with appendPadding, building the pad as hex text, then encrypts with DES in ECB mode without
 * cipher padding. desDecrypt reverses this and strips the pad through bytesToHex and hexToBytes.
 * Both DES paths derive the 8-byte key with toDesKey and return null on any failure.
 */
package cn.zalrabex.baseframe.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static final String TAG = CryptoUtils.class.getName();

    public static byte[] base64Encode(byte[] bytes) {
        return Base64.encode(bytes, Base64.DEFAULT);
    }

    public static byte[] base64Decode(byte[] base64Data) {
        return Base64.decode(base64Data, Base64.DEFAULT);
    }

    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        // Uses the platform default charset for the text bytes.
        return md5Hex(text.getBytes());
    }

    /**
     * Gives 32 uppercase hex characters, two per digest byte; returns an empty string if the
     * digest cannot be computed.
     */
    public static String md5Hex(byte[] bytes) {
        char[] chars = {
                '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F'};
        String hexMD5Str = "";
        int k = 0;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] md5Bytes = md5.digest();
            char[] str = new char[md5Bytes.length * 2];
            for (byte b : md5Bytes) {
                // High nibble first; the & 0xf mask discards the sign bits that >>> leaves on
                // negative bytes.
                str[k++] = chars[b >>> 4 & 0xf];
                str[k++] = chars[b & 0xf];
            }
            hexMD5Str = new String(str);
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
        return hexMD5Str;
    }

    public static byte[] desEncrypt(byte[] data, String key) {
        try {
            byte[] padded = appendPadding(data);
            SecretKeySpec dks = new SecretKeySpec(toDesKey(key), "DES");
            Cipher cp = Cipher.getInstance("DES/ECB/NoPadding");
            cp.init(Cipher.ENCRYPT_MODE, dks);
            return cp.doFinal(padded);
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
            return null;
        }
    }

    /**
     * Always adds 1 to 8 bytes, each holding the pad length. Example: 5 bytes gives 5 % 8 = 5,
     * padLength 3, pad hex "030303", padded length 8; 16 bytes gains a full extra block of eight
     * 0x08 bytes.
     */
    private static byte[] appendPadding(byte[] data) {
        String[] pads = {"00", "01", "02", "03", "04", "05", "06", "07", "08"};

        // 数据长度
        int length = data.length;
        // 要补充数据长度
        int padLength = length % 8;
        padLength = 8 - padLength;
        String padHex = "";
        for (int j = 0; j < padLength; j++) {
            padHex += pads[padLength];
        }
        // 补充的数据
        byte[] padBytes = hexToBytes(padHex);
        byte[] padded = new byte[length + padBytes.length];
        System.arraycopy(data, 0,// src
                padded, 0,// dest
                data.length);
        System.arraycopy(padBytes, 0,// src
                padded, data.length,// dest
                padBytes.length);
        return padded;
    }

    /**
     * Takes the first 8 bytes of the key text in the default charset; a shorter key leaves the
     * remaining bytes at 0, and a longer key is cut off.
     */
    public static byte[] toDesKey(String keyStr) {
        byte org[] = keyStr.getBytes();
        byte res[] = new byte[8];
        for (int i = 0; i < res.length; i++) {
            if (i < org.length) {
                res[i] = org[i];
            }
        }
        SecretKeySpec key = new SecretKeySpec(res, "DES");
        return key.getEncoded();
    }

    /**
     * Uppercase, two characters per byte; a single-digit value gets a leading 0, so 0x0A becomes
     * "0A". Null gives an empty string.
     */
    public static final String bytesToHex(byte[] bs) {
        if (bs == null) {
            return "";
        } else {
            StringBuffer strBuf = new StringBuffer(bs.length);
            String hexStr;
            for (int i = 0; i < bs.length; ++i) {
                hexStr = Integer.toHexString(bs[i] & 0xFF);
                if (hexStr.length() < 2) {
                    strBuf.append(0);
                }
                strBuf.append(hexStr.toUpperCase());
            }
            return strBuf.toString();
        }
    }

    /**
     * Reads pairs of hex digits, so an odd trailing character is ignored; hexDigitValue knows only
     * 0-9 and uppercase A-F.
     */
    public static byte[] hexToBytes(String hexcode) {
        int value, index = 0, length = hexcode.length() / 2;
        byte bytes[] = new byte[length];
        char[] hexChars = hexcode.toCharArray();

        for (int i = 0; i < length; i++) {
            value = hexDigitValue(hexChars[index]) << 4;
            index++;
            value |= hexDigitValue(hexChars[index]);
            bytes[i] = (byte) (value & 0xff);
            index++;
        }

        return bytes;
    }

    /**
     * 解密
     *
     * @param src 数据源
     * @param key 密钥
     * @return 返回解密后的原始数据
     */
    public static byte[] desDecrypt(byte[] src, String key) {
        try {
            SecretKeySpec dks = new SecretKeySpec(toDesKey(key), "DES");
            Cipher cp = Cipher.getInstance("DES/ECB/NoPadding");
            cp.init(Cipher.DECRYPT_MODE, dks);
            // DES/ECB/NoPadding needs src to be a whole number of 8-byte blocks; otherwise doFinal
            // throws and null is returned.
            return stripPadding(cp.doFinal(src));
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
            return null;
        }
    }

    /**
     * Reads the last byte's hex text as a decimal number and removes that many bytes. Example: an
     * ending of "03" removes 6 hex characters, which is 3 bytes. Any parse or length error returns
     * null.
     */
    private static byte[] stripPadding(byte[] data) {
        try {
            String hexData = bytesToHex(data);
            String padHex = hexData.substring(hexData.length() - 2,
                    hexData.length());
            int padLength = Integer.parseInt(padHex) * 2;
            String unpaddedHex = hexData.substring(0, hexData.length()
                    - padLength);
            data = hexToBytes(unpaddedHex);
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
            return null;
        }

        return data;

    }

    private static byte hexDigitValue(char ascii) {
        // Characters outside the uppercase digit set give -1.
        return (byte) "0123456789ABCDEF".indexOf(ascii);
    }
}
