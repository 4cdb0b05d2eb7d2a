/*
 * Wires NotUploadActivity's title bar and pull-to-refresh list from the inflated layout into the
 * activity's fields at construction, and nulls them again on unbind. The two calls pair up: the
 * constructor must run once per view hierarchy, and unbind may run only once after it.
 */
package com.dradador.pap.module.express.module.notupload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradador.pap.R;
import com.dradador.pap.widget.listview.PullRefreshListView;
import com.dradador.pap.widget.titlebar.TitleBar;

/**
 * Butter Knife binding for NotUploadActivity: the title bar and the list.
 */
public class NotUploadActivity_ViewBinding<T extends NotUploadActivity> implements Unbinder {
    protected T target;

    @UiThread
    public NotUploadActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is not of
        // the given type, so a layout change fails here at bind time.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.notuploadListview = Utils.findRequiredViewAsType(source, R.id.notupload_listview, "field 'notuploadListview'", PullRefreshListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.notuploadListview = null;

        // Dropping the target last keeps the activity from being held after unbind.
        this.target = null;
    }
}
