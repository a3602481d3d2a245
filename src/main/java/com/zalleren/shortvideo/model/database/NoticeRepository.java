/*
 * Stores notices in the notices_new SQLite table through AstraeaOpenHelper, reads them back for
 * one user, and trims the oldest rows before each insert. noticeCount is an in-memory estimate of
 * the row count. loadNotices sets it from the rows it matched, trimOldNotices fills it from a
 * COUNT query when it is zero, and saves and trims adjust it. The count lives on the single static
 * instance, so clearInstance throws it away along with the instance.
 */
package com.zalleren.shortvideo.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalleren.shortvideo.app.AccountManager;
import com.zalleren.shortvideo.model.discovery.AstraeaOpenHelper;
import com.zalleren.shortvideo.model.entity.NoticeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoticeRepository
{
	private static NoticeRepository instance;
	private final AstraeaOpenHelper database;
	/**
	 * Not persisted; zero is read as unknown and makes trimOldNotices count the table again.
	 */
	private int noticeCount;

	private NoticeRepository(Context context)
	{
		this.database = AstraeaOpenHelper.getInstance(context);
	}

	public static NoticeRepository getInstance(Context context)
	{
		if (instance == null)
			instance = new NoticeRepository(context);
		return instance;
	}

	public static void clearInstance()
	{
		instance = null;
	}

	public List<NoticeInfo> loadNotices(String userId)
	{
		ArrayList<NoticeInfo> list = new ArrayList<NoticeInfo>();
		// Reads every row, newest create_time first, and filters by user in Java rather than in
		// SQL, so the cost grows with the whole table.
		Cursor cursor = this.database.getReadableDatabase().query("notices_new", null, null, null, null, null, "create_time DESC");
		try
		{
			while(cursor.moveToNext())
			{
				// TextUtils.equals treats two nulls as equal, so a null userId matches rows whose
				// user_id is null.
				if(TextUtils.equals(cursor.getString(cursor.getColumnIndexOrThrow("user_id")),userId))
				{
					NoticeInfo noticeInfo = new NoticeInfo();
					noticeInfo.commentId = cursor.getString(cursor.getColumnIndexOrThrow("comment_id"));
					noticeInfo.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
					noticeInfo.momentId = cursor.getString(cursor.getColumnIndexOrThrow("moment_id"));
					noticeInfo.noticeType = cursor.getString(cursor.getColumnIndexOrThrow("notice_type"));
					noticeInfo.senderNickName = cursor.getString(cursor.getColumnIndexOrThrow("sender_nickname"));
					noticeInfo.senderAvatar = cursor.getString(cursor.getColumnIndexOrThrow("sender_avatar"));
					noticeInfo.senderUserId = cursor.getString(cursor.getColumnIndexOrThrow("sender_user_id"));
					noticeInfo.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
					noticeInfo.cover = cursor.getString(cursor.getColumnIndexOrThrow("cover"));
					noticeInfo.type = cursor.getInt(cursor.getColumnIndexOrThrow("moment_type"));
					noticeInfo.isRead = (cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) == 1);
					list.add(noticeInfo);
				}
			}
			// Sets the count to the rows matched for this user, not to the table total.
			this.noticeCount = list.size();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return list;
	}

	public void saveNotice(NoticeInfo noticeInfo,String user_id)
	{
		// Trimming runs before the insert, so the new row counts toward the limit and is never
		// among the rows this call deletes.
		trimOldNotices();
		SQLiteDatabase db = this.database.getWritableDatabase();
		try
		{
			ContentValues values = new ContentValues();
			values.put("content", noticeInfo.content);
			values.put("user_id", user_id);
			values.put("comment_id", noticeInfo.commentId);
			values.put("moment_id", noticeInfo.momentId);
			values.put("notice_type", noticeInfo.noticeType);
			values.put("create_time", noticeInfo.createTime);
			values.put("cover", noticeInfo.cover);
			// SQLite has no boolean type, so read state is stored as 1 or 0, which the == 1 check
			// in loadNotices expects.
			values.put("is_read", Integer.valueOf(noticeInfo.isRead ? 1 : 0));
			values.put("moment_type", Integer.valueOf(noticeInfo.type));
			values.put("sender_nickname", noticeInfo.senderNickName);
			values.put("sender_avatar", noticeInfo.senderAvatar);
			values.put("sender_user_id", noticeInfo.senderUserId);
			try
			{
				// Replaces the user_id from the parameter with the signed-in user's id; if that
				// lookup throws, the parameter value is kept.
				values.put("user_id", AccountManager.getCurrentUser().user_id);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			db.insert("notices_new", null, values);
			this.noticeCount += 1;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void trimOldNotices()
	{
		// A zero count is read as unknown, so the rows are counted again from the table.
		if (this.noticeCount == 0)
		{
			Cursor cursor = this.database.getReadableDatabase().rawQuery("SELECT COUNT(comment_id) FROM notices_new", null);
			try
			{
				this.noticeCount = (cursor.moveToFirst() ? cursor.getInt(0) : 0);
			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}

		}

		// Trims when the row about to be added would take the count past 10. For example, a count
		// of 10 gives 11 > 10, so the oldest rows go and the count falls to 0; the insert then
		// brings it to 1.
		if (1 + this.noticeCount > 10)
		{
			SQLiteDatabase db = this.database.getReadableDatabase();
			StringBuilder sql = new StringBuilder();
			try
			{
				// Deletes every row whose create_time is among the 10 smallest; rows that share
				// one of those times are all removed too, so more than 10 rows can go.
				sql.append("DELETE FROM").append(" ");
				sql.append("notices_new").append(" ");
				sql.append("WHERE").append(" ");
				sql.append("create_time").append(" ");
				sql.append("IN").append(" ");
				sql.append("(").append("SELECT").append(" ");
				sql.append("create_time").append(" ");
				sql.append("FROM").append(" ");
				sql.append("notices_new").append(" ");
				sql.append("ORDER BY").append(" ");
				sql.append("create_time").append(" ");
				sql.append("LIMIT").append(" ");
				sql.append(10).append(")");
				db.execSQL(sql.toString());
				this.noticeCount -= 10;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets is_read, one update per notice, on every row of any user that has that notice's moment
	 * id. The updates are not in a transaction. An empty list changes nothing.
	 */
	public void markRead(List<NoticeInfo> notices, boolean read)
	{
		SQLiteDatabase db = this.database.getWritableDatabase();
		Iterator<NoticeInfo> iterator = notices.iterator();
		while (iterator.hasNext())
		{
			NoticeInfo notice = iterator.next();
			ContentValues values = new ContentValues();
			values.put("is_read", Integer.valueOf(read ? 1 : 0));
			db.update("notices_new", values, "moment_id = ?", new String[] { notice.momentId });
		}
	}
}
