/*
 * Stores MenuFunc objects in the MENU_FUNC table through greenDAO's AbstractDao, one row per
 * member id, with a TEXT JSON_MENU column beside it. The key is the String memberId supplied by
 * the caller rather than a generated number, so an entity needs its memberId set before it can be
 * stored and found again. Column 0 is bound at index 1 and read at cursor offset + 0; column 1 is
 * bound at index 2 and read at offset + 1.
 */
package com.melterel.network.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melterel.network.entity.MenuFunc;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class MenuFuncDao extends AbstractDao<MenuFunc, String> {

    public static final String TABLENAME = "MENU_FUNC";

    public MenuFuncDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public MenuFuncDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * MEMBER_ID is a TEXT primary key declared NOT NULL, so an insert whose memberId is null
     * leaves that parameter NULL and SQLite rejects the row instead of generating a key.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MENU_FUNC\" (" +
                "\"MEMBER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: memberId
                "\"JSON_MENU\" TEXT);"); // 1: jsonMenu
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MENU_FUNC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, MenuFunc entity) {
        // Clearing first stores a null jsonMenu as NULL instead of keeping the previous entity's
        // value on a reused statement.
        stmt.clearBindings();

        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(1, memberId);
        }

        String jsonMenu = entity.getJsonMenu();
        if (jsonMenu != null) {
            stmt.bindString(2, jsonMenu);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MenuFunc entity) {
        stmt.clearBindings();

        String memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindString(1, memberId);
        }

        String jsonMenu = entity.getJsonMenu();
        if (jsonMenu != null) {
            stmt.bindString(2, jsonMenu);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MenuFunc readEntity(Cursor cursor, int offset) {
        MenuFunc entity = new MenuFunc(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // memberId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // jsonMenu
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MenuFunc entity, int offset) {
        entity.setMemberId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setJsonMenu(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * The rowid SQLite reports is ignored because the key is the text memberId, which the insert
     * has already stored. The entity's own memberId is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(MenuFunc entity, long rowId) {
        return entity.getMemberId();
    }

    @Override
    public String getKey(MenuFunc entity) {
        if (entity != null) {
            return entity.getMemberId();
        } else {
            return null;
        }
    }

    /**
     * True only when memberId is set; nothing in this DAO fills it in after an insert.
     */
    @Override
    public boolean hasKey(MenuFunc entity) {
        return entity.getMemberId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {

        public final static Property MemberId = new Property(0, String.class, "memberId", true, "MEMBER_ID");
        public final static Property JsonMenu = new Property(1, String.class, "jsonMenu", false, "JSON_MENU");
    }
}
