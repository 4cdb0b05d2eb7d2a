/*
 * Shows one news item as a title, an info line and a WebView. onCreate reads the extras; with a
 * non-negative id it fetches the detail, overwrites url, title, imgUrl and summary from the
 * response, and renders the HTML content. Without an id it hides the loading view and loads url
 * directly when present. share() reads the same four fields, so sharing before the fetch finishes
 * uses only the values from the extras.
 */
package com.dradador.pap.module.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.news.entity.NewsBean;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.text.SimpleDateFormat;

/**
 * 资讯详情。有 id 时按 id 取正文（econsole/api/news/{id}），只有 url 时（公告列表）直接打开原文。
 * 标题栏的"分享"把原文地址、标题、摘要和图片交给 ShareNewsUI
 */
public class NewsDetailUI extends BaseActivity {

    private String url;
    private String title;
    private String imgUrl;
    private String summary;
    private TextView mTitle;
    private TextView mInfo;
    private WebView mWebView;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        Intent intent = getIntent();
        // -1 stands for no id; id 0 still counts as present because the check is id >= 0.
        long id = intent.getLongExtra("id", -1);
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        imgUrl = intent.getStringExtra("imgUrl");
        summary = intent.getStringExtra("summary");

        TitleBar titleBar = (TitleBar) findViewById(R.id.tb_title);
        titleBar.setOnOperButtonClickListener(new TitleBar.OnClickOperButtonListener() {
            @Override
            public void onOperClick() {
                share();
            }
        });
        mTitle = getTextView(R.id.title);
        mInfo = getTextView(R.id.info);
        mWebView = (WebView) findViewById(R.id.web_content);
        mLoadingView = findViewById(R.id.view_loading);
        mTitle.setText(title);
        // The type extra is shown as the info line until a detail response replaces it.
        mInfo.setText(intent.getStringExtra("type"));

        // With no id and no url, the page stays blank and the loading view is hidden.
        if (id >= 0) {
            loadDetail(id);
        } else {
            mLoadingView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
        }
    }

    private void loadDetail(long id) {
        // The id is appended to the path, so id 42 requests econsole/api/news/42 on the configured
        // host and port.
        HttpReset.get(this, UrlUtil.http(Config.HTTP_HOST, Config.PORT, "econsole/api/news/" + id),
                new ResultHandler(true) {
                    @Override
                    protected void onSuccess(String response) {
                        NewsBean news = JSON.parseObject(response, NewsBean.class);
                        // 从图片新闻进来时只带了 id，其余按详情补上
                        url = news.getOrginalUrl();
                        title = news.getTitle();
                        imgUrl = news.getImgUrl();
                        summary = news.getSummary();
                        mTitle.setText(title);
                        // Builds the department, then two spaces, then the date; a null department
                        // with a date gives two leading spaces, and neither gives an empty line.
                        String info = news.getPubDept() == null ? "" : news.getPubDept();
                        if (news.getPubTime() != null) {
                            info += "  " + new SimpleDateFormat("yyyy-MM-dd").format(news.getPubTime());
                        }
                        mInfo.setText(info);
                        // The original url is the base URL, so relative links and images in the
                        // HTML resolve against the source page.
                        mWebView.loadDataWithBaseURL(url, news.getContent(), "text/html", "utf-8", null);
                    }

                    @Override
                    protected void onFinish() {
                        mLoadingView.setVisibility(View.GONE);
                    }
                });
    }

    private void share() {
        // A null or empty url stops with a toast, because ShareNewsUI is given the url to share.
        if (TextUtils.isEmpty(url)) {
            toast(getString(R.string.news_share_no_url));
            return;
        }
        Intent intent = new Intent(this, ShareNewsUI.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("summary", summary);
        intent.putExtra("imgUrl", imgUrl);
        startActivity(intent);
    }
}
