/*
 * Stand-in for the QQ Open SDK: the listener that receives the answer of a login, share or API
 * call.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
