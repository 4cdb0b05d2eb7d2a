/*
 * Exercises the feedback screen's submit button. A filled form is expected to be stored by the
 * backend replacement and to close the screen. Blank fields are expected to be refused with a
 * toast and nothing sent. Stored submissions are read back through Looping.records("advice").
 */
package com.dradador.pap.module.base.ui;

import static com.dradador.pap.Looping.records;
import static com.dradador.pap.Looping.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.data.preference.SharePrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback (FeedbackUI): the title bar's button sends the form to econsole/api/advice/add.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackUITest {

    /**
     * Sets both fields and presses the title bar button, so every call makes exactly one submit
     * attempt.
     */
    private static void fill(FeedbackUI screen, String content, String contact) {
        ((EditText) screen.findViewById(R.id.et_feedback)).setText(content);
        ((EditText) screen.findViewById(R.id.et_contact)).setText(contact);
        screen.findViewById(R.id.titlebar_oper).performClick();
    }

    @Test
    public void submittedFeedbackIsStoredAndTheScreenCloses() throws Exception {
        // Login state, login id and version are set first, because the stored record is expected
        // to carry loginId and a mobileType built from the version.
        SharePrefManager.setIsLogin(true);
        SharePrefManager.setLoginId("zhangsan");
        Config.setLocalVersionName("1.0");
        // System.nanoTime() makes the content unique, so the last advice record can be matched to
        // this run.
        String content = "希望增加夜间模式 " + System.nanoTime();
        FeedbackUI screen = Robolectric.buildActivity(FeedbackUI.class).setup().get();
        // The content is padded with spaces, and the record must hold it trimmed.
        fill(screen, "  " + content + " ", "13800000001");

        waitUntil("screen closed", screen::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功"));
        JSONArray advice = records("advice");
        JSONObject last = advice.getJSONObject(advice.size() - 1);
        assertEquals(content, last.getString("content"));
        assertEquals("13800000001", last.getString("contact"));
        assertEquals("zhangsan", last.getString("loginId"));
        // mobileType is "ANDROID." + version name + Build.MODEL, e.g. "ANDROID.1.0" followed
        // directly by the model.
        assertEquals("ANDROID.1.0" + Build.MODEL, last.getString("mobileType"));
    }

    @Test
    public void blankFieldsAreRefusedBeforeSending() throws Exception {
        // Counting the records first lets the test show that no refused form reached the backend.
        int before = records("advice").size();
        FeedbackUI screen = Robolectric.buildActivity(FeedbackUI.class).setup().get();
        fill(screen, "   ", "13800000001");
        assertEquals("请输入反馈问题", ShadowToast.getTextOfLatestToast());
        // Content is checked before contact: only once the content is filled does a
        // whitespace-only contact get its own refusal.
        fill(screen, "内容", " ");
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(before, records("advice").size());
    }
}
