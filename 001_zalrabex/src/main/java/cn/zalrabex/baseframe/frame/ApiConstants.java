/*
 * Shared names of request parameters, picked by index, for the login and pay requests sent through
 * the server client.
 */
package cn.zalrabex.baseframe.frame;

public class ApiConstants {
    /**
     * Request parameter names: [0..4] login (name, open id, union id, platform, avatar url),
     * [5] pay type.
     */
    public static final String[] PARAM_NAMES = {"username", "openid", "unionid", "type", "usericon", "pay_type"};
}
