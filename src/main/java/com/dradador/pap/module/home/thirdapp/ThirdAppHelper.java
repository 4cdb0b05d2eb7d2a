/*
 * Keeps two sets of third-party app URLs for the home page, added and deleted, both in memory and
 * in the private preference file third_app. init reloads both sets from storage and should run
 * before anything reads them. add, remove and delete each change the sets and then commit both
 * sets at once. getSortAddedThirdApp matches the added set against DownloadModule and returns the
 * ready items in orderIndex order. Screens register and unregister as listeners through a
 * copy-on-write list.
 */
package com.dradador.pap.module.home.thirdapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.download.DownloadItem;
import com.dradador.pap.download.DownloadModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 首页上的第三方应用：记下已加入首页的应用和用户从首页删掉的应用（均以入口地址 url 标识，
 * 保存在 third_app 配置中），删掉的应用在启动重新加载插件时不再自动加入
 */
public class ThirdAppHelper {

    /** 应用加入首页时得到通知 */
    public interface ThirdAppListener {
        void notify(String title, String url, int state);
    }

    private static final String PREF = "third_app";
    private static final String KEY_ADDED = "added";
    private static final String KEY_DELETED = "deleted";

    /**
     * Created lazily by getInstance. Both sets stay empty until init is called.
     */
    private static ThirdAppHelper instance;

    private final Set<String> addedApps = new HashSet<String>();
    private final Set<String> deleteApps = new HashSet<String>();
    /**
     * A CopyOnWriteArrayList lets callers iterate getListeners while listeners add or remove
     * themselves, without taking the helper's lock.
     */
    private final List<ThirdAppListener> listeners = new CopyOnWriteArrayList<ThirdAppListener>();

    private ThirdAppHelper() {
    }

    public static synchronized ThirdAppHelper getInstance() {
        if (instance == null) {
            instance = new ThirdAppHelper();
        }
        return instance;
    }

    /**
     * 读回保存的记录
     */
    public synchronized void init() {
        SharedPreferences sp = prefs();
        addedApps.clear();
        // The set returned by getStringSet must not be modified, so its contents are copied into
        // the helper's own set. A missing key yields an empty set.
        addedApps.addAll(sp.getStringSet(KEY_ADDED, Collections.<String>emptySet()));
        deleteApps.clear();
        deleteApps.addAll(sp.getStringSet(KEY_DELETED, Collections.<String>emptySet()));
    }

    /**
     * 加入首页（也不再算作用户删掉的）
     */
    public synchronized void add(String url) {
        addedApps.add(url);
        // Re-adding an app the user deleted clears the deleted mark. As a result, a URL is never
        // in both sets after add or delete.
        deleteApps.remove(url);
        save();
    }

    /**
     * 移出首页（应用已下架或将重新加入），不记为用户删掉
     */
    public synchronized void remove(String url) {
        // Leaves deleteApps untouched, so any deleted mark on this URL stays in place.
        addedApps.remove(url);
        save();
    }

    /**
     * 用户从首页删掉
     */
    public synchronized void delete(String url) {
        addedApps.remove(url);
        deleteApps.add(url);
        save();
    }

    public synchronized Set<String> getDeleteApps() {
        // Returns a copy, so callers cannot change the helper's set or read it without the lock
        // while it changes.
        return new HashSet<String>(deleteApps);
    }

    public List<ThirdAppListener> getListeners() {
        return listeners;
    }

    public void addListener(ThirdAppListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ThirdAppListener listener) {
        listeners.remove(listener);
    }

    /**
     * 已加入首页且已就绪（在 DownloadModule 中）的应用，按 orderIndex 排序
     */
    public synchronized List<DownloadItem> getSortAddedThirdApp() {
        List<DownloadItem> apps = new ArrayList<DownloadItem>();
        for (String url : addedApps) {
            // URLs with no DownloadModule item are skipped here but stay in addedApps. They appear
            // again once getItem returns an item for them.
            DownloadItem item = DownloadModule.getModule().getItem(url);
            if (item != null) {
                apps.add(item);
            }
        }
        Collections.sort(apps, new Comparator<DownloadItem>() {
            @Override
            public int compare(DownloadItem a, DownloadItem b) {
                // Sorts ascending by orderIndex. Collections.sort is stable, so items with equal
                // values keep the set's iteration order.
                return a.orderIndex < b.orderIndex ? -1 : (a.orderIndex == b.orderIndex ? 0 : 1);
            }
        });
        return apps;
    }

    private SharedPreferences prefs() {
        // Needs BaseApplication.instance to be set before any read or write.
        return BaseApplication.instance.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    private void save() {
        // Fresh copies are stored because the preferences keep the set instance they are given.
        // save is called only from synchronized methods, so commit writes to disk on the calling
        // thread while holding the helper's lock.
        prefs().edit()
                .putStringSet(KEY_ADDED, new HashSet<String>(addedApps))
                .putStringSet(KEY_DELETED, new HashSet<String>(deleteApps))
                .commit();
    }
}
