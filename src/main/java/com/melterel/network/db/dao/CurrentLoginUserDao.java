/*
 * Maps CurrentLoginUser objects to the five-column CURRENT_LOGIN_USER table for the greenDAO base
 * class. Four places follow one column sequence: the column order in createTable, the Properties
 * ordinals, the 1-based bind indexes in bindValues and the cursor offsets in readEntity. A new
 * column must therefore be added at the same position in each. The userId key lives in _id, which
 * SQLite treats as the rowid, so an insert with no key gets a generated one that
 * updateKeyAfterInsert copies back into the entity.
 */
package com.melterel.network.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melterel.network.entity.CurrentLoginUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "CURRENT_LOGIN_USER".
*/
public class CurrentLoginUserDao extends AbstractDao<CurrentLoginUser, Long> {

    public static final String TABLENAME = "CURRENT_LOGIN_USER";

    /**
     * Properties of entity CurrentLoginUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; here
         * the ordinal equals the cursor offset read in readEntity.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "_id");
        public final static Property UserPhone = new Property(1, String.class, "userPhone", false, "USER_PHONE");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property UserNick = new Property(3, String.class, "userNick", false, "USER_NICK");
        public final static Property Token = new Property(4, String.class, "token", false, "TOKEN");
    };


    public CurrentLoginUserDao(DaoConfig config) {
        super(config);
    }
    
    public CurrentLoginUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists false, the statement fails if the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENT_LOGIN_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: userId
                "\"USER_PHONE\" TEXT," + // 1: userPhone
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"USER_NICK\" TEXT," + // 3: userNick
                "\"TOKEN\" TEXT);"); // 4: token
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRENT_LOGIN_USER\"";
        db.execSQL(sql);
    }

    /**
     * Statements are reused across entities, so clearBindings runs first; a null field then binds
     * as SQL NULL instead of keeping the previous entity's value. Each bind index is the property
     * ordinal plus one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CurrentLoginUser entity) {
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId.longValue());
        }
 
        String userPhone = entity.getUserPhone();
        if (userPhone != null) {
            stmt.bindString(2, userPhone);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String userNick = entity.getUserNick();
        if (userNick != null) {
            stmt.bindString(4, userNick);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(5, token);
        }
    }

    /**
     * Same bindings for the platform statement type; both overloads have to change together when a
     * column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CurrentLoginUser entity) {
        stmt.clearBindings();
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
 
        String userPhone = entity.getUserPhone();
        if (userPhone != null) {
            stmt.bindString(2, userPhone);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String userNick = entity.getUserNick();
        if (userNick != null) {
            stmt.bindString(4, userNick);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(5, token);
        }
    }

    /**
     * offset is the cursor position of this entity's first column, which is nonzero when other
     * columns come before it in the row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }    

    /** @inheritdoc */
    @Override
    public CurrentLoginUser readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so SQL NULL becomes Java null rather than
        // whatever getLong or getString returns for it.
        return new CurrentLoginUser( //
            cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userPhone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userNick
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // token
        );
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CurrentLoginUser entity, int offset) {
        // Fills an existing entity in place, using the same column offsets and null handling as
        // the constructor form.
        entity.setUserId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setUserPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserNick(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CurrentLoginUser entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the rowid SQLite returns for the insert is the
        // key itself. For example, inserting into an empty table with userId null stores rowid 1
        // and sets userId to 1.
        entity.setUserId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CurrentLoginUser entity) {
        // A null entity yields a null key here, whereas hasKey dereferences its argument directly.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CurrentLoginUser entity) {
        return entity.getUserId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
