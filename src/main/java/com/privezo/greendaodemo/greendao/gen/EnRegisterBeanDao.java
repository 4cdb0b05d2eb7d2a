/*
 * Maps EnRegisterBean objects to rows of one SQLite table of 22 columns: a nullable Long key in
 * _id and 21 nullable TEXT columns. Properties fixes each field's ordinal, and that ordinal ties
 * every path together. createTable lists the columns in ordinal order, bindValues binds field n at
 * statement index n + 1, and the readers take field n from cursor column offset + n. AbstractDao
 * calls these hooks: bindValues on insert or update, updateKeyAfterInsert after an insert, and
 * readKey and readEntity when loading query results.
 */
package com.privezo.greendaodemo.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dradador.pap.module.express.module.enregister.bean.EnRegisterBean;

/** 
 * DAO for table "EN_REGISTER_BEAN".
*/
public class EnRegisterBeanDao extends AbstractDao<EnRegisterBean, Long> {

    /**
     * createTable and dropTable write the table name out again as a literal, so a rename must
     * change all three places.
     */
    public static final String TABLENAME = "EN_REGISTER_BEAN";

    /**
     * Properties of entity EnRegisterBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal must equal the column's position in createTable and in the entity
         * constructor, because binding and reading go by position, not by name. Only Id is the
         * key, and it is stored in the column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * employeeid becomes EMPLOYEEID with no underscore, while employeeName becomes
         * EMPLOYEE_NAME. Raw SQL must use the column names exactly as listed here.
         */
        public final static Property Employeeid = new Property(1, String.class, "employeeid", false, "EMPLOYEEID");
        public final static Property EmployeeName = new Property(2, String.class, "employeeName", false, "EMPLOYEE_NAME");
        public final static Property OrderNo = new Property(3, String.class, "orderNo", false, "ORDER_NO");
        public final static Property SenderIdNo = new Property(4, String.class, "senderIdNo", false, "SENDER_ID_NO");
        public final static Property SenderName = new Property(5, String.class, "senderName", false, "SENDER_NAME");
        public final static Property SenderPhone = new Property(6, String.class, "senderPhone", false, "SENDER_PHONE");
        public final static Property SenderProvince = new Property(7, String.class, "senderProvince", false, "SENDER_PROVINCE");
        public final static Property SenderCity = new Property(8, String.class, "senderCity", false, "SENDER_CITY");
        public final static Property SenderArea = new Property(9, String.class, "senderArea", false, "SENDER_AREA");
        public final static Property SenderAddress = new Property(10, String.class, "senderAddress", false, "SENDER_ADDRESS");
        public final static Property SenderAddressAuto = new Property(11, String.class, "senderAddressAuto", false, "SENDER_ADDRESS_AUTO");
        public final static Property ReceiverName = new Property(12, String.class, "receiverName", false, "RECEIVER_NAME");
        public final static Property ReceiverPhone = new Property(13, String.class, "receiverPhone", false, "RECEIVER_PHONE");
        public final static Property ReceiverProvince = new Property(14, String.class, "receiverProvince", false, "RECEIVER_PROVINCE");
        public final static Property ReceiverCity = new Property(15, String.class, "receiverCity", false, "RECEIVER_CITY");
        public final static Property ReceiverArea = new Property(16, String.class, "receiverArea", false, "RECEIVER_AREA");
        public final static Property ReceiverAddress = new Property(17, String.class, "receiverAddress", false, "RECEIVER_ADDRESS");
        public final static Property Photos1 = new Property(18, String.class, "photos1", false, "PHOTOS1");
        public final static Property Photos2 = new Property(19, String.class, "photos2", false, "PHOTOS2");
        public final static Property Recordid = new Property(20, String.class, "recordid", false, "RECORDID");
        /**
         * Stored as TEXT, so sorting or comparing on TIME compares strings character by character.
         */
        public final static Property Time = new Property(21, String.class, "time", false, "TIME");
    }


    /**
     * Built from the config DaoMaster registered. The one-argument form keeps no session.
     */
    public EnRegisterBeanDao(DaoConfig config) {
        super(config);
    }
    
    public EnRegisterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns a create on an existing table into a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here is the binding order: _id first, then the 21 text columns in
        // Properties order. INTEGER PRIMARY KEY makes _id the SQLite rowid, and AUTOINCREMENT
        // stops SQLite from reusing keys of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"EN_REGISTER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMPLOYEEID\" TEXT," + // 1: employeeid
                "\"EMPLOYEE_NAME\" TEXT," + // 2: employeeName
                "\"ORDER_NO\" TEXT," + // 3: orderNo
                "\"SENDER_ID_NO\" TEXT," + // 4: senderIdNo
                "\"SENDER_NAME\" TEXT," + // 5: senderName
                "\"SENDER_PHONE\" TEXT," + // 6: senderPhone
                "\"SENDER_PROVINCE\" TEXT," + // 7: senderProvince
                "\"SENDER_CITY\" TEXT," + // 8: senderCity
                "\"SENDER_AREA\" TEXT," + // 9: senderArea
                "\"SENDER_ADDRESS\" TEXT," + // 10: senderAddress
                "\"SENDER_ADDRESS_AUTO\" TEXT," + // 11: senderAddressAuto
                "\"RECEIVER_NAME\" TEXT," + // 12: receiverName
                "\"RECEIVER_PHONE\" TEXT," + // 13: receiverPhone
                "\"RECEIVER_PROVINCE\" TEXT," + // 14: receiverProvince
                "\"RECEIVER_CITY\" TEXT," + // 15: receiverCity
                "\"RECEIVER_AREA\" TEXT," + // 16: receiverArea
                "\"RECEIVER_ADDRESS\" TEXT," + // 17: receiverAddress
                "\"PHOTOS1\" TEXT," + // 18: photos1
                "\"PHOTOS2\" TEXT," + // 19: photos2
                "\"RECORDID\" TEXT," + // 20: recordid
                "\"TIME\" TEXT);"); // 21: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EN_REGISTER_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity through greenDAO's Database
     * wrapper. The SQLiteStatement overload below carries the same bindings and must stay
     * identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EnRegisterBean entity) {
        // The statement is reused from one entity to the next, so earlier values must go. After
        // clearing, every parameter is NULL until bound, which is how a null field becomes a NULL
        // column without an explicit bindNull.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite picks the next key on insert. A set id is
        // written as given, and a plain insert with an id already in the table breaks the
        // primary-key constraint.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Statement indexes start at 1, so each field binds at its ordinal plus one. For example,
        // employeeid, ordinal 1, goes to index 2.
        String employeeid = entity.getEmployeeid();
        if (employeeid != null) {
            stmt.bindString(2, employeeid);
        }
 
        String employeeName = entity.getEmployeeName();
        if (employeeName != null) {
            stmt.bindString(3, employeeName);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(4, orderNo);
        }
 
        String senderIdNo = entity.getSenderIdNo();
        if (senderIdNo != null) {
            stmt.bindString(5, senderIdNo);
        }
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(6, senderName);
        }
 
        String senderPhone = entity.getSenderPhone();
        if (senderPhone != null) {
            stmt.bindString(7, senderPhone);
        }
 
        String senderProvince = entity.getSenderProvince();
        if (senderProvince != null) {
            stmt.bindString(8, senderProvince);
        }
 
        String senderCity = entity.getSenderCity();
        if (senderCity != null) {
            stmt.bindString(9, senderCity);
        }
 
        String senderArea = entity.getSenderArea();
        if (senderArea != null) {
            stmt.bindString(10, senderArea);
        }
 
        String senderAddress = entity.getSenderAddress();
        if (senderAddress != null) {
            stmt.bindString(11, senderAddress);
        }
 
        String senderAddressAuto = entity.getSenderAddressAuto();
        if (senderAddressAuto != null) {
            stmt.bindString(12, senderAddressAuto);
        }
 
        String receiverName = entity.getReceiverName();
        if (receiverName != null) {
            stmt.bindString(13, receiverName);
        }
 
        String receiverPhone = entity.getReceiverPhone();
        if (receiverPhone != null) {
            stmt.bindString(14, receiverPhone);
        }
 
        String receiverProvince = entity.getReceiverProvince();
        if (receiverProvince != null) {
            stmt.bindString(15, receiverProvince);
        }
 
        String receiverCity = entity.getReceiverCity();
        if (receiverCity != null) {
            stmt.bindString(16, receiverCity);
        }
 
        String receiverArea = entity.getReceiverArea();
        if (receiverArea != null) {
            stmt.bindString(17, receiverArea);
        }
 
        String receiverAddress = entity.getReceiverAddress();
        if (receiverAddress != null) {
            stmt.bindString(18, receiverAddress);
        }
 
        // The photo fields are plain TEXT like every other column, and this DAO neither reads nor
        // checks their content.
        String photos1 = entity.getPhotos1();
        if (photos1 != null) {
            stmt.bindString(19, photos1);
        }
 
        String photos2 = entity.getPhotos2();
        if (photos2 != null) {
            stmt.bindString(20, photos2);
        }
 
        String recordid = entity.getRecordid();
        if (recordid != null) {
            stmt.bindString(21, recordid);
        }
 
        // The last field, time, has ordinal 21 and binds at 22, the column count. A new column
        // would take index 23 here and in the overload below.
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(22, time);
        }
    }

    /**
     * The same bindings on a raw Android SQLiteStatement, so a change to either overload has to be
     * made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EnRegisterBean entity) {
        // Cleared for the same reason as above. Otherwise, values left from the previous entity
        // would stay in place for fields that are null now.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String employeeid = entity.getEmployeeid();
        if (employeeid != null) {
            stmt.bindString(2, employeeid);
        }
 
        String employeeName = entity.getEmployeeName();
        if (employeeName != null) {
            stmt.bindString(3, employeeName);
        }
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(4, orderNo);
        }
 
        String senderIdNo = entity.getSenderIdNo();
        if (senderIdNo != null) {
            stmt.bindString(5, senderIdNo);
        }
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(6, senderName);
        }
 
        String senderPhone = entity.getSenderPhone();
        if (senderPhone != null) {
            stmt.bindString(7, senderPhone);
        }
 
        String senderProvince = entity.getSenderProvince();
        if (senderProvince != null) {
            stmt.bindString(8, senderProvince);
        }
 
        String senderCity = entity.getSenderCity();
        if (senderCity != null) {
            stmt.bindString(9, senderCity);
        }
 
        String senderArea = entity.getSenderArea();
        if (senderArea != null) {
            stmt.bindString(10, senderArea);
        }
 
        String senderAddress = entity.getSenderAddress();
        if (senderAddress != null) {
            stmt.bindString(11, senderAddress);
        }
 
        String senderAddressAuto = entity.getSenderAddressAuto();
        if (senderAddressAuto != null) {
            stmt.bindString(12, senderAddressAuto);
        }
 
        String receiverName = entity.getReceiverName();
        if (receiverName != null) {
            stmt.bindString(13, receiverName);
        }
 
        String receiverPhone = entity.getReceiverPhone();
        if (receiverPhone != null) {
            stmt.bindString(14, receiverPhone);
        }
 
        String receiverProvince = entity.getReceiverProvince();
        if (receiverProvince != null) {
            stmt.bindString(15, receiverProvince);
        }
 
        String receiverCity = entity.getReceiverCity();
        if (receiverCity != null) {
            stmt.bindString(16, receiverCity);
        }
 
        String receiverArea = entity.getReceiverArea();
        if (receiverArea != null) {
            stmt.bindString(17, receiverArea);
        }
 
        String receiverAddress = entity.getReceiverAddress();
        if (receiverAddress != null) {
            stmt.bindString(18, receiverAddress);
        }
 
        String photos1 = entity.getPhotos1();
        if (photos1 != null) {
            stmt.bindString(19, photos1);
        }
 
        String photos2 = entity.getPhotos2();
        if (photos2 != null) {
            stmt.bindString(20, photos2);
        }
 
        String recordid = entity.getRecordid();
        if (recordid != null) {
            stmt.bindString(21, recordid);
        }
 
        // Last binding, which makes 22 parameters in all, one per column.
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(22, time);
        }
    }

    /**
     * offset is the cursor column where this entity's columns start; it is 0 for a plain query on
     * this table. The key sits at offset + 0, and a NULL _id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row. The arguments go to the constructor by position, so
     * their order must match EnRegisterBean's all-fields constructor and Properties.
     */
    @Override
    public EnRegisterBean readEntity(Cursor cursor, int offset) {
        // isNull is checked first on every column because getLong and getString cannot report NULL
        // as null, and getLong cannot return null at all.
        EnRegisterBean entity = new EnRegisterBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // employeeid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // employeeName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orderNo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // senderIdNo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // senderName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // senderPhone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // senderProvince
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // senderCity
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // senderArea
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // senderAddress
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // senderAddressAuto
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // receiverName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // receiverPhone
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // receiverProvince
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // receiverCity
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // receiverArea
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // receiverAddress
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // photos1
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // photos2
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // recordid
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // time
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, nulls included, instead of
     * allocating a new one. The offsets must follow Properties.
     */
    @Override
    public void readEntity(Cursor cursor, EnRegisterBean entity, int offset) {
        // For example, with offset 3, id comes from column 3 and time from column 24.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmployeeid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmployeeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrderNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSenderIdNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSenderName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSenderPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSenderProvince(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSenderCity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSenderArea(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSenderAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSenderAddressAuto(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReceiverName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setReceiverPhone(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setReceiverProvince(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setReceiverCity(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setReceiverArea(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setReceiverAddress(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPhotos1(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPhotos2(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setRecordid(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTime(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /**
     * The row id SQLite returns after an insert is the _id value, because _id is INTEGER PRIMARY
     * KEY. Writing it back into the entity lets later updates and deletes find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(EnRegisterBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key instead of an exception.
     */
    @Override
    public Long getKey(EnRegisterBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this has no null check, so the entity must not be null. An entity without an
     * id counts as not yet stored.
     */
    @Override
    public boolean hasKey(EnRegisterBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true allows AbstractDao's update calls for this entity, which find the row by the
     * key from getKey.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
