/*
 * Runs an ID card reader through the HitownIDcard singleton behind a BaseIDScan dialog. Pressing
 * OK switches the button off, shows a wait text and calls doSomethingInit, which inits the reader,
 * starts card reading and registers a battery-change receiver. Status messages reaching mHandler
 * update the dialog text and the shared isConnecte flag, which the receiver also clears on
 * disconnect. A read IDInfo goes to the IdScanResult callback before exits(), and doSomethingExit
 * closes the reader and drops the receiver.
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
import android.view.View;
import android.widget.Toast;

import com.bratevan.base.BaseIDScan;
import com.bratevan.base.HitownIDcard;
import com.bratevan.base.IDInfo;
import com.bratevan.impl.IdScanResult;

public class HTSDIdScan extends BaseIDScan {
	
	private IdScanResult idScanResult;

	public HTSDIdScan(Activity activity,IdScanResult idScanResult){
		super(activity);
		this.idScanResult=idScanResult;
		
	}
	/**
	 * Set the first time doSomethingInit registers mReceiver; it blocks a second registration and
	 * lets doSomethingExit skip unregistering a receiver that was never registered, which Android
	 * rejects with IllegalArgumentException.
	 */
	private boolean isReceiver;
	private boolean isConnecte = false;
	private static final String TAG = HTSDIdScan.class.getSimpleName();
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (("hitown.action.SUB_BATEERY_CHANGED").equals(intent.getAction())) {
				// A broadcast without extra_connected reads as false, so it counts as a
				// disconnect.
				Boolean mBatteryConnected = intent.getBooleanExtra(
						"extra_connected", false);
				if (!mBatteryConnected) {

					// Closing the reader and clearing the flag make the next OK press run a full
					// init; OK stays hidden until a connected broadcast shows it again.
					HitownIDcard.getInstance().close();
					isConnecte = false;
					dialog_btn_ok.setVisibility(View.GONE);
					setText("已经断开，请重新连接，重新初始化二代证");
					
				} else {
					dialog_btn_ok.setVisibility(View.VISIBLE);
				}

			}
		}
	};
	@SuppressLint("HandlerLeak") @Override
	protected void createMHandler() {
		mHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					switch (msg.arg1) {

					// The text shows only when the flag was clear, e.g. after a disconnect
					// broadcast; doSomethingInit sets the flag before init, so a 999 or 2004 after
					// it leaves the current text unchanged.
					case 999: // USBbulk 连接成功
						if (!isConnecte) {
							setText("连接设备成功");
							isConnecte = true;

						}
						break;
					// The text is chosen from the flag before it is cleared: set gives the
					// init-failure text, clear gives the not-connected text.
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
					// Any other code clears the flag and calls switchBtnOK(true), the reverse of
					// btnOKOnClick's call, so OK can start init again.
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
		exits();
	}
	@Override
	protected void doSomethingInit() {
		// The flag is set before init, so a repeat call only toasts. A disconnect broadcast,
		// code 1000, code 2005 or an unknown code clears it.
		if (!isConnecte) {
			isConnecte = true;
			Log.e(TAG, "开始初始化二代身份证证件");
			HitownIDcard.getInstance().init(activity, this);
			Log.e(TAG, "初始化完成");
			HitownIDcard.getInstance().getIdCardInfo();
			Log.e(TAG, "循环读取身份证");
		}else {
			Toast.makeText(activity, "设备已经连接，可直接读取证件", Toast.LENGTH_SHORT).show();
		}
		// Registered once; doSomethingExit unregisters the receiver only when this flag is set.
		if (!isReceiver) {
			isReceiver=true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("hitown.action.SUB_BATEERY_CHANGED");
			activity.registerReceiver(mReceiver, filter);
		}
	}

	
		@Override
	protected void doSomethingExit() {
		HitownIDcard.getInstance().close();
		if (isReceiver) {
			activity.unregisterReceiver(mReceiver);
		}
		
			Log.e(TAG, "海棠扫描线程停止");
		
	}
	@Override
	protected void btnOKOnClick() {
		// In this class only the handler's default branch calls switchBtnOK(true); the receiver
		// shows or hides OK through dialog_btn_ok instead.
		switchBtnOK(false);
		setText("正在初始化设备，请稍候...");
		doSomethingInit();
	}
	@Override
	protected void btnCancleOnClick() {
		exits();
	}
}
