/*
 * Caches lists of moments per page id in the moments table. saveMoments first trims the page
 * toward 50 rows. It then inserts the new list in one transaction, with timestamps that let
 * MomentLoader read it back in the original order each time a fetchMoments Observable is
 * subscribed. notifyError wipes a page's cache, and the single shared instance works through the
 * helper's shared database.
 */
package com.zalleren.shortvideo.model.discovery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teldalin.astraealib.util.JsonUtils;
import com.zalleren.shortvideo.model.database.MomentRepository;
import com.zalleren.shortvideo.model.entity.MomentInfo;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Observable;

import java.util.List;

public class MomentDao implements MomentRepository {

    private static MomentDao instance;
    /**
     * Package-private so MomentLoader can query through the same helper.
     */
    final AstraeaOpenHelper database;

    private MomentDao(Context context) {
        database = AstraeaOpenHelper.getInstance(context);
    }

    public static MomentDao getInstance(Context context) {
        if (instance == null) instance = new MomentDao(context);
        return instance;
    }

    @Override
    public void clear() {
        // Only forgets the shared instance; cached rows stay, and the next getInstance builds a
        // new dao over the same helper.
        instance = null;
    }

    @Override
    public void notifyError(int pageId) {
        // Removes every cached row of the page, so the next fetch for it emits an empty list.
        database.getWritableDatabase().execSQL(
                "DELETE FROM moments WHERE page_id=" + pageId);
    }

    @Override
    public Observable<List<MomentInfo>> fetchMoments(boolean flow, long timestamp, int pageId, final String userId) {
        // Nothing is read here: the query runs each time the returned Observable is subscribed.
        return Observable.create(MomentLoader.create(this, pageId));
    }

    @Override
    public void saveMoments(List<MomentInfo> list, int pageId) {
        // Trimming runs before and outside the transaction, so its deletions remain even if the
        // inserts below roll back.
        trimMoments(list.size(), pageId);
        SQLiteDatabase db = database.getWritableDatabase();
        try {
            db.beginTransaction();
            // The loader reads by timestamp descending, so item 0 needs the largest value: for
            // three items at time T, item 2 gets T, item 1 T+1 and item 0 T+2, and they come back
            // as 0, 1, 2.
            long timestamp = System.currentTimeMillis();
            // Inserted last to first, each row with its own increasing timestamp.
            for (int i = list.size() - 1; i >= 0; i--, timestamp++) {
                final MomentInfo m = list.get(i);
                ContentValues values = new ContentValues();

                values.put("moment_id", m.moment_id);
                values.put("page_id", pageId);
                values.put("timestamp", timestamp);
                values.put("user_id", m.user_id);
                values.put("content", m.content);
                values.put("target_time", m.target_time);
                values.put("image", JsonUtils.toJson(m.images));
                values.put("video", JsonUtils.toJson(m.video));
                values.put("audio", JsonUtils.toJson(m.audio));
                values.put("user", JsonUtils.toJson(m.user));
                values.put("price", m.price);
                values.put("status", m.status);
                values.put("create_time", m.create_time);
                values.put("product_id", m.product_id);
                values.put("like_count", m.like_count);
                values.put("comment_count", m.comment_count);
                values.put("reward", m.reward);
                values.put("reward_money", m.reward_money);
                values.put("like_status", m.like_status);
                values.put("payMoments", m.pay);
                db.insert("moments", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } finally {
            db.endTransaction();
        }
    }

    // Deletes rows of the page so that it holds at most 50 moments once the new ones are added.
    private void trimMoments(int add, int pageId) {
        String select = "SELECT COUNT(page_id) FROM moments WHERE page_id=" + pageId;
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.rawQuery(select, null);
        int total = 0;
        try {
            if (cursor.moveToFirst()) total = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        // Rows over the limit: 45 stored plus 10 new gives 5 to delete; a list of 60 on an empty
        // page gives 10 with nothing to delete, so the page ends with 60.
        total += add - 50;
        if (total > 0) {
            String delete = "moments WHERE page_id=" + pageId;
            // The subquery has no ORDER BY, so SQLite decides which rows of the page are removed,
            // and rows that share a chosen timestamp within the page go too.
            String str = "DELETE FROM " + delete + " AND timestamp IN " +
                    "(SELECT timestamp FROM " + delete + " LIMIT " + total + ")";
            try {
                db.execSQL(str);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    }
}
