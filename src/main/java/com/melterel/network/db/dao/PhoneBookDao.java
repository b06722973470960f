/*
 * Persists PhoneBook objects in the PHONE_BOOK table through greenDAO's AbstractDao, keyed by an
 * Integer id held in the "ID" column. The schema in createTable, the bind indexes in bindValues,
 * the cursor positions in readEntity and the Property ordinals all follow one column order, id
 * first and crtTime sixth, so a field change has to be made in all of them. When an entity is
 * inserted without an id, SQLite assigns one and updateKeyAfterInsert writes it back into the
 * object.
 */
package com.melterel.network.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melterel.network.entity.PhoneBook;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class PhoneBookDao extends AbstractDao<PhoneBook, Integer> {

    public static final String TABLENAME = "PHONE_BOOK";

    public PhoneBookDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public PhoneBookDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * "ID" is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and a NULL id on insert is
     * replaced by a generated value. The IF NOT EXISTS prefix makes repeat calls do nothing.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PHONE_BOOK\" (" +
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE_ID\" TEXT," + // 1: deviceId
                "\"PHONE_NAME\" TEXT," + // 2: phoneName
                "\"PHONE_NUMBER\" TEXT," + // 3: phoneNumber
                "\"TYPE\" INTEGER," + // 4: type
                "\"CRT_TIME\" INTEGER);"); // 5: crtTime
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHONE_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, PhoneBook entity) {
        // Clearing first means each null field is stored as NULL, since the checks below skip
        // binding it, rather than keeping a previous entity's value on a reused statement.
        stmt.clearBindings();

        // The Integer id is widened to long for bindLong. A null id leaves the parameter NULL, so
        // SQLite picks the id.
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        String phoneName = entity.getPhoneName();
        if (phoneName != null) {
            stmt.bindString(3, phoneName);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(4, phoneNumber);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }

        // crtTime is the only Long field here and is read back with getLong.
        Long crtTime = entity.getCrtTime();
        if (crtTime != null) {
            stmt.bindLong(6, crtTime);
        }
    }

    /**
     * Must bind exactly like the overload above, but on a raw Android SQLiteStatement instead of
     * greenDAO's wrapper.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PhoneBook entity) {
        stmt.clearBindings();

        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(2, deviceId);
        }

        String phoneName = entity.getPhoneName();
        if (phoneName != null) {
            stmt.bindString(3, phoneName);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(4, phoneNumber);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }

        Long crtTime = entity.getCrtTime();
        if (crtTime != null) {
            stmt.bindLong(6, crtTime);
        }
    }

    /**
     * Reads the key with getInt from the first column of this entity's block, which offset locates
     * in the cursor. A NULL ID gives null.
     */
    @Override
    public Integer readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }

    /**
     * Creates a PhoneBook from the six columns starting at offset, in schema order, turning each
     * NULL column into a null field.
     */
    @Override
    public PhoneBook readEntity(Cursor cursor, int offset) {
        PhoneBook entity = new PhoneBook(
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phoneName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phoneNumber
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // type
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // crtTime
        );
        return entity;
    }

    /**
     * Overwrites all six fields of the given entity, key included; NULL columns reset fields to
     * null.
     */
    @Override
    public void readEntity(Cursor cursor, PhoneBook entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setDeviceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoneName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhoneNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCrtTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    /**
     * Copies rowId into the entity's id and returns it, so an entity inserted with a null id
     * carries the id SQLite assigned afterwards.
     */
    @Override
    protected final Integer updateKeyAfterInsert(PhoneBook entity, long rowId) {
        // The int cast keeps only the low 32 bits of rowId, so the copied id equals the rowid only
        // while the rowid fits in an int.
        entity.setId((int) rowId);
        return entity.getId();
    }

    @Override
    public Integer getKey(PhoneBook entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PhoneBook entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Ordinals here must match the column positions above, and only Id is marked as the primary
     * key; for example, CrtTime is ordinal 5 with column "CRT_TIME".
     */
    public static class Properties {

        public final static Property Id = new Property(0, Integer.class, "id", true, "ID");
        public final static Property DeviceId = new Property(1, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property PhoneName = new Property(2, String.class, "phoneName", false, "PHONE_NAME");
        public final static Property PhoneNumber = new Property(3, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property CrtTime = new Property(5, Long.class, "crtTime", false, "CRT_TIME");
    }
}
