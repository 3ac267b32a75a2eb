/*
 * Holds one category's display data: the package file it was read from, normal and selected image
 * resource ids, title, description text and grid span count. Only the file is fixed at
 * construction. PictureSourceManager.getCategories fills the rest through the setters, taking each
 * value from a separate array at the same index.
 */
package cn.zalrabex.draw.data;

import java.io.File;

public class MainCategoryRootData {
    private File apkFile;
    private int imageRes;
    private int imageSelectedRes;
    private String title;
    private String content;
    private int spanCount;

    public MainCategoryRootData(File apkFile) {
        this.apkFile = apkFile;
    }

    public File getApkFile() {
        return apkFile;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getImageSelectedRes() {
        return imageSelectedRes;
    }

    public void setImageSelectedRes(int imageSelectedRes) {
        this.imageSelectedRes = imageSelectedRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
