/*
 * Binds views from a PersonalCenterFragment layout into the fragment's fields and sends clicks on
 * eight rows to its onViewClicked method, then undoes both on unbind. The constructor looks up
 * each view by resource id under the given root and casts it to the field's widget type. The eight
 * clickable views are also kept in private fields here, so unbind can detach their listeners
 * later. unbind is meant to run once: it nulls every field it set on the target, removes the
 * listeners and clears target, so a second call throws.
 */
package com.dradador.pap.module.sys.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;
import com.dradador.pap.widget.titlebar.TitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalCenterFragment_ViewBinding<T extends PersonalCenterFragment> implements Unbinder {
    /**
     * Fragment whose fields are filled; it becomes null after unbind, which is how a repeated
     * unbind is detected.
     */
    protected T target;
    /**
     * Views that got a click listener in the constructor, held here only so unbind can set their
     * listeners back to null.
     */
    private View viewProfileClick;
    private View mybusinessClick;
    private View rlWdyyClick;
    private View rlWdygClick;
    private View rlSsrzClick;
    private View rlBjpjClick;
    private View rlDzkbClick;
    private View viewAboutUsClick;

    /**
     * Must run on the UI thread, with source being the fragment's inflated root. A lookup through
     * Utils throws, naming the field, when the id is absent or the view has another type. A layout
     * change that drops or retypes one of these ids therefore fails here, at bind time.
     */
    @UiThread
    public PersonalCenterFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TitleBar.class);
        // vBgTop is bound as a plain View, so no type cast or type check applies to it.
        target.vBgTop = Utils.findRequiredView(source, R.id.v_bg_top, "field 'vBgTop'");
        target.imgPerson = Utils.findRequiredViewAsType(source, R.id.img_person, "field 'imgPerson'", CircleImageView.class);
        target.tvRealname = Utils.findRequiredViewAsType(source, R.id.tv_realname, "field 'tvRealname'", TextView.class);
        target.ivAuth = Utils.findRequiredViewAsType(source, R.id.iv_auth, "field 'ivAuth'", ImageView.class);
        target.tvAuth = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'tvAuth'", TextView.class);
        target.txtLoginId = Utils.findRequiredViewAsType(source, R.id.txt_login_id, "field 'txtLoginId'", TextView.class);
        // One local is reused for each clickable view: find it, cast it into the target field,
        // remember it for unbind, then attach the listener.
        View view;
        view = Utils.findRequiredView(source, R.id.view_profile, "field 'viewProfile' and method 'onViewClicked'");
        target.viewProfile = Utils.castView(view, R.id.view_profile, "field 'viewProfile'", RelativeLayout.class);
        viewProfileClick = view;
        // DebouncingOnClickListener ignores clicks that follow one just handled until its debounce
        // resets, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All eight rows share this one handler, which gets the clicked view and must tell
                // the rows apart by that view's id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mybusiness, "field 'mybusiness' and method 'onViewClicked'");
        target.mybusiness = Utils.castView(view, R.id.mybusiness, "field 'mybusiness'", RelativeLayout.class);
        mybusinessClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_wdyy, "field 'rlWdyy' and method 'onViewClicked'");
        target.rlWdyy = Utils.castView(view, R.id.rl_wdyy, "field 'rlWdyy'", RelativeLayout.class);
        rlWdyyClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_wdyg, "field 'rlWdyg' and method 'onViewClicked'");
        target.rlWdyg = Utils.castView(view, R.id.rl_wdyg, "field 'rlWdyg'", RelativeLayout.class);
        rlWdygClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_ssrz, "field 'rlSsrz' and method 'onViewClicked'");
        target.rlSsrz = Utils.castView(view, R.id.rl_ssrz, "field 'rlSsrz'", RelativeLayout.class);
        rlSsrzClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_bjpj, "field 'rlBjpj' and method 'onViewClicked'");
        target.rlBjpj = Utils.castView(view, R.id.rl_bjpj, "field 'rlBjpj'", RelativeLayout.class);
        rlBjpjClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_dzkb, "field 'rlDzkb' and method 'onViewClicked'");
        target.rlDzkb = Utils.castView(view, R.id.rl_dzkb, "field 'rlDzkb'", RelativeLayout.class);
        rlDzkbClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_about_us, "field 'viewAboutUs' and method 'onViewClicked'");
        target.viewAboutUs = Utils.castView(view, R.id.view_about_us, "field 'viewAboutUs'", RelativeLayout.class);
        viewAboutUsClick = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remaining views are only assigned to fields; no listener is attached to any of them
        // here.
        target.llIllegalReport = Utils.findRequiredViewAsType(source, R.id.ll_illegal_report, "field 'llIllegalReport'", LinearLayout.class);
        target.syncSetting = Utils.findRequiredViewAsType(source, R.id.sync_setting, "field 'syncSetting'", LinearLayout.class);
        target.bindInfo = Utils.findRequiredViewAsType(source, R.id.bind_info, "field 'bindInfo'", LinearLayout.class);
        target.layoutLogined = Utils.findRequiredViewAsType(source, R.id.layout_logined, "field 'layoutLogined'", LinearLayout.class);
        target.viewSysSetting = Utils.findRequiredViewAsType(source, R.id.view_sys_setting, "field 'viewSysSetting'", LinearLayout.class);
        target.viewFriendRecommend = Utils.findRequiredViewAsType(source, R.id.view_friend_recommend, "field 'viewFriendRecommend'", LinearLayout.class);
        target.viewFeedback = Utils.findRequiredViewAsType(source, R.id.view_feedback, "field 'viewFeedback'", LinearLayout.class);
        target.viewGuide = Utils.findRequiredViewAsType(source, R.id.view_guide, "field 'viewGuide'", LinearLayout.class);
        target.tvCheckUpdate = Utils.findRequiredViewAsType(source, R.id.tv_check_update, "field 'tvCheckUpdate'", TextView.class);
        target.txtCurrVersion = Utils.findRequiredViewAsType(source, R.id.txt_curr_version, "field 'txtCurrVersion'", TextView.class);
        target.viewCheckVersion = Utils.findRequiredViewAsType(source, R.id.view_check_version, "field 'viewCheckVersion'", LinearLayout.class);
        target.btnExitApp = Utils.findRequiredViewAsType(source, R.id.btn_exit_app, "field 'btnExitApp'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and fails fast instead of touching views that
        // were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.tbTitle = null;
        target.vBgTop = null;
        target.imgPerson = null;
        target.tvRealname = null;
        target.ivAuth = null;
        target.tvAuth = null;
        target.txtLoginId = null;
        target.viewProfile = null;
        target.mybusiness = null;
        target.rlWdyy = null;
        target.rlWdyg = null;
        target.rlSsrz = null;
        target.rlBjpj = null;
        target.rlDzkb = null;
        target.viewAboutUs = null;
        target.llIllegalReport = null;
        target.syncSetting = null;
        target.bindInfo = null;
        target.layoutLogined = null;
        target.viewSysSetting = null;
        target.viewFriendRecommend = null;
        target.viewFeedback = null;
        target.viewGuide = null;
        target.tvCheckUpdate = null;
        target.txtCurrVersion = null;
        target.viewCheckVersion = null;
        target.btnExitApp = null;
        // Listeners are removed before the references are dropped, so views that outlive this
        // binding no longer hold anonymous listeners that capture target.
        viewProfileClick.setOnClickListener(null);
        viewProfileClick = null;
        mybusinessClick.setOnClickListener(null);
        mybusinessClick = null;
        rlWdyyClick.setOnClickListener(null);
        rlWdyyClick = null;
        rlWdygClick.setOnClickListener(null);
        rlWdygClick = null;
        rlSsrzClick.setOnClickListener(null);
        rlSsrzClick = null;
        rlBjpjClick.setOnClickListener(null);
        rlBjpjClick = null;
        rlDzkbClick.setOnClickListener(null);
        rlDzkbClick = null;
        viewAboutUsClick.setOnClickListener(null);
        viewAboutUsClick = null;

        // Clearing target last marks the binding as released; the null check at the top of unbind
        // depends on it.
        this.target = null;
    }
}
