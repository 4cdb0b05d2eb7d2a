/*
 * A camera preview surface that decodes barcodes from each preview frame with ZBar. On the first
 * non-empty result it beeps, stops the camera and passes the text to a DecodeCallback. Preview
 * starts once surfaceChanged supplies a surface, or on resume() after that, and it stops on
 * pause(), surfaceDestroyed or a decode. Stopping releases the camera, so each start reopens the
 * back-facing camera. While previewing, autofocus reruns one second after each attempt. The beep
 * uses a MediaPlayer that is prepared asynchronously, may raise music volume for a moment, and is
 * rebuilt after each play.
 */
package com.dradador.pap.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.CameraCompatibleHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ZBarScanView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String LOG_TAG = "ZBarScanView";

    private Camera mCamera;
    private SurfaceHolder mHolder, mThreadHolder;
    /**
     * Caches ZBar Image buffers keyed by "width_height_format", so frames of the same preview size
     * reuse one Image instead of allocating one each time.
     */
    private Map<String, Image> mSizedImageCache = new HashMap<>(4);
    private ImageScanner mZbarScanner;
    /**
     * previewing makes startPreview skip when already running, keeps results from being reported
     * after a stop, and ends the autofocus loop once it turns false.
     */
    private boolean previewing;
    private DecodeCallback mDecodeCallback;
    private Handler autoFocusHandler;
    private MediaPlayer mBeepPlayer;
    private boolean mMediaPlayerReady;
    private AudioManager audioManager;
    private boolean restoreAudioVolumn;
    /**
     * These hold the music volume and ringer mode saved before a beep that raised the volume;
     * restoreAudioVolumn() writes them back.
     */
    private int mMobileStreamVolumn, mMobileStreamMode;
    private int mActiveCameraId;


    // ------ Camera ------

    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {

            // The size is read on every frame, so a change in preview size simply selects a
            // different cached Image.
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // With the camera's default NV21 preview format, each frame begins with a full
            // width-by-height luminance plane, which is what a Y800 image reads.
            Image barcode = imageForSize(size.width, size.height, "Y800");

            barcode.setData(data);

            // A nonzero result means ZBar found at least one symbol in this frame.
            int result = mZbarScanner.scanImage(barcode);
            String scanResult = null;

            // The previewing check drops frames that arrive after an earlier decode has already
            // stopped the preview.
            if (result != 0 && previewing) {
                SymbolSet syms = mZbarScanner.getResults();
                for (Symbol sym : syms) {
                    scanResult = sym.getData();
                    if (!TextUtils.isEmpty(scanResult)) {
                        playBeep();
                        // The camera is stopped and released before the callback runs, so no
                        // further frames decode while the caller reacts; the break reports only
                        // the first non-empty symbol.
                        stopPreview();

                        if (mDecodeCallback != null) {
                            mDecodeCallback.onDecodeResult(scanResult);
                        }
                        break;
                    }
                }
            }
        }
    };


    // ------ AutoFocus ------

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // The next attempt is posted 1000 ms later whether or not focus succeeded, which forms
            // a loop that doAutoFocus ends once previewing is false.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                mCamera.autoFocus(autoFocusCallback);
        }
    };


    // ------ MediaPlayer ------

    private MediaPlayer.OnPreparedListener mPrepareListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // playBeep reads this flag; it goes false again on completion or error until a rebuilt
            // player is prepared.
            mMediaPlayerReady = true;
        }
    };


    public final void setDecodeCallback(DecodeCallback handler) {
        mDecodeCallback = handler;
    }

    public ZBarScanView(Context context) {
        super(context);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        mHolder = getHolder();
        mHolder.addCallback(this);
        // Older Android versions require this type for a camera preview surface; newer ones ignore
        // it.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The Handler is bound to the thread that builds the view, so autofocus retries are posted
        // back to that thread.
        autoFocusHandler = new Handler();

        mZbarScanner = new ImageScanner();
        // A density of 3 scans every third pixel column and row, trading some accuracy for speed.
        mZbarScanner.setConfig(0, Config.X_DENSITY, 3);
        mZbarScanner.setConfig(0, Config.Y_DENSITY, 3);

        initMediaPlayer();
    }

    public final void resume() {
        startPreview();
    }

    public final void pause() {
        stopPreview();
    }

    private void startPreview() {
        // Only the previewing check is synchronized; the camera setup below runs outside the lock.
        synchronized (this) {
            if (previewing)
                return;
        }
        // mThreadHolder is set only by surfaceChanged, so resume() before a surface exists does
        // nothing, and surfaceChanged starts the preview later.
        if (mThreadHolder != null) {
            // A camera is opened only when none is held; stopPreview releases it, so every restart
            // opens a fresh one.
            if (mCamera == null) {
                CameraCompatibleHelper.CameraHolder cameraHolder = CameraCompatibleHelper.getBackfacingCamera();
                assert cameraHolder != null;
                mCamera = cameraHolder.getCamera();
                mActiveCameraId = cameraHolder.getCameraId();
            }
            try {
                CameraCompatibleHelper.setDisplayOrientation(getContext(), mActiveCameraId, mCamera);
                mCamera.setPreviewDisplay(mHolder);
                mCamera.setPreviewCallback(mPreviewCallback);

                Camera.Parameters mCameraSetting = mCamera.getParameters();
                mCameraSetting.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                mCamera.setParameters(mCameraSetting);

                mCamera.startPreview();
                mCamera.autoFocus(autoFocusCallback);
                // previewing turns true only after the camera has started; any exception is logged
                // and leaves previewing false.
                previewing = true;
            } catch (Exception e) {
                Log.d("DBG", "Error starting camera preview: " + e.getMessage());
            }
        }
    }

    private void stopPreview() {
        if (mCamera != null) {
            // The callback is removed before stopping and releasing the camera, so no frame is
            // delivered to a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            previewing = false;
        }
    }

    private void initMediaPlayer() {
        // The raw beep resource is opened, mBeepPlayer is set once prepareAsync is called, and
        // readiness arrives later through mPrepareListener.
        final AssetFileDescriptor file1 = getContext().getResources().openRawResourceFd(R.raw.beep);
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(file1.getFileDescriptor(), file1.getStartOffset(), file1.getLength());
            mediaPlayer.setOnPreparedListener(mPrepareListener);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // After each play the player is released, any raised volume is restored, and a
                    // new player is prepared for the next beep.
                    mBeepPlayer.release();
                    restoreAudioVolumn();
                    mMediaPlayerReady = false;
                    mBeepPlayer = null;
                    initMediaPlayer();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // On error no new player is built, so later beeps are skipped. Returning true
                    // marks the error handled, so the completion listener is not called as well.
                    mBeepPlayer.release();
                    restoreAudioVolumn();
                    mMediaPlayerReady = false;
                    mBeepPlayer = null;
                    return true;
                }
            });
            mediaPlayer.setVolume(0.5f, 0.5f);
            mediaPlayer.prepareAsync();
            mBeepPlayer = mediaPlayer;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The descriptor can be closed here because setDataSource has already returned by
                // this point.
                file1.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void playBeep() {
        // If the player isn't ready, a background task waits 200 ms and tries once more; if it
        // still isn't ready, that beep is skipped.
        if (!mMediaPlayerReady) {
            Log.d(LOG_TAG, "MediaPlayer not ready.");
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                    if (mMediaPlayerReady && mBeepPlayer != null)
                        playBeepSound();
                    return null;
                }
            }.execute();

        } else if (mBeepPlayer != null) {
            playBeepSound();
        }

    }

    private void playBeepSound() {
        int streamMaxVolumn = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Silent, vibrate, and normal mode below half volume all fall through to the
        // volume-raising path, while other modes play directly.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // in normal mode, play directly only if the volumn is at least 50%.
                if (!(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= streamMaxVolumn * 0.5))
                    break;
                mBeepPlayer.start();
                return;
            default:
                mBeepPlayer.start();
                return;
        }
        // For example, with a maximum of 15 and a current volume of 5, the volume is set to (int)
        // 7.5 = 7 for the beep, and 5 is restored on completion.
        restoreAudioVolumn = true;
        mMobileStreamVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMobileStreamMode = audioManager.getRingerMode();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (streamMaxVolumn * 0.5), 0);

        mBeepPlayer.start();
    }

    private void restoreAudioVolumn() {
        if (restoreAudioVolumn) {
            // The saved volume goes back first, then the saved ringer mode.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMobileStreamVolumn, AudioManager.FLAG_ALLOW_RINGER_MODES);
            audioManager.setRingerMode(mMobileStreamMode);
        }
    }

    /**
     * Nothing happens here because surfaceChanged always follows creation and starts the preview.
     */
    public void surfaceCreated(final SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        mThreadHolder = holder;
        // A running preview is stopped and previewing cleared so startPreview's guard passes and
        // the open camera is set up again for the new surface.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                previewing = false;
            } catch (Exception e) {
            }
        }
        startPreview();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder first makes later resume() calls do nothing until a new surface
        // arrives.
        mThreadHolder = null;
        stopPreview();
    }

    private Image imageForSize(int width, int height, String format) {
        // For example, a 640×480 frame gives the key "640_480_Y800".
        String key = String.valueOf(width)
                .concat("_")
                .concat(String.valueOf(height))
                .concat("_")
                .concat(format);
        Image r = mSizedImageCache.get(key);
        if (r == null) {
            r = new Image(width, height, format);
            mSizedImageCache.put(key, r);
        }
        return r;
    }

    public interface DecodeCallback {
        void onDecodeResult(String data);
    }

}
