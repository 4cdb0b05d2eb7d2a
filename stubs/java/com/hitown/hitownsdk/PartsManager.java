/* Stand-in for the Hitown accessory SDK (com.hitown.hitownsdk, a device SDK no registry serves):
 * the ID-card module of the Hitown back clip, reached through the clip's UART. A run attaches the
 * clip to a device path (attach) and lays a card on its reader (putCard); the module then answers
 * the commands the driver writes as the clip does: it switches the ID-card module on and off and
 * answers the SAM find / select / read frames (wrapped as 17 17 LEN 6A ... 0D) from that card. */
package com.hitown.hitownsdk;

import java.nio.charset.Charset;
import java.util.Arrays;

public class PartsManager {

    /** Time the module takes to read a card's text and photo over the air. */
    private static final long READ_CARD_MILLIS = 500;
    /** Widths in bytes of the fields of a card's 256-byte text block (UCS-2 little-endian). */
    private static final int[] FIELD_WIDTHS = {30, 2, 4, 16, 70, 36, 30, 16, 16, 36};

    /** Device path the clip answers on; null while no clip is attached. */
    private static String attachedDevice;
    /** Text fields of the card lying on the reader; null while there is none. */
    private static String[] card;

    private String device;
    private boolean moduleOn;
    private boolean found;
    private boolean selected;
    private byte[] reply;
    private long replyAt;

    /** Attaches the clip so that it answers on {@code device}; null takes it away. */
    public static synchronized void attach(String device) {
        attachedDevice = device;
    }

    /**
     * Lays a card on the reader, given as the fields of its text block separated by '|':
     * name|sex code|nation code|birth yyyyMMdd|address|ID number|issuing office|valid from|
     * valid to[|newer address]. Null takes the card away.
     */
    public static synchronized void putCard(String fields) {
        card = fields == null ? null : fields.split("\\|", -1);
    }

    public boolean init(String dev) {
        synchronized (PartsManager.class) {
            if (dev == null || !dev.equals(attachedDevice)) {
                return false;
            }
            device = dev;
            return true;
        }
    }

    public void write(byte[] cmd) {
        synchronized (PartsManager.class) {
            if (device == null || !device.equals(attachedDevice)) {
                throw new IllegalStateException("UART not open: " + device);
            }
            replyAt = System.currentTimeMillis();
            reply = answer(cmd);
        }
    }

    public int read_mini(byte[] buffer) {
        return take(buffer);
    }

    public int read(byte[] buffer) {
        return take(buffer);
    }

    public void release() {
        synchronized (PartsManager.class) {
            device = null;
            reply = null;
        }
    }

    /** Hands out the pending answer, waiting until the module has it ready. */
    private int take(byte[] buffer) {
        long wait;
        synchronized (PartsManager.class) {
            wait = replyAt - System.currentTimeMillis();
        }
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (PartsManager.class) {
            if (device == null || !device.equals(attachedDevice)) {
                throw new IllegalStateException("UART not open: " + device);
            }
            if (reply == null || replyAt > System.currentTimeMillis()) {
                return 0;
            }
            int n = Math.min(reply.length, buffer.length);
            System.arraycopy(reply, 0, buffer, 0, n);
            reply = null;
            return n;
        }
    }

    /** The clip's answer to one command, or null when it answers nothing. */
    private byte[] answer(byte[] cmd) {
        if (cmd.length < 5 || cmd[0] != 0x17 || cmd[1] != 0x17) {
            return null;
        }
        int kind = cmd[4] & 0xFF;
        if (kind == 0x9A && cmd.length >= 9 && cmd[5] == 0x02 && cmd[6] == 0x05) {
            // ID-card module power: 01 on, 00 off; the answer repeats the command as 9B.
            boolean on = cmd[7] == 0x01;
            if (on || cmd[7] == 0x00) {
                moduleOn = on;
                found = false;
                selected = false;
                byte[] ok = cmd.clone();
                ok[4] = (byte) 0x9B;
                return ok;
            }
            return null;
        }
        if (kind == 0x6A && moduleOn) {
            byte[] sam = Arrays.copyOfRange(cmd, 5, cmd.length - 1);
            byte[] samReply = answerSam(sam);
            if (samReply == null) {
                return null;
            }
            int len = samReply.length + 2;
            byte[] out = new byte[4 + len];
            out[0] = 0x17;
            out[1] = 0x17;
            out[2] = (byte) (len >> 8);
            out[3] = (byte) len;
            out[4] = 0x6A;
            System.arraycopy(samReply, 0, out, 5, samReply.length);
            out[out.length - 1] = 0x0D;
            return out;
        }
        return null;
    }

    /** SAM module: AA AA AA 96 69 LEN(2) CMD PARA [data] CHK, answered with status 00 00 SW3. */
    private byte[] answerSam(byte[] f) {
        if (f.length < 10 || (f[0] & 0xFF) != 0xAA || (f[3] & 0xFF) != 0x96 || (f[4] & 0xFF) != 0x69) {
            return null;
        }
        int len = ((f[5] & 0xFF) << 8) | (f[6] & 0xFF);
        if (f.length != 7 + len || xor(f, 5, f.length - 1) != f[f.length - 1]) {
            return frame(0x10, new byte[0]); // checksum error
        }
        int cmd = f[7] & 0xFF;
        int para = f[8] & 0xFF;
        if (cmd == 0x20 && para == 0x01) {
            found = card != null;
            selected = false;
            return found ? frame(0x9F, new byte[4]) : frame(0x80, new byte[0]);
        }
        if (cmd == 0x20 && para == 0x02) {
            selected = found && card != null;
            return selected ? frame(0x90, new byte[8]) : frame(0x81, new byte[0]);
        }
        if (cmd == 0x30 && para == 0x01) {
            if (!selected || card == null) {
                return frame(0x41, new byte[0]);
            }
            found = false;
            selected = false;
            replyAt += READ_CARD_MILLIS;
            byte[] text = textBlock(card);
            byte[] data = new byte[4 + text.length + 1024];
            data[0] = (byte) (text.length >> 8);
            data[1] = (byte) text.length;
            data[2] = (byte) (1024 >> 8);
            data[3] = 0;
            System.arraycopy(text, 0, data, 4, text.length);
            return frame(0x90, data);
        }
        return frame(0x21, new byte[0]); // unknown command
    }

    private static byte[] frame(int sw3, byte[] data) {
        int len = 3 + data.length + 1;
        byte[] out = new byte[7 + len];
        out[0] = (byte) 0xAA;
        out[1] = (byte) 0xAA;
        out[2] = (byte) 0xAA;
        out[3] = (byte) 0x96;
        out[4] = 0x69;
        out[5] = (byte) (len >> 8);
        out[6] = (byte) len;
        out[9] = (byte) sw3;
        System.arraycopy(data, 0, out, 10, data.length);
        out[out.length - 1] = xor(out, 5, out.length - 1);
        return out;
    }

    private static byte xor(byte[] b, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= b[i];
        }
        return x;
    }

    private static byte[] textBlock(String[] fields) {
        byte[] block = new byte[256];
        int offset = 0;
        for (int i = 0; i < FIELD_WIDTHS.length; i++) {
            int width = FIELD_WIDTHS[i];
            byte[] value = (i < fields.length ? fields[i] : "").getBytes(Charset.forName("UTF-16LE"));
            for (int j = 0; j < width; j += 2) {
                // padded with UCS-2 spaces, as on the card
                block[offset + j] = j < value.length ? value[j] : 0x20;
                block[offset + j + 1] = j < value.length ? value[j + 1] : 0x00;
            }
            offset += width;
        }
        return block;
    }
}
