/*
 * Keeps one child profile (head picture index, name, birthday, sex) in memory and in a preference
 * store named "child_info", where it is saved as a JSON string. saveChildInfo replaces the held
 * object, writes or clears the stored string and then notifies the registered listeners, passing
 * the manager itself. getChildInfo reads the store only while no object is held, so the first read
 * after start-up parses the saved JSON and later reads reuse the same object.
 */
package cn.zalrabex.draw.data;

import cn.zalrabex.baseframe.server.ServerJson;
import cn.zalrabex.baseframe.storage.PreferenceStore;
import cn.zalrabex.draw.R;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import cn.zalrabex.baseframe.frame.ListenerRegistry;

public class ChildInfoManager extends ListenerRegistry {

    /**
     * Six default head images at positions 0 to 5; nothing in this class checks a ChildInfo
     * headIndex against this range.
     */
    public static final int[] HEAD_DEFAULT_RES = new int[]{R.mipmap.user_head_default_0,
            R.mipmap.user_head_default_1, R.mipmap.user_head_default_2,
            R.mipmap.user_head_default_3, R.mipmap.user_head_default_4, R.mipmap.user_head_default_5};
    private static ChildInfoManager instance;
    private PreferenceStore cache;
    private ChildInfo childInfo;

    private ChildInfoManager() {
        cache = new PreferenceStore("child_info");
    }

    public static ChildInfoManager getInstance() {
        if (instance == null) {
            instance = new ChildInfoManager();
        }
        return instance;
    }

    public void saveChildInfo(ChildInfo childInfo) {
        this.childInfo = childInfo;
        // A null profile writes a null string in place of the saved JSON, and the held object
        // becomes null too.
        if (childInfo == null) {
            cache.putString("child_info", null);
        } else {
            cache.putString("child_info", JSON.toJSONString(childInfo));
        }
        // Listeners run only after memory and store both hold the new value, so a listener that
        // calls getChildInfo sees it.
        notifyListeners(ChildInfoManager.this);
    }

    public ChildInfo getChildInfo() {
        // After saveChildInfo(null) the field is null again, so the next call goes back to the
        // store instead of returning a cached value.
        if (childInfo == null) {
            String str = cache.getString("child_info");
            childInfo = ServerJson.parse(str, ChildInfo.class);
        }
        return childInfo;
    }

    public static class ChildInfo implements Serializable {
        private int headIndex;
        private String name;
        private String birthday;
        private int sex;


        public ChildInfo(int headIndex, String name, String birthday, int sex) {
            this.headIndex = headIndex;
            this.name = name;
            this.birthday = birthday;
            this.sex = sex;
        }

        public ChildInfo() {
        }

        /**
         * All four fields are an int or an immutable String, so later setter calls on the copy
         * never change the original.
         */
        public ChildInfo copy() {
            return new ChildInfo(headIndex, name, birthday, sex);
        }

        public int getHeadIndex() {
            return headIndex;
        }

        public void setHeadIndex(int headIndex) {
            this.headIndex = headIndex;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }


        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "headIndex=" + headIndex +
                    ", name='" + name + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", sex=" + sex +
                    '}';
        }
    }
}
