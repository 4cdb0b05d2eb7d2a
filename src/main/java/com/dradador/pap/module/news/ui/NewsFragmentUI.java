/*
 * Shows news as a swipeable pager with one NewsFragment per channel, above a scrollable tab strip
 * whose indicator image follows the swipe. onCreate measures the screen, then setupView,
 * initFragment and loadColumnData run in that order, because the load callbacks need the URL,
 * cache DAO, fragment list and adapter made earlier. Channels come from the cache while its entry
 * is fresh, else from the network. Either path appends fragments to the list the adapter shares,
 * builds the tabs and notifies the adapter. The pager callbacks share beginPosition, endPosition,
 * currentFragmentIndex and isEnd to move the indicator with the scroll offset and to snap it into
 * place when a swipe settles.
 */
package com.dradador.pap.module.news.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.news.entity.Channel;
import com.dradador.pap.module.sys.bean.CacheBean;
import com.dradador.pap.module.sys.dao.CacheDao;

import java.util.ArrayList;

public class NewsFragmentUI extends FragmentActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private CacheDao cacheDao;
	private String chanelUrl;
	private int currentFragmentIndex;
	/**
	 * Width in pixels of one tab cell and of the indicator: a quarter of the screen width,
	 * rounded.
	 */
	private int item_width;
	/**
	 * Indicator x offsets for the translate animations; each drag frame animates from
	 * beginPosition to endPosition, then copies endPosition into beginPosition.
	 */
	private int beginPosition;
	private int endPosition;
	private ImageView mImageView;
	/**
	 * True while the pager settles, so onPageScrolled stops moving the indicator; set by
	 * onPageScrollStateChanged.
	 */
	private boolean isEnd;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ArrayList<Channel> userChannelList = new ArrayList<Channel>();
	private TabPagerAdapter tabPagerAdapter;
	/**
	 * Same list object the adapter reads, so adding fragments here and notifying the adapter adds
	 * pages.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager mViewPager;
	private int mScreenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		setContentView(R.layout.news_fragment_layout);
		initView();
	}

	private void initView() {
		setupView();
		setChangelView();
		loadColumnData();

	}

	private void setupView() {
		chanelUrl = UrlUtil.http(Config.HTTP_HOST, Config.PORT, "econsole/api/channels");
		mImageView = (ImageView) findViewById(R.id.img1);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
		// Rounds to the nearest pixel so four cells span the screen: 1080 px gives 270.5 truncated
		// to 270, and 1082 px gives 270.5 + 0.5 = 271.
		item_width = (int) ((double) mScreenWidth / 4 + 0.5);
		mImageView.getLayoutParams().width = item_width;
		userChannelList = new ArrayList<Channel>();
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		cacheDao = CacheDao.getInstance(this);
	}

	private void loadColumnData() {
		// Cache entries are keyed by the channel URL.
		final CacheBean cacheBean = cacheDao.queryBean(chanelUrl);
		if (cacheBean == null || TextUtils.isEmpty(cacheBean.getData())) {
			loadChanel();
		} else {

			// Cached data is used only while younger than its interval: an entry written with the
			// one-day interval of 86400000 ms and read an hour (3600000 ms) later passes, while a
			// day-old one falls through to the network.
			if ((System.currentTimeMillis() - cacheBean.getUpdateTime()) < cacheBean
					.getIntervalTime()) {
				new AsyncTask<Void, Void, ArrayList<Channel>>() {
					@Override
					protected ArrayList<Channel> doInBackground(Void... params) {
						// Parsing runs off the main thread; onPostExecute then changes views on
						// the main thread.
						ArrayList<Channel> lists = (ArrayList<Channel>) JSON.parseArray(
								cacheBean.getData(), Channel.class);
						return lists;
					}

					@Override
					protected void onPostExecute(ArrayList<Channel> result) {
						super.onPostExecute(result);
						// Each channel becomes a fragment whose "id" argument is its channel id,
						// in the same order initTab builds the tabs, so tab i matches page i.
						userChannelList.addAll(result);
						for (int i = 0; i < userChannelList.size(); i++) {
							Bundle data = new Bundle();
							data.putInt("id", userChannelList.get(i).getId());
							NewsFragment newfragment = new NewsFragment();
							newfragment.setArguments(data);
							fragments.add(newfragment);
						}
						initTab(userChannelList);
						tabPagerAdapter.notifyDataSetChanged();
					}

				}.execute();
			} else {
				loadChanel();
			}

		}

	}

	private void loadChanel() {
		HttpReset.get(this, chanelUrl, new ResultHandler() {
			@Override
			protected void onSuccess(String channelObj) {
				ArrayList<Channel> channels = (ArrayList<Channel>) JSON.parseArray(channelObj,
						Channel.class);
				// A null or empty parse result caches nothing and builds no tabs.
				if (channels != null && channels.size() > 0) {
					// cache the channel list for one day
					CacheBean cachBean = new CacheBean(chanelUrl, channelObj,
							86400000L, System.currentTimeMillis());
					cacheDao.insertOrUpdate(cachBean);
					userChannelList.addAll(channels);
					for (int i = 0; i < userChannelList.size(); i++) {
						Bundle data = new Bundle();
						data.putInt("id", userChannelList.get(i).getId());
						NewsFragment newfragment = new NewsFragment();
						newfragment.setArguments(data);
						fragments.add(newfragment);
					}
					initTab(userChannelList);
					tabPagerAdapter.notifyDataSetChanged();
				}

			}

			@Override
			protected void onFailure(String message) {
				super.onFailure(message);
				// On failure nothing is built, so the pager keeps zero pages.
				Toast.makeText(NewsFragmentUI.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Adds one centred title cell per channel to the strip; each cell's tag is its index, which
	 * onClick turns into the pager page.
	 */
	private void initTab(ArrayList<Channel> userChannelList) {
		for (int i = 0; i < userChannelList.size(); i++) {
			Channel chanel = userChannelList.get(i);
			RelativeLayout layout = new RelativeLayout(this);
			TextView view = new TextView(this);
			view.setText(chanel.getTitle());
			view.setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, params);
			// The width is item_width, so the indicator lines up with the cells. -1 is
			// MATCH_PARENT for the height.
			mLinearLayout.addView(layout, item_width, -1);
			layout.setOnClickListener(this);
			layout.setTag(i);
		}
	}

	private void setChangelView() {
		initFragment();
	}

	private void initFragment() {
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// Clearing before the adapter is built means the pager starts with zero pages until
		// channels arrive.
		fragments.clear();
		tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(tabPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(0);

	}

	public class TabPagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<Fragment> mFrames;

		public TabPagerAdapter(FragmentManager mFragmentManager, ArrayList<Fragment> fragments) {
			super(mFragmentManager);
			mFrames = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFrames.get(position);
		}

		@Override
		public int getCount() {
			return mFrames.size();
		}
	}

	@Override
	public void onPageSelected(int newPosition) {
		// Jumps the indicator with zero duration from its last drag position to the selected cell;
		// page 2 with 270 px cells lands at 540.
		Animation mAnimation = new TranslateAnimation(endPosition, item_width * newPosition, 0, 0);
		beginPosition = item_width * newPosition;
		currentFragmentIndex = newPosition;
		if (mAnimation != null) {
			mAnimation.setFillAfter(true);
			mAnimation.setDuration(0);
			mImageView.startAnimation(mAnimation);
			// Scrolls the strip so the cell before the selected one sits at the left edge, keeping
			// a neighbouring tab in view.
			mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1) * item_width, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here and page end in onPause are reported to the Baidu statistics service
		// under the same page name, so each visible period is counted.
		StatService.onPageStart(this, "警务资讯");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "警务资讯");
	}

	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixel) {
		if (!isEnd) {
			// Dragging toward the next page: the pager reports the current index and the offset
			// pushes the indicator right; 270 px cells, current 1 and offset 0.5 give 270 + 135 =
			// 405.
			if (currentFragmentIndex == index) {
				endPosition = item_width * currentFragmentIndex + (int) (item_width * positionOffset);
			}
			// Dragging toward the previous page: the pager reports the page on the left and the
			// indicator is pulled back from the current cell; current 2, index 1 and offset 0.5
			// give 540 - 135 = 405.
			if (currentFragmentIndex == (index + 1)) {
				endPosition = item_width * currentFragmentIndex
						- (int) (item_width * (1 - positionOffset));
			}
			Animation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
			// Zero duration with fill-after makes each frame an instant jump that stays in place.
			mAnimation.setFillAfter(true);
			mAnimation.setDuration(0);
			mImageView.startAnimation(mAnimation);
			mHorizontalScrollView.invalidate();
			// The next frame starts from here, so the indicator moves in steps and never springs
			// back.
			beginPosition = endPosition;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// 1 and 2 are the pager's dragging and settling states; dragging re-enables frame
		// tracking, settling freezes it.
		if (state == 1) {
			isEnd = false;
		}
		else if (state == 2) {
			isEnd = true;
			// Snaps to the exact cell offset, dropping drift from the drag frames, but only if the
			// pager's current page is still the one onPageSelected recorded.
			beginPosition = currentFragmentIndex * item_width;
			if (mViewPager.getCurrentItem() == currentFragmentIndex) {
				mImageView.clearAnimation();
				Animation mAnimation = new TranslateAnimation(endPosition, currentFragmentIndex
						* item_width, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1);

				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();
				endPosition = currentFragmentIndex * item_width;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer index set in initTab; selecting the page fires onPageSelected,
		// which moves the indicator.
		mViewPager.setCurrentItem((Integer) v.getTag());
	}

}
