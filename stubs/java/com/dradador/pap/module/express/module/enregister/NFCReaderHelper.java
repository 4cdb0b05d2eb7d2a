/*
 * Stand-in for Senter's NFCReaderHelper (the Senter NFC ID-card reader SDK: it reads a
 * second-generation ID card over the phone's NFC and has it decoded by Senter's server; no
 * registry serves it, and the card and server are devices of their own). Nothing is decoded here:
 * read() puts the activity in NFC foreground dispatch, so a tapped tag comes to its onNewIntent,
 * and readCardWithIntent takes the card's data from the tag's NDEF message, a MIME record
 * "application/json" holding {"name": ..., "cardNo": ...}. Like the SDK it answers that JSON, or
 * a short code: "1" when the intent holds no card, "2" when the tag holds no card data. Status goes
 * to the handler: 10000001 reading, 20000002 progress (obj: Integer percent).
 */
package com.dradador.pap.module.express.module.enregister;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class NFCReaderHelper {

    private static final String TAG = "NFCReaderHelper";
    /** 卡片数据记录的MIME类型 */
    public static final String CARD_MIME = "application/json";

    private final Context context;
    private final Handler handler;
    private final NfcAdapter adapter;
    private String serverAddress;
    private int serverPort;

    public NFCReaderHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.adapter = NfcAdapter.getDefaultAdapter(context);
    }

    /** 解码服务器地址（替身不连接，只记录） */
    public void setServerAddress(String address) {
        serverAddress = address;
    }

    public void setServerPort(int port) {
        serverPort = port;
    }

    /**
     * 开始读卡：本界面在前台时接收贴近的卡片（经 onNewIntent 送回）
     */
    public void read() {
        if (adapter == null || !(context instanceof Activity)) {
            Log.w(TAG, "no NFC on this device");
            return;
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
        adapter.enableForegroundDispatch(activity, pending, null, null);
        Log.i(TAG, "waiting for a card, server " + serverAddress + ":" + serverPort);
    }

    /** 是否为NFC卡片的Intent */
    public boolean isNFC(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action);
    }

    /**
     * 读取卡片：成功时为含 name、cardNo 的JSON，失败时为错误码
     */
    public String readCardWithIntent(Intent intent) {
        handler.sendEmptyMessage(10000001);
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null) {
            return intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) == null ? "1" : "2";
        }
        for (Parcelable message : messages) {
            for (NdefRecord record : ((NdefMessage) message).getRecords()) {
                if (record.getTnf() == NdefRecord.TNF_MIME_MEDIA
                        && CARD_MIME.equals(new String(record.getType(), StandardCharsets.US_ASCII))) {
                    try {
                        JSONObject card = new JSONObject(new String(record.getPayload(), StandardCharsets.UTF_8));
                        if (card.has("name") && card.has("cardNo")) {
                            handler.obtainMessage(20000002, 100).sendToTarget();
                            return card.toString();
                        }
                    } catch (JSONException e) {
                        Log.w(TAG, "unreadable card record", e);
                    }
                }
            }
        }
        return "2";
    }

    /** 停止读卡，释放NFC */
    public void disable() {
        if (adapter != null && context instanceof Activity) {
            adapter.disableForegroundDispatch((Activity) context);
        }
    }
}
