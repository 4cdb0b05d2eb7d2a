/*
 * Shows the booking guide or the booking instructions for one matter in a WebView, and optionally
 * offers an online booking button. onCreate reads the intent extras and builds the data URL from
 * type and guid. setupView picks the bundled HTML page and title by type. For types "1" and "3",
 * each finished page load calls the page's loadPage function with that URL. Links to the
 * configured host or to bundled assets stay in the WebView, and all others go to an external app.
 * The class also logs the visit to the access-log endpoint, reports page start and end to Baidu
 * statistics when browseUI is set, and opens the question screen from the title bar's action
 * button after a permission check.
 */
package com.dradador.pap.module.matters.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.dradador.pap.R;
import com.dradador.pap.application.AppInfoId;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.permission.PermissionModule;
import com.dradador.pap.common.utils.CommonUtil;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.base.JavaScriptClass;
import com.dradador.pap.widget.titlebar.TitleBar;

/**
 * 预约申请
 */
public class AppointmentInstructionUI extends Activity implements
        TitleBar.OnClickOperButtonListener {

    private TitleBar titleBar;
    private WebView webView;
    private Button bu_declare;
    private WebSettings settings;

    /**
     * Chooses the page, the title and the booking screen: "2" uses the instructions page and
     * EntryExitUI, "3" uses the guide page and SwatUI. "1" uses the guide page and only closes
     * this screen when booking is pressed.
     */
    private String type = "";// 类型
    private String guid;// pcodeId guid
    private String unitGuid;// 办理单位id
    /**
     * Passed to the page's loadPage function; type "1" and guid "abc" give the path
     * econsole/api/matters/guide/reservation/1/abc on the configured host and port.
     */
    private String murl;
    /**
     * Read with a default of false, so the booking button stays hidden unless the caller asks for
     * it.
     */
    private Boolean shouldApply;
    private String browseUI;// 用于存储当前浏览的UI , 用于百度统计上传

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldApply = getIntent().getBooleanExtra("shouldApply", false);
        type = getIntent().getStringExtra("type");
        guid = getIntent().getStringExtra("guid");
        unitGuid = getIntent().getStringExtra("unitGuid");
        murl = UrlUtil.http(Config.HOST, Config.PORT,
                String.format("econsole/api/matters/guide/reservation/%1$s/%2$s", type, guid));
        browseUI = getIntent().getStringExtra("browseUI");
        setContentView(R.layout.matter_instruction_layout);

        setupView();
        uploadBrowseApp(AppInfoId.MAtter_APPOINTMENT);
    }

    private void setupView() {
        titleBar = (TitleBar) findViewById(R.id.tb_title);
        titleBar.setOnOperButtonClickListener(this);
        if (type.equals("2")) {
            titleBar.setTitle("预约说明");
        } else {
            titleBar.setTitle("预约指南");
        }
        webView = (WebView) findViewById(R.id.webView);
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (type.equals("2")) {
            webView.loadUrl("file:///android_asset/view/appointment-description.html");
        } else {
            webView.loadUrl("file:///android_asset/view/reservation-details.html");
        }

        // Exposes a JavaScriptClass object to the page's scripts under the name "pap".
        webView.addJavascriptInterface(new JavaScriptClass(AppointmentInstructionUI.this,webView),"pap");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below means the WebView never loads a URL by itself here.
                // Same-host or asset URLs are loaded explicitly, and the rest are handed to
                // another app.
                if (isAppUrl(url)) {
                    view.loadUrl(url);// 不向外部发送消息
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 无可处理该链接的应用
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 加载指定事项的预约指南数据
                if (type.equals("1") ||type.equals("3")) {
                    webView.loadUrl("javascript:loadPage('" + murl + "')");
                }
            }
        });

        bu_declare = (Button) findViewById(R.id.bu_line_declare);
        if (shouldApply) {
            bu_declare.setVisibility(View.VISIBLE);
        } else {
            bu_declare.setVisibility(View.GONE);
        }
        // The label is set whatever the type, but only types "2" and "3" open a booking screen;
        // any other type just closes this one.
        bu_declare.setText("在线预约");
        bu_declare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("2")) {
                    Intent intent = new Intent(AppointmentInstructionUI.this,
                            EntryExitUI.class);
                    intent.putExtra("guid", guid);
                    intent.putExtra("unitGuid", unitGuid);
                    CommonUtil.startActivity(AppointmentInstructionUI.this,
                            intent, EntryExitUI.class);
                } else if (type.equals("3")) {
                    Intent intent = new Intent(AppointmentInstructionUI.this,
                            SwatUI.class);
                    intent.putExtra("guid", guid);
                    intent.putExtra("unitGuid", unitGuid);
                    CommonUtil.startActivity(AppointmentInstructionUI.this,
                            intent, SwatUI.class);
                }
                // Closes this screen after the booking screen is started, or at once when the type
                // has no booking screen.
                finish();
            }
        });

    }

    private boolean isAppUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(String.valueOf(Config.HOST));
    }

    /**
     * Posts one visit record to econsole/api/log/access; both result handlers only defer to the
     * base handler, so this screen ignores the outcome.
     */
    private void uploadBrowseApp(int appid) {
        // Stays 0 when the user is not logged in or the stored user id is the -1 value.
        int userId = 0;
        if (SharePrefManager.isLogin() &&
                SharePrefManager.getUserId() != -1) {// 已登录
            userId = SharePrefManager.getUserId();
        }

        RequestParams params = new RequestParams();
        params.add("userId", userId + "");// 用户id
        params.add("appId", appid + "");// app id
        // The IP field is sent as a single space rather than a real address.
        params.add("acsIp", " ");// 用户ip
        params.add("acsEqm", Build.MODEL);// 用户设备号
        params.add("acsNet", NetUtil.getNetworkType());// 上网方式
        params.add("osType", "2");// 0 web 1 ios 2 android

        HttpReset.post(
                AppointmentInstructionUI.this,
                UrlUtil.http(Config.HOST, Config.PORT,
                        "econsole/api/log/access"), params,
                new ResultHandler() {
                    @Override
                    protected void onSuccess(String result) {
                        super.onSuccess(result);
                    }

                    @Override
                    protected void onFailure(String failure) {
                        super.onFailure(failure);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 百度自定义页面统计
        if (!TextUtils.isEmpty(browseUI)) {
            // Must pair with the onPageStart call in onResume and use the same page name, "预约浏览:"
            // plus browseUI, so Baidu can measure the time spent.
            StatService.onPageEnd(AppointmentInstructionUI.this, "预约浏览:"
                    + browseUI);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(browseUI)) {
            StatService.onPageStart(AppointmentInstructionUI.this, "预约浏览:"
                    + browseUI);
        }
    }

    @Override
    public void onOperClick() {
        // The question screen opens only if PermissionModule allows it; otherwise nothing is
        // started here.
        if (PermissionModule.getModule().checkPermission(
                AppointmentInstructionUI.this, AskQuestionUI.class)) {
            Intent intent = new Intent(AppointmentInstructionUI.this,
                    AskQuestionUI.class);
            startActivity(intent);
        }
    }
}
