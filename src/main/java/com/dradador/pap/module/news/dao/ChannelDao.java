/*
 * Stores and reads news channels in a local SQLite table of id, title and remark. A single shared
 * instance, created on the first getInstance call, holds a writable and a readable database from
 * the app's database helper. Inserts use the writable handle and queries use the readable one.
 * CREATE_TABLE holds the schema text; this class does not run it.
 */
package com.dradador.pap.module.news.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.module.news.entity.Channel;

import java.util.ArrayList;

public class ChannelDao {
    public static final String TABLE_NAME = "Channels";
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + "("
            + "ID INTEGER PRIMARY KEY ,"
            + "TITLE TEXT ,"
            + "REMARK TEXT "
            + ");";

    private SQLiteDatabase sqLiteDatabase;
    private SQLiteDatabase sqLitReadDatabase;
    private static ChannelDao instance;

    /**
     * Lazy creation with no locking. The context of the first call is the one used to open the
     * databases.
     */
    public static ChannelDao getInstance(Context context) {
        if (instance == null)
            instance = new ChannelDao(context);
        return instance;
    }

    private ChannelDao(Context context) {
        this.sqLiteDatabase = DBHelper.getDBHelper(context).getWritableDatabase();
        this.sqLitReadDatabase = DBHelper.getDBHelper(context).getReadableDatabase();
    }

    public int insertItem(Channel item) {
        ContentValues cv = new ContentValues();
        // ID is the primary key, so inserting an id that already exists fails and insert returns
        // -1. Otherwise it returns the new row id, cast down to int.
        cv.put("ID", item.getId());
        cv.put("TITLE", item.getTitle());
        cv.put("REMARK", item.getRemark());
        return (int) sqLiteDatabase.insert(TABLE_NAME, null, cv);
    }

    public ArrayList<Channel> queryALL() {
        ArrayList<Channel> channels = new ArrayList<>();
        Cursor cursor = sqLitReadDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        // Columns are looked up by name, and getColumnIndexOrThrow throws if one is missing from
        // the table.
        while (cursor != null && cursor.moveToNext()) {
            Channel item = new Channel();
            item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
            item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
            item.setRemark(cursor.getString(cursor.getColumnIndexOrThrow("REMARK")));
            channels.add(item);
        }
        cursor.close();
        return channels;
    }

    public int getCount() {
        Cursor cursor = sqLitReadDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        // Returns -1 instead of 0 for an empty table, so callers should test for a positive count.
        // The whole table is queried only to count its rows.
        int count = cursor.getCount() > 0 ? cursor.getCount() : -1;
        cursor.close();
        return count;
    }

}
