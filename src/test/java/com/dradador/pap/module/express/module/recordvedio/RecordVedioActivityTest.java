/*
 * Drives the video recording screen of the identity check with Robolectric's camera and recorder
 * shadows. setUp registers a back camera and a recording profile. open() can add a front camera,
 * starts the screen with a name and ID number, waits for the four-character number to read, and
 * fires the surface callback. record() starts a recording and writes the video file by hand.
 * assertSent() waits for a new result on the test backend and checks its fields, the deleted file
 * and the recorder state. Recordings end by the button, by the size-limit event, and after the
 * surface is destroyed and recreated.
 */
package com.dradador.pap.module.express.module.recordvedio;

import static com.dradador.pap.module.express.ExpressTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.R;
import com.dradador.pap.module.express.ExpressTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The video of the identity check: the number read out is fetched, and the recording is sent with
 * the name and ID number when it ends, by the stop button or by the size limit.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVedioActivityTest {

    /**
     * The ID number passed as the sfz extra; the sent result is looked up by it under the key
     * sfzh.
     */
    private static final String SFZ = "11010519491231002X";

    /** Results the backend replacement held when the last recording started. */
    private int sentBefore;

    @Before
    public void setUp() throws Exception {
        ExpressTests.reset();
        // Storage is reported as mounted before each screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is always the back camera; open(true) adds a front camera as camera 1.
        ShadowCamera.addCameraInfo(0, back);
        // Registers a low quality 3GP profile for camera 0: H.263 video at 176 by 144 and 15
        // frames per second, with AMR narrowband audio.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.THREE_GPP, MediaRecorder.VideoEncoder.H263,
                192000, 15, 176, 144, MediaRecorder.AudioEncoder.AMR_NB, 12200, 8000, 1));
    }

    private static RecordVedioActivity open(boolean frontCamera) throws Exception {
        if (frontCamera) {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(1, front);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordVedioActivity.class)
                .putExtra("xm", "周立").putExtra("sfz", SFZ);
        final RecordVedioActivity screen = Robolectric.buildActivity(RecordVedioActivity.class, intent).setup().get();
        // Waits for the number to read, then calls surfaceCreated directly with the screen's own
        // holder.
        idleUntil("number to read", () -> ((TextView) screen.findViewById(R.id.tv_num)).length() == 4);
        screen.surfaceCreated(holder(screen));
        return screen;
    }

    private static SurfaceHolder holder(RecordVedioActivity screen) {
        return ((SurfaceView) screen.findViewById(R.id.surfaceview)).getHolder();
    }

    private static MediaRecorder recorder(RecordVedioActivity screen) {
        // Reads the private field mediaRecorder by reflection; renaming that field breaks these
        // helpers.
        return ReflectionHelpers.getField(screen, "mediaRecorder");
    }

    /** Starts a recording and lays down the file that the recorder writes. */
    private byte[] record(RecordVedioActivity screen, Button button) throws Exception {
        // Counts the results before the tap, so assertSent can wait for one more.
        sentBefore = ExpressTests.records("express/certified/result").size();
        ExpressTests.tap(button);
        assertEquals("停止", button.getText().toString());
        // The size grows with the results already sent, so successive recordings differ: 1000
        // bytes the first time, 1001 after one result is in.
        byte[] video = new byte[1000 + sentBefore];
        try (FileOutputStream out = new FileOutputStream(screen.RECORD_FILE_PATH)) {
            out.write(video);
        }
        return video;
    }

    private void assertSent(RecordVedioActivity screen, Button button, byte[] video) throws Exception {
        idleUntil("result sent", () -> ExpressTests.records("express/certified/result").size() > sentBefore);
        JSONObject sent = ExpressTests.find("express/certified/result", "sfzh", SFZ);
        // The reported size must equal the bytes written by record(), which ties the result to
        // this recording.
        assertEquals(video.length, sent.getIntValue("videoSize"));
        assertEquals("周立", sent.getString("srName"));
        assertTrue(sent.getBooleanValue("passed"));
        assertEquals("录制", button.getText().toString());
        assertFalse("the video is not kept", new File(screen.RECORD_FILE_PATH).exists());
        assertTrue(screen.RECORD_FILE_PATH.startsWith(screen.getFilesDir().getPath()));
        // The recorder must be back in the prepared state once the result is sent.
        assertEquals("ready for the next recording", ShadowMediaRecorder.STATE_PREPARED,
                ((ShadowMediaRecorder) shadowOf(recorder(screen))).getState());
    }

    @Test
    public void eachRecordingIsSentWithTheNameAndNumberAndNotKept() throws Exception {
        RecordVedioActivity screen = open(true);
        // With a front camera present, camera 1 is the one opened.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Button button = screen.findViewById(R.id.btn_record);

        byte[] video = record(screen, button);
        ExpressTests.tap(button);
        assertSent(screen, button, video);

        video = record(screen, button);
        ExpressTests.tap(button);
        assertSent(screen, button, video);
    }

    @Test
    public void theSizeLimitEndsTheRecordingAsTheStopButtonDoes() throws Exception {
        RecordVedioActivity screen = open(true);
        Button button = screen.findViewById(R.id.btn_record);
        byte[] video = record(screen, button);
        // Fires the recorder's info listener with the max-filesize event, which must send the
        // result the same way the stop tap does.
        MediaRecorder recorder = recorder(screen);

        ((ShadowMediaRecorder) shadowOf(recorder)).getInfoListener()
                .onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0);
        assertSent(screen, button, video);
    }

    @Test
    public void backFromTheBackgroundWithoutAFrontCameraRecords() throws Exception {
        RecordVedioActivity screen = open(false);
        assertEquals("the back camera", 0, ShadowCamera.getLastOpenedCameraId());
        Button button = screen.findViewById(R.id.btn_record);
        // Starts a recording, then destroys and recreates the surface as when the app goes to the
        // background and returns; the button must show the record label again.
        record(screen, button);
        SurfaceHolder holder = holder(screen);
        screen.surfaceDestroyed(holder);
        screen.surfaceCreated(holder);
        assertEquals("录制", button.getText().toString());

        byte[] video = record(screen, button);
        // The second recording must really be running on the recorder, not only shown in the
        // button label.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, ((ShadowMediaRecorder) shadowOf(recorder(screen))).getState());
        ExpressTests.tap(button);
        assertSent(screen, button, video);
    }
}
