package cn.zalrabex.baseframe.server.entity;

/**
 * A server answer: the result flag, a message and the raw data.
 */
public class ServerResultBean {

    public static final int FLAG_SUCCESS = 1;

    private int flag;
    private String msg;
    private Object data;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ServerResultBean{flag=" + flag + ", msg=" + msg + "}";
    }
}
