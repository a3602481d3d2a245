/*
 * Stand-in for the Aliyun OSS Android SDK 2.x: the storage service answered the request with an
 * error status.
 */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    /**
     * No getters here; the SDK's class exposes the status code, request id and raw message.
     */
    private final int statusCode;
    private final String requestId;
    private final String rawMessage;

    public ServiceException(int statusCode, String message, String requestId, String rawMessage) {
        super(message);
        this.statusCode = statusCode;
        this.requestId = requestId;
        this.rawMessage = rawMessage;
    }

    @Override
    public String toString() {
        return "ServiceException [StatusCode]: " + statusCode + " [RequestId]: " + requestId
                + " [Message]: " + getMessage() + " [RawMessage]: " + rawMessage;
    }
}
