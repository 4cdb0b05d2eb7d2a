/*
 * Keeps fixed paths under an app folder on external storage, creates those folders, reports and
 * clears the download folder, and passes records and pictures to a content provider. Every path is
 * built once at class load from the external storage root. initFile creates the app folder before
 * its subfolders, because mkdir makes only the last level. clearDownloadFiles deletes on its own
 * thread and always reports back through the caller's Handler with message 0. Records, pictures
 * and reads go through one content URI with the file name or url appended.
 */
package com.dradador.pap.common.cache;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.dradador.pap.application.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileManager {
    public static String applicationDirName="PoliceAppPlateform";
    public static String applicationDirPath;
    public static String downloadDirPath;
    private static String downloadRecordFilePath;
    private static String browserRecordFilePath;
    public static String updateFileName;
    public static String updateFilePath;
    public static String imageCacheDirName;
    public static String imageCacheDirPath;

    static {
        // Fixed at class load, so the paths don't follow later changes to the storage root.
        applicationDirPath = Environment.getExternalStorageDirectory() + "/"
                + applicationDirName;
        updateFileName = "eschool.apk";
        updateFilePath = applicationDirPath + "/" + updateFileName;
        downloadDirPath = applicationDirPath + "/download";
        downloadRecordFilePath = applicationDirPath + "/download.json";
        browserRecordFilePath = applicationDirPath + "/browser.json";
        imageCacheDirName = "local_icon_cache";
        imageCacheDirPath = applicationDirPath + "/" + imageCacheDirName;


    }

    /**
     * 获取 下载 记录文件 路径
     */
    public static String getDownloadRecordFilePath() {
        return downloadRecordFilePath;
    }

    /**
     * 删除 下载 记录文件
     */
    public static void deleteDownloadRecordFile() throws IOException {
        File downloadRecordFile = new File(downloadRecordFilePath);
        if (downloadRecordFile.exists())
            downloadRecordFile.delete();
    }
    /**
     * 获取 浏览 记录文件 路径
     */
    public static String getBrowserRecordFilePath() {
        return browserRecordFilePath;
    }

    /**
     * 删除 浏览 记录文件
     */
    public static void deleteBrowserRecordFile() throws IOException {
        File browserRecordFile = new File(browserRecordFilePath);
        if (browserRecordFile.exists())
            browserRecordFile.delete();
    }

    /**
     * 获取 下载文件路径
     */
    public static String getDownloadFilePath(String fileName) {
        return downloadDirPath + "/" + fileName;
    }
    /**
     * 初始化 下载文件夹
     */
    private static File initDownloadDir() throws IOException {
        // mkdir creates only this level, so the app folder must already exist, as initFile
        // ensures.
        File downloadDir = new File(downloadDirPath);
        if (!downloadDir.exists())
            if (!downloadDir.mkdir())
                throw new IOException("下载文件夹创建失败：" + downloadDir.toString());
        return downloadDir;
    }

    /**
     * 初始化 图片缓存文件夹
     */
    private static File initImageCacheDir() throws IOException {
        File iCacheDir = new File(imageCacheDirPath);
        if (!iCacheDir.exists())
            if (!iCacheDir.mkdir())
                throw new IOException("图片缓存文件夹创建失败：" + iCacheDir.toString());
        return iCacheDir;
    }


    /**
     * 初始化 应用文件夹
     */
    private static File initApplicationDir() throws IOException {
        File applicationDir = new File(applicationDirPath);
        if (!applicationDir.exists())
            if (!applicationDir.mkdir())
                throw new IOException("文件夹创建失败：" + applicationDir.toString());
        return applicationDir;
    }

    /**
     * 初始化函数
     */
    public static void initFile() throws IOException {
        // Parent before children: each later mkdir needs the app folder in place, and any failure
        // throws before clear runs.
        initApplicationDir();
        initDownloadDir();
        initImageCacheDir();
        clear();

    }

    /**
     * Deletes only the files directly inside the old folder; the folder stays, and a subfolder
     * that still has contents is not removed.
     */
    private static void clear() {
        // 清掉以前用的缓存目录
        File oldCacheDir = new File(Environment.getExternalStorageDirectory()
                + "/yunxueyuanupdate");
        if (oldCacheDir.exists()) {
            for (File f : oldCacheDir.listFiles()) {
                f.delete();
            }
        }
    }

    /**
     * 返回格式化文件大小
     */
    private static String formetFileSize(long fileS) {// 转换文件大小
        // Uses powers of 1024, each branch dividing by the unit below its upper bound; for example
        // 1536 bytes is 1536 / 1024 = 1.5, shown as "1.50K", and 512 bytes is "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0.00B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 获取文件夹 的总大小
     */
    private static long getFolderFileSize(File downloadFileDir) {
        // Adds file lengths and recurses into each subfolder, so the total counts every nested
        // file.
        long size = 0;
        File[] flist = downloadFileDir.listFiles();
        for (File aFlist : flist) {
            if (aFlist.isDirectory()) {
                size += getFolderFileSize(aFlist);
            } else {
                size += aFlist.length();
            }
        }
        return size;

    }

    /**
     * 获取下载的文件夹的大小
     */
    public static String getDownloadFileSize() {
        // Returns "--" when the download folder does not exist, and a formatted size otherwise.
        String result = "--";
        File downloadDir = new File(downloadDirPath);
        if (downloadDir.exists()) {
            long totalsize = getFolderFileSize(downloadDir);
            result = formetFileSize(totalsize);
        }
        return result;
    }

    /**
     * 清理下载的文件
     */
    public static void clearDownloadFiles(final Handler handler) {
        // Deletes only the top-level entries of the download folder, and sends message 0 whether
        // the deletion completes or throws, so the caller can't tell the two apart.
        new Thread() {
            public void run() {
                try {
                    File downloadDir = new File(downloadDirPath);
                    File[] flist = downloadDir.listFiles();
                    for (File aFlist : flist) {
                        aFlist.delete();
                    }
                    handler.sendMessage(handler.obtainMessage(0));
                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(0));
                }
            }
        }.start();
    }



    public static InputStream openInputStream(String filename) throws FileNotFoundException {
        // The file name is appended to the provider URI, and the provider decides what it opens.
        return BaseApplication.instance.getContentResolver().openInputStream(Uri.parse("content://com.dradador.pap.provider.DataProvider/" + filename));


    }


    public static void saveRecord2File(String data, String filepath) {
        ContentValues values = new ContentValues();
        // The text goes under the "data" key and the path is appended to the provider URI.
        values.put("data", data);
        BaseApplication.instance.getContentResolver().insert(Uri.parse("content://com.dradador.pap.provider.DataProvider/" + filepath), values);
    }

    public static void savePic(Bitmap bitmap,String url){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; the bytes go under "byte",
        // and url goes both under "url" and at the end of the URI.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] reuslt = baos.toByteArray();
        ContentValues values = new ContentValues();
        values.put("url",url);
        values.put("byte", reuslt);
        BaseApplication.instance.getContentResolver().insert(Uri.parse("content://com.dradador.pap.provider.DataProvider/" + url),values);
    }
}
