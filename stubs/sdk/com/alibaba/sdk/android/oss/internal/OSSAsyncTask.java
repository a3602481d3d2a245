/*
 * Stand-in for the Aliyun OSS Android SDK 2.x: a request running in the background, which the
 * caller may cancel.
 */
package com.alibaba.sdk.android.oss.internal;

import com.alibaba.sdk.android.oss.model.OSSResult;

import java.util.concurrent.Future;

/**
 * No getResult or waitUntilFinished here, unlike the SDK's task.
 */
public class OSSAsyncTask<T extends OSSResult> {

    private volatile Future<?> future;
    private volatile boolean canceled;
    private volatile boolean completed;

    public OSSAsyncTask() {
    }

    /** Set by the client once the work is queued. */
    public void setFuture(Future<?> future) {
        this.future = future;
        if (canceled) {
            future.cancel(true);
        }
    }

    /** Set by the client when the request has ended, whatever the outcome. */
    public void setCompleted() {
        completed = true;
    }

    /** Stops the request; a cancelled task calls neither of its callbacks any more. */
    public void cancel() {
        canceled = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(true);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCompleted() {
        return completed || canceled;
    }
}
