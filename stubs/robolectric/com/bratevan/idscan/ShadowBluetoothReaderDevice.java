/* Part of the Bluetooth ID-card reader stand-in (ShadowBluetoothIdReader): the paired device. As a
 * phone does, it gives a new socket at each call, where Robolectric hands out one socket for good,
 * which the first scan's exit closes. On for every run under the host
 * (src/test/resources/robolectric.properties). */
package com.bratevan.idscan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowBluetoothReaderDevice extends ShadowBluetoothDevice {

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        super.createRfcommSocketToServiceRecord(uuid); // Robolectric's permission check
        return Shadow.newInstanceOf(BluetoothSocket.class);
    }
}
