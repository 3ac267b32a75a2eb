/*
 * Tests saved pictures. Drawings come back from the drawing screen as results, land in category 0
 * of the main screen, and can be previewed, reopened, shared, deleted one at a time or by
 * selection, and replaced by id. save takes the GraffitiParams from the started request, points it
 * at two fresh PNG files and returns it as RESULT_OK. The main screen therefore handles the result
 * just like a save from the drawing screen. Positions in the category and grid lists are reached
 * through tap, grid and rv.
 */
package cn.zalrabex.draw;

import static cn.zalrabex.draw.MainScreenTest.grid;
import static cn.zalrabex.draw.MainScreenTest.rv;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.hzw.graffiti.GraffitiParams;
import cn.zalrabex.draw.data.MainContentRootData;
import cn.zalrabex.draw.data.PictureSourceManager;
import cn.zalrabex.draw.ui.dialog.image.PromptImageDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SavedPicturesTest extends AppTestBase {

    private static final int CAT = R.id.main_category_rv, GRID = R.id.main_content_rv;

    /** Opens picture 0 of category 1 and hands back what DrawActivity returns after a save: two PNG files. */
    private static GraffitiParams save(MainActivity main, long id, String name) throws Exception {
        tap(main, CAT, 1);
        tap(main, GRID, 0);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        GraffitiParams p = (GraffitiParams) request.getSerializableExtra("key_graffiti_params");
        p.id = id;
        p.imagePath = png(main, name);
        p.previewPath = png(main, name + "_preview");
        // The sleep keeps two saves in a row from sharing a millisecond.
        Thread.sleep(2);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("key_graffiti_params", p));
        return p;
    }

    private static String png(Activity a, String name) throws Exception {
        File f = new File(a.getFilesDir(), name + ".png");
        // An 8×8 RGB image is enough for a valid PNG, written with javax.imageio because the test
        // runs on the JVM.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // idleUntil is called with a condition that holds at once, only to let queued work run
        // after the click.
        idleUntil(() -> true);
    }

    /**
     * With dontAskAgain set, the dialog's check box is ticked before confirming; the test then
     * expects later deletes to skip the prompt.
     */
    private static void confirm(boolean dontAskAgain) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        if (dontAskAgain) {
            checkBox(d.getWindow().getDecorView()).performClick();
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    /**
     * Depth-first search that returns the first CheckBox in the tree, or null if there is none.
     */
    private static CheckBox checkBox(View v) {
        if (v instanceof CheckBox) {
            return (CheckBox) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CheckBox c = checkBox(((ViewGroup) v).getChildAt(i));
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /**
     * A picture counts as deleted only when both its image file and its preview file are gone.
     */
    private static boolean gone(GraffitiParams p) {
        return !new File(p.imagePath).exists() && !new File(p.previewPath).exists();
    }

    // Saved pictures: preview with reopen and delete; long press selects, taps toggle, share, delete, cancel.
    @Test
    public void previewReopenDeleteSelectShareCancel() throws Exception {
        MainActivity main = startMain();
        // The grid lists saves newest first, so position 0 is c, 1 is b and 2 is a, as the checks
        // below rely on.
        GraffitiParams a = save(main, 0, "a"), b = save(main, 0, "b"), c = save(main, 0, "c");
        tap(main, CAT, 0);
        assertEquals(3, grid(main).getItemCount());

        // Outside selection mode, a tap opens the preview dialog. Confirm reopens the drawing with
        // that entry's id, image path and prompt images.
        tap(main, GRID, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptImageDialog);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_prompt_image_confirm);
        GraffitiParams reopened = (GraffitiParams) shadowOf(main).getNextStartedActivityForResult().intent
                .getSerializableExtra("key_graffiti_params");
        assertEquals(grid(main).getItem(0).getID(), reopened.id);
        assertTrue(reopened.imagePath.endsWith(c.imagePath));
        assertArrayEquals(c.promptImagesRes, reopened.promptImagesRes);

        View menu = main.findViewById(R.id.main_menu_frame_view);
        // A long press shows the menu and selects position 0, and tapping 0 again deselects it.
        // Delete with nothing selected asks nothing.
        item(rv(main, GRID), 0).performLongClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(main, GRID, 0);
        main.findViewById(R.id.main_menu_delete_frame_view).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only b is selected now, so the chooser's inner intent carries just b's preview.
        tap(main, GRID, 1);
        main.findViewById(R.id.main_menu_share_frame_view).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(List.of(Uri.fromFile(new File(b.previewPath))), streams);
        main.findViewById(R.id.main_menu_cancel_frame_view).performClick();
        assertEquals(View.GONE, menu.getVisibility());

        // Position 2 is a. Deleting it from the preview with the box ticked removes a's files and
        // leaves two entries.
        tap(main, GRID, 2);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_prompt_image_delete);
        confirm(true);
        assertEquals(2, grid(main).getItemCount());
        assertTrue(gone(a) && !gone(b) && !gone(c));

        // The long press selects b. Because of the earlier tick, delete removes b without a new
        // alert.
        item(rv(main, GRID), 1).performLongClick();
        Dialog asked = ShadowAlertDialog.getLatestAlertDialog();
        main.findViewById(R.id.main_menu_delete_frame_view).performClick();
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, grid(main).getItemCount());
        assertTrue(gone(b) && !gone(c));
    }

    // Saving a reopened picture replaces it by id (moved first); saved pictures survive a restart.
    @Test
    public void resaveReplacesByIdAndPicturesSurviveRestart() throws Exception {
        MainActivity main = startMain();
        save(main, 0, "a");
        save(main, 0, "b");
        // Category "" is listed newest first, so index 1 is a once b has been saved.
        long idA = PictureSourceManager.getInstance().getContents("").get(1).getID();
        // Saving with a's id replaces a, and after the restart the replacement is first in the
        // list.
        GraffitiParams a2 = save(main, idA, "a2");
        main.finish();

        newProcess();
        MainActivity again = startMain();
        tap(again, CAT, 0);
        assertEquals(2, grid(again).getItemCount());
        MainContentRootData first = grid(again).getItem(0);
        assertEquals(idA, first.getID());
        // The preview path, APK file and prompt images all come from the replacing save.
        assertTrue(first.getImagePathPreivew().endsWith(a2.previewPath));
        assertEquals(a2.apkFilePath, first.getApkFile());
        assertArrayEquals(a2.promptImagesRes, first.getPromptImagesRes());
        // The other entry is b, which keeps its own id.
        assertNotEquals(idA, grid(again).getItem(1).getID());
    }
}
