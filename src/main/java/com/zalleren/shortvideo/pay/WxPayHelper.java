/*
 * Holds an IWXAPI client from the open SDK, created on the application context and registered at
 * construction. release unregisters and detaches the client and then drops the reference, after
 * which wxApi is null.
 */
package com.zalleren.shortvideo.pay;

import android.content.Context;

import com.zalleren.shortvideo.util.RxTransformers;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.Subscription;

public class WxPayHelper {

    private final Context context;
    private IWXAPI wxApi;
    private Subscription subscription;

    public WxPayHelper(Context context) {
        // Only the application context is kept, so the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(this.context, null);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    public void release() {
        RxTransformers.unsubscribe(subscription);
        wxApi.unregisterApp();
        wxApi.detach();
        wxApi = null;
    }
}
