package cn.zalrabex.baseframe.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * 文件名
     */
    public static String getFileName(String url) {
        String filename = null;
        if (url != null && url.length() != 0) {
            int endP = url.indexOf("?");
            // the last slash of the path, not of the query
            int startP = url.lastIndexOf("/", endP < 0 ? url.length() : endP) + 1;
            if (startP >= 1) {
                filename = endP <= startP ? url.substring(startP)
                        : url.substring(startP, endP);
            }
        }
        return filename;
    }

    public static String toFileUrl(String url) {
        return (url != null && url.startsWith("/") ? "file://" : "") + url;
    }

    /**
     * Children are always deleted; the path itself is removed only when bDeleteFile is true, and a
     * directory only once it is empty. Every Throwable is swallowed.
     */
    public static void deleteFile(String filePath, boolean bDeleteFile) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File fFile = new File(filePath);
                if (fFile.isDirectory()) {
                    File[] files = fFile.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (bDeleteFile) {
                    if (!fFile.isDirectory()) {
                        fFile.delete();
                    } else if (fFile.listFiles().length == 0) {
                        fFile.delete();
                    }
                }
            }
        } catch (Throwable t) {
        }
    }
}
