/*
 * Chooses an ID card reader implementation for the phone it runs on. scanIdCard reads the device
 * model through getInfo and constructs the scanner matching that model, passing on the activity
 * and result callback. For an unknown model it shows a not-supported toast instead.
 */
package com.evtetix;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.bratevan.impl.IdScanResult;
import com.evtetix.idscan.ZsdHTSDIdScan;
import com.evtetix.idscan.ZsdHTSanDIdScan;
import com.evtetix.idscan.ZsdZKHTIdScan;

/**
 * 二代证读取设备的选择
 */
public class ZsdScanIdCard {
    /**对应的二代证读取方式**/
    public static final int PHONE_SCAN = 2;//手机对应的二代证读取方式
    private Activity activity;
    private IdScanResult idScanResult;

    public ZsdScanIdCard(Activity activity, IdScanResult idScanResult) {
        this.activity = activity;
        this.idScanResult = idScanResult;
    }

    /**
     * @description 获取手机型号
     */
    private String getInfo() {
        // getDeviceId and the other TelephonyManager reads need the READ_PHONE_STATE permission
        // and throw a SecurityException without it, before the model is returned.
        TelephonyManager mTm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();
        String imsi = mTm.getSubscriberId();
        String mtype = android.os.Build.MODEL; // 手机型号
        String mtyb = android.os.Build.BRAND;//手机厂商
        String numer = mTm.getLine1Number(); // 手机号码，有的可得，有的不可得
        return mtype;
    }


    /**
     * Only PHONE_SCAN is handled; any other type does nothing. Models are compared exactly except
     * hd508, which ignores case, so "HD508" picks ZsdHTSDIdScan while "D508" reaches the toast.
     * The new scanner is not stored.
     */
    public void scanIdCard(int type) {

        switch (type) {
            case PHONE_SCAN:
                String phoneType = getInfo();
                if ("H6W".equals(phoneType)) {
                    new ZsdHTSanDIdScan(activity, idScanResult);
                } else if ("d508".equals(phoneType)) {
                    new ZsdHTSDIdScan(activity, idScanResult);
                } else if ("hd508".equalsIgnoreCase(phoneType)) {
                    new ZsdHTSDIdScan(activity, idScanResult);
                } else if ("tf_S310".equals(phoneType)) {
                    Log.e("1111", "tf_S310");
                    new ZsdZKHTIdScan(activity, idScanResult);
                } else {
                    Toast.makeText(activity, "此手机硬件不支持", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }
}
