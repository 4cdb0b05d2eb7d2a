/*
 * Wires the views of an inflated layout into fields of an EnRegisterFragment and routes their
 * clicks to its methods, using Butter Knife's lookup helpers. The constructor looks up each
 * required view by id and casts it to the field's widget type. For the six clickable views it also
 * keeps a private reference, so their listeners can be detached later. unbind reverses this: it
 * nulls every injected field, removes each stored listener and drops the target. It is meant to
 * run once after construction, and a second call throws.
 */
package com.dradador.pap.module.express.module.enregister;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;

public class EnRegisterFragment_ViewBinding<T extends EnRegisterFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled in; unbind checks it for null to detect a repeated
   * unbind, then clears it.
   */
  protected T target;

  /**
   * These six fields hold only the views that got click listeners, so unbind can remove each
   * listener without looking the views up again.
   */
  private View btnScanView;

  private View receiveAddressView;

  private View etQRCodeView;

  private View btnReCommitView;

  private View btnScanIdCardView;

  private View nfcView;

  @UiThread
  public EnRegisterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view is not the
    // given type, so a layout change surfaces here rather than as a later null field.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gv_addPic, "field 'gridView'", GridView.class);
    target.gridViewOther = Utils.findRequiredViewAsType(source, R.id.gv_addOthers, "field 'gridViewOther'", GridView.class);
    target.etIdCardScan = Utils.findRequiredViewAsType(source, R.id.et_idCardScan, "field 'etIdCardScan'", EditText.class);
    // The description names both the field and the method, so a missing view reports every binding
    // that depends on it.
    view = Utils.findRequiredView(source, R.id.btn_scan, "field 'btnScan' and method 'btnScan'");
    target.btnScan = Utils.castView(view, R.id.btn_scan, "field 'btnScan'", Button.class);
    btnScanView = view;
    // A debouncing listener drops a second click that arrives before its reset runs, so a rapid
    // double tap reaches btnScan once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnScan(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_receive_address, "field 'receiveAddress' and method 'showAddress'");
    target.receiveAddress = Utils.castView(view, R.id.et_receive_address, "field 'receiveAddress'", EditText.class);
    receiveAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddress();
      }
    });
    // The QR code field reuses btnScan and passes the clicked view, so the fragment receives
    // either this field or the scan button as the argument.
    view = Utils.findRequiredView(source, R.id.et_qrcode, "field 'etQRCode' and method 'btnScan'");
    target.etQRCode = Utils.castView(view, R.id.et_qrcode, "field 'etQRCode'", EditText.class);
    etQRCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnScan(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_re_commit, "field 'btnReCommit' and method 'commit'");
    target.btnReCommit = Utils.castView(view, R.id.btn_re_commit, "field 'btnReCommit'", Button.class);
    btnReCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
    target.etCardName = Utils.findRequiredViewAsType(source, R.id.et_cardname, "field 'etCardName'", EditText.class);
    target.etAutoAddress = Utils.findRequiredViewAsType(source, R.id.et_auto_address, "field 'etAutoAddress'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_enregister_phone, "field 'etPhone'", EditText.class);
    target.etReceiveName = Utils.findRequiredViewAsType(source, R.id.et_receive_name, "field 'etReceiveName'", EditText.class);
    target.etReceivePhone = Utils.findRequiredViewAsType(source, R.id.et_receive_phone, "field 'etReceivePhone'", EditText.class);
    target.getReceiveDetail = Utils.findRequiredViewAsType(source, R.id.et_receive_detail, "field 'getReceiveDetail'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.sp_type, "field 'tvType'", TextView.class);
    target.llType = Utils.findRequiredViewAsType(source, R.id.ll_wupinfeilei, "field 'llType'", LinearLayout.class);
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    // Only a method is bound here, with no field, so the view is kept just in btnScanIdCardView
    // for later listener removal.
    view = Utils.findRequiredView(source, R.id.btn_scan_idcard, "method 'idCardScan'");
    btnScanIdCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.idCardScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_nfc, "method 'nfc'");
    nfcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nfc();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is nulled at the end of unbind, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the injected fields stops the fragment from holding views after its layout is gone.
    target.gridView = null;
    target.gridViewOther = null;
    target.etIdCardScan = null;
    target.btnScan = null;
    target.receiveAddress = null;
    target.etQRCode = null;
    target.btnReCommit = null;
    target.etCardName = null;
    target.etAutoAddress = null;
    target.etPhone = null;
    target.etReceiveName = null;
    target.etReceivePhone = null;
    target.getReceiveDetail = null;
    target.progressBar = null;
    target.tvType = null;
    target.llType = null;
    target.tvPrompt = null;

    // Removing each listener drops the anonymous listener that captured target, so the views no
    // longer reference the fragment.
    btnScanView.setOnClickListener(null);
    btnScanView = null;
    receiveAddressView.setOnClickListener(null);
    receiveAddressView = null;
    etQRCodeView.setOnClickListener(null);
    etQRCodeView = null;
    btnReCommitView.setOnClickListener(null);
    btnReCommitView = null;
    btnScanIdCardView.setOnClickListener(null);
    btnScanIdCardView = null;
    nfcView.setOnClickListener(null);
    nfcView = null;

    this.target = null;
  }
}
