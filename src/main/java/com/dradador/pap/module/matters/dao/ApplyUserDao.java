/*
 * Lists and deletes saved applicant templates held in one SQLite table of the shared DBHelper
 * database. Each public call goes through db(), which opens the writable database and runs CREATE
 * TABLE IF NOT EXISTS first, so the table exists before any query or delete. A single lazily built
 * instance per process holds only the application context.
 */
package com.dradador.pap.module.matters.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.module.matters.bean.ApplyUserInfo;

import java.util.ArrayList;

/**
 * 本机保存的申请人模板（表 ApplyUser），供选择界面列出和删除
 */
public class ApplyUserDao {
    public static final String TABLE_NAME = "ApplyUser";
    /**
     * Six text columns follow _id in this order; queryAllItems reads them back by position, so
     * adding or reordering columns means changing both places.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ApplyUser(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "UNIT TEXT ," +
            "PHONE TEXT ," +
            "PERSON TEXT ," +
            "GOODS TEXT ," +
            "BRIGADE TEXT ," +
            "APPLY_CONTENT TEXT" +
            ");";

    private static ApplyUserDao instance;
    private final Context context;

    public static synchronized ApplyUserDao getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so the static instance never pins an Activity.
            instance = new ApplyUserDao(context.getApplicationContext());
        }
        return instance;
    }

    private ApplyUserDao(Context context) {
        this.context = context;
    }

    /**
     * 打开库并确保表存在（表在首次使用时建立，已有的库也能用上）
     */
    private SQLiteDatabase db() {
        SQLiteDatabase db = DBHelper.getDBHelper(context).getWritableDatabase();
        // Repeated on every access; it only creates the table the first time.
        db.execSQL(CREATE_TABLE);
        return db;
    }

    /**
     * 全部记录，按保存先后排列
     */
    public ArrayList<ApplyUserInfo> queryAllItems() {
        ArrayList<ApplyUserInfo> list = new ArrayList<ApplyUserInfo>();
        // Sorted by the AUTOINCREMENT _id, so older entries come first; no rows gives an empty
        // list.
        Cursor cursor = db().query(TABLE_NAME, new String[]{"_id", "UNIT", "PHONE", "PERSON", "GOODS", "BRIGADE", "APPLY_CONTENT"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                // Positions 1 to 6 map to UNIT, PHONE, PERSON, GOODS, BRIGADE and APPLY_CONTENT in
                // that order, matching the ApplyUserInfo constructor arguments.
                list.add(new ApplyUserInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteItemById(int id) {
        // The id is bound as a string argument; a missing id removes zero rows.
        db().delete(TABLE_NAME, "_id=?", new String[]{String.valueOf(id)});
    }
}
