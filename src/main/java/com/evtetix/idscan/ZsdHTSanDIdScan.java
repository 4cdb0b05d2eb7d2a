/*
 * Runs the HitownIDcard reader like ZsdHTSDIdScan but logs no status codes: the handler only
 * tracks whether the reader is connected, and each read card is passed to the IdScanResult.
 * doSomethingInit runs on the base executor thread, starts the reader and registers mReceiver.
 * mReceiver closes the reader when the broadcast reports it disconnected. doSomethingExit closes
 * the reader and unregisters the receiver.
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

import com.dorrilin.idc.HitownIDcard;
import com.bratevan.base.IDInfo;
import com.bratevan.impl.IdScanResult;
import com.evtetix.base.ZsdBaseIDScan;

/**
 * 二代证扫描处理类
 */
public class ZsdHTSanDIdScan extends ZsdBaseIDScan {
    private static final String TAG = ZsdHTSanDIdScan.class.getSimpleName();
    private IdScanResult idScanResult;
    /**
     * Set when init starts and by codes 999 and 2000; cleared by the receiver on disconnect and by
     * doSomethingExit. It only decides whether doSomethingInit initialises the reader.
     */
    private boolean isConnecte = false;


    /**
     * Leaves idScanResult null, which getScanResult calls without a null check.
     */
    public ZsdHTSanDIdScan(Activity activity) {
        super(activity);
    }

    public ZsdHTSanDIdScan(Activity activity, IdScanResult idScanResult) {
        super(activity);
        this.idScanResult = idScanResult;
    }

    @Override
    @SuppressLint("HandlerLeak")
    protected void createMHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only 999 and 2000 change state, and both mark the reader connected. Only the
                // broadcast and exit clear it.
                if (msg.what == MSG_READ_OTHER) {
                    switch (msg.arg1) {
                        case 1000:
                            if (isConnecte == true) {
                            } else {
                            }

                            break;
                        case 999:
                            if (isConnecte == true) {
                            } else {
                                isConnecte = true;
                            }
                            break;
                        case 2000:
                            if (isConnecte == true) {
                            }
                            isConnecte = true;
                            break;
                        default:
                            break;
                    }
                }
            }

        };
    }

    @Override
    protected void getScanResult(IDInfo mIDInfo) {
        // Reports the card without calling exits, so a result does not stop reading.
        idScanResult.getScanResult(mIDInfo);
    }


    @Override
    protected void doSomethingInit() {
        if (isConnecte != true) {
            isConnecte = true;
            Log.e(TAG, "开始初始化二代身份证证件");
            HitownIDcard.getInstance().init(activity, this);//初始化
            Log.e(TAG, "初始化完成");
            HitownIDcard.getInstance().getIdCardInfo();//扫描方法
            Log.e(TAG, "循环读取身份证");
        }
        // Registration is unconditional, even when the reader was already connected; the base
        // constructor runs init once per instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("hitown.action.SUB_BATEERY_CHANGED");
        activity.registerReceiver(mReceiver, filter);

    }

    @Override
    protected void doSomethingExit() {
        // Closes the reader before unregistering. unregisterReceiver throws
        // IllegalArgumentException if init never registered mReceiver.
        HitownIDcard.getInstance().close();
        isConnecte = false;
        activity.unregisterReceiver(mReceiver);
        Log.e(TAG, "海棠扫描线程停止");
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("hitown.action.SUB_BATEERY_CHANGED".equals(intent.getAction())) {
                Boolean mBatteryConnected = intent.getBooleanExtra(
                        "extra_connected", false);
                // A missing extra defaults to false and so also closes the reader.
                if (!mBatteryConnected) {
                    HitownIDcard.getInstance().close();
                    isConnecte = false;
                }
            }
        }
    };

}
