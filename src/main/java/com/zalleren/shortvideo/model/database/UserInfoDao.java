/*
 * Stores one user's profile in the "user_info" SQLite table and reads it back, through one shared
 * instance that wraps the helper's database. saveUserInfo flattens a UserInfo into ContentValues,
 * turning labels, skills and permission into JSON text, then updates the row for that user_id or
 * inserts one if none exists; getUserInfo rebuilds a UserInfo from that row. saveUserInfo,
 * updateCredential and updateSign each set readTime to the current time and keep the stored
 * duration only if the previous readTime falls within today, otherwise zeroing it. Database errors
 * are caught, printed and reported to the crash reporter instead of being thrown.
 */
package com.zalleren.shortvideo.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teldalin.astraealib.util.JsonUtils;
import com.teldalin.astraealib.util.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.zalleren.shortvideo.model.discovery.AstraeaOpenHelper;
import com.zalleren.shortvideo.model.entity.AppointType;
import com.zalleren.shortvideo.model.entity.Label;
import com.zalleren.shortvideo.model.entity.LiveInfo;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

/**
 * 用户信息数据库操作类
 *
 */
public class UserInfoDao {

    /**
     * Created on the first getInstance call, so the Context passed to that call is the one whose
     * helper is used until clearInstance resets it.
     */
    private static UserInfoDao instance;
    private final AstraeaOpenHelper dbHelper;

    private UserInfoDao(Context context) {
        dbHelper = AstraeaOpenHelper.getInstance(context);
    }

