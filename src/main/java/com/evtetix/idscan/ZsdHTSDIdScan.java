/*
 * Runs the HitownIDcard reader, logs its status codes and forwards each read card to an
 * IdScanResult without ending the scan. doSomethingInit runs from the base constructor on the
 * executor thread. It initialises the reader, starts reading and registers a receiver for the
 * SUB_BATEERY_CHANGED broadcast. The receiver and doSomethingExit both close the reader.
 * isConnecte and isbroad are shared by init, the handler, the receiver and exit. isbroad keeps the
 * receiver from being registered twice.
 */
package com.evtetix.idscan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bratevan.base.HitownIDcard;
import com.bratevan.base.IDInfo;
import com.bratevan.impl.IdScanResult;
import com.evtetix.base.ZsdBaseIDScan;

/**
 * 二代证扫描处理类
 */
public class ZsdHTSDIdScan extends ZsdBaseIDScan {
    private static final String TAG = ZsdHTSDIdScan.class.getSimpleName();
    private IdScanResult idScanResult;
    /**
     * Set when init starts and on codes 999 and 2004; cleared on 2005 and when the broadcast
     * reports the reader disconnected or on exit. It decides which text 1000 and 2000 log.
     */
    private boolean isConnecte;
    /**
     * True while mReceiver is registered; checked at both registration points and cleared in
     * doSomethingExit after unregistering.
     */
    private boolean isbroad;

    public ZsdHTSDIdScan(Activity activity, IdScanResult idScanResult) {
        super(activity);
        this.idScanResult = idScanResult;
        // Init may already be running on the executor thread. This registers only if init has set
        // isConnecte and has not yet registered; otherwise doSomethingInit does it.
        if (isConnecte && !isbroad) {
            activity.registerReceiver(mReceiver, new IntentFilter("hitown.action.SUB_BATEERY_CHANGED"));
            isbroad = true;
        }
    }

    @Override
    @SuppressLint("HandlerLeak")
    protected void createMHandler() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Only status codes are handled here; card data comes through onReceivedInfo in
                // the base class, not as a message.
                if (msg.what == MSG_READ_OTHER) {
                    switch (msg.arg1) {
                        // 1000 and 2000 read isConnecte to choose their text. 1000 logs an init
                        // failure when connected and a not-connected notice otherwise; 2000 logs
                        // its prompt only when connected.
                        case 1000:
                            if (isConnecte == true) {
                                Log.i(TAG, "设备初始化失败");
                            } else {
                                Log.i(TAG, "未连接二代证");
                            }

                            break;
                        case 1001:
                            Log.i(TAG, "设备正忙，请稍候！");
                            break;
                        case 1002:
                            Log.i(TAG, "设备写入命令失败，请重试！");
                            break;
                        case 1003:
                            Log.i(TAG, "设备读取数据，请重试！");
                            break;
                        case 2000:
                            if (isConnecte == true) {
                                Log.i(TAG, "请将二代证靠近感应区\n 读取信息");
                            }
                            break;
                        case 2001:
                            Log.i(TAG, "寻卡成功，正在选卡....");
                            break;
                        case 2002:
                            Log.i(TAG, "选卡成功，正在读取二代证....");
                            break;
                        case 999:
                            if (isConnecte != true) {
                                Log.i(TAG, "连接设备成功");
                                isConnecte = true;

                            }
                            break;
                        case 2004:
                            if (isConnecte != true) {
                                isConnecte = true;

                            }
                            break;
                        case 2005:
                            isConnecte = false;
                            Log.i(TAG, "设备连接失败，请检查设备！");
                            break;
                        default:
                            // Unknown codes are logged with their raw value, e.g. msgId = 3000,
                            // before the generic device error.
                            Log.v("IdcardScanActivity",
                                    "updateGuidInfo:msgId = " + msg.arg1);
                            Log.i(TAG, "设备异常，请检查设备！");
                            break;
                    }
                }

            }
        };
    }

    @Override
    protected void getScanResult(IDInfo mIDInfo) {
        // Reports the card but does not call exits, so the reader and receiver stay active after a
        // result.
        idScanResult.getScanResult(mIDInfo);
    }

    @Override
    public void exits() {
        // Overrides the base exits, so the executor is not shut down here. Only the reader, the
        // receiver and any pending post are released.
        doSomethingExit();
    }

    @Override
    protected void doSomethingInit() {
        // isConnecte is set before init, so a second call while connected shows the toast instead
        // of initialising again. This runs on the executor thread.
        if (isConnecte != true) {
            isConnecte = true;
            Log.e(TAG, "开始初始化二代身份证证件");
            HitownIDcard.getInstance().init(activity, this);//初始化
            Log.e(TAG, "初始化完成");
            HitownIDcard.getInstance().getIdCardInfo();//扫描方法
            Log.e(TAG, "循环读取身份证");
        } else {
            Toast.makeText(activity, "设备已经连接，可直接读取证件", Toast.LENGTH_SHORT).show();
        }

        // Registers the receiver once per connection cycle. isbroad is reset in doSomethingExit so
        // a later init can register it again.
        if (!isbroad && mReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("hitown.action.SUB_BATEERY_CHANGED");
            activity.registerReceiver(mReceiver, filter);
            isbroad = true;
        }

    }

    @Override
    protected void doSomethingExit() {
        // Expects mReceiver to be registered: Android throws IllegalArgumentException when
        // unregistering a receiver that is not.
        activity.unregisterReceiver(mReceiver);
        // Removes a result post that is still pending so the callback does not run after exit. The
        // reader itself is closed here as well as by the broadcast.
        mHandler.removeCallbacks(runnable);
        HitownIDcard.getInstance().close();
        isConnecte = false;
        isbroad = false;
        Log.e(TAG, "海棠扫描线程停止");
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("hitown.action.SUB_BATEERY_CHANGED".equals(intent.getAction())) {
                // A missing extra counts as disconnected, since the default is false; a connected
                // report changes nothing.
                Boolean mBatteryConnected = intent.getBooleanExtra(
                        "extra_connected", false);
                if (!mBatteryConnected) {
                    HitownIDcard.getInstance().close();
                    isConnecte = false;
                }
            }
        }
    };

}
