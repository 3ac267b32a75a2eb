/*
 * Immutable value object for one entry of the more-apps list, built once and passed whole through
 * an Intent.
 */
package cn.zalrabex.draw.data;

import java.io.Serializable;
import java.util.List;

/**
 * One app of the "more" list, handed to the details screen as an Intent extra. cross 0 shows its
 * screenshots wide, any other value tall.
 */
public class AppItem implements Serializable {

    private final String id;
    private final int cross;
    private final String bigImg;
    private final String icon;
    private final String appName;
    private final String appDesc;
    /**
     * Stored as given, not copied; for the item to go into an Intent it must be a serializable
     * List, such as ArrayList.
     */
    private final List<String> appImgs;
    private final String downUrl;
    private final String packName;

    public AppItem(String id, int cross, String bigImg, String icon, String appName, String appDesc,
            List<String> appImgs, String downUrl, String packName) {
        this.id = id;
        this.cross = cross;
        this.bigImg = bigImg;
        this.icon = icon;
        this.appName = appName;
        this.appDesc = appDesc;
        // The caller's list is kept, so later changes to it show through getAppImgs.
        this.appImgs = appImgs;
        this.downUrl = downUrl;
        this.packName = packName;
    }

    public String getId() {
        return id;
    }

    public int getCross() {
        return cross;
    }

    public String getBigImg() {
        return bigImg;
    }

    public String getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public List<String> getAppImgs() {
        return appImgs;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getPackName() {
        return packName;
    }
}
