/* Stand-in for a Bluetooth ID-card reader (a device: an SPP serial port in front of a SAM module),
 * the reader BluetoothIdScan connects to: a Robolectric shadow of BluetoothSocket, on for every
 * run under the host (src/test/resources/robolectric.properties). Every paired device's socket
 * (ShadowBluetoothReaderDevice) is this reader's, so the scanner connects to it. Once connected its
 * SAM module (the Hitown stand-in's SamModule) answers the find / select / read frames written to
 * the socket from the card a run lays on it (putCard); the phone's side (Bluetooth on, the reader
 * paired, the permission granted) is Robolectric's own. */
package com.bratevan.idscan;

import android.bluetooth.BluetoothSocket;

import com.hitown.hitownsdk.SamModule;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

@Implements(BluetoothSocket.class)
public class ShadowBluetoothIdReader extends ShadowBluetoothSocket {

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
            SamModule sam = new SamModule();
            try {
                while (true) {
                    byte[] f = new byte[10]; // AA AA AA 96 69 00 03 CMD PARA CHK
                    in.readFully(f);
                    byte[] reply = sam.answer(f, card());
                    if (reply != null) {
                        out.write(reply);
                        out.flush();
                    }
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
}
