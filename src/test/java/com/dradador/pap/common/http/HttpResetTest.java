/*
 * Tests requests sent through HttpReset to the backend replacement and how ResultHandler sorts
 * their answers. Recorder notes which callbacks ran. await and the start-log test pump the main
 * looper between short sleeps, because answers come over the network and their callbacks are
 * queued to that looper. The start-log test reads what the backend recorded, and the other test
 * posts one request with form parameters and one with an empty JSON body.
 */
package com.dradador.pap.common.http;

import com.dradador.pap.Looping;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.utils.UrlUtil;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Requests through HttpReset and ResultHandler to the backend replacement (stubs/backend).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpResetTest {

    /**
     * Only onFinish marks the end of a request, so await waits on finished; succeeded and failure
     * tell which branch ran.
     */
    static class Recorder extends ResultHandler {
        boolean succeeded;
        String failure;
        boolean finished;

        @Override
        protected void onSuccess(String response) {
            succeeded = true;
        }

        @Override
        protected void onFailure(String message) {
            failure = message;
        }

        @Override
        protected void onFinish() {
            finished = true;
        }
    }

    /**
     * Polls at most 200 times with 25 ms sleeps, about five seconds, idling the main looper each
     * round so queued callbacks run.
     */
    static void await(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 200 && !recorder.finished; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer from the backend replacement", recorder.finished);
    }

    static JSONArray records(String kind) throws Exception {
        return Looping.records(kind);
    }

    @Test
    public void appStartLogReachesTheBackend() throws Exception {
        // BaseApplication.onCreate, run by the host before this test, sends the start log.
        long started = System.currentTimeMillis() - 60_000;
        JSONObject last = null;
        for (int i = 0; i < 200 && last == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONArray logs = records("log/access");
            // Only the newest access record is checked, and it is accepted once its _time is at or
            // after started.
            JSONObject candidate = logs.isEmpty() ? null : logs.getJSONObject(logs.size() - 1);
            if (candidate != null && candidate.getLongValue("_time") >= started) last = candidate;
            else Thread.sleep(25);
        }
        assertNotNull("no start log reached the backend replacement", last);
        // The start log carries the app id, the device model from Build.MODEL and the OS type.
        assertEquals("1000", last.getString("appId"));
        assertEquals(Build.MODEL, last.getString("acsEqm"));
        assertEquals("2", last.getString("osType"));
    }

    @Test
    public void envelopeGoesToOnSuccessOrOnFailure() throws Exception {
        String url = UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/log/use");
        Recorder accepted = new Recorder();
        RequestParams params = new RequestParams();
        params.add("userId", "0");
        params.add("appId", "27");
        params.add("osType", "2");
        // Sent as form parameters with every field the route needs, the request is accepted and
        // goes to onSuccess.
        HttpReset.post(BaseApplication.getInstance(), url, params, accepted);
        await(accepted);
        assertTrue(accepted.succeeded);
        assertNull(accepted.failure);

        Recorder refused = new Recorder();
        // An empty JSON body lacks appId, so the backend's refusal message reaches onFailure and
        // succeeded stays false.
        HttpReset.post(BaseApplication.getInstance(), url, "{}", refused);
        await(refused);
        assertFalse(refused.succeeded);
        assertEquals("缺少参数 appId", refused.failure);
    }
}
