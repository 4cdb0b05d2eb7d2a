/*
 * Butter Knife binding for a LoginACT. The constructor looks up twenty-seven views in source,
 * stores each on the target, and attaches debounced click listeners to eight of them, all calling
 * the single target.onViewClicked. unbind runs once: it nulls every target field, detaches the
 * eight listeners through the raw views kept here, then drops the target so a repeat call throws.
 */
package com.dradador.pap.module.profile.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;
import com.dradador.pap.widget.titlebar.TitleBar;

public class LoginACT_ViewBinding<T extends LoginACT> implements Unbinder {
  protected T target;

  /**
   * These eight raw views exist only so unbind can clear their listeners; their declaration order,
   * not the binding order below, is the order unbind detaches them in.
   */
  private View tvRegView;

  private View tvPhoneView;

  private View tvAccountView;

  private View ivCaptchaView;

  private View btnGetSmsView;

  private View ivCaptchaPwdView;

  private View tvForgetView;

  private View btnLoginView;

  /**
   * Runs on the main thread after the layout is inflated into source; each required lookup throws
   * if an id is absent or the view is not of the requested type, so the layout must contain all
   * twenty-seven ids.
   */
  @UiThread
  public LoginACT_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TitleBar.class);
    // vBgTop is requested as a plain View, so any view type at that id satisfies it.
    target.vBgTop = Utils.findRequiredViewAsType(source, R.id.v_bg_top, "field 'vBgTop'", View.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    // Clickable views go through findRequiredView and castView in two steps, because the uncast
    // view is kept in a field and the listener is set on it.
    view = Utils.findRequiredView(source, R.id.iv_captcha, "field 'ivCaptcha' and method 'onViewClicked'");
    target.ivCaptcha = Utils.castView(view, R.id.iv_captcha, "field 'ivCaptcha'", ImageView.class);
    ivCaptchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Eight listeners share this one method, so onViewClicked must branch on clickedView's id;
        // the debouncing base class drops rapid repeat taps before they reach it.
        target.onViewClicked(clickedView);
      }
    });
    target.etSms = Utils.findRequiredViewAsType(source, R.id.et_sms, "field 'etSms'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_sms, "field 'btnGetSms' and method 'onViewClicked'");
    target.btnGetSms = Utils.castView(view, R.id.btn_get_sms, "field 'btnGetSms'", Button.class);
    btnGetSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Container layouts get no listener, so unbind only nulls their fields.
    target.llSms = Utils.findRequiredViewAsType(source, R.id.ll_sms, "field 'llSms'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // tvPhone and tvAccount are clickable TextViews that feed the same handler as the login
    // button, so their ids must stay distinct from each other and from btn_login for onViewClicked
    // to tell them apart.
    view = Utils.findRequiredView(source, R.id.tv_phone, "field 'tvPhone' and method 'onViewClicked'");
    target.tvPhone = Utils.castView(view, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    tvPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'tvAccount' and method 'onViewClicked'");
    target.tvAccount = Utils.castView(view, R.id.tv_account, "field 'tvAccount'", TextView.class);
    tvAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The view at cb_auto_login must be an AppCompatCheckBox instance at runtime, or the lookup
    // throws.
    target.cbAutoLogin = Utils.findRequiredViewAsType(source, R.id.cb_auto_login, "field 'cbAutoLogin'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'tvForget' and method 'onViewClicked'");
    target.tvForget = Utils.castView(view, R.id.tv_forget, "field 'tvForget'", TextView.class);
    tvForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reg, "field 'tvReg' and method 'onViewClicked'");
    target.tvReg = Utils.castView(view, R.id.tv_reg, "field 'tvReg'", TextView.class);
    tvRegView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCaptcha = Utils.findRequiredViewAsType(source, R.id.et_captcha, "field 'etCaptcha'", EditText.class);
    target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    // This second captcha image, separate from ivCaptcha, also routes into onViewClicked, so the
    // handler sees two image ids.
    view = Utils.findRequiredView(source, R.id.iv_captcha_pwd, "field 'ivCaptchaPwd' and method 'onViewClicked'");
    target.ivCaptchaPwd = Utils.castView(view, R.id.iv_captcha_pwd, "field 'ivCaptchaPwd'", ImageView.class);
    ivCaptchaPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etCaptchaPwd = Utils.findRequiredViewAsType(source, R.id.et_captcha_pwd, "field 'etCaptchaPwd'", EditText.class);
    target.llCaptcha = Utils.findRequiredViewAsType(source, R.id.ll_captcha, "field 'llCaptcha'", LinearLayout.class);
    target.llAccount = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'llAccount'", LinearLayout.class);
    target.llPwd = Utils.findRequiredViewAsType(source, R.id.ll_pwd, "field 'llPwd'", LinearLayout.class);
    // The four ConstraintLayout fields, like the LinearLayouts, get no listener, so unbind only
    // nulls them.
    target.clAccount = Utils.findRequiredViewAsType(source, R.id.cl_account, "field 'clAccount'", ConstraintLayout.class);
    target.clPhone = Utils.findRequiredViewAsType(source, R.id.cl_phone, "field 'clPhone'", ConstraintLayout.class);
    target.clMain = Utils.findRequiredViewAsType(source, R.id.cl_main, "field 'clMain'", ConstraintLayout.class);
    target.clTitle = Utils.findRequiredViewAsType(source, R.id.cl_title, "field 'clTitle'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeat call, since target becomes null only at the end of the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Target fields are nulled before listeners are detached, and both steps are needed: the first
    // leaves the target holding no stale views, the second stops the views holding the listener
    // that captures target.
    target.tbTitle = null;
    target.vBgTop = null;
    target.tab = null;
    target.ivCaptcha = null;
    target.etSms = null;
    target.btnGetSms = null;
    target.llSms = null;
    target.btnLogin = null;
    target.tvPhone = null;
    target.tvAccount = null;
    target.cbAutoLogin = null;
    target.tvForget = null;
    target.tvReg = null;
    target.etPhone = null;
    target.etCaptcha = null;
    target.llPhone = null;
    target.etAccount = null;
    target.etPwd = null;
    target.ivCaptchaPwd = null;
    target.etCaptchaPwd = null;
    target.llCaptcha = null;
    target.llAccount = null;
    target.llPwd = null;
    target.clAccount = null;
    target.clPhone = null;
    target.clMain = null;
    target.clTitle = null;

    tvRegView.setOnClickListener(null);
    tvRegView = null;
    tvPhoneView.setOnClickListener(null);
    tvPhoneView = null;
    tvAccountView.setOnClickListener(null);
    tvAccountView = null;
    ivCaptchaView.setOnClickListener(null);
    ivCaptchaView = null;
    btnGetSmsView.setOnClickListener(null);
    btnGetSmsView = null;
    ivCaptchaPwdView.setOnClickListener(null);
    ivCaptchaPwdView = null;
    tvForgetView.setOnClickListener(null);
    tvForgetView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;

    // Clearing the binding's own reference last also lets the target be collected even if this
    // binding object lives on.
    this.target = null;
  }
}
