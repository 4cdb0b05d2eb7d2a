/*
 * Shows completed orders in a pull-to-refresh list, fetched page by page from the server. init
 * sets up the list view, the adapter and the pull listener, then loads page 1. Each pull either
 * resets to page 1 or moves on one page. load sends the request on an IO thread and handles the
 * result on the main thread. A refresh replaces the shared list and a load-more appends to it; the
 * adapter holds that same list, so notifyDataSetChanged shows either change. Requests still
 * pending are cancelled when the activity is destroyed.
 */
package com.dradador.pap.module.express.module.uploaded;

import android.os.Bundle;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.express.config.PrefModule;
import com.dradador.pap.module.express.module.uploaded.adapter.UploadedAdapter;
import com.dradador.pap.module.express.module.uploaded.bean.UploadedBean;
import com.dradador.pap.module.express.module.uploaded.bean.UploadedData;
import com.dradador.pap.widget.listview.PullRefreshListView;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 已经完成揽件单的界面
 */

public class UploadedActivity extends BaseActivity {

    @BindView(R.id.uploaded_listview)
    PullRefreshListView uploadedListview;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    /**
     * pageIndex is 1-based and pageSize is fixed at 10 in init; both go straight into the
     * getUploaded request.
     */
    private int pageIndex, pageSize;
    /**
     * The same instance is handed to the adapter, so it must be changed in place, never replaced.
     */
    private List<UploadedBean> list;
    private UploadedAdapter uploadedAdapter;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * True when the current request is a refresh, whose result replaces the list; false for
     * load-more, whose result is appended.
     */
    boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaded);
        ButterKnife.bind(this);
        titleBar.setTitle("已完成寄件单");
        init();

    }

    private void init() {
        pageIndex = 1;
        pageSize = 10;
        list = new ArrayList<>();
        uploadedListview.setPullLoadEnable(true);
        uploadedListview.setPullRefreshEnable(true);
        uploadedAdapter = new UploadedAdapter(getApplicationContext());
        uploadedAdapter.setList(list);
        uploadedListview.setAdapter(uploadedAdapter);
        uploadedListview.setPullListener(new PullRefreshListView.PullListener() {
            @Override
            public void onRefresh() {
                flag = true;
                pageIndex = 1;
                load();
            }

            @Override
            public void onMore() {
                flag = false;
                // Advanced before the request is sent; onError rolls it back if the page fails to
                // load.
                pageIndex++;
                load();
            }
        });
        load();
    }

    private void load() {
        Subscription subscription = ApiManage.getInstance().getMainService()
                .getUploaded(PrefModule.getModule().getDbId(), pageIndex, pageSize)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadedData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                        // A failed load-more undoes the increment so the next pull asks for the
                        // same page again: if page 3 fails, pageIndex returns to 2 and the next
                        // onMore requests page 3 again. A failed refresh leaves pageIndex at 1.
                        if (!flag && pageIndex > 1) {
                            pageIndex--;
                        }
                        // Both indicators are stopped whichever pull started the request, so
                        // neither stays active after a failure.
                        uploadedListview.stopRefresh();
                        uploadedListview.stopLoadMore();
                    }

                    @Override
                    public void onNext(UploadedData uploadedData) {
                        if (flag) {
                            // Cleared only once the new page has arrived, so a failed refresh
                            // keeps the old rows on screen.
                            list.clear();
                        }
                        // Appends whatever list the response holds; the page size the server
                        // actually returns is not checked.
                        list.addAll(uploadedData.getData().getData());
                        uploadedAdapter.notifyDataSetChanged();
                        uploadedListview.stopRefresh();
                        uploadedListview.stopLoadMore();
                    }
                });
        // Tracked so that onDestroy can cancel it and no callback touches the views after the
        // activity is gone.
        mCompositeSubscription.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }

    }
}
