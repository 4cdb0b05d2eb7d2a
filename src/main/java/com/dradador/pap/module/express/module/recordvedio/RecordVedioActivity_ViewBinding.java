/*
 * Connects RecordVedioActivity to its layout: four views go into the activity's fields, and the
 * record button's clicks are routed to target.Record(). The button view is also kept in a field of
 * its own, so unbind can detach the listener after the activity's fields are cleared. Unbind must
 * follow the constructor exactly once.
 */
package com.dradador.pap.module.express.module.recordvedio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.pap.R;

/**
 * Butter Knife binding for RecordVedioActivity: the preview surface, the number shown while
 * recording, and the record button.
 */
public class RecordVedioActivity_ViewBinding<T extends RecordVedioActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the click listener; the activity's btnRecord field is nulled
     * before that happens.
     */
    private View recordView;

    @UiThread
    public RecordVedioActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceview, "field 'surfaceView'", SurfaceView.class);
        // The view is fetched once and used both as the btnRecord field and as the click source,
        // so both always refer to the same button.
        view = Utils.findRequiredView(source, R.id.btn_record, "field 'btnRecord' and method 'Record'");
        target.btnRecord = Utils.castView(view, R.id.btn_record, "field 'btnRecord'", Button.class);
        recordView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a fast double tap calls Record only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Record();
            }
        });
        target.bottomlayout = Utils.findRequiredViewAsType(source, R.id.bottomlayout, "field 'bottomlayout'", FrameLayout.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.surfaceView = null;
        target.btnRecord = null;
        target.bottomlayout = null;
        target.tvNum = null;

        // Removing the listener breaks the anonymous class's reference to target, which would
        // otherwise keep the activity alive through the button.
        recordView.setOnClickListener(null);
        recordView = null;

        this.target = null;
    }
}
