/*
 * Binds SfzActivity's name and ID number inputs and its commit button, routing commit clicks to
 * target.onViewClicked(). The commit button is kept in a field of its own so unbind can remove the
 * listener that captures the activity. The constructor runs first and unbind only once after it.
 */
package com.dradador.pap.module.express.module.recordvedio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;

/**
 * Butter Knife binding for SfzActivity: name and ID number fields, and the commit click.
 */
public class SfzActivity_ViewBinding<T extends SfzActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can clear the listener; btnCommit on the activity is already null by
     * then.
     */
    private View commitView;

    @UiThread
    public SfzActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.etXm = Utils.findRequiredViewAsType(source, R.id.et_xm, "field 'etXm'", EditText.class);
        target.etSfz = Utils.findRequiredViewAsType(source, R.id.et_sfz, "field 'etSfz'", EditText.class);
        // One lookup serves both the btnCommit field and the click target; a missing id or a
        // non-Button view throws here.
        view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
        target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
        commitView = view;
        // The debouncing listener ignores a repeat tap made before the first one is handled, so
        // one quick double tap commits once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws on a second unbind, since target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etXm = null;
        target.etSfz = null;
        target.btnCommit = null;

        // Clearing the listener drops its captured reference to the activity.
        commitView.setOnClickListener(null);
        commitView = null;

        this.target = null;
    }
}
