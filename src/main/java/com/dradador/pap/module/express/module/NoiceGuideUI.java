/*
 * Guide screen showing three pages in a ViewPager with a circle indicator. The first two pages are
 * full-screen stretched images, and the third is an inflated layout with an image background and a
 * button. Images are decoded by readBitMap from raw resources. The back key is intercepted and
 * finishes the screen only when the CLASS_NAME extra is "PersonCenterFragment". The button opens
 * the login screen the first time it is tapped and otherwise just finishes.
 */
package com.dradador.pap.module.express.module;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.module.login.LoginActivity;
import com.dradador.pap.widget.pageindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;

/**
 * 导航界面类
 */

public class NoiceGuideUI extends BaseActivity {
    private CirclePageIndicator mCircleInd_top;
    public SharedPreferences preferences;
    /**
     * Starts empty so the back-key check never compares against null when the extra is absent.
     */
    private String class_name = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noice_guide_layout);
        if (getIntent().getStringExtra("CLASS_NAME")!= null) {
            class_name = getIntent().getStringExtra("CLASS_NAME");
        }
        int[] guideImages = { R.drawable.guide_03, R.drawable.guide_011,R.drawable.guide_022 };
        ViewPager vpager = (ViewPager) findViewById(R.id.vp);
        TabAppPagerAdapter pagerAdapter = new TabAppPagerAdapter();
        vpager.setAdapter(pagerAdapter);
        // With three pages and a limit of three, every page stays attached once created.
        vpager.setOffscreenPageLimit(3);
        mCircleInd_top = (CirclePageIndicator) findViewById(R.id.indicator_top);

        mCircleInd_top.setViewPager(vpager);

        mCircleInd_top.setCurrentItem(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Starts true, so the first back-key press is consumed even when the screen does not
        // finish; releases, repeats and other keys go to the normal dispatch.
        boolean dispatch = true;
        int keyCode = event.getKeyCode();
        if(KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
            if (class_name.equals("PersonCenterFragment")){
                finish();
            }
        }
        else {
            dispatch = super.dispatchKeyEvent(event);
        }
        return dispatch;
    }


    public final class TabAppPagerAdapter extends PagerAdapter {
        /**
         * RGB_565 stores two bytes per pixel instead of four for ARGB_8888, with no alpha. The
         * stream is closed in finally and a close failure is ignored; decodeStream's result, which
         * can be null, is returned as is.
         */
        private Bitmap readBitMap(Context context, int resId) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // 获取资源图片
            InputStream is = context.getResources().openRawResource(resId);
            try {
                return BitmapFactory.decodeStream(is, null, opt);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore close failure
                }
            }
        }
        @Override
        public int getCount() {
            // Fixed at three, matching the three cases in instantiateItem.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object.
            return view==object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeViewAt(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = null;
            // Each page view is added to the container before being returned.
            switch (position) {
                case 0:
                    ImageView img0 = new ImageView(NoiceGuideUI.this);
                    view = img0;
                    img0.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    Bitmap bitmap  = readBitMap(NoiceGuideUI.this, R.drawable.guide_03);
                    img0.setImageBitmap(bitmap);
                    img0.setScaleType(ImageView.ScaleType.FIT_XY);
                    container.addView(view);
                    break;
                case 1:
                    ImageView img1 = new ImageView(NoiceGuideUI.this);
                    view = img1;
                    img1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    Bitmap bitmap1  = readBitMap(NoiceGuideUI.this, R.drawable.guide_011);
                    img1.setImageBitmap(bitmap1);
                    img1.setScaleType(ImageView.ScaleType.FIT_XY);
                    container.addView(view);
                    break;
                case 2:
                    view = LayoutInflater.from(NoiceGuideUI.this).inflate(R.layout.guide_4, null);
                    Bitmap bitmap4  = readBitMap(NoiceGuideUI.this, R.drawable.guide_022);
                    // The bitmap becomes the background of the lastlayout view rather than an
                    // image source.
                    view.findViewById(R.id.lastlayout).setBackgroundDrawable(new BitmapDrawable(bitmap4));
                    view.findViewById(R.id.btn_guide).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Uses "firststart1", a separate key from the "firststart" flag read
                            // by WelcomeActivity. A missing key reads as true, so the first tap
                            // opens the login screen and stores false; every later tap only
                            // finishes.
                            preferences=getSharedPreferences("phone", MODE_PRIVATE);
                            boolean first2 = preferences.getBoolean("firststart1",true);
                            if (first2 == true){
                                Intent intent = new Intent(NoiceGuideUI.this, LoginActivity.class);
                                Bundle bundle = new Bundle();
                                intent.putExtras(bundle);
                                startActivity(intent);
                                NoiceGuideUI.this.finish();
                                // The flag is written after finish is requested; commit is
                                // synchronous, so the value is stored before onClick returns.
                                preferences.edit().putBoolean("firststart1",false).commit();
                            }
                            else{
                                NoiceGuideUI.this.finish();
                            }
                        }
                    });
                    container.addView(view);
                    break;
            }
            return view;
        }

    }
}
