/*
 * Makes loosely written urls safe to request.
 */
package cn.zalrabex.baseframe.util;

import android.net.Uri;

public class UrlUtils {

    /**
     * Trims the url and percent-encodes spaces and non-ASCII characters; existing escapes and URL
     * delimiters are kept.
     */
    public static String normalize(String url) {
        return Uri.encode(url.trim(), ":/?#[]@!$&'()*+,;=%~");
    }
}
