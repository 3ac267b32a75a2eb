/*
 * Supplies drawing content from two sources: user items saved as one JSON array in the
 * "PictureSourceManager" preference store, and template entries read from resource package files
 * under ToolsResourceManager.cacheDir. A package is opened by building resources from an asset
 * manager over its file and loading its R$array class with a DexClassLoader. The names of that
 * class's fields choose which array resources are read, and readIntArrayResource turns each array
 * into resource ids. The single instance loads the saved list when it is built; addContent and
 * deleteImageFiles write the list back. The category list is kept after the first read unless a
 * forced reload is requested.
 */
package cn.zalrabex.draw.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.zalrabex.baseframe.storage.PreferenceStore;
import cn.zalrabex.baseframe.util.ApkResources;
import cn.zalrabex.draw.R;
import cn.zalrabex.draw.bs.App;

import com.alibaba.fastjson.JSON;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PictureSourceManager {
    private static PictureSourceManager instance = null;
    private List<MainCategoryRootData> categories;
    private PreferenceStore cache;
    /**
     * Starts as an empty list so that loadFromCache, which only fills an empty list, reads the
     * store on construction.
     */
    private List<MainContentRootData> contents = new ArrayList<MainContentRootData>();


    /**
     * Loading here makes the saved items available from the first getInstance call.
     */
    private PictureSourceManager() {
        cache = new PreferenceStore("PictureSourceManager");
        loadFromCache();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each building one.
     */
    public static PictureSourceManager getInstance() {
        if (instance == null) {
            synchronized (PictureSourceManager.class) {
                if (instance == null) {
                    instance = new PictureSourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes each item's image and preview files from disk and then saves the list. The entries
     * themselves stay in contents, and saveToCache writes whatever contents holds at that point.
     */
    public void deleteImageFiles(List<MainContentRootData> list) {
        for (MainContentRootData rootData : list) {
            String imagePath = rootData.getImagePath();
            if (!TextUtils.isEmpty(imagePath)) {
                if (imagePath.startsWith("file://")) {
                    File file = new File(imagePath.substring("file://".length()));
                    // File.delete returns false instead of throwing when the file is already gone,
                    // so missing files are passed over.
                    file.delete();
                } else {
                    File file = new File(imagePath);
                    file.delete();
                }
            }

            String imagePathPreivew = rootData.getImagePathPreivew();
            if (!TextUtils.isEmpty(imagePathPreivew)) {
                if (imagePathPreivew.startsWith("file://")) {
                    File file = new File(imagePathPreivew.substring("file://".length()));
                    file.delete();
                } else {
                    File file = new File(imagePathPreivew);
                    file.delete();
                }
            }
        }

        saveToCache();
    }

    /**
     * Puts an item at the front of the list and saves. An item with a positive ID replaces the
     * entry with the same ID, so editing item 5 removes the old entry 5 and puts the new object at
     * index 0. An item with ID 0 or less is treated as new and stamped with a time-based ID. Null
     * input changes nothing.
     */
    public void addContent(MainContentRootData contentRootData) {
        if (contentRootData != null) {
            // Guards the insertion below in case contents ends up null.
            if (contents == null) {
                contents = new ArrayList<MainContentRootData>();
            }

            if (contentRootData.getID() > 0) {
                for (int i = 0; i < contents.size(); i++) {
                    MainContentRootData rootData = contents.get(i);
                    if (rootData.getID() == contentRootData.getID()) {
                        // Only the first entry with a matching ID is removed, and break ends the
                        // loop right after the list has shrunk.
                        contents.remove(rootData);
                        break;
                    }
                }
            } else {
                contentRootData.setID(System.currentTimeMillis());
            }
            // Index 0 keeps the newest or most recently edited item first.
            contents.add(0, contentRootData);

            saveToCache();
        }
    }


    /**
     * Saves the whole list as one JSON string under PictureSourceManager_Data. A null or empty
     * list is saved as "", which loadFromCache reads as nothing saved.
     */
    private void saveToCache() {
        cache.remove("PictureSourceManager_Data");
        if (contents == null || contents.isEmpty()) {
            cache.putString("PictureSourceManager_Data", "");
        } else {
            cache.putString("PictureSourceManager_Data", JSON.toJSONString(contents));
        }
    }

    /**
     * Runs only while contents is empty, in practice from the constructor. A parse failure is
     * printed and leaves the empty list in place.
     */
    private void loadFromCache() {
        if (contents.isEmpty()) {
            String value = cache.getString("PictureSourceManager_Data", "");
            if (!TextUtils.isEmpty(value)) {
                try {
                    contents = JSON.parseArray(value, MainContentRootData.class);
                } catch (Exception e) {
                    System.out.println("===" + e);
                }
            }
        }
    }

    /**
     * Reads the older package layout: category_list gives image resource ids and category_titles
     * gives title resource ids at matching positions, and each pair becomes one entry tagged with
     * prompt type, position and package path. Nothing happens unless target is empty. Any
     * exception, such as a missing file or class or a null array, is printed, and target keeps
     * whatever was added before the failure.
     */
    private void loadLegacyContents(List<MainContentRootData> target, String apk, int promptType) {
        if (target.isEmpty()) {
            try {
                int[] contentImages = null;
                int[] titles = null;

                Context application = App.getInstance();
                // The package file is the apk key plus ".apk" inside the directory that
                // ToolsResourceManager downloads into.
                File sourceFile = new File(ToolsResourceManager.cacheDir + apk + ".apk");
                ApkResources resources = ApkResources.create(application.getResources(), ApkResources.createAssetManager(sourceFile));
                // Optimized code goes to a private app directory named after the package file, so
                // each package gets its own directory.
                ClassLoader cl = new DexClassLoader(sourceFile.getAbsolutePath(), application.getDir(apk + ".apk", Context.MODE_PRIVATE).getAbsolutePath(), null, application.getClassLoader());
                // The static int fields of this nested class hold the package's array resource
                // ids.
                Class r = cl.loadClass("cn.zalrabex.tool.resource.R$array");
                for (Field field : r.getDeclaredFields()) {
                    if (field.getName().equals("category_list")) {
                        contentImages = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_titles")) {
                        titles = readIntArrayResource(field, resources);
                    }
                }

                // titles needs at least as many elements as contentImages; a shorter array throws
                // inside the try, and only the entries built before that point stay in target.
                for (int i = 0; i < contentImages.length; i++) {
                    MainContentRootData rootData = new MainContentRootData(promptType, i, contentImages[i], titles[i]);
                    rootData.setApkFile(sourceFile.getAbsolutePath());
                    target.add(rootData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the newer package layout: category_list holds image resource ids, and the optional
     * category_list_0 to category_list_16 hold prompt image arrays for the entry at the same
     * position. The optional category_list_tip gives each entry a prompt position. Runs only when
     * target is empty; any exception is printed and ends loading.
     */
    private void loadContentsFromApk(List<MainContentRootData> target, String apk, int promptType) {
        if (target.isEmpty()) {
            SparseArray<int[]> maps = new SparseArray<>();
            try {
                int[] contentImages = null;
                int[] category_list_tip = null;

                int[] category_list_0 = null;
                int[] category_list_1 = null;
                int[] category_list_2 = null;
                int[] category_list_3 = null;
                int[] category_list_4 = null;
                int[] category_list_5 = null;
                int[] category_list_6 = null;
                int[] category_list_7 = null;
                int[] category_list_8 = null;
                int[] category_list_9 = null;
                int[] category_list_10 = null;
                int[] category_list_11 = null;
                int[] category_list_12 = null;
                int[] category_list_13 = null;
                int[] category_list_14 = null;
                int[] category_list_15 = null;
                int[] category_list_16 = null;


                Context application = App.getInstance();
                File sourceFile = new File(ToolsResourceManager.cacheDir + apk + ".apk");
                ApkResources resources = ApkResources.create(application.getResources(), ApkResources.createAssetManager(sourceFile));
                ClassLoader cl = new DexClassLoader(sourceFile.getAbsolutePath(), application.getDir(apk + ".apk", Context.MODE_PRIVATE).getAbsolutePath(), null, application.getClassLoader());
                Class r = cl.loadClass("cn.zalrabex.tool.resource.R$array");
                for (Field field : r.getDeclaredFields()) {
                    if (field.getName().equals("category_list")) {
                        contentImages = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_tip")) {
                        category_list_tip = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_0")) {
                        category_list_0 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_1")) {
                        category_list_1 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_2")) {
                        category_list_2 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_3")) {
                        category_list_3 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_4")) {
                        category_list_4 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_5")) {
                        category_list_5 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_6")) {
                        category_list_6 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_7")) {
                        category_list_7 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_8")) {
                        category_list_8 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_9")) {
                        category_list_9 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_10")) {
                        category_list_10 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_11")) {
                        category_list_11 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_12")) {
                        category_list_12 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_13")) {
                        category_list_13 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_14")) {
                        category_list_14 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_15")) {
                        category_list_15 = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_list_16")) {
                        category_list_16 = readIntArrayResource(field, resources);
                    }
                }

                // Each prompt array is keyed by the image id at its own index, so category_list_3
                // is attached to whichever entry shows contentImages[3]. Only positions 0 to 16
                // can get prompt arrays. If category_list_N exists but contentImages has N or
                // fewer elements, the lookup throws and no entry is added.
                if (category_list_0 != null) maps.put(contentImages[0], category_list_0);
                if (category_list_1 != null) maps.put(contentImages[1], category_list_1);
                if (category_list_2 != null) maps.put(contentImages[2], category_list_2);
                if (category_list_3 != null) maps.put(contentImages[3], category_list_3);
                if (category_list_4 != null) maps.put(contentImages[4], category_list_4);
                if (category_list_5 != null) maps.put(contentImages[5], category_list_5);
                if (category_list_6 != null) maps.put(contentImages[6], category_list_6);
                if (category_list_7 != null) maps.put(contentImages[7], category_list_7);
                if (category_list_8 != null) maps.put(contentImages[8], category_list_8);
                if (category_list_9 != null) maps.put(contentImages[9], category_list_9);
                if (category_list_10 != null) maps.put(contentImages[10], category_list_10);
                if (category_list_11 != null) maps.put(contentImages[11], category_list_11);
                if (category_list_12 != null) maps.put(contentImages[12], category_list_12);
                if (category_list_13 != null) maps.put(contentImages[13], category_list_13);
                if (category_list_14 != null) maps.put(contentImages[14], category_list_14);
                if (category_list_15 != null) maps.put(contentImages[15], category_list_15);
                if (category_list_16 != null) maps.put(contentImages[16], category_list_16);

                // Positions without a prompt array get null from maps.get. If two positions share
                // the same image id, both get the array that was put last.
                for (int i = 0; i < contentImages.length; i++) {
                    MainContentRootData rootData = new MainContentRootData(promptType, i, contentImages[i], maps.get(contentImages[i]));
                    rootData.setApkFile(sourceFile.getAbsolutePath());
                    // When present, category_list_tip needs an element for every position in
                    // category_list.
                    if(category_list_tip != null){
                        rootData.setPromptImagesResPos(category_list_tip[i]);
                    }

                    target.add(rootData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null or empty key returns the live saved list itself, so a caller's changes to it are what
     * the next save writes. Any other key builds a new list from that package on every call, using
     * the older layout when the key contains "_more"; prompt type is always 0.
     */
    public List<MainContentRootData> getContents(String apk) {
        if (TextUtils.isEmpty(apk)) {
            return contents;
        }

        List<MainContentRootData> target = new ArrayList<MainContentRootData>();
        if (apk.contains("_more")) {
            loadLegacyContents(target, apk, 0);
        } else {
            loadContentsFromApk(target, apk, 0);
        }
        return target;
    }

    /**
     * Reads the category package: titles, descriptions and span counts come straight from string
     * and int arrays, and the two image arrays come through readIntArrayResource. Every array is
     * indexed by title position, so each needs at least as many elements as titles. The result
     * stays in the field, and isForceLoad reads the package again.
     */
    public List<MainCategoryRootData> getCategories(Context context, boolean isForceLoad) {
        if (categories == null || isForceLoad) {
            try {
                File sourceFile = new File(ToolsResourceManager.cacheDir + "cn.zalrabex.draw_category.apk");
                ApkResources resources = ApkResources.create(context.getResources(), ApkResources.createAssetManager(sourceFile));
                ClassLoader cl = new DexClassLoader(sourceFile.getAbsolutePath(), context.getDir("cn.zalrabex.draw_category.apk", Context.MODE_PRIVATE).getAbsolutePath(), null, context.getClassLoader());
                Class r = cl.loadClass("cn.zalrabex.tool.resource.R$array");

                int[] normalImages = null;
                int[] selectImages = null;
                int[] spanCounts = null;
                String[] contents = null;
                String[] titles = null;
                for (Field field : r.getDeclaredFields()) {
                    if (field.getName().equals("category_titles")) {
                        // Field.getInt on a static field ignores its argument, so the class passed
                        // here has no effect; the call only reads the array resource id.
                        titles = resources.getStringArray(field.getInt(R.string.class));
                    } else if (field.getName().equals("category_spancount")) {
                        spanCounts = resources.getIntArray(field.getInt(R.integer.class));
                    } else if (field.getName().equals("category_content")) {
                        contents = resources.getStringArray(field.getInt(R.string.class));
                    } else if (field.getName().equals("category_item_select")) {
                        selectImages = readIntArrayResource(field, resources);
                    } else if (field.getName().equals("category_item_normal")) {
                        normalImages = readIntArrayResource(field, resources);
                    }
                }

                // The field is assigned before the loop fills it, so if an exception stops the
                // loop the partly filled list stays and is returned.
                categories = new ArrayList<MainCategoryRootData>();
                for (int i = 0; i < titles.length; i++) {
                    MainCategoryRootData data = new MainCategoryRootData(sourceFile);
                    data.setContent(contents[i]);
                    data.setImageRes(normalImages[i]);
                    data.setImageSelectedRes(selectImages[i]);
                    data.setSpanCount(spanCounts[i]);
                    data.setTitle(titles[i]);
                    categories.add(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return categories;
    }


    /**
     * Reads an array resource id from a static R$array field, then turns each element into the
     * resource id it refers to, or -1 where an element is not a reference. The length comes from
     * reading the same array as ints. Any failure returns null, which callers treat as an array
     * that is not there.
     */
    private int[] readIntArrayResource(Field field, ApkResources resources) {
        try {
            int[] array = null;
            int resid = field.getInt(R.integer.class);
            TypedArray typedArray = resources.obtainTypedArray(resid);
            int len = resources.getIntArray(resid).length;
            array = new int[len];
            for (int i = 0; i < len; i++) {
                array[i] = typedArray.getResourceId(i, -1);
            }
            // After recycle the TypedArray goes back to the framework and must not be read again,
            // so all ids are copied out first.
            typedArray.recycle();
            return array;
        } catch (Throwable e) {
        }
        return null;
    }

}
