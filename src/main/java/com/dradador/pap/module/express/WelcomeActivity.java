/*
 * Launch screen that routes the user on start. It sends a status request when logged in, starts
 * location, then reads a first-start flag from the "phone" preferences. The very first launch
 * always opens the guide screen. Later launches open the main screen if logged in and the login
 * screen otherwise. The status reply arrives on the main thread and stores the upload data mode in
 * PrefModule.
 */
package com.dradador.pap.module.express;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.express.config.AccountModule;
import com.dradador.pap.module.express.config.PrefModule;
import com.dradador.pap.module.express.module.MainActivity;
import com.dradador.pap.module.express.module.NoiceGuideUI;
import com.dradador.pap.module.express.module.login.LoginActivity;
import com.dradador.pap.module.express.module.login.bean.CheckData;
import com.dradador.pap.module.express.util.LocationUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 引导页
 */

public class WelcomeActivity extends BaseActivity {
    private static final int CODE_WRITE_EXTERNAL_STORAGE = 1001;
    public LocationUtil locationUtil = new LocationUtil();
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    private AccountModule module = AccountModule.getModule();
    /**
     * Holds the status-check subscription added in getStatus.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The status request starts before checkPerm, which always opens another screen and
        // finishes this one. The reply only writes the stored upload mode, so it is not cancelled
        // when this screen goes.
        getStatus();
        locationUtil.startLocation();
        checkPerm();
    }


    /**
     *  根据是否首次启动及登录状态跳转页面
     *
     */
        private void checkPerm() {
            preferences = getSharedPreferences("phone",MODE_PRIVATE);
            // A missing key reads as true, so a fresh install counts as a first start.
            boolean first = preferences.getBoolean("firststart",true);
            if (first == true){
                // The flag is cleared with a synchronous commit before navigating, so the next
                // launch takes the else branch.
                editor = preferences.edit();
                editor.putBoolean("firststart",false);
                editor.commit();
                // Both branches open the guide, so login state does not change the first-launch
                // route.
                if (module.isLogin()) {
                    startActivity(new Intent(this, NoiceGuideUI.class));
                    finish();
                }else{
                    startActivity(new Intent(this, NoiceGuideUI.class));
                    finish();
                }
            }else{
                if (module.isLogin()) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
            }
        }

    private void getStatus() {
        // Logged-out users send no request, so the stored upload mode keeps its previous value.
        if (module.isLogin()) {
            // The request runs on the IO scheduler and its reply is delivered on the main thread.
            Subscription s = ApiManage.getInstance()
                    .getMainService()
                    .checkStatus(PrefModule.getModule().getPhone())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CheckData>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Failures are dropped and nothing is changed on error.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(CheckData checkData) {
                            // Only a successful reply overwrites the stored upload mode.
                            if (checkData.isSucc()){
                               PrefModule.getModule().setUploadDataMode(checkData.getData().getUploadDataMode());
                            }
                        }
                    });
            mCompositeSubscription.add(s);
        }
    }


}
