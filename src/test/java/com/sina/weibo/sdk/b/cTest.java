package com.sina.weibo.sdk.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's background task: its work runs where S is run, and its result comes to
 * onPostExecute on the main thread, which marks the task finished.
 */
@RunWith(RobolectricTestRunner.class)
public class cTest {

    @Test
    public void theResultOfTheWorkReachesOnPostExecuteOnTheMainThread() throws Exception {
        final String[] posted = new String[1];
        final c<Void, Void, String> task = new c<Void, Void, String>() {
            @Override
            protected String o() {
                return "done";
            }

            @Override
            protected void onPostExecute(String result) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                posted[0] = result;
            }
        };
        Thread worker = new Thread(task.S);
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("done", posted[0]);
        assertEquals(c.b.ab, task.Q);
    }
}
