/*
 * Runs a camera screen that records a short clip of the user reading out digits sent by a server,
 * then uploads the clip for lip-reading checking. A button tap fetches the digits (doGetLipNums)
 * and starts a handler-driven sequence on mHandler: message 3 counts down, 4 shows the digits and
 * starts MediaRecorder, 5 times the take, 6 stops it, and 10 runs the upload (doHttpRecog) about
 * half a second later. HTTP callbacks report back through messages 2, 7 and 8, which show the
 * digits, the progress dialog or an error dialog that closes the page. Flags such as
 * mIsFinishNormal, mIsDesotryed and isLockScreen decide whether a stop or a server result still
 * opens ActivityResult.
 */
package com.dradador.pap.module.base.testrecordvedio;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.module.base.testrecordvedio.data.Common;
import com.dradador.pap.module.base.testrecordvedio.data.TinyData;
import com.dradador.pap.module.base.testrecordvedio.http.HttpManager;
import com.dradador.pap.module.base.testrecordvedio.tool.NetWorkUtil;
import com.dradador.pap.module.base.testrecordvedio.tool.Utils;
import com.dradador.pap.module.base.testrecordvedio.view.DialogError;
import com.dradador.pap.module.base.testrecordvedio.view.DialogProgress;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActivityRecVideo extends BaseActivity {
    /**
     * Number of one-second ticks of message 5 per take; OnClickRec resets m_nTimer to this, and
     * m_nTimer still equal to it marks the first tick.
     */
    final static int MAX_RECORD_TIME_SEC = 6;
    /**
     * Countdown length for message 3: with m_nDjStartTime at 0 it becomes 3, shows "3", "2", "1" a
     * second apart, then sends message 4.
     */
    final static int Delay_Time_SEC = 3;

    View viewFrame = null;
    View viewTitle = null;
    View viewShow = null;
    View viewLeft = null;
    View viewRight = null;
    SurfaceView surfaceView = null;
    TextView txtShowing = null;
    TextView txtDjTime = null;
    Button btnRec = null;
    ImageView imgHead = null;
    ImageView timeProgress = null;
    FrameLayout backBtnContainer;

    /**
     * Built once in the first onResume; its null check is how that method tells a first resume
     * from a later one.
     */
    CameraManager mCamMgr = null;
    MediaRecorder mMediaRecorder = null;
    /**
     * When true, doInterrupted does nothing and a late recognition result no longer opens
     * ActivityResult.
     */
    boolean mIsFinishNormal = false;
    /**
     * Set by doRealStop and doRelease; afterwards doRecStop schedules no message 10, so no upload
     * follows a teardown.
     */
    boolean mIsDesotryed = false;
    /**
     * True only between a successful MediaRecorder.start() and the next doRecStop; doRecStop needs
     * it to schedule processing.
     */
    boolean mIsRecStarted = false;
    /**
     * Digits from the getLabels reply; empty means not yet fetched or failed, which message 4 and
     * the submit branch of OnClickRec both treat as "nothing to record".
     */
    String mLastNumbers = "";
    String mHttpToken = "";
    /**
     * Set by getTempFilePath as recording starts; doHttpRecog uploads this file.
     */
    String mLastFilePathName = "";
    /**
     * Zero means the next message 3 restarts the countdown from Delay_Time_SEC.
     */
    int m_nDjStartTime = 0;
    int m_nTimer = 0;
    boolean mIsRecoged = false;
    DialogProgress mDialogProgress = null;
    /**
     * Preview size from startPreview; it sets the view aspect ratio, the recorder size and the
     * video bit rate, so it is needed before doRecStart.
     */
    CameraManager.Size mVideoSize = null;

    /**
     * Values from the getLabels reply, sent back unchanged with the clip in doHttpRecog.
     */
    private String type;
    private String labels;
    private String labelsId;
    private String sessionid;

    /**
     * Static, so shared by every instance; it is placed in the clip and face image file names.
     */
    static int mCounter = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView so the layout is measured without the
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view_recvideo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume registers the key receiver and builds the views; later resumes
        // just reopen the preview if it was released.
        if (mCamMgr == null) {
            mCamMgr = new CameraManager(this, null);
            mDialogProgress = new DialogProgress(this, mHandler);
            mKeyReceiver = new KeyReceiver();
            mKeyReceiver.register(this);

            if (this.initView())
                this.initData();
            else {
                ShowMsg("Init UI error : " + this.toString());
                // Any missing required view ends the whole process rather than just this screen.
                System.exit(0);
            }
            surfaceView.getHolder().addCallback(mCamMgr);
            // startPreview may return null; onWindowFocusChanged retries it before laying out.
            mVideoSize = mCamMgr.startPreview();
        } else if (mCamMgr.getCamera() == null) {
            // onPause or onStop released the camera: it is opened again.
            mVideoSize = mCamMgr.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Up to API 23 the preview is stopped as soon as the activity pauses; on newer versions
        // onStop does it, so it keeps running while the activity is paused but still visible.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            mCamMgr.stopPreview();
        }


    }

    @Override
    protected void onStop() {
        if (mCamMgr != null) {
            mCamMgr.stopPreview();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // doRelease stops recording and preview first; the receiver unregistered next was
        // registered in the first onResume.
        this.doRelease();
        mKeyReceiver.unRegister(this);
        isLockScreen = false;
        if(dialogError!=null){
            dialogError.dismiss();
            dialogError = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        doRealStop();
        finish();
    }

    /**
     * Full teardown for the back key, the home key and the lock-screen dialog; unlike doRelease it
     * does not go through doRecStop, so no message 10 can be scheduled, and mIsFinishNormal keeps
     * any late server result from opening ActivityResult.
     */
    private void doRealStop() {
        mIsRecoged = false;
        cancelCurSound();
        try {
            // stop() throws if recording never really began or is stopped too soon; the exception
            // is only logged, and the finally block releases the recorder either way.
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }

        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        if (mDialogProgress != null) {
            mDialogProgress.dismiss();
            mDialogProgress = null;
        }
        mIsDesotryed = true;
        mIsFinishNormal = true;
        mIsRecStarted = false;

        mCamMgr.stopPreview();


    }
    /**
     * Set when the screen turns off; while true, doHttpRecog sends nothing and message 2 shows no
     * network error.
     */
    boolean isLockScreen = false;
    /**
     * Called on screen off: cancels every pending countdown and timer message so recording goes no
     * further, hides the preview, and shows a dialog that cannot be cancelled; the recorder itself
     * is stopped by doRealStop only when OK is pressed.
     */
    public void manualDoRecStop() {

        mHandler.removeMessages(3);
        mHandler.removeMessages(2);
        mHandler.removeMessages(5);
        mHandler.removeMessages(3);
        mHandler.removeMessages(6);
        mHandler.removeMessages(7);
        mHandler.removeMessages(4);

        timeProgress.setVisibility(View.INVISIBLE);

        if (mCamMgr != null) {
          mCamMgr.stopPreview();
        }

        surfaceView.setVisibility(View.INVISIBLE);
        surfaceView.setBackgroundResource(R.color.gray);
        mHandler.removeCallbacks(null);
        timeProgress.setVisibility(View.INVISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityRecVideo.this);
        builder.setTitle(getString(R.string.hint_string))
                .setMessage(getString(R.string.hint_string_not_lock_screen))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                      dialog.dismiss();
                        doRealStop();
                        finish();



                    }
                }).setCancelable(false);

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();





    }

    /**
     * Teardown used by onDestroy and doInterrupted; message 5 and 3 are removed so no tick can
     * restart recording, and mIsDesotryed is set before doRecStop(false) so no upload is
     * scheduled.
     */
    protected void doRelease() {
        mHandler.removeMessages(5);
        mHandler.removeMessages(3);
        cancelCurSound();
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        if (mDialogProgress != null) {
            mDialogProgress.dismiss();
            mDialogProgress = null;
        }
        mIsDesotryed = true;
        this.doRecStop(false);

        mCamMgr.stopPreview();


    }

    /**
     * Only when the session has not already ended normally, opens the result screen with a failed
     * result and then releases the camera and recorder.
     */
    protected void doInterrupted() {
        if (!mIsFinishNormal) {
            Intent i = new Intent(this, ActivityResult.class);
            i.putExtra("is-result", false);
            startActivity(i);
            finish();
            this.doRelease();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            int w = viewFrame.getWidth();
            int h = viewFrame.getHeight();
            if (mVideoSize == null) {
                mVideoSize = mCamMgr.startPreview();
            }
            // Without a preview size the views keep their layout-file sizes.
            if (mVideoSize == null)
                return;
            float f = (float) (1.0f * mVideoSize.getWidth() / mVideoSize.getHeight());
            ViewGroup.LayoutParams lpTit = viewTitle.getLayoutParams();
            lpTit.width = w;
            lpTit.height = w * 200 / 590;
            viewTitle.setLayoutParams(lpTit);
            h -= lpTit.height;


            ViewGroup.LayoutParams lp = null;
            lp = imgHead.getLayoutParams();
            lp.height = Math.min(w, h);
            lp.width = Math.min(w, h) * 590 / 550;
            imgHead.setLayoutParams(lp);

            lp = surfaceView.getLayoutParams();
            lp.height = imgHead.getLayoutParams().height;
            // Dividing by the width/height ratio gives a portrait-shaped surface, matching the 90
            // or 270 degree rotation set in doRecStart.
            lp.width = (int) (imgHead.getLayoutParams().height / f);
            surfaceView.setLayoutParams(lp);

            //viewLeft viewRight
            lp = viewLeft.getLayoutParams();
            lp.height = imgHead.getLayoutParams().height;
            // The side views fill the gap between the head image and the narrower surface, so the
            // preview stays centred.
            lp.width = (imgHead.getLayoutParams().width - surfaceView.getLayoutParams().width) / 2;
            viewLeft.setLayoutParams(lp);

            lp = viewRight.getLayoutParams();
            lp.height = imgHead.getLayoutParams().height;
            lp.width = (imgHead.getLayoutParams().width - surfaceView.getLayoutParams().width) / 2;
            viewRight.setLayoutParams(lp);

        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected boolean initView() {
        backBtnContainer = (FrameLayout) findViewById(R.id.back_btn_container);
        if ((viewFrame = findViewById(R.id.viewFrame)) == null)
            return false;
        if ((viewShow = findViewById(R.id.viewShow)) == null)
            return false;
        if ((viewTitle = findViewById(R.id.viewTitle)) == null)
            return false;

        if ((viewLeft = findViewById(R.id.viewLeft)) == null)
            return false;
        if ((viewRight = findViewById(R.id.viewRight)) == null)
            return false;

        if ((surfaceView = (SurfaceView) findViewById(R.id.surfaceView)) == null)
            return false;
        if ((btnRec = (Button) findViewById(R.id.btnRec)) == null)
            return false;
        if ((imgHead = (ImageView) findViewById(R.id.imgHead)) == null)
            return false;

        Uri.parse("res://cloudwalk.cn.testrecordvedio/2130838320");

        timeProgress = (ImageView) findViewById(R.id.timeProgress);
        Glide.with(this).asGif().load(R.drawable.time).into(timeProgress);
        if (timeProgress == null)
            return false;
        if ((txtShowing = (TextView) findViewById(R.id.txtShowing)) == null)
            return false;
        if ((txtDjTime = (TextView) findViewById(R.id.txtDjTime)) == null)
            return false;
        return true;
    }

    @Override
    protected boolean initData() {
       final long nTimeLog = System.currentTimeMillis();

        isLockScreen = false;
        surfaceView.getHolder().addCallback(mCamMgr);
        txtDjTime.setText("");
        timeProgress.setVisibility(View.INVISIBLE);
        // Up to three sounds can play at once, on the music stream.
        mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        (new Thread(new Runnable() {
            @Override
            public void run() {
               int n = 0;

                mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool sound, int sampleId, int status) {
                        if ((mIsSoundLoaded++) == 0) ;
                    }
                });

                // The code treats a returned id of 0 as failure; a good id is stored under
                // Sound_2st (2), the same number OnClickRec passes to playSound.
                if ((n = mSoundPool.load(g_activity, R.raw.second, 1)) == 0)
                    ShowMsg("加载语音失败！");
                else
                    mMapSoundIdName.put(Sound_2st, n);



            }
        })).start();
        btnRec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnClickRec();
            }
        });

        // Removing every handler message stops the countdown and timers before finishing; the
        // recorder itself is released later by doRelease in onDestroy.
        backBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsFinishNormal = true;
                mHandler.removeCallbacksAndMessages(null);
                finish();
            }
        });

        // Logs how many milliseconds setup took.
        Log.e(getClass().getSimpleName(), "初始化耗时: " + (System.currentTimeMillis() - nTimeLog));

        return true;
    }

    /**
     * Clears mLastNumbers first, so message 4 sees no digits until this request succeeds; the
     * reply has to arrive within the countdown OnClickRec starts at the same time, or message 4
     * reports an error.
     */
    public void doGetLipNums() {
        mLastNumbers = "";
        HttpManager http = new HttpManager();

        http.setCallBack(new HttpManager.CallBack() {

            @Override
            public void onResult(boolean isOK, String html) {
                Log.d("doGetLipNums", html);
                if (isOK) {

                    try {
                        // A reply without a "data" object throws here, and the catch below reports
                        // it like any other bad reply.
                        JSONObject jsonObject = JSONObject.parseObject(html);
                        JSONObject data = jsonObject.getJSONObject("data");
                        labels = data.getString("labels");
                        labelsId = data.getString("labelsId");
                        type = data.getString("type");
                        sessionid = data.getString("sessionid");
                        Map<String, String> params = new HashMap<>();
                        params.put("labels", "" + labels);
                        params.put("labelsId", "" + labelsId);
                        params.put("type", "" + type);
                        params.put("sessionid", sessionid);


                        // Only a non-empty, all-digit label is accepted: "3857" is kept, while
                        // "38a7" or an empty value sends message 2 with no digits, which shows the
                        // error dialog.
                        if (!TextUtils.isEmpty(labels) && TextUtils.isDigitsOnly(labels)) {
                            mLastNumbers = labels;
                            mHttpToken = labelsId;
                            Log.e("--doGetLipNums", String.format("nums=%s token=%s", mLastNumbers, mHttpToken));
                        } else {
                            Log.e("--doGetLipNums", "error");
                            mHandler.obtainMessage(2, null).sendToTarget();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Log.e("--doGetLipNums", "error");
                        mHandler.obtainMessage(2, null).sendToTarget();
                    }
                } else
                {
                    Log.e("--doGetLipNums", "fialed");
                    mHandler.obtainMessage(2, null).sendToTarget();
                    // A failed request also stops the countdown so recording never starts.
                    mHandler.removeMessages(3);

                }
            }

            @Override
            public void onPrepear() {

            }
        });

        http.GetNums("https://lipcheck.example/live_check/getLabels");



    }

    /**
     * The button has two states told apart by its label: any label other than "提交" starts a
     * session, while "提交" submits, meaning the take is stopped at once and, through
     * doRecStop(true), uploaded.
     */
    public void OnClickRec() {

        String sTxt = btnRec.getText().toString();
        if (!"提交".equals(sTxt)) {
            if (NetWorkUtil.IsNetWorkEnable(getApplicationContext())) {

                playSound(2);
                doGetLipNums();


                mHandler.sendEmptyMessage(3);
                // m_nTimer is reset here because message 5 counts it down from
                // MAX_RECORD_TIME_SEC.
                m_nTimer = MAX_RECORD_TIME_SEC;

            timeProgress.setVisibility(View.INVISIBLE);



                m_nDjStartTime = 0;
                mIsRecoged = false;

                btnRec.setText("提交");
                // The translucent colour (alpha 0x44) and disabled state last until the first
                // message 5 tick enables submitting.
                btnRec.setTextColor(0x447591CD);
                btnRec.setEnabled(false);
            } else {
                String sTips = " 网络连接失败，\n 请稍后重试！ 1";
                // Marking the end as normal keeps doInterrupted from also opening the result
                // screen before the delayed finish.
                mIsFinishNormal = true;

                dialogError = new DialogError(g_activity, sTips);
                dialogError.show();
                (new Handler()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isFinishing())
                            ActivityRecVideo.this.finish();
                    }
                }, 3000);
            }
        } else {
            // Submitting needs both the digits and a started file; otherwise only a toast is
            // shown.
            if (Utils.isEmpty(mLastNumbers) || Utils.isEmpty(mLastFilePathName))
                this.ShowMsg("还没有录制");
            else {
                mHandler.sendEmptyMessageDelayed(6, 0);
            }
        }
    }

    /**
     * Sets up MediaRecorder in the order the platform requires: camera, orientation, sources,
     * output format, encoders and sizes, preview surface, output file, prepare, start. Any
     * exception cleans up through doRecStop(false) and sends message 2 with no digits, so the
     * error dialog appears, and the method returns false.
     */
    public boolean doRecStart() {
        try {


            // Camera.unlock() is needed before setCamera so MediaRecorder can take the camera.
            if (Build.VERSION.SDK_INT > 7) {
                mCamMgr.getCamera().lock();
                mCamMgr.getCamera().unlock();
            }
            mMediaRecorder = new MediaRecorder();// 创建mediarecorder对象
            mMediaRecorder.reset();

            mMediaRecorder.setCamera(mCamMgr.getCamera());

            // 270 degrees for the front camera and 90 for the back camera give an upright portrait
            // clip.
            if (mCamMgr.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                //前置
                mMediaRecorder.setOrientationHint(270);
            } else {
                mMediaRecorder.setOrientationHint(90);
            }
            int cameraId = mCamMgr.getCameraId();
            // The low-quality profile is used only for its audio settings; the video settings
            // below come from mVideoSize.
            CamcorderProfile profile = CamcorderProfile.get(cameraId,
                    CamcorderProfile.QUALITY_LOW);

            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);

            // 设置录制完成后视频的封装格式THREE_GPP为3gp.MPEG_4为mp4
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            // 设置录制的视频编码h263 h264
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setVideoSize(mVideoSize.getWidth(), mVideoSize.getHeight());
            Log.e("录制尺寸", mVideoSize.getWidth() + " x " + mVideoSize.getHeight());
            // Two bits per pixel each second: 640x480 gives 614,400 bit/s.
            mMediaRecorder.setVideoEncodingBitRate(2 * mVideoSize.getWidth() * mVideoSize.getHeight());

            mMediaRecorder.setAudioChannels(1);
            mMediaRecorder.setAudioSamplingRate(profile.audioSampleRate);// 设置音频采样频率
            mMediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
            mMediaRecorder.setAudioEncoder(profile.audioCodec);

            mMediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            // 设置视频文件输出的路径
            mMediaRecorder.setOutputFile(getTempFilePath());
            // 准备录制
            mMediaRecorder.prepare();
            // 开始录制
            mMediaRecorder.start();
            mIsRecStarted = true;

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("异常", String.valueOf(ex.getMessage()));
            this.doRecStop(false);
            mHandler.obtainMessage(2, null).sendToTarget();

        }
        return mIsRecStarted;
    }

    /**
     * Stops and releases the recorder whatever its state; message 10 is scheduled 500 ms later
     * only when the caller passes true, a take was running and the screen is not being torn down.
     * The false callers are doRelease and a failed doRecStart.
     */
    public void doRecStop(boolean isRecoged) {

        mIsRecoged = isRecoged;
        cancelCurSound();
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
        // After teardown nothing is scheduled.
        if (mIsDesotryed)
            ;
        else if (mIsRecoged && mIsRecStarted) {
            mHandler.sendEmptyMessageDelayed(10, 500);
        }
        mIsRecStarted = false;

    }

    /**
     * The upload happens only when TinyData.getAutoUpload() is true; otherwise the clip simply
     * stays in the cache folder.
     */
    protected void doAfterStop() {
        if (TinyData.getAutoUpload())
            this.doHttpRecog();


    }

    KeyReceiver mKeyReceiver;

    /**
     * Listens for the home key, seen as a system-dialog close with reason "homekey", which ends
     * the session, and for screen off, which pauses it through manualDoRecStop.
     */
    class KeyReceiver extends BroadcastReceiver {
        void register(Context ctx) {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mFilter.addAction(Intent.ACTION_SCREEN_OFF);
            ctx.registerReceiver(this, mFilter);
        }

        void unRegister(Context ctx) {
            // Must pair with the register call made in the first onResume.
            ctx.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    doRealStop();
                    finish();
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {

                manualDoRecStop();
                // Set after manualDoRecStop, so an upload started later is skipped and message 2
                // shows no second error.
                isLockScreen = true;
            }
        }

    }


    /**
     * Builds the cache-folder name from the current time in seconds, the counter and the digits,
     * for example <yyyyMMddHHmmss>_0_3857.mp4, and stores it in mLastFilePathName as a side
     * effect.
     */
    public String getTempFilePath() {
        mLastFilePathName = Utils.getDiskCacheDir(ActivityRecVideo.this) + "/" + String.format("%s_%d_%s.mp4", Utils.FormatTime(System.currentTimeMillis() / 1000, "yyyyMMddHHmmss"), mCounter, mLastNumbers);


        return mLastFilePathName;

    }

    public static void decoderBase64File(String base64Code, String savePath) throws Exception {
        // Decodes the whole string into memory and writes it to savePath, replacing any file
        // already there.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);


        FileOutputStream out = new FileOutputStream(savePath);

        out.write(buffer);

        out.close();

    }

    private DialogError dialogError;
    /**
     * Uploads the clip with the labels values unless the screen is locked. Progress shows through
     * message 7, failures end through message 8, an empty face image opens a failed result, and
     * otherwise the image is cached, saved and passed to ActivityResult.
     */
    public void doHttpRecog() {
        if (!isLockScreen) {
            mHandler.obtainMessage(7, true).sendToTarget();
            // One error text serves every failure path in the callback below.
            final String sTips = String.format(" 网络连接失败，\n 请稍后重试！3");
            Common._printCurTime("开始时间");
            HttpManager http = new HttpManager();

            http.setCallBack(new HttpManager.CallBack() {

                @Override
                public void onResult(boolean isOK, String html) {
                    Log.d("doHttpRecog", html);
                    // The progress dialog is hidden before any result or error is handled.
                    mHandler.obtainMessage(7, false).sendToTarget();//cancel 对话框
                    if (isOK) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = JSONObject.parseObject(html);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (jsonObject == null) {
                            mHandler.obtainMessage(8, sTips).sendToTarget();
                        } else {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data == null) {
                                mHandler.obtainMessage(8, sTips).sendToTarget();

                            } else {

                                String code = jsonObject.getString("code");
                                String faceImage = data.getString("faceImage");

                                // An empty face image counts as a failed check and ends the page
                                // at once.
                                if (TextUtils.isEmpty(faceImage)){
                                    Intent i = new Intent(ActivityRecVideo.this.g_activity, ActivityResult.class);
                                    i.putExtra("is-result", false);
                                    i.putExtra("faceImage", faceImage);

                                    startActivity(i);
                                    mIsFinishNormal = true;
                                    finish();
                                    return;
                                }

                                byte[] imagedata = Base64.decode(faceImage, Base64.DEFAULT);
                                //判断图片大小 20k
                                if(imagedata.length>20*1024){

                                    Bitmap bitmap = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);

                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                    int quality = 100;
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

                                    // Quality drops 5 at a time (100, 95, 90 …), so there are at
                                    // most 20 retries before the loop stops at quality 0 whatever
                                    // the size.
                                    while(baos.size() > 20*1024 && quality > 0){
                                        int oldSize = baos.size();
                                        baos.reset();
                                        quality -= 5;
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                                        Log.e("xsm", "原始大小:" + oldSize + "  压缩后大小:" + baos.size());
                                    }
                                    String  temp = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                                    try {
                                        baos.flush();
                                        baos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // The cache keeps the shrunk copy, but the disk file and the
                                    // intent below get the original image.
                                    BaseApplication.getInstance().getCache().put("code", code);
                                    BaseApplication.getInstance().getCache().put("faceImage", TextUtils.isEmpty(temp) ? "" : temp);

                                }else{
                                    BaseApplication.getInstance().getCache().put("code", code);
                                    BaseApplication.getInstance().getCache().put("faceImage", TextUtils.isEmpty(faceImage) ? "" : faceImage);
                                }
                                //保存到本地缓存目录
                                try {
                                    // Uses the same name pattern as the clip, with a .jpg ending.
                                    String path = Utils.getDiskCacheDir(getApplicationContext()) + "/" + String.format("%s_%d_%s.jpg", Utils.FormatTime(System.currentTimeMillis() / 1000, "yyyyMMddHHmmss"), mCounter, mLastNumbers);

                                    decoderBase64File(faceImage, path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Skipped if the session already ended, so a late reply cannot
                                // open a second result screen.
                                if (!mIsFinishNormal) {
                                    // The check passes only when the code reads exactly "1".
                                    boolean isOk = "1".equals("" + code);//成功与失败
                                    Intent i = new Intent(ActivityRecVideo.this.g_activity, ActivityResult.class);
                                    i.putExtra("is-result", isOk);
                                    i.putExtra("faceImage", faceImage);
                                    startActivity(i);
                                    mIsFinishNormal = true;
                                    finish();
                                 }
                            }
                        }
                    } else
                    {
                        mHandler.obtainMessage(8, sTips).sendToTarget();
                    }

                    Common._printCurTime("结束时间");
                }

                @Override
                public void onPrepear() {
                    Common._printCurTime("onPrepear时间");
                }


            });


              // Sends the file at mLastFilePathName together with the labels values from
              // doGetLipNums.
              http.RecogLip("https://lipcheck.example/live_check/lipreading",labels, labelsId ,type,mLastFilePathName,sessionid);
        }

    }


    static final int Sound_2st = 2;

    /**
     * Built as the activity is constructed, so all messages run on the main thread; this is how
     * HTTP callbacks reach the views.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @SuppressWarnings("deprecation")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3: // countdown before recording, one tick per second
                    if (m_nDjStartTime == 0)
                        m_nDjStartTime = Delay_Time_SEC;

                    txtDjTime.setText("" + m_nDjStartTime);//倒计时


                    // The decrement follows the display, so "1" is shown before message 4 is sent.
                    if (--m_nDjStartTime <= 0) {
                        mHandler.removeMessages(3);
                        mHandler.sendEmptyMessageDelayed(4, 0);//录制
                    } else {
                        mHandler.sendEmptyMessageDelayed(3, 1000);
                    }
                    break;
                case 4: // countdown finished, start recording
                    txtDjTime.setText("");
                    // Without digits, recording never starts and message 2 reports the error.
                    if (!Utils.isEmpty(mLastNumbers)) {
                        mHandler.obtainMessage(2, mLastNumbers).sendToTarget();//显示数字
                        if (ActivityRecVideo.this.doRecStart()) {
                            timeProgress.setVisibility(View.VISIBLE);//倒计时引导进度条
                            Glide.with(ActivityRecVideo.this).asGif().load(R.drawable.time).into(timeProgress);
                            // The first tick is immediate. With m_nTimer at 6 it enables
                            // submitting, then counts 5, 4, 3, 2, 1, 0 one second apart, so
                            // message 6 stops the take about 5 seconds after it started.
                            mHandler.sendEmptyMessageDelayed(5, 0);
                        }
                    } else
                        mHandler.obtainMessage(2, null).sendToTarget();
                    break;
                case 5: // recording timer, one tick per second
                    if ((MAX_RECORD_TIME_SEC - m_nTimer) == 0) {
                        btnRec.setText("提交");
                        btnRec.setTextColor(0xffffffff);
                        btnRec.setEnabled(true);
                    }
                    if (--m_nTimer <= 0) {
                        mHandler.sendEmptyMessageDelayed(6, 0);

                    } else
                        mHandler.sendEmptyMessageDelayed(5, 1000);
                    break;
                case 6: // recording finished
                    ActivityRecVideo.this.doRecStop(true);
                    timeProgress.setVisibility(View.INVISIBLE);
                    // Message 5 is removed because message 6 may have come from the submit button
                    // while ticks were still pending.
                    mHandler.removeMessages(5);
                    break;
                // With digits, shows them in red; without them, resets the button and shows the
                // network error, unless the screen is locked.
                case 2: // show the numbers to read, or the error when there are none
                    String sNums = (String) msg.obj;
                    if (!Utils.isEmpty(sNums)) {
                        txtShowing.setTextColor(0xffd82929);
                        txtShowing.setText(Common.dealShowNumbers(sNums));
                    }else{
                        if(!isLockScreen) {
                            btnRec.setText("开始录制视频");
                            btnRec.setTextColor(0xffffffff);
                            btnRec.setEnabled(true);
                            final String sTips = " 网络连接失败，\n 请稍后重试！2";
                            mHandler.obtainMessage(8, sTips).sendToTarget();
                        }
                    }
                    break;
                case 8: // show error dialog, then close the page
                    String sss = "" + msg.obj;
                    // One dialog is reused; it is shown only while the activity is alive and not
                    // already showing it.
                    if(dialogError==null)
                        dialogError = new DialogError(g_activity, sss);
                    if (g_activity != null && !g_activity.isFinishing() && !dialogError.isShowing()) {
                           dialogError.show();
                    }

                    txtDjTime.setText("");

                    (new Handler()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Three seconds after the error the page closes as a normal finish, so
                            // doInterrupted stays quiet.
                            if (!isFinishing()) {

                                mIsFinishNormal = true;
                                finish();
                            }
                        }

                    }, 3000);




                    break;
                case 10: // process the recorded file
                    ActivityRecVideo.this.doAfterStop();
                    break;
                case 7: // show or hide the progress dialog
                    // obj must be a Boolean; true shows the dialog and false hides it, and nothing
                    // happens once the dialog has been released.
                    boolean isShow = (Boolean) msg.obj;
                    if (mDialogProgress != null) {
                        if (isShow)
                            mDialogProgress.show();
                        else
                            mDialogProgress.hide();
                    }
                    break;
            }
            return false;
        }
    });


}
