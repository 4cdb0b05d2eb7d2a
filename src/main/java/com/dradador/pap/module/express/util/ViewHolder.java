/*
 * Caches child views per row in a SparseArray stored as the row view's tag. The first lookup of an
 * id calls findViewById; later lookups for the same row return the cached view.
 */
package com.dradador.pap.module.express.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：子控件按id存在convertView的tag里，复用行时不再findViewById
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The tag must be unset or already this SparseArray; any other tag object causes a
        // ClassCastException.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            // If the id is not in this row, null is cached and the next call searches again.
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        // The cast is unchecked; asking for the wrong view type fails at the caller's assignment.
        return (T) child;
    }
}
