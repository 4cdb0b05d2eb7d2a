/*
 * Base class for ID-card readers without a dialog, which write their tips into a TextView the
 * subclass supplies. The constructor only calls the empty createDialog hook and createMHandler.
 * Reader initialisation is deferred to the first startScan, which queues doSomethingInit on a new
 * single-thread executor. Later calls go straight to scanIdCard. Reader callbacks are sent through
 * mHandler, as in the dialog variant, and exits clears the tip and stops the executor.
 */
package com.bratevan.base;

import android.app.Activity;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.dorrilin.idc.HitownIDcard.IdCardCallBack;
import com.dorrilin.idc.Info;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 身份证扫描基类，不带提示框
 */
public abstract class BaseIDScanTv implements IdCardCallBack {
	/**
	 * Protected, so a subclass can set it back to true to force another initialisation on the next
	 * startScan.
	 */
	protected boolean isFirst = true;
	
	public static final int MSG_READ_OTHER = 1; // 扫描返回信息
	public static final int MSG_READ_OK = 2; // 扫描返回信息

	protected ExecutorService excutor; // 多线程

	protected Activity activity;
	
	protected TextView dialog_tv;
	protected Button dialog_btn_ok;
	protected Button dialog_btn_cancle;
	protected Handler mHandler; // 处理结果

	public BaseIDScanTv(Activity activity) {
		this.activity = activity;
		// Unlike the dialog variant, nothing is initialised here; the reader stays idle until
		// startScan is called.
		createDialog();
		createMHandler();
	}
	
	/**
	 * 启用扫描，首次调用时初始化读卡器，之后调用时直接扫描
	 */
	public void startScan () {
		// Example: the first call only queues doSomethingInit and reads no card; the second call
		// skips init and calls scanIdCard.
		if (isFirst) {
			/**创建子线程，进行硬件读卡器的初始化*/
			excutor = Executors.newSingleThreadExecutor();
			excutor.execute(new Runnable() {
				@Override
				public void run() {
					doSomethingInit();
				}
			});
			isFirst = false;
		}else {
			System.out.println("进来了？？：：：");
			// Runs on the caller's thread, not on the executor.
			scanIdCard();
		}
	}

	/**
	 * 创建提示框，默认不做任何操作
	 */
	protected void createDialog() {
	}

	/** 用于启动扫描 */
	protected abstract void scanIdCard();
	/** 提示框中两个按钮的点击处理 */
	protected abstract void btnOKOnClick();
	protected abstract void btnCancleOnClick();
	
	/** HiTomidcard IdCardCallBack的回调，后读取成功后的数据，图片*/
	@Override
	public void onReceivedInfo(Info info) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				IDInfo i = new IDInfo(info.getPeopleName(), info.getPeopleSex(),
						info.getPeopleNation(), info.getPeopleBirthday(),
						info.getPeopleAddress(), info.getPeopleIDCode(),
						info.getDepartment(), info.getEndDate(),
						info.getPeoplePhoto());
				getScanResult(i);
			}
		});
	}

	/** HiTomidcard IdCardCallBack的回调，后读取成功失败       读取信息返回码 */
	@Override
	public void onReceived(int msgId) {
		mHandler.obtainMessage(MSG_READ_OTHER, msgId, -1).sendToTarget();
	}
	
	/**
	 * Handler设置提示  可以输入自定义将要写入的控件
	 * 
	 * @param str 提示内容
	 * @param v 文本框视图
	 */
	protected void setText(String str, TextView v) {
		if (v != null) {
			v.setText(str);
		} else {
			// createDialog here is empty, so dialog_tv stays null unless a subclass assigns it;
			// setText(String) depends on that.
			dialog_tv.setText(str);
		}
	}
	/**
	 * Handler设置提示，默认写入到dialog_tv
	 * @param str 提示内容
	 */
	protected void setText(String str) {
		setText(str, null);
	}
	/**
	 * 设置提示框中“继续扫描”按钮的显示或隐藏，默认不做任何操作
	 * 
	 * @param common true:显示; false:隐藏
	 */
	protected void switchBtnOK(boolean common) {
	}

	/**
	 * 创建Handler用于接收线程，并对View对应的控制
	 */
	protected abstract void createMHandler();

	/**
	 * 初始化时执行的操作﹝耗时的操作﹞，在子线程中执行
	 */
	protected abstract void doSomethingInit();

	/**
	 * 退出时执行的操作
	 */
	protected abstract void doSomethingExit();

	/**
	 * 返回扫描后的信息
	 */
	protected abstract void getScanResult(IDInfo info);

	/**
	 * 退出时执行动作
	 */
	protected void exits() {
		setText("");
		// excutor is created only by the first startScan, so exits expects startScan to have been
		// called before.
		excutor.shutdown();
		doSomethingExit();
	}

}
