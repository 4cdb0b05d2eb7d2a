/*
 * Reads a second-generation ID card from a paired Bluetooth reader over an RFCOMM serial socket.
 * doSomethingInit runs on a worker: connect picks a device, then a loop sends the find, select and
 * read command frames through request, checks each reply with status, and parses a full read with
 * getInfo before handing it to onReceivedInfo. Progress and errors go through onReceived as
 * HitownIDcard codes, which mHandler turns into dialog text. The volatile running flag and socket
 * are shared with doSomethingExit, which stops the loop by clearing the flag and closing the
 * socket. btnOKOnClick does the same before it starts a fresh attempt.
 */
package com.bratevan.idscan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bratevan.base.BaseIDScan;
import com.bratevan.base.IDInfo;
import com.bratevan.impl.IdScanResult;
import com.dorrilin.idc.HitownIDcard;
import com.dorrilin.idc.Info;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.UUID;

/**
 * 蓝牙二代证读卡器扫描：连接已配对的蓝牙读卡器（SPP 串口），按 SAM 协议寻卡、选卡、读卡，
 * 读到一张证后交给 idScanResult 并关闭提示框。状态码与 com.dorrilin.idc.HitownIDcard 相同。
 */
public class BluetoothIdScan extends BaseIDScan {
    private static final String TAG = BluetoothIdScan.class.getSimpleName();
    /** 串口服务（SPP） */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Each command frame is the 5-byte header, a length of 3, the command and parameter bytes, and
     * an XOR checksum. For example, frame(0x20, 0x01) ends 00 03 20 01 22, because
     * 0x00^0x03^0x20^0x01 = 0x22.
     */
    private static final byte[] FIND_CARD = frame(0x20, 0x01);
    private static final byte[] SELECT_CARD = frame(0x20, 0x02);
    private static final byte[] READ_CARD = frame(0x30, 0x01);
    /** 文字信息各字段的字节数（UCS-2 小端） */
    private static final int[] FIELD_WIDTHS = {30, 2, 4, 16, 70, 36, 30, 16, 16, 36};

    private IdScanResult idScanResult;
    /**
     * Volatile because the worker loop reads it while doSomethingExit may clear it from another
     * thread.
     */
    private volatile boolean running;
    private volatile BluetoothSocket socket;

    public BluetoothIdScan(Activity activity, IdScanResult idScanResult) {
        super(activity);
        this.idScanResult = idScanResult;
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        setText("正在连接蓝牙读卡器，请稍候...");
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void createMHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only the two error codes enable the OK button, which btnOKOnClick turns into a
                // retry. Other listed codes only change the text, and unknown codes are ignored.
                switch (msg.arg1) {
                    case HitownIDcard.OPEN_DEVICE_SUCCESS:
                        setText("连接蓝牙读卡器成功");
                        break;
                    case HitownIDcard.RESULT_ERRO_INIT:
                        setText("未连接到蓝牙读卡器，请打开蓝牙并与读卡器配对");
                        switchBtnOK(true);
                        break;
                    case HitownIDcard.RESULT_ERRO_READ:
                        setText("蓝牙读卡器连接中断，请重试！");
                        switchBtnOK(true);
                        break;
                    case HitownIDcard.IDCARD_SETP_FIND:
                        setText("请将二代证放在蓝牙读卡器上");
                        break;
                    case HitownIDcard.IDCARD_SETP_SELECT:
                        setText("寻卡成功，正在选卡....");
                        break;
                    case HitownIDcard.IDCARD_SETP_READ:
                        setText("选卡成功，正在读取二代证....");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /** 在子线程中连接读卡器并循环读卡，直到读到一张证或退出 */
    @Override
    protected void doSomethingInit() {
        BluetoothSocket s = connect();
        // On connection failure the error is reported once and the method returns with running and
        // socket untouched.
        if (s == null) {
            onReceived(HitownIDcard.RESULT_ERRO_INIT);
            return;
        }
        // The socket is published before running is set, so doSomethingExit can close it from this
        // point on.
        socket = s;
        running = true;
        onReceived(HitownIDcard.OPEN_DEVICE_SUCCESS);
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (running) {
                onReceived(HitownIDcard.IDCARD_SETP_FIND);
                // Until a reply carries status 0x9F, the loop waits 500 ms and asks again. A bad
                // checksum or a short reply counts the same as no card, because status returns -1.
                if (status(request(in, out, FIND_CARD)) != 0x9F) {
                    Thread.sleep(500);
                    continue;
                }
                onReceived(HitownIDcard.IDCARD_SETP_SELECT);
                // A failed select goes straight back to finding, without the 500 ms pause.
                if (status(request(in, out, SELECT_CARD)) != 0x90) {
                    continue;
                }
                onReceived(HitownIDcard.IDCARD_SETP_READ);
                byte[] data = request(in, out, READ_CARD);
                // A full read is 1295 bytes: 14 leading bytes, 256 text bytes, 1024 photo bytes
                // and the checksum byte. Any other size or status restarts from find. running is
                // cleared before delivery, so the loop ends after one card.
                if (status(data) == 0x90 && data.length == 14 + 256 + 1024 + 1) {
                    running = false;
                    onReceivedInfo(getInfo(data));
                }
            }
        } catch (IOException | InterruptedException e) {
            // If doSomethingExit has already cleared running, the exception from the closed socket
            // is dropped without a message. Only a failure during a live session is reported.
            if (running) {
                Log.e(TAG, "蓝牙读卡失败", e);
                running = false;
                onReceived(HitownIDcard.RESULT_ERRO_READ);
            }
        }
    }

    /** 依次尝试已配对的设备，返回第一个接受串口连接的 */
    private BluetoothSocket connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Returns null when there is no adapter or Bluetooth is off. A missing permission also
            // ends in null, through the SecurityException catch.
            if (adapter == null || !adapter.isEnabled()) {
                return null;
            }
            // Bonded devices are tried one after another with a blocking connect, and the first to
            // accept is used. With several paired devices, the choice depends on the set's
            // iteration order.
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                BluetoothSocket s = null;
                try {
                    s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                    return s;
                } catch (IOException e) {
                    Log.i(TAG, "不能连接 " + device.getAddress());
                    // Each failed attempt closes its own socket before the next device is tried.
                    if (s != null) {
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "没有蓝牙权限", e);
        }
        return null;
    }

