/*
 * Keeps one shared list of subscribers to update-download status, plus a downloading flag that
 * callers read and set directly. Any thread may subscribe or publish.
 */
package com.dradador.pap.common.utils;

import android.os.Message;

import com.dradador.pap.module.sys.entity.UpdateStatusSubscriber;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 升级下载状态的发布与订阅：发布在发布者的线程上同步交给每个订阅者
 */
public class UpdateStatusManager {

    private static UpdateStatusManager manager;

    /** 是否正在下载升级包 */
    public boolean downloading;

    /**
     * Copy-on-write: publishing iterates a snapshot, so no lock is needed, and a subscriber added
     * during a publish misses that message.
     */
    private final CopyOnWriteArrayList<UpdateStatusSubscriber> subscribers =
            new CopyOnWriteArrayList<UpdateStatusSubscriber>();

    private UpdateStatusManager() {
    }

    public static synchronized UpdateStatusManager getManager() {
        if (manager == null) {
            manager = new UpdateStatusManager();
        }
        return manager;
    }

    public void subscribeStatus(UpdateStatusSubscriber subscriber) {
        // addIfAbsent compares with equals, so subscribing the same object twice still delivers
        // each message once.
        subscribers.addIfAbsent(subscriber);
    }

    public void publishStatus(Message msg) {
        for (UpdateStatusSubscriber subscriber : subscribers) {
            subscriber.onStatusChange(msg);
        }
    }
}
