/*
 * Maps UserInfo objects to rows of the USER_INFO SQLite table through greenDAO's AbstractDao,
 * using the user id as the Long key stored in _id. createTable and dropTable manage the table
 * itself. bindValues writes fourteen fields into statement parameters 1 to 14, and readKey and
 * both readEntity methods read them back from cursor columns offset+0 to offset+13. The field
 * order set by Properties is repeated in the CREATE TABLE column list, the bind indices and the
 * read offsets, so they must change together. userBirthday is the one field converted on the way:
 * it is stored as a millisecond count and rebuilt as a Date when read.
 */
package com.melterel.network.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melterel.network.entity.UserInfo;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is userId, not a separate id field, and it maps to the _id column. Each
         * Property's ordinal is its position in every read (offset+ordinal) and every bind
         * (ordinal+1).
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "_id");
        public final static Property UserPhone = new Property(1, String.class, "userPhone", false, "USER_PHONE");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property UserNick = new Property(3, String.class, "userNick", false, "USER_NICK");
        public final static Property UserDescription = new Property(4, String.class, "userDescription", false, "USER_DESCRIPTION");
        public final static Property UserGender = new Property(5, Integer.class, "userGender", false, "USER_GENDER");
        /**
         * Declared as Date but held in an INTEGER column; bindValues and readEntity convert it
         * through Date.getTime and new Date(long).
         */
        public final static Property UserBirthday = new Property(6, Date.class, "userBirthday", false, "USER_BIRTHDAY");
        public final static Property UserHeadUrl = new Property(7, String.class, "userHeadUrl", false, "USER_HEAD_URL");
        public final static Property UserRelation = new Property(8, String.class, "userRelation", false, "USER_RELATION");
        public final static Property CrtTime = new Property(9, Long.class, "crtTime", false, "CRT_TIME");
        public final static Property ChgTime = new Property(10, Long.class, "chgTime", false, "CHG_TIME");
        /**
         * Ordinal 11 places token between chgTime and melterelQrCode, so its column, bind index 12
         * and cursor offset+11 all follow that position.
         */
        public final static Property Token= new Property(11, String.class, "token", false, "TOKEN");
        public final static Property MelterelQrCode = new Property(12, Long.class, "melterelQrCode", false, "MELTEREL_QR_CODE");
        /**
         * Frequency is the last field: ordinal 13, the fourteenth column of the table and bind
         * parameter 14.
         */
        public final static Property Frequency = new Property(13, Integer.class, "frequency", false, "FREQUENCY");
    }

    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also hands the owning DaoSession to AbstractDao; the one-argument form above passes none.
     */
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY is SQLite's rowid alias, so inserting with a null userId makes
        // the database assign one. USER_BIRTHDAY is INTEGER because birthdays are stored as
        // milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: userId
                "\"USER_PHONE\" TEXT," + // 1: userPhone
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"USER_NICK\" TEXT," + // 3: userNick
                "\"USER_DESCRIPTION\" TEXT," + // 4: userDescription
                "\"USER_GENDER\" INTEGER," + // 5: userGender
                "\"USER_BIRTHDAY\" INTEGER," + // 6: userBirthday
                "\"USER_HEAD_URL\" TEXT," + // 7: userHeadUrl
                "\"USER_RELATION\" TEXT," + // 8: userRelation
                "\"CRT_TIME\" INTEGER," + // 9: crtTime
                "\"CHG_TIME\" INTEGER," + // 10: chgTime
                "\"TOKEN\" TEXT," + // 11: token
                "\"MELTEREL_QR_CODE\" INTEGER," + // 12: melterelQrCode
                "\"FREQUENCY\" INTEGER);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, DROP TABLE fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // is therefore written as NULL, rather than keeping a value bound for an earlier entity on
        // the same reused statement.
        stmt.clearBindings();

        // Each bind index is the Properties ordinal plus one: userId (0) binds at 1, token (11) at
        // 12, and frequency (13) at 14.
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

        String userDescription = entity.getUserDescription();
        if (userDescription != null) {
            stmt.bindString(5, userDescription);
        }

        Integer userGender = entity.getUserGender();
        if (userGender != null) {
            // Integer fields such as userGender and frequency widen to long for bindLong and are
            // read back with getInt.
            stmt.bindLong(6, userGender);
        }

        Date userBirthday = entity.getUserBirthday();
        if (userBirthday != null) {
            // Stores the Date as the millisecond count from getTime, so a Date whose getTime is
            // 86400000 is saved as the integer 86400000. Only that count is kept; no time zone is
            // stored.
            stmt.bindLong(7, userBirthday.getTime());
        }

        String userHeadUrl = entity.getUserHeadUrl();
        if (userHeadUrl != null) {
            stmt.bindString(8, userHeadUrl);
        }

        String userRelation = entity.getUserRelation();
        if (userRelation != null) {
            stmt.bindString(9, userRelation);
        }

        Long crtTime = entity.getCrtTime();
        if (crtTime != null) {
            stmt.bindLong(10, crtTime);
        }

        Long chgTime = entity.getChgTime();
        if (chgTime != null) {
            stmt.bindLong(11, chgTime);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(12, token);
        }

        Long melterelQrCode = entity.getMelterelQrCode();
        if (melterelQrCode != null) {
            stmt.bindLong(13, melterelQrCode);
        }

        Integer frequency = entity.getFrequency();
        if (frequency != null) {
            stmt.bindLong(14, frequency);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload above, for Android's SQLiteStatement; a
     * field change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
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

        String userDescription = entity.getUserDescription();
        if (userDescription != null) {
            stmt.bindString(5, userDescription);
        }

        Integer userGender = entity.getUserGender();
        if (userGender != null) {
            stmt.bindLong(6, userGender);
        }

        Date userBirthday = entity.getUserBirthday();
        if (userBirthday != null) {
            stmt.bindLong(7, userBirthday.getTime());
        }

        String userHeadUrl = entity.getUserHeadUrl();
        if (userHeadUrl != null) {
            stmt.bindString(8, userHeadUrl);
        }

        String userRelation = entity.getUserRelation();
        if (userRelation != null) {
            stmt.bindString(9, userRelation);
        }

        Long crtTime = entity.getCrtTime();
        if (crtTime != null) {
            stmt.bindLong(10, crtTime);
        }

        Long chgTime = entity.getChgTime();
        if (chgTime != null) {
            stmt.bindLong(11, chgTime);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(12, token);
        }

        Long melterelQrCode = entity.getMelterelQrCode();
        if (melterelQrCode != null) {
            stmt.bindLong(13, melterelQrCode);
        }

        Integer frequency = entity.getFrequency();
        if (frequency != null) {
            stmt.bindLong(14, frequency);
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
    public UserInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so its columns can follow
        // others in the same cursor. With offset 2, userId comes from column 2 and frequency from
        // column 15. Constructor arguments are passed in Properties order.
        UserInfo entity = new UserInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userPhone
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userNick
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userDescription
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // userGender
                cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // userBirthday
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userHeadUrl
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userRelation
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // crtTime
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // chgTime
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),//token
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // melterelQrCode
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // frequency
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Refills an existing entity in place with the same positions and null checks as the
        // constructing readEntity. It overwrites every field, the key included, and a NULL column
        // sets the field to null rather than leaving the old value.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserNick(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserGender(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // A NULL birthday stays null. Otherwise the stored milliseconds become a new Date, so
        // 86400000 reads back as a Date whose getTime is 86400000.
        entity.setUserBirthday(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setUserHeadUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserRelation(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCrtTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setChgTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setToken(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMelterelQrCode(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setFrequency(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // The insert's row id is the _id value, so it becomes the entity's userId and lets later
        // updates and deletes find the row.
        entity.setUserId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(UserInfo entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(UserInfo entity) {
        // Unlike getKey this dereferences entity, so it needs non-null input. It stays false until
        // a userId is set, either by the caller or by updateKeyAfterInsert.
        return entity.getUserId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that UserInfo entities may be updated.
        return true;
    }

}
