/*
 * Opens the single app database through one shared SQLiteOpenHelper created with the application
 * context. SQLite calls onCreate only when the database file does not yet exist, and the five
 * CREATE statements run there. A table added to onCreate later reaches existing installs only
 * through a higher DB_VERSION handled in onUpgrade. DAOs that run their own CREATE TABLE IF NOT
 * EXISTS on access do not depend on this.
 */
package com.dradador.pap.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradador.pap.module.map.dao.MonitorPointDao;
import com.dradador.pap.module.news.dao.ChannelDao;
import com.dradador.pap.module.pubsrv.dao.DriverInfoDAO;
import com.dradador.pap.module.sys.dao.CacheDao;

/**
 * 应用本地数据库：缓存、频道、监控点、绑定车辆和驾驶证的表都建在这里
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "pap.db";
    private static final int DB_VERSION = 1;

    /**
     * 绑定的车辆（CarManager 按 GUID 读写）
     */
    private static final String CREATE_CAR_TABLE = "CREATE TABLE IF NOT EXISTS CarInfo(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
            "NAME TEXT ," +
            "CAR_PLATE TEXT ," +
            "CAR_FRAME_NUM TEXT ," +
            "IMG TEXT ," +
            "TIME INTEGER ," +
            "CAR_ID INTEGER ," +
            "GUID TEXT" +
            ");";

    private static DBHelper instance;

    /**
     * 单例，用应用上下文打开，调用者传入的 Activity 不会被持有
     */
    public static synchronized DBHelper getDBHelper(Context context) {
        // Synchronized so that concurrent first calls share one helper and thus one open database.
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CacheDao.CREATE_TABLE);
        db.execSQL(ChannelDao.CREATE_TABLE);
        db.execSQL(MonitorPointDao.CREATE_TABLE);
        db.execSQL(CREATE_CAR_TABLE);
        db.execSQL(DriverInfoDAO.CREATE_TABLE);
    }

    /**
     * Called only when DB_VERSION exceeds the version stored in the file. An empty body leaves
     * existing tables and data as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有第一版，没有要迁移的表
    }
}
