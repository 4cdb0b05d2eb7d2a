/*
 * Walks a signed-in, real-named personal account through the real-person check. GRSrrzACT starts
 * ActivityStart for a result, and the start screen opens ActivityRecVideo. Recording runs on a
 * Robolectric front camera and camcorder profile, with the video file written by the test.
 * ActivityResult then sends its intent back to GRSrrzACT, whose face comparison finishes it.
 * Private fields of ActivityRecVideo are read by reflection to follow the recording. runUntil
 * steps the main looper one task at a time while the reposting progress dialog shows.
 */
package com.dradador.pap.module.profile.newui;

import static com.dradador.pap.module.profile.ProfileBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.EditText;

import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.module.base.testrecordvedio.ActivityRecVideo;
import com.dradador.pap.module.base.testrecordvedio.ActivityResult;
import com.dradador.pap.module.base.testrecordvedio.ActivityStart;
import com.dradador.pap.module.profile.ProfileBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * Real-person check of a signed-in personal account: GRSrrzACT, the lip-reading liveness screens
 * (ActivityStart, ActivityRecVideo, ActivityResult) against the lip-reading service, then the face
 * comparison that GRSrrzACT sends when the check brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class GRSrrzACTTest {

    /**
     * The field is always looked up on ActivityRecVideo, whatever target is passed, so the helper
     * fits only that class's instances.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = ActivityRecVideo.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Runs the main looper's tasks one at a time (the clock moves to each), since the recording
     * screen's progress dialog reposts itself while it shows.
     */
    private static void runUntil(String what, Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Wall-clock limit of fifteen seconds; once it passes, the assertion fails and names what
        // was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // One task per round, so the condition is checked between tasks rather than after a
            // queue that keeps refilling itself.
            looper.runOneTask();
            // When nothing is queued, a short sleep gives other threads time to post their work to
            // the looper.
            if (looper.isIdle()) {
                Thread.sleep(5);
            }
        }
    }

    @Test
    public void personPassesTheLipReadingCheck() throws Exception {
        String name = ProfileBackend.newName("gr");
        String phone = ProfileBackend.newPhone();
        String[] person = ProfileBackend.PEOPLE[5];
        // The account is registered, real-named and signed in by phone before the screen is built,
        // which gives the signed-in, real-named state this check starts from.
        ProfileBackend.register(name, phone, "Gr123456", person);
        ProfileBackend.realName(name, person);
        ProfileBackend.signIn(phone);

        ActivityController<GRSrrzACT> srrz = Robolectric.buildActivity(GRSrrzACT.class).setup();
        ((EditText) srrz.get().findViewById(R.id.et_real_name)).setText(person[0]);
        ((EditText) srrz.get().findViewById(R.id.et_id_num)).setText(person[1]);
        srrz.get().findViewById(R.id.btn_next).performClick();
        // Started for a result, which is why ActivityStart is later given GRSrrzACT as its calling
        // activity.
        ShadowActivity.IntentForResult toStart = shadowOf(srrz.get()).getNextStartedActivityForResult();
        assertEquals(ActivityStart.class.getName(), toStart.intent.getComponent().getClassName());
        // Robolectric records a start for a result in the plain started queue as well. This takes
        // it off there, so later reads of that queue see only newer starts.
        shadowOf(srrz.get()).getNextStartedActivity();

        ActivityController<ActivityStart> start = Robolectric.buildActivity(ActivityStart.class, toStart.intent);
        // setCallingActivity is set before setup, so the start screen already sees GRSrrzACT as
        // its caller while it is created.
        shadowOf(start.get()).setCallingActivity(srrz.get().getComponentName());
        start.setup().get().findViewById(R.id.btnStart).performClick();
        Intent toRecord = shadowOf(start.get()).getNextStartedActivity();

        // the device: a front camera that can record
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is the front camera, and a QUALITY_LOW profile is added for the same id: 320
        // by 240 H.264 video in MPEG-4 at 30 frames per second, with mono AAC audio at 8000 Hz.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                192000, 30, 320, 240, MediaRecorder.AudioEncoder.AAC, 64000, 8000, 1));
        ActivityController<ActivityRecVideo> record = Robolectric.buildActivity(ActivityRecVideo.class, toRecord).setup();
        ActivityRecVideo rec = record.get();
        rec.findViewById(R.id.btnRec).performClick();
        // mLastNumbers is compared with an empty string until the digits to read have arrived.
        // Recording is awaited only after that.
        await("the digits to read", () -> !"".equals(field(rec, "mLastNumbers")));
        // The start flag is polled through runUntil, so the looper advances between reads.
        runUntil("the recording", () -> (Boolean) field(rec, "mIsRecStarted"));
        // Robolectric's MediaRecorder writes no file: the camera's video is put where it records
        Files.write(Paths.get((String) field(rec, "mLastFilePathName")),
                ("video: " + field(rec, "mLastNumbers")).getBytes(StandardCharsets.UTF_8));
        // The check's answer is marked by the recording screen starting its next activity.
        runUntil("the check's result", () -> shadowOf(rec).peekNextStartedActivity() != null);
        Intent toResult = shadowOf(rec).getNextStartedActivity();
        // The is-result extra, default false, must be set on the intent the recording screen sends
        // on.
        assertTrue(toResult.getBooleanExtra("is-result", false));
        record.pause().stop().destroy();

        ActivityResult result = Robolectric.buildActivity(ActivityResult.class, toResult).setup().get();
        result.findViewById(R.id.btnOk).performClick();
        Intent back = shadowOf(result).getNextStartedActivity();
        assertEquals(GRSrrzACT.class.getName(), back.getComponent().getClassName());
        // newIntent hands the result screen's intent to the existing GRSrrzACT controller, which
        // then sends the face comparison.
        srrz.newIntent(back);

        await("the face comparison", () -> srrz.get().isFinishing());
        // Success is read from two places: the app cache's result entry must be "2", and the
        // backend must have stored an account/realPerson request for this loginId.
        assertEquals("2", BaseApplication.getInstance().getCache().get("result"));
        assertTrue(ProfileBackend.stored("account/realPerson", "loginId", name));
        ProfileBackend.settle();
    }
}