    public static UserInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDao(context);
        }
        return instance;
    }


    /**
     * After this, the next getInstance builds a new DAO from the Context it is given.
     */
    public static void clearInstance() {
        instance = null;
    }


    /**
     * Writes by user_id: updates the row if it exists, otherwise inserts a new one, so each
     * user_id has one row.
     */
    public void saveUserInfo(UserInfo userInfo) {

        ContentValues values = new ContentValues();

        values.put("credential", userInfo.credential);
        values.put("last_login_time", userInfo.last_login_time);
        values.put("area", userInfo.area);
        values.put("nickname", userInfo.nickname);
        values.put("avatar", userInfo.avatar);
        // The remark field is stored under the column "sign", the same column that updateSign
        // writes and getUserInfo reads back into remark.
        values.put("sign", userInfo.remark);
        values.put("cover", userInfo.cover);
        values.put("user_no", userInfo.user_no);
        values.put("last_red_packet_time", userInfo.last_red_packet_time);
        values.put("banner", userInfo.banner);

        values.put("daemon_avatar", userInfo.daemon_avatar);
        values.put("daemon", userInfo.daemon);

        values.put("today_reward", userInfo.today_reward);
        // orders is stored as "date_orders", and getUserInfo maps it back the same way.
        values.put("date_orders", userInfo.orders);
        values.put("total_reward", userInfo.total_reward);

        values.put("level", userInfo.level);

        // The live columns are written only for a user with a LiveInfo and a positive role_id.
        // Otherwise an update leaves their earlier values unchanged, and getUserInfo rebuilds live
        // only when role_id is positive.
        if (userInfo.live != null && userInfo.role_id > 0) {
            values.put("refuses", userInfo.live.refuses);
            values.put("live_status", userInfo.live.live_status);
            values.put("answers", userInfo.live.answers);
            values.put("durations", userInfo.live.durations);
            values.put("lives", userInfo.live.lives);
            values.put("fee_standard", userInfo.live.fee_standard);
            values.put("live_black_users", userInfo.live.live_black_users);
        }
        // A null labels or skills list is left out of the values, so an update keeps the JSON
        // already stored for it.
        if (userInfo.labels != null) {
            values.put("labels", JsonUtils.toJson(userInfo.labels));
        }

        if (userInfo.skills != null) {
            values.put("skills", JsonUtils.toJson(userInfo.skills));
        }

        values.put("total_balance", userInfo.total_balance);
        values.put("during_orders", userInfo.during_orders);
        // star is stored under the column "rate" and read back from it as a float.
        values.put("rate", userInfo.star);
        values.put("total_cashing", userInfo.total_cashing);

        values.put("target_time", userInfo.target_time);
        values.put("big_avatar", userInfo.big_avatar);
        values.put("total_login_count", userInfo.total_login_count);
        // Every save sets readTime to now. The duration reset below compares against the previous
        // value, which the query further down reads before this update runs.
        values.put("readTime", System.currentTimeMillis());
        values.put("mobile", userInfo.mobile);
        values.put("cash_type", userInfo.cash_type);

        values.put("gender", userInfo.gender);
        values.put("birthday", userInfo.birthday);
        values.put("role_id", userInfo.role_id);

        values.put("fans", userInfo.fans);
        values.put("follows", userInfo.follows);
        values.put("moments", userInfo.moments);
        values.put("identified", userInfo.identified);
        values.put("userType", userInfo.userType);
        values.put("identify_title", userInfo.identify_title);

        values.put("create_time", userInfo.create_time);

        // The boolean is stored as 1 or 0, and getUserInfo treats only 1 as true.
        values.put("is_app_newuser", userInfo.is_app_newuser ? 1 : 0);

        // Serialized even when permission is null. getUserInfo skips empty or literal "null" text
        // when reading it back.
        values.put("permission", JsonUtils.toJson(userInfo.permission));

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Reads the previous readTime and duration first. The result decides between update and
        // insert and supplies the duration to carry forward, since UserInfo provides no duration
        // value here.
        Cursor cursor = db.query("user_info",
                new String[]{"readTime", "duration"},
                "user_id=?", new String[]{userInfo.user_id}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                long readTime = cursor.getLong(0);
                long duration = cursor.getLong(1);
                long todayTime = TimeUtils.getTodayStartMillis();
                // the stored duration is reset once the last read lies before today
                duration = readTime < todayTime ? 0 : duration;
                // Example: if the last read was yesterday at 23:00 and today starts at 00:00,
                // readTime is before todayTime, so 0 is written. If the last read was today at
                // 08:00, the stored duration is kept.
                values.put("duration", duration);
                db.update("user_info", values, "user_id=?", new String[]{userInfo.user_id});
            } else {
                // user_id is put into the values only for an insert, because an update finds the
                // row through the where clause.
                values.put("user_id", userInfo.user_id);
                db.insert("user_info", null, values);
            }
        } catch (Exception e) {
            // Failures are swallowed after reporting, so the caller cannot tell whether the row
            // was written.
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } finally {
            // Closed on every path, including after an exception.
            if (cursor != null)
                cursor.close();
        }
    }


    /**
     * Always returns a non-null UserInfo with user_id set. If no row matches, every other field
     * keeps its UserInfo default. Columns are looked up by name, so their order in the table does
     * not matter.
     */
    public UserInfo getUserInfo(String user_id) {

        UserInfo userInfo = new UserInfo();

        userInfo.user_id = user_id;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // String.valueOf turns a null user_id into the text "null", which is then used as the
        // query argument.
        Cursor cursor = db.rawQuery("SELECT * FROM user_info WHERE user_id = ?", new String[]{String.valueOf(user_id)});
        try {
            if (cursor.moveToNext()) {
                userInfo.last_login_time = cursor.getLong(cursor.getColumnIndex("last_login_time"));

                userInfo.role_id = cursor.getInt(cursor.getColumnIndex("role_id"));

                userInfo.follows = cursor.getInt(cursor.getColumnIndex("follows"));
                userInfo.fans = cursor.getInt(cursor.getColumnIndex("fans"));
                userInfo.moments = cursor.getInt(cursor.getColumnIndex("moments"));

                userInfo.cash_type = cursor.getInt(cursor.getColumnIndex("cash_type"));
                userInfo.identified = cursor.getInt(cursor.getColumnIndex("identified"));
                userInfo.level = cursor.getInt(cursor.getColumnIndex("level"));
                userInfo.daemon = cursor.getInt(cursor.getColumnIndex("daemon"));
                userInfo.total_login_count = cursor.getLong(cursor.getColumnIndex("total_login_count"));
                userInfo.total_cashing = cursor.getLong(cursor.getColumnIndex("total_cashing"));
                userInfo.create_time = cursor.getLong(cursor.getColumnIndex("create_time"));
                userInfo.last_red_packet_time = cursor.getLong(cursor.getColumnIndex("last_red_packet_time"));


                userInfo.orders = cursor.getLong(cursor.getColumnIndex("date_orders"));

                userInfo.target_time = cursor.getLong(cursor.getColumnIndex("target_time"));

                userInfo.during_orders = cursor.getLong(cursor.getColumnIndex("during_orders"));

                // Mirrors saveUserInfo: live is created only for a positive role_id and otherwise
                // stays at its default.
                if (userInfo.role_id > 0) {
                    userInfo.live = new LiveInfo();
                    userInfo.live.live_black_users = cursor.getLong(cursor.getColumnIndex("live_black_users"));
                    userInfo.live.live_status = cursor.getInt(cursor.getColumnIndex("live_status"));
                    userInfo.live.fee_standard = cursor.getLong(cursor.getColumnIndex("fee_standard"));
                    userInfo.live.lives = cursor.getLong(cursor.getColumnIndex("lives"));
                    userInfo.live.durations = cursor.getLong(cursor.getColumnIndex("durations"));
                    userInfo.live.answers = cursor.getLong(cursor.getColumnIndex("answers"));
                    userInfo.live.refuses = cursor.getLong(cursor.getColumnIndex("refuses"));
                }

                userInfo.area = cursor.getString(cursor.getColumnIndex("area"));
                userInfo.star = cursor.getFloat(cursor.getColumnIndex("rate"));

                // Any stored value other than 1, including 0, gives false.
                userInfo.is_app_newuser = cursor.getInt(cursor.getColumnIndex("is_app_newuser")) == 1 ? true : false;

                userInfo.userType = cursor.getInt(cursor.getColumnIndex("userType"));

                userInfo.gender = cursor.getInt(cursor.getColumnIndex("gender"));
                userInfo.birthday = cursor.getLong(cursor.getColumnIndex("birthday"));

                userInfo.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                // nickname is the only string here replaced by "" when the column is null. The
                // other text fields can stay null.
                if (userInfo.nickname == null) {
                    userInfo.nickname = "";
                }

                userInfo.credential = cursor.getString(cursor.getColumnIndex("credential"));
                userInfo.remark = cursor.getString(cursor.getColumnIndex("sign"));
                userInfo.user_no = cursor.getString(cursor.getColumnIndex("user_no"));

                userInfo.identify_title = cursor.getString(cursor.getColumnIndex("identify_title")); //实名认证标题

                userInfo.avatar = cursor.getString(cursor.getColumnIndex("avatar"));

                userInfo.big_avatar = cursor.getString(cursor.getColumnIndex("big_avatar"));

                userInfo.daemon_avatar = cursor.getString(cursor.getColumnIndex("daemon_avatar"));

                userInfo.today_reward = cursor.getLong(cursor.getColumnIndex("today_reward"));
                userInfo.total_reward = cursor.getLong(cursor.getColumnIndex("total_reward"));

                userInfo.total_balance = cursor.getLong(cursor.getColumnIndex("total_balance"));

                userInfo.cover = cursor.getString(cursor.getColumnIndex("cover"));

                userInfo.banner = cursor.getString(cursor.getColumnIndex("banner"));

                userInfo.mobile = cursor.getString(cursor.getColumnIndex("mobile"));

                String permissonJson = cursor.getString(cursor.getColumnIndex("permission"));
                // Parsed only when the text is non-empty and not the literal "null", which is what
                // serializing a null array can leave in the column.
                if (!TextUtils.isEmpty(permissonJson) && !permissonJson.equals("null")) {
                    userInfo.permission = JsonUtils.fromJson(permissonJson, int[].class);
                }

                String labels = cursor.getString(cursor.getColumnIndex("labels"));
                if (!TextUtils.isEmpty(labels) && !labels.equals("null")) {
                    // Read as a single Label object via Label.class.
                    userInfo.labels = JsonUtils.fromJson(labels, Label.class);
                }

                String skills = cursor.getString(cursor.getColumnIndex("skills"));

                // Parsed with a TypeToken because a plain class literal cannot carry the
                // ArrayList<AppointType> element type for Gson.
                if (!TextUtils.isEmpty(skills)) {
                    userInfo.skills = JsonUtils.fromJsonType(skills, new TypeToken<ArrayList<AppointType>>() {
                    }.getType());
                }
            }

        } catch (Exception e) {
            // If parsing fails partway, the fields filled before the failure are kept and the
            // partly filled UserInfo is still returned.
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return userInfo;
    }


    /**
     * 更新凭证
     */
    public void updateCredential(String user_id, String credential) {

        // Changes only an existing row. If no row has this user_id, nothing is written and nothing
        // is inserted.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query("user_info", new String[]{"readTime", "duration"}, "user_id=?", new String[]{user_id}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                long readTime = cursor.getLong(0);
                long duration = cursor.getLong(1);
                long today = TimeUtils.getTodayStartMillis();
                // Same day rule as saveUserInfo: the stored duration survives only if the last
                // read was at or after the start of today. readTime is then moved to now.
                duration = readTime < today ? 0 : duration;
                long current = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("readTime", current);
                values.put("duration", duration);
                values.put("credential", credential);
                db.update("user_info", values, "user_id=?", new String[]{user_id});
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }


    /**
     * 更新个性签名
     */
    public void updateSign(String user_id, String value) {

        // Writes the "sign" column, which getUserInfo loads into remark. Like updateCredential, it
        // does nothing when no row exists for user_id.
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.query("user_info", new String[]{"readTime", "duration"}, "user_id=?", new String[]{user_id}, null, null, null);
        try {
            if (cursor.moveToNext()) {
                long readTime = cursor.getLong(0);
                long duration = cursor.getLong(1);
                long today = TimeUtils.getTodayStartMillis();
                duration = readTime < today ? 0 : duration;
                long current = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("readTime", current);
                values.put("duration", duration);
                values.put("sign", value);
                db.update("user_info", values, "user_id=?", new String[]{user_id});
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }


}
