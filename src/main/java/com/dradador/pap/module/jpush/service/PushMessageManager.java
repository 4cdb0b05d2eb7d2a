/*
 * Keeps an ordered list of subscribers for each MessageType and calls each of them when a message
 * of that type is published. Subscribing and unsubscribing change the lists under the class lock.
 * publishMessage copies the list under the lock and then calls the subscribers outside it, on the
 * caller's thread.
 */
package com.dradador.pap.module.jpush.service;

import com.dradador.pap.module.jpush.entity.MessageType;
import com.dradador.pap.module.jpush.entity.PushMessage;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 把收到的推送消息分发给界面上的订阅者。订阅按类别记，subscribeMessage 订阅全部类别
 */
public class PushMessageManager {

    /**
     * EnumMap keyed by type. A type's list is created on the first subscribe and kept even after
     * it becomes empty.
     */
    private static final Map<MessageType, List<PushMessageSubscriber>> subscribers =
            new EnumMap<>(MessageType.class);

    /**
     * 订阅全部类别的消息
     */
    public static synchronized void subscribeMessage(PushMessageSubscriber subscriber) {
        for (MessageType type : MessageType.values()) {
            List<PushMessageSubscriber> list = subscribers.get(type);
            if (list == null) {
                list = new ArrayList<>();
                subscribers.put(type, list);
            }
            // Each subscriber is added to a type at most once, so calling subscribeMessage again
            // does not cause duplicate deliveries.
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
    }

    /**
     * 取消某一类别的订阅
     */
    public static synchronized void unsubscribeMessage(MessageType type, PushMessageSubscriber subscriber) {
        List<PushMessageSubscriber> list = subscribers.get(type);
        if (list != null) {
            list.remove(subscriber);
        }
    }

    /**
     * 把一条新消息交给订阅了它类别的订阅者
     */
    public static void publishMessage(MessageType type, PushMessage message) {
        List<PushMessageSubscriber> targets;
        synchronized (PushMessageManager.class) {
            List<PushMessageSubscriber> list = subscribers.get(type);
            // Working on a copy lets a subscriber unsubscribe inside its callback without a
            // ConcurrentModificationException. It also keeps callbacks from running while the lock
            // is held.
            targets = list == null ? new ArrayList<PushMessageSubscriber>() : new ArrayList<>(list);
        }
        for (PushMessageSubscriber subscriber : targets) {
            subscriber.onSubscribeMessage(type, message);
        }
    }
}
