/*
 * Shows every EnRegisterBean row stored through GreenDao in a list under the title "未完成寄件单". The
 * data is loaded once, in onCreate, and pulling to refresh is turned off. Rows saved later
 * therefore appear only when the screen is opened again.
 */
package com.dradador.pap.module.express.module.notupload;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.module.enregister.bean.EnRegisterBean;
import com.dradador.pap.module.express.module.notupload.adapter.NotUpLoadAdapter;
import com.dradador.pap.module.express.util.GreenDaoManager;
import com.dradador.pap.widget.listview.PullRefreshListView;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class NotUploadActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.notupload_listview)
    PullRefreshListView notuploadListview;

    private NotUpLoadAdapter notUpLoadAdapter;
    private List<EnRegisterBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notupload);
        // Binding must follow setContentView so that the @BindView fields find their views, and
        // init uses those views right after.
        ButterKnife.bind(this);
        titleBar.setTitle("未完成寄件单");
        init();
    }

    private void init() {
        notuploadListview.setPullRefreshEnable(false);
        // The query builder has no conditions, so all stored rows are loaded, synchronously on the
        // calling thread.
        list= GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().queryBuilder().build().list();
        notUpLoadAdapter = new NotUpLoadAdapter(getApplicationContext());
        notUpLoadAdapter.setList(list);
        notuploadListview.setAdapter(notUpLoadAdapter);
    }
}
