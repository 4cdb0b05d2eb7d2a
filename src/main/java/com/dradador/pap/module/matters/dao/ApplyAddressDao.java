/*
 * Lists and deletes saved address templates kept in one SQLite table of the shared DBHelper
 * database. Every public call goes through db(), which opens the writable database and runs the
 * CREATE TABLE IF NOT EXISTS statement first. Because of that, callers need no setup step and the
 * table appears on first use. One instance per process is kept, holding only the application
 * context.
 */
package com.dradador.pap.module.matters.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.module.matters.bean.ApplyAddress;

import java.util.ArrayList;

/**
 * 本机保存的收件地址模板（表 ApplyAddress），供选择界面列出和删除
 */
public class ApplyAddressDao {
    public static final String TABLE_NAME = "ApplyAddress";
    /**
     * Column order here matches the projection in queryAllItems, which reads the columns by index
     * 0 to 3.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ApplyAddress(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "START_ADDRESS TEXT ," +
            "HALF_ADDRESS TEXT ," +
            "ARRIVE_ADDRESS TEXT" +
            ");";

    private static ApplyAddressDao instance;
    private final Context context;

    public static synchronized ApplyAddressDao getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the static instance
            // does not keep an Activity alive.
            instance = new ApplyAddressDao(context.getApplicationContext());
        }
        return instance;
    }

    private ApplyAddressDao(Context context) {
        this.context = context;
    }

    /**
     * 打开库并确保表存在（表在首次使用时建立，已有的库也能用上）
     */
    private SQLiteDatabase db() {
        SQLiteDatabase db = DBHelper.getDBHelper(context).getWritableDatabase();
        // Runs on every call; IF NOT EXISTS makes it do nothing once the table exists.
        db.execSQL(CREATE_TABLE);
        return db;
    }

    /**
     * 全部记录，按保存先后排列
     */
    public ArrayList<ApplyAddress> queryAllItems() {
        ArrayList<ApplyAddress> list = new ArrayList<ApplyAddress>();
        // Ordering by _id gives save order, because AUTOINCREMENT ids only grow. An empty table
        // yields an empty list, not null.
        Cursor cursor = db().query(TABLE_NAME, new String[]{"_id", "START_ADDRESS", "HALF_ADDRESS", "ARRIVE_ADDRESS"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                // Indexes follow the projection array: 0 _id, 1 START_ADDRESS, 2 HALF_ADDRESS, 3
                // ARRIVE_ADDRESS; a NULL cell comes back as a null String.
                list.add(new ApplyAddress(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteItemById(int id) {
        // An id that matches no row deletes nothing and raises no error.
        db().delete(TABLE_NAME, "_id=?", new String[]{String.valueOf(id)});
    }
}
