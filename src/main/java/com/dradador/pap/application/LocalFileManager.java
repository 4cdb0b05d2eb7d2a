/*
 * Creates, measures and empties files under an app-specific root that is chosen on every call: the
 * external files directory when external storage is mounted and that directory is available,
 * otherwise the internal files directory. getInstance hands out a lazily created singleton whose
 * methods share the static mContext. That context is set by initContext or, failing that, taken
 * from BaseApplication. Cache handling walks four locations, the cache and temp folders under the
 * root plus the system's internal and external cache directories. It either sums sizes or deletes
 * files while keeping the directories.
 */
package com.dradador.pap.application;

import android.content.Context;
import android.os.Environment;

import com.dradador.pap.module.sys.dao.CacheDao;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 本地文件管理：应用的目录都建在应用的外部文件目录下（没有外部存储时用内部文件目录）
 */
public class LocalFileManager {

    /**
     * Static so that initContext can run before the singleton exists. Storing the application
     * context means no activity is held here.
     */
    private static Context mContext;
    private static LocalFileManager instance;

    /** 缓存目录（相对应用根目录），清除缓存时清空 */
    private static final String[] CACHE_DIRS = {"cache", "temp"};

    private LocalFileManager() {
    }

    public static void initContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LocalFileManager getInstance() {
        if (mContext == null) {
            // BaseApplication makes its folders before it calls initContext
            mContext = BaseApplication.getInstance();
        }
        if (instance == null) {
            instance = new LocalFileManager();
        }
        return instance;
    }

    /**
     * 外部存储是否已挂载
     */
    public boolean checkSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private File getRootDir() {
        // Because the root is chosen per call, files created while storage was mounted are not
        // found under the same root after it is unmounted.
        File root = checkSdCard() ? mContext.getExternalFilesDir(null) : null;
        return root != null ? root : mContext.getFilesDir();
    }

    /**
     * 创建应用根目录下的目录（含上级目录）
     */
    public File createExtDir(String path) {
        File dir = new File(getRootDir(), path);
        if (!dir.exists()) {
            // A mkdirs failure is not reported, and the File is returned either way. Callers that
            // need the folder must check exists().
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 创建应用根目录下的文件（含上级目录），失败时返回 null
     */
    public File createExtFile(String path) {
        File file = new File(getRootDir(), path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            if (!file.exists()) {
                // An existing file is returned as is, with its contents kept. Only an IOException
                // yields null.
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * 清空缓存目录与系统分配的缓存目录中的文件，目录本身保留
     */
    public void cleanCache() {
        for (File dir : cacheDirs()) {
            deleteChildren(dir);
        }
    }

    /**
     * 清空数据库中的缓存数据
     */
    public void resetDatebase() {
        CacheDao.getInstance(mContext).cleanData();
    }

    /**
     * 缓存大小，如 "12.5K"、"3.2M"
     */
    public String getCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        // Units step at 1024: 1536 bytes gives "1.5K", 5,242,880 gives "5.0M", and zero gives
        // "0.0K". Locale.US keeps the decimal point a dot in every device locale.
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1fK", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fG", size / (1024.0 * 1024 * 1024));
    }

    private File[] cacheDirs() {
        File root = getRootDir();
        File[] dirs = new File[CACHE_DIRS.length + 2];
        for (int i = 0; i < CACHE_DIRS.length; i++) {
            dirs[i] = new File(root, CACHE_DIRS[i]);
        }
        // getExternalCacheDir may return null, which sizeOf and deleteChildren both treat as
        // empty.
        dirs[CACHE_DIRS.length] = mContext.getCacheDir();
        dirs[CACHE_DIRS.length + 1] = mContext.getExternalCacheDir();
        return dirs;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
                // 建好的目录结构保留，只删除文件
                continue;
            }
            // The result of delete() is ignored, so a file that cannot be removed stays and still
            // counts in getCacheSize.
            child.delete();
        }
    }
}
