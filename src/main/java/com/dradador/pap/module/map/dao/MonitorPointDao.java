/*
 * Stores monitor points in a local SQLite table and reads them back. The one shared instance keeps
 * a writable database from DBHelper, so every call runs on that connection. getAllMonitor turns
 * each row into a MonitorPoint. initMonitorPoint swaps the whole table for a new list in one
 * transaction, so readers see either the old rows or the full new set.
 */
package com.dradador.pap.module.map.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.module.map.entity.MonitorPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控点表 MonitorPoint，放在 DBHelper 的数据库里；每次从服务端取到后整表替换
 */
public class MonitorPointDao {
    private static final String TABLE_NAME = "MonitorPoint";
    /**
     * The table has no primary key or unique constraint, so the same ID can appear on several
     * rows. Coordinates are stored as REAL to match the double fields of MonitorPoint.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
            "ID TEXT ," +
            "NAME TEXT ," +
            "ADDRESS TEXT ," +
            "LONGITUDE REAL ," +
            "LATITUDE REAL ," +
            "IMAGE_URL TEXT" +
            ");";

    /**
     * Opened once in the constructor and used by every query for the life of the instance.
     */
    private SQLiteDatabase sqLiteDatabase;
    private static MonitorPointDao instance;

    /**
     * Builds the instance lazily on the first call. The context passed on later calls is ignored
     * once the instance exists.
     */
    public static MonitorPointDao getInstance(Context context) {
        if (instance == null) {
            instance = new MonitorPointDao(context);
        }
        return instance;
    }

    private MonitorPointDao(Context context) {
        sqLiteDatabase = DBHelper.getDBHelper(context).getWritableDatabase();
    }

    /**
     * 全部监控点，表为空时返回空列表
     */
    public List<MonitorPoint> getAllMonitor() {
        List<MonitorPoint> points = new ArrayList<>();
        // Reads all columns with no selection and no ordering, so the list comes back in whatever
        // order SQLite returns the rows.
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            MonitorPoint point = new MonitorPoint();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the schema, so a renamed column fails loudly instead of reading another column.
            point.setId(cursor.getString(cursor.getColumnIndexOrThrow("ID")));
            point.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
            point.setAddress(cursor.getString(cursor.getColumnIndexOrThrow("ADDRESS")));
            point.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("LONGITUDE")));
            point.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("LATITUDE")));
            point.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("IMAGE_URL")));
            points.add(point);
        }
        // Closing the cursor frees its native resources. The returned list keeps no link to the
        // database.
        cursor.close();
        return points;
    }

    /**
     * 用新列表替换表中全部监控点，在一个事务里完成；任何一行写入失败则保留旧数据并返回 false
     */
    public boolean initMonitorPoint(List<MonitorPoint> points) {
        sqLiteDatabase.beginTransaction();
        try {
            // Every existing row is deleted first. Because this runs inside the transaction, the
            // delete is undone if the method does not reach setTransactionSuccessful.
            sqLiteDatabase.delete(TABLE_NAME, null, null);
            for (MonitorPoint point : points) {
                ContentValues cv = new ContentValues();
                cv.put("ID", point.getId());
                cv.put("NAME", point.getName());
                cv.put("ADDRESS", point.getAddress());
                cv.put("LONGITUDE", point.getLongitude());
                cv.put("LATITUDE", point.getLatitude());
                cv.put("IMAGE_URL", point.getImageUrl());
                // insert returns -1 when the row cannot be written. Returning here skips
                // setTransactionSuccessful, so endTransaction rolls back the delete and the
                // earlier inserts. An empty list leaves the table empty and returns true.
                if (sqLiteDatabase.insert(TABLE_NAME, null, cv) == -1) {
                    return false;
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
            return true;
        } finally {
            // Runs on every path, including an exception such as a null list, and commits only if
            // the transaction was marked successful.
            sqLiteDatabase.endTransaction();
        }
    }
}
