/*
 * Shows one violation. The organisation, time, location and behaviour come from string extras, and
 * the img extra is parsed as a JSON array of image addresses. For each entry, an ImageView with a
 * placeholder drawable is wrapped in a centred RelativeLayout and added to the container. The
 * shared ImageLoader then replaces the placeholder, caching images in memory and on disk.
 */
package com.dradador.pap.module.pubsrv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dradador.pap.R;
import com.dradador.pap.common.utils.DensityUtil;
import com.dradador.pap.widget.imageloader.core.DisplayImageOptions;
import com.dradador.pap.widget.imageloader.core.ImageLoader;
import com.dradador.pap.widget.titlebar.TitleBar;

public class ViolationDetailUI extends Activity {

    private TextView tvOrg, tvTime, tvBehavior, tvLoc;
    private LinearLayout layout;
    private DisplayImageOptions options;
    private JSONArray picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.violation_detail);
        // One options object is built per screen and reused for every image.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).build();
        // findView must run first because initView writes into the TextViews it binds.
        findView();
        initView();
    }

    private void initView() {
        Intent temp = new Intent();
        Intent mIntent = getIntent();
        tvOrg.setText(mIntent.getStringExtra("org"));
        tvTime.setText(mIntent.getStringExtra("time"));
        tvLoc.setText(mIntent.getStringExtra("loc"));
        tvBehavior.setText(mIntent.getStringExtra("vol"));
        // initImageViews adds no images when this parse yields null.
        picPath = JSON.parseArray(mIntent.getStringExtra("img"));

        layout = (LinearLayout) findViewById(R.id.layout);
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("违法详情");
        // Runs after layout is looked up, because each image wrapper is appended to it.
        initImageViews();
    }

    private void initImageViews() {
        if (picPath != null) {
            for (int i = 0; i < picPath.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                imageView.setImageResource(R.drawable.ico_luacher);// 默认图片

                // 图片和图片之间的间距
                relativeParams.setMargins(0, DensityUtil.dip2px(ViolationDetailUI.this, 10), 0, 0);
                // Each element is cast to String. An array of two addresses, for example, gives
                // two stacked images, each with a 10 dp top margin converted to pixels.
                ImageLoader.getInstance().displayImage((String) picPath.get(i), imageView, options);
                RelativeLayout relativelayout = new RelativeLayout(this);
                relativelayout.setGravity(Gravity.CENTER);
                relativelayout.removeAllViews();

                relativelayout.addView(imageView, relativeParams);
                // Each wrapper fills the container's width and height as a LinearLayout child.
                layout.addView(relativelayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

    }

    private void findView() {
        tvOrg = (TextView) findViewById(R.id.tv_organize);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvBehavior = (TextView) findViewById(R.id.tv_behavior);
        tvLoc = (TextView) findViewById(R.id.tv_location);
    }
}
