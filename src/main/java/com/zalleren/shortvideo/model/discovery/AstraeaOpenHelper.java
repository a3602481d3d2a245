/*
 * Owns the app's local SQLite database file through one shared helper, created on first request,
 * which the data-access classes use to get the database. A fresh install gets the whole version-12
 * schema in one pass in onCreate. An existing file with a lower stored version is brought forward
 * by onUpgrade, whose switch starts at that version and falls through every later step. The tables
 * built by onCreate and the end state of the migrations must match, so a new column belongs both
 * in the create statement and in a new case with a higher version number.
 */
package com.zalleren.shortvideo.model.discovery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AstraeaOpenHelper extends SQLiteOpenHelper {

    private static AstraeaOpenHelper instance;

    public static AstraeaOpenHelper getInstance(Context context) {
        // Later calls return this same helper even when given a different Context.
        if (instance == null) instance = new AstraeaOpenHelper(context);
        return instance;
    }

    /**
     * Closes the helper's open database but keeps the reference, so a later getInstance returns
     * the same helper, which opens the file again on its next getReadableDatabase or
     * getWritableDatabase call.
     */
    public static void closeInstance() {
        if (instance != null) instance.close();
    }

    private AstraeaOpenHelper(Context context) {
        // File name, default cursor factory and schema version 12: the framework calls onCreate
        // when the file has no schema yet, and calls onUpgrade with the stored version when that
        // version is lower than 12.
        super(context, "astraea.db", null, 12);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement builds a table in its latest form, so a fresh install runs none of the
        // migration steps; IF NOT EXISTS leaves an existing table untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_info(user_id TEXT PRIMARY KEY, credential TEXT,"
                + "nickname TEXT,identify_title TEXT,sign TEXT,area TEXT,rate REAL,labels TEXT,permission TEXT,avatar TEXT,banner TEXT,cover TEXT,daemon_avatar TEXT,user_no TEXT,big_avatar TEXT,mobile TEXT,"
                + "skills TEXT,last_login_time INTEGER,level INTEGER,total_cashing INTEGER,total_login_count INTEGER,cash_type INTEGER,userType INTEGER,durations INTEGER,gender INTEGER,total_balance INTEGER,"
                + "lives INTEGER,fee_standard INTEGER,birthday INTEGER,role_id INTEGER,readTime INTEGER,today_reward INTEGER,total_reward INTEGER,live_black_users INTEGER,"
                + "last_red_packet_time INTEGER,moments INTEGER,identified INTEGER,refuses INTEGER,duration INTEGER,answers INTEGER,daemon INTEGER,target_time INTEGER,is_app_newuser INTEGER,"
                + "fans INTEGER,follows INTEGER,live_status INTEGER,during_orders INTEGER,date_orders INTEGER,create_time INTEGER )");
        // moments has no primary key, so the same moment_id can sit on several pages, and
        // MomentDao tells rows apart by page_id plus timestamp.
        db.execSQL("CREATE TABLE IF NOT EXISTS moments(moment_id TEXT,user_id TEXT,page_id TEXT,timestamp TEXT,"
                + "content TEXT,image TEXT,video TEXT,audio TEXT,user TEXT,"
                + "product_id TEXT,reward INTEGER,reward_money INTEGER,price INTEGER,status INTEGER,like_count INTEGER,like_status INTEGER,target_time INTEGER,payMoments INTEGER,comment_count INTEGER,create_time INTEGER )");
        // This column list must match the rebuilds in cases 7 and 9 of onUpgrade, which produce
        // the same table for upgraded databases.
        db.execSQL("CREATE TABLE IF NOT EXISTS discovery_user_info(user_id TEXT PRIMARY KEY, credential TEXT,page_id TEXT,timestamp TEXT,"
                + "nickname TEXT,user_no TEXT,area TEXT,rate REAL,labels TEXT,identify_title TEXT,permission TEXT,sign TEXT,avatar TEXT,skills TEXT,banner TEXT,cover TEXT,daemon_avatar TEXT,"
                + "big_avatar TEXT,mobile TEXT,last_login_time INTEGER,level INTEGER,moments INTEGER,total_login_count INTEGER,userType INTEGER,gender INTEGER,birthday INTEGER,role_id INTEGER,"
                + "readTime INTEGER,identified INTEGER,duration INTEGER,target_time INTEGER,daemon INTEGER,last_red_packet_time INTEGER,is_app_newuser INTEGER,fans INTEGER,"
                + "today_reward INTEGER,total_reward INTEGER,follows INTEGER,create_time INTEGER,live_black_users INTEGER,fee_standard INTEGER,lives INTEGER,durations INTEGER,"
                + "answers INTEGER,date_orders INTEGER,live_status INTEGER,refuses INTEGER )");
        // Same definition as the notices_new statements in cases 4 and 6.
        db.execSQL("CREATE TABLE IF NOT EXISTS notices_new(moment_id TEXT,content TEXT,comment_id TEXT,"
                + "notice_type TEXT,create_time TEXT,cover TEXT,moment_type INTEGER,is_read INTEGER,"
                + "sender_nickname TEXT,sender_avatar TEXT,sender_user_id TEXT,user_id TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through so every later migration runs as well.
        switch (oldVersion) {
            // Example: a database stored at version 9 enters at case 9 and rebuilds
            // discovery_user_info. It then runs the user_info ALTERs of cases 10 and 11 and skips
            // their guarded discovery_user_info ALTERs. A stored version of 12 or more matches no
            // case, so nothing runs.
            case 1:
                // Each ADD appends a nullable column, so rows already in user_info read NULL
                // there; user_info is never rebuilt, so every ALTER on it runs on each path that
                // reaches it.
                db.execSQL("ALTER TABLE user_info ADD total_balance INTEGER");
                db.execSQL("ALTER TABLE user_info ADD cash_type INTEGER");
            case 2:
                db.execSQL("ALTER TABLE user_info ADD total_cashing INTEGER");
            case 3:
                db.execSQL("ALTER TABLE user_info ADD user_no TEXT");
                db.execSQL("ALTER TABLE discovery_user_info ADD user_no TEXT");
            case 4:
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS notices_new(moment_id TEXT,content TEXT,comment_id TEXT,"
                                + "notice_type TEXT,create_time TEXT,cover TEXT,moment_type INTEGER,is_read INTEGER,"
                                + "sender_nickname TEXT,sender_avatar TEXT,sender_user_id TEXT,user_id TEXT )");
            case 5:
                db.execSQL("ALTER TABLE user_info ADD live_black_users INTEGER");
                db.execSQL("ALTER TABLE user_info ADD fee_standard INTEGER");
                db.execSQL("ALTER TABLE user_info ADD live_status INTEGER");
                db.execSQL("ALTER TABLE user_info ADD lives INTEGER");
                db.execSQL("ALTER TABLE user_info ADD durations INTEGER");
                db.execSQL("ALTER TABLE user_info ADD answers INTEGER");
                db.execSQL("ALTER TABLE user_info ADD refuses INTEGER");
                db.execSQL("ALTER TABLE discovery_user_info ADD live_black_users INTEGER");
                db.execSQL("ALTER TABLE discovery_user_info ADD fee_standard INTEGER");
                db.execSQL("ALTER TABLE discovery_user_info ADD lives INTEGER");
                db.execSQL("ALTER TABLE discovery_user_info ADD live_status INTEGER");
                db.execSQL("ALTER TABLE discovery_user_info ADD durations INTEGER");
                db.execSQL("ALTER TABLE discovery_user_info ADD answers INTEGER");
                db.execSQL("ALTER TABLE discovery_user_info ADD refuses INTEGER");
            case 6:
                db.execSQL("ALTER TABLE user_info ADD sign TEXT");
                db.execSQL("ALTER TABLE discovery_user_info ADD sign TEXT");
                // Removes the old notices table; for a database that entered below 5, case 4
                // already created notices_new and this CREATE is a no-op.
                db.execSQL("DROP TABLE IF EXISTS notices");
                db.execSQL("CREATE TABLE IF NOT EXISTS notices_new(moment_id TEXT,content TEXT,comment_id TEXT,"
                        + "notice_type TEXT,create_time TEXT,cover TEXT,moment_type INTEGER,is_read INTEGER,"
                        + "sender_nickname TEXT,sender_avatar TEXT,sender_user_id TEXT,user_id TEXT )");
            case 7:
                // Dropping discards every cached discovery row, and the table comes back empty
                // with the full current column list, which is why later ALTERs on it are guarded.
                db.execSQL("DROP TABLE IF EXISTS discovery_user_info");
                db.execSQL("CREATE TABLE IF NOT EXISTS discovery_user_info(user_id TEXT PRIMARY KEY, credential TEXT,page_id TEXT,timestamp TEXT,"
                        + "nickname TEXT,user_no TEXT,area TEXT,rate REAL,labels TEXT,identify_title TEXT,permission TEXT,sign TEXT,avatar TEXT,skills TEXT,banner TEXT,cover TEXT,daemon_avatar TEXT,"
                        + "big_avatar TEXT,mobile TEXT,last_login_time INTEGER,level INTEGER,moments INTEGER,total_login_count INTEGER,userType INTEGER,gender INTEGER,birthday INTEGER,role_id INTEGER,"
                        + "readTime INTEGER,identified INTEGER,duration INTEGER,target_time INTEGER,daemon INTEGER,last_red_packet_time INTEGER,is_app_newuser INTEGER,fans INTEGER,"
                        + "today_reward INTEGER,total_reward INTEGER,follows INTEGER,create_time INTEGER,live_black_users INTEGER,fee_standard INTEGER,lives INTEGER,durations INTEGER,"
                        + "answers INTEGER,date_orders INTEGER,live_status INTEGER,refuses INTEGER )");
            case 8:
                db.execSQL("ALTER TABLE user_info ADD area TEXT");
                db.execSQL("ALTER TABLE user_info ADD labels TEXT");
                // For a database entering below 8, case 7 has just recreated discovery_user_info
                // with labels and rate, and adding an existing column makes SQLite throw, hence
                // the guard.
                if (oldVersion >= 8) db.execSQL("ALTER TABLE discovery_user_info ADD labels TEXT");
                db.execSQL("ALTER TABLE user_info ADD rate REAL");
                if (oldVersion >= 8) db.execSQL("ALTER TABLE discovery_user_info ADD rate REAL");
            case 9:
                // After this rebuild, discovery_user_info already has skills, level and
                // date_orders. The ALTERs for those columns in cases 10 and 11 therefore run only
                // for databases that start at those versions.
                db.execSQL("DROP TABLE IF EXISTS discovery_user_info");
                db.execSQL("CREATE TABLE IF NOT EXISTS discovery_user_info(user_id TEXT PRIMARY KEY, credential TEXT,page_id TEXT,timestamp TEXT,"
                        + "nickname TEXT,user_no TEXT,area TEXT,rate REAL,labels TEXT,identify_title TEXT,permission TEXT,sign TEXT,avatar TEXT,skills TEXT,banner TEXT,cover TEXT,daemon_avatar TEXT,"
                        + "big_avatar TEXT,mobile TEXT,last_login_time INTEGER,level INTEGER,moments INTEGER,total_login_count INTEGER,userType INTEGER,gender INTEGER,birthday INTEGER,role_id INTEGER,"
                        + "readTime INTEGER,identified INTEGER,duration INTEGER,target_time INTEGER,daemon INTEGER,last_red_packet_time INTEGER,is_app_newuser INTEGER,fans INTEGER,"
                        + "today_reward INTEGER,total_reward INTEGER,follows INTEGER,create_time INTEGER,live_black_users INTEGER,fee_standard INTEGER,lives INTEGER,durations INTEGER,"
                        + "answers INTEGER,date_orders INTEGER,live_status INTEGER,refuses INTEGER )");
            case 10:
                db.execSQL("ALTER TABLE user_info ADD skills TEXT");
                // during_orders goes to user_info only, because discovery_user_info as created
                // above has no such column.
                db.execSQL("ALTER TABLE user_info ADD during_orders INTEGER");
                if (oldVersion >= 10) db.execSQL("ALTER TABLE discovery_user_info ADD skills TEXT");
            case 11:
                db.execSQL("ALTER TABLE user_info ADD level INTEGER");
                if (oldVersion >= 11) db.execSQL("ALTER TABLE discovery_user_info ADD level INTEGER");
                db.execSQL("ALTER TABLE user_info ADD date_orders INTEGER");
                if (oldVersion >= 11) db.execSQL("ALTER TABLE discovery_user_info ADD date_orders INTEGER");

        }
    }

}
