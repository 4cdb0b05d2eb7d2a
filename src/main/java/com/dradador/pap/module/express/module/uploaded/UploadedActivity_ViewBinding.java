/*
 * Fills UploadedActivity's list and title bar fields from the inflated layout, and clears them on
 * unbind. The order matters only in that unbind must come after the constructor and only once.
 */
package com.dradador.pap.module.express.module.uploaded;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradador.pap.R;
import com.dradador.pap.widget.listview.PullRefreshListView;
import com.dradador.pap.widget.titlebar.TitleBar;

/**
 * Butter Knife binding for UploadedActivity: the list and the title bar.
 */
public class UploadedActivity_ViewBinding<T extends UploadedActivity> implements Unbinder {
    protected T target;

    @UiThread
    public UploadedActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws at bind time if the layout lacks the id or holds some other view type there.
        target.uploadedListview = Utils.findRequiredViewAsType(source, R.id.uploaded_listview, "field 'uploadedListview'", PullRefreshListView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.uploadedListview = null;
        target.titleBar = null;

        // Releasing target last ends this object's hold on the activity.
        this.target = null;
    }
}
