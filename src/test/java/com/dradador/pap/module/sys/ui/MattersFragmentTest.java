/*
 * Hosts MattersFragment in a bare FragmentActivity and checks its two tabs against the stub
 * backend. The guide list loads pages of ten, and each popup filter replaces the rows with the
 * matching matters. The consultation tab searches questions and expands their answers. The host
 * field is set by tabs and read by list, so every test calls tabs first.
 */
package com.dradador.pap.module.sys.ui;

import static com.dradador.pap.module.matters.MattersKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.module.matters.bean.MatterItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The matters tabs: the guide list with its bureau, department, catalog, subject and
 * keyword filters, and the consultation list with paging and answers; against
 * stubs/backend/routes_matters.py.
 */
@RunWith(RobolectricTestRunner.class)
public class MattersFragmentTest {

    /**
     * Null until tabs runs; list reads the data list from it.
     */
    private FragmentActivity host;

    @After
    public void close() {
        closeAll();
    }

    private View tabs() {
        host = start(FragmentActivity.class, null);
        // commitNow attaches the fragment synchronously, so its views can be looked up right after
        // this call.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MattersFragment()).commitNow();
        return root(host);
    }

    private ListView list() {
        return host.findViewById(R.id.data_list);
    }

    private void waitNames(String names) throws Exception {
        Looping.waitUntil(names, () -> {
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < rows(list()); i++) {
                shown.append(((MatterItem) data(list()).getItem(i)).getProjectCaseName()).append(' ');
            }
            // Names are joined with single spaces and trimmed, so the expected string lists the
            // rows in adapter order, for example two rows give "A B". The list must also be
            // visible for the wait to pass.
            return list().getVisibility() == View.VISIBLE && names.equals(shown.toString().trim());
        });
    }

    @Test
    public void guideListPagesAndFiltersByCatalogBureauDepartmentKeywordAndSubject() throws Exception {
        View root = tabs();
        waitRows("first page", list(), 10);
        loadMore(list());
        waitRows("second page", list(), 20);
        // After the second page, the footer shows the all-loaded text instead of offering more.
        assertEquals("已全部加载", footer(list()));

        root.findViewById(R.id.rl_catalogs).performClick();
        // The fourth catalog entry is picked, and its label then appears in the catalog field.
        pick(R.id.secondListView, 3);
        waitNames("货车临时通行证 机动车登记");
        assertEquals("交通管理", text(root, R.id.txt_catalog));

        // 姑苏分局 opens its departments; its 出入境科 has nothing of that catalog.
        root.findViewById(R.id.rl_bureaus).performClick();
        pick(R.id.firstBureausListview, 2);
        // Picking a bureau fills the department list in the same popup; three rows must be there
        // before the third one can be picked.
        Looping.waitUntil("departments", () -> rows(popup().findViewById(R.id.secondBureausListView)) == 3);
        pick(R.id.secondBureausListView, 2);
        // Because no matter matches the bureau, department and catalog together, the error tip is
        // shown in place of the list.
        Looping.waitUntil("no data", () -> root.findViewById(R.id.error_tips).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(root, R.id.error_tips));
        assertEquals("姑苏分局出入境科", text(root, R.id.txt_bureaus));

        root.findViewById(R.id.rl_catalogs).performClick();
        pick(R.id.secondListView, 0);
        waitNames("出入境证件加注 外国人住宿登记");

        root.findViewById(R.id.txt_shuai_xuan).performClick();
        View search = popup();
        type(search, R.id.et_search, "加%注");
        // The percent sign is dropped on input, so the field holds only the two remaining
        // characters.
        assertEquals("加注", text(search, R.id.et_search));
        search.findViewById(R.id.bu_search).performClick();
        waitNames("出入境证件加注");

        root.findViewById(R.id.rl_type).performClick();
        pick(R.id.thirdListView, 2);
        // The third type entry is picked, and the type label follows it.
        waitNames("外国人住宿登记");
        assertEquals("企业", text(root, R.id.txt_type));
    }

    @Test
    public void consultationsAreSearchedAndShowTheirAnswers() throws Exception {
        // A word unique to this run, made from nanoTime in base 36, keeps questions from earlier
        // runs out of the search.
        String word = "问" + Long.toString(System.nanoTime(), 36);
        // Eleven matching questions give one full page of ten plus a second page of one.
        for (int i = 0; i < 11; i++) {
            ask("someone", word + " 第" + i + "个问题");
        }
        View root = tabs();
        root.findViewById(R.id.txt_title_2).performClick();
        Looping.waitUntil("consult tab", () -> root.findViewById(R.id.et_search) != null && rows(list()) >= 3);

        EditText box = root.findViewById(R.id.et_search);
        box.setText(word);
        // the unfiltered first page has ten rows too, the newest questions first
        Looping.answered("first page", () -> {
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            return null;
        });
        assertEquals(10, rows(list()));
        // After a successful search, the reload view stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.view_reload).getVisibility());
        assertEquals("查看更多", footer(list()));
        loadMore(list());
        waitRows("second page", list(), 11);
        assertEquals("已全部加载", footer(list()));

        // An answered question shows its answer; one without shows so.
        box.setText("身份证丢失");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitRows("answered question", list(), 1);
        View row = data(list()).getView(0, null, list());
        // Tapping the question part of a row expands its answer view. A question without an answer
        // shows the no-response text instead.
        row.findViewById(R.id.view_question).performClick();
        Looping.waitUntil("answer", () -> row.findViewById(R.id.view_answer).getVisibility() == View.VISIBLE);
        assertTrue(text(row, R.id.txt_answer_content).startsWith("补领身份证"));

        box.setText("货车临时通行证需要");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Looping.waitUntil("open question", () -> rows(list()) == 1 && text(data(list()).getView(0, null, list()),
                R.id.txt_question_content).startsWith("货车"));
        View open = data(list()).getView(0, null, list());
        open.findViewById(R.id.view_question).performClick();
        Looping.waitUntil("no answer", () -> open.findViewById(R.id.txt_no_response).getVisibility() == View.VISIBLE);
    }
}
