/*
 * Base class for ID-card readers that show a modal tip dialog while scanning. The constructor
 * builds the dialog, lets the subclass create mHandler, and then queues doSomethingInit on a
 * single background thread. Reader callbacks (onReceivedInfo, onReceived) are sent through
 * mHandler, so results and status codes reach the subclass's handler and getScanResult on that
 * handler's thread. exits closes the dialog, stops the executor and calls doSomethingExit.
 */
package com.bratevan.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.dorrilin.idc.HitownIDcard.IdCardCallBack;
import com.dorrilin.idc.Info;
import com.bratevan.scan.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 身份证扫描基类，带提示框
 */
public abstract class BaseIDScan implements IdCardCallBack {
	/**
	 * Starts true for each new instance, so every constructed reader queues doSomethingInit
	 * exactly once.
	 */
	private boolean isFirst = true;
	
	/**
	 * The what codes for mHandler messages; onReceived sends MSG_READ_OTHER with the reader's
	 * return code.
	 */
	public static final int MSG_READ_OTHER = 1; // 扫描返回信息
	public static final int MSG_READ_OK = 2; // 扫描返回信息

	protected ExecutorService excutor; // 多线程

	protected Activity activity;
	
	protected AlertDialog mDialog; // 显示提示信息
	protected TextView dialog_tv;
	protected Button dialog_btn_ok;
	protected Button dialog_btn_cancle;
	protected Handler mHandler; // 处理结果

	public BaseIDScan(Activity activity) {
		this.activity = activity;
		// mHandler must exist before init is queued, because the reader callbacks post through
		// mHandler and could arrive as soon as doSomethingInit runs.
		createDialog();
		createMHandler();
		excutor = Executors.newSingleThreadExecutor();
		if (isFirst) {
			/**创建子线程，进行硬件读卡器的初始化*/
			excutor.execute(new Runnable() {
				@Override
				public void run() {
					doSomethingInit();
				}
			});
			isFirst = false;
		}
	}

	/**
	 * 显示扫描提示框，并设置保持屏幕常亮的标志 FLAG_KEEP_SCREEN_ON
	 */
	protected void createDialog() {
		mDialog = new AlertDialog.Builder(activity).create();
		mDialog.setCancelable(false);  //点击外部不消失
		// show() installs the dialog's default content on first display, so the custom layout is
		// set afterwards to replace it; the views are then looked up on that window.
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.idcard_dialog_scantip);
		dialog_tv = (TextView) window.findViewById(R.id.tv_dialog);
		dialog_tv.setText("使用非蓝牙方式扫描");
		activity.getWindow().setFlags(
				LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog_btn_ok = (Button) window.findViewById(R.id.btn_ok);
		// The continue-scan button starts hidden; subclasses reveal it through switchBtnOK.
		dialog_btn_ok.setVisibility(View.GONE);
		dialog_btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnOKOnClick();
			}
		});
		dialog_btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		dialog_btn_cancle.setOnClickListener(new OnClickListener() {   //取消按钮
			@Override
			public void onClick(View v) {
				btnCancleOnClick();
			}
		});
	}

	/** createDialog中两个按钮的点击处理 */
	protected abstract void btnOKOnClick();
	protected abstract void btnCancleOnClick();
	
	/** HiTomidcard IdCardCallBack的回调，后读取成功后的数据，图片*/
	@Override
	public void onReceivedInfo(Info info) {
		// The callback may come from the reader's thread, so the IDInfo is built and getScanResult
		// is called inside a Runnable run on mHandler's thread.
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
		// arg1 carries the reader's return code and arg2 is fixed at -1; the meaning of each code
		// is left to the handler built in createMHandler.
		mHandler.obtainMessage(MSG_READ_OTHER, msgId, -1).sendToTarget();
	}
	
	/**
	 * Handler设置提示
	 * 
	 * @param str
	 *            提示内容
	 * @param v
	 *            文本框视图
	 */
	protected void setText(String str, TextView v) {
		// A null view means "write to the dialog's tip text".
		if (v != null) {
			v.setText(str);
		} else {
			dialog_tv.setText(str);
		}
	}
	/**
	 * Handler设置提示，没有按钮的提示
	 * 
	 * @param str
	 *            提示内容
	 */
	protected void setText(String str) {
		setText(str, null);
	}
	/**
	 * 设置提示框中“继续扫描”按钮的显示或隐藏
	 * 
	 * @param common
	 *            true:显示; false:隐藏
	 */
	protected void switchBtnOK(boolean common) {
		if (common)
			dialog_btn_ok.setVisibility(View.VISIBLE);
		else
			dialog_btn_ok.setVisibility(View.GONE);
	}

	/**
	 * 创建Handler用于接收线程，并对View对应的控制
	 */
	protected abstract void createMHandler();

	/**
	 * 初始化时执行的操作﹝耗时的操作﹞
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
		// The dialog is dismissed first. shutdown() accepts no new tasks but lets an already
		// queued doSomethingInit finish, and doSomethingExit runs last.
		mDialog.dismiss();
		excutor.shutdown();
		doSomethingExit();
	}

}
