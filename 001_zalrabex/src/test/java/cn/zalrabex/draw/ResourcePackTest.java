/*
 * Checks the resource pack APKs in target/assets. The first test confirms that each pack's
 * compiled R class agrees with the pack's own resource table. The second confirms the app installs
 * the packs at start and reads them as categories. The first test loads each APK's resources
 * through ApkResources and its code through a DexClassLoader. It collects every mismatch before
 * asserting, so one failure lists all of them.
 */
package cn.zalrabex.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import cn.zalrabex.baseframe.util.ApkResources;
import cn.zalrabex.draw.data.MainCategoryRootData;
import cn.zalrabex.draw.data.PictureSourceManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ResourcePackTest extends AppTestBase {

    // Every field of each pack APK's compiled R names the resource with that id in the APK's resource table
    @Test
    public void packIdsEqualTheirR() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Resources host = app.getResources();
        File[] apks = new File("target/assets").listFiles((dir, name) -> name.endsWith(".apk"));
        // If the folder is missing, listFiles returns null and this line throws.
        assertEquals(11, apks.length);
        StringBuilder wrong = new StringBuilder();
        int fields = 0;
        for (File apk : apks) {
            // The APK's own asset manager is combined with the host's metrics and configuration.
            Resources res = new Resources(ApkResources.createAssetManager(apk), host.getDisplayMetrics(), host.getConfiguration());
            ClassLoader cl = new DexClassLoader(apk.getPath(), app.getCacheDir().getPath(), null, app.getClassLoader());
            for (Class<?> type : cl.loadClass("cn.zalrabex.tool.resource.R").getDeclaredClasses()) {
                for (Field f : type.getDeclaredFields()) {
                    fields++;
                    String named;
                    try {
                        // An id missing from the table becomes none, which never matches a
                        // type/name pair and so is reported.
                        named = res.getResourceTypeName(f.getInt(null)) + "/" + res.getResourceEntryName(f.getInt(null));
                    } catch (Resources.NotFoundException e) {
                        named = "none";
                    }
                    // The expected name is the nested R class, such as drawable, followed by the
                    // field name.
                    if (!named.equals(type.getSimpleName() + "/" + f.getName())) {
                        wrong.append(apk.getName()).append(' ').append(f).append(" -> ").append(named).append('\n');
                    }
                }
            }
        }
        // Without this count, a run that checked no fields would pass with an empty report.
        assertTrue(fields > 1000);
        assertEquals("", wrong.toString());
    }

    // The packs are installed from the assets at start beside 005, whose categories put saved pictures first, "more" last
    @Test
    public void packsInstalledAtStartAndCategoriesRead() {
        Context app = RuntimeEnvironment.getApplication();
        // Eleven categories: saved pictures at 0 with empty content, then ten packs, the last of
        // which holds _more.
        List<MainCategoryRootData> categories = PictureSourceManager.getInstance().getCategories(app, true);
        assertEquals(11, categories.size());
        assertEquals("", categories.get(0).getContent());
        assertTrue(categories.get(10).getContent().contains("_more"));
        for (MainCategoryRootData category : categories.subList(1, 11)) {
            // Each pack category's APK must sit in the same folder as category 0's APK.
            assertTrue(category.getContent(), new File(categories.get(0).getApkFile().getParent(), category.getContent() + ".apk").isFile());
        }
    }
}
