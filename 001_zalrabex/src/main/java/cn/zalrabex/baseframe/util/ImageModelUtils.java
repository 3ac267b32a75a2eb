/*
 * Turns a url string into the Uri model that the image loader takes; Uri.parse does not check the
 * string.
 */
package cn.zalrabex.baseframe.util;

import android.net.Uri;

public class ImageModelUtils {

    // The model handed to the image loader for an http:// or file:// url.
    public static Uri fromUrl(String url) {
        return Uri.parse(url);
    }
}
