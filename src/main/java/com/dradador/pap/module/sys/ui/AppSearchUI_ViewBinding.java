/*
 * Binds the views of an AppSearchUI once its layout exists. The constructor looks up each required
 * view in source and stores it in the target's fields. For three of those views it also attaches a
 * debounced click listener that forwards to target.onViewClicked. unbind undoes this: it nulls the
 * target fields, clears those three listeners and drops the target. It may run only once per
 * binding; a second call throws IllegalStateException.
 */
package com.dradador.pap.module.sys.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;
import com.dradador.pap.widget.titlebar.TitleBar;

/**
 * Butter Knife binding of AppSearchUI (written by hand in the generated form): its @BindView
 * fields, and onViewClicked on the ids of its @OnClick (tb_title, v_search, ll_search; their
 * numbers, which the field names carry, are fixed in res/values/public.xml).
 */
public class AppSearchUI_ViewBinding<T extends AppSearchUI> implements Unbinder {
  /**
   * The activity being bound; it is null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * These view references are kept only so that unbind can remove the click listeners set on them.
   */
  private View view2131755221;

  private View view2131755805;

  private View view2131755673;

  @UiThread
  public AppSearchUI_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is missing from source, so the
    // layout must contain every bound id.
    view = Utils.findRequiredView(source, R.id.tb_title, "field 'tbTitle' and method 'onViewClicked'");
    target.tbTitle = Utils.castView(view, R.id.tb_title, "field 'tbTitle'", TitleBar.class);
    view2131755221 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's reset has
    // run on the main thread, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // A typed lookup only; the search box gets no click listener.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onViewClicked'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    view2131755673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_search, "field 'vSearch' and method 'onViewClicked'");
    // No castView here, so the target field takes the plain View.
    target.vSearch = view;
    view2131755805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.lt = Utils.findRequiredViewAsType(source, R.id.lt, "field 'lt'", LinearLayout.class);
    target.rvRight = Utils.findRequiredViewAsType(source, R.id.rv_right, "field 'rvRight'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbTitle = null;
    target.etSearch = null;
    target.llSearch = null;
    target.vSearch = null;
    target.lt = null;
    target.rvRight = null;

    // Listeners are cleared before the references are dropped, so the views stop holding the
    // anonymous listeners, which capture target.
    view2131755221.setOnClickListener(null);
    view2131755221 = null;
    view2131755805.setOnClickListener(null);
    view2131755805 = null;
    view2131755673.setOnClickListener(null);
    view2131755673 = null;

    this.target = null;
  }
}
