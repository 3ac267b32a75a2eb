/*
 * Computes a file's MD5 as 32 lowercase hex characters by memory-mapping the whole file read-only
 * and feeding the mapped buffer to MessageDigest. Any failure yields an empty string instead of an
 * exception.
 */
package cn.zalrabex.baseframe.util;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5Utils {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f'
    };

    @NonNull
    public static String fileMd5(@NonNull File osFile) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(osFile);
            // Maps from offset 0 through osFile.length(), so the digest covers the entire file in
            // one update.
            MappedByteBuffer byteBuffer = inputStream.getChannel()
                    .map(FileChannel.MapMode.READ_ONLY, 0, osFile.length());
            return bufferToMd5(byteBuffer);
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    @NonNull
    private static String bufferToMd5(ByteBuffer byteBuffer) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            byte[] bytes = messageDigest.digest();
            char[] chars = new char[32];
            int loopIndex = 0;
            int arrayIndex = 0;
            // An MD5 digest is always 16 bytes, which fills the fixed 32-character array two
            // characters at a time.
            while (loopIndex < 16) {
                int b = bytes[loopIndex];
                // b is the sign-extended byte; masking with 0xf after the shift keeps only the
                // high nibble.
                chars[arrayIndex++] = HEX_DIGITS[b >>> 4 & 0xf];
                chars[arrayIndex++] = HEX_DIGITS[b & 0xf];
                loopIndex++;
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
