/*
 * Ignores every other broadcast action. Extras that are empty, not valid JSON, missing an integer
 * type, or carrying an unknown code are logged and dropped. The order of steps matters: the
 * message is stored first, then the badge flag is set, then subscribers are told. A subscriber
 * that reloads from PushMessageDao therefore already sees the new row.
 */
package com.dradador.pap.module.jpush.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.jpush.dao.PushMessageDao;
import com.dradador.pap.module.jpush.entity.MessageType;
import com.dradador.pap.module.jpush.entity.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收极光推送的自定义消息（JPushInterface.ACTION_MESSAGE_RECEIVED）。附加字段 EXTRA_EXTRA 是
 * JSON，其中 type 为 MessageType 的 code。已订阅类别的消息存入本地消息表，打开首页的消息红点，
 * 并分发给 PushMessageManager 的订阅者
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        MessageType type = typeOf(extras);
        if (type == null) {
            Log.w(TAG, "message without a known type: " + extras);
            return;
        }
        // 用户在"信息推送订阅"里关掉的类别不收
        if (!SharePrefManager.getSubsrcibe(type)) {
            return;
        }
        // The time is when this device received the broadcast, not a time carried in the push.
        PushMessage message = new PushMessage(type.getCode(),
                intent.getStringExtra(JPushInterface.EXTRA_TITLE),
                intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), extras, System.currentTimeMillis());
        PushMessageDao.getInstance(context).insert(message);
        SharePrefManager.setMsgNotiShow(true);
        PushMessageManager.publishMessage(type, message);
    }

    private static MessageType typeOf(String extras) {
        if (TextUtils.isEmpty(extras)) {
            return null;
        }
        try {
            // getInt throws JSONException when type is missing or cannot be read as a number.
            // Control then reaches the catch and the method returns null.
            int code = new JSONObject(extras).getInt("type");
            for (MessageType type : MessageType.values()) {
                // A linear scan over the five constants. A code with no match falls through to
                // null.
                if (type.getCode() == code) {
                    return type;
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad extras: " + extras);
        }
        return null;
    }
}
