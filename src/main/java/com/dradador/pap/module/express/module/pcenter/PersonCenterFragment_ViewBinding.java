/*
 * Binds PersonCenterFragment to its layout. The constructor looks up each required view by id,
 * stores it in the fragment's fields, and attaches debounced click listeners that call the
 * fragment's handlers. The clickable views are also kept in private fields so unbind can detach
 * their listeners and null both them and the fragment fields; unbind may run only once.
 */
package com.dradador.pap.module.express.module.pcenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;

public class PersonCenterFragment_ViewBinding<T extends PersonCenterFragment> implements Unbinder {
  protected T target;

  /**
   * view2 through view5 hold the clickable views only so that unbind can remove their listeners.
   */
  private View view2;

  private View view5;

  private View view3;

  private View view4;

  @UiThread
  public PersonCenterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has a different type, and uses the quoted text in
    // the error message.
    target.layout = Utils.findRequiredViewAsType(source, R.id.p_bglayout, "field 'layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_notupload, "field 'notupload' and method 'click'");
    target.notupload = Utils.castView(view, R.id.layout_notupload, "field 'notupload'", LinearLayout.class);
    view2 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.uploaded_layout, "field 'uploadlayout' and method 'clickup'");
    target.uploadlayout = Utils.castView(view, R.id.uploaded_layout, "field 'uploadlayout'", LinearLayout.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickup(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'logout'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    // This view has a click handler but no field in the fragment, so it is stored only here.
    view = Utils.findRequiredView(source, R.id.noiceguideui, "method 'toNoiceGuid'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toNoiceGuid();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails at once instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout = null;
    target.notupload = null;
    target.tvName = null;
    target.uploadlayout = null;
    target.tvLogout = null;

    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;

    // Clearing target last is what makes the check above fire on any later call.
    this.target = null;
  }
}
