/*
 * Wires CircularDetailActivity's annotated fields to views in the inflated layout, and sends the
 * sign button's clicks to sign through a debouncing listener. The constructor must run on the UI
 * thread after the layout is set. unbind nulls every field and detaches the listener, and a second
 * unbind throws IllegalStateException.
 */
package com.dradador.pap.module.express.module.circular;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;
import com.dradador.pap.widget.titlebar.TitleBar;

public class CircularDetailActivity_ViewBinding<T extends CircularDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Keeps the sign button so that unbind can remove its click listener.
     */
    private View view2131755314;

    @UiThread
    public CircularDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so the
        // layout must contain every bound id.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'tvTitle'", TextView.class);
        target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_detail_user, "field 'tvUser'", TextView.class);
        target.tvBranch = Utils.findRequiredViewAsType(source, R.id.tv_detail_branch, "field 'tvBranch'", TextView.class);
        target.tvPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_detail_publishtime, "field 'tvPublishTime'", TextView.class);
        target.tvPublishContent = Utils.findRequiredViewAsType(source, R.id.tv_detail_publishcontent, "field 'tvPublishContent'", TextView.class);
        // Looked up once, then used for both the field and the listener, so both refer to the same
        // view.
        View view = Utils.findRequiredView(source, R.id.btn_detail_sign, "field 'btnSign' and method 'sign'");
        target.btnSign = Utils.castView(view, R.id.btn_detail_sign, "field 'btnSign'", Button.class);
        view2131755314 = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, which limits double taps on
        // sign.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sign();
            }
        });
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.tvUser = null;
        target.tvBranch = null;
        target.tvPublishTime = null;
        target.tvPublishContent = null;
        target.btnSign = null;
        target.titleBar = null;

        // Removing the listener keeps clicks from reaching a released target.
        view2131755314.setOnClickListener(null);
        view2131755314 = null;

        this.target = null;
    }
}
