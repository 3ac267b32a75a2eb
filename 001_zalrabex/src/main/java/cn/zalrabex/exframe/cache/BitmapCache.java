/*
 * Decodes a drawable resource the first time its id is asked for and hands back the same Bitmap
 * afterwards, from one process-wide map reached through getInstance.
 */
package cn.zalrabex.exframe.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zalrabex.baseframe.frame.FrameApp;

import java.util.HashMap;

/**
 * Bitmaps decoded once from the app's resources and kept by resource id.
 */
public class BitmapCache {

    private static BitmapCache instance;
    private final HashMap<Integer, Bitmap> bitmaps = new HashMap<>();

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap getBitmap(int resId) {
        Bitmap bitmap = bitmaps.get(resId);
        // Only a miss decodes, and it reads resources through FrameApp's instance, so that
        // instance must exist before the first call.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(FrameApp.getInstance().getResources(), resId);
            bitmaps.put(resId, bitmap);
        }
        return bitmap;
    }
}
