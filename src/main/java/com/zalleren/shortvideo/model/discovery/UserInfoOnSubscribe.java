/*
 * Reads the cached rows of one page for UserInfoDao.fetchUsers, newest timestamp first, which
 * restores the order saveUsers received. The work runs on the subscribing thread when call is
 * invoked. Each row is rebuilt into a UserInfo, with JSON columns decoded, and the full list is
 * emitted once, followed by completion. Failures are reported and passed on as onError, and the
 * cursor is closed on every path.
 */
package com.zalleren.shortvideo.model.discovery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teldalin.astraealib.util.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.model.entity.Label;
import com.zalleren.shortvideo.model.entity.LiveInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

final class UserInfoOnSubscribe implements Observable.OnSubscribe<List<UserInfo>> {

    private final UserInfoDao dao;
    private final int pageId;

    private UserInfoOnSubscribe(UserInfoDao dao, int pageId) {
        this.dao = dao;
        this.pageId = pageId;
    }

    public static Observable.OnSubscribe<List<UserInfo>> create(UserInfoDao dao, int pageId) {
        return new UserInfoOnSubscribe(dao, pageId);
    }

    @Override
    public void call(Subscriber<? super List<UserInfo>> subscriber) {
        // DESC undoes the reversed insertion order in saveUsers, giving the list the server
        // returned.
        String sql = "SELECT * FROM discovery_user_info WHERE " + "page_id" + "=" + pageId + " ORDER BY " + "timestamp" + " DESC";
        SQLiteDatabase database = dao.dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        List<UserInfo> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                UserInfo t = new UserInfo();
                // A LiveInfo is always attached, even for rows saved without live data, so readers
                // can touch t.live without a null check.
                t.live = new LiveInfo();
                t.last_login_time = cursor.getLong(cursor.getColumnIndex("last_login_time"));
                t.role_id = cursor.getInt(cursor.getColumnIndex("role_id"));
                t.follows = cursor.getInt(cursor.getColumnIndex("follows"));
                t.fans = cursor.getInt(cursor.getColumnIndex("fans"));
                t.moments = cursor.getInt(cursor.getColumnIndex("moments"));
                t.identified = cursor.getInt(cursor.getColumnIndex("identified"));
                t.daemon = cursor.getInt(cursor.getColumnIndex("daemon"));
                t.live.live_status = cursor.getInt(cursor.getColumnIndex("live_status"));
                t.total_login_count = cursor.getLong(cursor.getColumnIndex("total_login_count"));
                t.orders = cursor.getLong(cursor.getColumnIndex("date_orders"));
                t.last_red_packet_time = cursor.getLong(cursor.getColumnIndex("last_red_packet_time"));
                t.target_time = cursor.getLong(cursor.getColumnIndex("target_time"));
                t.create_time = cursor.getLong(cursor.getColumnIndex("create_time"));
                t.live.live_black_users = cursor.getLong(cursor.getColumnIndex("live_black_users"));
                t.live.lives = cursor.getLong(cursor.getColumnIndex("lives"));
                t.live.durations = cursor.getLong(cursor.getColumnIndex("durations"));
                t.live.answers = cursor.getLong(cursor.getColumnIndex("answers"));
                t.live.refuses = cursor.getLong(cursor.getColumnIndex("refuses"));
                t.live.fee_standard = cursor.getLong(cursor.getColumnIndex("fee_standard"));
                t.is_app_newuser = cursor.getInt(cursor.getColumnIndex("is_app_newuser")) == 1;
                t.userType = cursor.getInt(cursor.getColumnIndex("userType"));
                t.gender = cursor.getInt(cursor.getColumnIndex("gender"));
                t.level = cursor.getInt(cursor.getColumnIndex("level"));
                t.birthday = cursor.getLong(cursor.getColumnIndex("birthday"));
                t.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                t.area = cursor.getString(cursor.getColumnIndex("area"));
                t.star = cursor.getFloat(cursor.getColumnIndex("rate"));
                // A missing nickname becomes an empty string, unlike the other string fields,
                // which stay null.
                if (t.nickname == null) t.nickname = "";
                t.credential = cursor.getString(cursor.getColumnIndex("credential"));
                t.identify_title = cursor.getString(cursor.getColumnIndex("identify_title"));
                t.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                t.big_avatar = cursor.getString(cursor.getColumnIndex("big_avatar"));
                t.daemon_avatar = cursor.getString(cursor.getColumnIndex("daemon_avatar"));
                t.today_reward = cursor.getLong(cursor.getColumnIndex("today_reward"));
                t.total_reward = cursor.getLong(cursor.getColumnIndex("total_reward"));
                t.cover = cursor.getString(cursor.getColumnIndex("cover"));
                t.banner = cursor.getString(cursor.getColumnIndex("banner"));
                t.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                t.user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                String permission = cursor.getString(cursor.getColumnIndex("permission"));
                // Empty values and the literal text "null" are skipped, leaving t.permission at
                // its default.
                if (!TextUtils.isEmpty(permission) && !permission.equals("null")) {
                    t.permission = JsonUtils.fromJson(permission, int[].class);
                }
                String labels = cursor.getString(cursor.getColumnIndex("labels"));
                if (!TextUtils.isEmpty(labels) && !labels.equals("null")) {
                    t.labels = JsonUtils.fromJson(labels, Label.class);
                }
                String skill = cursor.getString(cursor.getColumnIndex("skills"));
                if (!TextUtils.isEmpty(skill)) {
                    // The anonymous TypeToken subclass captures the full generic type, so the
                    // parser builds AppointType elements, not untyped maps. The raw List cast fits
                    // them into t.skills.
                    TypeToken<ArrayList<AppointType>> token = new TypeToken<ArrayList<AppointType>>() {};
                    t.skills = (List) JsonUtils.fromJsonType(skill, token.getType());
                }
                list.add(t);
            }
            // The list is fully read first; if the subscriber left meanwhile, nothing is emitted,
            // and finally still closes the cursor.
            if (subscriber.isUnsubscribed()) {
                return;
            }
            subscriber.onNext(list);
            subscriber.onCompleted();
        } catch (final Exception e) {
            CrashReport.postCatchedException(e);
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
