/*
 * Reads a second-generation ID card through IdentifyCardManager on a background task and hands the
 * result to an IdScanResult. doSomethingInit creates the manager and posts READ_CARD. The handler
 * then submits the worker once. The worker retries open and read, posting ERROR after each failure
 * and READ_OK with a Bundle on success. On READ_OK the handler writes the photo bytes to zp.bmp in
 * the app files directory and decodes them into mBitMap. It then builds an IDInfo and calls
 * getScanResult, which reports it and calls exits. Besides a successful read, the worker ends only
 * when stopped is set by doSomethingExit or its thread is interrupted.
 */
package com.bratevan.idscan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taldetia.device.DevicesException;
import com.taldetia.device.IdentifyCardInfo;
import com.taldetia.device.IdentifyCardManager;
import com.bratevan.base.BaseIDScan;
import com.bratevan.base.IDInfo;
import com.bratevan.impl.IdScanResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二代证扫描处理
 */
public class ZKHTIdScan extends BaseIDScan {
    private static final String TAG = ZKHTIdScan.class.getSimpleName();
    /**
     * Message codes for mHandler: READ_CARD starts the worker and prepares the UI, READ_OK carries
     * a finished read, and ERROR is sent on each failed attempt. Any other code shows the
     * connection error text.
     */
    private static final int READ_CARD = 1;
    private static final int READ_OK = 2;
    private static final int ERROR = 9;
    /**
     * Makes only the first READ_CARD execute run. Later READ_CARD messages, such as the one from
     * btnOKOnClick, only reset the text and button.
     */
    private boolean isFirst = false;
    private Bitmap mBitMap;
    private IdScanResult idScanResult;
    private IdentifyCardManager mIDCardDemoManager;
    /**
     * Written by doSomethingExit and read by the worker thread; volatile makes the write visible
     * to that thread without locking.
     */
    private volatile boolean stopped = false;

    public ZKHTIdScan(Activity activity, IdScanResult idScanResult) {
        super(activity);
        this.idScanResult = idScanResult;
    }

