/*
 * Binds the fragment's circularListview field to the PullRefreshListView with id
 * circular_listview, and throws if that view is missing or of another type. unbind clears the
 * field and the target, and throws IllegalStateException if called twice.
 */
package com.dradador.pap.module.express.module.circular;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradador.pap.R;
import com.dradador.pap.widget.listview.PullRefreshListView;

public class CircularFragment_ViewBinding<T extends CircularFragment> implements Unbinder {
    protected T target;

    @UiThread
    public CircularFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.circularListview = Utils.findRequiredViewAsType(source, R.id.circular_listview, "field 'circularListview'", PullRefreshListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.circularListview = null;

        this.target = null;
    }
}
