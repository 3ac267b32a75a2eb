/*
 * Replaces the static Typeface.SANS_SERIF field through reflection with a font loaded from the app
 * assets, so later lookups of that field get the custom font.
 */
package cn.zalrabex.baseframe.toolkit;

import android.graphics.Typeface;

import cn.zalrabex.baseframe.frame.FrameApp;
import cn.zalrabex.baseframe.util.LogUtils;

import java.lang.reflect.Field;

public class FontUtils {

	private static final String TAG = FontUtils.class.getName();

    public static void replaceDefaultFont() {
        try {
            Field defaultField = Typeface.class.getDeclaredField("SANS_SERIF");
            defaultField.setAccessible(true);
            Typeface font = Typeface.createFromAsset(FrameApp.getInstance().getAssets(), "fonts/sino_font.ttf");
            defaultField.set(null, font);	//自定义字体
        } catch (Exception e) {
			LogUtils.logException(TAG, e);
        }
    }

}
