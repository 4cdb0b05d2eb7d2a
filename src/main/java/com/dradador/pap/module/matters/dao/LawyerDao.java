/*
 * Lists and deletes saved lawyer templates from one SQLite table in the shared DBHelper database.
 * db() opens the writable database and ensures the table exists before each query or delete, so
 * callers can use either method first. LawyerModuleUI reads the full list from here through the
 * single lazily created instance.
 */
package com.dradador.pap.module.matters.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.module.matters.bean.LawyerBean;

import java.util.ArrayList;

/**
 * 本机保存的律师模板（表 Lawyer），供选择界面列出和删除
 */
public class LawyerDao {
    public static final String TABLE_NAME = "Lawyer";
    /**
     * Column order NAME, CERTIFICATE_NUM, AREA, MOBILE, OFFICE is mirrored by the projection and
     * by the LawyerBean constructor arguments.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS Lawyer(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "NAME TEXT ," +
            "CERTIFICATE_NUM TEXT ," +
            "AREA TEXT ," +
            "MOBILE TEXT ," +
            "OFFICE TEXT" +
            ");";

    private static LawyerDao instance;
    private final Context context;

    public static synchronized LawyerDao getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the static singleton does not outlive an Activity
            // it references.
            instance = new LawyerDao(context.getApplicationContext());
        }
        return instance;
    }

    private LawyerDao(Context context) {
        this.context = context;
    }

    /**
     * 打开库并确保表存在（表在首次使用时建立，已有的库也能用上）
     */
    private SQLiteDatabase db() {
        SQLiteDatabase db = DBHelper.getDBHelper(context).getWritableDatabase();
        // Runs each time; it creates the table only when it is missing.
        db.execSQL(CREATE_TABLE);
        return db;
    }

    /**
     * 全部记录，按保存先后排列
     */
    public ArrayList<LawyerBean> queryAllItems() {
        ArrayList<LawyerBean> list = new ArrayList<LawyerBean>();
        // Sorted by _id, which gives save order; an empty table gives an empty list, not null.
        Cursor cursor = db().query(TABLE_NAME, new String[]{"_id", "NAME", "CERTIFICATE_NUM", "AREA", "MOBILE", "OFFICE"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                // Positions 1 to 5 feed the LawyerBean constructor in column order; NULL cells
                // arrive as null Strings.
                list.add(new LawyerBean(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void deleteItemById(int id) {
        // A missing id deletes zero rows without error.
        db().delete(TABLE_NAME, "_id=?", new String[]{String.valueOf(id)});
    }
}
