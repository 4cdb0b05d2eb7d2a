package com.dradador.pap.module.express.module.recordvedio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradador.pap.R;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.express.module.recordvedio.bean.SfzBean;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Collects xm and sfz, checks the sfz value with the server, and opens RecordVedioActivity only when
 * the check succeeds.
 */
public class SfzActivity extends BaseActivity {

    @BindView(R.id.et_xm)
    EditText etXm;
    @BindView(R.id.et_sfz)
    EditText etSfz;
    @BindView(R.id.btn_commit)
    Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfz);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_commit)
    public void onViewClicked() {
        // The trimmed values are captured once, so the checked sfz is the one forwarded below.
        final String xm = etXm.getText().toString().trim();
        final String sfz = etSfz.getText().toString().trim();
        ApiManage.getInstance().getMainService1()
                .checkIdNum(sfz, "",
                "your_app_id", SharePrefManager.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SfzBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are logged and shown to the user, who stays on this screen.
                        Log.d("appdbg",e.toString());
                        Toast.makeText(SfzActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SfzBean sfzBean) {
                        // The values captured at click time are forwarded, not later edits.
                        if(sfzBean.isSucc()) {
                            Intent intent=new Intent(SfzActivity.this,RecordVedioActivity.class);
                            intent.putExtra("xm",xm);
                            intent.putExtra("sfz",sfz);
                            startActivity(intent);
                        }
                    }
                });
    }
}
