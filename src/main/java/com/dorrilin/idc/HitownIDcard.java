/*
 * Drives a serial ID card reader. init copies the SDK files base.dat and license.lic from the
 * assets into files/wltlib, starts the photo SDK, opens the power controller and UART device
 * files, and powers the reader on. getIdCardInfo then starts a background loop that sends find,
 * select and read commands, compares each reply byte for byte with an expected frame, and decodes
 * the 1295-byte card frame into an Info with text fields and a photo. Step and error codes reach
 * the single IdCardCallBack from that thread. The isRunning flag ties the loop to close and to the
 * I/O error paths, and init must run before any read.
 */
package com.dorrilin.idc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.ivsign.android.IDCReader.IDCReaderSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * IDF203身份证操作类
 *
 */
public class HitownIDcard {

    /**
     * Codes sent to IdCardCallBack.onReceived: 1000-1003 report failures, 999 follows a successful
     * init, and 2000-2003 name the step of the read loop.
     */
    public static final int RESULT_ERRO_INIT = 1000;//SDK 初始化失败 or IDF203设备打开失败
    public static final int RESULT_ERRO_BUSY = 1001;//IDF203忙
    public static final int RESULT_ERRO_WRITE = 1002;//写入错误
    public static final int RESULT_ERRO_READ = 1003;//读取错误

    public static final int OPEN_DEVICE_SUCCESS = 999;


    public static final int IDCARD_SETP_FIND = 2000;//寻卡
    public static final int IDCARD_SETP_SELECT = 2001;//选卡
    public static final int IDCARD_SETP_READ = 2002;//读卡
    public static final int IDCARD_SETP_READOK = 2003;//读卡成功

    /**
     * 设备文件
     */
    private static final String POWER_DEVICE = "/dev/pca9555";//电源控制器
    /**
     * Both paths are opened read-write as RandomAccessFile. Power commands go to POWER_DEVICE, and
     * card commands and replies go through UART_DEVICE.
     */
    private static final String UART_DEVICE = "/dev/uart_serial_idtf";

    private static HitownIDcard mInstance = null;
    private static final String TAG = "IDcard";
    /**
     * 电源控制指令
     */
    private final static byte[] OPEN_DEVICE = getByteArray(0xEA, 0x01);
    private final static byte[] CLOSE_DEVICE = getByteArray(0xEA, 0x11);

    /**
     * 逻辑，寻卡，选卡，读卡指令
     */
    private final static byte[] FIND_CARD = getByteArray(0xAA, 0xAA, 0xAA, 0x96, 0x69, 0x00, 0x03, 0x20, 0x01, 0x22);
    /**
     * Each *_OK array is the whole expected reply. readResponse accepts a reply only when it has
     * exactly this length and every byte is equal.
     */
    private final static byte[] FIND_CARD_OK = getByteArray(0xAA, 0xAA, 0xAA, 0x96, 0x69, 0x00, 0x08, 0x00, 0x00, 0x9F, 0x00, 0x00, 0x00, 0x00, 0x97);

    private final static byte[] SELECT_CARD = getByteArray(0xAA, 0xAA, 0xAA, 0x96, 0x69, 0x00, 0x03, 0x20, 0x02, 0x21);
    private final static byte[] SELECT_CARD_OK = getByteArray(0xAA, 0xAA, 0xAA, 0x96, 0x69, 0x00, 0x0C, 0x00, 0x00, 0x90, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x9C);

    private final static byte[] READ_CARD = getByteArray(0xAA, 0xAA, 0xAA, 0x96, 0x69, 0x00, 0x03, 0x30, 0x01, 0x32);
    /**
     * Holds only the first 14 bytes of the card data reply, which readCardData checks. The card
     * fields in getInfo start right after them, at offset 14.
     */
    private final static byte[] DATA_HEAD = getByteArray(0xAA, 0xAA, 0xAA, 0x96, 0x69, 0x05, 0x08, 0x00, 0x00, 0x90, 0x01, 0x00, 0x04, 0x00);

