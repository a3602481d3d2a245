package com.zalleren.shortvideo.social.bean;

/**
 * Broad categories for the outcome of an HTTP call.
 */
public enum HttpError {
    SUCCESS, // 应用业务API调用成功
    TIMEOUT, // 连接超时或者读数据超时
    NETWORK, // 发送请求过程出错
    SERVICE, // 服务器返回错误
    CONNECT, // 可能是链接不上服务器（非服务器报错码错误）
    PARSING, // 数据解析错误
    UNKNOWN, // 未知错误
    FAILURE, // 失败
    ABORTED  // 请求放弃（内部控制）
}
