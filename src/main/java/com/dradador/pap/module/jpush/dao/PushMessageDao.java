/*
 * Stores push messages in a PushMessage table inside the database DBHelper opens, and reads them
 * back one page at a time. The single instance opens a writable database on first use and creates
 * the table if it is missing, so every later call assumes the table exists. insert writes one row
 * and copies the generated id back onto the message. geMessageByPage returns the newest messages
 * first, optionally filtered by type.
 */
package com.dradador.pap.module.jpush.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.module.jpush.entity.PushMessage;

import java.util.ArrayList;

/**
 * 本地推送消息表 PushMessage（建在 DBHelper 的库里，表由本类建）
 */
public class PushMessageDao {
    private static final String TABLE_NAME = "PushMessage";
    /**
     * SQLite assigns _id. TYPE holds a MessageType code and TIME holds a millisecond timestamp.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + "TYPE INTEGER ,"
            + "TITLE TEXT ,"
            + "CONTENT TEXT ,"
            + "EXTRAS TEXT ,"
            + "TIME INTEGER"
            + ");";

    private static PushMessageDao instance;
    /**
     * Opened once in the constructor and reused by every insert and query.
     */
    private SQLiteDatabase db;

    public static synchronized PushMessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageDao(context);
        }
        return instance;
    }

    private PushMessageDao(Context context) {
        // The context is used only here, so the context passed to getInstance matters only on the
        // first call.
        db = DBHelper.getDBHelper(context).getWritableDatabase();
        // IF NOT EXISTS lets this statement run on every process start without failing when the
        // table already exists.
        db.execSQL(CREATE_TABLE);
    }

    /**
     * 保存一条消息，返回它的行号（失败为 -1）
     */
    public long insert(PushMessage message) {
        ContentValues cv = new ContentValues();
        cv.put("TYPE", message.getType());
        cv.put("TITLE", message.getTitle());
        cv.put("CONTENT", message.getContent());
        cv.put("EXTRAS", message.getExtras());
        cv.put("TIME", message.getTime());
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and that -1 is also
        // written into the message's id.
        long id = db.insert(TABLE_NAME, null, cv);
        message.setId(id);
        return id;
    }

    /**
     * 按时间从新到旧分页取消息
     *
     * @param pageSize  每页条数
     * @param pageIndex 页号，从 0 开始
     * @param type      MessageType 的 code；小于 0 时取全部类别
     */
    public ArrayList<PushMessage> geMessageByPage(int pageSize, int pageIndex, int type) {
        ArrayList<PushMessage> list = new ArrayList<>();
        // A negative type drops the WHERE clause. Otherwise the code is passed as a bound
        // argument.
        String selection = type < 0 ? null : "TYPE = ?";
        String[] args = type < 0 ? null : new String[]{String.valueOf(type)};
        // The limit string is offset,count: pageSize 10 and pageIndex 2 give "20,10", which is
        // rows 21 to 30. Sorting by _id DESC after TIME gives rows with equal times a fixed order,
        // so consecutive pages neither overlap nor skip rows.
        Cursor cursor = db.query(TABLE_NAME, null, selection, args, null, null,
                "TIME DESC, _id DESC", (pageIndex * pageSize) + "," + pageSize);
        while (cursor.moveToNext()) {
            PushMessage message = new PushMessage(cursor.getInt(cursor.getColumnIndexOrThrow("TYPE")),
                    cursor.getString(cursor.getColumnIndexOrThrow("TITLE")),
                    cursor.getString(cursor.getColumnIndexOrThrow("CONTENT")),
                    cursor.getString(cursor.getColumnIndexOrThrow("EXTRAS")),
                    cursor.getLong(cursor.getColumnIndexOrThrow("TIME")));
            message.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            list.add(message);
        }
        cursor.close();
        return list;
    }
}
