/* Stand-in for the ivsign WLT photo decoder (com.ivsign.android.IDCReader, a native device library
 * no registry serves). The decoder turns the card's compressed, licensed photo block into
 * workPath/zp.bmp; its codec and its licence check are the vendor's, so this stand-in decodes no
 * photo and accepts no licence: wltGetBMP always fails and writes no file. wltInit checks that the
 * decoder's data files are in the work folder. */
package com.ivsign.android.IDCReader;

import java.io.File;

public class IDCReaderSDK {

    private static String workPath;

    /** 0 when base.dat and license.lic are in workPath, -1 when not. */
    public static int wltInit(String path) {
        File dir = new File(path);
        if (!new File(dir, "base.dat").isFile() || !new File(dir, "license.lic").isFile()) {
            workPath = null;
            return -1;
        }
        workPath = path;
        return 0;
    }

    /** -1: no photo decoded (-2 before a successful wltInit); no zp.bmp is written. */
    public static int wltGetBMP(byte[] wlt, byte[] license) {
        return workPath == null ? -2 : -1;
    }
}
