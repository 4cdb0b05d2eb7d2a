/*
 * Holds the plugin list in memory as one shared queue. init loads it from apps.json in the app's
 * files directory, and save rewrites the whole file. Items are matched by url with a linear scan.
 * addThirdApp replaces any item with the same url, marks the new one ready, saves, and then tells
 * every listener on the calling thread. getAll returns the live queue, so a caller that changes
 * orderIndex or other fields must call save for the change to persist. The file location needs
 * BaseApplication.instance set before any load or save.
 */
package com.dradador.pap.download;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.application.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用插件管理：保存已加入的插件（files/download/apps.json），按 url 查找，
 * 插件就绪时通知监听者
 */
public class DownloadModule {
    private static final String TAG = "DownloadModule";
    private static final String DIR = "download";
    private static final String FILE = "apps.json";

    /** 插件状态变化的监听者，state 为 1 表示已就绪 */
    public interface DownloadLisener {
        void refreash(String url, int state);
    }

    private static DownloadModule instance;

    /**
     * A concurrent queue lets one thread scan the list while another adds or removes, without
     * locking. Iteration follows insertion order.
     */
    private final ConcurrentLinkedQueue<DownloadItem> items = new ConcurrentLinkedQueue<>();
    /**
     * Copy-on-write, so a listener can be added while a notification loop runs; the loop sees a
     * snapshot.
     */
    private final CopyOnWriteArrayList<DownloadLisener> lisenters = new CopyOnWriteArrayList<>();

    private DownloadModule() {
    }

    public static synchronized DownloadModule getModule() {
        if (instance == null) {
            instance = new DownloadModule();
        }
        return instance;
    }

    /**
     * 从文件读回保存的插件，替换内存中的列表；没有文件时列表为空
     */
    public void init() {
        // The list is cleared first, so a missing, unreadable or malformed file leaves it empty
        // rather than keeping earlier entries.
        items.clear();
        File file = getFile();
        if (!file.exists()) {
            return;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is read into one buffer sized from its length. The loop repeats
            // because read may return fewer bytes than asked. It stops early at end of stream, and
            // only the bytes actually read are decoded.
            byte[] content = new byte[(int) file.length()];
            int read = 0;
            while (read < content.length) {
                int n = in.read(content, read, content.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // The content must be a JSON array of items in UTF-8. A parse error is caught below
            // and logged, leaving the list empty.
            List<DownloadItem> saved = JSON.parseArray(new String(content, 0, read, Charset.forName("UTF-8")), DownloadItem.class);
            if (saved != null) {
                items.addAll(saved);
            }
        } catch (Exception e) {
            Log.e(TAG, "read " + file, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addLisenter(DownloadLisener lisener) {
        // The contains check skips duplicates, so a listener registered twice is notified once.
        if (!lisenters.contains(lisener)) {
            lisenters.add(lisener);
        }
    }

    public ConcurrentLinkedQueue<DownloadItem> getAll() {
        return items;
    }

    /**
     * 按入口地址查找，没有时返回 null
     */
    public DownloadItem getItem(String url) {
        // A null key never matches, not even an item whose url is also null.
        if (url == null) {
            return null;
        }
        for (DownloadItem item : items) {
            if (url.equals(item.url)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 加入一个第三方应用（同一 url 的旧项被替换）：标为就绪、保存并通知监听者
     */
    public void addThirdApp(DownloadItem item) {
        // Removing the found instance keeps at most one entry per non-null url. With a null url
        // nothing is removed and the item is simply appended.
        DownloadItem old = getItem(item.url);
        if (old != null) {
            items.remove(old);
        }
        item.setThirdApp(true);
        item.state = 1;
        items.add(item);
        // The file is written before listeners run, so it already includes the item when they are
        // told.
        save();
        for (DownloadLisener l : lisenters) {
            l.refreash(item.url, item.state);
        }
    }

    /**
     * 把当前列表（含顺序 orderIndex）写回文件
     */
    public void save() {
        File file = getFile();
        // mkdirs creates the download directory on first save. Its result is not checked because
        // an existing directory also yields false; a real failure shows up as the IOException
        // below.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The queue is written as one JSON array in its current iteration order, which is the
            // order init reads back.
            out.write(JSON.toJSONString(items).getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            Log.e(TAG, "write " + file, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File getFile() {
        return new File(new File(BaseApplication.instance.getFilesDir(), DIR), FILE);
    }
}
