/*
 * File helpers built on the application instance and the content resolver: the app's file
 * directory, a check for a non-empty file, and turning a picture Uri into a file path. File Uris
 * are read directly. Media-provider document Uris are mapped to a MediaStore image id. Any other
 * content Uri is queried for its _data column.
 */
package com.dradador.pap.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.dradador.pap.application.BaseApplication;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 应用的文件目录：外部文件目录，没有时用内部文件目录
     */
    public static File getDirFile() {
        File dir = BaseApplication.instance.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        return dir != null ? dir : BaseApplication.instance.getFilesDir();
    }

    /**
     * 文件存在且有内容
     */
    public static boolean isFileExist(String path) {
        File file = new File(path);
        // A directory, a missing file or a zero-byte file all give false.
        return file.isFile() && file.length() > 0;
    }

    /**
     * 相册或文件选择返回的图片 Uri 对应的本地路径，找不到时返回 null
     */
    public static String getPicPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any scheme other than file and content, such as http, gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 文档 id 形如 "image:123"
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            // Example: the document id image:123 splits into two parts, and _ID 123 is looked up
            // among external images. An id that does not split into exactly two parts gives null.
            if (parts.length == 2) {
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{parts[1]});
            }
            return null;
        }
        return queryData(context, uri, null, null);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // Only the first row is read. A provider without the column gives index -1, and so
                // null.
                return index < 0 ? null : cursor.getString(index);
            }
            return null;
        } catch (IllegalArgumentException e) {
            // 提供者没有 _data 列
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