    // 照片解码授权数据
    private final static byte[] LICENSE = getByteArray(0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00);

    private Context mContext = null;
    private RandomAccessFile mPca9555 = null;
    private RandomAccessFile mUartIdtf= null;
    private IdCardCallBack mCallBack;//回调会在子线程，更新UI，请使用Handler
    /**
     * Directory that holds the unpacked SDK files; getPhoto also looks for zp.bmp here.
     */
    private File mHome = null;
    /**
     * Set when reading starts; cleared by close or by any read or write error, which ends the
     * loop.
     */
    private volatile boolean isRunning = false;

    public interface IdCardCallBack{
        /**
         * 错误码回调
         * @param result
         */
        void onReceived(int result);
        /**
         * 身份证信息
         * @param info
         */
        void onReceivedInfo(Info info);
    }

    private HitownIDcard(){}

    /**
     * Creates the instance on the first call and returns the same one after that, so every caller
     * shares the device handles and the callback.
     */
    public static HitownIDcard getInstance(){
        if(mInstance == null){
            mInstance = new HitownIDcard();
        }
        return mInstance;
    }

    public void addCallBack(IdCardCallBack callback){
        this.mCallBack = callback;
    }
    /**
     * 初始化设备,首次操作前必须执行此方法
     * @param context
     * @param callback
     */
    public void init(Context context,IdCardCallBack callback){
        this.mContext = context;
        this.mCallBack = callback;
        try {
            //初始化
            mHome = new File(mContext.getFilesDir().getAbsolutePath(), "wltlib");
            if (!mHome.exists()) {
                mHome.mkdirs();
            }
            File file = new File(mHome, "base.dat");
            InputStream in = mContext.getAssets().open("base.dat");
            // unpack copies an asset only when the target file is absent, so files already present
            // are kept across runs.
            unpack(file, in);

            File Lifile = new File(mHome, "license.lic");
            in = mContext.getAssets().open("license.lic");
            unpack(Lifile, in);
            // The SDK gets the directory that holds both unpacked files. Its result is only
            // logged, so a failing value does not stop init.
            int res = IDCReaderSDK.wltInit(mHome.getAbsolutePath());
            Log.e(TAG, "###res =" + String.valueOf(res));

            sleepThread(1500);
            //设备初始化
            if (mPca9555 != null) {
                mPca9555.close();
            }
            mPca9555 = new RandomAccessFile(POWER_DEVICE, "rw");
            if (mUartIdtf != null) {
                mUartIdtf.close();
            }
            mUartIdtf = new RandomAccessFile(UART_DEVICE, "rw");
            // After the power-on command is written to the controller, the code pauses 1.5 s
            // before it reports OPEN_DEVICE_SUCCESS.
            mPca9555.write(OPEN_DEVICE);
            sleepThread(1500);
            mCallBack.onReceived(OPEN_DEVICE_SUCCESS);
        }catch (Exception e){
            // Any failure ends up here, such as a missing asset, a device file that cannot be
            // opened or a failed write. The power handle is closed and cleared, and
            // RESULT_ERRO_INIT is reported.
            if (mPca9555 != null) {
                try {
                    mPca9555.close();
                } catch (IOException ignored) {
                }
                mPca9555 = null;
            }
            mCallBack.onReceived(RESULT_ERRO_INIT);
            Log.e(TAG, "init erro");
            return;
        }

    }


