/*
 * Reads one identity card through a card reader on a background executor and passes the parsed
 * fields and photo to a result callback on the handler's thread. doSomethingInit creates the
 * reader manager and posts READ_CARD, and the handler submits the read loop to the executor the
 * first time that message arrives. After a device error the loop waits 50 ms and tries to open and
 * read again. Once a read succeeds it packs the fields into a Bundle and posts READ_OK. The
 * handler writes the photo bytes to zp.bmp in the app's files directory, decodes them into a
 * bitmap, and hands an IDInfo to idScanResult.
 */
package com.evtetix.idscan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.taldetia.device.DevicesException;
import com.taldetia.device.IdentifyCardInfo;
import com.taldetia.device.IdentifyCardManager;
import com.bratevan.base.IDInfo;
import com.bratevan.impl.IdScanResult;
import com.evtetix.base.ZsdBaseIDScan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZsdZKHTIdScan extends ZsdBaseIDScan {
	// 消息事件
	private static final int READ_CARD = 1;
	private static final int READ_OK = 2;
	private static final int ERROR = 9;
	private IdentifyCardManager mIDCardDemoManager;
	/**
	 * Last decoded card photo; it is recycled before a new one replaces it and is passed into each
	 * IDInfo.
	 */
	private Bitmap mBitMap;

	/**
	 * Guards the read loop so it is submitted to the executor only once per instance, even if
	 * READ_CARD is posted again.
	 */
	private boolean isFirst = false;
	private com.bratevan.impl.IdScanResult idScanResult;

	public ZsdZKHTIdScan(Activity activity, IdScanResult idScanResult) {
		super(activity);
		this.idScanResult = idScanResult;
		Log.e("activity", "activity");
	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void createMHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case READ_CARD:
					if (!isFirst) {
						excutor.execute(run);
						isFirst = true;
					}
					Log.e("222", "正在准备扫描程序");
					break;
				case READ_OK:
					Log.e("333", "READ_OK");
					Bundle bundle = msg.getData();
					// Photo handling runs only when the reader reported "Yes" for Image and
					// supplied bytes; the bytes go through a file because BitmapFactory.decodeFile
					// reads from a path.
					if (bundle.getString("Image") != null && bundle.getString("Image").equals("Yes")) {
						byte[] ZpData = bundle.getByteArray("Zp");
						if (ZpData != null) {
							try {
								writeBytesToFile(ZpData, activity.getFilesDir() + "/zp.bmp");
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							File f = new File(activity.getFilesDir() + "/zp.bmp");
							if (f.exists()) {
								// Recycles the previous photo's pixels before decoding the new
								// one, so repeated reads don't keep both bitmaps in memory.
								if(mBitMap!=null&&!mBitMap.isRecycled()){
									mBitMap.recycle();
									mBitMap=null;
								}
								mBitMap = BitmapFactory.decodeFile(activity.getFilesDir() + "/zp.bmp");// 这个bitmap要记得回收
							}
						}
					}
					// The birth date is joined from three parts, e.g. Year "1990", Month "01", Day
					// "02" give "1990-01-02".
					IDInfo mIdInfo = new IDInfo(bundle.getString("Name"), bundle.getString("Sex"),
							bundle.getString("Nation"),
							bundle.getString("Year") + "-" + bundle.getString("Month") + "-" + bundle.getString("Day"),
							bundle.getString("Address"), bundle.getString("IdNo"),
							bundle.getString("Police"), bundle.getString("Validate"), mBitMap);
					getScanResult(mIdInfo);
					break;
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
		mBitMap = null;

		mIDCardDemoManager = new IdentifyCardManager();
		// Starts the read through the handler rather than directly, so the isFirst check and the
		// executor submission run on the handler's thread.
		mHandler.obtainMessage(READ_CARD, "Auto").sendToTarget();

	}

	@Override
	protected void exits() {
		doSomethingExit();
	}

	@Override
	protected void doSomethingExit() {
		// Interrupts the read loop's wait between tries; the loop then closes the reader and ends.
		excutor.shutdownNow();
	}

	private Runnable run = new Runnable() {
		public void run() {
			// Loops only on device errors; a successful read posts READ_OK and breaks, so each run
			// reads one card.
			while (true) {
				IdentifyCardInfo mIDCardDemoInfo = new IdentifyCardInfo();
				try {

					// 打开身份证读卡器;

					mIDCardDemoManager.openIdentifyCard();

					// 读取身份证信息;
					mIDCardDemoInfo = mIDCardDemoManager.readIdentifyCard();

				} catch (DevicesException e) {
					e.printStackTrace();
					// Tells the handler this try failed, then waits 50 ms before opening and
					// reading again.
					mHandler.obtainMessage(ERROR, "error").sendToTarget();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e1) {
						// Restores the interrupt flag before closing the reader and returning.
						Thread.currentThread().interrupt();
						try {
							mIDCardDemoManager.closeIdetifyCard();
						} catch (DevicesException e2) {
							e2.printStackTrace();
						}
						return;
					}
					continue;
				}

				Bundle bundle = new Bundle();
				bundle.putString("Name", mIDCardDemoInfo.name);
				bundle.putString("Sex", mIDCardDemoInfo.sex);
				bundle.putString("Nation", mIDCardDemoInfo.nation);
				bundle.putString("Year", mIDCardDemoInfo.year);
				bundle.putString("Month", mIDCardDemoInfo.month);
				bundle.putString("Day", mIDCardDemoInfo.day);
				bundle.putString("Address", mIDCardDemoInfo.address);
				bundle.putString("IdNo", mIDCardDemoInfo.idNo);
				bundle.putString("Police", mIDCardDemoInfo.police);
				bundle.putString("Validate", mIDCardDemoInfo.validate);
				bundle.putString("Image", mIDCardDemoInfo.image);
				bundle.putByteArray("Zp", mIDCardDemoInfo.zp);
				// The fields travel in the message's data Bundle, and the handler rebuilds IDInfo
				// from these keys, so key names must match on both sides.
				Message msg = new Message();
				msg.setData(bundle);
				msg.what = READ_OK;
				mHandler.sendMessage(msg);
				break;
			}

		}
	};

	/**
	 * 根据byte数组，生成文件
	 */
	private static File writeBytesToFile(byte[] inByte, String pathAndNameString) throws IOException {
		File file = null;
		try {
			file = new File(pathAndNameString);
			// Creates missing parent directories, then deletes any earlier file and creates an
			// empty one before writing.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			file.delete();
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(inByte);
			} finally {
				// Closing in finally releases the stream even when the write fails.
				fos.close();
			}
			return file;

		} catch (IOException e) {
			// Any IO failure is rethrown as a new IOException naming the file; the handler catches
			// it, prints the trace, and still checks whether the file exists.
			throw new IOException("Could not completely write file " + file.getName());
		}
	}
}
