/*
 * ViewFlipper that shows one announcement per child view. setData stops flipping and replaces all
 * children with one single-line, ellipsized TextView per message. It restarts flipping only when
 * there are at least two messages, fading between them. With one message the view stays still, and
 * with none it is empty.
 */
package com.dradador.pap.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradador.pap.module.jpush.entity.PushMessage;

import java.util.ArrayList;

/**
 * 首页公告滚动条：每条消息一行（有标题显示标题，否则显示内容），多于一条时每 3 秒换下一条
 */
public class NewsRollingView extends ViewFlipper {

    public NewsRollingView(Context context) {
        this(context, null);
    }

    public NewsRollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Interval in milliseconds between one child and the next.
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setData(ArrayList<PushMessage> messages) {
        // Stopped first so the flip timer does not run while the children are rebuilt.
        stopFlipping();
        removeAllViews();
        // messages must not be null, since it is iterated directly.
        for (PushMessage message : messages) {
            TextView line = new TextView(getContext());
            line.setSingleLine(true);
            line.setEllipsize(TextUtils.TruncateAt.END);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setText(TextUtils.isEmpty(message.getTitle()) ? message.getContent() : message.getTitle());
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (messages.size() > 1) {
            startFlipping();
        }
    }
}
