/*
 * Hosts two child fragments in a FragmentTabHost, with two title labels that act as the tab
 * switches. A click on a label that isn't current highlights it, slides a strip image under it,
 * and then switches the tab. The strip animation must start before setCurrentTab, because
 * changeTitleStrip reads the current tab as the starting position. The root view is cached across
 * onCreateView calls, and on reuse the strip is placed again under the current tab.
 */
package com.dradador.pap.module.sys.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.matters.ui.MatterConsultFragment;

/**
 * 事项界面一
 */
public class MattersFragment extends Fragment implements View.OnClickListener {

	private static final int TAB_MATTER_CENTER = 0;
	private static final int TAB_CONSULT_MATTER = 1;

	private ImageView mTtileStrip;
	private TextView mTab1Title;
	private TextView mTab2Title;
	private int mOffset;
	private int _FIR_X;
	private FragmentTabHost mTabHost;

	private View mCacheView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates and sets everything up. Later calls reuse the cached view, and
		// the strip animation runs again with zero movement to restore its position.
		if (mCacheView == null) {
			mCacheView = inflater.inflate(R.layout.frame_matters, null);
			initTitleStrip(mCacheView);
			intiTitle(mCacheView);
			initTabHost(mCacheView);
		} else {
			changeTitleStrip(mTabHost.getCurrentTab());
		}
		ViewParent parent = mCacheView.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(mCacheView);
		}
		return mCacheView;
	}

	private void initTabHost(View root) {
		mTabHost = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
		mTabHost.setup(getActivity(), getChildFragmentManager(),
				R.id.realtabcontent);
		Bundle bundleCenter = new Bundle();
		// The matter-center tab receives type "1" in its arguments; the consult tab gets none. The
		// tab order must match the TAB_ constants.
		bundleCenter.putString("type", "1");
		mTabHost.addTab(mTabHost.newTabSpec("center").setIndicator(""),
				MatterCenterFragment.class, bundleCenter);

		mTabHost.addTab(mTabHost.newTabSpec("consult").setIndicator(""),
				MatterConsultFragment.class, null);
		mTabHost.setCurrentTab(0);
	}

	private void intiTitle(View root) {
		mTab1Title = (TextView) root.findViewById(R.id.txt_title_1);
		mTab2Title = (TextView) root.findViewById(R.id.txt_title_2);
		changeTitleStyle(0);

		mTab1Title.setOnClickListener(this);
		mTab2Title.setOnClickListener(this);
	}

	private void initTitleStrip(View root) {
		// 初始化动画
		mTtileStrip = (ImageView) root.findViewById(R.id.title_strip);
		int mStripWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.strip_icon).getWidth();// 获取动画条的长度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 获取屏幕宽度
		// mOffset centres the strip in the left half of the screen, and _FIR_X is the shift to the
		// right half. With a 1080 px screen and a 100 px strip, mOffset = (540 - 100) / 2 = 220
		// and _FIR_X = 440 + 100 = 540.
		mOffset = (screenWidth / 2 - mStripWidth) / 2;// 计算偏移量
		_FIR_X = mOffset * 2 + mStripWidth;// 计算第一个Tab与第二个Tab之间的距离
		Matrix matrix = new Matrix();
		matrix.postTranslate(mOffset, 0);// 设置偏移
		mTtileStrip.setImageMatrix(matrix);// 设置图片偏移
	}

	/**
	 * 切换标题样式
	 * 
	 * @param position
	 *            页面索引值
	 */
	private void changeTitleStyle(final int position) {
		// Both titles are dimmed first and then only the selected one is whitened; any position
		// other than 0 or 1 leaves both dimmed.
		mTab1Title.setTextColor(getResources().getColor(R.color.light_white));
		mTab2Title.setTextColor(getResources().getColor(R.color.light_white));
		switch (position) {
		case 0:
			mTab1Title.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			mTab2Title.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	/**
	 * 动画 标题移动
	 * 
	 * @param pos
	 *            要移动到的位置Position of menu
	 */
	private void changeTitleStrip(final int pos) {
		// The start and end are chosen from the tab that is still current and the target position.
		// With fillAfter, a move from 0 to _FIR_X keeps the strip under the second title, and a
		// current tab equal to the target gives a zero-length move.
		Animation _ani = new TranslateAnimation(_FIR_X, 0, 0, 0);
		switch (pos) {
		case 0:
			if (mTabHost.getCurrentTab() == 0) {// 首页生成后的第一次动画
				_ani = new TranslateAnimation(0, 0, 0, 0);
			} else if (TAB_CONSULT_MATTER == mTabHost.getCurrentTab()) {
				_ani = new TranslateAnimation(_FIR_X, 0, 0, 0);// 从第2个到第1个页面的动画
			}
			break;
		case 1:
			if (mTabHost.getCurrentTab() == 0) {// 从第1个到第2个页面的动画
				_ani = new TranslateAnimation(0, _FIR_X, 0, 0);
			} else if (TAB_CONSULT_MATTER == mTabHost.getCurrentTab()) {
				_ani = new TranslateAnimation(_FIR_X, _FIR_X, 0, 0);// 停留在第2个页面
			}
			break;
		}
		_ani.setFillAfter(true);// True:图片停在动画结束位置
		_ani.setDuration(300);// 动画持续时间
		mTtileStrip.startAnimation(_ani);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_title_1:
			// A click on the title of the tab already showing does nothing, so the strip is not
			// animated again.
			if (mTabHost.getCurrentTab() != TAB_MATTER_CENTER) {
				changeTitleStyle(0);
				changeTitleStrip(0);
				mTabHost.setCurrentTab(TAB_MATTER_CENTER);
			}
			break;
		case R.id.txt_title_2:
			if (mTabHost.getCurrentTab() != TAB_CONSULT_MATTER) {
				changeTitleStyle(1);
				changeTitleStrip(1);
				mTabHost.setCurrentTab(TAB_CONSULT_MATTER);
			}
			break;
		default:
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
