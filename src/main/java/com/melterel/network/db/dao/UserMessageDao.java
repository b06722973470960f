/*
 * Maps UserMessage entities to the SQLite table USER_MESSAGE for greenDAO, whose AbstractDao base
 * calls every method here. createTable and dropTable create and remove the 17-column table. On
 * insert or update, greenDAO calls one of the two bindValues overloads to copy entity fields into
 * statement parameters, and after an insert it passes the new row id to updateKeyAfterInsert. On
 * reads it hands a cursor positioned on a row to readEntity or readKey. The column order is shared
 * by four places and must stay in step: the Properties ordinals, the CREATE TABLE column list, the
 * bind indices and the cursor offsets.
 */
package com.melterel.network.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melterel.network.entity.UserMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER_MESSAGE".
*/
public class UserMessageDao extends AbstractDao<UserMessage, Long> {

    /**
     * The same table name is written out again in the SQL of createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "USER_MESSAGE";

    /**
     * Properties of entity UserMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal. It equals the cursor offset read in
         * readEntity and is one less than the 1-based bind index used in bindValues: MsgId is
         * ordinal 1, offset 1 and bind index 2. The last argument is the SQL column name. Id is
         * the only property flagged as primary key, and it maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property FromUserid = new Property(3, String.class, "fromUserid", false, "FROM_USERID");
        public final static Property ToUserid = new Property(4, String.class, "toUserid", false, "TO_USERID");
        /**
         * The entity holds this as an Integer, but the column is INTEGER, so bindValues widens it
         * with bindLong and readEntity narrows it back with getInt.
         */
        public final static Property IsRead = new Property(5, Integer.class, "isRead", false, "IS_READ");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property CrtTime = new Property(7, Long.class, "crtTime", false, "CRT_TIME");
        public final static Property ChgTime = new Property(8, Long.class, "chgTime", false, "CHG_TIME");
        public final static Property SubType = new Property(9, String.class, "subType", false, "SUB_TYPE");
        public final static Property Lat = new Property(10, Double.class, "lat", false, "LAT");
        public final static Property Lon = new Property(11, Double.class, "lon", false, "LON");
        public final static Property NickName = new Property(12, String.class, "nickName", false, "NICK_NAME");
        public final static Property HeadUrl = new Property(13, String.class, "headUrl", false, "HEAD_URL");
        public final static Property GroupId = new Property(14, Long.class, "groupId", false, "GROUP_ID");
        public final static Property TargetId = new Property(15, String.class, "targetId", false, "TARGET_ID");
        public final static Property Status = new Property(16, Integer.class, "status", false, "STATUS");
    };


    /**
     * Builds the DAO without a session; the config carries the table and column metadata the base
     * class works from.
     */
    public UserMessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands a DaoSession to the base class; nothing in this class uses the session beyond
     * passing it on.
     */
    public UserMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "USER_MESSAGE", so a
        // repeated call does nothing. With false, calling it while the table exists makes SQLite
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals. "_id" INTEGER PRIMARY KEY is
        // SQLite's row id, so inserting a null id lets SQLite choose one. Every other column is
        // nullable and has no UNIQUE constraint, so duplicate MSG_ID values are accepted.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"CONTENT\" TEXT," + // 2: content
                "\"FROM_USERID\" TEXT," + // 3: fromUserid
                "\"TO_USERID\" TEXT," + // 4: toUserid
                "\"IS_READ\" INTEGER," + // 5: isRead
                "\"TYPE\" TEXT," + // 6: type
                "\"CRT_TIME\" INTEGER," + // 7: crtTime
                "\"CHG_TIME\" INTEGER," + // 8: chgTime
                "\"SUB_TYPE\" TEXT," + // 9: subType
                "\"LAT\" REAL," + // 10: lat
                "\"LON\" REAL," + // 11: lon
                "\"NICK_NAME\" TEXT," + // 12: nickName
                "\"HEAD_URL\" TEXT," + // 13: headUrl
                "\"GROUP_ID\" INTEGER," + // 14: groupId
                "\"TARGET_ID\" TEXT," + // 15: targetId
                "\"STATUS\" INTEGER);"); // 16: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this gives DROP TABLE IF EXISTS "USER_MESSAGE", which does nothing
        // when the table is absent; with false, SQLite reports an error in that case. Dropping the
        // table deletes every stored message.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Copies the entity's fields into a greenDAO DatabaseStatement, one 1-based parameter per
     * column in table order, from _id at 1 to STATUS at 17.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserMessage entity) {
        // Statements are reused across entities, so old values are cleared first. Without this, a
        // field that is null now would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null field is left unbound, which SQLite treats as NULL after clearBindings. A null id
        // on insert therefore lets SQLite assign the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String fromUserid = entity.getFromUserid();
        if (fromUserid != null) {
            stmt.bindString(4, fromUserid);
        }
 
        String toUserid = entity.getToUserid();
        if (toUserid != null) {
            stmt.bindString(5, toUserid);
        }
 
        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            // isRead is unboxed and widened to the long that bindLong takes, so 1 is stored as
            // INTEGER 1.
            stmt.bindLong(6, isRead);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        Long crtTime = entity.getCrtTime();
        if (crtTime != null) {
            stmt.bindLong(8, crtTime);
        }
 
        Long chgTime = entity.getChgTime();
        if (chgTime != null) {
            stmt.bindLong(9, chgTime);
        }
 
        String subType = entity.getSubType();
        if (subType != null) {
            stmt.bindString(10, subType);
        }
 
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(11, lat);
        }
 
        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(12, lon);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(13, nickName);
        }
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(14, headUrl);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(15, groupId);
        }
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(16, targetId);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // STATUS is the last parameter: ordinal 16 plus one gives index 17. A new column would
            // need its own bind after this one, at index 18, in both overloads.
            stmt.bindLong(17, status);
        }
    }

    /**
     * Makes the same bindings for Android's own SQLiteStatement. Both overloads must change
     * together, or a row would be written differently depending on which statement type greenDAO
     * uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String fromUserid = entity.getFromUserid();
        if (fromUserid != null) {
            stmt.bindString(4, fromUserid);
        }
 
        String toUserid = entity.getToUserid();
        if (toUserid != null) {
            stmt.bindString(5, toUserid);
        }
 
        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(6, isRead);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        Long crtTime = entity.getCrtTime();
        if (crtTime != null) {
            stmt.bindLong(8, crtTime);
        }
 
        Long chgTime = entity.getChgTime();
        if (chgTime != null) {
            stmt.bindLong(9, chgTime);
        }
 
        String subType = entity.getSubType();
        if (subType != null) {
            stmt.bindString(10, subType);
        }
 
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(11, lat);
        }
 
        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(12, lon);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(13, nickName);
        }
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(14, headUrl);
        }
 
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(15, groupId);
        }
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(16, targetId);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(17, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key, from column offset+0. The offset marks where this entity's
        // columns start in the row, so a cursor whose first columns belong to something else can
        // still be read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserMessage readEntity(Cursor cursor, int offset) {
        // Passes the arguments in column order, 0 to 16. Each column is checked with isNull first,
        // so a NULL stays null in the boxed field instead of taking whatever the typed getter
        // returns for NULL.
        UserMessage entity = new UserMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromUserid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // toUserid
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // isRead
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // crtTime
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // chgTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // subType
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // lat
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // lon
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nickName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // headUrl
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // groupId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // targetId
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) // status
        );
        return entity;
    }
     
    /**
     * Refills an existing entity from the current row instead of creating a new one, setting all
     * 17 fields.
     */
    @Override
    public void readEntity(Cursor cursor, UserMessage entity, int offset) {
        // NULL columns are written as null, so whatever the entity held before is overwritten
        // rather than kept.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromUserid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToUserid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsRead(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCrtTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setChgTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setSubType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLat(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setLon(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setNickName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHeadUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGroupId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setTargetId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setStatus(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
     }
    
    /**
     * Called after an insert with the SQLite row id. Because _id is INTEGER PRIMARY KEY, the row
     * id is the key: an entity inserted with a null id that gets row 42 then returns 42 from
     * getId.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of throwing; otherwise returns the id as set, which
     * is null before the first insert.
     */
    @Override
    public Long getKey(UserMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once an id is set, either by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(UserMessage entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the greenDAO base class that the DAO may modify UserMessage objects, as
     * updateKeyAfterInsert and the in-place readEntity do.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
