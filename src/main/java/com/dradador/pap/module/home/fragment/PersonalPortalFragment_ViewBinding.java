/*
 * Binds a PersonalPortalFragment's view fields to views in its layout and sends clicks on three
 * views to its onViewClicked. The constructor fills six typed fields plus vScan. It attaches click
 * listeners that ignore rapid repeat taps, and keeps each clicked view in a private field so
 * unbind can detach it. unbind clears every field it set and then the target, so calling unbind a
 * second time throws.
 */
package com.dradador.pap.module.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;

/**
 * Butter Knife binding of PersonalPortalFragment (written by hand in the generated form): its
 * @BindView fields, and onViewClicked on v_scan, ll_weibo and ll_save.
 */
public class PersonalPortalFragment_ViewBinding<T extends PersonalPortalFragment> implements Unbinder {
  /**
   * Fragment being bound. It becomes null after unbind, and unbind uses that to detect a repeated
   * call.
   */
  protected T target;

  private View vScanView;

  /**
   * Kept only so unbind can remove the listener, because ll_weibo and ll_save have no field on the
   * fragment.
   */
  private View llWeiboView;

  private View llSaveView;

  @UiThread
  public PersonalPortalFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class. The quoted text names the field in that error.
    target.rvLeft = Utils.findRequiredViewAsType(source, R.id.rv_left, "field 'rvLeft'", RecyclerView.class);
    target.rvRight = Utils.findRequiredViewAsType(source, R.id.rv_right, "field 'rvRight'", RecyclerView.class);
    target.rvTop = Utils.findRequiredViewAsType(source, R.id.rv_top, "field 'rvTop'", RecyclerView.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.flSearch = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'flSearch'", FrameLayout.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.v_scan, "field 'vScan' and method 'onViewClicked'");
    target.vScan = view;
    vScanView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a double tap
    // normally reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_weibo, "method 'onViewClicked'");
    llWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onViewClicked'");
    llSaveView = view;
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
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvLeft = null;
    target.rvRight = null;
    target.rvTop = null;
    target.llSearch = null;
    target.flSearch = null;
    target.tvSearch = null;
    target.vScan = null;

    // The listeners are anonymous classes that capture target. Removing them before dropping the
    // views stops the views from keeping the fragment reachable.
    vScanView.setOnClickListener(null);
    vScanView = null;
    llWeiboView.setOnClickListener(null);
    llWeiboView = null;
    llSaveView.setOnClickListener(null);
    llSaveView = null;

    this.target = null;
  }
}
