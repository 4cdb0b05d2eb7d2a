/*
 * Stores bound driving licences in the DriverInfo table and reads them back as DriverInfo objects.
 * A single process-wide instance holds a writable database from DBHelper. Each insert stamps the
 * row with the current user's GUID and each query filters on it, so the rows returned follow the
 * logged-in user with no other state. Both read methods go through query and differ only in sort
 * order.
 */
package com.dradador.pap.module.pubsrv.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.pubsrv.bean.DriverInfo;

import java.util.ArrayList;

/**
 * 绑定的驾驶证，存在表 DriverInfo，按当前登录用户的 GUID 区分
 */
public class DriverInfoDAO {
    private static final String TABLE_NAME = "DriverInfo";
    /**
     * Public so the code that opens the database can run it; IF NOT EXISTS lets it run again
     * without error.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS DriverInfo(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "LICENSE TEXT ," +
            "PROFILE TEXT ," +
            "NAME TEXT ," +
            "CAR_TYPE TEXT ," +
            "SCORE TEXT ," +
            "VALID_DATE TEXT ," +
            "DRIVER_ID INTEGER ," +
            "GUID TEXT" +
            ");";

    private static DriverInfoDAO instance;
    private SQLiteDatabase database;

    /**
     * synchronized so that two threads making the first call at the same time still get one
     * instance; the context is used only on that first call.
     */
    public static synchronized DriverInfoDAO getInstance(Context context) {
        if (instance == null) {
            instance = new DriverInfoDAO(context);
        }
        return instance;
    }

    private DriverInfoDAO(Context context) {
        database = DBHelper.getDBHelper(context).getWritableDatabase();
    }

    /**
     * 当前用户的驾驶证，按保存先后排列
     */
    public ArrayList<DriverInfo> getAllDriverInfo() {
        // _id grows with each insert, so ascending _id is the order of saving: rows 1, 2, 3 come
        // back as 1, 2, 3 here, and as 3, 2, 1 from getNewDriverInfos.
        return query("_id ASC");
    }

    /**
     * 当前用户的驾驶证，最近保存的在前
     */
    public ArrayList<DriverInfo> getNewDriverInfos() {
        return query("_id DESC");
    }

    /**
     * 存为当前用户的驾驶证
     */
    public void insertData(DriverInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("LICENSE", info.getLicense());
        cv.put("PROFILE", info.getProfile());
        cv.put("NAME", info.getName());
        cv.put("CAR_TYPE", info.getCarType());
        cv.put("SCORE", info.getScore());
        cv.put("VALID_DATE", info.getValidDate());
        cv.put("DRIVER_ID", info.getId());
        cv.put("GUID", SharePrefManager.getGuid());
        database.insert(TABLE_NAME, null, cv);
    }

    private ArrayList<DriverInfo> query(String orderBy) {
        ArrayList<DriverInfo> list = new ArrayList<>();
        // The GUID is read at call time, and a user with no rows gets an empty list.
        Cursor cursor = database.query(TABLE_NAME, null, "GUID = ?",
                new String[]{String.valueOf(SharePrefManager.getGuid())}, null, null, orderBy);
        try {
            // getColumnIndexOrThrow throws if a column is missing, and the finally block still
            // closes the cursor in that case.
            while (cursor.moveToNext()) {
                list.add(new DriverInfo(cursor.getString(cursor.getColumnIndexOrThrow("LICENSE")),
                        cursor.getString(cursor.getColumnIndexOrThrow("PROFILE")),
                        cursor.getString(cursor.getColumnIndexOrThrow("NAME")),
                        cursor.getString(cursor.getColumnIndexOrThrow("CAR_TYPE")),
                        cursor.getString(cursor.getColumnIndexOrThrow("SCORE")),
                        cursor.getString(cursor.getColumnIndexOrThrow("VALID_DATE")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("DRIVER_ID"))));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
