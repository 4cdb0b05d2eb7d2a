/*
 * Takes the news url, title, summary and image URL from intent extras and shares them to the
 * platform whose button was tapped. QQ and Sina Weibo shares are built here as ShareSDK
 * ShareParams and sent through share(), which registers this activity as the platform listener.
 * WeChat, WeChat Moments and Yixin go through ShareUtils with the url, title and summary but no
 * image URL. The listener callbacks are empty, so share results are not acted on.
 */
package com.dradador.pap.module.news.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.ShareUtils;

import java.util.HashMap;

/**
 * A share chooser: each platform's button hands the news to that platform (ShareSDK). Every
 * button, including cancel, closes the activity.
 */
public class ShareNewsUI extends Activity implements View.OnClickListener,
		PlatformActionListener {

	private String title = "";
	private String sumary = "";
	private String url = "";
	private String imageUrl = "";
	private HashMap<String, Object> map;
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		sumary = getIntent().getStringExtra("summary");
		imageUrl = getIntent().getStringExtra("imgUrl"); 
		map = new HashMap<String, Object>();
		setContentView(R.layout.share_layout);
		setUpView();
	}

	private void setUpView() {
		findViewById(R.id.img_qq).setOnClickListener(this);
		findViewById(R.id.img_sina).setOnClickListener(this);
		findViewById(R.id.img_wechat).setOnClickListener(this);
		findViewById(R.id.img_yixin).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.img_friend).setOnClickListener(this);

		// The img_erweima image in the layout is hidden and gets no click listener.
		findViewById(R.id.img_erweima).setVisibility(View.GONE);
	}

	private void qq() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(url);
		sp.setText(sumary);
		sp.setImageUrl(imageUrl);
		// The title doubles as the site name, and the news url is both the title link and the site
		// link.
		sp.setSite(title);
		sp.setSiteUrl(url);
		share(QQ.NAME, sp);
		// The activity finishes straight after starting the share; nothing here waits for the
		// listener.
		finish(); 
	}

	private void sinaWeiBo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(1);
		sp.setShareType(4);
		sp.setTitle(sumary);
		// The post text is the summary followed directly by the url, with no separator, and the
		// summary also serves as the title.
		sp.setText(sumary + url);
		sp.setUrl(url);
		sp.setImageUrl(imageUrl);
		share(SinaWeibo.NAME, sp);
		finish();
	}

	private void share(String platformName, Platform.ShareParams sp) {
		Platform platform = ShareSDK.getPlatform(platformName);
		// Results come back to the empty listener methods at the end of this class.
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	private void weiChat() {
		ShareUtils.SharedByShareSDK(this, Wechat.NAME, true, url, title, sumary);
		finish();
	}

	private void share_wechatMoments() {
		ShareUtils.SharedByShareSDK(this, WechatMoments.NAME, true, url, title, sumary);
		finish();
	}

	private void yiXin() {  
		ShareUtils.SharedByShareSDK(this, Yixin.NAME, true, url, title, sumary);
		finish();
	}
 

	@Override
	public void onClick(View v) {
		// Unknown ids fall to default and leave the activity open.
		switch (v.getId()) { 
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.img_qq:
			qq();
			break;
		case R.id.img_sina:
			sinaWeiBo();
			break;
		case R.id.img_friend:
			share_wechatMoments();
			break;
		case R.id.img_wechat:
			weiChat();
			break;
		case R.id.img_yixin:
			yiXin();
			break;
		default:
			break;
		}
	} 

	/**
	 * Left empty: a completed, failed or cancelled share changes nothing here, and the activity
	 * has already been asked to finish.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> result) { 

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) { 

	}

	@Override
	public void onCancel(Platform platform, int action) { 

	} 
}
