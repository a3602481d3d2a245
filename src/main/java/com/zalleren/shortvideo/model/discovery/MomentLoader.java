/*
 * Reads the cached moments of one page back into MomentInfo objects when a fetchMoments Observable
 * is subscribed. Rows come newest timestamp first, which restores the order saveMoments inserted
 * them in. The whole list is emitted once and followed by completion, or an error is emitted
 * instead.
 */
package com.zalleren.shortvideo.model.discovery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teldalin.astraealib.util.JsonUtils;
import com.zalleren.shortvideo.model.entity.AudioBean;
import com.zalleren.shortvideo.model.entity.ImageBean;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.zalleren.shortvideo.model.entity.VideoBean;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

final class MomentLoader implements Observable.OnSubscribe<List<MomentInfo>> {

    private final MomentDao owner;
    private final int pageId;

    private MomentLoader(MomentDao dao, int pageId) {
        this.owner = dao;
        this.pageId = pageId;
    }

    /**
     * Returned as a plain OnSubscribe so MomentDao can hand it to Observable.create, and each
     * subscription runs call again.
     */
    public static Observable.OnSubscribe<List<MomentInfo>> create(MomentDao dao, int pageId) {
        return new MomentLoader(dao, pageId);
    }

    @Override
    public void call(Subscriber<? super List<MomentInfo>> subscriber) {
        AstraeaOpenHelper db = owner.database;
        SQLiteDatabase database = db.getReadableDatabase();
        // pageId is bound as a selection argument, and timestamp DESC turns the reversed insertion
        // order of saveMoments back into the original list order.
        Cursor cursor = database.query("moments", null, "page_id=?",
                new String[]{String.valueOf(pageId)}, null, null, "timestamp DESC");
        List<MomentInfo> momentInfoList = new ArrayList<>();
        try {
            // An empty page yields an empty list, which is still emitted and followed by
            // onCompleted.
            while (cursor.moveToNext()) {
                MomentInfo moment = new MomentInfo();
                moment.moment_id = cursor.getString(cursor.getColumnIndexOrThrow("moment_id"));
                moment.user_id = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
                moment.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                // The four JSON columns are decoded with the same JsonUtils that encoded them in
                // saveMoments.
                moment.images = JsonUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("image")), ImageBean.class);
                moment.video = JsonUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("video")), VideoBean.class);
                moment.audio = JsonUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("audio")), AudioBean.class);
                moment.user = JsonUtils.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("user")), UserInfo.class);
                // getColumnIndexOrThrow throws on a missing column, which ends the read and goes
                // to onError below.
                moment.price = cursor.getLong(cursor.getColumnIndexOrThrow("price"));
                moment.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                moment.create_time = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
                moment.target_time = cursor.getLong(cursor.getColumnIndexOrThrow("target_time"));
                moment.product_id = cursor.getString(cursor.getColumnIndexOrThrow("product_id"));
                moment.like_count = cursor.getInt(cursor.getColumnIndexOrThrow("like_count"));
                moment.comment_count = cursor.getInt(cursor.getColumnIndexOrThrow("comment_count"));
                moment.reward = cursor.getLong(cursor.getColumnIndexOrThrow("reward"));
                moment.reward_money = cursor.getLong(cursor.getColumnIndexOrThrow("reward_money"));
                moment.like_status = cursor.getInt(cursor.getColumnIndexOrThrow("like_status"));
                // The payMoments column holds the pay field.
                moment.pay = cursor.getInt(cursor.getColumnIndexOrThrow("payMoments"));
                momentInfoList.add(moment);
            }

            // Skipped after unsubscription; otherwise the list goes out as one single item.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(momentInfoList);
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            if (!subscriber.isUnsubscribed()) subscriber.onError(e);
        } finally {
            // The cursor is closed on success and on error alike.
            if (cursor != null) cursor.close();
        }
    }
}