    private void unpack(File file, InputStream resource) throws IOException {
        if (!file.exists()) {
            byte[] buffer = new byte[4096];
            FileOutputStream out = new FileOutputStream(file);
            int length;
            while ((length = resource.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.close();
        }
        // The asset stream is closed in both branches, so the caller hands over ownership of it.
        resource.close();
    }

    private final static byte[] getByteArray(int... args) {
        byte[] b = new byte[args.length];
        for (int i = 0; i < args.length; i++) {
            // The cast keeps only the low 8 bits, so 0xAA becomes the signed byte -86. This lets
            // the frames be written as hex ints.
            b[i] = (byte) args[i];
        }
        return b;
    }
    /**
     * 开始读卡，需要调用此方法
     */
    public synchronized void getIdCardInfo() {
        // The flag is set here, before the reader thread starts, so the busy check sees it at once.
        if(isRunning){
            mCallBack.onReceived(RESULT_ERRO_BUSY);
            return;
        }
        isRunning = true;
        // Each call that passes the busy check starts a new thread running begin2Read. That thread
        // stops only when isRunning is cleared.
        new Thread(mReadRun).start();
    }

    private Runnable mReadRun = new Runnable() {
        @Override
        public void run() {
            begin2Read();
        }
    };

    /**
     * Loops through find, select and read. If find gets no matching reply, the loop waits 500 ms
     * and tries again. A failed select or read, or a read that delivers an Info, goes straight to
     * the next pass. isRunning is checked only at the end of each pass, so close or an I/O error
     * ends the loop after the current pass.
     */
    private void begin2Read() {
        for (;;){
            mCallBack.onReceived(IDCARD_SETP_FIND);
            writeCmd(FIND_CARD);
            Bundle bu = readResponse(FIND_CARD_OK);
            boolean isOK = bu.getBoolean("isOK");
            if(isOK){
                mCallBack.onReceived(IDCARD_SETP_SELECT);
                writeCmd(SELECT_CARD);
                bu = readResponse(SELECT_CARD_OK);
                isOK = bu.getBoolean("isOK");
                if(isOK){
                    mCallBack.onReceived(IDCARD_SETP_READ);
                    writeCmd(READ_CARD);
                    Info mInfo = readCardData(DATA_HEAD);
                    if(mInfo!=null){
                        mCallBack.onReceivedInfo(mInfo);
                    }
                }
            }else{
                sleepThread(500);
            }
            if(!isRunning){
                break;
            }
        }
    }
    private void sleepThread(long time){
        try {
            Thread.sleep(time);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void writeCmd(byte[] cmd) {
        try {
            // A write failure reports RESULT_ERRO_WRITE and clears isRunning. Later steps of the
            // same pass still run.
            mUartIdtf.write(cmd);
        } catch (Exception e) {
            mCallBack.onReceived(RESULT_ERRO_WRITE);
            isRunning = false;
            Log.e(TAG, "write  erro CMD = " + bytesToHexString(cmd));
        }
    }

    /**
     * Accepts the data only when a single read returns exactly 1295 bytes and the first 14 match
     * resOK. A shorter or split reply returns null, and so does a read error, which leaves result
     * empty.
     */
    private Info readCardData(byte[] resOK) {
        Info info = null;
        byte[] buffer = new byte[1296];
        byte[] result = new byte[0];
        try {
            int lenth = mUartIdtf.read(buffer);
            // A return of -1 makes copyOfRange throw, and that is handled as a read error as well.
            result = Arrays.copyOfRange(buffer, 0, lenth);
        } catch (Exception e) {

            mCallBack.onReceived(RESULT_ERRO_READ);
            isRunning = false;
        }
        if (result.length != 1295) {
            return info;
        } else {
            byte[] temp = Arrays.copyOfRange(result, 0, 14);
            boolean isOK = true;
            for (int i = 0; i < temp.length; i++) {
                if (temp[i] != resOK[i]) {
                    isOK = false;
                }
            }
            if (isOK) {
                info = getInfo(result);
            }
        }
        return info;
    }

    /**
     * Returns a Bundle whose isOK is true only when one read gives exactly resOK.length bytes,
     * each equal to resOK. A read error also clears isRunning and reports RESULT_ERRO_READ. The
     * empty result then fails the length check as well.
     */
    private Bundle readResponse(byte[] resOK) {
        Bundle bu = new Bundle();
        bu.putBoolean("isOK", true);
        byte[] buffer = new byte[1296];
        byte[] result = new byte[0];
        try {
            int lenth = mUartIdtf.read(buffer);
            result = Arrays.copyOfRange(buffer, 0, lenth);
        } catch (Exception e) {
            Log.v(TAG, "read eroo " + bytesToHexString(result));
            isRunning = false;
            mCallBack.onReceived(RESULT_ERRO_READ);
            bu.putBoolean("isOK", false);
        }
        if (resOK.length != result.length) {
            bu.putBoolean("isOK", false);
        } else {
            for (int i = 0; i < result.length; i++) {
                if (result[i] != resOK[i]) {
                    bu.putBoolean("isOK", false);
                }
            }
        }
        return bu;
    }

    /**
     * The fields are fixed-width slices placed back to back from offset 14: name 14-43, sex 44-45,
     * nation 46-49, birth date 50-65, address 66-135, ID number 136-171, department 172-201, start
     * 202-217, end 218-233 and recent address 234-269.
     */
    private Info getInfo(byte[] data) {
        Info info = new Info();
        int offset = 14;
        info.setPeopleName(getString(data, offset, 30));
        offset += 30;
        // The two-byte sex field decodes to one character. Only "1" maps to 男, and anything else,
        // including an empty value, maps to 女.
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
     * Decodes length bytes at offset as little-endian UTF-16. Each byte pair is swapped, then
     * Java's "Unicode" charset reads them, taking big-endian order when there is no byte-order
     * mark, and the result is trimmed. An odd length drops its last byte, so a length of 5 reads
     * two characters.
     */
    private String getString(byte[] data, int offset, int length) {
        if (length % 2 != 0)
            length--;
        byte[] buffer = new byte[length];
        length /= 2;
        for (int i = 0; i < length; ++i) {
            int index = i * 2;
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
     * Rewrites a value of exactly eight digits as 年/月/日 text, for example "12345678" becomes
     * "1234年56月78日". Anything else, including an empty value, is returned unchanged.
     */
    private String getDate(String data) {
        String s = data;
        Pattern pattern = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})");
        Matcher matcher = pattern.matcher(data);
        if (matcher.matches()) {
            s = String.format("%s年%s月%s日",
                matcher.group(1), matcher.group(2), matcher.group(3));
        }
        return s;
    }

    /**
     * Deletes any earlier zp.bmp so a photo from a previous card cannot be returned. The whole
     * 1295-byte frame, zero-padded to 1384 bytes, goes to wltGetBMP with LICENSE. A bitmap is
     * returned only if zp.bmp exists afterwards. Any Throwable from the native call gives null.
     */
    private Bitmap getPhoto(byte[] data) {
        Bitmap bitmap = null;
        File file = new File(mHome, "zp.bmp");
        if (file.exists()) {
            file.delete();
        }
        byte[] buffer = new byte[1384];
        System.arraycopy(data, 0, buffer, 0, data.length);
        try {
            Log.e(TAG,String.valueOf(  IDCReaderSDK.wltGetBMP(buffer, LICENSE)));
        } catch (Throwable e) {
            Log.e(TAG,e.getMessage(), e);
            return bitmap;
        }
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return bitmap;
    }


    /**
     * Formats each byte as two uppercase hex digits followed by a space, so {0x0A, 0xFF} gives "0A
     * FF ". Null or empty input gives null.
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
        return stringBuilder.toString().toUpperCase();
    }

    /**
     * 关闭设备，使用完成后需要调用此方法
     */
    public void close(){
        // Clearing the flag first lets the read loop end after its current pass. The power-off
        // command is written before that handle is closed. Each device is closed in its own try,
        // so a failure on one still lets the other close.
        isRunning = false;
        try {
            if(mPca9555 !=null) {
                mPca9555.write(CLOSE_DEVICE);
                mPca9555.close();
                mPca9555 = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if(mUartIdtf!=null) {
                mUartIdtf.close();
                mUartIdtf = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
