/*
 * Phone-number login screen. sendCode checks the number and asks the server for a verification
 * code, and starts a 60-second countdown on the send button when the reply reports success. login
 * sends the number and code; on a successful result it stores the returned user in AccountModule,
 * opens MainActivity and closes itself. Each request runs on the IO scheduler and delivers results
 * on the main thread. Every subscription goes into one CompositeSubscription, which onDestroy
 * unsubscribes while also cancelling the timer.
 */
package com.dradador.pap.module.express.module.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.express.config.AccountModule;
import com.dradador.pap.module.express.module.MainActivity;
import com.dradador.pap.module.express.module.login.bean.Code;
import com.dradador.pap.module.express.module.login.bean.LoginCode;
import com.dradador.pap.module.express.module.login.bean.User;

import java.util.regex.Pattern;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etphone;
    @BindView(R.id.btn_sendCode)
    TextView btnSendCode;
    @BindView(R.id.et_vaild)
    EditText etVaild;
    @BindView(R.id.btn_login)
    Button btnLogin;

    /**
     * Countdown that locks the send-code button; created in onCreate and started only after a
     * successful code request.
     */
    private TimeCount time1;

    /**
     * Collects every in-flight request so onDestroy can drop them all at once.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    private AccountModule module=AccountModule.getModule();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // 60000 ms in total with a tick every 1000 ms, which gives one label update per second.
        time1 = new TimeCount(60000, 1000);
        // Fields marked with BindView stay null until this call, so the click handlers and the
        // timer depend on it having run.
        ButterKnife.bind(this);
    }

    //获取验证码
    @OnClick(R.id.btn_sendCode)
    public void sendCode(){
        // Matches exactly 11 digits, after trimming spaces, that start with 1 followed by 3, 4, 5,
        // 7 or 8. For example, "13812345678" passes, while "12812345678" or a 10-digit number
        // falls through to the error toast below.
        if (Pattern.matches("^1(3|4|5|7|8)\\d{9}$", etphone.getText().toString().trim())) {
            Subscription subscription = ApiManage.getInstance().getMainService().getCode(etphone.getText().toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Code>() {
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                            // Network or parsing failures show only the exception text, and the
                            // countdown does not start.
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onNext(Code code) {
                            Toast.makeText(getApplicationContext(), code.getDesc(), Toast.LENGTH_SHORT).show();
                            // The server's description is shown either way, but the button is
                            // locked only on success, so a failed request can be retried at once.
                            if (code.isSucc()) {
                                time1.start();
                            }
                        }
                    });
            mCompositeSubscription.add(subscription);
        } else {
            Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
        }

    }
    //登录
    @OnClick(R.id.btn_login)
    public void login(){
        // Only emptiness is checked here; the phone format is not checked again before login.
        if ((etphone.getText().toString().trim().equals(""))|| (etVaild.getText().toString().trim().equals(""))) {
            Toast.makeText(getApplicationContext(), "请输入完整信息", Toast.LENGTH_SHORT).show();
        } else {
            Subscription subscription =  ApiManage.getInstance().getMainService().login(etphone.getText().toString().trim(), etVaild.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LoginCode>() {
                        @Override
                        public void onCompleted() {

                        }
                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onNext(LoginCode loginCode) {
                            // These two descriptions are the code-rejection replies and are shown
                            // as a toast; for any other non-success result the screen stays as it
                            // is.
                            if (loginCode.getDesc().equals("验证码错误")||loginCode.getDesc().equals("验证码失效")){
                                Toast.makeText(getApplicationContext(), loginCode.getDesc(), Toast.LENGTH_SHORT).show();
                            }
                            // Success is decided by comparing the result text, not by a flag.
                            if (loginCode.getData().getResult().equals("登陆成功")){
                                User user=loginCode.getData().getUser();

                                // The literal true passed with the user fields marks the account
                                // as logged in.
                                module.setAccountLoginSuccessful(
                                        user.getAccountAddress(),
                                        user.getDbId(),
                                        user.getGridid(),
                                        user.getGridName(),
                                        user.getHomeAddress(),
                                        user.getIdCardNo(),
                                        user.getName(),
                                        user.getPhone(),
                                        user.getSex(),
                                        true,
                                        user.getUploadDataMode());



                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                Toast.makeText(getApplicationContext(), loginCode.getDesc(), Toast.LENGTH_SHORT).show();
                                // Finishing removes the login screen, so Back from MainActivity
                                // does not return to it.
                                LoginActivity.this.finish();

                            }

                        }
                    });
            mCompositeSubscription.add(subscription);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops pending callbacks from touching views or starting activities
        // after the screen is gone.
        mCompositeSubscription.unsubscribe();
        time1.cancel();
    }


    //倒计时
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button locked for the whole countdown. For
            // example, with 42500 ms left the integer division shows 42.
            btnSendCode.setEnabled(false);
            btnSendCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
            btnSendCode.setTextSize(12);
            btnSendCode.setTextColor(Color.parseColor("#C3C3C3"));    //设置不可点击的颜色
        }

        @Override
        public void onFinish() {
            // Restores the label, size and colour and re-enables the button so another code can be
            // requested.
            btnSendCode.setText("获取验证码");
            btnSendCode.setEnabled(true);
            btnSendCode.setTextSize(16);
            btnSendCode.setTextColor(Color.parseColor("#49ACE5"));

        }

    }

}
