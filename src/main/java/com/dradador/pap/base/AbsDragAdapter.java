/*
 * Adapter base that stores one position to hide, with -1 meaning none, and refreshes the list on
 * each change; subclasses inflate the item views.
 */
package com.dradador.pap.base;

import android.content.Context;
import android.view.View;

public abstract class AbsDragAdapter<T> extends AbsAdapter<T> {
    protected int mHidePosition = -1;

    public AbsDragAdapter(Context mcontext) {
        super(mcontext);
    }

    public void setItemHide(int position){
        mHidePosition = position;
        notifyDataSetChanged();
    }

    public abstract View inflateView(int position);
}
