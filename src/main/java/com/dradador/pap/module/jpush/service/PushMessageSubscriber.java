/*
 * Callback that PushMessageManager calls for each published message of a type this subscriber
 * registered for.
 */
package com.dradador.pap.module.jpush.service;

import com.dradador.pap.module.jpush.entity.MessageType;
import com.dradador.pap.module.jpush.entity.PushMessage;

/**
 * 推送消息的订阅者，在主线程收到新消息
 */
public interface PushMessageSubscriber {

    void onSubscribeMessage(MessageType type, PushMessage message);
}
