/*
 * Picks and starts an ID-card reader for the caller's Activity and hands each reader the
 * IdScanResult. scanIdCard chooses the Bluetooth reader or a built-in reader, which it picks from
 * the phone model that getInfo reads. Unknown choices only show a toast. The reader objects are
 * not kept here, so any work they do must begin in their constructors.
 */
package com.bratevan;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.bratevan.idscan.BluetoothIdScan;
import com.bratevan.idscan.HTSDIdScan;
import com.bratevan.idscan.HTSanDIdScan;
import com.bratevan.idscan.ZKHTIdScan;
import com.bratevan.impl.IdScanResult;

/**
 * 扫描身份证信息
 */
public class ScanIdCard {
	private static final String TAG = ScanIdCard.class.getSimpleName();

	/**
	 * These are the only scanType values scanIdCard accepts; any other value only shows the
	 * "choose a scan method" toast.
	 */
	public static final int BLUETOOTH_SCAN = 0x0001;
	public static final int PHONE_SCAN = 0x0002;
	
	private Activity activity;
	private IdScanResult idScanResult;

	public ScanIdCard(Activity activity, IdScanResult idScanResult) {
		this.activity = activity;
		this.idScanResult = idScanResult;
	}

	/**
	 * Logs the phone's identifiers for diagnosis but returns only Build.MODEL, the one value
	 * scanIdCard uses to pick a reader.
	 */
	private String getInfo() { 
		TelephonyManager mTm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTm.getDeviceId();  
		String imsi = mTm.getSubscriberId();  
		String mtype = android.os.Build.MODEL; // 手机型号
		String mtyb = android.os.Build.BRAND;//手机品牌
		String numer = mTm.getLine1Number();// 手机号码，有的卡可以获取，有的不可以
		Log.i(TAG, "手机IMEI号：" + imei + "手机IESI号：" + imsi + "手机型号：" + mtype + "手机品牌：" + mtyb + "手机号码" + numer);
		return mtype;
	}
	/**
	 * 身份证扫描的方式不一样可以通过判断手机型号所对应的型号启动，不同的接口，内置的ID读取器，带有外部扩展的身份证读卡器，无读卡器，也可以通过函数调用启动
	 * @param scanType 身份证扫描类型
	 */
	public void scanIdCard(int scanType) {
		if (BLUETOOTH_SCAN == scanType) {
			new BluetoothIdScan(activity, idScanResult);
		} else if (PHONE_SCAN == scanType) {
			String phoneType = getInfo();
			// The model match is exact and case-sensitive: for example, MODEL "HD508" selects
			// HTSDIdScan, while "hd508" or any unlisted model falls through to the
			// unsupported-hardware toast.
			if ("H6W".equals(phoneType)) {
				new HTSanDIdScan(activity, idScanResult);
			} else if ("HD508".equals(phoneType)) {
				new HTSDIdScan(activity, idScanResult);
			} else if ("tf_S310".equals(phoneType)) {
				new ZKHTIdScan(activity, idScanResult);
			}else {
				Toast.makeText(activity, "此手机硬件不支持", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, "请选择扫描方式", Toast.LENGTH_LONG).show();
		}
	}
}
