/*
 * Shows one notice passed in the launching intent and lets the user sign for it. onCreate reads
 * the Serializable "detail" extra and the list "position", then init fills the text views and
 * hides the sign button if the notice is already checked. On success, sign posts a MessageEvent
 * with that position so the list screen can mark the same row, hides the button and toasts the
 * server's description.
 */
package com.dradador.pap.module.express.module.circular;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.express.module.circular.bean.Circular;
import com.dradador.pap.module.express.module.circular.bean.MessageEvent;
import com.dradador.pap.module.express.module.circular.bean.SignData;
import com.dradador.pap.widget.titlebar.TitleBar;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CircularDetailActivity extends BaseActivity {

    @BindView(R.id.tv_detail_title)
    TextView tvTitle;
    @BindView(R.id.tv_detail_user)
    TextView tvUser;
    @BindView(R.id.tv_detail_branch)
    TextView tvBranch;
    @BindView(R.id.tv_detail_publishtime)
    TextView tvPublishTime;
    @BindView(R.id.tv_detail_publishcontent)
    TextView tvPublishContent;
    @BindView(R.id.btn_detail_sign)
    Button btnSign;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Must be non-null before init runs, because every text fill dereferences it.
     */
    private Circular circular;
    private CompositeSubscription mCompositeSubscription =new CompositeSubscription();
    private boolean isChecked=false;
    /**
     * Index of this notice in the list that opened the screen, or -1 when the extra is missing.
     */
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        titleBar.setTitle("公告详情");
        Intent intent = getIntent();
        circular = (Circular) intent.getSerializableExtra("detail");
        position=intent.getIntExtra("position",-1);
        init();
    }

    private void init() {
        tvTitle.setText(circular.getTitle());
        tvUser.setText(circular.getPublishUser());
        tvBranch.setText(circular.getReveiveBranchName());
        tvPublishTime.setText(circular.getPublishTime());
        tvPublishContent.setText(circular.getContent());
        // Only the exact string "1" counts as signed. INVISIBLE hides the button but keeps its
        // layout space. A null flag throws here.
        if (circular.getIsChecked().equals("1")){
            btnSign.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.btn_detail_sign)
    public void sign() {
        // The request is keyed by getNoticeReveiveRecordId, and runs on IO with results delivered
        // on the main thread.
        Subscription subscription = ApiManage.getInstance().getMainService().getExpNoticeSign(circular.getNoticeReveiveRecordId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SignData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure leaves the button visible, so the user can tap sign again.
                        Toast.makeText(getApplicationContext(), "签收失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SignData signData) {
                        // The event carries only the position. CircularFragment uses it as a list
                        // index, so it must match the row that opened this screen.
                        EventBus.getDefault().post(new MessageEvent(position));
                        // Hiding the button after success stops another tap from signing the same
                        // record again.
                        btnSign.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), signData.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                });
                mCompositeSubscription.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late response from touching views or posting events after the
        // screen is gone.
        if (mCompositeSubscription!=null){
            mCompositeSubscription.unsubscribe();
        }
    }
}
