/*
 * Holds image helpers: a RenderScript blur that can first shrink the bitmap, a loader that hands
 * local or remote paths to t, and a shared xUtils binding that shows an animated loading GIF from
 * assets.
 */
package cn.zalrabex.baseframe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.zalrabex.baseframe.frame.FrameApp;

import com.a.a.t;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageUtils {
    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * 模糊图片
     *
     * @param inputBitmap 输入图片
     * @param blurRadius  模糊度,范围是0-25
     * @param isInScaled  是否保持原来的大小
     * @param scaleXY     宽高的缩小比例
     * @return 模糊了的图片
     */
    public static Bitmap blurBitmap(Bitmap inputBitmap, float blurRadius, boolean isInScaled, float scaleXY) {
        Bitmap bitmap = null;
        if (null == inputBitmap) {
            return bitmap;
        }
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so values are clamped into that
        // range: 0 or below becomes 0.01, and anything above 25 becomes 25.
        if (blurRadius <= 0) {
            blurRadius = 0.01f;
        }
        if (blurRadius > 25) {
            blurRadius = 25;
        }
        RenderScript renderscript = null;
        try {
            bitmap = inputBitmap;
            // When isInScaled is false the blur runs on a reduced copy. Example: 1000x400 with
            // scaleXY 0.1 gives 100x40; each side is held at a minimum of 25 pixels.
            if (!isInScaled) {
                int scaleX = (int) (bitmap.getWidth() * scaleXY);
                int scaleY = (int) (bitmap.getHeight() * scaleXY);
                scaleX = scaleX < 25 ? 25 : scaleX;
                scaleY = scaleY < 25 ? 25 : scaleY;
                bitmap = Bitmap.createScaledBitmap(inputBitmap, scaleX, scaleY, false);
            }
            //用Renderscript模糊图像
            renderscript = RenderScript.create(FrameApp.getInstance());
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderscript, Element.U8_4(renderscript));
            Allocation inputAllocation = Allocation.createFromBitmap(renderscript, bitmap);
            Allocation outputAllocation = Allocation.createTyped(renderscript, inputAllocation.getType());
            scriptIntrinsicBlur.setRadius(blurRadius);
            scriptIntrinsicBlur.setInput(inputAllocation);
            scriptIntrinsicBlur.forEach(outputAllocation);
            // The result is written back into bitmap; when isInScaled is true that is inputBitmap
            // itself, so the caller's bitmap is changed in place.
            outputAllocation.copyTo(bitmap);
            outputAllocation.destroy();
            inputAllocation.destroy();
            scriptIntrinsicBlur.destroy();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logException(TAG, e);
        } finally {
            // Destroying the context also frees what was made in it when a step failed.
            if (renderscript != null) {
                renderscript.destroy();
            }
        }
        // On failure the unblurred, possibly scaled bitmap is returned; null comes back only for
        // null input.
        return bitmap;
    }

    public static void loadImage(Context context, ImageView v, String imgPath) {
        if (TextUtils.isEmpty(imgPath)) return;
        imgPath = FileUtils.toFileUrl(imgPath);
        t.a(context).a(ImageModelUtils.fromUrl(imgPath))
                .b().a(v);
    }

    /**
     * Built once on the first showLoading call and reused for every later call.
     */
    private static ImageOptions imageOptions;

    public static void showLoading(ImageView target) {
        if (target == null) return;
        // Memory caching is on and GIF decoding stays enabled so the asset animates.
        if (imageOptions == null) {
            imageOptions = new ImageOptions.Builder()
                    .setUseMemCache(true)
                    .setIgnoreGif(false)
                    .build();
        }
        x.image().bind(target, "assets://base_loading_anim.gif", imageOptions);
    }
}
