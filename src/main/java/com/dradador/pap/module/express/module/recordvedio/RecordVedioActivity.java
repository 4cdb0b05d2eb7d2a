/*
 * Records a video with sound from the front camera when there is one, then uploads it with the xm
 * and sfz values from the launching intent and a validate_data value fetched at start.
 * initRecorder builds one MediaRecorder and Camera pair, and surfaceCreated prepares it against
 * the preview surface. The record button starts and stops it. The pair is released after each
 * upload and when the surface is destroyed, then rebuilt, because a stopped recorder cannot
 * restart. The recording flag ties these steps together: it decides whether the button starts or
 * stops and whether stop may be called.
 */
package com.dradador.pap.module.express.module.recordvedio;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradador.pap.R;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.express.api.ApiManage;
import com.dradador.pap.module.express.module.recordvedio.bean.CyBean;
import com.dradador.pap.module.express.module.recordvedio.bean.ResultBean;
import com.dradador.pap.module.express.util.ImageUtil;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecordVedioActivity extends Activity implements SurfaceHolder.Callback {
    @BindView(R.id.surfaceview)
    SurfaceView surfaceView;
    @BindView(R.id.btn_record)
    Button btnRecord;
    @BindView(R.id.bottomlayout)
    FrameLayout bottomlayout;
    @BindView(R.id.tv_num)
    TextView tvNum;

    /**
     * 1024 * 1024 * 20 = 20,971,520 bytes. Reaching this size triggers the info listener set in
     * initRecorder.
     */
    public long RECORD_FILE_MAXSIZE = 1024 * 1024 * 20;
    /**
     * 60 * 10 * 1000 = 600,000 ms, which is ten minutes, passed to setMaxDuration. The info
     * listener acts only on the size limit, not on this one.
     */
    public int DURATION_MS = 60 * 10 * 1000;
    /**
     * Set once in onCreate, so every recorder built afterwards writes to this same path.
     */
    public String RECORD_FILE_PATH = null;

    private MediaRecorder mediaRecorder;
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * True between start and stop. Record, surfaceDestroyed and the size listener read it to
     * decide whether stop is due.
     */
    private boolean recording = false;

    /**
     * Filled from getCy's response and sent with the upload. It stays null until that response
     * arrives, and also when the request fails.
     */
    private String validate_data;
    private String xm;
    private String sfz;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_recordvedio);
        ButterKnife.bind(this);
        // Must come before initRecorder, which passes this path to setOutputFile.
        RECORD_FILE_PATH = getRecordFile().getAbsolutePath();

        initRecorder();
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        // From here on the holder callbacks drive the recorder, and surfaceCreated prepares it
        // once the surface exists.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Asynchronous. The result reaches validate_data and tvNum later, on the main thread.
        getCy();
        FindFrontCamera();

        Intent intent=getIntent();
        // Both values are used only when Record uploads.
        xm=intent.getStringExtra("xm");
        sfz=intent.getStringExtra("sfz");
    }

    private void initRecorder() {

        mediaRecorder = new MediaRecorder();
        // The camera must be unlocked before setCamera so that MediaRecorder can take it over.
        // Without a front camera the default one is used.
        int front = FindFrontCamera();
        // Camera.open(front) opens a camera by index. Camera.open() opens the first back-facing
        // camera and returns null when there is none, a case the check below handles.
        camera = front >= 0 ? Camera.open(front) : Camera.open();
        if (camera != null) {
            // Turns the on-screen preview by 90 degrees. setOrientationHint(90) below marks the
            // saved file the same way.
            camera.setDisplayOrientation(90);
            camera.unlock();
            mediaRecorder.setCamera(camera);
        }

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioChannels(1);

        // setProfile sets the output format, encoders and size in one call. It has to come after
        // both sources are set; the frame rate set next then replaces the profile's rate.
        CamcorderProfile cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);

        mediaRecorder.setProfile(cProfile);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setOutputFile(RECORD_FILE_PATH);
        mediaRecorder.setMaxDuration(DURATION_MS);
        mediaRecorder.setMaxFileSize(RECORD_FILE_MAXSIZE);

        /**
         * 录像文件达到最大大小时停止录制
         */
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    Toast.makeText(RecordVedioActivity.this, "文件大小已经超过了最大限额", Toast.LENGTH_SHORT).show();
                    // Ends the recording as the stop button does: stopped, sent, and a new
                    // recorder set up.
                    if (recording) {
                        Record();
                    }
                }
            }
        });

        mediaRecorder.setOrientationHint(90);

        // Only shows a message. The recorder and the recording flag are left as they are.
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                Toast.makeText(RecordVedioActivity.this, "抱歉，视频录制出现错误！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getCy() {
        // Fetches the value that is shown on tvNum and sent back later with the video.
        ApiManage.getInstance().getMainService1().getCy("", "your_app_id", SharePrefManager.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CyBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are ignored, so the upload may send validate_data as null.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CyBean cyBean) {
                        validate_data = cyBean.getValidate_data();
                        tvNum.setText(cyBean.getValidate_data());
                    }
                });
    }

    /**
     * Builds a path in the app's own files named from the current time, such as
     * record_<millis>.mp4. Returns null when external storage is not mounted.
     */
    public File getRecordFile() {
        File result = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = getFilesDir();
            result = new File(path.getAbsoluteFile() + "/record_" + System.currentTimeMillis() + ".mp4");
        }
        return result;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Back from the background: surfaceDestroyed released the recorder and the camera.
        if (mediaRecorder == null) {
            this.holder = holder;
            initRecorder();
        }
        try {
            // The preview surface has to be set and prepare called before start. Record calls this
            // method to do both for each new recorder.
            mediaRecorder.setPreviewDisplay(this.holder.getSurface());
            mediaRecorder.prepare();
            Log.d("appdbg", "create");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // stop is valid only while recording. Afterwards the recorder and camera are released, and
        // mediaRecorder is null until surfaceCreated sets up a new one.
        if (recording) {
            mediaRecorder.stop();
            recording = false;
            btnRecord.setText(R.string.express_record);
        }
        // The recorder and camera are released whether or not a recording was running.
        mediaRecorder.release();
        if (camera != null) {
            camera.release();
            camera = null;
        }
        surfaceView = null;
        this.holder = null;
        mediaRecorder = null;
    }

    /**
     * Scans camera indices from 0 upward and returns the first front-facing one, or -1 when there
     * is none. One CameraInfo object is reused for every index.
     */
    private int FindFrontCamera() {
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return camIdx;
            }
        }
        return -1;
    }

    @OnClick(R.id.btn_record)
    public void Record() {
        // The first click starts recording; the second stops it and uploads.
        if (!recording) {
            btnRecord.setText("停止");
            // Needs a recorder already prepared by surfaceCreated, since start throws on an
            // unprepared one.
            mediaRecorder.start();
            recording = true;
        } else {
            // The flag and button are reset before stop, so they are back in the start state even
            // when stop throws.
            recording = false;
            btnRecord.setText(R.string.express_record);
            try {
                // stop() throws when nothing was recorded yet, or when the size limit has stopped
                // the recorder already.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            String vedio = "";
            try {
                // The file is read only after stop has finished writing it. If reading fails, an
                // empty string is uploaded.
                vedio = ImageUtil.getImageBase64(RECORD_FILE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("appdbg", e.toString());
            }
            // The content is already held in vedio, so the upload below no longer needs the file.
            new File(RECORD_FILE_PATH).delete();
            // A stopped recorder can't start again: the next recording gets a new one.
            mediaRecorder.release();
            if (camera != null) {
                camera.release();
            }
            // Builds and prepares a new recorder on the kept holder so the button can start again.
            // This happens before the upload is sent.
            initRecorder();
            surfaceCreated(holder);
            // Runs on an IO thread and delivers on the main thread. The result is only logged and
            // nothing is shown to the user.
            ApiManage.getInstance().getMainService1()
                    .getResult("your_app_id", SharePrefManager.getToken(),
                            "", xm,
                            sfz, vedio,
                            validate_data,"openid","your_app_id",SharePrefManager.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResultBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("appdbg", "error");
                        }

                        @Override
                        public void onNext(ResultBean resultBean) {
                            Log.d("appdbg", "in");
                        }
                    });
        }
    }
}
