/* Stand-in for libjni_finger.so and its /dev/fingerprint sensor (Finger's natives, a device no
 * registry serves): a Robolectric shadow of Finger, on for every run under the host
 * (src/test/resources/robolectric.properties). A run plugs the sensor in and lays a finger (an
 * image) on it. */
package com.taldetia.Finger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Finger.class)
public class ShadowFinger {
    public static final String DEVICE = "/dev/fingerprint";
    private static boolean plugged;
    private static int[] finger;
    private static int openFd = -1;
    private static int nextFd = 3;

    /** Plugs the sensor in (or out). */
    public static void plug(boolean in) {
        plugged = in;
        if (!in) {
            openFd = -1;
        }
    }

    /** Lays a finger on the sensor: one int per pixel, 152 x 200; null lifts it. */
    public static void touch(int[] image) {
        finger = image;
    }

    @Implementation
    public static int open(String path) {
        if (!plugged || !DEVICE.equals(path)) {
            return -1;
        }
        openFd = nextFd++;
        return openFd;
    }

    @Implementation
    public static int close(int fd) {
        if (fd != openFd) {
            return -1;
        }
        openFd = -1;
        return 0;
    }

    @Implementation
    public static int getImageSize(int fd) {
        return fd == openFd ? 152 * 200 : -1;
    }

    /** Copies the finger's image; 0 when no finger lies on the sensor. */
    @Implementation
    public static int getImage(int fd, int[] fp, int size) {
        if (fd != openFd || finger == null) {
            return 0;
        }
        int n = Math.min(size, Math.min(fp.length, finger.length));
        System.arraycopy(finger, 0, fp, 0, n);
        return n;
    }
}
