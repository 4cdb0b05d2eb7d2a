/*
 * Runs the same HitownIDcard reader flow for a BaseIDScanTv screen, writing status to a TextView
 * the caller passes in. doSomethingInit inits the reader, starts reading and registers a
 * battery-change receiver once, while mHandler maps status codes to text and to the isConnecte
 * flag. getScanResult only forwards each IDInfo to the IdScanResult callback. doSomethingExit
 * closes the reader and resets both flags, so a later init starts from scratch.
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
import android.widget.TextView;
import android.widget.Toast;

import com.bratevan.base.BaseIDScanTv;
import com.bratevan.base.HitownIDcard;
import com.bratevan.base.IDInfo;
import com.bratevan.impl.IdScanResult;

public class HTSDIdScanTv extends BaseIDScanTv {

	private boolean isConnecte = false;
	/**
	 * Cleared by doSomethingExit, so a later doSomethingInit registers the receiver again.
	 */
	private boolean isReceiverRegistered = false;
	private static final String TAG = HTSDIdScanTv.class.getSimpleName();

	private IdScanResult idScanResult;

	public HTSDIdScanTv(Activity activity, TextView tv, IdScanResult idScanResult) {
		super(activity);
		// Assigned after super(activity) returns, so it overrides any value the base constructor
		// stored in dialog_tv.
		this.dialog_tv = tv;
		this.idScanResult = idScanResult;

	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (("hitown.action.SUB_BATEERY_CHANGED").equals(intent.getAction())) {
				// A missing extra counts as a disconnect; connected broadcasts change nothing
				// here, and OK is left alone.
				Boolean mBatteryConnected = intent.getBooleanExtra("extra_connected", false);
				if (!mBatteryConnected) {

					HitownIDcard.getInstance().close();
					isConnecte = false;
					setText("已经断开，请重新连接，重新初始化二代证");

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

					// Text shows only when the flag was clear; after doSomethingInit the flag is
					// already set, so a 999 or 2004 then keeps the current text.
					case 999: // USBbulk 连接成功
						if (!isConnecte) {
							setText("连接设备成功");
							isConnecte = true;

						}
						break;
					// The text depends on the flag before it is cleared; either way the next
					// doSomethingInit runs init again.
					case 1000: // 初始化失败
						if (isConnecte) {

							setText("设备初始化失败");
						} else {
							setText("未连接二代证");
						}
						isConnecte = false;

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
						if (isConnecte) {
							setText("请将二代证靠近感应区\n 读取信息");
						}
						break;
					case 2001: // 成功寻卡
						setText("寻卡成功，正在选卡....");
						break;
					case 2002: // 选卡成功
						setText("选卡成功，正在读取二代证....");
						break;
					case 2004:// 建立通信无误
						if (!isConnecte) {

							setText("设备连接成功！");
							isConnecte = true;

						}
						break;
					case 2005:// 建立通信失败
						isConnecte = false;
						setText("设备连接失败，请检查设备！");
						break;
					// Unknown codes clear the flag and switch OK back on for a retry.
					default:
						Log.v("IdcardScanActivity", "updateGuidInfo:msgId = " + msg.arg1);
						setText("设备异常，请检查设备！");
						isConnecte = false;
						switchBtnOK(true);
						break;
					}
				} else {
					setText("你妈这是什么说什么模式什么什么事");
				}
			}
		};

	}

	@Override
	protected void getScanResult(IDInfo info) {
		idScanResult.getScanResult(info);

	}

	@Override
	protected void doSomethingInit() {
		// The flag is set before init, so a repeat call only toasts until a disconnect, an init
		// failure, an unknown status, 2005 or an exit clears it.
		if (!isConnecte) {
			isConnecte = true;
			Log.e(TAG, "开始初始化二代身份证证件");
			HitownIDcard.getInstance().init(activity, this);
			Log.e(TAG, "初始化完成");
			HitownIDcard.getInstance().getIdCardInfo();
			Log.e(TAG, "循环读取身份证");
		} else {
			Toast.makeText(activity, "设备已经连接，可直接读取证件", Toast.LENGTH_SHORT).show();
		}
		if (!isReceiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("hitown.action.SUB_BATEERY_CHANGED");
			activity.registerReceiver(mReceiver, filter);
			isReceiverRegistered = true;
		}
	}

	@Override
	protected void doSomethingExit() {

		activity.unregisterReceiver(mReceiver);
		// Both flags are reset after teardown, so the next doSomethingInit registers the receiver
		// and runs init again.
		isReceiverRegistered = false;
		HitownIDcard.getInstance().close();
		isConnecte = false;

		Log.e(TAG, "海棠扫描线程停止");

	}

	@Override
	protected void btnOKOnClick() {
		switchBtnOK(false);
		setText("正在初始化设备，请稍候...");
		doSomethingInit();
	}

	@Override
	protected void btnCancleOnClick() {
		exits();
	}

	@Override
	protected void scanIdCard() {

	}
}
