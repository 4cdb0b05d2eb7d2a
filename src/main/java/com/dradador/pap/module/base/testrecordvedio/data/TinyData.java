package com.dradador.pap.module.base.testrecordvedio.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings of the lip-reading recorder, kept in SharedPreferences. Init must run (in
 * BaseApplication) before any getter.
 */
public class TinyData {
    private static final String PREF_NAME = "tiny_data";
    private static final String KEY_AUTO_UPLOAD = "auto_upload";

    private static SharedPreferences sPrefs;

    public static void Init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether a finished recording is sent for recognition at once. On unless stored otherwise.
     */
    public static boolean getAutoUpload() {
        return sPrefs.getBoolean(KEY_AUTO_UPLOAD, true);
    }
}
