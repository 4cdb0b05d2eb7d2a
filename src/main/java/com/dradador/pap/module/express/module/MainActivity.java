/*
 * Main screen with three tabs and identity-card reading over NFC, where a RadioGroup selects the
 * FragmentTabHost tab and the title. NFCReaderHelper is built with the static uiHandler. NFC
 * intents arriving in onNewIntent start an NFCReadTask, whose result is an empty string, a short
 * numeric failure code or a JSON card record. Card data from NFC, or from the OCR fallback
 * returned through onActivityResult, is posted on EventBus as an IdMessage. onDestroy clears the
 * handler and stops two services.
 */
package com.dradador.pap.module.express.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.module.express.module.circular.CircularFragment;
import com.dradador.pap.module.express.module.enregister.EnRegisterFragment;
import com.dradador.pap.module.express.module.enregister.NFCReaderHelper;
import com.dradador.pap.module.express.module.enregister.bean.IdMessage;
import com.dradador.pap.module.express.module.pcenter.PersonCenterFragment;
import com.dradador.pap.module.express.service.UpLoadService;
import com.dradador.pap.module.express.service.WifiService;
import com.dradador.pap.widget.titlebar.TitleBar;
import com.bratevan.ocr.OCRModuleUtil;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

    private NFCReaderHelper mNFCReaderHelper;

    /**
     * Non-null while a read runs; onNewIntent starts no second task until onPostExecute sets it
     * back to null.
     */
    private AsyncTask<Void, Void, String> nfcTask = null;

    private boolean isNFC = true;

    /**
     * Static so NFCReadTask can reach it through the class; init replaces it for each new
     * instance, and onDestroy clears it only if it still belongs to that instance.
     */
    public static Handler uiHandler;
    @BindView(R.id.rg_tabs)
    RadioGroup rgTabs;
    @BindView(android.R.id.tabcontent)
    FrameLayout tabcontent;
    @BindView(R.id.realtabcontent)
    FrameLayout realtabcontent;
    @BindView(android.R.id.tabhost)
    FragmentTabHost tabhost;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        titleBar.setTitle("寄件登记");
        Bundle b1 = new Bundle();
        // setup must come before addTab. Tabs are added in the order 0, 1, 2 that the radio
        // listener below switches to by index.
        tabhost.setup(MainActivity.this, getSupportFragmentManager(), R.id.realtabcontent);
        tabhost.addTab(tabhost.newTabSpec("home").setIndicator(""), EnRegisterFragment.class, b1);
        tabhost.addTab(tabhost.newTabSpec("movie").setIndicator(""), CircularFragment.class, null);
        tabhost.addTab(tabhost.newTabSpec("person").setIndicator(""), PersonCenterFragment.class, null);
        tabhost.setCurrentTab(0);
        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each known button id maps to a tab index and title; an unknown id changes
                // nothing.
                switch (checkedId) {
                    case R.id.rb_jjdj:
                        tabhost.setCurrentTab(0);
                        titleBar.setTitle("寄件登记");
                        break;
                    case R.id.rb_gggl:
                        tabhost.setCurrentTab(1);
                        titleBar.setTitle("公告管理");
                        break;
                    case R.id.rb_grzx:
                        tabhost.setCurrentTab(2);
                        titleBar.setTitle("个人中心");
                        break;
                    default:
                        break;
                }
            }
        });


        init();
    }

    private void init() {
        // The handler is created first because the helper is built with it.
        uiHandler = new MyHandler(this);

        mNFCReaderHelper = new NFCReaderHelper(this, uiHandler);
        // 设置NFC读取助手服务器地址信息
        mNFCReaderHelper.setServerAddress("senter-online.cn");
        // 设置NFC读取助手服务器地址端口号
        mNFCReaderHelper.setServerPort(10002);
    }

    /**
     * Starts a read through the helper; the card intent is handled later in onNewIntent.
     */
    public void readNFC(){
        mNFCReaderHelper.read();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("MainActivity", "NFC 返回调用 onNewIntent");
        // 获取read模式下读取NFC操作传递的intent返回值
        if (mNFCReaderHelper.isNFC(intent)) {
            if (nfcTask == null) {
                Log.e("MainActivity", "返回的intent可用");
                nfcTask = new NFCReadTask(intent).executeOnExecutor(Executors.newCachedThreadPool());
            }
        } else {
            Log.e("MainActivity", "返回的intent不可用");
        }


    }

    /**
     * Turns status codes into log lines; only 10000001 opens the loading dialog, which
     * onPostExecute closes. Its activity field is read only by onDestroy to check ownership of the
     * static handler.
     */
    class MyHandler extends Handler {
        private MainActivity activity;

        MyHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 10000001:
                    Log.e("MainActivity", "正在读卡");
                    DialogUtil.showNormalLoadDiaglog(MainActivity.this, "读卡中，请勿移动身份证", false);
                    break;
                case 20000002:
                    Log.e("MainActivity", "jingdu");
                    break;
                case 90000001:
                    Log.e("MainActivity", "服务器连接失败! 请检查网络。");
                    break;
                case 90000009:
                    Log.e("MainActivity", "无法读取信息请重试!");
                    break;
            }
        }
    }

    private void readCardFailed(String strcardinfo) {
        // The input has at most two characters, such as "-2" or "4". Codes -2, 2 and 4 share the
        // failure path; any other number falls through and shows nothing.
        int bret = Integer.parseInt(strcardinfo);
        switch (bret){
            case -2:
            case 2://读卡失败
            case 4:
                // A blank IdMessage is posted first, so subscribers receive empty values for the
                // failed read.
                EventBus.getDefault().post(new IdMessage("",""));
                new AlertDialog.Builder(MainActivity.this).setMessage("读卡失败！")
                        .setPositiveButton("使用OCR识别", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                OCRModuleUtil.getInstance().startOCRScan(MainActivity.this, 2);
                            }
                        })
                        .setNegativeButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Retry calls read again, which can lead to another NFC intent and
                                // a new task.
                                mNFCReaderHelper.read();
                            }
                        }).create().show();
                break;
        }

    }

    private void readCardSuccess(String strCardInfo) {
        try {
            JSONObject JsonObj;
            // The record must hold "name" and "cardNo"; if either is missing, the JSONException is
            // printed and neither the message nor the toast is sent.
            JsonObj = new JSONObject(strCardInfo);
            String name = JsonObj.getString("name");
            String idCardNum = JsonObj.getString("cardNo");
            EventBus.getDefault().post(new IdMessage(idCardNum,name));
            Toast.makeText(MainActivity.this, "读卡成功！", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with request code 1032 and result code 1033 is turned into an IdMessage;
        // every result still reaches super.
        if (requestCode == 1032 && resultCode == 1033) {
            OCRModuleUtil.OCRResult res = OCRModuleUtil.getInstance().checkResultFromIntent(data);
            EventBus.getDefault().post(new IdMessage(res.getSfzh(),res.getXm()));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the card off the main thread using the intent captured at construction, then sorts the
     * result on the main thread.
     */
    private class NFCReadTask extends AsyncTask<Void, Void, String> {
        private Intent mIntent = null;

        /**
         * <B>方法名称：</B>构造函数<BR>
         *
         * @param i
         */
        public NFCReadTask(Intent i) {
            mIntent = i;
        }

        /**
         * <B>方法名称：doInBackground</B><BR>
         *
         * @param unuse
         * @return <BR>
         */
        @Override
        protected String doInBackground(Void... unuse) {

            // 通过mIntent以readCard形式尝试读取二代证
            String strCardInfo = mNFCReaderHelper.readCardWithIntent(mIntent);
            return strCardInfo;
        }

        /**
         * <B>方法名称：onPostExecute</B><BR>
         *
         * @param strCardinfo <BR>
         */
        @Override
        protected void onPostExecute(String strCardinfo) {

            // Closing the dialog and disabling the helper happen before the result is checked, so
            // they run on every outcome.
            DialogUtil.closeLoadDialog();
            mNFCReaderHelper.disable();// 【重要】禁用 NFCReaderHelper，释放 NFC
            // 设备占用的资源。
            // 检查是否读证成功
            if (TextUtils.isEmpty(strCardinfo)) {
                if (MainActivity.uiHandler != null) {
                    MainActivity.uiHandler.sendEmptyMessage(90000009);//无法读取信息请重试
                }
                nfcTask = null;
            } else if (strCardinfo.length() <= 2) {
                readCardFailed(strCardinfo);
                nfcTask = null;
            } else {
                readCardSuccess(strCardinfo);
                nfcTask = null;
                super.onPostExecute(strCardinfo);
            }
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checking ownership keeps a newer MainActivity's handler from being cleared when an older
        // instance is destroyed.
        if (uiHandler instanceof MyHandler && ((MyHandler) uiHandler).activity == this) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        stopService(new Intent(this, UpLoadService.class));
        stopService(new Intent(this, WifiService.class));
    }
}
