package cn.zalrabex.draw.data;

import android.text.TextUtils;

public class MainContentRootData {
    private String apkFilePath;
    private int imageRes;
    private int titleRes;
    private int resFlag;
    private int promptImagesResPos;
    private String imagePath;
    private String imagePathPreivew;
    private int checkState;
    private int mCanvasBgPosition;
    private int[] promptImagesRes;
    private int promptImagesResPosition;
    private int selectPromptType;
    private long mID;

    public MainContentRootData() {
    }

    /**
     * resFlag is derived, not passed: type 2 at location 15 gives 2 * 10000 + 15 = 20015.
     */
    public MainContentRootData(int selectPromptType, int location, int imageRes, int[] promptImagesRes) {
        this.resFlag = makeFlag(selectPromptType, location);
        this.selectPromptType = selectPromptType;
        this.imageRes = imageRes;
        this.promptImagesRes = promptImagesRes;
    }

    /**
     * A null literal cannot match an int parameter, so this call chains to the int[] constructor;
     * promptImagesRes stays null and only the title is added.
     */
    public MainContentRootData(int selectPromptType, int location, int imageRes, int title) {
        this(selectPromptType, location, imageRes, null);
        this.titleRes = title;
    }

    public void setApkFile(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

    public String getApkFile() {
        return apkFilePath;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public String getImagePath() {
        if (!TextUtils.isEmpty(imagePath)) {
            if (!imagePath.startsWith("file://")) {
                imagePath = "file://" + imagePath;
            }
        }
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Same prefixing rule as getImagePath, applied to the preview path.
     */
    public String getImagePathPreivew() {
        if (!TextUtils.isEmpty(imagePathPreivew)) {
            if (!imagePathPreivew.startsWith("file://")) {
                imagePathPreivew = "file://" + imagePathPreivew;
            }
        }
        return imagePathPreivew;
    }

    public void setImagePathPreivew(String imagePathPreivew) {
        this.imagePathPreivew = imagePathPreivew;
    }

    public int getPromptImagesResPos() {
        return promptImagesResPos;
    }

    public void setPromptImagesResPos(int promptImagesResPos) {
        this.promptImagesResPos = promptImagesResPos;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public int getCanvasBgPosition() {
        return mCanvasBgPosition;
    }

    public void setCanvasBgPosition(int canvasBgPosition) {
        this.mCanvasBgPosition = canvasBgPosition;
    }

    public int getPromptImagesResPosition() {
        return promptImagesResPosition;
    }

    public void setPromptImagesResPosition(int promptImagesResPosition) {
        this.promptImagesResPosition = promptImagesResPosition;
    }

    public int[] getPromptImagesRes() {
        return promptImagesRes;
    }

    public void setPromptImagesRes(int[] promptImagesRes) {
        this.promptImagesRes = promptImagesRes;
    }

    public int getSelectPromptType() {
        return selectPromptType;
    }

    public void setSelectPromptType(int selectPromptType) {
        this.selectPromptType = selectPromptType;
    }

    public int getResFlag() {
        return resFlag;
    }

    public void setResFlag(int resFlag) {
        this.resFlag = resFlag;
    }

    /**
     * The ID is 0 until set; PictureSourceManager.addContent treats 0 or less as a new item and
     * stamps it with the current time in milliseconds.
     */
    public long getID() {
        return mID;
    }

    public void setID(long mID) {
        this.mID = mID;
    }

    /**
     * The location must stay below 10000 for restoreFlag to get it back; makeFlag(3, 7) gives
     * 30007.
     */
    public static int makeFlag(int selectPromptType, int location) {
        return selectPromptType * 10000 + location;
    }

    /**
     * Reverses makeFlag for non-negative flags: 30007 gives {3, 7}, with the type from integer
     * division and the location from the remainder.
     */
    public static int[] restoreFlag(int flag) {
        int[] f = new int[2];
        f[0] = flag / 10000;
        f[1] = flag % 10000;
        return f;
    }
}
