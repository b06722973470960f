/*
 * Opens the app's local SQLite database once and holds the helper, writable database, DaoMaster
 * and one DaoSession built from it. getInstance uses double-checked locking on a volatile field,
 * so the instance initializer, which opens the database with the application context, runs at most
 * once.
 */
package com.melterel.yswatches.database;

import android.database.sqlite.SQLiteDatabase;

import com.melterel.network.db.dao.DaoMaster;
import com.melterel.network.db.dao.DaoSession;
import com.melterel.yswatches.app.YSApp;

/**
 * desc：本地化数据库控制器
 */

public class AppDatabase {
    private static volatile AppDatabase INSTANCE = null;
    private AppDatabase(){}
    /** 获取数据库单例*/
    public static AppDatabase getInstance(){
        if(INSTANCE == null){
            synchronized (AppDatabase.class){
                // Second null check inside the lock stops two threads that both saw null from each
                // building an instance and opening the database twice.
                if(INSTANCE == null){
                    INSTANCE = new AppDatabase();
                }
            }
        }
        return INSTANCE;
    }

    //=================================== 构造 DAO ===========================================
    private DaoMaster.DevOpenHelper devOpenHelper;
    private SQLiteDatabase writableDb;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    {
        // Runs as part of the constructor, so the first getInstance call opens the database file
        // and needs YSApp.instance already set.
        devOpenHelper = new DaoMaster.DevOpenHelper(YSApp.instance,"e-cell-db",null);
        writableDb = devOpenHelper.getWritableDatabase();
        daoMaster = new DaoMaster(writableDb);
        // Single session built here; callers that use getDaoMaster().newSession() get a separate
        // session instead.
        daoSession = daoMaster.newSession();
    }

    public DaoMaster.DevOpenHelper getDevOpenHelper() {
        return devOpenHelper;
    }
    public SQLiteDatabase getWritableDb() {
        return writableDb;
    }
    public DaoMaster getDaoMaster() {
        return daoMaster;
    }
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
