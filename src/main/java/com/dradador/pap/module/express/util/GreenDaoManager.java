/*
 * Lazily creates one greenDAO session over a writable database file and hands the same session to
 * every caller. The constructor opens the database through the application context, so
 * BaseApplication.instance must already be set before the first getInstance call.
 */
package com.dradador.pap.module.express.util;

import com.dradador.pap.application.BaseApplication;
import com.privezo.greendaodemo.greendao.gen.DaoMaster;
import com.privezo.greendaodemo.greendao.gen.DaoSession;

/**
 * greenDAO 数据库（未上传的寄件登记）的唯一入口，BaseApplication 启动时先建好
 */
public class GreenDaoManager {
    private static final String DB_NAME = "express.db";

    private static GreenDaoManager instance;

    private final DaoSession daoSession;

    private GreenDaoManager() {
        // DevOpenHelper is greenDAO's development helper; the file name is the same for every
        // call, so all sessions share one database.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(BaseApplication.instance, DB_NAME);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    /**
     * synchronized makes the null check and construction atomic, so two threads cannot build two
     * sessions.
     */
    public static synchronized GreenDaoManager getInstance() {
        if (instance == null) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
