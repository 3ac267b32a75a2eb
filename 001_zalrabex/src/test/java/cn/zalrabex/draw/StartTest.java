/*
 * Reads the category adapter and the grid from the started main screen, selects category 1, and
 * builds its summary from PictureSourceManager's category list. It draws the window's decor view
 * into an ARGB bitmap before any assertion runs. So the printout and the screenshot are still
 * written when a check fails.
 */
package cn.zalrabex.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zalrabex.draw.data.MainCategoryRootData;
import cn.zalrabex.draw.data.PictureSourceManager;
import cn.zalrabex.draw.ui.adapter.MainCategoryRecyclerViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app boots as the launcher starts it, shows its main screen, prints what it shows and writes a
 * screenshot to target/main-screen.png. Run alone by the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void mainScreenShowsCategoriesAndPictures() throws Exception {
        MainActivity main = startMain();
        MainCategoryRecyclerViewAdapter categories = (MainCategoryRecyclerViewAdapter)
                ((RecyclerView) main.findViewById(R.id.main_category_rv)).getAdapter();
        RecyclerView grid = main.findViewById(R.id.main_content_rv);

        // The saved pictures come first, the first content category next.
        tap(main, R.id.main_category_rv, 1);
        settle();

        StringBuilder shown = new StringBuilder("Main screen\n  categories:");
        // Titles come from this list, but the brackets follow the adapter's selection, so both
        // must keep the same order.
        List<MainCategoryRootData> list = PictureSourceManager.getInstance().getCategories(main, false);
        for (int i = 0; i < list.size(); i++) {
            MainCategoryRootData category = list.get(i);
            // Only the selected title is wrapped in brackets; the others just get a leading space.
            shown.append(i == categories.getSelectedPosition() ? " [" : " ").append(category.getTitle())
                    .append(i == categories.getSelectedPosition() ? "]" : "");
        }
        shown.append("\n  pictures in the selected category: ").append(grid.getAdapter().getItemCount());
        System.out.println(shown);

        View root = main.getWindow().getDecorView();
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A relative path, resolved against the working directory of the test run.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png.getAbsolutePath());

        // Eleven categories, with position 1 selected by the tap above.
        assertEquals(11, categories.getItemCount());
        assertEquals(1, categories.getSelectedPosition());
        assertTrue(grid.getAdapter().getItemCount() > 0);
    }
}
