/*
 * ButterKnife view binding for ProfileSettingUI. The constructor looks up each annotated view by
 * ID in source and assigns it to the target's field. It also attaches debouncing click listeners
 * that send the captcha button and phone-tip clicks to onViewClicked. unbind clears those fields
 * and listeners and drops the target.
 */
package com.dradador.pap.module.profile.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;

public class ProfileSettingUI_ViewBinding<T extends ProfileSettingUI> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can detach their listeners after the target's fields are
   * cleared.
   */
  private View buCaptchaView;

  private View tvPhoneModifyTipView;

  @UiThread
  public ProfileSettingUI_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile_, "field 'etMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bu_captcha, "field 'buCaptcha' and method 'onViewClicked'");
    target.buCaptcha = Utils.castView(view, R.id.bu_captcha, "field 'buCaptcha'", Button.class);
    buCaptchaView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not fire two
    // code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_phone_modify_tip, "field 'tvPhoneModifyTip' and method 'onViewClicked'");
    target.tvPhoneModifyTip = Utils.castView(view, R.id.tv_phone_modify_tip, "field 'tvPhoneModifyTip'", TextView.class);
    tvPhoneModifyTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
    target.llSmsCode = Utils.findRequiredViewAsType(source, R.id.ll_sms_code, "field 'llSmsCode'", LinearLayout.class);
    target.tvRealName = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'tvRealName'", TextView.class);
    target.tvIdNum = Utils.findRequiredViewAsType(source, R.id.tv_id_num, "field 'tvIdNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etMobile = null;
    target.buCaptcha = null;
    target.tvPhoneModifyTip = null;
    target.etSmsCode = null;
    target.llSmsCode = null;
    target.tvRealName = null;
    target.tvIdNum = null;

    // Removing the listeners stops the views from holding a reference back to the target screen.
    buCaptchaView.setOnClickListener(null);
    buCaptchaView = null;
    tvPhoneModifyTipView.setOnClickListener(null);
    tvPhoneModifyTipView = null;

    this.target = null;
  }
}
