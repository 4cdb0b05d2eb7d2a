/*
 * Drives a card reader from the com.dorrilin.idc HitownIDcard singleton behind a BaseIDScan
 * dialog. doSomethingInit inits the reader and starts reading while isConnecte is clear, and it
 * registers a battery-change receiver the first time. mHandler turns status codes into dialog
 * text; it sets the flag on 999 and 2000 and never clears it, so only a disconnect broadcast and
 * btnOKOnClick do. The first IDInfo read while the dialog shows goes to the IdScanResult callback
 * before exits().
 */
package com.bratevan.idscan;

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
import com.bratevan.base.BaseIDScan;
import com.bratevan.base.IDInfo;
import com.bratevan.impl.IdScanResult;

/**
 * Variant on com.dorrilin.idc.HitownIDcard. It closes the reader on exit. OK always starts a fresh
 * init, and the receiver toggles OK with the connection.
 */
public class HTSanDIdScan extends BaseIDScan {

    private IdScanResult idScanResult;

    public HTSanDIdScan(Activity activity, IdScanResult idScanResult) {
        super(activity);
        this.idScanResult = idScanResult;

    }

    private boolean isConnecte = false;
    private boolean isReceiver = false;
    private static final String TAG = HTSDIdScan.class.getSimpleName();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (("hitown.action.SUB_BATEERY_CHANGED").equals(intent.getAction())) {
                // A missing extra counts as a disconnect.
                Boolean mBatteryConnected = intent.getBooleanExtra("extra_connected", false);
                if (!mBatteryConnected) {

                    HitownIDcard.getInstance().close();
                    isConnecte = false;
                    // OK is off while disconnected; the connected branch holds this class's only
                    // switchBtnOK(true).
                    switchBtnOK(false);
                    setText("已经断开，请重新连接，重新初始化二代证");

                } else {
                    switchBtnOK(true);
                }

            }
        }
    };

    @SuppressLint("HandlerLeak")
    @Override
    protected void createMHandler() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    switch (msg.arg1) {

                        case 999: // USBbulk 连接成功
                            // 999 sets the flag and shows its text every time, with no check of
                            // the flag first.
                            isConnecte = true;
                            setText("连接设备成功");
                            break;
                        case 1000: // 初始化失败
                            // Only the text depends on the flag, and the flag stays as is, so a
                            // retry goes through OK, which clears it.
                            if (isConnecte) {

                                setText("设备初始化失败");
                            } else {
                                setText("未连接二代证");
                            }

                            break;
                        case 1001: // 设备忙
                            setText("设备正忙，请稍候！");
                            break;
                        case 1002:// 设备写命令失败
                            setText("设备写入命令失败，请重试！");
                            break;
                        case 1003:// 设备读取数据
                            setText("设备读取数据，请重试！");
                            break;
                        case 2000: // 身份证找卡请放入
                            // Card search marks the reader connected and switches OK off; in this
                            // class OK comes back only with a connected broadcast.
                            isConnecte = true;
                            setText("正在寻卡中，请放入二代证....");
                            switchBtnOK(false);
                            break;
                        case 2001: // 成功寻卡
                            setText("寻卡成功，正在选卡....");
                            break;
                        case 2002: // 选卡成功
                            setText("选卡成功，正在读取二代证....");
                            break;
                        // Other codes, such as 2004 or 2005, change neither the text nor the flag.
                        default:
                            break;
                    }
                } else {
                    // A message whose what is not 1 replaces the text with a placeholder.
                    setText("...");
                }
            }
        };

    }


    @Override
    protected void getScanResult(IDInfo info) {
        // The reader reads a card left on it again until exits() closes it; only the first read
        // is handed over, and exits() runs once.
        if (!mDialog.isShowing()) {
            return;
        }
        idScanResult.getScanResult(info);
        exits();
    }

    @Override
    protected void doSomethingInit() {
        // btnOKOnClick clears the flag before calling, so the else branch shows only when another
        // caller finds the flag set, e.g. after a 999 or 2000.
        if (!isConnecte) {
            isConnecte = true;
            Log.e(TAG, "开始初始化二代身份证证件");
            HitownIDcard.getInstance().init(activity, this);
            Log.e(TAG, "初始化完成");
            HitownIDcard.getInstance().getIdCardInfo();
            Log.e(TAG, "循环读取身份证");
        } else {
            setText("已经断开，请重新连接，重新初始化二代证");

        }
        // Registered once, as each OK press runs this again.
        if (!isReceiver) {
            isReceiver = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("hitown.action.SUB_BATEERY_CHANGED");
            activity.registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void doSomethingExit() {
        // The reader is closed before the receiver registered in doSomethingInit is dropped.
        HitownIDcard.getInstance().close();
        activity.unregisterReceiver(mReceiver);
        Log.e(TAG, "海棠扫描线程停止");

    }

    @Override
    protected void btnOKOnClick() {
        // Example: after 2000 has set the flag, OK closes the running session, clears the flag and
        // so reaches init again; the receiver is not registered twice.
        setText("正在初始化设备，请稍候...");
        HitownIDcard.getInstance().close();
        isConnecte = false;
        doSomethingInit();
    }

    @Override
    protected void btnCancleOnClick() {
        // Cancel leaves through exits() without a read.
        exits();
    }

}
