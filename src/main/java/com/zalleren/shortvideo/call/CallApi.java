package com.zalleren.shortvideo.call;

import com.teldalin.astraealib.callback.ItemCallback;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.api.RetrofitClient;
import com.zalleren.shortvideo.call.bean.RandomSelection;
import com.zalleren.shortvideo.model.entity.GiftInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.util.RxTransformers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * The server requests of a call. Call events (billing start, heartbeat, end, refusal) go to the
 * IM callback endpoint with their eventType; the server answers with the same eventType.
 */
public final class CallApi {

    /**
     * These codes go into the "eventType" field of the body as decimal strings, so 102 is sent as
     * "102".
     */
    public static final int EVENT_BILLING_START = 102;
    public static final int EVENT_HEARTBEAT = 103;
    public static final int EVENT_CALL_END = 104;
    public static final int EVENT_CALL_REFUSED = 105;

    /**
     * The one call request ApiService has no form for: a call to a given user goes to the random
     * call endpoint with both users named in a map body.
     */
    interface CallService {
        @POST(value = "v2/im/call/random")
        Observable<Messages.STR_OBJ> startCall(@Body Map<String, Object> params);
    }

    /**
     * Built from the shared Retrofit client on first use, then kept for the whole process.
     */
    private static CallService callService;

    private CallApi() {
    }

    private static CallService getCallService() {
        if (callService == null) {
            callService = RetrofitClient.getInstance().createService(CallService.class);
        }
        return callService;
    }

    /**
     * Asks the server to match the current user with someone fitting the selection.
     */
    public static Subscription requestRandomSelection(RandomSelection selection, ItemCallback<Messages.STR_OBJ> callback) {
        // A selection match goes through the user API's own request. CallService is only used for
        // a call to a named user.
        return ApiProvider.getUserApi().startRandomCall(selection)
                .compose(RxTransformers.<Messages.STR_OBJ>threadTransformer())
                .subscribe(callback);
    }

    /**
     * Asks the server for a channel to call the callee named in params.
     */
    public static Subscription startRandomCall(Map<String, Object> params, ItemCallback<Messages.STR_OBJ> callback) {
        // The map is the whole request body. buildRandomParams gives its usual keys.
        return getCallService().startCall(params)
                .compose(RxTransformers.<Messages.STR_OBJ>threadTransformer())
                .subscribe(callback);
    }

    /**
     * The parameters that name one call: its channel and both users, the caller first.
     */
    public static Map<String, Object> buildRandomParams(String channel, String callerId, String callerNo,
                                                        String calleeId, String calleeNo) {
        // The key names are the server's names, and the callee goes under "calledId" and
        // "calledNo". Renaming a key changes the request that is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("channelName", channel);
        params.put("callerId", callerId);
        params.put("callerNo", callerNo);
        params.put("calledId", calleeId);
        params.put("calledNo", calleeNo);
        return params;
    }

    /**
     * Tells the server that both sides are talking, so billing starts.
     */
    public static Subscription requestCallSession(Map<String, Object> params, Subscriber<Messages.STR_OBJ> subscriber) {
        // This is the only event whose answer reaches the caller, so the caller can act when
        // billing fails to start.
        return sendEvent(EVENT_BILLING_START, params)
                .compose(RxTransformers.<Messages.STR_OBJ>threadTransformer())
                .subscribe(subscriber);
    }

    /**
     * Pays for a gift sent during the call.
     */
    public static Subscription sendCallStatus(Map<String, String> params, ItemCallback<Messages.BOOL_OBJ> callback) {
        // The body comes from buildGiftParams.
        return ApiProvider.getUserApi().payGift(params)
                .compose(RxTransformers.<Messages.BOOL_OBJ>threadTransformer())
                .subscribe(callback);
    }

    /**
     * The price goes as its decimal string, so a price of 50 is sent as "50".
     */
    public static Map<String, String> buildGiftParams(String channel, String fromUserId, String toUserId, GiftInfo gift) {
        Map<String, String> params = new HashMap<>();
        params.put("channelName", channel);
        params.put("fromUserId", fromUserId);
        params.put("toUserId", toUserId);
        params.put("giftNo", gift.giftNo);
        params.put("price", String.valueOf(gift.price));
        return params;
    }

    /**
     * Keeps the billed call alive on the server.
     */
    public static Subscription sendHeartbeat(Map<String, Object> params) {
        // The server's answer is dropped.
        return sendEventQuietly(EVENT_HEARTBEAT, params);
    }

    public static Subscription tellServerCallEnd(Map<String, Object> params) {
        // The server's answer is dropped. The returned subscription only lets the caller stop the
        // request.
        return sendEventQuietly(EVENT_CALL_END, params);
    }

    /**
     * Reports that the callee declined the call.
     */
    public static Subscription sendCallEvent(Map<String, Object> params) {
        // The server's answer is dropped.
        return sendEventQuietly(EVENT_CALL_REFUSED, params);
    }

    /**
     * Fetches the signalling login token of the current user.
     */
    public static Subscription fetchMessages(ItemCallback<Messages.STR_OBJ> callback) {
        return ApiProvider.getUserApi().getSignalingToken()
                .compose(RxTransformers.<Messages.STR_OBJ>threadTransformer())
                .subscribe(callback);
    }

    private static Observable<Messages.STR_OBJ> sendEvent(int eventType, Map<String, Object> params) {
        Map<String, String> body = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each value becomes its String.valueOf form. A null value stays null and does not
            // become the text "null".
            body.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        // This is put after the copy, so an "eventType" key in params is always replaced by this
        // event's code.
        body.put("eventType", String.valueOf(eventType));
        return ApiProvider.getUserApi().imMessageCallback(body);
    }

    /**
     * Sends the event with a callback that does nothing with the result or its code.
     */
    private static Subscription sendEventQuietly(int eventType, Map<String, Object> params) {
        return sendEvent(eventType, params)
                .compose(RxTransformers.<Messages.STR_OBJ>threadTransformer())
                .subscribe(new ItemCallback<Messages.STR_OBJ>() {
                    @Override
                    public void onResult(Messages.STR_OBJ item, int code) {
                    }
                });
    }
}
