/*
 * Lists and deletes saved vehicle templates stored in one SQLite table of the shared DBHelper
 * database. All access goes through db(), which opens the writable database and creates the table
 * if absent, so no separate setup call is needed. One instance per process holds the application
 * context.
 */
package com.dradador.pap.module.matters.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.module.matters.bean.CarInfo;

import java.util.ArrayList;

/**
 * 本机保存的车辆模板（表 MatterCarInfo），供选择界面列出和删除
 */
public class CarInfoDao {
    public static final String TABLE_NAME = "MatterCarInfo";
    /**
     * The three text columns after _id are read back by index in queryAllItems, so their order
     * must stay in step with that projection.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS MatterCarInfo(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "CAR_NUM TEXT ," +
            "DRIVER TEXT ," +
            "DRIVER_NUM TEXT" +
            ");";

    private static CarInfoDao instance;
    private final Context context;

    public static synchronized CarInfoDao getInstance(Context context) {
        if (instance == null) {
            // Stores the application context so the process-wide instance does not hold an
            // Activity.
            instance = new CarInfoDao(context.getApplicationContext());
        }
        return instance;
    }

    private CarInfoDao(Context context) {
        this.context = context;
    }

    /**
     * 打开库并确保表存在（表在首次使用时建立，已有的库也能用上）
     */
    private SQLiteDatabase db() {
        SQLiteDatabase db = DBHelper.getDBHelper(context).getWritableDatabase();
        // Harmless on repeat calls because of IF NOT EXISTS.
        db.execSQL(CREATE_TABLE);
        return db;
    }

    /**
     * 全部记录，按保存先后排列
     */
    public ArrayList<CarInfo> queryAllItems() {
        ArrayList<CarInfo> list = new ArrayList<CarInfo>();
        // Ordered by _id, which gives save order; an empty table returns an empty list.
        Cursor cursor = db().query(TABLE_NAME, new String[]{"_id", "CAR_NUM", "DRIVER", "DRIVER_NUM"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                // Index 1 is CAR_NUM, 2 DRIVER, 3 DRIVER_NUM, following the projection array.
                list.add(new CarInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteItemById(int id) {
        // Deleting an id that is not present changes nothing and throws nothing.
        db().delete(TABLE_NAME, "_id=?", new String[]{String.valueOf(id)});
    }
}
