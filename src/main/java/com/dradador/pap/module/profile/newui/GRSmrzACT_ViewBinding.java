/*
 * Butter Knife binding for a GRSmrzACT that fills five view fields on the target and routes only
 * the next button's clicks to target.onViewClicked; unbind reverses this once.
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

public class GRSmrzACT_ViewBinding<T extends GRSmrzACT> implements Unbinder {
  protected T target;

  private View btnNextView;

  @UiThread
  public GRSmrzACT_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if source lacks the id or the view has another type, so the layout
    // must contain all five ids.
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // etName binds R.id.et_name and etRealName binds R.id.et_real_name; these three inputs get no
    // listeners, so unbind only nulls them.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'etRealName'", EditText.class);
    target.etIdNum = Utils.findRequiredViewAsType(source, R.id.et_id_num, "field 'etIdNum'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat unbind throws here, since target is set to null as the last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbTitle = null;
    target.btnNext = null;
    target.etName = null;
    target.etRealName = null;
    target.etIdNum = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;

    this.target = null;
  }
}
