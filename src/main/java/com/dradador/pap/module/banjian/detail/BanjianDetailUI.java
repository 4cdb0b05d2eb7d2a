/*
 * Shows one case's details, fetched with the id and type extras of the launching intent, and
 * offers actions chosen by the currenttab extra: tab "4" can revoke the case, and tab "3" can rate
 * it and, for a truck temporary pass, download the pass image. onCreate binds the views and
 * listeners, then sendRequest starts BanjianDetailRequest, whose shared handler fills the views,
 * maps ProjectNextStatus to a status label and records projectguid. That guid names the cached
 * image file and the URL that getTrafficDownUrl queries before Netroid downloads into that file.
 * Revoke and comment requests each finish the activity with RESULT_OK when they succeed.
 */
package com.dradador.pap.module.banjian.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.FileUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.common.utils.netroidUtil.Netroid;
import com.dradador.pap.download.DownloadItem;
import com.dradador.pap.module.banjian.bean.BanjianInfo;
import com.dradador.pap.module.banjian.request.BanjianDetailRequest;
import com.dradador.pap.module.banjian.request.CommentRequest;
import com.dradador.pap.module.banjian.request.UndoRequest;
import com.dradador.pap.module.matters.ui.BigzoomImageUI;

import java.io.File;
import java.io.IOException;

public class BanjianDetailUI extends FragmentActivity {

    private TextView tv_xuhao;
    private TextView tv_danwei;
    private TextView tv_lianxiren;
    private TextView tv_banjianname;
    private TextView tv_time;
    private TextView tv_chengnuotime;
    private TextView tv_state;
    private Button cacelbtn;
    private LinearLayout commentlayout;
    private Button submitcomment;
    private EditText commentcontent;
    private RadioGroup scoregroup;
    private TextView txt_down_traffic;
    private View view_down_traffic;
    private static  final  int BACKED=0;//已退回
    private static  final  int WAITING=2;//待预审
    private static  final  int EXCUTING=4;//办理中

    private BanjianInfo info = null;
    private String id;
    private String type;
    /**
     * Rating sent with a comment; it starts at 1, the same value the listener assigns for
     * verysatisfacte.
     */
    private int score = 1;
    private String currenttab;//当前列表类型
    /**
     * Set only in the detail handler's pass branch; the open-click, download and error paths all
     * read this same path.
     */
    private  File file_path;//缓存地址
    private String projectguid;//办件guid


    /**
     * The detail request's handler: the dialog shown in onStart is closed in onFinish, and
     * onSuccess writes every view and field that the later actions rely on.
     */
    private ResultHandler handler = new ResultHandler() {

        @Override
        protected void onStart() {
            super.onStart();
            DialogUtil.showLoadDialog(BanjianDetailUI.this, "正在查询");
        }

        @Override
        protected void onSuccess(String response) {
            super.onSuccess(response);

            info = JSON.parseObject(response, BanjianInfo.class);
            // Kept separately because the pass file name and the download URL are both built from
            // it.
            projectguid=info.ProjectGuid;
            tv_xuhao.setText(info.ProjectBillID);
            tv_danwei.setText(info.UnitName);
            tv_lianxiren.setText(info.UnitContactor);
            tv_banjianname.setText(info.ProjectCaseName);
            tv_time.setText(info.CreatorDate);
            tv_chengnuotime.setText(info.DueDate);
            //办件状态 退回，待预审，被取消，结束，正在审核
            switch (info.ProjectNextStatus)  {
                // ProjectNextStatus 0: the back-reason row is shown, and it is filled only when
                // CheckIdea has text, so it can appear empty.
                case BACKED:
                    tv_state.setText("已退回");
                    findViewById(R.id.layout_back_reason).setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(info.CheckIdea)){
                    ((TextView) findViewById(R.id.tv_back_reason)).setText(info.CheckIdea);
                    }
                    break;
                case WAITING:
                    tv_state.setText("待预审");
                    // A waiting case with IsUnDo "1" is shown as revoked, and the cancel button
                    // that onCreate showed for tab "4" is hidden again.
                    if(info.IsUnDo.equals("1")){
                        tv_state.setText("已撤销");
                        cacelbtn.setVisibility(View.GONE);
                    }
                    break;
                case EXCUTING:
                    tv_state.setText("办理中");
                    break;
                    // Any other status reads as finished, except on tab "5", where the case is
                    // relabeled as returned and the back-reason row is shown the same way as for
                    // 0.
                    default:
                        tv_state.setText("已办结");
                        if (currenttab.equals("5")) {
                            tv_state.setText("已退回");
                            findViewById(R.id.layout_back_reason).setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(info.CheckIdea)){
                                ((TextView) findViewById(R.id.tv_back_reason)).setText(info.CheckIdea);
                            }

                        }
                        break;

            }
            // A non-empty Content means a rating was already given, so the saved rating and text
            // are shown read-only and the submit button is hidden.
            if (info.Content != null && !info.Content.isEmpty()) {

                scoregroup.setClickable(false);
                // The first Grade flag equal to "1" wins; if none is "1", verysatisfacte is
                // checked.
                if (info.Grade1.equals("1")) {
                    scoregroup.check(R.id.verysatisfacte);
                } else if (info.Grade2.equals("1")) {
                    scoregroup.check(R.id.satisfacte);
                } else if (info.Grade3.equals("1")) {
                    scoregroup.check(R.id.unsatisfacte);
                } else {
                    scoregroup.check(R.id.verysatisfacte);
                }

                // Making the group unclickable does not stop its RadioButtons, which take clicks
                // themselves, so each button is made unclickable too.
                findViewById(R.id.verysatisfacte).setClickable(false);
                findViewById(R.id.satisfacte).setClickable(false);
                findViewById(R.id.unsatisfacte).setClickable(false);
                commentcontent.setText(info.Content);
                commentcontent.setEnabled(false);
                submitcomment.setVisibility(View.GONE);

            }

