/*
 * Reads and writes the CarInfo table through a database the caller supplies, with lists limited to
 * one user's GUID. Both list methods share one query helper and differ only in sorting by _id, so
 * insertion order sets display order. The existence check ignores the user and requires both plate
 * and frame number to match.
 */
package com.dradador.pap.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.pap.module.pubsrv.bean.CarInfo;

import java.util.ArrayList;

/**
 * 车辆表 CarInfo 的读写（表由 DBHelper 建）。车辆按用户 GUID 保存，绑定的（CAR_ID 为服务端编号）
 * 和查询成功后保存的（CAR_ID 为 0）都算用户的车
 */
public class CarManager {

    private static final String TABLE_NAME = "CarInfo";

    /**
     * 该用户的车辆，按保存先后排列（首页每辆车一页，新保存的车排在后面）
     */
    public static ArrayList<CarInfo> getList(SQLiteDatabase db, String guid) {
        return query(db, guid, "_id ASC");
    }

    /**
     * 该用户的全部车辆，最近保存的在前（查询页的历史列表）
     */
    public static ArrayList<CarInfo> getTotalList(SQLiteDatabase db, String guid) {
        return query(db, guid, "_id DESC");
    }

    /**
     * 本机是否已保存过这组车牌号和车架号（不分用户）
     */
    public static boolean queryCarPlateIsExists(SQLiteDatabase db, String plate, String frame) {
        // String.valueOf binds a null plate or frame as the text "null", not as SQL NULL.
        Cursor cursor = db.query(TABLE_NAME, new String[]{"_id"}, "CAR_PLATE = ? AND CAR_FRAME_NUM = ?",
                new String[]{String.valueOf(plate), String.valueOf(frame)}, null, null, null);
        try {
            // True if at least one row matches. The cursor is closed whether or not the read
            // throws.
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    public static void insertData(SQLiteDatabase db, CarInfo info, String guid) {
        ContentValues cv = new ContentValues();
        cv.put("NAME", info.getName());
        cv.put("CAR_PLATE", info.getCarPlate());
        cv.put("CAR_FRAME_NUM", info.getCar_Frame_Num());
        cv.put("IMG", info.getImg());
        cv.put("TIME", info.getTime());
        cv.put("CAR_ID", info.getCar_id());
        cv.put("GUID", guid);
        // This method does not look for an existing row; queryCarPlateIsExists is the separate
        // check. The row id that insert returns is discarded.
        db.insert(TABLE_NAME, null, cv);
    }

    private static ArrayList<CarInfo> query(SQLiteDatabase db, String guid, String orderBy) {
        ArrayList<CarInfo> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, null, "GUID = ?", new String[]{String.valueOf(guid)},
                null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                // Columns are found by name with getColumnIndexOrThrow, so a missing column throws
                // instead of reading the wrong index. The argument order must match the CarInfo
                // constructor.
                list.add(new CarInfo(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),
                        cursor.getString(cursor.getColumnIndexOrThrow("CAR_PLATE")),
                        cursor.getString(cursor.getColumnIndexOrThrow("CAR_FRAME_NUM")),
                        cursor.getString(cursor.getColumnIndexOrThrow("IMG")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("TIME")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("CAR_ID"))));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
