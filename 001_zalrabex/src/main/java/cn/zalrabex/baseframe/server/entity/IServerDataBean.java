package cn.zalrabex.baseframe.server.entity;

/**
 * The "data" part of a server answer, parsed into the class an ApiClient is given.
 */
public interface IServerDataBean {
}
