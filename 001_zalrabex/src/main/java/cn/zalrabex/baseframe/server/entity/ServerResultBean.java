/*
 * Holds the two fields of a server answer that ApiClient reads; fastjson fills them through the
 * setters.
 */
package cn.zalrabex.baseframe.server.entity;

/**
 * A server answer: the result flag and the raw data.
 */
public class ServerResultBean {

    public static final int FLAG_SUCCESS = 1;

    /**
     * Stays 0 when the answer has no flag, and ApiClient treats that as failure.
     */
    private int flag;
    private Object data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
