/*
 * Stand-in for the bratevan OCR module (com.bratevan.ocr, an outside ID-card OCR app that no
 * registry serves). startOCRScan asks the OCR app, by its scan action, to read a card; the app
 * answers the caller's onActivityResult with request code 1032 and result code 1033, the ID
 * number in the extra "sfzh" and the name in "xm". checkResultFromIntent reads those extras.
 */
package com.bratevan.ocr;

import android.app.Activity;
import android.content.Intent;

public class OCRModuleUtil {

    /** 启动识别的动作，由OCR程序响应 */
    public static final String ACTION_SCAN = "com.bratevan.ocr.action.SCAN";
    public static final int REQUEST_CODE = 1032;
    public static final int RESULT_CODE = 1033;

    private static OCRModuleUtil instance;

    public static synchronized OCRModuleUtil getInstance() {
        if (instance == null) {
            instance = new OCRModuleUtil();
        }
        return instance;
    }

    /**
     * 打开OCR识别，type为证件类型（2：第二代身份证）
     */
    public void startOCRScan(Activity activity, int type) {
        Intent intent = new Intent(ACTION_SCAN);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 从OCR程序返回的Intent中取出识别结果
     */
    public OCRResult checkResultFromIntent(Intent data) {
        return new OCRResult(data.getStringExtra("sfzh"), data.getStringExtra("xm"));
    }

    /** 识别结果：身份证号与姓名 */
    public static class OCRResult {
        private final String sfzh;
        private final String xm;

        public OCRResult(String sfzh, String xm) {
            this.sfzh = sfzh;
            this.xm = xm;
        }

        public String getSfzh() {
            return sfzh;
        }

        public String getXm() {
            return xm;
        }
    }
}
