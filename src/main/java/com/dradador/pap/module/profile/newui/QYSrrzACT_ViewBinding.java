/*
 * Butter Knife binding for a QYSrrzACT: it stores eight views from source on the target and routes
 * debounced clicks on the card-type text, the next button and the skip button to
 * target.onViewClicked. unbind nulls all fields, detaches those three listeners and drops the
 * target, so only one call succeeds.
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

public class QYSrrzACT_ViewBinding<T extends QYSrrzACT> implements Unbinder {
  protected T target;

  private View btnNextView;

  private View btnSkipView;

  private View tvCardTypeView;

  /**
   * Must run on the main thread after inflation; each required lookup throws on an absent id or a
   * wrong view type.
   */
  @UiThread
  public QYSrrzACT_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TitleBar.class);
    target.etCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'etCompany'", EditText.class);
    target.etCreditCode = Utils.findRequiredViewAsType(source, R.id.et_credit_code, "field 'etCreditCode'", EditText.class);
    // etName is bound from id et_real_name, so the layout must use that id.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_card_type, "field 'tvCardType' and method 'onViewClicked'");
    target.tvCardType = Utils.castView(view, R.id.tv_card_type, "field 'tvCardType'", TextView.class);
    tvCardTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Next and skip share this handler with card type, so onViewClicked must branch on
        // clickedView's id to tell the two buttons apart.
        target.onViewClicked(clickedView);
      }
    });
    target.etIdNum = Utils.findRequiredViewAsType(source, R.id.et_id_num, "field 'etIdNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // A lookup failure for btn_skip throws after the earlier listeners are already attached,
    // leaving the target partly bound.
    view = Utils.findRequiredView(source, R.id.btn_skip, "field 'btnSkip' and method 'onViewClicked'");
    target.btnSkip = Utils.castView(view, R.id.btn_skip, "field 'btnSkip'", Button.class);
    btnSkipView = view;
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
    // A second call throws, since target is set to null last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbTitle = null;
    target.etCompany = null;
    target.etCreditCode = null;
    target.etName = null;
    target.tvCardType = null;
    target.etIdNum = null;
    target.btnNext = null;
    target.btnSkip = null;

    // Detaching releases the listeners that capture target.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
    tvCardTypeView.setOnClickListener(null);
    tvCardTypeView = null;

    this.target = null;
  }
}
