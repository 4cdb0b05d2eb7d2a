/*
 * A HorizontalScrollView subclass with just the code and XML-inflation constructors; it adds no
 * behaviour of its own.
 */
package com.dradador.pap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ShotcutScrollView extends HorizontalScrollView {

    public ShotcutScrollView(Context context) {
        super(context);
    }

    public ShotcutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
