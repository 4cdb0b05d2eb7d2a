/* Stand-in for the Hitown accessory SDK (com.hitown.hitownsdk, a device SDK no registry serves):
 * the ID-card module of the Hitown back clip, reached through the clip's UART. A run attaches the
 * clip to a device path (attach) and lays a card on its reader (putCard); the module then answers
 * the commands the driver writes as the clip does: it switches the ID-card module on and off and
 * answers the SAM find / select / read frames (wrapped as 17 17 LEN 6A ... 0D) from that card. */
package com.hitown.hitownsdk;

import java.util.Arrays;

public class PartsManager {

    /** Time the module takes to read a card's text and photo over the air. */
    private static final long READ_CARD_MILLIS = 500;

    /** Device path the clip answers on; null while no clip is attached. */
    private static String attachedDevice;
    /** Text fields of the card lying on the reader; null while there is none. */
    private static String[] card;

    private String device;
    private boolean moduleOn;
    private SamModule samModule = new SamModule();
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
                samModule = new SamModule();
                byte[] ok = cmd.clone();
                ok[4] = (byte) 0x9B;
                return ok;
            }
            return null;
        }
        if (kind == 0x6A && moduleOn) {
            byte[] sam = Arrays.copyOfRange(cmd, 5, cmd.length - 1);
            byte[] samReply = samModule.answer(sam, card);
            if (samReply == null) {
                return null;
            }
            if ((sam[7] & 0xFF) == 0x30 && (samReply[9] & 0xFF) == 0x90) {
                replyAt += READ_CARD_MILLIS; // a card read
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
}
