/*
 * Stores and reads one row per third-party app in GridItem, keyed by application id. updateItem
 * writes every column from a GridItem, and queryById reads the same columns back into a new
 * GridItem. The two mappings must therefore change together when a column is added. Each access
 * first makes sure the table exists, since DBHelper.onCreate does not create it.
 */
package com.dradador.pap.module.appmarket.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.module.apps.bean.GridItem;

/**
 * 首页网格中的第三方应用，存于 GridItem 表（以应用编号为主键），保存推送来的插件状态与版本
 */
public class GridItemDao {
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS GridItem(" +
            "APP_ID INTEGER PRIMARY KEY ," +
            "TITLE TEXT ," +
            "URL TEXT ," +
            "ICON_URL TEXT ," +
            "ACCESS_LEVEL INTEGER DEFAULT 0 ," +
            "APP_TYPE INTEGER DEFAULT 0 ," +
            "PACKAGE_NAME TEXT ," +
            "START_CLASS TEXT ," +
            "APP_SIZE TEXT ," +
            "DELETEBLE INTEGER DEFAULT 0 ," +
            "STATUS INTEGER DEFAULT 0 ," +
            "REMOTE_VERSION INTEGER DEFAULT 0" +
            ");";

    private static GridItemDao instance;
    private final Context mContext;

    public static synchronized GridItemDao getInstance(Context context) {
        if (instance == null) {
            instance = new GridItemDao(context.getApplicationContext());
        }
        return instance;
    }

    private GridItemDao(Context context) {
        mContext = context;
    }

    private SQLiteDatabase db() {
        // The CREATE runs on every access but does nothing once the table exists; it needs the
        // writable database.
        SQLiteDatabase db = DBHelper.getDBHelper(mContext).getWritableDatabase();
        db.execSQL(CREATE_TABLE);
        return db;
    }

    /**
     * 保存一项（同一应用编号的旧行被替换）
     */
    public void updateItem(GridItem item) {
        ContentValues cv = new ContentValues();
        // APP_ID is the primary key, so this value decides which row is replaced.
        cv.put("APP_ID", item.getApp_id());
        cv.put("TITLE", item.getTitle());
        cv.put("URL", item.getUrl());
        cv.put("ICON_URL", item.getIcon_url());
        cv.put("ACCESS_LEVEL", item.getAccessLevel());
        cv.put("APP_TYPE", item.getAppType());
        cv.put("PACKAGE_NAME", item.getPackageName());
        cv.put("START_CLASS", item.getStartClass());
        cv.put("APP_SIZE", item.getAppSize());
        // SQLite has no boolean type: true is stored as 1 and false as 0, and queryById treats
        // only 1 as true.
        cv.put("DELETEBLE", item.getDeleteble() ? 1 : 0);
        cv.put("STATUS", item.getStatus());
        cv.put("REMOTE_VERSION", item.getRemoteVersion());
        // replace is insert-or-replace: an existing row with this APP_ID is deleted and a new row
        // written, so every column takes the value given here.
        db().replace("GridItem", null, cv);
    }

    /**
     * 按应用编号读回一项，没有时返回 null
     */
    public GridItem queryById(int appId) {
        Cursor cursor = db().query("GridItem", null, "APP_ID = ?", new String[]{String.valueOf(appId)},
                null, null, null);
        try {
            // No row for the id gives null. APP_ID is unique, so at most one row can match.
            if (!cursor.moveToFirst()) {
                return null;
            }
            GridItem item = new GridItem();
            // Taken from the argument, which equals the APP_ID of the matched row.
            item.setApp_id(appId);
            item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
            item.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("URL")));
            item.setIcon_url(cursor.getString(cursor.getColumnIndexOrThrow("ICON_URL")));
            item.setAccessLevel(cursor.getInt(cursor.getColumnIndexOrThrow("ACCESS_LEVEL")));
            item.setAppType(cursor.getInt(cursor.getColumnIndexOrThrow("APP_TYPE")));
            item.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME")));
            item.setStartClass(cursor.getString(cursor.getColumnIndexOrThrow("START_CLASS")));
            item.setAppSize(cursor.getString(cursor.getColumnIndexOrThrow("APP_SIZE")));
            item.setDeleteble(cursor.getInt(cursor.getColumnIndexOrThrow("DELETEBLE")) == 1);
            item.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("STATUS")));
            item.setRemoteVersion(cursor.getInt(cursor.getColumnIndexOrThrow("REMOTE_VERSION")));
            return item;
        } finally {
            // Runs on both the null return and the normal return, so the cursor is always
            // released.
            cursor.close();
        }
    }
}
