/*
 * Reads an identity card over NFC, with an OCR scan as a fallback, and passes the holder's name
 * and card number to the rest of the app. onCreate builds the screen, a handler for status
 * messages and an NFCReaderHelper, which initShareReference then configures with a server address
 * and port from stored preferences. When an NFC intent reaches onNewIntent, a background
 * NFCReadTask calls the helper. Its onPostExecute sorts the returned string into an empty failure,
 * a short numeric error code or JSON card data. On success, or when the OCR activity returns, the
 * result is posted to EventBus as an IdMessage and the activity finishes.
 */
package com.dradador.pap.module.express.module.enregister.citypicker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.senter.helper.ShareReferenceSaver;

import com.dradador.pap.R;
import com.dradador.pap.module.express.module.enregister.LogcatFileManager;
import com.dradador.pap.module.express.module.enregister.NFCReaderHelper;
import com.dradador.pap.module.express.module.enregister.bean.IdMessage;
import com.dradador.pap.widget.titlebar.TitleBar;
import com.bratevan.ocr.OCRModuleUtil;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NFCActicity extends FragmentActivity {

    private NFCReaderHelper mNFCReaderHelper;

    /**
     * Non-null while a read is in flight; onNewIntent starts a task only when this is null, and
     * every exit path of onPostExecute resets it.
     */
    private AsyncTask<Void, Void, String> nfcTask = null;

    /**
     * Static, and also handed to the reader helper; onDestroy clears it only while it still
     * belongs to the instance being destroyed.
     */
    public static Handler uiHandler = null;
    private TextView tvresult;
    private Button button;
    private Button orc;

    private TitleBar titleBar;

    /**
     * Preference keys read through ShareReferenceSaver; initShareReference picks one of the four
     * server and port pairs by the stored selection index.
     */
    private final static String KEYNM = "CN.COM.SENTER.KEY";
    private final static String SERVER_KEY1 = "CN.COM.SENTER.SERVER_KEY1";
    private final static String SERVER_KEY2 = "CN.COM.SENTER.SERVER_KEY2";
    private final static String SERVER_KEY3 = "CN.COM.SENTER.SERVER_KEY3";
    private final static String SERVER_KEY4 = "CN.COM.SENTER.SERVER_KEY4";
    private final static String PORT_KEY1 = "CN.COM.SENTER.PORT_KEY1";
    private final static String PORT_KEY2 = "CN.COM.SENTER.PORT_KEY2";
    private final static String PORT_KEY3 = "CN.COM.SENTER.PORT_KEY3";
    private final static String PORT_KEY4 = "CN.COM.SENTER.PORT_KEY4";
    private final static String Server_Selected = "CN.COM.SENTER.SelIndex";
    private static final String BLUE_ADDRESSKEY = "CN.COM.SENTER.BLUEADDRESS";
    private String name, idCardNum;
    private String Server_sel;
    /**
     * Starts empty, which lets initShareReference's selection block run; server_port stays 0 if no
     * slot matches.
     */
    private String server_address = "";
    private int server_port = 0;
    /**
     * Incremented by onPostExecute on each empty or error-code result.
     */
    private int failecount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nfc);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("身份证识别");
        button = (Button) findViewById(R.id.btn);
        orc = (Button)findViewById(R.id.orcbtn);
        orc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OCR result comes back through onActivityResult.
                OCRModuleUtil.getInstance().startOCRScan(NFCActicity.this,2);
            }
        });
        tvresult = (TextView) findViewById(R.id.tv_nfcreslut);
        // The handler must exist before the helper, which receives it in its constructor.
        uiHandler = new MyHandler(this);
        mNFCReaderHelper = new NFCReaderHelper(NFCActicity.this, uiHandler);
        // Must follow helper creation, because initShareReference ends by calling setServerAddress
        // and setServerPort on mNFCReaderHelper.
        initShareReference();
        // 启动日志记录器
        LogcatFileManager.getInstance().startLogcatManager(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNFCReaderHelper.read();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Inner class, so it writes into the enclosing activity's tvresult; its activity field is read
     * only by onDestroy to check ownership.
     */
    class MyHandler extends Handler {
        private NFCActicity activity;

        MyHandler(NFCActicity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes not listed here are ignored and leave the status text unchanged.
            switch (msg.what) {
                case 90000001:// 网络错误
                    tvresult.setText("服务器连接失败! 请检查网络。");
                    Log.e("MainActivity","服务器连接失败! 请检查网络。");
                    break;
                case 90000009:// 读取证件失败
                    tvresult.setText("无法读取信息请重试!");
                    Log.e("MainActivity","无法读取信息请重试!");
                    break;
                case 10000001:// 正在读卡
                    tvresult.setText("正在读卡，请勿移动卡");
                    Log.e("MainActivity","正在读卡");
                    break;
                case 20000002:// 读卡进度
                    // msg.obj must be an Integer holding the percentage, or the cast throws on the
                    // main thread.
                    int progress_value = (Integer) msg.obj;
                    tvresult.setText("正在读卡......" + progress_value + "%");
                    Log.e("MainActivity","jingdu");
                    break;

            }
        }
    }

    private void initShareReference() {
        // A blank or empty stored selection falls back to slot "0".
        if (ShareReferenceSaver.getData(this, Server_Selected).trim().length() < 1)
            Server_sel = "0";
        else
            Server_sel = ShareReferenceSaver.getData(this, Server_Selected);

        // The field starts as "", and this method is called only from onCreate, so the block runs
        // on that call.
        if (server_address.length() <= 0) {
            // Each of the four blocks uses its own key pair: a blank address gives the built-in
            // default host, and a blank port gives 10002. For example, selection "2" with
            // SERVER_KEY3 blank and PORT_KEY3 "9000" yields the default host on port 9000. A
            // selection outside "0" to "3" leaves the address "" and the port 0.
            if (Server_sel.equals("0")) {
                if (ShareReferenceSaver.getData(this, SERVER_KEY1).trim()
                        .length() <= 0)
                    server_address = "senter-online.cn";
                else
                    server_address = ShareReferenceSaver.getData(this,
                            SERVER_KEY1);
                if (ShareReferenceSaver.getData(this, PORT_KEY1).trim()
                        .length() <= 0)
                    server_port = 10002;
                else
                    server_port = Integer.valueOf(ShareReferenceSaver.getData(
                            this, PORT_KEY1));
            }// 1
            if (Server_sel.equals("1")) {
                if (ShareReferenceSaver.getData(this, SERVER_KEY2).trim()
                        .length() <= 0)
                    server_address = "senter-online.cn";
                else
                    server_address = ShareReferenceSaver.getData(this,
                            SERVER_KEY2);
                if (ShareReferenceSaver.getData(this, PORT_KEY2).trim()
                        .length() <= 0)
                    server_port = 10002;
                else
                    server_port = Integer.valueOf(ShareReferenceSaver.getData(
                            this, PORT_KEY2));
            }// 2
            if (Server_sel.equals("2")) {
                if (ShareReferenceSaver.getData(this, SERVER_KEY3).trim()
                        .length() <= 0)
                    server_address = "senter-online.cn";
                else
                    server_address = ShareReferenceSaver.getData(this,
                            SERVER_KEY3);
                if (ShareReferenceSaver.getData(this, PORT_KEY3).trim()
                        .length() <= 0)
                    server_port = 10002;
                else
                    server_port = Integer.valueOf(ShareReferenceSaver.getData(
                            this, PORT_KEY3));
            }// 3
            if (Server_sel.equals("3")) {
                if (ShareReferenceSaver.getData(this, SERVER_KEY4).trim()
                        .length() <= 0)
                    server_address = "senter-online.cn";
                else
                    server_address = ShareReferenceSaver.getData(this,
                            SERVER_KEY4);
                if (ShareReferenceSaver.getData(this, PORT_KEY4).trim()
                        .length() <= 0)
                    server_port = 10002;
                else
                    server_port = Integer.valueOf(ShareReferenceSaver.getData(
                            this, PORT_KEY4));
            }// 4

        }
        mNFCReaderHelper.setServerAddress(server_address);
        mNFCReaderHelper.setServerPort(server_port);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("MainActivity", "NFC 返回调用 onNewIntent");
        // Intents the helper does not recognise as NFC are only logged.
        if (mNFCReaderHelper.isNFC(intent)) {
            if (nfcTask == null) {
                Log.e("MainActivity", "返回的intent可用");
                // nfc类型数据，调用子线程进行读卡操作
                nfcTask = new NFCReadTask(intent).executeOnExecutor(
                        Executors.newCachedThreadPool(), new Void[0]);
            }
        } else {
            Log.e("MainActivity", "返回的intent不可用");
        }
    }

    /**
     * Called only for results of at most two characters, which parseInt reads as a status code;
     * non-numeric text throws. For example, "-1" shows the server failure text, "3" shows the
     * timeout, and 2, 4 and -2 share the retry-or-OCR text. An unlisted code such as 0 leaves the
     * status unchanged.
     */
    private void readCardFailed(String strcardinfo) {


        int bret = Integer.parseInt(strcardinfo);

        switch (bret) {
            case -1:
                tvresult.setText("服务器连接失败!");
                break;
            case 1:
                tvresult.setText("读卡失败,请放卡!");
                break;
            case 2:
                tvresult.setText("读卡失败!请重试或者使用orc扫描识别");
                break;
            case 3:
                tvresult.setText("网络超时!");
                break;
            case 4:
                tvresult.setText("读卡失败!请重试或者使用orc扫描识别");
                break;
            case 5:
                tvresult.setText("照片解码失败!");
                break;
            case -2:
                tvresult.setText("读卡失败!请重试或者使用orc扫描识别");
                break;
        }

    }

    /**
     * Expects JSON with "name" and "cardNo". The result goes out twice: as extras with result code
     * 401 for a caller using startActivityForResult, and as an EventBus IdMessage with the number
     * first. A missing key throws JSONException, which is caught and printed, and the activity
     * then stays open.
     */
    private void readCardSuccess(String strCardInfo) {
            try {

                JSONObject JsonObj = new JSONObject(strCardInfo);

                name = JsonObj.getString("name");
                idCardNum = JsonObj.getString("cardNo");
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("cardNo", idCardNum);
                setResult(401, intent);
                EventBus.getDefault().post(new IdMessage(idCardNum,name));
                finish();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

    }

        @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1032 with result 1033 is handled; any other result is ignored, and super is
        // not called.
        if (requestCode == 1032 && resultCode == 1033) {
            OCRModuleUtil.OCRResult result = OCRModuleUtil.getInstance().checkResultFromIntent(data);
            // The number goes first and the name second, the same order as in readCardSuccess.
            EventBus.getDefault().post(new IdMessage(result.getSfzh(),result.getXm()));
            finish();
        }
    }

    private class NFCReadTask extends AsyncTask<Void, Void, String> {
        private Intent mIntent = null;

        public NFCReadTask(Intent i) {
            mIntent = i;
        }

        @Override
        protected String doInBackground(Void... params) {
            String strCardInfo = null;
            // Any exception from the helper becomes null, so onPostExecute reports it as an
            // unreadable card.
            try {
                strCardInfo = mNFCReaderHelper.readCardWithIntent(mIntent);
            } catch (Exception e) {
                e.printStackTrace();
                strCardInfo = null;
            }
            return strCardInfo;
        }

        @Override
        protected void onPostExecute(String strCardInfo) {
            // The result is sorted three ways: empty or null sends 90000009 through the handler,
            // two characters or fewer is an error code, and anything longer is parsed as card
            // JSON. For example, "5" shows the photo decode failure.
            if (TextUtils.isEmpty(strCardInfo)) {
                // 无法读取信息
                failecount=failecount+1;
                // The handler is null once onDestroy has cleared it, so the message is skipped
                // then.
                if (uiHandler != null)
                    uiHandler.sendEmptyMessage(90000009);
                nfcTask = null;
                return;
            } else {
                if (strCardInfo.length() <= 2) {
                    failecount=failecount+1;
                    readCardFailed(strCardInfo);
                    nfcTask = null;
                    return;
                }
                readCardSuccess(strCardInfo);
                nfcTask = null;
            }

            // Only the success path reaches this line; the failure paths return early.
            super.onPostExecute(strCardInfo);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 停止记录器
        LogcatFileManager.getInstance().stopLogcatManager();

        // The ownership check keeps a destroyed older instance from clearing the static handler a
        // newer instance installed; removeCallbacksAndMessages(null) discards any pending status
        // messages.
        if (uiHandler instanceof MyHandler && ((MyHandler) uiHandler).activity == this) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }
}
