/*
 * Maps UserGroup objects to rows of the USER_GROUP SQLite table through greenDAO's AbstractDao,
 * keyed by a Long stored in the _id column. createTable and dropTable manage the table itself.
 * bindValues writes the seven fields into statement parameters 1 to 7, and readKey and both
 * readEntity methods read them back from cursor columns offset+0 to offset+6. Properties, the
 * CREATE TABLE column list, the bind indices and the read offsets all follow one field order, so a
 * field that is added or moved must change in every one of them. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.melterel.network.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melterel.network.entity.UserGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class UserGroupDao extends AbstractDao<UserGroup, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_GROUP";

    /**
     * Properties of entity UserGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the field's ordinal, Java type, field name, primary-key flag and
         * column name. The ordinal is the position used by readEntity (offset+ordinal) and by
         * bindValues (ordinal+1). Id is the only key and lives in _id.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public static final Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public static final Property Status = new Property(3, Integer.class, "status", false, "STATUS");
        public static final Property CrtTime = new Property(4, Long.class, "crtTime", false, "CRT_TIME");
        public static final Property ChgTime = new Property(5, Long.class, "chgTime", false, "CHG_TIME");
        public static final Property MelterelQrCode = new Property(6, Long.class, "melterelQrCode", false, "MELTEREL_QR_CODE");
    }


    public UserGroupDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also hands the owning DaoSession to AbstractDao; the one-argument form above passes none.
     */
    public UserGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so an insert
        // with a NULL id gets a new id from the database.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"STATUS\" INTEGER," + // 3: status
                "\"CRT_TIME\" INTEGER," + // 4: crtTime
                "\"CHG_TIME\" INTEGER," + // 5: chgTime
                "\"MELTEREL_QR_CODE\" INTEGER);"); // 6: melterelQrCode
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, DROP TABLE fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserGroup entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // is therefore written as NULL, rather than keeping a value bound for an earlier entity on
        // the same reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter indices are one-based, one above the Properties ordinal: id is ordinal 0
            // and binds at 1, and melterelQrCode is ordinal 6 and binds at 7.
            stmt.bindLong(1, id);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status widens to long for bindLong; readEntity reads it back with
            // getInt.
            stmt.bindLong(4, status);
        }

        Long crtTime = entity.getCrtTime();
        if (crtTime != null) {
            stmt.bindLong(5, crtTime);
        }

        Long chgTime = entity.getChgTime();
        if (chgTime != null) {
            stmt.bindLong(6, chgTime);
        }

        Long melterelQrCode = entity.getMelterelQrCode();
        if (melterelQrCode != null) {
            stmt.bindLong(7, melterelQrCode);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload above, for Android's SQLiteStatement; any
     * change to one must be repeated in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserGroup entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }

        Long crtTime = entity.getCrtTime();
        if (crtTime != null) {
            stmt.bindLong(5, crtTime);
        }

        Long chgTime = entity.getChgTime();
        if (chgTime != null) {
            stmt.bindLong(6, chgTime);
        }

        Long melterelQrCode = entity.getMelterelQrCode();
        if (melterelQrCode != null) {
            stmt.bindLong(7, melterelQrCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull first keeps a NULL key column as null instead of turning it into a
        // number through getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public UserGroup readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. With offset 3, the id comes
        // from column 3 and melterelQrCode from column 9.
        UserGroup entity = new UserGroup( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // status
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // crtTime
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // chgTime
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // melterelQrCode
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, UserGroup entity, int offset) {
        // Fills an existing entity in place with the same column positions and null checks as the
        // constructing readEntity above. It overwrites every field, the key included, and a NULL
        // column sets the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCrtTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setChgTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setMelterelQrCode(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(UserGroup entity, long rowId) {
        // Because _id is the rowid alias, the row id returned by the insert is the entity's key.
        // Storing it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(UserGroup entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(UserGroup entity) {
        // Unlike getKey this dereferences entity, so it needs a non-null argument. It is true only
        // once an id is set, for example after updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that UserGroup entities may be updated.
        return true;
    }


}
