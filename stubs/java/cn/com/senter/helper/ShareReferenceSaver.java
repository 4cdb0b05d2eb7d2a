/*
 * Stand-in for Senter's ShareReferenceSaver (cn.com.senter.helper, part of the Senter NFC ID-card
 * reader SDK, not served by any registry): the reader settings (server slots, ports, selected
 * slot) kept in the app's preference file "senter_reference". Only the reading member is called.
 */
package cn.com.senter.helper;

import android.content.Context;

public class ShareReferenceSaver {

    private static final String FILE = "senter_reference";

    /**
     * 读取保存的设置，未保存时为空串（不为null）
     */
    public static String getData(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
