/*
 * A title bar view that inflates a layout with a back button, a title and an operation button into
 * itself, then configures them from XML attributes. The constructor reads the attributes once.
 * After that, the setters change text and visibility directly. Clicks go through two listener
 * fields that are read at click time, so a listener set any time after construction takes effect
 * on the next click.
 */
package com.dradador.pap.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradador.pap.R;

/**
 * 标题栏：左边返回按钮，中间标题，右边操作按钮。
 * <p>
 * XML attributes (declare-styleable TitleBar): titleText, operText, operIcon, showBack.
 * The operation button shows only when it has a text or an icon. Without a back listener the back
 * button finishes the hosting Activity.
 */
public class TitleBar extends RelativeLayout {

    /** 返回按钮点击 */
    public interface OnClickBackButtonListener {
        void onClick();
    }

    /** 操作按钮点击 */
    public interface OnClickOperButtonListener {
        void onOperClick();
    }

    /**
     * The constructor dereferences all three, so the inflated layout must contain each of these
     * ids as a TextView.
     */
    private TextView mtvBack;
    private TextView mtvTitle;
    private TextView mtvOper;
    /**
     * Either listener may stay null. A null back listener falls back to finishing the Activity,
     * and a null operation listener makes the operation button do nothing.
     */
    private OnClickBackButtonListener mBackListener;
    private OnClickOperButtonListener mOperListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The minimum height comes from a dimension resource. A background already set by XML or a
        // style is kept; only its absence gets the default color.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.titlebar_height));
        if (getBackground() == null) {
            setBackgroundResource(R.color.titlebar_bg);
        }
        // Inflating with this view as parent and attaching makes the layout's children direct
        // children of this RelativeLayout, and the lookups below depend on that.
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);
        mtvBack = (TextView) findViewById(R.id.titlebar_back);
        mtvTitle = (TextView) findViewById(R.id.titlebar_title);
        mtvOper = (TextView) findViewById(R.id.titlebar_oper);

        // With attrs null, as from the one-argument constructor, each lookup returns its default:
        // no title, no operation text or icon, and showBack true.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mtvTitle.setText(a.getString(R.styleable.TitleBar_titleText));
        mtvOper.setText(a.getString(R.styleable.TitleBar_operText));
        Drawable operIcon = a.getDrawable(R.styleable.TitleBar_operIcon);
        if (operIcon != null) {
            mtvOper.setCompoundDrawablesWithIntrinsicBounds(operIcon, null, null, null);
        }
        // The button is shown only if it got an icon or non-empty text. For example, operText
        // absent and no operIcon gives GONE.
        mtvOper.setVisibility(operIcon != null || mtvOper.getText().length() > 0 ? VISIBLE : GONE);
        mtvBack.setVisibility(a.getBoolean(R.styleable.TitleBar_showBack, true) ? VISIBLE : GONE);
        // Every attribute read has to happen before recycle, which hands the array back for reuse.
        a.recycle();

        mtvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back action works only when the view's context is itself an
                // Activity. With any other context, the click does nothing.
                if (mBackListener != null) {
                    mBackListener.onClick();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        mtvOper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperListener != null) {
                    mOperListener.onOperClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        mtvTitle.setText(title);
    }

    /** Sets the operation button's text and shows the button. */
    public void setOperButtonTitle(String title) {
        mtvOper.setText(title);
        // Shown even for an empty or null title, unlike the constructor, which hides a button with
        // neither text nor icon.
        mtvOper.setVisibility(VISIBLE);
    }

    public void setOperButtonVisible(boolean visible) {
        // Ignores whether the button has text or an icon, so it can show an empty button.
        mtvOper.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The operation button, for callers that restyle it. */
    public TextView getMtvOper() {
        return mtvOper;
    }

    /** Replaces the default back action (finishing the Activity). */
    public void setOnBackButtonClickListener(OnClickBackButtonListener listener) {
        mBackListener = listener;
    }

    public void setOnOperButtonClickListener(OnClickOperButtonListener listener) {
        mOperListener = listener;
    }
}
