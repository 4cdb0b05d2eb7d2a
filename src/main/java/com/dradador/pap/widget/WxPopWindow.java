/*
 * A full-width, focusable popup with two action buttons that share a caller-supplied click
 * listener, plus a cancel button that dismisses it. A touch released above the pop_layout area
 * also dismisses it.
 */
package com.dradador.pap.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dradador.pap.R;

public class WxPopWindow extends PopupWindow {
	private Button btn_take_phicture, btn_check_picture,btn_cancel;
	private View mMenuView;

	public WxPopWindow(Activity context, View.OnClickListener itemsOnClick) {

		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.app_handle_popwindow_dialog,
				null);
		btn_take_phicture = (Button) mMenuView
				.findViewById(R.id.bu_take_picture);
		btn_check_picture = (Button) mMenuView
				.findViewById(R.id.bu_check_picture);
        btn_cancel = (Button) mMenuView.findViewById(R.id.handle_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// Both buttons share one listener, so the caller has to tell them apart by view id; the
		// popup doesn't dismiss itself on these taps.
		btn_take_phicture.setOnClickListener(itemsOnClick);
		btn_check_picture.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		// 设置宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take touches and the back key away from the activity
		// underneath.
		this.setFocusable(true);

		// 弹窗背景颜色和透明度
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		/**
		 * 单击屏幕外部关闭窗口
		 */
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {

				// The release point's y inside mMenuView is compared with pop_layout's top. For
				// example, with the top at 300, a release at y 120 dismisses and one at 400
				// doesn't. getTop is relative to pop_layout's parent.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch is consumed, including those inside pop_layout that don't dismiss
				// the popup.
				return true;

			}

		});

	}

}
