/*
 * Checks two rows of the system settings screen. The first is the cache-size label and its
 * clearing through a confirm dialog. The second is the slide button that stores the no-image mode
 * in preferences. The cache test writes its own file into the app cache directory, so the size it
 * expects is known.
 */
package com.dradador.pap.module.base.ui;

import static com.dradador.pap.Looping.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.widget.SlideButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * System settings: the cache size and its clearing, the no-image mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SysSettingUITest {

    @Test
    public void clearingTheCacheEmptiesItAndShowsZero() throws Exception {
        // 4096 bytes, expected to show as 4.0K in the size label.
        File cached = new File(BaseApplication.getInstance().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SysSettingUI settings = Robolectric.buildActivity(SysSettingUI.class).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.txt_cache_size);
        waitUntil("cache size", () -> size.getText().length() > 0);
        assertEquals("缓存大小：4.0K", size.getText().toString());

        // Clearing asks for confirmation first; the dialog's btn_logout button is the confirm.
        settings.findViewById(R.id.ly_clean_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你确定要清除缓存吗？", ((TextView) dialog.findViewById(R.id.exit_comfirm)).getText().toString());
        dialog.findViewById(R.id.btn_logout).performClick();

        // Waits for the label to read 0.0K, then checks that the file is gone and the dialog has
        // closed.
        waitUntil("cache cleared", () -> size.getText().toString().equals("缓存大小：0.0K"));
        assertFalse(cached.exists());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSlideButtonTurnsTheNoImageModeOnAndOff() {
        // The switch shows the inverse of the stored flag: with images on, the no-image button
        // starts unchecked, and each click flips the stored value.
        SharePrefManager.setOpenWebImage(true);
        SysSettingUI settings = Robolectric.buildActivity(SysSettingUI.class).setup().get();
        SlideButton noImage = (SlideButton) settings.findViewById(R.id.splitbutton_net_mode);
        assertFalse(noImage.isChecked());

        noImage.performClick();
        assertFalse(SharePrefManager.getEnableOpenWebImage());
        noImage.performClick();
        assertTrue(SharePrefManager.getEnableOpenWebImage());
    }
}