                    //查看临时通行证
                if (currenttab.equals("3")&&info.ProjectCaseName.equals("货车临时通行证")) {
                    // Only on tab "3" and for a case with this exact name does the pass download
                    // row appear.
                    findViewById(R.id.layout_down_traffic).setVisibility(View.VISIBLE);
                    // Example: guid G gives the file G.jpg in the passport folder under
                    // FileUtil.getDirFile(), with the folder created on first use.
                    String name = projectguid + ".jpg";
                    File dir = FileUtil.getDirFile();
                    File file = new File(dir, "passport");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    file_path = new File(file, name);
                    // If FileUtil.isFileExist reports the path, the link reads 打开 and a click
                    // opens the image; otherwise an empty file is created at the path and the
                    // label stays as it was.
                    if (file_path != null && FileUtil.isFileExist(file_path.getAbsolutePath())) {
                        txt_down_traffic.setText("打开");
                    } else {
                        if (!file_path.exists()) {
                            try {
                                file_path.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

        }

        @Override
        protected void onFinish() {
            super.onFinish();
            DialogUtil.closeLoadDialog();
        }

        @Override
        protected void onFailure(String message) {
            super.onFailure(message);

        }
    };

    /**
     * The order matters: views and listeners are bound first, the intent extras are read next, and
     * sendRequest runs last, because the handler's onSuccess writes to these views and reads
     * currenttab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banjiandetaillayout);

        // Keeps the keyboard closed on entry even though the comment EditText is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        txt_down_traffic = (TextView)findViewById(R.id.txt_traffic_down);
        view_down_traffic=findViewById(R.id.layout_down_traffic);
        txt_down_traffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label doubles as the state: 打开 opens the cached file in BigzoomImageUI, and
                // any other text (the initial label, a percentage or 重新下载) starts a download.
                if (txt_down_traffic.getText().equals("打开")) {
                    Intent intent = new Intent(BanjianDetailUI.this, BigzoomImageUI.class);
                    intent.putExtra("filePath", file_path.getAbsolutePath());
                    startActivity(intent);
                } else {
                    getTrafficDownUrl();
                }
            }
        });
        tv_xuhao = (TextView) findViewById(R.id.tv_xuhao);
        tv_danwei = (TextView) findViewById(R.id.tv_danwei);
        tv_lianxiren = (TextView) findViewById(R.id.tv_lianxiren);
        tv_banjianname = (TextView) findViewById(R.id.tv_banjianname);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_chengnuotime = (TextView) findViewById(R.id.tv_chengnuotime);
        tv_state = (TextView) findViewById(R.id.tv_state);

        cacelbtn = (Button) findViewById(R.id.cacelbtn);
        commentlayout = (LinearLayout) findViewById(R.id.commentlayout);
        submitcomment = (Button) findViewById(R.id.submitcomment);

        commentcontent = (EditText) findViewById(R.id.commentcontent);
        scoregroup = (RadioGroup) findViewById(R.id.scoregroup);
        // Maps the three buttons to the ratings 1, 2 and 3; any other id leaves score unchanged.
        scoregroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.verysatisfacte:
                        score = 1;
                        break;
                    case R.id.satisfacte:
                        score = 2;
                        break;
                    case R.id.unsatisfacte:
                        score = 3;
                        break;
                }
            }
        });

        cacelbtn.setOnClickListener(new View.OnClickListener() {

            // A single handler is built with this listener and reused for every click.
            ResultHandler handler = new ResultHandler() {
                @Override
                protected void onSuccess(String response) {
                    super.onSuccess(response);
                    try {
                        Toast.makeText(BanjianDetailUI.this, "该办件已撤销", Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the launching activity that the case changed, and then
                        // this screen closes.
                        BanjianDetailUI.this.setResult(Activity.RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onFailure(String message) {
                    super.onFailure(message);
                    Toast.makeText(BanjianDetailUI.this,message, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    DialogUtil.showLoadDialog(BanjianDetailUI.this, "正在撤销");
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    DialogUtil.closeLoadDialog();

                }
            };

            @Override
            public void onClick(View v) {
                // id and type are read from the intent later in onCreate, but before the view can
                // receive any click.
                UndoRequest request = new UndoRequest(BanjianDetailUI.this, handler, id, type);
                request.start();
            }
        });

        submitcomment.setOnClickListener(new View.OnClickListener() {

            ResultHandler handler = new ResultHandler() {
                @Override
                protected void onSuccess(String response) {
                    super.onSuccess(response);
                    try {
                        Toast.makeText(BanjianDetailUI.this,"评价成功", Toast.LENGTH_SHORT).show();
                        BanjianDetailUI.this.setResult(Activity.RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onFailure(String message) {
                    super.onFailure(message);
                    Toast.makeText(BanjianDetailUI.this,message, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    DialogUtil.showLoadDialog(BanjianDetailUI.this, "正在评价");
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    DialogUtil.closeLoadDialog();

                }
            };

            @Override
            public void onClick(View v) {
                // Sends the comment text and score as they are at the moment of the click; the
                // text may be empty.
                CommentRequest request = new CommentRequest(BanjianDetailUI.this, handler, id, type, commentcontent.getText().toString(), score);
                request.start();
            }
        });

        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        currenttab = getIntent().getStringExtra("currenttab");
        // Tab "4" shows the cancel button and tab "3" shows the rating area; any other tab shows
        // neither.
        if (currenttab.equals("4")) {
            cacelbtn.setVisibility(View.VISIBLE);
        } else if (currenttab.equals("3")) {
            commentlayout.setVisibility(View.VISIBLE);
        }

        sendRequest();
    }


    /**
     * Downloads in two steps: a GET whose response body is used as the image URL, then a Netroid
     * file download of that URL into file_path. The link is disabled while this runs and is
     * enabled again on success or failure.
     */
    private void getTrafficDownUrl() {
        // projectguid is set by the detail handler's onSuccess, and the download row is made
        // visible only there.
        String url = UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/query/passport/img/".concat(projectguid));
        HttpReset.get(this, url, new ResultHandler() {
            @Override
            protected void onStart() {
                super.onStart();
                txt_down_traffic.setText("0%");
                txt_down_traffic.setClickable(false);
            }

            @Override
            protected void onFailure(String message) {
                super.onFailure(message);
                txt_down_traffic.setText("重新下载");
                txt_down_traffic.setClickable(true);

            }

            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.title = "货车临时通行证";
                downloadItem.url = response;
                // Writes to the same file_path that the load step checked, so the next time this
                // screen opens it can show 打开.
                Netroid.addFileDownload(file_path.getAbsolutePath(), response, new Listener<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        // After a successful download, the image is announced to the media
                        // scanner.
                        AddPic2Gallery(file_path);
                    }

                    @Override
                    public void onProgressChange(long fileSize, long downloadedSize) {
                        super.onProgressChange(fileSize, downloadedSize);
                        // Integer percent of the bytes received, e.g. 51200 of 204800 gives 25%; only
                        // when the size is known. A complete, non-empty transfer re-enables the
                        // link, now as "打开".
                        if (fileSize > 0) {
                            txt_down_traffic.setText(downloadedSize * 100 / fileSize + "%");
                        }
                        if (fileSize > 0 && fileSize == downloadedSize) {
                            txt_down_traffic.setText("打开");
                            txt_down_traffic.setClickable(true);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }

                    @Override
                    public void onError(NetroidError error) {
                        super.onError(error);
                        txt_down_traffic.setText("重新下载");
                        txt_down_traffic.setClickable(true);
                        // On error the partial file is deleted and an empty one is recreated,
                        // which matches the state the load step leaves when no file was found.
                        file_path.delete();
                        try {
                            file_path.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    /**
     * Runs once, from the end of onCreate, with the id and type taken from the intent.
     */
    private void sendRequest() {
        BanjianDetailRequest request = new BanjianDetailRequest(BanjianDetailUI.this, handler, id, type);
        request.start();
    }

    //通知相册更新
    public void AddPic2Gallery(File file) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

}
