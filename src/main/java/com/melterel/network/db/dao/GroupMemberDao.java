/*
 * Maps GroupMember objects to rows of the GROUP_MEMBER SQLite table through greenDAO's
 * AbstractDao, keyed by a Long held in the "_id" column. createTable and dropTable manage the
 * schema. The two bindValues overloads write an entity's seventeen fields into an insert or update
 * statement, and readKey and the readEntity overloads rebuild objects from cursor rows. Every
 * method relies on one shared column order: schema position n is bind index n + 1, cursor column
 * offset + n and Property ordinal n, so adding or moving a field means changing all of them
 * together.
 */
package com.melterel.network.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melterel.network.entity.GroupMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class GroupMemberDao extends AbstractDao<GroupMember, Long> {

    /**
     * The same table name is also written literally into the createTable and dropTable SQL, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "GROUP_MEMBER";

    public GroupMemberDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public GroupMemberDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, "IF NOT EXISTS " is added, so running this against an existing table
     * does nothing instead of raising an SQLite error. "_id" is declared INTEGER PRIMARY KEY,
     * which makes it an alias for SQLite's rowid, so a row inserted with a null uniqueId gets an
     * id assigned by SQLite. Every other column is nullable and has no default.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MEMBER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + //0: uniqueId
                "\"ID\" TEXT," + //1: id
                "\"GROUP_ID\" INTEGER," + //2: groupId
                "\"NICK_NAME\" TEXT," + //3: nickName
                "\"HEAD_URL\" TEXT," + //4: headUrl
                "\"PHONE_NUMBER\" TEXT," + //5: phoneNumber
                "\"TAG\" INTEGER," + //6: tag
                "\"TYPE\" INTEGER," + //7: type
                "\"MELTEREL_QR_CODE\" INTEGER," + //8: melterelQrCode
                "\"DESCRIPTION\" TEXT," + //9: description
                "\"SHARE_LOCATION\" INTEGER," + //10: shareLocation
                "\"SHARE_TRACK\" INTEGER," + //11: shareTrack
                "\"LON\" REAL," + //12: lon
                "\"LAT\" REAL," + //13: lat
                "\"ADDRESS\" TEXT," + //14: address
                "\"GPS_TIME\" INTEGER," + //15: gpsTime
                "\"ELECTRIC_QUANTITY\" INTEGER);"); // 16:electricQuantity
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false the DROP fails with an SQLite error when the table is absent; true
        // adds "IF EXISTS " so that case does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBER\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO statement for insert or update. Bind indexes are one-based, so uniqueId
     * (column 0) binds at 1 and electricQuantity (column 16) binds at 17.
     */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, GroupMember entity) {
        // Resetting every parameter to NULL first is what stores null fields as NULL: the null
        // checks below skip binding, and without this reset a reused statement would keep the
        // previous entity's value in that slot.
        stmt.clearBindings();

        // A null uniqueId leaves the "_id" parameter NULL, which lets SQLite pick the rowid on
        // insert.
        Long uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindLong(1, uniqueId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(5, headUrl);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(6, phoneNumber);
        }

        // Integer fields are widened to long for bindLong and come back through getInt in
        // readEntity.
        Integer tag = entity.getTag();
        if (tag != null) {
            stmt.bindLong(7, tag);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }

        Long melterelQrCode = entity.getMelterelQrCode();
        if (melterelQrCode != null) {
            stmt.bindLong(9, melterelQrCode);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }

        Integer shareLocation = entity.getShareLocation();
        if (shareLocation != null) {
            stmt.bindLong(11, shareLocation);
        }

        Integer shareTrack = entity.getShareTrack();
        if (shareTrack != null) {
            stmt.bindLong(12, shareTrack);
        }

        // Coordinates are bound as doubles to match the REAL columns LON and LAT.
        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(13, lon);
        }

        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(14, lat);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(15, address);
        }

        Long gpsTime = entity.getGpsTime();
        if (gpsTime != null) {
            stmt.bindLong(16, gpsTime);
        }

        Integer electric = entity.getElectricQuantity();
        if (electric != null) {
            stmt.bindLong(17, electric);
        }
    }

    /**
     * Same bindings as the overload above, but on a raw Android SQLiteStatement. The two must stay
     * identical, or rows written through one path would differ from rows written through the
     * other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMember entity) {
        stmt.clearBindings();

        Long uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindLong(1, uniqueId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(3, groupId);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(5, headUrl);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(6, phoneNumber);
        }

        Integer tag = entity.getTag();
        if (tag != null) {
            stmt.bindLong(7, tag);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }

        Long melterelQrCode = entity.getMelterelQrCode();
        if (melterelQrCode != null) {
            stmt.bindLong(9, melterelQrCode);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }

        Integer shareLocation = entity.getShareLocation();
        if (shareLocation != null) {
            stmt.bindLong(11, shareLocation);
        }

        Integer shareTrack = entity.getShareTrack();
        if (shareTrack != null) {
            stmt.bindLong(12, shareTrack);
        }

        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(13, lon);
        }

        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(14, lat);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(15, address);
        }

        Long gpsTime = entity.getGpsTime();
        if (gpsTime != null) {
            stmt.bindLong(16, gpsTime);
        }

        Integer electric = entity.getElectricQuantity();
        if (electric != null) {
            stmt.bindLong(17, electric);
        }
    }

    /**
     * Reads the key from the first of this entity's columns. offset is where those columns start
     * in the cursor, so a cursor whose first three columns belong to something else passes offset
     * 3. Returns null for a NULL "_id".
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new GroupMember from the seventeen columns starting at offset, passed to the
     * constructor in schema order. Each NULL column becomes a null field, so no primitive default
     * such as 0 is invented.
     */
    @Override
    public GroupMember readEntity(Cursor cursor, int offset) {
        GroupMember entity = new GroupMember(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uniqueId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // groupId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // phoneNumber
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // tag
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // type
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // melterelQrCode
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // shareLocation
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // shareTrack
                cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // lon
                cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // lat
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // address
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // gpsTime
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16) // electricQuantity
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing GroupMember, key included, from the row at offset
     * instead of creating a new object. A NULL column sets the field back to null.
     */
    @Override
    public void readEntity(Cursor cursor, GroupMember entity, int offset) {
        entity.setUniqueId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhoneNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTag(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMelterelQrCode(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setShareLocation(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setShareTrack(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setLon(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setLat(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setAddress(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGpsTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setElectricQuantity(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
    }

    /**
     * Copies the rowid SQLite reports after the insert into uniqueId, since "_id" aliases the
     * rowid. For example, an entity inserted with a null uniqueId that gets rowid 42 ends up with
     * uniqueId 42, and 42 is returned as its key.
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupMember entity, long rowId) {
        entity.setUniqueId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity as well as for one whose uniqueId is still unset.
     */
    @Override
    public Long getKey(GroupMember entity) {
        if (entity != null) {
            return entity.getUniqueId();
        } else {
            return null;
        }
    }

    /**
     * True once uniqueId is set, either by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(GroupMember entity) {
        return entity.getUniqueId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Describes each column for queries: ordinal, Java type, field name, whether it is the primary
     * key, and column name. Ordinals must equal the column positions used in createTable and
     * readEntity; for example, GroupId is ordinal 2 and column "GROUP_ID".
     */
    public static class Properties {

        public final static Property UniqueId = new Property(0, Long.class, "uniqueId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property GroupId = new Property(2, Long.class, "groupId", false, "GROUP_ID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property HeadUrl = new Property(4, String.class, "headUrl", false, "HEAD_URL");
        public final static Property PhoneNumber = new Property(5, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Tag = new Property(6, Integer.class, "tag", false, "TAG");
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property MelterelQrCode = new Property(8, Long.class, "melterelQrCode", false, "MELTEREL_QR_CODE");
        public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
        public final static Property ShareLocation = new Property(10, Integer.class, "shareLocation", false, "SHARE_LOCATION");
        public final static Property ShareTrack = new Property(11, Integer.class, "shareTrack", false, "SHARE_TRACK");
        public final static Property Lon = new Property(12, Double.class, "lon", false, "LON");
        public final static Property Lat = new Property(13, Double.class, "lat", false, "LAT");
        public final static Property Address = new Property(14, String.class, "address", false, "ADDRESS");
        public final static Property GpsTime = new Property(15, Long.class, "gpsTime", false, "GPS_TIME");
        public final static Property ElectricQuantity = new Property(16, Integer.class, "electricQuantity", false, "ELECTRIC_QUANTITY");
    }
}
