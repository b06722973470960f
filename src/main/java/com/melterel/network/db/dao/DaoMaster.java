/*
 * Ties together nine greenDAO DAO classes under schema version 12. The static createAllTables and
 * dropAllTables run each DAO's own table statement in a fixed order. The constructor registers
 * each DAO class so the base class builds a config for it, and newSession passes those configs to
 * a DaoSession. OpenHelper creates all tables in a fresh file. DevOpenHelper handles an upgrade by
 * dropping every table and recreating it, which discards all stored rows.
 */
package com.melterel.network.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 12): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed as the database version by both helpers and by the constructor. Raising it makes a
     * file opened through DevOpenHelper drop and rebuild all tables on its next open.
     */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Each call passes ifNotExists through. With false, a table that is already present makes
        // its statement throw, and the tables after it are not created.
        CurrentLoginUserDao.createTable(db, ifNotExists);
        DeviceConfigurationDao.createTable(db, ifNotExists);
        DeviceInfoDao.createTable(db, ifNotExists);
        GroupMemberDao.createTable(db, ifNotExists);
        MenuFuncDao.createTable(db, ifNotExists);
        PhoneBookDao.createTable(db, ifNotExists);
        UserGroupDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        UserMessageDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true a missing table is skipped; with false the first absent table throws.
        CurrentLoginUserDao.dropTable(db, ifExists);
        DeviceConfigurationDao.dropTable(db, ifExists);
        DeviceInfoDao.dropTable(db, ifExists);
        GroupMemberDao.dropTable(db, ifExists);
        MenuFuncDao.dropTable(db, ifExists);
        PhoneBookDao.dropTable(db, ifExists);
        UserGroupDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        UserMessageDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade!
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // The helper opens the database here; if the stored version is lower than 12, its
        // onUpgrade erases every table first.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in the greenDAO Database interface so both constructors
        // share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO must be registered here. DaoSession looks up each class in daoConfigMap and
        // calls clone() on the result, so a missing entry throws NullPointerException.
        registerDaoClass(CurrentLoginUserDao.class);
        registerDaoClass(DeviceConfigurationDao.class);
        registerDaoClass(DeviceInfoDao.class);
        registerDaoClass(GroupMemberDao.class);
        registerDaoClass(MenuFuncDao.class);
        registerDaoClass(PhoneBookDao.class);
        registerDaoClass(UserGroupDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(UserMessageDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches entities by key, so repeated loads within one session return the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Upgrades by dropping all tables and creating them again.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true tolerates missing tables, which lets onCreate then
            // create every table with ifNotExists false.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Calls {@link #createAllTables(org.greenrobot.greendao.database.Database, boolean)} upon creation.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false suffices because onCreate runs only on a new file, where no table exists yet.
            createAllTables(db, false);
        }
    }
    
}
