/*
 * Caches discovery user lists in the SQLite table discovery_user_info, one group of rows per
 * page_id. saveUsers first trims old rows, then writes the whole list in one transaction, giving
 * each row a timestamp that encodes its list position. fetchUsers returns a lazy Observable whose
 * UserInfoOnSubscribe reads the rows back through the same dbHelper. The single instance is
 * created on first use, and clear only drops that reference.
 */
package com.zalleren.shortvideo.model.discovery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teldalin.astraealib.util.JsonUtils;
import com.zalleren.shortvideo.model.database.UserRepository;
import com.zalleren.shortvideo.model.entity.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Observable;

import java.util.List;

public class UserInfoDao implements UserRepository {

    private static UserInfoDao instance;
    /**
     * Package-private so that UserInfoOnSubscribe can open the database through the same helper.
     */
    final AstraeaOpenHelper dbHelper;

    private UserInfoDao(Context context) {
        dbHelper = AstraeaOpenHelper.getInstance(context);
    }

    /**
     * The context is only used when the first instance is built; later calls ignore their argument
     * until clear runs.
     */
    public static UserInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDao(context);
        }
        return instance;
    }

    @Override
    public void clear() {
        // Only the static reference is reset, so the cached rows stay in the table and the next
        // getInstance builds a fresh dao over them.
        instance = null;
    }

    @Override
    public void notifyError(int page) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Drops every cached row of this page, leaving other pages untouched; page is an int, so
        // the concatenation can only add digits to the SQL.
        String sql = "DELETE FROM discovery_user_info WHERE " + "page_id" + "=" + page;
        database.execSQL(sql);
    }

    @Override
    public void saveUsers(List<UserInfo> list, int page) {
        // Runs before the transaction opens and uses its own statements, so a later failed insert
        // does not undo the trimming.
        trimOldRows(list.size(), page);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            long timestamp = System.currentTimeMillis();
            // The list is walked backwards while timestamp counts up, so the first element gets
            // the largest value. With [A,B,C] and a start of 1000, C=1000, B=1001 and A=1002, and
            // fetch's ORDER BY timestamp DESC returns A,B,C again.
            for (int i = list.size() - 1; i >= 0; i--) {
                UserInfo t = list.get(i);
                ContentValues values = new ContentValues();
                values.put("credential", t.credential);
                values.put("timestamp", timestamp++);
                values.put("page_id", page);
                // Live and JSON fields are put only when present, so on a replace those columns
                // fall back to their table defaults.
                if (t.live != null) {
                    values.put("live_black_users", t.live.live_black_users);
                    values.put("fee_standard", t.live.fee_standard);
                    values.put("live_status", t.live.live_status);
                    values.put("lives", t.live.lives);
                    values.put("durations", t.live.durations);
                    values.put("answers", t.live.answers);
                    values.put("refuses", t.live.refuses);
                }
                if (t.skills != null) {
                    values.put("skills", JsonUtils.toJson(t.skills));
                }
                if (t.labels != null) {
                    values.put("labels", JsonUtils.toJson(t.labels));
                }
                values.put("last_login_time", t.last_login_time);
                values.put("nickname", t.nickname);
                values.put("target_time", t.target_time);
                values.put("avatar", t.avatar);
                values.put("date_orders", t.orders);
                values.put("rate", t.star);
                values.put("level", t.level);
                values.put("cover", t.cover);
                values.put("fans", t.fans);
                values.put("area", t.area);
                values.put("last_red_packet_time", t.last_red_packet_time);
                values.put("follows", t.follows);
                values.put("moments", t.moments);
                values.put("banner", t.banner);
                values.put("daemon_avatar", t.daemon_avatar);
                values.put("daemon", t.daemon);
                values.put("today_reward", t.today_reward);
                values.put("total_reward", t.total_reward);
                values.put("big_avatar", t.big_avatar);
                values.put("total_login_count", t.total_login_count);
                // readTime takes a fresh clock reading per row, unlike the shared, incrementing
                // timestamp.
                values.put("readTime", System.currentTimeMillis());
                values.put("mobile", t.mobile);
                values.put("gender", t.gender);
                values.put("birthday", t.birthday);
                values.put("role_id", t.role_id);
                values.put("identified", t.identified);
                values.put("identify_title", t.identify_title);
                values.put("create_time", t.create_time);
                values.put("user_id", t.user_id);
                // Stored as 1 or 0; UserInfoOnSubscribe turns it back into a boolean with == 1.
                values.put("is_app_newuser", t.is_app_newuser ? 1 : 0);
                values.put("permission", JsonUtils.toJson(t.permission));
                // replace inserts the row, or swaps out an existing row that clashes on a unique
                // key of the table.
                database.replace("discovery_user_info", null, values);
            }
            // After all processing is done, set transaction successful.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Keeps the table near 50 rows by deleting the needed overflow from this page only.
     */
    private void trimOldRows(int numberToAdd, int page) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM discovery_user_info", null);
        int numberCached = 0;
        try {
            if (cursor.moveToFirst()) {
                numberCached = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The count covers all pages. For example, 45 cached rows plus 10 new ones gives 5, so up
        // to 5 rows of this page are deleted; a result of 0 or less deletes nothing.
        int postNumbers = numberCached + numberToAdd - 50;
        if (postNumbers > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("discovery_user_info").append(" WHERE ")
                    .append("page_id").append("=").append(page);
            String whereClause = sb.toString();
            // The subquery has no ORDER BY, so the rows removed are the first ones SQLite yields
            // for the page, matched back by their timestamp.
            String sql = "DELETE FROM " + whereClause + " AND " + "timestamp"
                    + " IN (SELECT "
                    + "timestamp" + " FROM " + whereClause + " LIMIT " + postNumbers + ")";
            try {
                database.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    }

    @Override
    public Observable<List<UserInfo>> fetchUsers(boolean down, long base, int page, String follows) {
        // Only page is used here; down, base and follows are ignored, and nothing runs until a
        // subscriber arrives.
        return Observable.create(UserInfoOnSubscribe.create(this, page));
    }


}
