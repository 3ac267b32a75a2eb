package cn.zalrabex.draw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import cn.zalrabex.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void mainScreen() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
        RecyclerView cat = a.findViewById(R.id.main_category_rv);
        RecyclerView content = a.findViewById(R.id.main_content_rv);
        System.out.println("categories " + cat.getAdapter().getItemCount() + " content " + content.getAdapter().getItemCount());
        assertTrue(cat.getAdapter().getItemCount() > 0);
    }
}
