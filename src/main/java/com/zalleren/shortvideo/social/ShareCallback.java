/*
 * Reports the outcome of a share or login as result data plus an error code, where 0 means
 * success.
 */
package com.zalleren.shortvideo.social;

public interface ShareCallback {
    void onResult(Object data, int errorCode);
}
