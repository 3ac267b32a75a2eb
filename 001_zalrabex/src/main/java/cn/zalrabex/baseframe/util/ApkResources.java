/*
 * Loads a resource pack by pointing a new AssetManager at the APK through hidden platform calls,
 * then wraps it in a Resources built with the host's screen metrics and configuration, so density
 * and locale choices match the host. Every getter reads from the pack only.
 */
package cn.zalrabex.baseframe.util;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

/**
 * The resources of another APK (a resource pack), read with the host's display metrics and
 * configuration. Ids are the pack's own.
 */
public class ApkResources {

    private final Resources resources;

    private ApkResources(Resources resources) {
        this.resources = resources;
    }

    public static ApkResources create(Resources host, AssetManager assets) {
        return new ApkResources(new Resources(assets, host.getDisplayMetrics(), host.getConfiguration()));
    }

    public static AssetManager createAssetManager(File apk) throws Exception {
        // Reflection is needed because the AssetManager constructor and addAssetPath are hidden
        // from the SDK; failures in the lookup or the call propagate as the declared Exception.
        AssetManager assets = AssetManager.class.newInstance();
        // addAssetPath answers 0 for a file it can't read as a package
        if ((Integer) AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath()) == 0) {
            throw new IOException("Not a readable package: " + apk);
        }
        return assets;
    }

    public Drawable getDrawable(int id) {
        return resources.getDrawable(id);
    }

    public CharSequence getText(int id) {
        return resources.getText(id);
    }

    public String[] getStringArray(int id) {
        return resources.getStringArray(id);
    }

    public int[] getIntArray(int id) {
        return resources.getIntArray(id);
    }

    /**
     * The caller must recycle the returned TypedArray once it has been read.
     */
    public TypedArray obtainTypedArray(int id) {
        return resources.obtainTypedArray(id);
    }
}
