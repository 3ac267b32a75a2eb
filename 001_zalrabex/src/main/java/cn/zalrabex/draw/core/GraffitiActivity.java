/*
 * Hosts a drawing screen built around a GraffitiView. onCreate checks the GraffitiParams from the
 * launching intent, loads hint images from an external resource package, and wires tool, canvas
 * and zoom controls around the view. The view answers through its listener: onReady applies the
 * chosen canvas and any earlier drawing, onPromptScaleChanged syncs the seek bar, and onSaved
 * keeps the drawn layer and a merged preview. Leaving goes through the overridden finish(), which
 * writes those two bitmaps to PNG files, deletes the files named in the old params and returns the
 * updated params as the result. The canvas choice is shared by the canvasIndex field, the params
 * and a stored preference.
 */
package cn.zalrabex.draw.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.hzw.graffiti.GraffitiParams;
import cn.hzw.graffiti.listener.GraffitiListener;
import cn.hzw.graffiti.util.ImageUtils;
import cn.hzw.graffiti.util.ScreenUtils;
import cn.hzw.graffiti.widget.GraffitiView;
import cn.zalrabex.analytics.AnalyticsManager;
import cn.zalrabex.baseframe.storage.PreferenceStore;
import cn.zalrabex.baseframe.util.ApkResources;
import cn.zalrabex.baseframe.util.ToastUtils;
import cn.zalrabex.draw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class GraffitiActivity extends Activity implements PlayerListener {
    /**
     * Package file named by params.apkFilePath; resourceLoader is built from it.
     */
    private File apkFile;
    /**
     * Resolves every id in selectPrompts and prompt; showPrompt and the prompt toggle depend on it
     * being set in onCreate.
     */
    private ApkResources resourceLoader;
    private FrameLayout graffitiContainer;
    private GraffitiView graffitiView;

    private GraffitiParams graffitiParams;

    private ImageView penHandButton;
    private ImageView eraserButton;
    private View canvasGroup;
    private ImageView canvasButton1;
    private ImageView canvasButton2;
    private ImageView canvasButton3;
    private ImageView canvasButton4;

    private ImageView tipIcon;

    private FlipLayout leftTip;
    private FlipLayout rightTip;

    private SeekBar seekBar;

    // 当前显示的提示图
    private int currentPosition;

    // 所有的提示图资源
    private int[] selectPrompts;

    // 当前的提示图
    private int prompt;

    /**
     * Chosen canvas background, 1 to 4 when valid; selectCanvas keeps it in step with
     * graffitiParams.canvasIndex and the stored preference.
     */
    private int canvasIndex;

    private PreferenceStore preferences;
    /**
     * Preference key under which selectCanvas remembers the last valid canvas between launches.
     */
    private final String prefKey = "GraffitiBGIndex";

    /**
     * Copy of the background with the layer drawn over it, built in onSaved and written as the
     * preview file in finish().
     */
    private Bitmap mergedBitmap;
    /**
     * Drawn layer from the last onSaved; finish() writes files only while this is set and not
     * recycled. onSaved sets it together with mergedBitmap, so a non-null layer means a preview
     * exists too.
     */
    private Bitmap layerBitmap;
    /**
     * Set true by onSaved and false by onError.
     */
    private boolean snapshotReady;

    /**
     * Screen width divided by 780, passed to the view whenever the prompt overlay is shown.
     */
    private float scale = 1;
    /**
     * Sound for the flip counters; created in onCreate, played by startPlayback, released and
     * nulled in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mediaPlayer = MediaPlayer.create(this, R.raw.pre_next_music);

        float widthPixels = 780;
        // A 1080-pixel-wide screen gives 1080 / 780 ≈ 1.385; the float divisor keeps the division
        // from truncating to an int.
        scale = ScreenUtils.getScreenWidth(this) / widthPixels;
        System.out.println("计算出的缩放比例：" + scale);

        if (graffitiParams == null) {
            // The params come from the same extra key that finish() uses for the result.
            graffitiParams = (GraffitiParams) getIntent().getExtras()
                                           .getSerializable("key_graffiti_params");
        }
        // Each of these checks closes the page early; layerBitmap is still null and canvasIndex
        // still 0, so the overridden finish() just calls super.finish() and logs no analytics
        // event.
        if (graffitiParams == null) {
            Log.e("TAG", "mGraffitiParams is null!");
            finish();
            return;

        }
        if (graffitiParams.promptImagesRes == null) {
            Log.e("TAG", "mGraffitiParams.mSelectPrompts is null!");
            finish();
            return;
        }
        if (TextUtils.isEmpty(graffitiParams.apkFilePath)) {
            Log.e("TAG", "mGraffitiParams.apkFilePath is null!");
            finish();
            return;
        }

        System.out.println("资源包路径：" + graffitiParams.apkFilePath);

        // The ids in selectPrompts and prompt are resolved through this loader, not through this
        // app's resources, so a package that can't be read closes the page.
        try {
            apkFile = new File(graffitiParams.apkFilePath);

            resourceLoader = ApkResources.create(getResources(), ApkResources.createAssetManager(apkFile));
        } catch (Throwable t) {
            Log.e("TAG", "mGraffitiParams.apkFilePath can't be read!", t);
            finish();
            return;
        }

        // currentPosition indexes selectPrompts for the hint flipper, while prompt is the single
        // id drawn when the overlay is toggled on.
        currentPosition = graffitiParams.promptImagesResPosition;
        selectPrompts = graffitiParams.promptImagesRes;
        prompt = graffitiParams.promptImagesResPos;

        setContentView(R.layout.graffiti_layout);
        graffitiContainer = findViewById(R.id.graffiti_container);

        preferences = new PreferenceStore();
        // A missing or out-of-range stored value falls back to canvas 2; a nonzero index in the
        // params overrides both, even one outside 1 to 4.
        canvasIndex = preferences.getInt(prefKey);

        if (!isValidCanvas(canvasIndex)) {
            canvasIndex = 2;
        }
        if (graffitiParams.canvasIndex != 0) {
            canvasIndex = graffitiParams.canvasIndex;
        }

        graffitiView = new GraffitiView(this, new GraffitiListener() {
            @Override
            public void onPromptScaleChanged(float scale, float rotate) {
                // Inverse of the seek bar mapping: with a max of 100, a scale of 1.75 gives (0.75
                // × 100) / 1.5 = 50. The tag marks this change as coming from the view so
                // onProgressChanged doesn't push it back.
                int progress = (int) ((scale - 1d) * seekBar.getMax() / 1.5);
                seekBar.setTag(progress);
                seekBar.setProgress(progress);
            }

            @Override
            public void onError() {

                snapshotReady = false;
            }

            @Override
            public void onSaved(Bitmap background, Bitmap layer) {
                // copy(..., true) returns a mutable bitmap, which a Canvas needs to draw into; the
                // background passed in is left as it was.
                mergedBitmap = background.copy(Bitmap.Config.ARGB_8888, true);

                Canvas canvas = new Canvas(mergedBitmap);
                Rect dr = new Rect(0, 0, background.getWidth(), background.getHeight());
                // The layer is stretched to the background's full size, so a layer of another size
                // still covers it exactly.
                canvas.drawBitmap(layer, new Rect(0, 0, layer.getWidth(), layer.getHeight()), dr, null);

                layerBitmap = layer;

                snapshotReady = true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReady() {
                // Applies the canvas chosen in onCreate first, then puts any earlier drawing from
                // params.imagePath on top.
                selectCanvas(canvasIndex);
                if (!TextUtils.isEmpty(graffitiParams.imagePath)) {
                    graffitiView.setDrawingBitmap(ImageUtils.loadBitmap(graffitiParams.imagePath));
                }
            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 makes the view the first child of the container, so the other children draw over
        // it.
        graffitiContainer.addView(graffitiView, 0, layoutParams);

        ToolClickListener toolClickListener = new ToolClickListener();
        findViewById(R.id.graffiti_btn_back).setOnClickListener(toolClickListener);
        findViewById(R.id.graffiti_btn_finish).setOnClickListener(toolClickListener);

        penHandButton = findViewById(R.id.graffiti_btn_pen_hand);
        penHandButton.setOnClickListener(toolClickListener);

        eraserButton = findViewById(R.id.graffiti_btn_pen_eraser);
        eraserButton.setOnClickListener(toolClickListener);

        tipIcon = findViewById(R.id.graffiti_prompt_tip_icon);

        leftTip = findViewById(R.id.graffiti_btn_left_tip);
        leftTip.setPlayerListener(this);

        rightTip = findViewById(R.id.graffiti_btn_right_tip);
        rightTip.setPlayerListener(this);

        // Direction 0 only fills in both counters and the first hint image, with no flip.
        showPrompt(0);

        findViewById(R.id.graffiti_btn_clear).setOnClickListener(toolClickListener);
        findViewById(R.id.graffiti_btn_cancel).setOnClickListener(toolClickListener);
        findViewById(R.id.graffiti_btn_resume).setOnClickListener(toolClickListener);

        findViewById(R.id.graffiti_btn_prompt).setOnClickListener(toolClickListener);
        findViewById(R.id.graffiti_btn_canvas).setOnClickListener(toolClickListener);

        seekBar = findViewById(R.id.graffiti_btn_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A null tag means the user moved the bar: 50 gives 50 × 1.5 / 100 + 1 = 1.75.
                // Clearing the tag afterwards means only the one change set by
                // onPromptScaleChanged is skipped.
                if (seekBar.getTag() == null) {
                    graffitiView.setPromptScale((float) ((progress * 1.5 / 100) + 1));
                }
                seekBar.setTag(null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        canvasGroup = findViewById(R.id.graffiti_canvas_group);
        // The canvas picker starts hidden; the canvas toggle button shows and hides it.
        canvasGroup.setVisibility(View.GONE);

        CanvasClickListener canvasClickListener = new CanvasClickListener();

        canvasButton1 = canvasGroup.findViewById(R.id.graffiti_canvas_1);
        canvasButton1.setOnClickListener(canvasClickListener);

        canvasButton2 = canvasGroup.findViewById(R.id.graffiti_canvas_2);
        canvasButton2.setOnClickListener(canvasClickListener);

        canvasButton3 = canvasGroup.findViewById(R.id.graffiti_canvas_3);
        canvasButton3.setOnClickListener(canvasClickListener);

        canvasButton4 = canvasGroup.findViewById(R.id.graffiti_canvas_4);
        canvasButton4.setOnClickListener(canvasClickListener);
    }

    public void toPre(View view) {
        // At position 0 nothing changes and no event is logged; the position moves before
        // showPrompt, which reads it.
        if (selectPrompts == null) return;
        if (currentPosition == 0) return;

        currentPosition--;
        showPrompt(-1);

        AnalyticsManager.trackEvent("08_15");
        AnalyticsManager.trackGoogleEvent("画图页", "上一张提示图");
    }

    public void toNext(View view) {
        if (selectPrompts == null) return;
        // With 3 hints the last position is 2; from there the call returns without change or
        // event.
        if (currentPosition >= selectPrompts.length - 1) return;

        currentPosition++;
        showPrompt(1);

        AnalyticsManager.trackEvent("08_14");
        AnalyticsManager.trackGoogleEvent("画图页", "下一张提示图");
    }

    /**
     * Shows selectPrompts[currentPosition] and updates the counters: direction 0 writes position +
     * 1 and the total, while 1 or -1 asks the left counter to flip to position + 1, backwards for
     * -1. An out-of-range position leaves everything unchanged.
     */
    private void showPrompt(int direction) {
        if (selectPrompts == null) {
            return;
        }
        int count = selectPrompts.length;
        if (currentPosition < 0 || currentPosition >= count) {
            return;
        }

        Drawable drawable = resourceLoader.getDrawable(selectPrompts[currentPosition]);
        tipIcon.setImageDrawable(drawable);

        if (direction == 0) {
            leftTip.setBottomText(currentPosition + 1);
            rightTip.setBottomText(count);
        } else {
            leftTip.addFlip(currentPosition + 1, direction == -1);
        }
    }

    /**
     * Handles every toolbar button: the pen and eraser are matched by reference, the rest by view
     * id.
     */
    private class ToolClickListener implements View.OnClickListener {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            if (v == penHandButton) {// 铅笔
                graffitiView.setPen(GraffitiView.Pen.HAND);
                // The highlight, icon and event change only if the view really switched to the
                // hand pen.
                if (graffitiView.isPenHand()) {
                    penHandButton.setBackgroundResource(R.drawable.graffiti_btn_bg_round);
                    eraserButton.setBackgroundColor(Color.TRANSPARENT);
                    graffitiView.setPenIcon(null);

                    AnalyticsManager.trackEvent("08_09");
                    AnalyticsManager.trackGoogleEvent("画图页", "铅笔");
                }
            } else if (v == eraserButton) {// 橡皮
                graffitiView.setPen(GraffitiView.Pen.ERASER);
                if (!graffitiView.isPenHand()) {
                    eraserButton.setBackgroundResource(R.drawable.graffiti_btn_bg_round);
                    penHandButton.setBackgroundColor(Color.TRANSPARENT);
                    // The eraser brings its own pen icon; choosing the pen again clears it with
                    // null.
                    graffitiView.setPenIcon(ImageUtils.decodeResource(GraffitiActivity.this, R.mipmap.graffiti_eraser_icon));

                    AnalyticsManager.trackEvent("08_10");
                    AnalyticsManager.trackGoogleEvent("画图页", "橡皮");
                }
            } else if (v.getId() == R.id.graffiti_btn_prompt) {// 提示开关
                // Toggles on the view's own prompt state: showing passes the screen scale and the
                // bitmap for prompt, hiding passes 0 and null.
                if (!graffitiView.isPromptShown()) {
                    ImageView image = findViewById(R.id.graffiti_btn_prompt_icon);
                    image.setImageResource(R.mipmap.graffiti_btn_prompt_selected);
                    graffitiView.setPrompt(scale,
                            ImageUtils.drawableToBitmap(resourceLoader.getDrawable(prompt)));

                    AnalyticsManager.trackEvent("08_04");
                    AnalyticsManager.trackGoogleEvent("画图页", "打开提示");
                } else {
                    ImageView image = findViewById(R.id.graffiti_btn_prompt_icon);
                    image.setImageResource(R.mipmap.graffiti_btn_prompt_normal);
                    graffitiView.setPrompt(0, null);

                    AnalyticsManager.trackEvent("08_05");
                    AnalyticsManager.trackGoogleEvent("画图页", "关闭提示");
                }
            } else if (v.getId() == R.id.graffiti_btn_canvas) {// 画布开关
                // The picker's visibility is the toggle state; CanvasClickListener also clicks
                // this button to close the picker.
                if (canvasGroup.getVisibility() == View.GONE) {
                    ImageView image = findViewById(R.id.graffiti_btn_canvas_icon);
                    image.setImageResource(R.mipmap.graffiti_btn_canvas_selected);
                    canvasGroup.setVisibility(View.VISIBLE);

                    AnalyticsManager.trackEvent("08_06");
                    AnalyticsManager.trackGoogleEvent("画图页", "打开画布");
                } else {
                    ImageView image = findViewById(R.id.graffiti_btn_canvas_icon);
                    image.setImageResource(R.mipmap.graffiti_btn_canvas_normal);
                    canvasGroup.setVisibility(View.GONE);

                    AnalyticsManager.trackEvent("08_07");
                    AnalyticsManager.trackGoogleEvent("画图页", "关闭画布");
                }
            } else if (v.getId() == R.id.graffiti_btn_clear) {// 清空
                clearCanvas();

                AnalyticsManager.trackEvent("08_11");
                AnalyticsManager.trackGoogleEvent("画图页", "垃圾桶");
            } else if (v.getId() == R.id.graffiti_btn_cancel) {// 撤销
                graffitiView.undo();

                AnalyticsManager.trackEvent("08_01");
                AnalyticsManager.trackGoogleEvent("画图页", "撤销");
            } else if (v.getId() == R.id.graffiti_btn_resume) {// 恢复
                graffitiView.redo();

                AnalyticsManager.trackEvent("08_02");
                AnalyticsManager.trackGoogleEvent("画图页", "恢复");
            } else if (v.getId() == R.id.graffiti_btn_finish) {// 完成
                // Only asks the view to save; files are written later, when finish() runs and a
                // layer from onSaved is present.
                graffitiView.save();
            } else if (v.getId() == R.id.graffiti_btn_back) {// 退出
                // Back uses the same finish() as the system back key, so it also saves whenever a
                // layer exists.
                exitEditor();

                AnalyticsManager.trackEvent("08_08");
                AnalyticsManager.trackGoogleEvent("画图页", "返回");
            }
        }
    }

    /**
     * Clears all four highlights first so exactly one button ends up highlighted. Indexes 2, 3 and
     * 4 pick their own backgrounds; anything else, such as 0 or 7, shows canvas 1 and highlights
     * its button. getDrawable(int) on a Context needs API 21, hence the TargetApi mark.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void selectCanvas(int index) {
        canvasButton1.setBackgroundColor(Color.TRANSPARENT);
        canvasButton2.setBackgroundColor(Color.TRANSPARENT);
        canvasButton3.setBackgroundColor(Color.TRANSPARENT);
        canvasButton4.setBackgroundColor(Color.TRANSPARENT);

        if (index == 2) {
            graffitiView.setCanvasBackground(ImageUtils.drawableToBitmap(getDrawable(R.mipmap.graffiti_canvas_real_2)));
            canvasButton2.setBackgroundResource(R.mipmap.graffiti_canvas_selected_bg);
        } else if (index == 3) {
            graffitiView.setCanvasBackground(ImageUtils.drawableToBitmap(getDrawable(R.mipmap.graffiti_canvas_real_3)));
            canvasButton3.setBackgroundResource(R.mipmap.graffiti_canvas_selected_bg);
        } else if (index == 4) {
            graffitiView.setCanvasBackground(ImageUtils.drawableToBitmap(getDrawable(R.mipmap.graffiti_canvas_real_4)));
            canvasButton4.setBackgroundResource(R.mipmap.graffiti_canvas_selected_bg);
        } else {
            graffitiView.setCanvasBackground(ImageUtils.drawableToBitmap(getDrawable(R.mipmap.graffiti_canvas_real_1)));
            canvasButton1.setBackgroundResource(R.mipmap.graffiti_canvas_selected_bg);
        }
        // Only 1 to 4 is stored, so a later launch never reads back an invalid index; the field
        // and params take the value as given.
        if (preferences != null && isValidCanvas(index)) {
            preferences.putInt(prefKey, index);
        }
        graffitiParams.canvasIndex = index;
        canvasIndex = index;
    }

    private boolean isValidCanvas(int index) {
        // True for exactly the indexes that have their own canvas button.
        return index >= 1 && index <= 4;
    }

    private class CanvasClickListener implements View.OnClickListener {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onClick(View v) {
            // The picker is open whenever one of its buttons is clicked, so this click closes it,
            // resets the toggle icon and logs the close event before the canvas changes.
            findViewById(R.id.graffiti_btn_canvas).performClick();

            if (v == canvasButton1) {
                selectCanvas(1);
            } else if (v == canvasButton2) {
                selectCanvas(2);
            } else if (v == canvasButton3) {
                selectCanvas(3);
            } else if (v == canvasButton4) {
                selectCanvas(4);
            }
        }
    }

    public void clearCanvas() {
    }

    @Override
    public void finish() {

        // Saves before closing when a layer from onSaved is there; otherwise closes at once.
        if (layerBitmap != null && !layerBitmap.isRecycled()) {

            long time = System.currentTimeMillis();

            File parent = getDir("temp", MODE_PRIVATE);
            if (!parent.exists()) {
                parent.mkdirs();
            }

            try {
                // A failure to create the marker file is ignored and saving goes on.
                new File(parent, ".nomedia").createNewFile();
            } catch (Throwable ignored) {
            }

            // The layer and the preview share the same millisecond timestamp, the preview adding
            // _preview to its name.
            File file = new File(parent, time + ".png");

            FileOutputStream fos = null;

            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");

            File fileDir = new File(dir, "Monster Drawing");
            // The mkdirs result isn't checked; a missing folder surfaces when the preview stream
            // is opened, which lands in the catch below.
            fileDir.mkdirs();
            File previewFile = new File(fileDir, time + "_preview.png");

            FileOutputStream previewOut = null;

            try {
                fos = new FileOutputStream(file);

                // If any step fails, setResult and super.finish() are skipped, and the earlier
                // drawing stays. Files written before the failure stay on disk.
                if (!layerBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    throw new IOException("Can't write " + file);
                }
                ImageUtils.addImageToGallery(getContentResolver(), file.getAbsolutePath());
                previewOut = new FileOutputStream(previewFile);

                if (!mergedBitmap.compress(Bitmap.CompressFormat.PNG, 100, previewOut)) {
                    throw new IOException("Can't write " + previewFile);
                }
                ImageUtils.addImageToGallery(getContentResolver(), previewFile.getAbsolutePath());

                if (!TextUtils.isEmpty(graffitiParams.imagePath)) {
                    File oldFile = graffitiParams.imagePath.startsWith("file://") ?
                            new File(graffitiParams.imagePath.substring("file://".length())) : new File(graffitiParams.imagePath);
                    oldFile.delete();
                }
                if (!TextUtils.isEmpty(graffitiParams.previewPath)) {
                    File oldFile = graffitiParams.previewPath.startsWith("file://") ?
                            new File(graffitiParams.previewPath.substring("file://".length())) : new File(graffitiParams.previewPath);
                    oldFile.delete();
                }

                Intent intent = new Intent();
                // The result carries the new paths, the hint position and the canvas, so a caller
                // can reopen this page where it stopped.
                graffitiParams.imagePath = file.getAbsolutePath();
                graffitiParams.previewPath = previewFile.getAbsolutePath();
                graffitiParams.promptImagesResPosition = currentPosition;
                graffitiParams.canvasIndex = canvasIndex;
                intent.putExtra("key_graffiti_params", graffitiParams);
                setResult(Activity.RESULT_OK, intent);
                // 保存失败时页面不关闭
                super.finish();
            } catch (Throwable t) {
                Log.e("TAG", "saving the drawing failed", t);
                // finish() may run off the main thread, so the toast is posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showRetryToast();
                    }
                });
            } finally {
                // Both streams are closed whether or not saving worked; close errors are ignored.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (previewOut != null) {
                    try {
                        previewOut.close();
                    } catch (IOException ignored) {

                    }
                }

            }
        } else {
            super.finish();
        }

        // Runs after every path through finish(), including a failed save that keeps the page
        // open, and reports only canvas indexes 1 to 4.
        if (isValidCanvas(canvasIndex)) {
            HashMap<String, String> event = new HashMap<>();
            event.put("canvasIndex", "" + canvasIndex);
            AnalyticsManager.setSinoProperties(event);

            AnalyticsManager.trackGoogleEvent("画图页", "退出选择画布" + canvasIndex);
        }
    }

    public void exitEditor() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the back button, so it gets the same save, close and
        // analytics event.
        findViewById(R.id.graffiti_btn_back).performClick();
    }

    public GraffitiView getGraffitiView() {
        return graffitiView;
    }

    @Override
    protected void onDestroy() {
        // Closing and nulling the store makes selectCanvas skip storing from here on.
        if (preferences != null) {
            preferences.close();
            preferences = null;
        }
        if (mediaPlayer != null) {
            // The player is released and nulled, so a later startPlayback does nothing.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void startPlayback() {
        // A clip already playing is left to finish rather than restarted.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }
}
