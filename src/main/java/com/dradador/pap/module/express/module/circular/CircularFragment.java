/*
 * Lists notices for the stored dbId, page by page, in a pull-to-refresh list. Refresh resets to
 * page 1 and replaces the list, while load-more raises the page and appends. flag records which
 * kind the pending request is, so the handlers know whether to clear the list or roll back the
 * page. When the view is created the fragment registers on EventBus, and a MessageEvent from the
 * detail screen marks that row checked. onDestroy releases subscriptions, bindings and the
 * registration.
 */
package com.dradador.pap.module.express.module.circular;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dradador.pap.R;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.express.config.PrefModule;
import com.dradador.pap.module.express.module.circular.adapter.CircularAdapter;
import com.dradador.pap.module.express.module.circular.bean.Circular;
import com.dradador.pap.module.express.module.circular.bean.CircularData;
import com.dradador.pap.module.express.module.circular.bean.MessageEvent;
import com.dradador.pap.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CircularFragment extends Fragment {

    @BindView(R.id.circular_listview)
    PullRefreshListView circularListview;

    private Unbinder unbinder;

    private List<Circular> circularList;

    private CircularAdapter circularAdapter;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * 1-based page number sent to the service. It is lowered by one again when a load-more request
     * fails.
     */
    private int pageIndex;

    private int pageSize;

    /**
     * True when the latest request is a refresh, false for load-more. It is shared by the pull
     * listener and the subscriber callbacks.
     */
    private boolean flag = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circular, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The check avoids a second registration when the view is recreated, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageIndex = 1;
        pageSize = 10;
        circularList = new ArrayList<>();
        circularListview.setPullLoadEnable(true);
        circularListview.setPullRefreshEnable(true);
        circularAdapter = new CircularAdapter(getContext());
        circularAdapter.setList(circularList);
        circularListview.setAdapter(circularAdapter);
        circularListview.setPullListener(new PullRefreshListView.PullListener() {
            @Override
            public void onRefresh() {
                flag = true;
                pageIndex = 1;
                load();
            }

            @Override
            public void onMore() {
                flag = false;
                // The page moves forward before the request. onError undoes this, so a retry asks
                // for the same page.
                pageIndex++;
                load();
            }
        });
        // The first load uses flag's default of true, so it acts as a refresh of page 1.
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    public void load() {

        // dbId comes from PrefModule and is an empty string when no account is stored.
        Subscription subscription = ApiManage.getInstance().getMainService().getExpNoticeList(PrefModule.getModule().getDbId(), pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CircularData>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                                   // Example: on page 3, load-more sets pageIndex to 4. If that
                                   // fails it drops back to 3, so the next load-more asks for page
                                   // 4 again.
                                   if (!flag) {
                                       pageIndex--;
                                   }
                                   // Both stop calls run because the handler does not track which
                                   // gesture started the request.
                                   circularListview.stopRefresh();
                                   circularListview.stopLoadMore();
                               }

                               @Override
                               public void onNext(CircularData circularData) {
                                   // Refresh replaces the list contents, while load-more appends.
                                   // Items sit two levels down, in getData().getData().
                                   if (flag == true) {
                                       circularList.clear();
                                   }
                                   circularList.addAll(circularData.getData().getData());
                                   // Checks the combined list, so an empty later page after
                                   // earlier results shows no toast.
                                   if (circularList.size() == 0) {
                                       Toast.makeText(getContext(), "暂无公告", Toast.LENGTH_SHORT).show();
                                   }

                                   circularAdapter.notifyDataSetChanged();
                                   circularListview.stopRefresh();
                                   circularListview.stopLoadMore();
                               }
                           }
                );
        mCompositeSubscription.add(subscription);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        int position = event.getPosition();
        // Uses the event's position directly as an index. A position of -1, or one past the end,
        // throws IndexOutOfBoundsException.
        circularList.get(position).setIsChecked("1");
    }
}
