/*
 * Maps DeviceInfo objects to and from rows of the DEVICE_INFO SQLite table through greenDAO's
 * AbstractDao, with the text deviceId as the key. The Properties table, the CREATE TABLE column
 * list, both bindValues methods and both readEntity methods share one column order: property
 * ordinal n is read from cursor column offset+n and bound at statement index n+1. Writes go from
 * an entity through bindValues into a prepared statement, and reads go from a cursor through
 * readEntity into a new or existing entity. Adding, removing or reordering a column means changing
 * all of these together, or values land in the wrong fields.
 */
package com.melterel.network.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melterel.network.entity.DeviceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * The key type is String, so rows are identified by the deviceId text and not by a Long row id.
 */
public class DeviceInfoDao extends AbstractDao<DeviceInfo, String> {

    /**
     * Must stay equal to the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DEVICE_INFO";

    /**
     * Each Property holds its ordinal, Java type, field name, primary-key flag and column name,
     * and can be used to build query conditions on that column; only DeviceId has the primary-key
     * flag set to true.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column, which readKey reads at cursor offset+0 and bindValues binds
         * at index 1.
         */
        public final static Property DeviceId = new Property(0, String.class, "deviceId", true, "DEVICE_ID");
        public final static Property DeviceCompanyid = new Property(1, Integer.class, "deviceCompanyid", false, "DEVICE_COMPANYID");
        public final static Property DeviceBrandid = new Property(2, Integer.class, "deviceBrandid", false, "DEVICE_BRANDID");
        public final static Property CompanyCode = new Property(3, String.class, "companyCode", false, "COMPANY_CODE");
        public final static Property BrandCode = new Property(4, String.class, "brandCode", false, "BRAND_CODE");
        public final static Property DeviceNick = new Property(5, String.class, "deviceNick", false, "DEVICE_NICK");
        public final static Property DeviceBrithday = new Property(6, String.class, "deviceBrithday", false, "DEVICE_BRITHDAY");
        public final static Property DeviceHeadurl = new Property(7, String.class, "deviceHeadurl", false, "DEVICE_HEADURL");
        public final static Property DeviceStatus = new Property(8, Integer.class, "deviceStatus", false, "DEVICE_STATUS");
        /**
         * Long properties such as the two times are stored in INTEGER columns and read back with
         * getLong.
         */
        public final static Property CrtTime = new Property(9, Long.class, "crtTime", false, "CRT_TIME");
        public final static Property ChgTime = new Property(10, Long.class, "chgTime", false, "CHG_TIME");
        /**
         * The two Double properties map to REAL columns, bound with bindDouble and read with
         * getDouble.
         */
        public final static Property Lon = new Property(11, Double.class, "lon", false, "LON");
        public final static Property Lat = new Property(12, Double.class, "lat", false, "LAT");
        public final static Property Address = new Property(13, String.class, "address", false, "ADDRESS");
        public final static Property GpsTime = new Property(14, Long.class, "gpsTime", false, "GPS_TIME");
        public final static Property ElectricQuantity = new Property(15, Integer.class, "electricQuantity", false, "ELECTRIC_QUANTITY");
        public final static Property DevicePhoneNumber = new Property(16, String.class, "devicePhoneNumber", false, "DEVICE_PHONE_NUMBER");
        public final static Property DeviceDescription = new Property(17, String.class, "deviceDescription", false, "DEVICE_DESCRIPTION");
        public final static Property MelterelQrCode = new Property(18, Long.class, "melterelQrCode", false, "MELTEREL_QR_CODE");
        public final static Property GroupId = new Property(19, Long.class, "groupId", false, "GROUP_ID");
    }

    /**
     * Builds the DAO from the config alone, with no DaoSession passed.
     */
    public DeviceInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Builds the DAO with a DaoSession as well, which AbstractDao receives alongside the config.
     */
    public DeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already holds the table raises no error; with false it fails in
        // that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only DEVICE_ID is declared NOT NULL; every other column accepts NULL, which matches the
        // boxed Java types that may be null on the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" +
                "\"DEVICE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: deviceId
                "\"DEVICE_COMPANYID\" INTEGER," + // 1: deviceCompanyid
                "\"DEVICE_BRANDID\" INTEGER," + // 2: deviceBrandid
                "\"COMPANY_CODE\" TEXT," + // 3: companyCode
                "\"BRAND_CODE\" TEXT," + // 4: brandCode
                "\"DEVICE_NICK\" TEXT," + // 5: deviceNick
                "\"DEVICE_BRITHDAY\" TEXT," + // 6: deviceBrithday
                "\"DEVICE_HEADURL\" TEXT," + // 7: deviceHeadurl
                "\"DEVICE_STATUS\" INTEGER," + // 8: deviceStatus
                "\"CRT_TIME\" INTEGER," + // 9: crtTime
                "\"CHG_TIME\" INTEGER," + // 10: chgTime
                "\"LON\" REAL," + // 11: lon
                "\"LAT\" REAL," + // 12: lat
                "\"ADDRESS\" TEXT," + // 13: address
                "\"GPS_TIME\" INTEGER," + // 14: gpsTime
                "\"ELECTRIC_QUANTITY\" INTEGER," + // 15: electricQuantity
                "\"DEVICE_PHONE_NUMBER\" TEXT," + // 16: devicePhoneNumber
                "\"DEVICE_DESCRIPTION\" TEXT," + // 17: deviceDescription
                "\"MELTEREL_QR_CODE\" INTEGER," + // 18: melterelQrCode
                "\"GROUP_ID\" INTEGER);"); // 19: groupId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // For example, ifExists false gives DROP TABLE "DEVICE_INFO", which raises an error if the
        // table is absent, while true adds IF EXISTS and avoids that.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        // A null field skips its bind call, so clearing first is what leaves that index as SQL
        // NULL; without it a reused statement would keep the previous entity's value at that
        // index.
        stmt.clearBindings();

        // Statement indexes start at 1, so each property of ordinal n is bound at n+1; deviceId,
        // ordinal 0, goes to index 1.
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            // If deviceId is null, index 1 stays NULL and the NOT NULL key column rejects the row.
            stmt.bindString(1, deviceId);
        }

        Integer deviceCompanyid = entity.getDeviceCompanyid();
        if (deviceCompanyid != null) {
            // The Integer is unboxed and widened to long, since SQLite binds all integer values
            // through bindLong.
            stmt.bindLong(2, deviceCompanyid);
        }

        Integer deviceBrandid = entity.getDeviceBrandid();
        if (deviceBrandid != null) {
            stmt.bindLong(3, deviceBrandid);
        }

        String companyCode = entity.getCompanyCode();
        if (companyCode != null) {
            stmt.bindString(4, companyCode);
        }

        String brandCode = entity.getBrandCode();
        if (brandCode != null) {
            stmt.bindString(5, brandCode);
        }

        String deviceNick = entity.getDeviceNick();
        if (deviceNick != null) {
            stmt.bindString(6, deviceNick);
        }

        String deviceBrithday = entity.getDeviceBrithday();
        if (deviceBrithday != null) {
            stmt.bindString(7, deviceBrithday);
        }

        String deviceHeadurl = entity.getDeviceHeadurl();
        if (deviceHeadurl != null) {
            stmt.bindString(8, deviceHeadurl);
        }

        Integer deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindLong(9, deviceStatus);
        }

        Long crtTime = entity.getCrtTime();
        if (crtTime != null) {
            stmt.bindLong(10, crtTime);
        }

        Long chgTime = entity.getChgTime();
        if (chgTime != null) {
            stmt.bindLong(11, chgTime);
        }

        Double lon = entity.getLon();
        if (lon != null) {
            // Coordinates are bound as doubles so the REAL columns keep their fractional part.
            stmt.bindDouble(12, lon);
        }

        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(13, lat);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(14, address);
        }

        Long gpsTime = entity.getGpsTime();
        if (gpsTime != null) {
            stmt.bindLong(15, gpsTime);
        }

        Integer electricQuantity = entity.getElectricQuantity();
        if (electricQuantity != null) {
            stmt.bindLong(16, electricQuantity);
        }

        String devicePhoneNumber = entity.getDevicePhoneNumber();
        if (devicePhoneNumber != null) {
            stmt.bindString(17, devicePhoneNumber);
        }

        String deviceDescription = entity.getDeviceDescription();
        if (deviceDescription != null) {
            stmt.bindString(18, deviceDescription);
        }

        Long melterelQrCode = entity.getMelterelQrCode();
        if (melterelQrCode != null) {
            stmt.bindLong(19, melterelQrCode);
        }

        Long groupId = entity.getGroupId();
        if (groupId != null) {
            // groupId is the last of the 20 columns, ordinal 19 and bind index 20.
            stmt.bindLong(20, groupId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // Same bindings as the DatabaseStatement version, in the same order, but on the Android
        // SQLiteStatement; any change to one method must be copied to the other.
        stmt.clearBindings();

        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(1, deviceId);
        }

        Integer deviceCompanyid = entity.getDeviceCompanyid();
        if (deviceCompanyid != null) {
            stmt.bindLong(2, deviceCompanyid);
        }

        Integer deviceBrandid = entity.getDeviceBrandid();
        if (deviceBrandid != null) {
            stmt.bindLong(3, deviceBrandid);
        }

        String companyCode = entity.getCompanyCode();
        if (companyCode != null) {
            stmt.bindString(4, companyCode);
        }

        String brandCode = entity.getBrandCode();
        if (brandCode != null) {
            stmt.bindString(5, brandCode);
        }

        String deviceNick = entity.getDeviceNick();
        if (deviceNick != null) {
            stmt.bindString(6, deviceNick);
        }

        String deviceBrithday = entity.getDeviceBrithday();
        if (deviceBrithday != null) {
            stmt.bindString(7, deviceBrithday);
        }

        String deviceHeadurl = entity.getDeviceHeadurl();
        if (deviceHeadurl != null) {
            stmt.bindString(8, deviceHeadurl);
        }

        Integer deviceStatus = entity.getDeviceStatus();
        if (deviceStatus != null) {
            stmt.bindLong(9, deviceStatus);
        }

        Long crtTime = entity.getCrtTime();
        if (crtTime != null) {
            stmt.bindLong(10, crtTime);
        }

        Long chgTime = entity.getChgTime();
        if (chgTime != null) {
            stmt.bindLong(11, chgTime);
        }

        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(12, lon);
        }

        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(13, lat);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(14, address);
        }

        Long gpsTime = entity.getGpsTime();
        if (gpsTime != null) {
            stmt.bindLong(15, gpsTime);
        }

        Integer electricQuantity = entity.getElectricQuantity();
        if (electricQuantity != null) {
            stmt.bindLong(16, electricQuantity);
        }

        String devicePhoneNumber = entity.getDevicePhoneNumber();
        if (devicePhoneNumber != null) {
            stmt.bindString(17, devicePhoneNumber);
        }

        String deviceDescription = entity.getDeviceDescription();
        if (deviceDescription != null) {
            stmt.bindString(18, deviceDescription);
        }

        Long melterelQrCode = entity.getMelterelQrCode();
        if (melterelQrCode != null) {
            stmt.bindLong(19, melterelQrCode);
        }

        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(20, groupId);
        }
    }

    @Override
    protected final String updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        // The rowid from the insert is ignored because the key is the caller's deviceId text,
        // which the insert does not change.
        return entity.getDeviceId();
    }

    @Override
    public String getKey(DeviceInfo entity) {
        // A null entity yields a null key here instead of an exception.
        if (entity != null) {
            return entity.getDeviceId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceInfo entity) {
        // Unlike getKey there is no null check on the entity, so passing null throws a
        // NullPointerException.
        return entity.getDeviceId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that DeviceInfo objects may be changed and written
        // back.
        return true;
    }

    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+19, so an offset lets the same code read a
        // DeviceInfo that starts partway along a wider cursor; with offset 3, deviceId comes from
        // column 3 and groupId from column 22. Each isNull test keeps SQL NULL as Java null,
        // because getInt, getLong and getDouble on a NULL column would give a number instead.
        DeviceInfo entity = new DeviceInfo(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // deviceId
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // deviceCompanyid
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // deviceBrandid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyCode
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // brandCode
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceNick
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // deviceBrithday
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deviceHeadurl
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // deviceStatus
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // crtTime
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // chgTime
                cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // lon
                cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // lat
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // address
                cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // gpsTime
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // electricQuantity
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // devicePhoneNumber
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // deviceDescription
                cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // melterelQrCode
                cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19) // groupId
        );
        // The new entity holds every column value, or null for each NULL column.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        // Refills an existing entity in place with the same column order; every field is
        // overwritten, including with null where the column is NULL.
        entity.setDeviceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDeviceCompanyid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDeviceBrandid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCompanyCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBrandCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceNick(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeviceBrithday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeviceHeadurl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDeviceStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCrtTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setChgTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setLon(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setLat(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setAddress(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGpsTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setElectricQuantity(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setDevicePhoneNumber(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDeviceDescription(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMelterelQrCode(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setGroupId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0, letting a caller get deviceId without building a
        // whole entity; a NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
}
