/*
 * Maps DeviceConfiguration objects to rows of a twenty-column SQLite table and back, as the
 * table-specific half of greenDAO's AbstractDao. createTable and dropTable manage the schema. The
 * two bindValues variants copy entity fields into statement parameters 1 to 20. The two readEntity
 * methods read columns offset+0 to offset+19 back into an entity. One column order is shared by
 * the Properties ordinals, the CREATE TABLE column list, the bind indices and the cursor offsets,
 * so any change must keep all four aligned. The entity has no primary key: the key type is Void,
 * and every key method returns null or false.
 */
package com.melterel.network.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melterel.network.entity.DeviceConfiguration;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "DEVICE_CONFIGURATION".
 */
public class DeviceConfigurationDao extends AbstractDao<DeviceConfiguration, Void> {

    /**
     * The same table name is also written out as literals inside createTable and dropTable, so
     * renaming the table means changing all three strings.
     */
    public static final String TABLENAME = "DEVICE_CONFIGURATION";

    /**
     * Properties of entity DeviceConfiguration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which is the column's position in
         * createTable, its cursor offset, and its bind index minus one. The fourth argument,
         * false, marks the property as not a primary key, and that holds for all twenty.
         */
        public final static Property DeviceId = new Property(0, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property IpaddressPort = new Property(1, String.class, "ipaddressPort", false, "IPADDRESS_PORT");
        /**
         * Integer properties map to INTEGER columns. They are bound through bindLong, which widens
         * the unboxed int, and are read back with getInt.
         */
        public final static Property LocationFrequency = new Property(2, Integer.class, "locationFrequency", false, "LOCATION_FREQUENCY");
        public final static Property LocationPattern = new Property(3, Integer.class, "locationPattern", false, "LOCATION_PATTERN");
        public final static Property ControllerPwd = new Property(4, String.class, "controllerPwd", false, "CONTROLLER_PWD");
        public final static Property LanguageTimeZone = new Property(5, String.class, "languageTimeZone", false, "LANGUAGE_TIME_ZONE");
        public final static Property ControllerSos = new Property(6, Integer.class, "controllerSos", false, "CONTROLLER_SOS");
        public final static Property ControllerLowPower = new Property(7, Integer.class, "controllerLowPower", false, "CONTROLLER_LOW_POWER");
        public final static Property ControllerRemove = new Property(8, Integer.class, "controllerRemove", false, "CONTROLLER_REMOVE");
        public final static Property ControllerPedo = new Property(9, Integer.class, "controllerPedo", false, "CONTROLLER_PEDO");
        public final static Property ControllerWalktime = new Property(10, String.class, "controllerWalktime", false, "CONTROLLER_WALKTIME");
        public final static Property ControllerSleeptime = new Property(11, String.class, "controllerSleeptime", false, "CONTROLLER_SLEEPTIME");
        public final static Property ControllerSilencetime = new Property(12, String.class, "controllerSilencetime", false, "CONTROLLER_SILENCETIME");
        public final static Property ControllerMessage = new Property(13, String.class, "controllerMessage", false, "CONTROLLER_MESSAGE");
        public final static Property ControllerProfile = new Property(14, Integer.class, "controllerProfile", false, "CONTROLLER_PROFILE");
        public final static Property ControllerFalldown = new Property(15, Integer.class, "controllerFalldown", false, "CONTROLLER_FALLDOWN");
        public final static Property ControllerHrtstart = new Property(16, Integer.class, "controllerHrtstart", false, "CONTROLLER_HRTSTART");
        public final static Property ControllerReming = new Property(17, String.class, "controllerReming", false, "CONTROLLER_REMING");
        public final static Property DeviceVersion = new Property(18, String.class, "deviceVersion", false, "DEVICE_VERSION");
        /**
         * CrtTime is the last column: ordinal 19, cursor offset 19 and bind index 20. Adding a
         * column means appending ordinal 20 here and extending every method below to match.
         */
        public final static Property CrtTime = new Property(19, Integer.class, "crtTime", false, "CRT_TIME");
    }


