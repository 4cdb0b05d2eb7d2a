/*
 * Shows the account page: login name, real name, a verification label and the app version, plus
 * entries that open settings, sharing, an upgrade check, a confirmed logout and several in-app web
 * pages. The root view is inflated once and reused; ButterKnife binds it on each onCreateView and
 * releases it in onDestroyView. The UI is redrawn from SharePrefManager and AccountModule on each
 * onResume and whenever AccountModule notifies this listener. onResume also resends a pending
 * verification result kept in the application cache, and the cache entries are cleared only after
 * the server call completes.
 */
package com.dradador.pap.module.sys.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.loopj.android.http.RequestHandle;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.CommonUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.HtmlActivity;
import com.dradador.pap.module.base.ui.SysSettingUI;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.express.module.recordvedio.SfzActivity;
import com.dradador.pap.module.profile.newui.GRSrrzACT;
import com.dradador.pap.module.profile.newui.LoginACT;
import com.dradador.pap.module.profile.newui.QYSrrzACT;
import com.dradador.pap.module.profile.request.LogoutRequest;
import com.dradador.pap.module.profile.ui.ProfileSettingUI;
import com.dradador.pap.widget.titlebar.TitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述： 个人中心
 */
public class PersonalCenterFragment extends Fragment implements
        View.OnClickListener, AccountModule.AccountListener {
    private static final String TAG = "PersonalCenterFragment";

    /**
     * The most recent logout confirmation dialog, created on the exit button and dismissed by its
     * own confirm or cancel buttons.
     */
    private Dialog dailog;

    /**
     * Root view inflated on the first onCreateView and returned again on later calls, so the
     * fields looked up in initViews stay valid across view recreation.
     */
    private View mCacheView;

    /**
     * Looked up by hand in initViews rather than by ButterKnife, so it is not cleared by unbind
     * and is still set when notifyLoginState runs without a bound view.
     */
    private TextView mLoginName;

    private TextView mCurrVersion;

    /**
     * Built once in initViews and passed to every LogoutRequest started from the confirm button.
     */
    private ResultHandler logoutHandler;

    private RequestHandle mReqHandler;

    /**
     * Scratch values overwritten by each click that opens a page; they hold nothing between
     * clicks.
     */
    private Intent intent;
    private String url;

    /**
     * ButterKnife fills these fields in onCreateView and unbind nulls them again, so refreshUI,
     * which reads several of them, only works between those two calls.
     */
    @BindView(R.id.tb_title)
    TitleBar tbTitle;
    @BindView(R.id.sync_setting)
    LinearLayout syncSetting;
    @BindView(R.id.bind_info)
    LinearLayout bindInfo;
    @BindView(R.id.btn_exit_app)
    Button btnExitApp;
    @BindView(R.id.img_person)
    CircleImageView imgPerson;
    @BindView(R.id.tv_realname)
    TextView tvRealname;
    @BindView(R.id.tv_auth)
    TextView tvAuth;
    @BindView(R.id.tv_check_update)
    TextView tvCheckUpdate;
    @BindView(R.id.layout_logined)
    LinearLayout layoutLogined;
    @BindView(R.id.view_about_us)
    RelativeLayout viewAboutUs;
    @BindView(R.id.ll_illegal_report)
    LinearLayout llIllegalReport;
    @BindView(R.id.view_profile)
    RelativeLayout viewProfile;
    @BindView(R.id.view_friend_recommend)
    LinearLayout viewFriendRecommend;
    @BindView(R.id.view_guide)
    LinearLayout viewGuide;
    @BindView(R.id.view_feedback)
    LinearLayout viewFeedback;
    @BindView(R.id.view_sys_setting)
    LinearLayout viewSysSetting;
    @BindView(R.id.view_check_version)
    LinearLayout viewCheckVersion;
    @BindView(R.id.v_bg_top)
    View vBgTop;
    @BindView(R.id.txt_curr_version)
    TextView txtCurrVersion;
    /**
     * Same view as mLoginName, reached through the binding instead of initViews.
     */
    @BindView(R.id.txt_login_id)
    TextView txtLoginId;
    @BindView(R.id.rl_wdyy)
    RelativeLayout rlWdyy;
    @BindView(R.id.rl_wdyg)
    RelativeLayout rlWdyg;
    @BindView(R.id.rl_ssrz)
    RelativeLayout rlSsrz;
    @BindView(R.id.rl_bjpj)
    RelativeLayout rlBjpj;
    @BindView(R.id.rl_dzkb)
    RelativeLayout rlDzkb;
    @BindView(R.id.iv_auth)
    ImageView ivAuth;
    @BindView(R.id.mybusiness)
    RelativeLayout mybusiness;

    /**
     * 默认构造函数
     */
    public PersonalCenterFragment() {
        // Registered in the constructor, before any view exists, so notifyLoginState can arrive
        // while mLoginName is still null or the fragment is detached. The try/catch blocks there
        // absorb those exceptions. onDestroy removes it.
        AccountModule.getModule().addListener(this);
    }

    /**
     * Removing the listener here rather than in onDestroyView keeps login notifications arriving
     * while the view is torn down and rebuilt.
     */
    @Override
    public void onDestroy() {
        AccountModule.getModule().removeListener(this);
        super.onDestroy();
    }


    /**
     * Replaced on each onCreateView and released in onDestroyView, so each bind is paired with
     * exactly one unbind.
     */
    Unbinder unbinder;

    @Override
    public void onResume() {
        super.onResume();

        // Redraws on each return to the page, which picks up login or verification changes made in
        // other screens.
        refreshUI();

        // A resend is attempted only when the flag entry exists and all three of xm, sfzh and
        // result are non-empty strings; if any is missing nothing is sent.
        if (BaseApplication.getInstance().getCache().get("authStatusUpdate") != null && !TextUtils.isEmpty((String) BaseApplication.getInstance().getCache().get("xm")) && !TextUtils.isEmpty((String) BaseApplication.getInstance().getCache().get("sfzh")) && !TextUtils.isEmpty((String) BaseApplication.getInstance().getCache().get("result"))) {

            // The flag is stored as a Boolean; a false value leaves the entries in the cache
            // without sending.
            boolean needUpdate = (boolean) BaseApplication.getInstance().getCache().get("authStatusUpdate");
            String xm = (String) BaseApplication.getInstance().getCache().get("xm");
            String sfzh = (String) BaseApplication.getInstance().getCache().get("sfzh");
            String result = (String) BaseApplication.getInstance().getCache().get("result");
            if (needUpdate) {
                // Runs again on every resume until the call completes, because only onCompleted
                // removes these cache entries.
                authStatusUpdate(xm, sfzh, result);
            }
        }
    }

    /**
     * Chooses between the logged-in and logged-out layouts and always updates the version line at
     * the end.
     */
    private void refreshUI() {
        // Both the saved login flag and a live account object are needed; either one alone is
        // treated as logged out.
        if (SharePrefManager.isLogin() && AccountModule.getModule().getAccount() != null) {
            mLoginName.setText(SharePrefManager.getLoginId());
            tvRealname.setText(SharePrefManager.getRealName());
            // Cleared first so that an smxx value other than "1" or "2" leaves the label visible
            // but blank.
            tvAuth.setText("");
            mCacheView.findViewById(R.id.btn_exit_app).setVisibility(View.VISIBLE);
            mCacheView.findViewById(R.id.sync_setting).setVisibility(View.GONE);
            mCacheView.findViewById(R.id.bind_info).setVisibility(View.GONE);
            mCacheView.findViewById(R.id.layout_logined).setVisibility(View.VISIBLE);
            mCacheView.findViewById(R.id.mybusiness).setVisibility(View.VISIBLE);

            String smxx = SharePrefManager.getAppUser().getSmxx();
            Log.d(TAG, "refreshUI smxx: " + smxx);
            tvAuth.setVisibility(View.VISIBLE);
            ivAuth.setVisibility(View.VISIBLE);
            // An empty or null smxx hides both the label and its icon; "1" and "2" each pick a
            // different label text.
            if (TextUtils.isEmpty(smxx)) {
                tvAuth.setVisibility(View.GONE);
                ivAuth.setVisibility(View.GONE);
            } else if (smxx.equals("1")) {
                tvAuth.setText("已实名认证");
            } else if (smxx.equals("2")) {
                tvAuth.setText("已实人认证");
            }
        } else {
            tvRealname.setText("");
            // While AccountModule reports a login in progress, the login_in string is shown
            // instead of not_lonin.
            if (AccountModule.lsLogining) {
                mLoginName.setText(getResources().getString(R.string.login_in));
            } else {
                mLoginName.setText(getResources().getString(R.string.not_lonin));
            }
        }
        // Fills the app_curr_version format string with the local version name from Config.
        mCurrVersion.setText(getString(R.string.app_curr_version,
                Config.getLocalVersionName()));
    }

    /**
     * Returns the cached root instead of inflating again, so view state set earlier survives while
     * the fragment is re-created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title and manual listeners are set up only on the first inflate; later calls skip them.
        if (mCacheView == null) {
            mCacheView = inflater.inflate(R.layout.frame_personal_center, null);
            TitleBar title = (TitleBar) mCacheView.findViewById(R.id.tb_title);
            title.setTitle(getString(R.string.module_title_profile));
            initViews(mCacheView);
        }
        // A view can have only one parent, so the cached root is detached from its previous
        // container before it is returned for reattachment.
        ViewGroup parent = (ViewGroup) mCacheView.getParent();
        if (parent != null) {
            parent.removeView(mCacheView);
        }
        // Binding runs after initViews, so ButterKnife's @OnClick listeners replace the ones set
        // there for the same ids.
        unbinder = ButterKnife.bind(this, mCacheView);
        return mCacheView;
    }

    /**
     * Looks up the two text views used by the login callbacks and routes the listed clicks to
     * onClick.
     */
    private void initViews(View root) {
        mLoginName = (TextView) root.findViewById(R.id.txt_login_id);
        mCurrVersion = (TextView) root.findViewById(R.id.txt_curr_version);

        root.findViewById(R.id.view_profile).setOnClickListener(this);
        root.findViewById(R.id.view_friend_recommend).setOnClickListener(this);
        root.findViewById(R.id.view_feedback).setOnClickListener(this);
        root.findViewById(R.id.view_sys_setting).setOnClickListener(this);
        root.findViewById(R.id.view_guide).setOnClickListener(this);
        root.findViewById(R.id.view_check_version).setOnClickListener(this);
        root.findViewById(R.id.view_about_us).setOnClickListener(this);
        root.findViewById(R.id.btn_exit_app).setOnClickListener(this);
        root.findViewById(R.id.ll_illegal_report).setOnClickListener(this);
        // view_profile and mybusiness are also in the @OnClick list, and onClick has no case for
        // them, so clicks on them end up in onViewClicked.
        root.findViewById(R.id.mybusiness).setOnClickListener(this);

        // Success and failure both clear the saved login and go to MainUI, so logout completes
        // locally whatever the server answers.
        logoutHandler = new ResultHandler() {
            @Override
            protected void onSuccess(String response) {
                Log.e("xsm", response);
                super.onSuccess(response);
                SharePrefManager.logout();
                startActivity(new Intent(getActivity(), MainUI.class));
                Log.d("xsm", "logoutHandler succ" + response);
            }

            @Override
            protected void onFailure(String message) {
                super.onFailure(message);
                // Failure takes the same local-logout path as success.
                SharePrefManager.logout();
                startActivity(new Intent(getActivity(), MainUI.class));
                Log.d("xsm", "logoutHandler fail" + message);
            }
        };
    }

    /**
     * Handles the page entries set in initViews plus the two buttons of the logout dialog, which
     * is why the dialog buttons get this as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the confirmation dialog before starting the request; the request's handler
            // performs the local logout.
            case R.id.btn_logout:// 用户点击退出登录
                if (dailog != null && dailog.isShowing()) {
                    dailog.dismiss();
                }
                LogoutRequest request = new LogoutRequest(getContext(),
                        logoutHandler);
                request.start();
                break;
            // Closes the dialog and leaves the login untouched.
            case R.id.btn_logout_cancel:// 用户放弃退出登录
                dailog.dismiss();
                break;
            case R.id.ll_illegal_report:
                intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("title", "违法犯罪举报");
                intent.putExtra("url", "https://portal.example/wffz/clue/wffzjb");
                startActivity(intent);
                break;
            case R.id.view_sys_setting:
                //系统设置
                startActivity(new Intent(getActivity(), SysSettingUI.class));
                break;
            case R.id.view_friend_recommend: {
                ShareFragment shareFragment = new ShareFragment(true, "http://portal.example/econsole_app/app/download.html", "", "");
                shareFragment.show(getFragmentManager(), "android");
                break;
            }

            case R.id.view_feedback: {
                startActivity(new Intent(getActivity(), SfzActivity.class));
                break;
            }

            case R.id.view_check_version: {
                ((BaseApplication) getActivity().getApplication())
                        .checkUpgrade(true, true);
                break;
            }
            // Builds a fresh confirmation dialog on each press and stores it in dailog so the
            // button cases can close it.
            case R.id.btn_exit_app: { // 退出应用
                View exie_view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.app_exit_dialog, null, false);
                TextView mTitle = (TextView) exie_view
                        .findViewById(R.id.exit_title);
                mTitle.setText(getString(R.string.account_logout));
                TextView mContent = (TextView) exie_view
                        .findViewById(R.id.exit_comfirm);
                mContent.setText(getString(R.string.account_logout_confirm));
                dailog = new Dialog(getActivity(), R.style.ThemeDialog);
                dailog.setContentView(exie_view);
                dailog.show();

                Button mConfirmBtn = (Button) exie_view
                        .findViewById(R.id.btn_logout);
                Button mCancelBtn = (Button) exie_view
                        .findViewById(R.id.btn_logout_cancel);
                // Both buttons report to this fragment, and the btn_logout and btn_logout_cancel
                // cases above handle them.
                mConfirmBtn.setOnClickListener(this);
                mCancelBtn.setOnClickListener(this);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reason 0 redraws the whole page, 1 sets the not_lonin text, 17 sets the login_in text, and
     * any other value is ignored. Each branch catches exceptions because the callback can arrive
     * before the views exist or while the fragment is detached.
     */
    @Override
    public void notifyLoginState(int reason, String info) {
        switch (reason) {
            case 0:
                try {
                    refreshUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    mLoginName.setText(getResources().getString(
                            R.string.not_lonin));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                try {
                    mLoginName.setText(getResources().getString(
                            R.string.login_in));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Releases the ButterKnife binding; the cached root and the fields from initViews are kept for
     * the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * ButterKnife's click target for the listed ids; each web entry loads a page in HtmlActivity
     * with a fixed title and a URL built at click time.
     */
    @OnClick({R.id.view_profile, R.id.mybusiness, R.id.rl_wdyy, R.id.rl_wdyg, R.id.rl_ssrz, R.id.rl_bjpj, R.id.rl_dzkb})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_profile:
                // Uses the same two login checks as refreshUI, so a half-restored login opens the
                // login screen.
                if (SharePrefManager.isLogin()
                        && AccountModule.getModule().getAccount() != null) {
                    startActivity(new Intent(getActivity(), ProfileSettingUI.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginACT.class));
                }
                break;

            case R.id.mybusiness: { // 我的业务
                // The URL carries the saved token, a fixed source value and the result of
                // CommonUtil.getImei, all read at click time so the latest login is used.
                url = "https://portal.example/szgawx/api/personal/gotopageWithUser/wdbj?token=" + SharePrefManager
                        .getToken() + "&source=szgaapp&appcode=" + CommonUtil.getImei(getActivity(), "");
                intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("title", "我的业务");
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            }
            case R.id.rl_wdyy: {// 我的预约
                url = "https://portal.example/szgawx/api/personal/gotopageWithUser/wdyy?token=" + SharePrefManager
                        .getToken() + "&source=szgaapp&appcode=" + CommonUtil.getImei(getActivity(), "");
                intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("title", "我的预约");
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            }
            case R.id.rl_wdyg: {// 我的养犬
                // This page also gets the saved ID card number as zjhm.
                url = "https://portal.example/szgawx/api/owner_dog/yqjdcx?token=" + SharePrefManager
                        .getToken() + "&source=szgaapp&appcode=" + CommonUtil.getImei(getActivity(), "") + "&zjhm=" + SharePrefManager
                        .getIdCard();
                intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("title", "我的养犬");
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            }
            case R.id.rl_ssrz: {// 实人认证
                // Comparing from the literal side means a null smxx skips the toast and opens a
                // verification screen.
                if ("2".equals(SharePrefManager.getAppUser().getSmxx())) {
                    ToastUtils.showLongToast(BaseApplication.getInstance(), "您已通过实人认证。");
                } else {
                    // A login type containing "qy" opens QYSrrzACT; any other type opens
                    // GRSrrzACT.
                    if (SharePrefManager.getLoginType().contains("qy")) {
                        startActivity(new Intent(getContext(), QYSrrzACT.class));
                    } else {
                        startActivity(new Intent(getContext(), GRSrrzACT.class));
                    }

                }
                break;
            }
            case R.id.rl_bjpj: {// 办件评价
                url = "https://portal.example/szgawx/api/personal/gotopageWithUser/bjpj_list?token=" + SharePrefManager
                        .getToken() + "&source=szgaapp&appcode=" + CommonUtil.getImei(getActivity(), "");
                intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("title", "办件评价");
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            }
            case R.id.rl_dzkb: {// 电子卡包
                url = "https://portal.example/szgawx/api/personal/gotopageWithUser/ecard?token=" + SharePrefManager
                        .getToken() + "&source=szgaapp&appcode=" + CommonUtil.getImei(getActivity(), "");
                intent = new Intent(getActivity(), HtmlActivity.class);
                intent.putExtra("title", "电子卡包");
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            }

        }
    }

    /**
     * Sends the cached name, ID number and result to the server, adding a fixed source and the
     * saved account as username. Work runs on the io scheduler and callbacks on the main thread,
     * so the handlers can touch the cache and log on the UI thread.
     */
    private void authStatusUpdate(String xm, String sfzh, String result) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("xm", xm);
        paramsMap.put("sfzh", sfzh);
        paramsMap.put("result", result);
        paramsMap.put("source", "zwj");
        paramsMap.put("username", SharePrefManager.getAccount());
        Gson gson = new Gson();
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), gson.toJson(paramsMap));

        // The map itself is handed to the service call.
        ApiManage.getInstance().getMainService1().authStatusUpdate(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    // Removing all four entries here is what stops onResume from sending again.
                    @Override
                    public void onCompleted() {
                        Log.e("xsm", "onCompleted");
                        BaseApplication.getInstance().getCache().remove("sfzh");
                        BaseApplication.getInstance().getCache().remove("authStatusUpdate");
                        BaseApplication.getInstance().getCache().remove("xm");
                        BaseApplication.getInstance().getCache().remove("result");
                    }

                    // Only logs; the cache entries stay, so the next onResume repeats the call.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("xsm", e.toString());
                    }

                    // Logs each server response as JSON; the page is not redrawn from it.
                    @Override
                    public void onNext(Object object) {
                        Log.e("xsm", new Gson().toJson(object));
                    }
                });
    }

}
