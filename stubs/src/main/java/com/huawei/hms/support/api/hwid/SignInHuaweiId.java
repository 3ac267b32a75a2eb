// Stand-in for the Huawei Mobile Services signed-in account (Huawei ID).
package com.huawei.hms.support.api.hwid;

public class SignInHuaweiId {

    private final String displayName;
    private final String openId;
    private final int gender;
    private final String photoUrl;

    public SignInHuaweiId(String displayName, String openId, int gender, String photoUrl) {
        this.displayName = displayName;
        this.openId = openId;
        this.gender = gender;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public int getGender() {
        return gender;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
