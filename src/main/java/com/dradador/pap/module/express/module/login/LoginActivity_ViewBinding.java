/*
 * Binds LoginActivity's two text fields and two buttons onto its fields. The button handlers take
 * no arguments, so each view gets its own listener instead of sharing one. The two clickable views
 * are also held here so unbind can remove their listeners. unbind nulls every field and throws on
 * a second call.
 */
package com.dradador.pap.module.express.module.login;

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

/**
 * Butter Knife binding for LoginActivity: the phone and code fields, and the send-code and login
 * clicks.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    protected T target;

    private View sendCodeView;

    private View loginView;

    @UiThread
    public LoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The EditTexts get no listener, so they are only stored on the target and not kept here.
        target.etphone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etphone'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_sendCode, "field 'btnSendCode' and method 'sendCode'");
        // btnSendCode is stored as a TextView, and castView throws if the view under that id is
        // not one.
        target.btnSendCode = Utils.castView(view, R.id.btn_sendCode, "field 'btnSendCode'", TextView.class);
        sendCodeView = view;
        // Clicks are debounced: one arriving before the main thread runs again after a previous
        // click is dropped, so a double tap sends one code request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCode();
            }
        });
        target.etVaild = Utils.findRequiredViewAsType(source, R.id.et_vaild, "field 'etVaild'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'login'");
        target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etphone = null;
        target.btnSendCode = null;
        target.etVaild = null;
        target.btnLogin = null;

        // Only the two clickable views need detaching. Their listeners capture target, so leaving
        // them in place would keep the activity reachable from the views.
        sendCodeView.setOnClickListener(null);
        sendCodeView = null;
        loginView.setOnClickListener(null);
        loginView = null;

        // With target null, a repeat unbind throws at the check above.
        this.target = null;
    }
}
