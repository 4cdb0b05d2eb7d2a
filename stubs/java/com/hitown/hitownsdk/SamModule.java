/* Part of the Hitown accessory SDK stand-in (see PartsManager): the SAM ID-card module inside the
 * clip, which finds, selects and reads the card lying on the reader and answers with its text block.
 * The Bluetooth ID reader's stand-in (stubs/robolectric) holds the same module. */
package com.hitown.hitownsdk;

import java.nio.charset.Charset;

public class SamModule {

    /** Widths in bytes of the fields of a card's 256-byte text block (UCS-2 little-endian). */
    private static final int[] FIELD_WIDTHS = {30, 2, 4, 16, 70, 36, 30, 16, 16, 36};

    private boolean found;
    private boolean selected;

    /**
     * The answer to one frame AA AA AA 96 69 LEN(2) CMD PARA [data] CHK (status 00 00 SW3), from
     * the card lying on the reader (null: none); null when the frame is no SAM frame.
     */
    public byte[] answer(byte[] f, String[] card) {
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
