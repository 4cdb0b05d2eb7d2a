/*
 * Builds the two-level menu of one application from AppMenu rows in a single query. Sorting by
 * PARENT_ID puts group rows (PARENT_ID 0) ahead of item rows as long as ids are non-negative. As a
 * result, each group is registered under its _id before any item that points to it is read.
 * Groups, and the items within a group, follow ORDER_INDEX, with _id breaking ties.
 */
package com.dradador.pap.module.appmarket.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.module.appmarket.entity.MenuGroup;
import com.dradador.pap.module.appmarket.entity.MenuItem;

import java.util.ArrayList;

/**
 * 图文应用的底部菜单，存于 AppMenu 表：PARENT_ID 为 0 的行是菜单组，其余行是 PARENT_ID 所指组的菜单项，
 * 各自按 ORDER_INDEX 排序
 */
public class AppMenuDao {
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS AppMenu(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "APP_ID INTEGER ," +
            "PARENT_ID INTEGER DEFAULT 0 ," +
            "TITLE TEXT ," +
            "URL TEXT ," +
            "TYPE INTEGER DEFAULT 0 ," +
            "ORDER_INDEX INTEGER DEFAULT 0" +
            ");";

    private static AppMenuDao instance;
    private final Context mContext;

    public static synchronized AppMenuDao getInstance(Context context) {
        if (instance == null) {
            instance = new AppMenuDao(context.getApplicationContext());
        }
        return instance;
    }

    private AppMenuDao(Context context) {
        mContext = context;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = DBHelper.getDBHelper(mContext).getWritableDatabase();
        // DBHelper.onCreate does not create AppMenu, so every access runs the IF NOT EXISTS
        // statement first; it does nothing once the table exists.
        db.execSQL(CREATE_TABLE);
        return db;
    }

    /**
     * 应用 appId 的菜单组及其菜单项；没有菜单时为空列表
     */
    public ArrayList<MenuGroup> getMenuGroups(int appId) {
        ArrayList<MenuGroup> groups = new ArrayList<MenuGroup>();
        SparseArray<MenuGroup> byId = new SparseArray<MenuGroup>();
        // Example: rows (_id 5, group, order 1), (_id 2, group, order 0) and (_id 7, parent 5)
        // come back as 2, 5, 7. This gives groups [2, 5], with item 7 under group 5.
        Cursor cursor = db().query("AppMenu", null, "APP_ID = ?", new String[]{String.valueOf(appId)},
                null, null, "PARENT_ID, ORDER_INDEX, _id");
        try {
            while (cursor.moveToNext()) {
                int parentId = cursor.getInt(cursor.getColumnIndexOrThrow("PARENT_ID"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("TITLE"));
                String url = cursor.getString(cursor.getColumnIndexOrThrow("URL"));
                int type = cursor.getInt(cursor.getColumnIndexOrThrow("TYPE"));
                if (parentId == 0) {
                    MenuGroup group = new MenuGroup();
                    group.setTitle(title);
                    group.setUrl(url);
                    group.setType(type);
                    groups.add(group);
                    // The key is the group row's own _id, the value its items carry in PARENT_ID.
                    byId.put(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), group);
                } else if (byId.get(parentId) != null) {
                    MenuItem item = new MenuItem();
                    item.setTitle(title);
                    item.setUrl(url);
                    item.setType(type);
                    byId.get(parentId).getMenus().add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return groups;
    }
}
