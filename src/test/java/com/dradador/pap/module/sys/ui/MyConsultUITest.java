/*
 * Follows a fresh logged-in user through an empty consultation list, asking a question in
 * AskQuestionUI, and then paging and searching the list once more questions exist. The stub's
 * "consult/question" record confirms the sender uid and the trimmed text. Its "log/use" record
 * confirms appId 43.
 */
package com.dradador.pap.module.sys.ui;

import static com.dradador.pap.module.matters.MattersKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.module.matters.ui.AskQuestionUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My consultations and asking a question, against stubs/backend/routes_matters.py.
 */
@RunWith(RobolectricTestRunner.class)
public class MyConsultUITest {

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void questionIsAskedAndListedAmongMyConsultationsWhichPage() throws Exception {
        String guid = freshUser();
        Looping.logIn("1");
        MyConsultUI mine = start(MyConsultUI.class, null);
        Looping.waitUntil("nothing asked yet", () -> mine.findViewById(R.id.error_tips).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(root(mine), R.id.error_tips));

        mine.findViewById(R.id.bu_ask).performClick();
        AskQuestionUI ask = follow(AskQuestionUI.class);
        // Submitting with an empty box only raises the prompt toast.
        oper(ask);
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        type(root(ask), R.id.et_feedback, "  临时居住证怎么办理？ ");
        // The counter counts the untrimmed input: 13 characters including three spaces leave 987
        // of 1000.
        assertEquals("还可输入987字（共1000字）", text(root(ask), R.id.max_text_size));
        oper(ask);
        Looping.waitUntil("asked", ask::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONArray asked = Looping.records("consult/question");
        JSONObject last = asked.getJSONObject(asked.size() - 1);
        assertEquals(guid, last.getString("uid"));
        // The text sent to the stub is trimmed of its leading and trailing spaces.
        assertEquals("临时居住证怎么办理？", last.getString("context"));
        Looping.waitUntil("use logged", () -> {
            JSONArray uses = Looping.records("log/use");
            return !uses.isEmpty() && uses.getJSONObject(uses.size() - 1).getIntValue("appId") == 43;
        });

        // With 11 more questions, my list pages 10 + 2 and then ends.
        for (int i = 0; i < 11; i++) {
            ask(guid, "问题" + i);
        }
        // onCreate and onResume both load page 1: let the second answer land before "more".
        MyConsultUI again = Looping.answered("both first pages", () -> start(MyConsultUI.class, null));
        ListView list = again.findViewById(R.id.data_list);
        // The first page shows ten of the twelve questions, the first one plus eleven more.
        assertEquals(10, rows(list));
        loadMore(list);
        waitRows("second page", list, 12);
        assertEquals("已全部加载", footer(list));

        EditText box = again.findViewById(R.id.et_search);
        box.setText("居住证");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only the first question contains the search word, so one row remains.
        waitRows("search", list, 1);
        assertFalse(again.isFinishing());
    }
}