    @Override
    @SuppressLint("HandlerLeak")
    protected void createMHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case READ_CARD:
                        if (!isFirst) {
                            excutor.execute(run);
                            isFirst = true;
                        }
                        setText("正在准备扫描程序，请稍后...");
                        switchBtnOK(true);
                        break;
                    case READ_OK:
                        Bundle bundle = msg.getData();
                        // The photo is only written and decoded when Image is exactly "Yes" and Zp
                        // is non-null. Otherwise mBitMap keeps its current value, which is null
                        // after init or after btnOKOnClick.
                        if (bundle.getString("Image") != null) {
                            if (bundle.getString("Image").equals("Yes")) {
                                byte[] ZpData = bundle.getByteArray("Zp");
                                if (ZpData != null) {
                                    try {
                                        // A failed write is only logged, and the existence check
                                        // below decides whether a bitmap is decoded.
                                        writeBytesToFile(ZpData, activity.getFilesDir()
                                                + "/zp.bmp");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    File f = new File(activity.getFilesDir()
                                            + "/zp.bmp");
                                    if (f.exists()) {
                                        // Recycles the previous photo before replacing it so its
                                        // pixel memory is released at once rather than left to the
                                        // garbage collector.
                                        if (mBitMap != null
                                                && !mBitMap.isRecycled()) {
                                            mBitMap.recycle();
                                            mBitMap = null;
                                        }
                                        mBitMap = BitmapFactory
                                                .decodeFile(activity.getFilesDir()
                                                        + "/zp.bmp");
                                    }
                                }
                            }
                        }
                        // The birth date is joined from three fields, e.g. Year "1990", Month "01"
                        // and Day "02" give "1990-01-02". A missing field appears as the text
                        // null.
                        IDInfo mIdInfo = new IDInfo(bundle.getString("Name"),
                                bundle.getString("Sex"),
                                bundle.getString("Nation"),
                                bundle.getString("Year") + "-"
                                        + bundle.getString("Month") + "-"
                                        + bundle.getString("Day"),
                                bundle.getString("Address"),
                                bundle.getString("IdNo"),
                                bundle.getString("Police"),
                                bundle.getString("Validate"),
                                mBitMap);
                        getScanResult(mIdInfo);
                        break;
                    case ERROR:
                        setText("请将卡放在感应区域！");
                        switchBtnOK(false);
                        break;
                    default:
                        setText("设备连接错误！");
                        break;
                }
            }

        };
    }

    @Override
    protected void getScanResult(IDInfo info) {
        idScanResult.getScanResult(info);
        // Every successful read ends the scan: the result goes to the callback and exits follows
        // at once.
        exits();
    }

    /*工作线程*/
    private Runnable run = new Runnable() {
        // Retries open and read until neither throws DevicesException, then posts READ_OK once and
        // ends; an interrupt or the exit hook ends the loop without posting a result.
        public void run() {
            // Starts as an empty info so the variable is set even if the loop ends before a
            // successful read. The check after the loop keeps that empty value from being posted.
            IdentifyCardInfo mIDCardDemoInfo = new IdentifyCardInfo();
            while (!stopped && !Thread.currentThread().isInterrupted()) {
                try {
                    mIDCardDemoManager.openIdentifyCard();
                    mIDCardDemoInfo = mIDCardDemoManager.readIdentifyCard();
                } catch (DevicesException e) {
                    e.printStackTrace();
                    // ERROR reaches the handler on every failed attempt. While no card is present,
                    // the prompt is therefore reset and the OK button switched off about every 50
                    // ms.
                    mHandler.obtainMessage(ERROR, "error").sendToTarget();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    continue;
                }
                break;
            }
            // The loop also ends when stopped or interrupted, not only on a successful read, so
            // this recheck keeps a stop from posting the empty info.
            if (stopped || Thread.currentThread().isInterrupted()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("Name", mIDCardDemoInfo.name);
            bundle.putString("Sex", mIDCardDemoInfo.sex);
            bundle.putString("Nation", mIDCardDemoInfo.nation);
            bundle.putString("Year", mIDCardDemoInfo.year);
            bundle.putString("Month", mIDCardDemoInfo.month);
            bundle.putString("Day", mIDCardDemoInfo.day);
            bundle.putString("Address",
                    mIDCardDemoInfo.address);
            bundle.putString("IdNo", mIDCardDemoInfo.idNo);
            bundle.putString("Police",
                    mIDCardDemoInfo.police);
            bundle.putString("Validate",
                    mIDCardDemoInfo.validate);
            bundle.putString("Image", mIDCardDemoInfo.image);
            bundle.putByteArray("Zp", mIDCardDemoInfo.zp);
            // Keys here must match those read in the READ_OK branch of the handler.
            Message msg = new Message();
            msg.setData(bundle);
            msg.what = READ_OK;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void doSomethingInit() {
        mBitMap = null;
        // The manager must exist before READ_CARD reaches the handler, because the worker it
        // starts calls openIdentifyCard on it at once.
        mIDCardDemoManager = new IdentifyCardManager();
        mHandler.obtainMessage(READ_CARD, "Auto").sendToTarget();
    }

    @Override
    protected void doSomethingExit() {
        // Only signals the worker, which finishes its current open/read attempt before seeing the
        // flag.
        stopped = true;
    }

    @Override
    protected void btnOKOnClick() {
        // Releases the shown photo before a new scan; nulling mBitMap keeps the READ_OK branch
        // from recycling it again.
        if (mBitMap != null) {
            mBitMap.recycle();
        }
        mBitMap = null;
        // READ_CARD is posted until the executor has been shut down and all its tasks have ended.
        if (!excutor.isTerminated()) {
            mHandler.obtainMessage(READ_CARD, "Auto").sendToTarget();
        }
    }

    @Override
    protected void btnCancleOnClick() {
        exits();
    }

    /**
     * 将字节数组转换为文件
     */
    private static File writeBytesToFile(byte[] inByte, String pathAndNameString) throws IOException {
        // Creates any missing parent directories, deletes an existing file and creates a fresh
        // one, then writes all bytes. Any IOException is rethrown with only the file name in its
        // message.
        File file = null;
        try {
            file = new File(pathAndNameString);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.delete();
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(inByte);
            fos.close();
            return file;
        } catch (IOException e) {
            throw new IOException("Could not completely write file "
                    + file.getName());
        }
    }

}
