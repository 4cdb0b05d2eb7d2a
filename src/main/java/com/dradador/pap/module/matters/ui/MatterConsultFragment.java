/*
 * Shows a paged, searchable list of consultation matters fetched from the server, with
 * pull-to-refresh and load-more. Every path (first load, search, clear, refresh, reload,
 * load-more) sets keyword and mPageIndex and then calls loadData. The callbacks of loadData switch
 * between the list, loading, reload and no-data views, and fill arrayLists, the same list the
 * adapter was built with. Page 1 results replace the rows and later pages append to them. The
 * fragment also posts an access-log record from setupView and reports page start and end to
 * StatService on resume and pause.
 */
package com.dradador.pap.module.matters.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.dradador.pap.R;
import com.dradador.pap.application.AppInfoId;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.permission.PermissionModule;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.matters.adapter.ConsultAdapter;
import com.dradador.pap.module.matters.bean.ConsultMatter;
import com.dradador.pap.widget.listview.PullRefreshListView;

import java.util.ArrayList;

/**
 * @Description: 办事咨询列表
 */
public class MatterConsultFragment extends Fragment implements View.OnClickListener {

    /***
     * 第一页
     */
    private static final int PAGE_FIRST = 1;
    /**
     * Tip提示
     */
    private TextView no_data_text;
    /**
     * 当前页
     */
    private int mPageIndex;
    /**
     * 总页数
     */
    private int totalPages = 0;
    /**
     * 重新加载
     */
    private View mReloadView;

    /**
     * Shown instead of the list while a load has nothing on screen yet; onFinish always hides it
     * again.
     */
    private View mLoadingView;

    private PullRefreshListView mListView;

    /**
     * Inflated view kept across onCreateView calls, so the list and its loaded rows survive the
     * fragment's view being rebuilt.
     */
    private View root;

    private ConsultAdapter adapter;

    /**
     * Rows shared with the adapter; onMore compares its size with mPageIndex * 10 to decide
     * whether to move to the next page.
     */
    private ArrayList<ConsultMatter> arrayLists;

    private String keyword = "";//搜索的关键字

    private String start_time = "";//开始时间

    private String end_time = "";//结束时间

    private ImageView img_clean;//清空搜索栏

    private ImageView img_search;

    private EditText et_search;

    /**
     * True only from a pull-to-refresh until its request finishes, so onStart keeps the old rows
     * visible instead of showing the loading view.
     */
    private Boolean onRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and wired only when root is still null; later calls reuse the same
        // root and skip the initial load.
        if (root == null) {
            root = inflater.inflate(R.layout.matter_consult_layout, container, false);
            setupView();
        }

        // A reused root may still be attached to the previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup mViewGp = (ViewGroup) root.getParent();
        if (mViewGp != null) {
            mViewGp.removeView(root);
        }

