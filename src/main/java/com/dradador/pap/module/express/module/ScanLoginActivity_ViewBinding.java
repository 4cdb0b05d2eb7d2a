/*
 * Finds three views by id, stores them on the activity, and keeps private references to them so
 * their click listeners can be removed later. One handler serves all three, so onViewClicked must
 * tell them apart by the view's id. unbind undoes the fields and the listeners, and it throws if
 * called twice.
 */
package com.dradador.pap.module.express.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;

/**
 * Butter Knife binding for ScanLoginActivity: close, cancel and confirm all go to onViewClicked
 * with the tapped view.
 */
public class ScanLoginActivity_ViewBinding<T extends ScanLoginActivity> implements Unbinder {
    protected T target;

    private View closeView;

    private View cancelView;

    private View confirmView;

    @UiThread
    public ScanLoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // vClose is stored as a plain View with no cast, so any view type may carry this id.
        view = Utils.findRequiredView(source, R.id.v_close, "field 'vClose' and method 'onViewClicked'");
        target.vClose = view;
        closeView = view;
        // The debouncing listener drops clicks that arrive before the main thread has run again
        // after a click, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login_cancel, "field 'btnLoginCancel' and method 'onViewClicked'");
        // castView throws if the view under btn_login_cancel is not a TextView. The confirm button
        // below is checked the same way against Button.
        target.btnLoginCancel = Utils.castView(view, R.id.btn_login_cancel, "field 'btnLoginCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_login_confirm, "field 'btnLoginConfirm' and method 'onViewClicked'");
        target.btnLoginConfirm = Utils.castView(view, R.id.btn_login_confirm, "field 'btnLoginConfirm'", Button.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Once target is null the bindings are gone, so a repeated unbind fails here instead of
        // reaching the null view references below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vClose = null;
        target.btnLoginCancel = null;
        target.btnLoginConfirm = null;

        // Each anonymous listener captures target. Removing them from the views stops the views
        // from keeping the activity reachable. The private references make this possible after the
        // activity's fields are cleared.
        closeView.setOnClickListener(null);
        closeView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;

        this.target = null;
    }
}
