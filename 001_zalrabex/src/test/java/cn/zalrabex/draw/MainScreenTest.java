/*
 * Checks the main screen's category list, locked pictures, first-run prompt and the refresh of
 * picture packs. Helpers fetch the content grid, its adapter and an item's lock view. opened()
 * pops the next started activity, so each tap is checked for what it launched. The pack test
 * arranges files in the external cache and ReplacementServer's listed digests, then starts main a
 * second time. It waits for the download executor to drain, so every pack's outcome is settled
 * before the checks.
 */
package cn.zalrabex.draw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import cn.zalrabex.baseframe.frame.TaskExecutors;
import cn.zalrabex.baseframe.ui.view.GeneralRecyclerView;
import cn.zalrabex.draw.data.MainCategoryRootData;
import cn.zalrabex.draw.data.PictureSourceManager;
import cn.zalrabex.draw.ui.activity.DrawActivity;
import cn.zalrabex.draw.ui.adapter.MainContentRecyclerViewAdapter;
import cn.zalrabex.stubserver.ReplacementServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.xutils.common.task.PriorityExecutor;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    static GeneralRecyclerView rv(Activity a, int id) {
        return a.findViewById(id);
    }

    static MainContentRecyclerViewAdapter grid(Activity a) {
        return (MainContentRecyclerViewAdapter) rv(a, R.id.main_content_rv).getAdapter();
    }

    /**
     * The lock view of the content grid item at pos.
     */
    static View lock(Activity a, int pos) {
        return item(rv(a, R.id.main_content_rv), pos).findViewById(R.id.item_main_content_lock_view);
    }

    /**
     * Popping the launch means later checks see only launches made after it.
     */
    private static String opened(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    // A category tap swaps the grid; categories 2..last-1 are locked (top layer), the last shows its title.
    @Test
    public void categorySwitchAndLocks() {
        MainActivity main = startMain();
        // Drops launches made during startup so opened() sees only the taps below.
        shadowOf(main).clearNextStartedActivities();
        View top = main.findViewById(R.id.main_content_top_layer_frame_rl);
        GridLayoutManager layout = (GridLayoutManager) rv(main, R.id.main_content_rv).getLayoutManager();
        int last = rv(main, R.id.main_category_rv).getAdapter().getItemCount() - 1;

        tap(main, R.id.main_category_rv, 1);
        // Category 1's second item comes from the draw_animal pack and is unlocked, so tapping it
        // opens DrawActivity.
        assertTrue(grid(main).getItem(1).getApkFile().endsWith("draw_animal.apk"));
        assertEquals(View.GONE, lock(main, 1).getVisibility());
        tap(main, R.id.main_content_rv, 1);
        assertEquals(DrawActivity.class.getName(), opened(main));

        tap(main, R.id.main_category_rv, 2);
        assertTrue(grid(main).getItem(1).getApkFile().endsWith("draw_vehicle.apk"));
        // In category 2 the first item is free and the second locked; tapping the locked one shows
        // the top layer and starts nothing, and a tap on the layer hides it.
        assertEquals(View.GONE, lock(main, 0).getVisibility());
        assertEquals(View.VISIBLE, lock(main, 1).getVisibility());
        tap(main, R.id.main_content_rv, 1);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertNull(opened(main));
        top.performClick();
        assertEquals(View.GONE, top.getVisibility());
        tap(main, R.id.main_content_rv, 0);
        assertEquals(DrawActivity.class.getName(), opened(main));
        // Picture categories use three columns; the last category uses two, has no locks, and its
        // item shows a toast without opening anything or the top layer.
        assertEquals(3, layout.getSpanCount());

        tap(main, R.id.main_category_rv, last);
        assertEquals(2, layout.getSpanCount());
        assertEquals(View.GONE, lock(main, 1).getVisibility());
        tap(main, R.id.main_content_rv, 1);
        assertEquals("More", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, top.getVisibility());
        assertNull(opened(main));
    }

    // The first-run prompt shows on the first start, a tap hides it, and it stays hidden after a restart.
    @Test
    public void firstRunPromptShownOnce() {
        MainActivity main = startMain();
        View prompt = main.findViewById(R.id.main_prompt_msg_frame);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        main.finish();
        // After finish and a new start the prompt stays hidden, so the first tap is stored.
        assertEquals(View.GONE, startMain().findViewById(R.id.main_prompt_msg_frame).getVisibility());
    }

    // A pack whose file differs from the listed md5 is downloaded over http, replaces the installed file, and the
    // grid reloads; a pack whose download fails, or does not have the listed md5, keeps its installed file and pictures;
    // a category whose pack can't be read is left blank.
    @Test
    public void changedPackIsDownloadedAndGridReloads() throws Exception {
        MainActivity main = startMain();
        File apk = new File(main.getExternalCacheDir(), "cn.zalrabex.draw_animal.apk");
        File data = new File(apk.getParent(), "cn.zalrabex.draw_animal.data");
        File tree = new File(apk.getParent(), "cn.zalrabex.draw_tree.apk");
        File fruit = new File(apk.getParent(), "cn.zalrabex.draw_fruit.apk");
        // Waits for the first start's pack work to leave the animal apk present with no .data file
        // beside it; the wait's result isn't asserted.
        idleUntil(() -> apk.exists() && !data.exists());
        tap(main, R.id.main_category_rv, 1);
        // Kept so a reload can be detected by identity.
        Object before = grid(main).getItem(0);
        // Overwrites the animal pack with the vehicle pack so its md5 no longer matches the listed
        // one; mtime 0 on it and on fruit lets a replacement show as a later mtime.
        Files.copy(new File(apk.getParent(), "cn.zalrabex.draw_vehicle.apk").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertTrue(apk.setLastModified(0) && fruit.setLastModified(0));
        // Both packs get a listed digest their installed files lack; tree's download is made to
        // fail, while fruit's download doesn't have that digest either.
        ReplacementServer.setPackMd5("cn.zalrabex.draw_fruit", "0123456789abcdef0123456789abcdef");
        ReplacementServer.setPackMd5("cn.zalrabex.draw_tree", "0123456789abcdef0123456789abcdef");
        ReplacementServer.failPackDownload("cn.zalrabex.draw_tree");

        startMain();
        assertTrue(idleUntil(() -> grid(main).getItem(0) != before));
        // The animal file was rewritten and no .data file remains.
        assertTrue(apk.lastModified() > 0);
        assertFalse(data.exists());
        assertTrue(grid(main).getItemCount() > 1);
        settle();
        // The failed tree download leaves the installed tree pack and its pictures in category 6.
        assertTrue(tree.exists());
        tap(main, R.id.main_category_rv, 6);
        assertTrue(grid(main).getItem(1).getApkFile().endsWith("draw_tree.apk"));
        // An active count of 0 means fruit's download and check have finished.
        idleUntil(() -> ((PriorityExecutor) TaskExecutors.DOWNLOAD_EXECUTOR).getThreadPoolExecutor().getActiveCount() == 0);
        settle();
        // fruit keeps mtime 0 and has no .data beside it, so the mismatched download didn't
        // replace it.
        assertEquals(0, fruit.lastModified());
        assertFalse(new File(apk.getParent(), "cn.zalrabex.draw_fruit.data").exists());

        // Category 1 now points at an empty temp file that can't be read; notifyItemChanged
        // rebinds the row, which then renders INVISIBLE.
        PictureSourceManager.getInstance().getCategories(main, false).set(1, new MainCategoryRootData(File.createTempFile("category", ".apk")));
        rv(main, R.id.main_category_rv).getAdapter().notifyItemChanged(1);
        assertEquals(View.INVISIBLE, item(rv(main, R.id.main_category_rv), 1).getVisibility());
    }
}
