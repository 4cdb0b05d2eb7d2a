/*
 * Butter Knife binding for a QYRegisterACT01. The constructor stores eleven views from source on
 * the target and attaches debounced click listeners to the location field, the send-code text and
 * the next button, all calling target.onViewClicked. unbind nulls the fields, detaches the three
 * listeners and finally drops the target, so it can run once.
 */
package com.dradador.pap.module.profile.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;
import com.dradador.pap.widget.titlebar.TitleBar;

public class QYRegisterACT01_ViewBinding<T extends QYRegisterACT01> implements Unbinder {
  protected T target;

  /**
   * Raw views are kept only for listener removal, and unbind detaches them in this declared order.
   */
  private View tvSendCodeView;

  private View btnNextView;

  private View tvLocationView;

  @UiThread
  public QYRegisterACT01_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The title bar gets no listener in this binding, so unbind has no title-bar view to detach.
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TitleBar.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etPwdConfirm = Utils.findRequiredViewAsType(source, R.id.et_pwd_confirm, "field 'etPwdConfirm'", EditText.class);
    target.etCreditCode = Utils.findRequiredViewAsType(source, R.id.et_credit_code, "field 'etCreditCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_location, "field 'tvLocation' and method 'onViewClicked'");
    // tvLocation is cast to EditText, so the layout view must be an EditText and the target field
    // EditText or a supertype, or castView throws.
    target.tvLocation = Utils.castView(view, R.id.tv_location, "field 'tvLocation'", EditText.class);
    tvLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Three sources share onViewClicked, which must branch on clickedView's id.
        target.onViewClicked(clickedView);
      }
    });
    // etName reads id et_real_name, so the layout must carry that id for this field.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'etName'", EditText.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    tvSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // etCompany is required like every other lookup; a missing et_company throws even though all
    // earlier fields and listeners are already set.
    target.etCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'etCompany'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because target is set to null as the final step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbTitle = null;
    target.etPhone = null;
    target.etPwd = null;
    target.etPwdConfirm = null;
    target.etCreditCode = null;
    target.tvLocation = null;
    target.etName = null;
    target.etSmsCode = null;
    target.tvSendCode = null;
    target.btnNext = null;
    target.etCompany = null;

    // Clearing listeners releases the anonymous classes that capture target.
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    tvLocationView.setOnClickListener(null);
    tvLocationView = null;

    this.target = null;
  }
}
