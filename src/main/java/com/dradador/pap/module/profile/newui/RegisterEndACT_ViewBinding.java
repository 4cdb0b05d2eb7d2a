/*
 * Binds four clickable views and one image view of a RegisterEndACT to its fields, and routes
 * clicks on tb_title, tv_status, btn_login and btn_auth to the target's onViewClicked. The
 * constructor looks up each view in source and assigns it. It also keeps each clickable view in a
 * private field so unbind can detach its listener later. unbind may run only once: it clears the
 * target's fields, removes the listeners, then drops target.
 */
package com.dradador.pap.module.profile.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;
import com.dradador.pap.widget.titlebar.TitleBar;

public class RegisterEndACT_ViewBinding<T extends RegisterEndACT> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener; ivStatus has no listener, so it has no such
   * field.
   */
  private View tbTitleView;

  private View tvStatusView;

  private View btnLoginView;

  private View btnAuthView;

  @UiThread
  public RegisterEndACT_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and its message names the field and
    // method, so a layout missing any of these ids fails here at bind time.
    view = Utils.findRequiredView(source, R.id.tb_title, "field 'tbTitle' and method 'onViewClicked'");
    target.tbTitle = Utils.castView(view, R.id.tb_title, "field 'tbTitle'", TitleBar.class);
    tbTitleView = view;
    // Each listener passes the clicked view itself, so onViewClicked has to tell the four sources
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_status, "field 'tvStatus' and method 'onViewClicked'");
    target.tvStatus = Utils.castView(view, R.id.tv_status, "field 'tvStatus'", TextView.class);
    tvStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_auth, "field 'btnAuth' and method 'onViewClicked'");
    target.btnAuth = Utils.castView(view, R.id.btn_auth, "field 'btnAuth'", Button.class);
    btnAuthView = view;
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
    // A second unbind finds target already null and throws, because target is set to null only as
    // the last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbTitle = null;
    target.ivStatus = null;
    target.tvStatus = null;
    target.btnLogin = null;
    target.btnAuth = null;

    // The listeners reference target through the anonymous classes, so removing them stops the
    // views from holding it.
    tbTitleView.setOnClickListener(null);
    tbTitleView = null;
    tvStatusView.setOnClickListener(null);
    tvStatusView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnAuthView.setOnClickListener(null);
    btnAuthView = null;

    this.target = null;
  }
}
