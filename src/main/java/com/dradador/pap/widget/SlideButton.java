/*
 * Draws an on/off switch as a pill-shaped track with a white round knob, and flips its state on
 * each click. The click handler is the only path that toggles through user input; it redraws and
 * then tells the listener, while setCheck changes the flag without either.
 */
package com.dradador.pap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点击在开、关之间切换、重画并通知 OnChangedListener；setCheck 只改状态
 * （不通知，已显示的开关由 refresh 重画）
 */
public class SlideButton extends View {

    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }

    private static final int COLOR_ON = Color.parseColor("#FF2B7BD9");
    private static final int COLOR_OFF = Color.parseColor("#FFCCCCCC");

    private boolean checked;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlideButton(Context context) {
        this(context, null);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the listener runs, so the listener receives the new state
                // and isChecked already agrees with it.
                checked = !checked;
                invalidate();
                if (listener != null) {
                    listener.OnChanged(checked);
                }
            }
        });
    }

    public void SetOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setCheck(boolean check) {
        checked = check;
    }

    public void refresh() {
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Half the height is both the track's corner radius and the knob's radius. For example, a
        // 100×40 view gives r=20 and a fully rounded track, with a knob of radius 18 centred at
        // x=80 when on or at x=20 when off.
        float r = h / 2f;
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
    }
}