    /**
     * Builds the DAO from the configuration alone, with no session attached.
     */
    public DeviceConfigurationDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes both the configuration and the owning session to AbstractDao.
     */
    public DeviceConfigurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "DEVICE_CONFIGURATION" (...), which does nothing when the table is already present. With
        // false, SQLite raises an error if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column declares PRIMARY KEY, UNIQUE or NOT NULL. Every column therefore accepts NULL
        // and identical rows may repeat; SQLite still gives each row its implicit rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_CONFIGURATION\" (" +
                "\"DEVICE_ID\" TEXT," + // 0: deviceId
                "\"IPADDRESS_PORT\" TEXT," + // 1: ipaddressPort
                "\"LOCATION_FREQUENCY\" INTEGER," + // 2: locationFrequency
                "\"LOCATION_PATTERN\" INTEGER," + // 3: locationPattern
                "\"CONTROLLER_PWD\" TEXT," + // 4: controllerPwd
                "\"LANGUAGE_TIME_ZONE\" TEXT," + // 5: languageTimeZone
                "\"CONTROLLER_SOS\" INTEGER," + // 6: controllerSos
                "\"CONTROLLER_LOW_POWER\" INTEGER," + // 7: controllerLowPower
                "\"CONTROLLER_REMOVE\" INTEGER," + // 8: controllerRemove
                "\"CONTROLLER_PEDO\" INTEGER," + // 9: controllerPedo
                "\"CONTROLLER_WALKTIME\" TEXT," + // 10: controllerWalktime
                "\"CONTROLLER_SLEEPTIME\" TEXT," + // 11: controllerSleeptime
                "\"CONTROLLER_SILENCETIME\" TEXT," + // 12: controllerSilencetime
                "\"CONTROLLER_MESSAGE\" TEXT," + // 13: controllerMessage
                "\"CONTROLLER_PROFILE\" INTEGER," + // 14: controllerProfile
                "\"CONTROLLER_FALLDOWN\" INTEGER," + // 15: controllerFalldown
                "\"CONTROLLER_HRTSTART\" INTEGER," + // 16: controllerHrtstart
                "\"CONTROLLER_REMING\" TEXT," + // 17: controllerReming
                "\"DEVICE_VERSION\" TEXT," + // 18: deviceVersion
                "\"CRT_TIME\" INTEGER);"); // 19: crtTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "DEVICE_CONFIGURATION", which is a
        // no-op on a missing table. With false, dropping a missing table makes SQLite raise an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_CONFIGURATION\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity's fields for greenDAO's DatabaseStatement wrapper. The SQLiteStatement
     * overload below must use the identical index mapping, so edit both together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceConfiguration entity) {
        // Clearing first matters when a prepared statement is reused across entities. Without it,
        // a field that is null now would keep the previous entity's value, because null fields are
        // skipped below. Unbound SQLite parameters are NULL.
        stmt.clearBindings();

        // Bind indices are 1-based while Property ordinals are 0-based. So deviceId, ordinal 0,
        // binds at index 1.
        String deviceId = entity.getDeviceId();
        // A null field is not bound at all, so after clearBindings its parameter stays SQL NULL.
        if (deviceId != null) {
            stmt.bindString(1, deviceId);
        }

        String ipaddressPort = entity.getIpaddressPort();
        if (ipaddressPort != null) {
            stmt.bindString(2, ipaddressPort);
        }

        Integer locationFrequency = entity.getLocationFrequency();
        if (locationFrequency != null) {
            // The Integer is unboxed here, so the null check above is what keeps this from
            // throwing NullPointerException.
            stmt.bindLong(3, locationFrequency);
        }

        Integer locationPattern = entity.getLocationPattern();
        if (locationPattern != null) {
            stmt.bindLong(4, locationPattern);
        }

        String controllerPwd = entity.getControllerPwd();
        if (controllerPwd != null) {
            stmt.bindString(5, controllerPwd);
        }

        String languageTimeZone = entity.getLanguageTimeZone();
        if (languageTimeZone != null) {
            stmt.bindString(6, languageTimeZone);
        }

        Integer controllerSos = entity.getControllerSos();
        if (controllerSos != null) {
            stmt.bindLong(7, controllerSos);
        }

        Integer controllerLowPower = entity.getControllerLowPower();
        if (controllerLowPower != null) {
            stmt.bindLong(8, controllerLowPower);
        }

        Integer controllerRemove = entity.getControllerRemove();
        if (controllerRemove != null) {
            stmt.bindLong(9, controllerRemove);
        }

        Integer controllerPedo = entity.getControllerPedo();
        if (controllerPedo != null) {
            stmt.bindLong(10, controllerPedo);
        }

        String controllerWalktime = entity.getControllerWalktime();
        if (controllerWalktime != null) {
            stmt.bindString(11, controllerWalktime);
        }

        String controllerSleeptime = entity.getControllerSleeptime();
        if (controllerSleeptime != null) {
            stmt.bindString(12, controllerSleeptime);
        }

        String controllerSilencetime = entity.getControllerSilencetime();
        if (controllerSilencetime != null) {
            stmt.bindString(13, controllerSilencetime);
        }

        String controllerMessage = entity.getControllerMessage();
        if (controllerMessage != null) {
            stmt.bindString(14, controllerMessage);
        }

        Integer controllerProfile = entity.getControllerProfile();
        if (controllerProfile != null) {
            stmt.bindLong(15, controllerProfile);
        }

        Integer controllerFalldown = entity.getControllerFalldown();
        if (controllerFalldown != null) {
            stmt.bindLong(16, controllerFalldown);
        }

        Integer controllerHrtstart = entity.getControllerHrtstart();
        if (controllerHrtstart != null) {
            stmt.bindLong(17, controllerHrtstart);
        }

        // controllerReming has ordinal 17, so it binds at index 18.
        String controllerReming = entity.getControllerReming();
        if (controllerReming != null) {
            stmt.bindString(18, controllerReming);
        }

        String deviceVersion = entity.getDeviceVersion();
        if (deviceVersion != null) {
            stmt.bindString(19, deviceVersion);
        }

        Integer crtTime = entity.getCrtTime();
        if (crtTime != null) {
            // Index 20 is the last parameter and matches the twenty placeholders of the table's
            // column list.
            stmt.bindLong(20, crtTime);
        }
    }

    /**
     * Performs the same mapping against the Android framework's SQLiteStatement. Every index and
     * null check must stay identical to the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceConfiguration entity) {
        // Needed for the same reason as in the overload above: a reused statement would otherwise
        // keep stale values at indices this entity leaves null.
        stmt.clearBindings();

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(1, deviceId);
        }

        String ipaddressPort = entity.getIpaddressPort();
        if (ipaddressPort != null) {
            stmt.bindString(2, ipaddressPort);
        }

        Integer locationFrequency = entity.getLocationFrequency();
        if (locationFrequency != null) {
            stmt.bindLong(3, locationFrequency);
        }

        Integer locationPattern = entity.getLocationPattern();
        if (locationPattern != null) {
            stmt.bindLong(4, locationPattern);
        }

        String controllerPwd = entity.getControllerPwd();
        if (controllerPwd != null) {
            stmt.bindString(5, controllerPwd);
        }

        String languageTimeZone = entity.getLanguageTimeZone();
        if (languageTimeZone != null) {
            stmt.bindString(6, languageTimeZone);
        }

        Integer controllerSos = entity.getControllerSos();
        if (controllerSos != null) {
            stmt.bindLong(7, controllerSos);
        }

        Integer controllerLowPower = entity.getControllerLowPower();
        if (controllerLowPower != null) {
            stmt.bindLong(8, controllerLowPower);
        }

        Integer controllerRemove = entity.getControllerRemove();
        if (controllerRemove != null) {
            stmt.bindLong(9, controllerRemove);
        }

        // controllerPedo has ordinal 9 and binds at index 10, matching its position in
        // createTable.
        Integer controllerPedo = entity.getControllerPedo();
        if (controllerPedo != null) {
            stmt.bindLong(10, controllerPedo);
        }

        String controllerWalktime = entity.getControllerWalktime();
        if (controllerWalktime != null) {
            stmt.bindString(11, controllerWalktime);
        }

        String controllerSleeptime = entity.getControllerSleeptime();
        if (controllerSleeptime != null) {
            stmt.bindString(12, controllerSleeptime);
        }

        String controllerSilencetime = entity.getControllerSilencetime();
        if (controllerSilencetime != null) {
            stmt.bindString(13, controllerSilencetime);
        }

        String controllerMessage = entity.getControllerMessage();
        if (controllerMessage != null) {
            stmt.bindString(14, controllerMessage);
        }

        Integer controllerProfile = entity.getControllerProfile();
        if (controllerProfile != null) {
            stmt.bindLong(15, controllerProfile);
        }

        Integer controllerFalldown = entity.getControllerFalldown();
        if (controllerFalldown != null) {
            stmt.bindLong(16, controllerFalldown);
        }

        Integer controllerHrtstart = entity.getControllerHrtstart();
        if (controllerHrtstart != null) {
            stmt.bindLong(17, controllerHrtstart);
        }

        String controllerReming = entity.getControllerReming();
        if (controllerReming != null) {
            stmt.bindString(18, controllerReming);
        }

        String deviceVersion = entity.getDeviceVersion();
        if (deviceVersion != null) {
            stmt.bindString(19, deviceVersion);
        }

        Integer crtTime = entity.getCrtTime();
        if (crtTime != null) {
            // crtTime binds at index 20 as in the other overload.
            stmt.bindLong(20, crtTime);
        }
    }

    /**
     * The table has no key column, so no key is read and null is returned for every row.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /**
     * Builds a new entity through the twenty-argument constructor, whose parameter order must
     * match the column order. offset lets this row's columns start later in a wider cursor: with
     * offset 5, deviceId comes from cursor column 5 and crtTime from column 24. Each isNull check
     * keeps SQL NULL as Java null instead of letting getInt or getString supply a value.
     */
    @Override
    public DeviceConfiguration readEntity(Cursor cursor, int offset) {
        DeviceConfiguration entity = new DeviceConfiguration(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // deviceId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ipaddressPort
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // locationFrequency
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // locationPattern
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // controllerPwd
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // languageTimeZone
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // controllerSos
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // controllerLowPower
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // controllerRemove
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // controllerPedo
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // controllerWalktime
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // controllerSleeptime
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // controllerSilencetime
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // controllerMessage
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // controllerProfile
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // controllerFalldown
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // controllerHrtstart
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // controllerReming
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // deviceVersion
                cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19) // crtTime
        );
        // The returned entity is new and holds no key, since the table has none.
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the same twenty columns, using the same
     * offsets as the constructing variant. A NULL column sets the field to null, so no earlier
     * value survives.
     */
    @Override
    public void readEntity(Cursor cursor, DeviceConfiguration entity, int offset) {
        // Column offset+0 is deviceId, matching Property ordinal 0 and bind index 1.
        entity.setDeviceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIpaddressPort(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocationFrequency(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLocationPattern(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setControllerPwd(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLanguageTimeZone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setControllerSos(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setControllerLowPower(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setControllerRemove(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setControllerPedo(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setControllerWalktime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setControllerSleeptime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setControllerSilencetime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setControllerMessage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setControllerProfile(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setControllerFalldown(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setControllerHrtstart(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setControllerReming(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDeviceVersion(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // Column offset+19, crtTime, is the last field and mirrors bind index 20.
        entity.setCrtTime(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
    }

    /**
     * rowId, the SQLite rowid assigned by the insert, is ignored. Nothing on the entity records
     * which row it was written to.
     */
    @Override
    protected final Void updateKeyAfterInsert(DeviceConfiguration entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    /**
     * Returns null for every entity, so no entity can be looked up by key through this DAO.
     */
    @Override
    public Void getKey(DeviceConfiguration entity) {
        return null;
    }

    /**
     * Always false, which matches getKey returning null: no entity ever reports a key.
     */
    @Override
    public boolean hasKey(DeviceConfiguration entity) {
        return false;
    }

    /**
     * Returns true for every instance, telling AbstractDao that entities of this type may be
     * updated.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
