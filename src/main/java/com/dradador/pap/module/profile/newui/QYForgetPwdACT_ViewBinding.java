/*
 * Butter Knife binding for a QYForgetPwdACT: it stores eight views from source on the target and
 * routes clicks on the title bar, the send-code text and the next button to target.onViewClicked.
 * unbind clears all of it once, then drops the target.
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

public class QYForgetPwdACT_ViewBinding<T extends QYForgetPwdACT> implements Unbinder {
  protected T target;

  private View tbTitleView;

  private View tvSendCodeView;

  private View btnNextView;

  /**
   * Each required lookup throws when source lacks the id or holds another view type, so the layout
   * must provide all eight ids.
   */
  @UiThread
  public QYForgetPwdACT_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tb_title, "field 'tbTitle' and method 'onViewClicked'");
    target.tbTitle = Utils.castView(view, R.id.tb_title, "field 'tbTitle'", TitleBar.class);
    tbTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The three listeners feed one method, which must tell the title bar, send-code and next
        // apart by clickedView's id; debouncing drops quick repeat taps first.
        target.onViewClicked(clickedView);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    tvSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // etCompany, etName and etCreditCode are plain inputs with no listener.
    target.etCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'etCompany'", EditText.class);
    // etName is bound from the id et_real_name, not et_name, so the layout must use et_real_name
    // for this field.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'etName'", EditText.class);
    target.etCreditCode = Utils.findRequiredViewAsType(source, R.id.et_credit_code, "field 'etCreditCode'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since target is set to null last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbTitle = null;
    target.etPhone = null;
    target.tvSendCode = null;
    target.etSmsCode = null;
    target.btnNext = null;
    target.etCompany = null;
    target.etName = null;
    target.etCreditCode = null;

    // Detaching releases the anonymous listeners that capture target, so the views stop keeping it
    // reachable.
    tbTitleView.setOnClickListener(null);
    tbTitleView = null;
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;

    this.target = null;
  }
}
