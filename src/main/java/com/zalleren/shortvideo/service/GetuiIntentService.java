/*
 * Receives push SDK callbacks: a new client id is kept in AppConfig and, for signed-in users,
 * reported to the server along with a role-based push tag. Transmitted payloads are parsed as JSON
 * and dispatched on noticeType to handlers that fill a NoticeInfo from top-level fields and the
 * nested attach object. Comment, like and trade notices end in saveNotice, which stores the notice
 * per user, updates AppConfig.notice and pendingCount and posts a LoginStateEvent on the bus.
 * Follow notices raise a per-user counter, gift notices go to the bullet overlay, and live notices
 * may bring an activity forward or end a call.
 */
package com.zalleren.shortvideo.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teldalin.astraealib.callback.ItemCallback;
import com.teldalin.astraealib.util.BusProvider;
import com.teldalin.astraealib.util.JsonUtils;
import com.teldalin.astraealib.util.Logger;
import com.teldalin.astraealib.util.UserPrefs;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zalleren.shortvideo.R;
import com.zalleren.shortvideo.api.ApiProvider;
import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.app.ActivityTracker;
import com.zalleren.shortvideo.call.CallActivity;
import com.zalleren.shortvideo.call.CallManager;
import com.zalleren.shortvideo.model.database.NoticeRepository;
import com.zalleren.shortvideo.model.event.LoginStateEvent;
import com.zalleren.shortvideo.model.entity.BulletInfo;
import com.zalleren.shortvideo.model.entity.Messages;
import com.zalleren.shortvideo.model.entity.NoticeInfo;
import com.zalleren.shortvideo.state.AppConfig;
import com.zalleren.shortvideo.ui.feed.views.NoticeActivity;
import com.zalleren.shortvideo.ui.splash.SplashActivity;
import com.zalleren.shortvideo.ui.widgets.bullet.BulletOverlay;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class GetuiIntentService  extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context, int p) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Logger.logDebug("GTIntentService", "cid: " + clientid);
        // 个推SDK已经注册，返回clientId
        // The client id is stored in AppConfig.appVersion for guests too, so that the sign-in
        // binds it later; the last known latitude/longitude are read from AppConfig.screenRatio
        // and screenDensity, which LocationService fills in.
        if (!TextUtils.isEmpty(clientid)) {
            AppConfig.appVersion = clientid;
        }
        // Only non-guest users reach the server bind and the tagging below.
        if (!TextUtils.isEmpty(clientid) && !AccountManager.isGuest()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("client_id", clientid);
            params.put("service_type", 0);
            // Coordinates are sent only when both AppConfig values are non-zero: with latitude
            // 30.5 and longitude 0 neither key is added, so the request carries just client_id and
            // service_type.
            if (AppConfig.screenRatio != 0) {
                if (AppConfig.screenDensity != 0) {
                    params.put("latitude", AppConfig.screenRatio);
                    params.put("longitude", AppConfig.screenDensity);
                }
            }
            // The bind result is ignored; the call runs on the Rx scheduler from Schedulers.io()
            // and nothing is retried on failure.
            ApiProvider.getUserApi().reportNotice(params)
                    .subscribeOn(Schedulers.io())
            .subscribe(new ItemCallback<Messages.BOOL_OBJ>() {
                @Override
                public void onResult(Messages.BOOL_OBJ object, int code) {
                }
            });

            // 设置个推标签
            try {
                Tag tag = new Tag();
                // The tag is one of two fixed names, picked by whether the current user's role_id
                // is greater than zero; an IllegalStateException thrown here is printed and
                // swallowed, so the callback still returns normally.
                tag.setName(AccountManager.getCurrentUser().role_id > 0 ? "网红" : "粉丝");
                // 手机归档到标签下
                PushManager.getInstance().setTag(context, new Tag[]{tag}, "tag");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform default charset, and an empty payload is
        // ignored.
        String json = new String(msg.getPayload());
        if (!TextUtils.isEmpty(json)) {
            Logger.logDebug("GTIntentService", json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString yields an empty string when noticeType is missing, so the switch never
                // sees null; such payloads, like unknown types, match no case and are dropped.
                String noticeType = jsonObject.optString("noticeType");
                switch (noticeType) {
                    case "U_COMMENT":
                        handleCommentNotice(jsonObject);
                        break;
                    case "U_FOLLOW":
                        handleFollowNotice(context);
                        break;
                    case "M_TRADE":
                        showTradeNotification(context, jsonObject);
                        break;
                    case "G_GIFT":
                        // Gift notices pass the whole raw JSON text, not the parsed object, to be
                        // mapped onto BulletInfo.
                        showBulletMessage(json);
                        break;
                    case "NT009":
                        handleLiveNotice(context, jsonObject);
                        break;
                    case "M_LIKE":
                        handleLikeNotice(jsonObject);
                        break;
                    // A top-level L_KICK takes its reason from title, while the L_KICK case inside
                    // handleLiveNotice reads content instead.
                    case "L_KICK":
                        CallManager.kickOut(jsonObject.optString("title"));
                        break;
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and no handler runs.
                e.printStackTrace();
            }
        }
    }

    private void showBulletMessage(String json) {
        BulletInfo info = JsonUtils.fromJson(json, BulletInfo.class);
        BulletOverlay.addBullet(info);
    }

    private void handleFollowNotice(Context context) {
        // The new-fans count is read, incremented and written back under the current user's id, so
        // 3 becomes 4; a LoginStateEvent with code 10011 is posted after the write.
        int fansCount = UserPrefs.getNewFansCount(context, AccountManager.getCurrentUser().user_id);
        UserPrefs.setNewFansCount(context, AccountManager.getCurrentUser().user_id, fansCount + 1);
        BusProvider.getBus().post(new LoginStateEvent(10011));
    }

    /**
     * Like notices take the text from the top-level content and the sender, cover, moment and type
     * from attach before being saved.
     */
    private void handleLikeNotice(JSONObject jsonObject) {
        NoticeInfo noticeInfo = new NoticeInfo();
        JSONObject joAttach = jsonObject.optJSONObject("attach");
        noticeInfo.content = jsonObject.optString("content");
        noticeInfo.cover = joAttach.optString("cover");
        noticeInfo.senderNickName = joAttach.optString("nickname");
        noticeInfo.senderUserId = joAttach.optString("userId");
        noticeInfo.senderAvatar = joAttach.optString("avatar");
        noticeInfo.createTime = joAttach.optLong("createTime");
        noticeInfo.noticeType = "M_LIKE";
        noticeInfo.momentId = joAttach.optString("momentId");
        noticeInfo.type = joAttach.optInt("type");
        saveNotice(noticeInfo);
    }

    private void saveNotice(NoticeInfo noticeInfo) {
        // userId stays null if reading the current user throws, and the notice is then still saved
        // with a null owner.
        String userId = null;
        try {
            userId = AccountManager.getCurrentUser().user_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        NoticeRepository.getInstance(getApplicationContext()).saveNotice(noticeInfo, userId);
        // AppConfig.notice keeps only the most recent notice, while pendingCount grows by one per
        // saved notice; the LoginStateEvent with code 10004 is posted only after both are updated,
        // so subscribers reading them see the new values.
        AppConfig.notice = noticeInfo;
        AppConfig.pendingCount++;
        BusProvider.getBus().post(new LoginStateEvent(10004));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.logDebug("GTIntentService", "gtCmdMessage:" + cmdMessage);
    }

    /**
     * Trade notices are both shown as a system notification and saved, and their tradeNoticeType
     * is always TNT001 here.
     */
    private void showTradeNotification(Context context, JSONObject jsonObject) {
        // 保存消息到数据库
        NoticeInfo noticeInfo = new NoticeInfo();
        JSONObject joAttach = jsonObject.optJSONObject("attach");
        noticeInfo.momentId = joAttach.optString("momentId");
        noticeInfo.cover = joAttach.optString("cover");
        noticeInfo.createTime = joAttach.optLong("createTime");
        noticeInfo.content = jsonObject.optString("content");
        noticeInfo.senderNickName = joAttach.optString("nickname");
        noticeInfo.senderUserId = joAttach.optString("userId");
        noticeInfo.noticeType = "M_TRADE";
        noticeInfo.tradeNoticeType = "TNT001";
        noticeInfo.senderAvatar = joAttach.optString("avatar");

        // Tapping opens NoticeActivity with page_id 2; request code 0 with FLAG_UPDATE_CURRENT
        // reuses one PendingIntent and overwrites its extras each time.
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra("page_id", 2);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setContentTitle(noticeInfo.senderNickName)
                .setContentText(noticeInfo.content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .build();
        // Assigning FLAG_AUTO_CANCEL makes the notification disappear once it is tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // 暂时按一个的处理，暂时不管连续提醒问题
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every trade notification uses id 0, so a new one replaces the one still shown instead of
        // stacking.
        mNotificationManager.notify(0, notification);
        // 存入数据库
        saveNotice(noticeInfo);
    }

    /**
     * Comment notices take content and commentId from the top level and the moment and sender
     * details from attach.
     */
    private void handleCommentNotice(JSONObject jsonObject) {
        NoticeInfo noticeInfo = new NoticeInfo();
        noticeInfo.noticeType = "U_COMMENT";
        noticeInfo.content = jsonObject.optString("content");
        noticeInfo.commentId = jsonObject.optString("commentId");
        JSONObject joAttach = jsonObject.optJSONObject("attach");
        noticeInfo.momentId = joAttach.optString("momentId");
        noticeInfo.createTime = joAttach.optLong("createTime");
        noticeInfo.cover = joAttach.optString("cover");
        noticeInfo.type = joAttach.optInt("type");
        noticeInfo.senderAvatar = joAttach.optString("avatar");
        noticeInfo.senderNickName = joAttach.optString("nickname");
        noticeInfo.senderUserId = joAttach.optString("userId");
        // 存入数据库
        saveNotice(noticeInfo);

    }

    private void handleLiveNotice(Context context, JSONObject jsonObject) {
        // optString returns an empty string for a missing liveNoticeType, which lands in default
        // and does nothing.
        String noticeType = jsonObject.optString("liveNoticeType");
        switch (noticeType) {
            case "LNT002":
                // LNT002 only acts while the app is in the background; in the foreground nothing
                // happens.
                if (!ActivityTracker.getInstance().isForeground()) {
                    Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                    // CallActivity is reopened only when it is the tracked current activity and
                    // CallManager still holds a session; otherwise the app is brought up through
                    // SplashActivity.
                    Class<?> clazz = (activity != null && activity instanceof CallActivity) && CallManager.getSession() != null ? CallActivity.class : SplashActivity.class;
                    Intent intent = new Intent(context, clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                    // context, and REORDER_TO_FRONT brings an existing instance forward instead of
                    // creating another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The FLAG_ONE_SHOT PendingIntent is sent at once with the same intent, and
                    // any exception from send is printed.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pendingIntent.send(context, 0, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "L_KICK":
                CallManager.kickOut(jsonObject.optString("content"));
                break;
            default:
                break;
        }
    }

}
