/*
 * Reads one AppInfo row from the shared database by application id, mapping ID, TITLE, URL and
 * LOCAL_DIR into a new AppInfo.
 */
package com.dradador.pap.module.appmarket.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.module.appmarket.entity.AppInfo;

/**
 * 本机已安装的 Web 应用，存于 AppInfo 表（LOCAL_DIR 为应用文件所在目录）
 */
public class AppInfoDao {
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS AppInfo(" +
            "ID INTEGER PRIMARY KEY ," +
            "TITLE TEXT ," +
            "URL TEXT ," +
            "LOCAL_DIR TEXT" +
            ");";

    private static AppInfoDao instance;
    private final Context mContext;

    /**
     * A single instance built on the application context, so holding it does not keep an activity
     * alive.
     */
    public static synchronized AppInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoDao(context.getApplicationContext());
        }
        return instance;
    }

    private AppInfoDao(Context context) {
        mContext = context;
    }

    /**
     * 编号为 appId 的应用；没有时为 null
     */
    public AppInfo queryAppByAppId(int appId) {
        SQLiteDatabase db = DBHelper.getDBHelper(mContext).getWritableDatabase();
        // DBHelper.onCreate does not create AppInfo, so this statement runs on every query. IF NOT
        // EXISTS makes it a no-op once the table exists, and running it needs the writable
        // database.
        db.execSQL(CREATE_TABLE);
        // ID is the primary key, so at most one row matches and only the first is read.
        Cursor cursor = db.query("AppInfo", null, "ID = ?", new String[]{String.valueOf(appId)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AppInfo app = new AppInfo();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing
            // instead of returning -1.
            app.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
            app.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
            app.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("URL")));
            app.setLocal_dir(cursor.getString(cursor.getColumnIndexOrThrow("LOCAL_DIR")));
            return app;
        } finally {
            // Runs on both the null return and the normal return, so the cursor is always
            // released.
            cursor.close();
        }
    }
}
