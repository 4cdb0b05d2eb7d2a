/*
 * Butter Knife binding for a ForgetPwdEndACT. The constructor finds two password EditTexts, a
 * button and a TitleBar inside source and stores them on the target, then sends clicks on the
 * button and title bar to target.onViewClicked. unbind may run once, after which the target's view
 * fields are null again.
 */
package com.dradador.pap.module.profile.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;
import com.dradador.pap.widget.titlebar.TitleBar;

public class ForgetPwdEndACT_ViewBinding<T extends ForgetPwdEndACT> implements Unbinder {
  protected T target;

  /**
   * Raw view kept only so unbind can detach its listener after the target field is cleared.
   */
  private View tbTitleView;

  private View btnNextView;

  @UiThread
  public ForgetPwdEndACT_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etPwdConfirm = Utils.findRequiredViewAsType(source, R.id.et_pwd_confirm, "field 'etPwdConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tb_title, "field 'tbTitle' and method 'onViewClicked'");
    target.tbTitle = Utils.castView(view, R.id.tb_title, "field 'tbTitle'", TitleBar.class);
    tbTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because target was set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPwd = null;
    target.etPwdConfirm = null;
    target.btnNext = null;
    target.tbTitle = null;

    tbTitleView.setOnClickListener(null);
    tbTitleView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;

    this.target = null;
  }
}
