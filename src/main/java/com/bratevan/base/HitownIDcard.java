/*
 * Drives an identity-card reader on a serial port and turns its replies into Info objects for a
 * callback. init copies base.dat and license.lic from the app assets into a wltlib folder, starts
 * IDCReaderSDK on that folder, opens the port through PartsManager, sends the open frame and
 * reports success or failure by code. getIdCardInfo then starts a worker thread that loops through
 * begin2Read: find, select, read. Each step writes a fixed frame, sleeps briefly and compares the
 * reply with a fixed pattern. A full reply is parsed into fixed-width text fields plus a photo.
 * The isRunning flag, the port manager and the callback are shared between the caller and the
 * worker thread, so init must run before getIdCardInfo, and close ends the loop and releases the
 * port.
 */
package com.bratevan.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.dorrilin.idc.Info;
import com.hitown.hitownsdk.PartsManager;
import com.ivsign.android.IDCReader.IDCReaderSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HitownIDcard {

	private static final String TAG = "IDcard";
	/**
	 * Serial device path that init_device hands to PartsManager.init.
	 */
	private static final String UART_DEVICE = "/dev/ttyHSL1";

	/**
	 * Codes passed to the callback's onReceived: 999 and 1000 come from init, 1001 from
	 * getIdCardInfo when a loop is already running, 1002 from a write exception and 1003 from a
	 * read exception.
	 */
	public static final int RESULT_INIT_SUCCED = 999;
	public static final int RESULT_ERRO_INIT = 1000;
	public static final int RESULT_ERRO_BUSY = 1001;
	public static final int RESULT_ERRO_WRITE = 1002;
	public static final int RESULT_ERRO_READ = 1003;

	/**
	 * begin2Read reports FIND, SELECT and READ just before writing each matching command.
	 */
	public static final int IDCARD_SETP_FIND = 2000;
	public static final int IDCARD_SETP_SELECT = 2001;
	public static final int IDCARD_SETP_READ = 2002;
	public static final int IDCARD_SETP_READOK = 2003;
	public static final int IDCARD_DEVICE_ONLINE = 2004;
	public static final int IDCARD_DEVICE_OFFLINE = 2005;
	
	
	/**
	 * getByteArray builds these frames for writing to the port or for comparing with its replies;
	 * values above 0x7F wrap to negative bytes in the cast.
	 */
	private static final byte[] OPEN_IDCARD_DEVICE_OK = getByteArray(0x17, 0x17, 0x00, 0x05, 0x9b, 0x02,
			0x05, 0x01, 0x06);
	private static final byte[] OPEN_IDCARD_DEVICE = getByteArray(0x17, 0x17, 0x00, 0x05, 0x9a, 0x02,
			0x05, 0x01, 0x06);
	private static final byte[] CLOSE_IDCARD_DEVICE = getByteArray(0x17, 0x17, 0x00, 0x05, 0x9a, 0x02,
			0x05, 0x00, 0x06);
	private static final byte[] OPCL_IDCARD_DEVICE_ERR = getByteArray(0x17, 0x17, 0x00, 0x05, 0x9a, 0x02,
			0x05, 0x02, 0x06);
	private static final byte[] IDCARD_DEVICE_ID = getByteArray(0x17, 0x17, 0x00, 0x04, 0x9a, 0x01,
			0x01, 0x05);
	private static final byte[] IDCARD_DEVICE_POWER_LEVEL = getByteArray(0x17, 0x17, 0x00, 0x04, 0x9a, 0x01,
			0x02, 0x05);
	private static final byte[] POWER_KEYS = getByteArray(0x17, 0x17, 0x00, 0x04, 0xfe, 0xf1,
			0xf1, 0xe0);
	private static final byte[] LED_CONTROL_2_F = getByteArray(0x17, 0x17, 0x00, 0x04,0xf0,0x00,0x02,0x10,0x10,0x00);
	private static final byte[] LED_CONTROL_2_L = getByteArray(0x17, 0x17, 0x00, 0x04,0xf0,0x00,0x01,0x30,0x30,0x00);
	private static final byte[] LED_CONTROL_4_L = getByteArray(0x17, 0x17, 0x00, 0x04,0xf0,0x00,0x04,0x60,0x60,0x00);
	private static final byte[] LED_CONTROL_ONLINE = getByteArray(0x17, 0x17, 0x00, 0x04,0xf0,0x00,0x01,0xff,0x00,0x00);

		
	/**
	 * These patterns are compared by readResponse after it strips the first five raw bytes and the
	 * last one. FIND_CARD_OK is 15 bytes, so only a 21-byte raw reply can match it. The expression
	 * 0 & 0xff is simply 0.
	 */
	private static final byte[] CHECK_DEVICE_OK = getByteArray(0xAA, 0xAA, 0xAA, 0x96, 0x69, 0x00, 0x04,
			0 & 0xff, 0 & 0xff, 0x80, 0x84);
	private static final byte[] FIND_CARD = getByteArray(0x17, 0x17, 0x00, 0x0C, 0x6a, 0xaa, 0xaa, 0xaa,
			0x96, 0x69, 0x00, 0x03, 0x20, 0x01, 0x22, 0x0D);
	private static final byte[] FIND_CARD_OK = getByteArray(0xAA, 0xAA, 0xAA, 0x96, 0x69, 0x00, 0x08,
			0 & 0xff, 0 & 0xff, 0x9F, 0 & 0xff, 0 & 0xff, 0 & 0xff, 0 & 0xff, 0x97);
	private static final byte[] SELECT_CARD = getByteArray(0x17, 0x17, 0x00, 0x0C, 0x6a, 0xaa, 0xaa, 0xaa,
			0x96, 0x69, 0x00, 0x03, 0x20, 0x02, 0x21, 0x0D);
	private static final byte[] SELECT_CARD_OK = getByteArray(0xAA, 0xAA, 0xAA, 0x96, 0x69, 0x00, 0x0C,
			0 & 0xff, 0 & 0xff, 0x90, 0 & 0xff, 0 & 0xff, 0 & 0xff, 0 & 0xff, 0 & 0xff, 0 & 0xff, 0 & 0xff, 0 & 0xff, 0x9C);
	private static final byte[] READ_CARD = getByteArray(0x17, 0x17, 0x00, 0x0C, 0x6a, 0xaa, 0xaa, 0xaa,
			0x96, 0x69, 0x00, 0x03, 0x30, 0x01, 0x32, 0x0D);

	/**
	 * readCardData compares raw bytes 5 to 18 of the card block with these 14 bytes, and getInfo
	 * starts its fields at offset 14 to skip them.
	 */
	private static final byte[] DATA_HEAD = getByteArray(0xAA, 0xAA, 0xAA, 0x96, 0x69, 0x05, 0x08,
			0 & 0xff, 0 & 0xff, 0x90, 1, 0, 4, 0);
	/**
	 * Passed unchanged to wltGetBMP as its second argument.
	 */
	private static final byte[] LICENSE = getByteArray(5, 0 & 0xff, 1, 0, 0x5B, 3, 0x33, 1, 0x5A, 0xB3, 0x1E,
			0 & 0xff);
	
	/**
	 * Created on the first getInstance call, then reused.
	 */
	private static HitownIDcard mInstance = null;
	private PartsManager mUartManager = null;
	/**
	 * Receives status codes and parsed Info. It is replaced by init or addCallBack.
	 */
	private com.dorrilin.idc.HitownIDcard.IdCardCallBack mCallBack;
	private Context mContext = null;
	/**
	 * Folder under the app files dir that holds the unpacked files. getPhoto also looks here for
	 * zp.bmp.
	 */
	private File mHome = null;
	private Runnable mReadRun;
	/**
	 * Keeps begin2Read looping. It is set by getIdCardInfo and the worker, and cleared by close,
	 * writeCmd failures and readResponse_check read failures.
	 */
	private boolean isRunning = false;
	private boolean isInCharge = false;
	/**
	 * Set by init_device from the open reply; init reads it to choose 999 or 1000.
	 */
	private boolean device_check = false;
	      
	private HitownIDcard(){
		
		mUartManager = null;
		mContext = null;
		mHome = null;
		isRunning = false;
		isInCharge = false;
		device_check = false;
		
		// The worker thread sets the flag again and stays inside begin2Read until something clears
		// isRunning.
		mReadRun = new Runnable() {
			@Override
			public void run() {
				isRunning = true;
				Log.d(TAG, "---> mReadRun.isRunning:" + isRunning);
				begin2Read();
			}
		};
	}

	/** 获取单例 */
	public static HitownIDcard getInstance() {
		if (mInstance == null) {
			mInstance = new HitownIDcard();
		}
		return mInstance;
	}
	
	/**
	 * 添加回调
	 * 
	 * @param callBack
	 */
	public void addCallBack(com.dorrilin.idc.HitownIDcard.IdCardCallBack callBack) {
		// Later status codes and Info objects go to this callback instead of the one given to
		// init.
		this.mCallBack = callBack;
	}

	/**
	 * Need open this device, then can search idcard
	 */
	public void init(Context context, com.dorrilin.idc.HitownIDcard.IdCardCallBack cb) {
		// Blocks the calling thread for at least 1.7 s of sleeps: 200 + 1000 + 200 ms here, plus
		// 200 + 50 + 50 ms in init_device.
		mContext = context;
		mCallBack = cb;
		Log.v(TAG, "mContext = " + mContext);

		try {
			
			int res = 0;
			mHome = new File(mContext.getFilesDir().getAbsolutePath(), "wltlib");
			if (!mHome.exists()) {
				mHome.mkdirs();
			}
			// unpack copies only when the target file is absent, so an existing file is kept as
			// is.
			unpack(new File(mHome, "base.dat"), mContext.getAssets().open(
					"base.dat"));
			unpack(new File(mHome, "license.lic"), mContext.getAssets().open(
					"license.lic"));
			// The result is only logged; a failing wltInit does not stop the device setup.
			res = IDCReaderSDK.wltInit(mHome.getAbsolutePath());
			Log.e(TAG,"###res ="+String.valueOf(res));
			sleepThread(200);
			init_device();
			sleepThread(1000);
			if(device_check){
				mCallBack.onReceived(RESULT_INIT_SUCCED);//init ok
			}else{
				mCallBack.onReceived(RESULT_ERRO_INIT);//init failed
			}
			sleepThread(200);
		} catch (Exception e) {
			e.printStackTrace();
			mCallBack.onReceived(RESULT_ERRO_INIT);
			Log.e(TAG, "init erro", e);
			
		}

	}
	
	
	/**
	 * Releases any earlier manager so a repeated init does not leave an old one open. The result
	 * of init is only logged, and the writes go ahead either way.
	 */
	private void init_device(){
		if (mUartManager != null) {
			mUartManager.release();
		}
		mUartManager = new PartsManager();
		boolean succed = mUartManager.init(UART_DEVICE);
		Log.d(TAG, "mUartManager init succed = " + succed);

		//打开指示灯
		sleepThread(200);
		mUartManager.write(LED_CONTROL_2_F);
		
		// 验证设备连接
		sleepThread(50);
		mUartManager.write(OPEN_IDCARD_DEVICE);
		
		sleepThread(50);
		if (readResponse_check(OPEN_IDCARD_DEVICE_OK).getBoolean("isOK")) {
			Log.d(TAG, "---> init_device():OPEN_IDCARD_DEVICE_OK");
			device_check = true;
		}else{
			Log.d(TAG, "---> init_device():OPEN_IDCARD_DEVICE_ERR");
			device_check = false;
		}
	}
	
	//与readResponse 类似
	private Bundle readResponse_check(byte[] resOK) {
		Bundle bu = new Bundle();
		bu.putBoolean("isOK", true);

		int lenth = 0;
		byte[] buffer = new byte[32];
		try {
			lenth = mUartManager.read_mini(buffer);
			Log.d(TAG, "readResponse_check :lenth = " + lenth);
		} catch (Exception e) {
			Log.d(TAG, "readResponse_check Failed..");
			isRunning = false;
			mCallBack.onReceived(RESULT_ERRO_READ);
			bu.putBoolean("isOK", false);
		}
		
		if (resOK.length != lenth) {
			Log.d(TAG, "readResponse_check :resOK.length != lenth ");
			bu.putBoolean("isOK", false);
		} else {
			for (int i = 0; i < lenth-1; i++) {
				if (buffer[i] != resOK[i]) {
					Log.d(TAG, "readResponse_check :result[i] != resOK[i]");
					bu.putBoolean("isOK", false);
				}
			}
		}
		return bu;
	}
	
	
	/**
	 * 发送搜卡命令并校验设备连接，结果通过回调 999 / 1000 报告。
	 */
	private void check_idcard_conenction_status() {
		writeCmd(FIND_CARD);
		sleepThread(50);
		if (readResponse(CHECK_DEVICE_OK).getBoolean("isOK")) {
			mCallBack.onReceived(RESULT_INIT_SUCCED);
		} else {
			mCallBack.onReceived(RESULT_ERRO_INIT);
		}

	}
	
	
	/**
	 * Runs su, pipes a chmod command into it and waits. A nonzero exit status or any exception is
	 * rethrown as SecurityException.
	 */
	private void chmod(String device_path) {
		try {

			java.lang.Process su = Runtime.getRuntime().exec("/system/bin/su");
			String cmd = "chmod 777 " + device_path + "\n" + "exit\n";

			su.getOutputStream().write(cmd.getBytes());
			if ((su.waitFor() != 0)) {
				throw new SecurityException();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new SecurityException();
		}
	}

	/**
	 * The finally block closes the asset stream in every case, even when the file already exists
	 * and nothing is copied.
	 */
	private void unpack(File file, InputStream resource) throws IOException {
		try {
			if (!file.exists()) {
				byte[] buffer = new byte[4096];
				FileOutputStream out = new FileOutputStream(file);
				try {
					int length;
					while ((length = resource.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			resource.close();
		}
	}

	/**
	 * Keeps only the low 8 bits of each int, so 0xAA becomes -86.
	 */
	private static final byte[] getByteArray(int... array) {
		byte[] bytes = new byte[array.length];
		for (int i = 0; i < array.length; i++) {
			bytes[i] = (byte) array[i];
		}
		return bytes;
	}

	/** 开始检测 */
	public void getIdCardInfo() {
		// isRunning is set here before start(), and again on the worker thread inside mReadRun.
		if (isRunning) {
			mCallBack.onReceived(RESULT_ERRO_BUSY);
		} else {
			 // Set before the thread starts, so a second call made right away already gets the
			 // busy code.
			 isRunning = true;
			 new Thread(mReadRun).start();
		}
	}

	/** 搜卡，选卡，读卡 */
	private void begin2Read() {

		// Runs at least once. A failed find waits 500 ms before retrying, while a failed select or
		// read retries at once.
		do {
			Log.d(TAG, "---> begin2Read().isRunning:" + isRunning);

			mCallBack.onReceived(IDCARD_SETP_FIND);
			writeCmd(FIND_CARD);
			sleepThread(50);
			if (readResponse(FIND_CARD_OK).getBoolean("isOK")) {
				Log.d(TAG, "---> begin2Read().readResponse(FIND_CARD_OK) ---- isOK");
				mCallBack.onReceived(IDCARD_SETP_SELECT);
				writeCmd(SELECT_CARD);
				sleepThread(50);
				if (readResponse(SELECT_CARD_OK).getBoolean("isOK")) {
					Log.d(TAG, "---> begin2Read().readResponse(SELECT_CARD_OK) ---- isOK");
					mCallBack.onReceived(IDCARD_SETP_READ);
					writeCmd(READ_CARD);
					// Waits longer before the large card-data read than before the short replies.
					sleepThread(100);
					// A null result, from a wrong length or header, just leads to the next pass.
					Info mInfo = readCardData(DATA_HEAD);
					if (mInfo != null) { 
						Log.d(TAG, "---> begin2Read().readCardData(DATA_HEAD) ---- isOK");
						mCallBack.onReceivedInfo(mInfo);
					}
				}
			} else {
				sleepThread(500);
			}


		} while (isRunning);
	}

	/**
	 * An interruption is printed and ignored, and the caller carries on.
	 */
	private void sleepThread(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failure clears isRunning, which only ends the loop after the current pass; the reads that
	 * follow in that pass still run.
	 */
	private void writeCmd(byte[] cmd) {
		try {
			mUartManager.write(cmd);
		} catch (Exception e) {
			mCallBack.onReceived(RESULT_ERRO_WRITE);
			isRunning=false;
			Log.e(TAG, "write  erro CMD = " + bytesToHexString(cmd));
		}
	}

	/**
	 * Keeps the reply with five leading bytes and one trailing byte cut off, in a local array. A
	 * reply of 1 to 5 bytes makes copyOfRange throw, and that is reported as 1003.
	 */
	private void readProductID() {

		int lenth = 0;
		byte[] buffer = new byte[32];
		byte[] result = new byte[0];
		try {
			lenth = mUartManager.read_mini(buffer);
			if (lenth > 0) {
				result = Arrays.copyOfRange(buffer, 5, lenth - 1);
			}
			Log.d(TAG, "readProductID :lenth = " + lenth);
		} catch (Exception e) {
			Log.d(TAG, "readProductID Failed..");
			mCallBack.onReceived(RESULT_ERRO_READ);
		}
	}

	private void readChargeState() {

		int lenth = 0;
		byte[] buffer = new byte[32];
		byte[] result = new byte[0];
		try {
			lenth = mUartManager.read_mini(buffer);
			if (lenth > 0) {
				result = Arrays.copyOfRange(buffer, 5, lenth - 1);
			}
		} catch (Exception e) {
			Log.d(TAG, "readChargeState Failed..");
			mCallBack.onReceived(RESULT_ERRO_READ);
		}
		// Needs a trimmed reply of at least 7 bytes, meaning 13 raw bytes; trimmed byte 6 is raw
		// byte 11.
		if ((byte) 0xFF == result[6]) {// Plugin
			Log.d(TAG, "readChargeState: PEIJIAN is In Charging!!");
			isInCharge = true;
		} else {
			Log.d(TAG, "readChargeState: PEIJIAN is out Charging!!");
			isInCharge = false;
		}
	}

	/**
	 * Uses read rather than read_mini and accepts only exactly 1301 bytes with a matching header.
	 * Any other outcome returns null.
	 */
	private Info readCardData(byte[] resOK) {

		Info info = null;
		int lenth = 0;
		byte[] buffer = new byte[1301];
		try {
			lenth = mUartManager.read(buffer);
			Log.d(TAG, "readCardData lenth = " + lenth);
		} catch (Exception e) {
			Log.d(TAG, "readCardData Failed..");
			mCallBack.onReceived(RESULT_ERRO_READ);
		}
		if (lenth == 1301) {
			// 验证是否读卡成功
			byte[] temp = Arrays.copyOfRange(buffer, 5, 19);
			boolean isOK = true;
			for (int i = 0; i < temp.length; i++) {
				if (temp[i] != resOK[i]) {
					isOK = false;
				}
			}
			// Bytes 5 through 1299, 1295 bytes in all, header included.
			byte[] info_buffer = Arrays.copyOfRange(buffer, 5, 1300);
			if (isOK) {
				Log.d(TAG, "readCardData isOK: " + isOK);
				info = getInfo(info_buffer);
			}
		}
		return info;

	}

	/**
	 * The reply is trimmed before comparing: a 21-byte read becomes 15 bytes. A 6-byte read trims
	 * to empty. Unlike readResponse_check, a read exception here leaves isRunning set.
	 */
	private Bundle readResponse(byte[] resOK) {
		Bundle bu = new Bundle();
		bu.putBoolean("isOK", true);

		int lenth = 0;
		byte[] buffer = new byte[32];
		byte[] result = new byte[0];
		try {
			lenth = mUartManager.read_mini(buffer);
			if (lenth > 0) {
				result = Arrays.copyOfRange(buffer, 5, lenth - 1);
			}
			Log.d(TAG, "readResponse :lenth = " + lenth);
		} catch (Exception e) {
			Log.d(TAG, "readResponse Failed..");
			mCallBack.onReceived(RESULT_ERRO_READ);
			bu.putBoolean("isOK", false);
		}
		if (resOK.length != result.length) {
			Log.d(TAG, "readResponse :resOK.length != lenth ");
			bu.putBoolean("isOK", false);
		} else {
			for (int i = 0; i < result.length; i++) {
				if (result[i] != resOK[i]) {
					Log.d(TAG, "readResponse :result[i] != resOK[i]");
					bu.putBoolean("isOK", false);
				}
			}
		}
		return bu;
	}

	/**
	 * Compares every raw byte, including the last one that readResponse_check skips.
	 */
	private Bundle readKeysResponse(byte[] resOK) {

		Bundle bu = new Bundle();
		bu.putBoolean("isOK", true);

		int lenth = 0;
		byte[] buffer = new byte[32];
		try {
			lenth = mUartManager.read_mini(buffer);
			Log.d(TAG, "readKeysResponse :lenth = " + lenth);
		} catch (Exception e) {
			Log.d(TAG, "readKeysResponse Failed..");
			mCallBack.onReceived(RESULT_ERRO_READ);
			bu.putBoolean("isOK", false);
		}
		if (resOK.length != lenth) {
			Log.d(TAG, "readKeysResponse :resOK.length != lenth ");
			bu.putBoolean("isOK", false);
		} else {
			for (int i = 0; i < lenth; i++) {
				if (buffer[i] != resOK[i]) {
					Log.d(TAG, "readResponse :result[i] != resOK[i]");
					bu.putBoolean("isOK", false);
				}
			}
		}
		return bu;
	}

	/**
	 * 解析身份证信息
	 */
	private Info getInfo(byte[] data) {
		// Fields are consecutive fixed widths in bytes: 30, 2, 4, 16, 70, 36, 30, 16, 16, and the
		// last one starts at 14 + 220 = 234.
		int offset = 14;
		Info info = new Info();
		info.setPeopleName(getString(data, offset, 30));
		offset += 30;

		// Only the decoded code "1" gives 男 (male); anything else gives 女 (female).
		info.setPeopleSex("1".equals(getString(data, offset, 2)) ? "男" : "女");
		offset += 2;

		info.setPeopleNation(getString(data, offset, 4));
		offset += 4;

		info.setPeopleBirthday(getDate(getString(data, offset, 16)));
		offset += 16;

		info.setPeopleAddress(getString(data, offset, 70));
		offset += 70;

		info.setPeopleIDCode(getString(data, offset, 36));
		offset += 36;

		info.setDepartment(getString(data, offset, 30));
		offset += 30;

		info.setStartDate(getDate(getString(data, offset, 16)));
		offset += 16;

		info.setEndDate(getDate(getString(data, offset, 16)));
		offset += 16;

		info.setPeopleRecentAddress(getString(data, offset, 36));

		info.setPeoplePhoto(getPhoto(data));
		return info;
	}

	/**
	 * Swaps each byte pair and then decodes with Java's "Unicode" charset, which reads big-endian
	 * without a BOM, so little-endian UTF-16 input comes out right. For example, the pair (0x31,
	 * 0x00) becomes "1". An odd length drops its last byte, and trim removes the padding.
	 */
	private String getString(byte[] data, int offset, int length) {
		if (length % 2 != 0) {
			// input unicode string length error
			length--;
		}
		byte[] buffer = new byte[length];
		length /= 2;
		int index;
		for (int i = 0; i < length; i++) {
			index = i * 2;
			buffer[index] = data[index + offset + 1];
			buffer[index + 1] = data[index + offset];
		}
		String s;
		try {
			s = new String(buffer, "Unicode").trim();
		} catch (UnsupportedEncodingException e) {
			s = new String(buffer).trim();
		}
		return s;
	}

	/**
	 * Eight digits such as "12345678" become "1234年56月78日"; any other text is returned unchanged.
	 */
	private String getDate(String data) {
		Pattern pattern = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})");
		Matcher matcher = pattern.matcher(data);
		return matcher.matches() ? String.format("%s年%s月%s日", matcher.group(1),
				matcher.group(2), matcher.group(3)) : data;
	}

	/**
	 * Deletes any old zp.bmp, calls wltGetBMP and logs its return value, then decodes zp.bmp from
	 * mHome if it exists afterwards. Any Throwable from the call, including native link errors,
	 * gives null.
	 */
	private Bitmap getPhoto(byte[] data) {
		Bitmap bitmap = null;
		File file = new File(mHome, "zp.bmp");
		if (file.exists()) {
			file.delete();
		}
		byte[] buffer = new byte[1384];
		// Zero-pads the data to 1384 bytes. Data longer than that would throw; readCardData
		// supplies 1295 bytes.
		System.arraycopy(data, 0, buffer, 0, data.length);

		try {
			Log.e(TAG,
					String.valueOf(IDCReaderSDK.wltGetBMP(buffer, LICENSE)));
		} catch (Throwable e) {
			Log.e(TAG, e.getMessage(), e);
			return bitmap;
		}
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return bitmap;
	}

	/**
	 * 将字节数组转换成 ‘FF FF FF……” 这样的 hex 字符串
	 */
	private String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv).append(" ");
		}
		String _result = stringBuilder.toString();
		return _result.toUpperCase();
	}

	private void printString(String msg) {
		Log.i("wmg", msg);
	}
	
	/**
	 * Clearing the flag ends the worker loop only after its current pass. The manager is released
	 * and set to null so a later init creates a new one, and exceptions are only printed.
	 */
	public void close(){
		isRunning = false;

		try {
			if (mUartManager != null) {
				
				mUartManager.write(CLOSE_IDCARD_DEVICE);
				sleepThread(200);
				mUartManager.release();
				mUartManager = null;
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
