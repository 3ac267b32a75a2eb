/*
 * Keeps the logged-in user in memory and in the "session" preference file as fastjson text. The
 * constructor loads the stored user once, and setUser changes memory and storage together, so
 * getUser and getSession always return the last value set, even after a restart.
 */
package cn.zalrabex.draw.data;

import cn.zalrabex.baseframe.storage.PreferenceStore;

import com.alibaba.fastjson.JSON;

/**
 * The logged-in user, kept across starts; its session key goes with every server request.
 */
public class SessionManager {

    private static final String USER_KEY = "user";
    private static SessionManager instance;
    private PreferenceStore cache;
    private UserInfo user;

    private SessionManager() {
        cache = new PreferenceStore("session");
        // Read once, when getInstance first runs; FrameApp must already exist for the store to
        // open.
        user = JSON.parseObject(cache.getString(USER_KEY, null), UserInfo.class);
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public UserInfo getUser() {
        return user;
    }

    // null logs out.
    public void setUser(UserInfo user) {
        this.user = user;
        // Removing the key rather than storing a value means a later start finds no user.
        if (user == null) {
            cache.remove(USER_KEY);
        } else {
            cache.putString(USER_KEY, JSON.toJSONString(user));
        }
    }

    // The session is the logged-in user's; null when logged out.
    public UserInfo getSession() {
        return user;
    }

    /**
     * Public fields and the no-argument constructor let fastjson write the user out as JSON and
     * rebuild it.
     */
    public static class UserInfo {
        public String sessionKey;
        public String id;
        public String username;
        public String email;
        public String country;
        public String country_id;
        public String sex;
        public String usericon;
        public String pic_id;

        public UserInfo() {
        }

        public UserInfo(String sessionKey, String id, String username, String email, String country,
                String country_id, String sex, String usericon, String pic_id) {
            this.sessionKey = sessionKey;
            this.id = id;
            this.username = username;
            this.email = email;
            this.country = country;
            this.country_id = country_id;
            this.sex = sex;
            this.usericon = usericon;
            this.pic_id = pic_id;
        }

        /**
         * Returns the same value as the sessionKey field.
         */
        public String getKey() {
            return sessionKey;
        }
    }
}
