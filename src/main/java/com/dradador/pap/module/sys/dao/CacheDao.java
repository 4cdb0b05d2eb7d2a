/*
 * Caches text data in the SQLite table CacheUpdate, one row per URL, together with an interval and
 * an update time. A lazily created single instance holds both a writable and a readable database
 * handle, taken from DBHelper when it is built. Writes go through replace on the writable handle.
 * Both queries read only the first matching row into a String or a CacheBean, and cleanData
 * empties the whole table.
 */
package com.dradador.pap.module.sys.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.module.sys.bean.CacheBean;

public class CacheDao {
    private static final String TABLE_NAME="CacheUpdate";
    /**
     * URL is the primary key, so the table holds at most one row per URL; insertOrUpdate relies on
     * this to overwrite rather than duplicate.
     */
    public static final String CREATE_TABLE="CREATE TABLE IF NOT EXISTS CacheUpdate(" +
            "URL TEXT PRIMARY KEY ," +
            "DATA TEXT ," +
            "INTERVAL_TIME LONGER, " +
            "UpdateTime LONGER" +
            ");";

    private SQLiteDatabase sqLiteDatabase;
    private SQLiteDatabase sqLitReadDatabase;
    private static CacheDao instance;
    /**
     * Only the first call's context is used to open the database; later calls return the same
     * instance and ignore their argument.
     */
    public static CacheDao getInstance(Context context){
        if(instance ==null){
            instance =new CacheDao(context);
        }
        return instance;
    }

    private CacheDao(Context context) {
        sqLiteDatabase = DBHelper.getDBHelper(context).getWritableDatabase();
        sqLitReadDatabase=DBHelper.getDBHelper(context).getReadableDatabase();
    }

    public void insertOrUpdate(CacheBean bean){
        // A null bean, or one with an empty URL or empty data, is dropped silently, so no row is
        // ever written without both key and data.
        if(bean==null || TextUtils.isEmpty(bean.getUrl()) ||TextUtils.isEmpty(bean.getData())){
            return;
        };

        ContentValues cv=new ContentValues();
        cv.put("URL",bean.getUrl());
        cv.put("DATA",bean.getData());
        cv.put("INTERVAL_TIME",bean.getIntervalTime());
        cv.put("UpdateTime",bean.getUpdateTime());
        // SQLite REPLACE deletes any existing row with the same URL before inserting, so all four
        // columns are overwritten together.
        sqLiteDatabase.replace(TABLE_NAME,null,cv);
    }

    public String queryData(String url){
        String data=null;

        Cursor cursor = sqLitReadDatabase.query(TABLE_NAME, null, "URL = ?", new String[]{String.valueOf(url)}, null, null, null);
        // Returns null when no row matches; because URL is unique, at most one row can be found.
        if (cursor.moveToNext()) {
            data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"));
        }

        cursor.close();
        return data;
    }

    /**
     * Returns null on a miss; on a hit, it builds a bean from the stored interval and update time
     * and the URL passed in.
     */
    public CacheBean queryBean(String url){
        CacheBean bean=null;

        Cursor cursor = sqLitReadDatabase.query(TABLE_NAME, null, "URL = ?", new String[]{String.valueOf(url)}, null, null, null);
        if (cursor.moveToNext()) {
            bean=new CacheBean();
            String data = cursor.getString(cursor.getColumnIndexOrThrow("DATA"));
            long interval = cursor.getLong(cursor.getColumnIndexOrThrow("INTERVAL_TIME"));
            long updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("UpdateTime"));

            // An empty stored value is not copied, so the bean's data stays at whatever CacheBean
            // starts with.
            if(!TextUtils.isEmpty(data)){
                bean.setData(data);
            }
            bean.setIntervalTime(interval);
            bean.setUpdateTime(updateTime);
            bean.setUrl(url);
        }

        cursor.close();
        return bean;
    }

    public void cleanData(){
        // Deletes every row in the table, not just expired ones.
        sqLitReadDatabase.delete(TABLE_NAME,null,null);
    }

}
