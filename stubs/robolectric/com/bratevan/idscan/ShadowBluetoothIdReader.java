/* Stand-in for a Bluetooth ID-card reader (a device: an SPP serial port in front of a SAM module),
 * the reader BluetoothIdScan connects to: a Robolectric shadow of BluetoothSocket, on for every
 * run under the host (src/test/resources/robolectric.properties). Robolectric hands every paired
 * device the same socket, so the device the scanner connects to is this reader. Once connected it
 * answers the SAM find / select / read frames written to the socket from the card a run lays on it
 * (putCard); the phone's side (Bluetooth on, the reader paired, the permission granted) is
 * Robolectric's own. */
package com.bratevan.idscan;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

@Implements(BluetoothSocket.class)
public class ShadowBluetoothIdReader extends ShadowBluetoothSocket {

    /** Widths in bytes of the fields of a card's 256-byte text block (UCS-2 little-endian). */
    private static final int[] FIELD_WIDTHS = {30, 2, 4, 16, 70, 36, 30, 16, 16, 36};

    /** Text fields of the card lying on the reader; null while there is none. */
    private static String[] card;

    private Thread reader;

    /**
     * Lays a card on the reader, given as the fields of its text block separated by '|':
     * name|sex code|nation code|birth yyyyMMdd|address|ID number|issuing office|valid from|
     * valid to[|newer address]. Null takes the card away.
     */
    public static synchronized void putCard(String fields) {
        card = fields == null ? null : fields.split("\\|", -1);
    }

    @Implementation
    @Override
    protected void connect() throws IOException {
        super.connect();
        DataInputStream in = new DataInputStream(getOutputStreamSink());
        OutputStream out = getInputStreamFeeder();
        reader = new Thread(() -> {
            boolean found = false;
            boolean selected = false;
            try {
                while (true) {
                    byte[] f = new byte[10]; // AA AA AA 96 69 00 03 CMD PARA CHK
                    in.readFully(f);
                    String[] lying = card();
                    int cmd = ((f[7] & 0xFF) << 8) | (f[8] & 0xFF);
                    byte[] reply;
                    if (xor(f, 5, 9) != f[9]) {
                        reply = frame(0x10, new byte[0]); // checksum error
                    } else if (cmd == 0x2001) {
                        found = lying != null;
                        selected = false;
                        reply = found ? frame(0x9F, new byte[4]) : frame(0x80, new byte[0]);
                    } else if (cmd == 0x2002) {
                        selected = found && lying != null;
                        reply = selected ? frame(0x90, new byte[8]) : frame(0x81, new byte[0]);
                    } else if (cmd == 0x3001 && selected && lying != null) {
                        found = false;
                        selected = false;
                        byte[] data = new byte[4 + 256 + 1024]; // text and photo lengths, text, no photo
                        data[0] = 0x01;
                        data[2] = 0x04;
                        textBlock(lying, data, 4);
                        reply = frame(0x90, data);
                    } else {
                        reply = frame(cmd == 0x3001 ? 0x41 : 0x21, new byte[0]);
                    }
                    out.write(reply);
                    out.flush();
                }
            } catch (IOException e) {
                // the scanner closed the connection
            }
        });
        reader.start();
    }

    @Implementation
    @Override
    protected void close() throws IOException {
        super.close();
        if (reader != null) {
            reader.interrupt();
        }
    }

    private static synchronized String[] card() {
        return card;
    }

    /** AA AA AA 96 69 LEN(2) 00 00 SW3 [data] CHK */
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

    private static void textBlock(String[] fields, byte[] block, int offset) {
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
    }
}
