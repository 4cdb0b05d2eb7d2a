/*
 * Looks up MainActivity's views in the given root and stores them on the target's fields, and
 * unbind sets those fields back to null. unbind can run only once.
 */
package com.dradador.pap.module.express.module;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradador.pap.R;
import com.dradador.pap.widget.titlebar.TitleBar;

/**
 * Butter Knife binding for MainActivity: the tab bar, the tab host and its content frames, and
 * the title bar.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MainActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view has
        // another type, so the layout must contain every id below.
        target.rgTabs = Utils.findRequiredViewAsType(source, R.id.rg_tabs, "field 'rgTabs'", RadioGroup.class);
        // tabcontent and tabhost use the framework ids that TabHost looks up itself, not app ids.
        target.tabcontent = Utils.findRequiredViewAsType(source, android.R.id.tabcontent, "field 'tabcontent'", FrameLayout.class);
        target.realtabcontent = Utils.findRequiredViewAsType(source, R.id.realtabcontent, "field 'realtabcontent'", FrameLayout.class);
        target.tabhost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'tabhost'", FragmentTabHost.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rgTabs = null;
        target.tabcontent = null;
        target.realtabcontent = null;
        target.tabhost = null;
        target.titleBar = null;

        // Clearing target drops this binding's hold on the activity and marks the binding as used
        // up.
        this.target = null;
    }
}