        return root;
    }

    private void setupView() {
        no_data_text = (TextView) root.findViewById(R.id.error_tips);

        mReloadView = root.findViewById(R.id.view_reload);
        mReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload retries the current page using whatever is typed in the box, even if that
                // text was never submitted as a search.
                if (NetUtil.isAvailable()) {
                    keyword = et_search.getText().toString().trim();
                    loadData(keyword, start_time, end_time, mPageIndex);
                } else {
                    UiUtil.toast(getActivity(), getString(R.string.network_invailable));
                }
            }
        });

        mLoadingView = root.findViewById(R.id.view_loading);

        mListView = (PullRefreshListView) root.findViewById(R.id.data_list);
        mListView.setEmptyView(getActivity().getLayoutInflater().inflate(R.layout.empty_view, null));
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setPullLoadEnable(true);//加载更多
        mListView.setPullRefreshEnable(true);//下拉刷新
        mListView.setPullListener(new PullRefreshListView.PullListener() {

            @Override
            public void onRefresh() {
                // Refresh drops the keyword and loads page 1 unfiltered, but leaves the search box
                // text as it is.
                mPageIndex = PAGE_FIRST;
                onRefresh = true;
                keyword = "";
                loadData(keyword, start_time, end_time, mPageIndex);
            }

            @Override
            public void onMore() {
                // The page number is advanced before loading only once the current page holds its
                // 10 rows, so a page that failed is requested again. The current keyword is kept.
                // loadData reads mPageIndex directly.
                if (arrayLists.size() >= mPageIndex * 10) {
                    mPageIndex++;
                }
                loadData(keyword, start_time, end_time, mPageIndex);
            }
        });

        // The adapter holds this same list, so addAll followed by notifyDataSetChanged in
        // onSuccess is enough to update the display.
        arrayLists = new ArrayList<>();
        adapter = new ConsultAdapter(getActivity(), arrayLists);
        mListView.setAdapter(adapter);
        // Load-more starts enabled; onSuccess disables it once the last page has arrived.
        mListView.loadFull(false);

        root.findViewById(R.id.bu_ask).setOnClickListener(this);
        img_clean = (ImageView) root.findViewById(R.id.img_clean);
        img_clean.setOnClickListener(this);
        et_search = (EditText) root.findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Backslashes and percent signs are stripped from the input. Calling setText runs
                // this watcher again with the cleaned text, and the cursor is then moved to the
                // end. For example, typing a%b leaves ab in the box.
                String query_condition = et_search.getText().toString().trim();
                if (query_condition.contains("\\")) {
                    et_search.setText(query_condition.replace("\\", ""));
                    et_search.setSelection(et_search.getText().toString().length());
                }
                if (query_condition.contains("%")) {
                    et_search.setText(query_condition.replace("%", ""));
                    et_search.setSelection(et_search.getText().toString().length());
                }
                // Typing alone never starts a search. Emptying the box hides the clear icon and,
                // only if a search was active, reloads page 1 unfiltered.
                if (query_condition.length() > 0) {
                    img_clean.setVisibility(View.VISIBLE);
                } else {
                    img_clean.setVisibility(View.GONE);
                    if (!keyword.equals("")) {
                        mPageIndex = PAGE_FIRST;
                        keyword = "";
                        loadData(keyword, start_time, end_time, mPageIndex);
                    }
                }
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action with non-blank text starts a search, and it
                // always starts from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && et_search.getText().toString().trim().length() > 0) {
                    keyword = et_search.getText().toString().trim();
                    mPageIndex = PAGE_FIRST;
                    loadData(keyword, start_time, end_time, mPageIndex);
                }
                return false;
            }
        });
        img_search = (ImageView) root.findViewById(R.id.img_search);
        img_search.setOnClickListener(this);

        // The first load asks for page 1 with an empty keyword and empty start and end times.
        mPageIndex = PAGE_FIRST;
        loadData(keyword, start_time, end_time, mPageIndex);
        uploadBrowseApp(AppInfoId.CONSULT);

    }


    /**
     * Posts one access-log record for the given app id. userId stays 0 when the user is logged out
     * or the stored id is -1, and osType is always "2". Both callbacks only defer to
     * ResultHandler, so the result does not affect the screen.
     */
    private void uploadBrowseApp(int appid) {
        int mUserId = 0;
        if (SharePrefManager.isLogin()) {
            if (SharePrefManager.getUserId() != -1) {
                mUserId = SharePrefManager.getUserId();
            }
        }
        RequestParams mParams = new RequestParams();
        mParams.add("userId", mUserId + "");
        mParams.add("appId", appid + "");
        mParams.add("acsIp", " ");
        mParams.add("acsEqm", android.os.Build.MODEL);
        mParams.add("acsNet", NetUtil.getNetworkType());
        mParams.add("osType", "2");
        HttpReset.post(getActivity(), UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/log/access"), mParams, new ResultHandler() {
            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
            }

            @Override
            protected void onFailure(String message) {
                super.onFailure(message);
            }
        });
    }

    /**
     * Builds a GET for one page of 10 items. Only keyword is URL-encoded; start_time and end_time
     * are inserted as given, and user_id and question_id are sent empty. For keyword "a b" on page
     * 2, the query holds keyword=a%20b and page_index=2.
     */
    private void loadData(String keyword, String start_time, String end_time, int page_index) {
        String url = String.format(UrlUtil.http(Config.HOST, Config.PORT,
                "econsole/api/matters/page/consult?keyword=%1$s&start_time=%2$s&end_time=%3$s&page_size=10&page_index=%4$s&user_id=&question_id="),
                Uri.encode(keyword), start_time, end_time, mPageIndex);
        HttpReset.get(getActivity(), url, new ResultHandler() {

            @Override
            protected void onStart() {
                // On later pages, the loading view replaces the list only when the adapter holds
                // no real rows once header and footer views are counted out.
                if (mPageIndex != PAGE_FIRST) {
                    if (mListView.getAdapter().getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        mLoadingView.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                    }

                } else {
                    // On page 1, a pull-to-refresh keeps the old rows on screen; any other
                    // first-page load shows the loading view.
                    if (onRefresh) {
                        mListView.setVisibility(View.VISIBLE);
                        mLoadingView.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                    }
                }
                mReloadView.setVisibility(View.GONE);
                no_data_text.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String message) {
                // A failure whose message equals the no-data text shows a toast and the no-data
                // tip. Any other failure shows the reload view. In both cases the rows already
                // loaded stay as they are.
                if (message.equals("没有数据")) {
                    UiUtil.toast(getActivity(), getResources().getString(R.string.load_no_data));
                    no_data_text.setVisibility(View.VISIBLE);
                    no_data_text.setText(getResources().getString(R.string.load_no_data));
                } else {
                    mReloadView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onSuccess(String response) {
                mListView.setVisibility(View.VISIBLE);
                JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(response);
                // An empty array serializes as [], which is not empty text, so an empty page 1
                // still clears the old rows.
                if (!TextUtils.isEmpty(jsonObject.getJSONArray("list").toJSONString())) {
                    if (mPageIndex == PAGE_FIRST) {
                        arrayLists.clear();
                        adapter.clearData();
                    }
                    ArrayList<ConsultMatter> consultMatters = (ArrayList<ConsultMatter>) com.alibaba.fastjson.JSON.parseArray(
                            jsonObject.getJSONArray("list").toJSONString(), ConsultMatter.class);
                    totalPages = jsonObject.getInteger("totals");
                    arrayLists.addAll(consultMatters);
                    adapter.notifyDataSetChanged();

                    // totals is the page count: the last page ends load-more.
                    mListView.loadFull(mPageIndex >= totalPages);
                }
            }

            @Override
            protected void onFinish() {
                // onFinish runs after both success and failure. It resets the refresh flag, hides
                // the loading view and stops both pull indicators. With no network on page 1, it
                // also shows the reload view.
                onRefresh = false;
                if (!NetUtil.isAvailable() && mPageIndex == PAGE_FIRST) {
                    mReloadView.setVisibility(View.VISIBLE);
                }
                mLoadingView.setVisibility(View.GONE);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.updateRefreshTime();
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd here pairs with onPageStart in onResume, and both use the same page name.
        StatService.onPageEnd(getActivity(), "办事咨询");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "办事咨询");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search://点击查询事项条件
                // Same rule as the keyboard search action: blank text is ignored, and otherwise
                // the search restarts at page 1.
                if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    keyword = et_search.getText().toString().trim();
                    mPageIndex = PAGE_FIRST;
                    loadData(keyword, start_time, end_time, mPageIndex);
                }
                break;
            case R.id.img_clean://清空搜索栏
                // Clearing the text fires the TextWatcher, which hides this icon and reloads
                // unfiltered if a search was active.
                et_search.setText("");
                break;
            case R.id.bu_ask://询问
                // The ask screen opens only if PermissionModule's check for AskQuestionUI passes.
                if (PermissionModule.getModule().checkPermission(getActivity(), AskQuestionUI.class)) {
                    Intent intent_ask_question = new Intent(getActivity(), AskQuestionUI.class);
                    getActivity().startActivity(intent_ask_question);
                }
                break;
        }
    }
}
