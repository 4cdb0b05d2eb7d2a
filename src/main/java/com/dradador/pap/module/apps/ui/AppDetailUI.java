/*
 * Shows three screenshots and the version history text of one app, all passed in by the starting
 * Intent. onCreate reads the title, id and three image addresses from the extras. It hands each
 * address to the shared ImageLoader with one options object, then starts a history request for the
 * id. The response comes back through handler, which writes it into the apphistory text view.
 */
package com.dradador.pap.module.apps.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.apps.request.GetThirdAppHistoryInfoRequest;
import com.dradador.pap.widget.imageloader.core.DisplayImageOptions;
import com.dradador.pap.widget.imageloader.core.ImageLoader;
import com.dradador.pap.widget.titlebar.TitleBar;

/**
 * 
 * 应用程序详情页面
 */
public class AppDetailUI extends BaseActivity {

    private String imgUrlOne;
    private String imgUrlTwo;
    private String imgUrlThree;
    private String appId = null;
    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_detail_info);

        Intent intent = getIntent();

        TitleBar tb_title = (TitleBar) findViewById(R.id.tb_title);
        tb_title.setTitle(intent.getStringExtra("title"));

        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);

        // Each extra is null when the caller did not set it; the id goes straight into the request
        // path.
        appId = intent.getStringExtra("id");
        imgUrlOne = intent.getStringExtra("img0");
        imgUrlTwo = intent.getStringExtra("img1");
        imgUrlThree = intent.getStringExtra("img2");


        // One options object serves all three images, so the same default drawable covers loading,
        // failure and a missing address.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_default)	//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_default)		//设置图片加载或解码过程中发生错误显示的图片
                .showImageOnLoading(R.drawable.img_default)	//设置图片在下载期间显示的图片
                .build();

        ImageLoader.getInstance().displayImage(imgUrlOne, iv_one,options);
        ImageLoader.getInstance().displayImage(imgUrlTwo, iv_two,options);
        ImageLoader.getInstance().displayImage(imgUrlThree, iv_three,options);

        // Sent last, after the views are found, because handler looks up and fills the apphistory
        // view.
        sendGetThirdAppHistoryInfoRequest();
    }


    private ResultHandler handler = new ResultHandler(true) {
        protected void onSuccess(String result) {

            // Skips both an empty body and the literal text "null", so the view keeps its layout
            // text when there is no history.
            if(!TextUtils.isEmpty(result) && !result.equals("null")){
                TextView detail = (TextView) findViewById(R.id.apphistory);
                String htmlStr = result;
                detail.setText(htmlStr);
            }
            // Called after the view is filled, so the base handler's own success handling sees the
            // text already shown.
            super.onSuccess(result);
        }
    };

    private void sendGetThirdAppHistoryInfoRequest() {
        GetThirdAppHistoryInfoRequest request = new GetThirdAppHistoryInfoRequest(this, appId, handler);
        request.start();
    }
}
