/*
 * Confirms a scanned login. Close and cancel just finish the screen, while confirm sends the
 * intent's "token" extra and the stored GUID through ApiManage's second service. The request runs
 * on the IO scheduler and reports on the main thread. A response finishes the activity, and an
 * error is logged and toasted. Subscriptions go into a CompositeSubscription that onDestroy
 * unsubscribes.
 */
package com.dradador.pap.module.express.module;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dradador.pap.R;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.api.ApiManage;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ScanLoginActivity extends BaseActivity {

    @BindView(R.id.v_close)
    View vClose;
    @BindView(R.id.btn_login_cancel)
    TextView btnLoginCancel;
    @BindView(R.id.btn_login_confirm)
    Button btnLoginConfirm;

    /**
     * Holds every confirm request. Once it is unsubscribed, a CompositeSubscription also
     * unsubscribes anything added to it later.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.v_close, R.id.btn_login_cancel, R.id.btn_login_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.v_close:
            // Close and cancel share the finish branch by falling through.
            case R.id.btn_login_cancel:
                finish();
                break;
            case R.id.btn_login_confirm:
                // Each tap starts a new request, and nothing disables the button while one is
                // running. getStringExtra gives null if the launching intent has no "token".
                Subscription subscription = ApiManage.getInstance().getMainService2().scanLogin(getIntent().getStringExtra("token"), SharePrefManager.getGuid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failures are logged and shown to the user. The screen stays open,
                                // so tapping confirm again sends a new request.
                                Log.d("xsmonError", e.toString());
                                Toast.makeText(ScanLoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(Object imageData) {
                                // The payload is untyped, so it is only turned back into JSON for
                                // the debug log before the screen closes.
                                Gson gson = new Gson();
                                Log.d("xsmonNext", gson.toJson(imageData));
                                finish();
                            }
                        });
                mCompositeSubscription.add(subscription);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending callbacks so that finish or a toast is not run against a destroyed
        // activity.
        mCompositeSubscription.unsubscribe();
    }
}
