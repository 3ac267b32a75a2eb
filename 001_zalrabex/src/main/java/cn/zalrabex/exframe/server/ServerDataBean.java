/*
 * Holds the decoded body of the app's server answers as plain getter and setter pairs, and one
 * type serves every request, so any key an answer lacks leaves its field at the default. The
 * nested classes carry the structured parts: the version offer, the user record, the apps of the
 * more screen and the resource packs. Nothing here validates or converts a value, so readers check
 * for null and 0 themselves.
 */
package cn.zalrabex.exframe.server;

import cn.zalrabex.baseframe.server.entity.IServerDataBean;

import java.util.List;

/**
 * The data of the app's server answers; each request fills the fields it concerns. Field names are
 * the server's JSON keys.
 */
public class ServerDataBean implements IServerDataBean {

    /**
     * An int read as sent; a missing key leaves it 0, so callers can't tell 0 from absent.
     */
    private int is_new;
    /**
     * null when the answer carries no version object.
     */
    private LatestVersionBean latest_version;
    /**
     * Like is_new, 0 both when the server sends 0 and when the key is absent.
     */
    private int is_buy;
    /**
     * null when the answer carries no user record.
     */
    private UserDataBean user_data;
    /**
     * Kept as the server's string; nothing in this class stores or renews it.
     */
    private String session_key;
    /**
     * app_one holds a single AppBean and app_list many; either is null when not sent, and the list
     * may also be empty.
     */
    private AppBean app_one;
    private List<AppBean> app_list;
    /**
     * One entry per resource pack, in the server's order; null when absent.
     */
    private List<ResourceDataBean> pack_info;

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public LatestVersionBean getLatest_version() {
        return latest_version;
    }

    public void setLatest_version(LatestVersionBean latest_version) {
        this.latest_version = latest_version;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public UserDataBean getUser_data() {
        return user_data;
    }

    public void setUser_data(UserDataBean user_data) {
        this.user_data = user_data;
    }

    public String getSession_key() {
        return session_key;
    }

    public void setSession_key(String session_key) {
        this.session_key = session_key;
    }

    public AppBean getApp_one() {
        return app_one;
    }

    public void setApp_one(AppBean app_one) {
        this.app_one = app_one;
    }

    public List<AppBean> getApp_list() {
        return app_list;
    }

    public void setApp_list(List<AppBean> app_list) {
        this.app_list = app_list;
    }

    public List<ResourceDataBean> getPack_info() {
        return pack_info;
    }

    public void setPack_info(List<ResourceDataBean> pack_info) {
        this.pack_info = pack_info;
    }

    /**
     * force 1: the update can't be put off.
     */
    public static class LatestVersionBean {
        /**
         * Where the new version is fetched from, stored as the server sent it.
         */
        private String url;
        private String intro;
        /**
         * An int, so a missing key reads as 0, not 1.
         */
        private int force;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }
    }

    /**
     * The user's record with every field kept as a string, ids and sex included, so no number
     * parsing happens here; any field may be null.
     */
    public static class UserDataBean {
        private String id;
        private String username;
        private String email;
        private String country;
        private String country_id;
        private String sex;
        private String usericon;
        private String pic_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountry_id() {
            return country_id;
        }

        public void setCountry_id(String country_id) {
            this.country_id = country_id;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getUsericon() {
            return usericon;
        }

        public void setUsericon(String usericon) {
            this.usericon = usericon;
        }

        public String getPic_id() {
            return pic_id;
        }

        public void setPic_id(String pic_id) {
            this.pic_id = pic_id;
        }
    }

    /**
     * An app of the "more" screen. down_url is an http:// download or a store link.
     */
    public static class AppBean {
        /**
         * Kept as a string, like the user ids.
         */
        private String id;
        /**
         * An int, so a missing key reads as 0.
         */
        private int cross;
        /**
         * Image addresses are stored as sent, with no check that they resolve.
         */
        private String big_img;
        private String icon;
        private String app_name;
        private String app_desc;
        /**
         * Screenshot addresses in server order; null when not sent.
         */
        private List<String> app_imgs;
        /**
         * Stored as given; telling a download from a store link is left to whoever reads it.
         */
        private String down_url;
        /**
         * Stored as sent; nothing in this class checks it against installed apps.
         */
        private String pack_name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCross() {
            return cross;
        }

        public void setCross(int cross) {
            this.cross = cross;
        }

        public String getBig_img() {
            return big_img;
        }

        public void setBig_img(String big_img) {
            this.big_img = big_img;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getApp_desc() {
            return app_desc;
        }

        public void setApp_desc(String app_desc) {
            this.app_desc = app_desc;
        }

        public List<String> getApp_imgs() {
            return app_imgs;
        }

        public void setApp_imgs(List<String> app_imgs) {
            this.app_imgs = app_imgs;
        }

        public String getDown_url() {
            return down_url;
        }

        public void setDown_url(String down_url) {
            this.down_url = down_url;
        }

        public String getPack_name() {
            return pack_name;
        }

        public void setPack_name(String pack_name) {
            this.pack_name = pack_name;
        }
    }

    /**
     * A resource pack: its name, where to get it (res://asset or http://) and its md5.
     */
    public static class ResourceDataBean {
        /**
         * Either of the two forms named above, stored unparsed.
         */
        private String re_url;
        private String re_package;
        /**
         * Kept as the server's text; nothing in this class computes or compares a digest.
         */
        private String re_md5;

        public String getRe_url() {
            return re_url;
        }

        public void setRe_url(String re_url) {
            this.re_url = re_url;
        }

        public String getRe_package() {
            return re_package;
        }

        public void setRe_package(String re_package) {
            this.re_package = re_package;
        }

        public String getRe_md5() {
            return re_md5;
        }

        public void setRe_md5(String re_md5) {
            this.re_md5 = re_md5;
        }
    }
}
