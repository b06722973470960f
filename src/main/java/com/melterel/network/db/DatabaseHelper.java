/*
 * Creates and upgrades a local SQLite schema of seven tables, and hands out one shared writable
 * connection to it. Every statement in onCreate is create-if-not-exists, so onUpgrade can rerun it
 * to add only the missing tables. onUpgrade then patches the one known missing column. The static
 * getDB and closeDB pair keeps an open count in class-level fields under the class lock, and
 * closeDB closes the connection once the count falls to zero. clear closes it at once, whatever
 * the count.
 */
package com.melterel.network.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name that getDB opens; the public constructor instead opens whatever name it is given.
     */
    private static final String DATABASE_NAME = "UC_DVR";
    /**
     * Passed to SQLiteOpenHelper; when a file on disk carries a lower version, the first open runs
     * onUpgrade before getWritableDatabase returns.
     */
    public static final int DB_VERSION = 5;
    public static final String TABLE_CURRENT_USER = "current_user";
    public static final String TABLE_USER = "user";

    /**
     * A null cursor factory makes queries return the platform's default cursor type.
     */
    public DatabaseHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The expire_in and umTags columns declare no type, so SQLite stores each value as given
        // without converting it.
        String current_user = "create table if not exists "+TABLE_CURRENT_USER+" ( "
                +"_id integer primary key autoincrement "
                +",username text "
                +",userid text"
                +",imappid text"
                +", imapptoken text"
                +", token text"
                +", refreshtoken text"
                +", type integer"
                +", expire_in"
                +", umTags"
                +", backup1 text, backup2 text, backup3 text, backup4 text, backup5 text"
                +" )";
        db.execSQL(current_user);

        // Rows inserted without a headpicFile get 'icon_1.png' from the column default; every
        // other column here defaults to NULL.
        String user = "create table if not exists "+TABLE_USER+" ( "
                +"_id integer primary key autoincrement "
                +",userid text"
                +", username text"
                +", nickname text"
                +",user_type integer"
                +",user_status  integer"
                +",phone text"
                +",address text"
                +",headpic text"
                +",location_longitude text"
                +",location_latitude text"
                +",location_address text"
                +",self_itd text"
                +",current_record_id text"
                +",price_count integer"
                +",exp integer"
                +",level integer"
                +",level_desc text"
                +",sign_count integer"
                +",sign_date text"
                +",article_total integer"
                +",create_time text"
                +",remark text"
                +",remark1 text"
                +",headpicFile text default 'icon_1.png' "
                +",focus_count integer"
                +",fans_count integer"
                +", backup1 text, backup2 text, backup3 text, backup4 text, backup5 text"
                +" )";
        db.execSQL(user);

        String device_info = "create table if not exists device_info ( "
                +"_id integer primary key autoincrement "
                +",device_id text "
                +", model text "
                +",number text "
                +",token text, createtime integer"
                +",updatetime integer"
                +", backup1 text, backup2 text, backup3 text, backup4 text, backup5 text"
                +" )";
        db.execSQL(device_info);
        String device_link_user = "create table if not exists device_link_user ( "
                    +"_id integer primary key autoincrement "
                    +",username text"
                    +",device_id text"
                    +",active integer"
                    +", backup1 text, backup2 text, backup3 text, backup4 text, backup5 text"
                    +" )";
        db.execSQL(device_link_user);
        String t_advertisement = "create table if not exists t_advertisement ( "
                +"_id integer primary key autoincrement "
                +",pic_url text"
                +",target_url text "
                +",title text"
                +", summary text"
                +", backup1 text, backup2 text, backup3 text, backup4 text, backup5 text"
                +" )";
        db.execSQL(t_advertisement);

        String t_upload_token = "create table if not exists t_upload_token( "
                +"_id integer primary key autoincrement "
                +",endpoint text"
                +",access_key_id text "
                +",access_key_secret text"
                +", bucket text"
                +", backup1 text, backup2 text, backup3 text, backup4 text, backup5 text"
                +" )";
        db.execSQL(t_upload_token);

        // c_id is an INTEGER PRIMARY KEY without autoincrement, so it aliases the rowid. An insert
        // without c_id gets one more than the current largest id, and a deleted largest id can be
        // handed out again.
        String t_channel = "create table if not exists t_channel( "
                +"c_id integer primary key "
                +",title text "
                +",subtitle text"
                +", backup1 text, backup2 text, backup3 text, backup4 text, backup5 text"
                +" )";
        db.execSQL(t_channel);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rerunning onCreate creates only tables missing from the file, because every statement
        // uses if not exists; existing tables and their rows are kept as they are.
        if(oldVersion !=newVersion){
            onCreate(db);
            // An existing current_user table may predate the umTags column.
            Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_CURRENT_USER+" LIMIT 0", null);
            try {
                // LIMIT 0 returns no rows, but the cursor still carries the column names.
                // getColumnIndex gives -1 for a name the cursor lacks, so the column is added only
                // when it is absent.
                if(cursor.getColumnIndex("umTags") < 0){
                    addNewColum(db);
                }
            } finally {
                // Closed in finally so the cursor is released even if the column probe throws.
                cursor.close();
            }
        }
    }

    private void addNewColum(SQLiteDatabase db){
        // ADD without a default leaves umTags NULL in every existing row.
        String add = "ALTER TABLE current_user ADD umTags text";

        db.execSQL(add);
    }

    /**
     * 获取DatabaseHelper
     * @param context
     * @param name database name
     * @return
     */
    private static DatabaseHelper getDatabaseHelper(Context context, String name){
        return new DatabaseHelper(context, name);
    }

    /**
     * The shared connection and its holder count, read and written only inside the synchronized
     * static methods below.
     */
    private static SQLiteDatabase db = null;
    private static int dbOpenCount = 0;

    /**
     * 返回一个写的SQLiteDatabase 实例
     * @param context
     * @return
     */
    public static synchronized SQLiteDatabase getDB(Context context) {
        // Worked count: with no connection open, two getDB calls set the count to 1 and then 2.
        // The first closeDB drops it to 1 and leaves the connection open; the second reaches 0 and
        // closes it.
        dbOpenCount++;
        if(db == null){
            // Resets the count to one whenever a new connection is opened, so a count left over
            // from clear or an unmatched call does not carry into the new connection.
            dbOpenCount = 1;
            // Opening may run onCreate or onUpgrade on the calling thread before the connection is
            // stored.
            db = getDatabaseHelper(context, DATABASE_NAME).getWritableDatabase();
        }
        return db;
    }

    /**
     * 关闭SQLiteDatabase
     */
    public static synchronized void closeDB(SQLiteDatabase mDatabase){
        dbOpenCount--;
        // Extra closeDB calls cannot push the count below zero, because it is clamped back to 0.
        if(dbOpenCount <= 0){
            dbOpenCount = 0;
            // Closes the argument rather than the field. The shared field is cleared only here, so
            // passing null at a count of zero leaves the current connection stored and open.
            if(mDatabase != null){
                mDatabase.close();
                db = null;
            }
        }
    }

    public static synchronized void clear(){

       // Closes the shared connection regardless of the open count, which is left as it is until
       // the next getDB resets it to 1.
       if(db != null){
            db.close();
            db = null;
        }
    }

}
