package com.dradador.pap.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The Application's start on a phone with its storage mounted: the start folders and the device's
 * MAC address.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void startWithStorageMountedMakesTheStartFolders() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a new process: no context handed to LocalFileManager yet, no MAC address read
        ReflectionHelpers.setStaticField(LocalFileManager.class, "mContext", null);
        Config.setDeviceMac(null);

        Application app = RuntimeEnvironment.getApplication();

        File root = app.getExternalFilesDir(null);
        for (String dir : new String[]{"temp", "log/crash", "data/backup", "data/upgrade", "cache/image", "cache/data"}) {
            assertTrue(dir, new File(root, dir).isDirectory());
        }
        assertNotNull(Config.getDeviceMac());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
