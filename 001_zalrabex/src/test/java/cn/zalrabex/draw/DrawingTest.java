/*
 * Drives the drawing screen end to end: picks a picture on the main screen, builds DrawActivity
 * from the intent main started, and checks paging of prompt images, the prompt overlay, strokes,
 * undo/redo, the eraser, the clear confirmation, canvas choice, saving and reopening. The fields
 * main, started and params are shared state set by pick(). Later steps reuse started.intent and
 * params to reopen or alter the same picture, so pick() must run before any helper that reads
 * them. Pixel checks render a view into an ARGB bitmap and look for exact black. Strokes and
 * pinches are MotionEvents built here and dispatched straight to the view.
 */
package cn.zalrabex.draw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.hzw.graffiti.GraffitiParams;
import cn.hzw.graffiti.util.ImageUtils;
import cn.hzw.graffiti.widget.GraffitiView;
import cn.zalrabex.baseframe.storage.PreferenceStore;
import cn.zalrabex.baseframe.ui.view.GeneralRecyclerView;
import cn.zalrabex.baseframe.util.ApkResources;
import cn.zalrabex.draw.core.FlipLayout;
import cn.zalrabex.draw.ui.activity.DrawActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Native graphics are needed because inked() and sameAs() compare real rendered pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest extends AppTestBase {

    /**
     * Reused by pick() within a test, so a later pick starts from the same main screen.
     */
    private MainActivity main;
    /**
     * The last draw request main started; its intent is reopened, rewritten and handed back
     * through receiveResult.
     */
    private IntentForResult started;
    /**
     * Read from that intent; shows() relies on its pack path and prompt image ids.
     */
    private GraffitiParams params;
    /**
     * The player created for the page sound, captured by ShadowMediaPlayer's create listener.
     */
    private MediaPlayer player;

    // Drawing: open from a category, page, prompt, stroke, undo/redo, eraser, clear, canvas, save, reopen.
    @Test
    public void drawSaveAndReopen() throws Exception {
        // Registers the raw sound with a 300 ms duration and no preparation delay, so
        // ShadowMediaPlayer can prepare and play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://cn.zalrabex.draw/" + R.raw.pre_next_music),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = mp);
        DrawActivity draw = pick();
        // main starts the drawing screen for result with code 100; receiveResult later returns
        // started.intent so the result matches that request.
        assertEquals(100, started.requestCode);
        int pages = params.promptImagesRes.length;
        assertTrue(shows(draw, 0));
        assertEquals("1/" + pages, page(draw));
        // Next page plays the sound and moves the prompt image and the counter together.
        click(draw, R.id.graffiti_btn_right_tip);
        assertTrue(player.isPlaying());
        assertTrue(shows(draw, 1));
        assertEquals("2/" + pages, page(draw));
        click(draw, R.id.graffiti_btn_left_tip);
        assertTrue(shows(draw, 0));
        assertEquals("1/" + pages, page(draw));
        // Leaves the screen on page 2, which the reopen further down expects to see restored.
        click(draw, R.id.graffiti_btn_right_tip);

        GraffitiView view = draw.getGraffitiView();
        // Snapshot with the prompt hidden; toggling the prompt on must change the pixels and
        // toggling it off must restore them exactly.
        Bitmap bare = render(view);
        click(draw, R.id.graffiti_btn_prompt);
        assertFalse(render(view).sameAs(bare));
        // A pinch while the prompt is shown must leave the seek bar at 50.
        pinch(view, 100, 175);
        assertEquals(50, ((SeekBar) draw.findViewById(R.id.graffiti_btn_seek_bar)).getProgress());
        click(draw, R.id.graffiti_btn_prompt);
        assertTrue(render(view).sameAs(bare));

        int w = view.getWidth(), h = view.getHeight();
        // Stroke across the middle half of the view: the centre is inked, cancel (undo) removes it
        // and resume (redo) brings it back.
        stroke(view, w / 4, h / 2, w * 3 / 4);
        assertTrue(inked(view, w / 2, h / 2));
        click(draw, R.id.graffiti_btn_cancel);
        assertFalse(inked(view, w / 2, h / 2));
        click(draw, R.id.graffiti_btn_resume);
        assertTrue(inked(view, w / 2, h / 2));
        // The eraser crosses only the middle third, so the centre clears while the first stroke's
        // part just past its left end (w/4 + 2) stays black.
        click(draw, R.id.graffiti_btn_pen_eraser);
        stroke(view, w / 3, h / 2, w * 2 / 3);
        assertFalse(inked(view, w / 2, h / 2));
        assertTrue(inked(view, w / 4 + 2, h / 2));
        click(draw, R.id.graffiti_btn_pen_hand);

        // Clear asks first; ticking the dialog's checkbox before confirming makes later clears
        // skip the dialog, so the next clear leaves the same dialog as the latest yet still wipes
        // the stroke.
        click(draw, R.id.graffiti_btn_clear);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) shadowOf(dialog).getView()).setChecked(true);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(inked(view, w / 4 + 2, h / 2));
        stroke(view, w / 4, h / 2, w * 3 / 4);
        click(draw, R.id.graffiti_btn_clear);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(inked(view, w / 2, h / 2));

        // canvas() reports which of the four buttons carries a bitmap background; picking canvas 3
        // also hides the picker.
        click(draw, R.id.graffiti_btn_canvas);
        click(draw, R.id.graffiti_canvas_3);
        assertEquals(View.GONE, draw.findViewById(R.id.graffiti_canvas_group).getVisibility());
        assertEquals(3, canvas(draw));
        stroke(view, w / 4, h / 2, w * 3 / 4);
        // Finish saves, then back leaves with RESULT_OK and a result intent carrying the saved
        // GraffitiParams.
        click(draw, R.id.graffiti_btn_finish);
        Intent result = leave(draw);
        assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
        assertEquals(draw.getString(R.string.draw_save_success), ShadowToast.getTextOfLatestToast());
        GraffitiParams saved = (GraffitiParams) result.getSerializableExtra("key_graffiti_params");
        Bitmap png = ImageUtils.loadBitmap(saved.imagePath);
        // The saved image keeps the stroke black on a transparent background (a point a quarter
        // down was never drawn); the preview has the view's size and shows the stroke too.
        assertEquals(Color.BLACK, png.getPixel(w / 2, h / 2));
        assertEquals(Color.TRANSPARENT, png.getPixel(w / 2, h / 4));
        Bitmap preview = ImageUtils.loadBitmap(saved.previewPath);
        assertEquals(w + "x" + h, preview.getWidth() + "x" + preview.getHeight());
        assertEquals(Color.BLACK, preview.getPixel(w / 2, h / 2));
        // Reopening the unchanged request intent shows canvas 3, so the choice is remembered
        // outside the intent.
        assertEquals(3, canvas(open(started.intent)));

        // Returning the result to main adds one picture to category 0, which pictures() counts.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(1, pictures());
        // Tapping the saved picture asks for confirmation; confirming starts a new request that
        // restores page 2, canvas 3 and the stroke.
        tap(main, R.id.main_content_rv, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_image_confirm).performClick();
        draw = open((started = shadowOf(main).getNextStartedActivityForResult()).intent);
        assertEquals("2/" + pages, page(draw));
        assertEquals(3, canvas(draw));
        assertTrue(inked(draw.getGraffitiView(), w / 2, h / 2));
        click(draw, R.id.graffiti_btn_prompt);
        assertTrue(draw.getGraffitiView().isPromptShown());
        stroke(draw.getGraffitiView(), w / 4, h / 4, w * 3 / 4);
        click(draw, R.id.graffiti_btn_clear);
        // The clear dialog is still skipped after reopening.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        File storage = Environment.getExternalStorageDirectory();
        // External storage set to a plain file makes saving on back fail: the retry toast shows,
        // the screen stays open and the earlier image and preview remain.
        ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("full", null).toPath());
        String retry = draw.getString(R.string.retry);
        click(draw, R.id.graffiti_btn_back);
        assertTrue(idleUntil(() -> retry.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(draw.isFinishing());
        assertTrue(new File(saved.imagePath).exists() && new File(saved.previewPath).exists());
        // With storage restored, leaving succeeds and the earlier image and preview files are
        // gone.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        leave(draw);
        assertFalse(new File(saved.imagePath).exists() || new File(saved.previewPath).exists());
    }

    // GraffitiActivity's page bounds: previous on the first page and next on the last stay put; a counter made in code flips too.
    @Test
    public void pagingStopsAtBothEnds() throws Exception {
        DrawActivity draw = pick();
        int pages = params.promptImagesRes.length;
        // Previous on page 1 has no effect, so one next lands on page 2.
        click(draw, R.id.graffiti_btn_left_tip);
        click(draw, R.id.graffiti_btn_right_tip);
        assertEquals("2/" + pages, page(draw));
        // From page 2, pages more clicks would pass the end; with 5 pages the counter would reach
        // 7 but stops at 5/5.
        for (int i = 0; i < pages; i++) {
            click(draw, R.id.graffiti_btn_right_tip);
        }
        assertEquals(pages + "/" + pages, page(draw));
        assertTrue(shows(draw, pages - 1));
        click(draw, R.id.graffiti_btn_left_tip);
        assertEquals(pages - 1 + "/" + pages, page(draw));
        // No assertion follows: these calls pass as long as neither FlipLayout constructor nor the
        // methods throw.
        new FlipLayout(draw).addFlip(2, false);
        new FlipLayout(draw, null, 0).setBottomText(1);
    }

    // Canvas index: a stored index outside 1..4 opens canvas 2; a saved picture's own canvas wins over the stored one.
    @Test
    public void canvasFallsBackAndSavedCanvasWins() throws Exception {
        main = startMain();
        // Stored before pick() so the drawing screen reads it when it opens.
        new PreferenceStore().putInt("GraffitiBGIndex", 5);
        assertEquals(2, canvas(pick()));
        // The picture's own params carry canvasIndex 4, which wins over the stored out-of-range
        // index.
        params.canvasIndex = 4;
        started.intent.putExtra("key_graffiti_params", params);
        assertEquals(4, canvas(open(started.intent)));
    }

    // Clear prompt: an untouched canvas is not asked about; cancel keeps the drawing; confirm unchecked asks again.
    @Test
    public void clearAsksUntilToldNotTo() throws Exception {
        DrawActivity draw = pick();
        GraffitiView view = draw.getGraffitiView();
        int w = view.getWidth(), h = view.getHeight();
        // Taken before any clear; a clear that leaves it as the latest dialog shows no dialog was
        // shown (both may be null).
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(draw, R.id.graffiti_btn_clear);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        stroke(view, w / 4, h / 2, w * 3 / 4);
        click(draw, R.id.graffiti_btn_clear);
        // Cancel keeps the stroke.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(inked(view, w / 2, h / 2));
        click(draw, R.id.graffiti_btn_clear);
        // Confirming with the checkbox unchecked wipes the stroke but keeps asking: the next clear
        // after a new stroke shows a different dialog.
        press(dialog = ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(inked(view, w / 2, h / 2));
        stroke(view, w / 4, h / 2, w * 3 / 4);
        click(draw, R.id.graffiti_btn_clear);
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    // Leaving untouched: the screen closes at once without a result, and no picture is saved; so does a pack that can't be read.
    @Test
    public void leavingUntouchedSavesNothing() throws Exception {
        DrawActivity draw = pick();
        // Back on an untouched screen finishes at once with RESULT_CANCELED.
        click(draw, R.id.graffiti_btn_back);
        assertTrue(draw.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(draw).getResultCode());
        // Passing the cancel back to main adds no picture.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, shadowOf(draw).getResultIntent());
        assertEquals(0, pictures());
        // An empty temp file can't be read as a pack, so the screen is already finishing after
        // setup.
        params.apkFilePath = File.createTempFile("pack", ".apk").getPath();
        assertTrue(open(started.intent.putExtra("key_graffiti_params", params)).isFinishing());
    }

    /**
     * Starts main only when absent, taps category 1 and its first picture, records the started
     * request and its params, then builds the drawing screen from that intent.
     */
    private DrawActivity pick() {
        main = main != null ? main : startMain();
        tap(main, R.id.main_category_rv, 1);
        tap(main, R.id.main_content_rv, 0);
        started = shadowOf(main).getNextStartedActivityForResult();
        params = (GraffitiParams) started.intent.getSerializableExtra("key_graffiti_params");
        return open(started.intent);
    }

    /**
     * Counts the grid items of category 0, where saved pictures appear; it leaves main on that
     * category.
     */
    private int pictures() {
        tap(main, R.id.main_category_rv, 0);
        return ((GeneralRecyclerView) main.findViewById(R.id.main_content_rv)).getAdapter().getItemCount();
    }

    /**
     * Builds the activity through its full lifecycle, then runs 100 ms of main-looper time so
     * posted work can run before checks.
     */
    private static DrawActivity open(Intent intent) {
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return draw;
    }

    /**
     * Clicks the button and drains the main looper so the click's effects are visible.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Back, then wait until the screen finishes; the extra idle runs work posted after finishing
     * before the result intent is read.
     */
    private static Intent leave(DrawActivity draw) {
        click(draw, R.id.graffiti_btn_back);
        assertTrue(idleUntil(draw::isFinishing));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(draw).getResultIntent();
    }

    /**
     * Opens the pack at params.apkFilePath and compares the prompt icon's bitmap with that page's
     * prompt image pixel by pixel; params must come from pick().
     */
    private boolean shows(Activity a, int page) throws Exception {
        ApkResources pack = ApkResources.create(a.getResources(), ApkResources.createAssetManager(new File(params.apkFilePath)));
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.graffiti_prompt_tip_icon)).getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) pack.getDrawable(params.promptImagesRes[page])).getBitmap());
    }

    /**
     * Advances the main looper twenty times by 400 ms (8 s in all), rendering the left button each
     * round, then joins the second child text of each button as current/total.
     */
    private static String page(Activity a) {
        ViewGroup left = a.findViewById(R.id.graffiti_btn_left_tip), right = a.findViewById(R.id.graffiti_btn_right_tip);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            render(left);
        }
        return ((TextView) left.getChildAt(1)).getText() + "/" + ((TextView) right.getChildAt(1)).getText();
    }

    /**
     * Returns 1..4 for the one canvas button with a bitmap background, 0 if none; a second such
     * button fails assertEquals(0, chosen).
     */
    private static int canvas(Activity a) {
        int chosen = 0;
        int[] ids = {R.id.graffiti_canvas_1, R.id.graffiti_canvas_2, R.id.graffiti_canvas_3, R.id.graffiti_canvas_4};
        for (int i = 0; i < 4; i++) {
            if (a.findViewById(ids[i]).getBackground() instanceof BitmapDrawable) {
                assertEquals(0, chosen);
                chosen = i + 1;
            }
        }
        return chosen;
    }

    /**
     * Draws the view at its current size into a new bitmap; createBitmap throws if the view has
     * zero width or height.
     */
    private static Bitmap render(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Only exact opaque black counts, so anti-aliased or coloured pixels read as not inked.
     */
    private static boolean inked(View v, int x, int y) {
        return render(v).getPixel(x, y) == Color.BLACK;
    }

    /**
     * One two-pointer ACTION_MOVE per span: finger 0 stays at (0,0) and finger 1 sits span px
     * along x, so the fingers are span px apart; no down events are sent.
     */
    private static void pinch(View v, int... spans) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        for (int span : spans) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[1].x = span;
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /**
     * Down at x0, moves every 10 px while x <= x1, then up at x1, all at one timestamp; x0=100,
     * x1=125 moves at 100, 110, 120 and lifts at 125.
     */
    private static void stroke(View v, int x0, int y, int x1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int x = x0; x <= x1; x += 10) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
    }
}