    /** 发送一条命令，返回读卡器的应答帧（AA AA AA 96 69 起） */
    private static byte[] request(DataInputStream in, OutputStream out, byte[] cmd) throws IOException {
        out.write(cmd);
        out.flush();
        long head = 0;
        // The last five bytes read are kept in the low 40 bits of head. Any bytes before the
        // header, such as leftovers from an earlier reply, are skipped.
        while ((head & 0xFFFFFFFFFFL) != 0xAAAAAA9669L) { // 同步到帧头 AA AA AA 96 69
            head = (head << 8) | in.readUnsignedByte();
        }
        // The two-byte length is read big-endian and counts everything after it, checksum
        // included. The returned frame is therefore 7 + len bytes, with the header and length
        // rebuilt in front.
        int len = in.readUnsignedShort();
        byte[] f = new byte[7 + len];
        f[0] = f[1] = f[2] = (byte) 0xAA;
        f[3] = (byte) 0x96;
        f[4] = 0x69;
        f[5] = (byte) (len >> 8);
        f[6] = (byte) len;
        in.readFully(f, 7, len);
        return f;
    }

    /** 应答的状态字 SW3；帧太短或校验和不对时为 -1 */
    private static int status(byte[] f) {
        // Frames shorter than 11 bytes have no status byte at index 9. The checksum covers byte 5
        // through the second-to-last byte, the same range frame() uses when it builds commands.
        if (f.length < 11 || xor(f, 5, f.length - 1) != f[f.length - 1]) {
            return -1;
        }
        // Masked to 0 to 255 so that it compares directly with 0x90 and 0x9F instead of with a
        // negative byte.
        return f[9] & 0xFF;
    }

    private static byte[] frame(int cmd, int para) {
        byte[] f = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03,
                (byte) cmd, (byte) para, 0};
        f[9] = xor(f, 5, 9);
        return f;
    }

    private static byte xor(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= b[i];
        }
        return x;
    }

    /** 解析文字信息（帧头 14 字节之后的 256 字节）；照片需授权解码，这里不解 */
    private static Info getInfo(byte[] data) {
        String[] v = new String[FIELD_WIDTHS.length];
        // Text starts after the 14 leading bytes. Each field is decoded as UTF-16LE, and trim()
        // removes leading and trailing chars up to U+0020, NULs included.
        int offset = 14;
        for (int i = 0; i < v.length; i++) {
            v[i] = new String(Arrays.copyOfRange(data, offset, offset + FIELD_WIDTHS[i]),
                    Charset.forName("UTF-16LE")).trim();
            offset += FIELD_WIDTHS[i];
        }
        Info info = new Info();
        info.setPeopleName(v[0]);
        // The code "1" maps to 男, and every other value, empty included, maps to 女.
        info.setPeopleSex("1".equals(v[1]) ? "男" : "女");
        info.setPeopleNation(v[2]);
        info.setPeopleBirthday(getDate(v[3]));
        info.setPeopleAddress(v[4]);
        info.setPeopleIDCode(v[5]);
        info.setDepartment(v[6]);
        info.setStartDate(getDate(v[7]));
        info.setEndDate(getDate(v[8]));
        info.setPeopleRecentAddress(v[9]);
        return info;
    }

    private static String getDate(String s) {
        // Eight digits become a Chinese date; for example, "19900101" gives "1990年01月01日".
        // Anything else is returned unchanged.
        return s.matches("\\d{8}")
                ? s.substring(0, 4) + "年" + s.substring(4, 6) + "月" + s.substring(6, 8) + "日" : s;
    }

    @Override
    protected void getScanResult(IDInfo info) {
        // Forwards the converted card to the caller's callback, then exits().
        idScanResult.getScanResult(info);
        exits();
    }

    @Override
    protected void doSomethingExit() {
        // Clearing running first makes the worker treat the IOException caused by the close below
        // as a normal stop.
        running = false;
        // The field is read once and nulled, so a second call finds null instead of closing the
        // same socket again.
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.e(TAG, "关闭蓝牙连接失败", e);
            }
        }
    }

    @Override
    protected void btnOKOnClick() {
        // The old session's socket is closed before the new attempt is queued, so connect never
        // runs while the previous socket is still open.
        switchBtnOK(false);
        setText("正在连接蓝牙读卡器，请稍候...");
        doSomethingExit();
        excutor.execute(new Runnable() {
            @Override
            public void run() {
                doSomethingInit();
            }
        });
    }

    @Override
    protected void btnCancleOnClick() {
        exits();
    }
}
