/*
 * Tests one-shot location requests. setUp creates PapBackgroundService and registers its binder
 * with the shadow application, so the bind made by LocationUtils.requireLocation reaches it. The
 * fix is set through LocationClient.setPosition, and the answer comes back through a
 * LocationCallback. runUntil drives the main looper by hand because results are posted there.
 * tearDown destroys the service and clears the position so no fix carries into the next test.
 */
package com.dradador.pap.module.gis.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dradador.pap.module.gis.domain.LocationCallback;
import com.dradador.pap.module.gis.domain.LocationInfo;
import com.dradador.pap.module.gis.domain.LocationResult;
import com.dradador.pap.service.PapBackgroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The location service: LocationUtils.requireLocation binds PapBackgroundService, which locates
 * once through GpsLocationService and GPSLocationManager (Baidu location stand-in) and answers
 * through ILocationServiceCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {
    private Application app;
    private ServiceController<PapBackgroundService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(PapBackgroundService.class).create();
        // Robolectric does not bind services by itself: hand it the binder the service gives.
        Intent bind = new Intent("android.intent.action.pap.REQUIRE_GPS_LOCATION").setPackage("com.dradador.pap");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PapBackgroundService.class), service.get().onBind(bind));
    }

    @After
    public void tearDown() {
        service.destroy();
        LocationClient.setPosition(null);
    }

    /**
     * Runs the main looper one task at a time (a request's worker stops the client after its first
     * result) until done or 30 s have passed, then lets the last worker stop the client.
     */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // The 30 s limit turns a request that never answers into a failed assertion instead of a
        // hung test.
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline && !done.getAsBoolean()) {
            // Running one task per pass, with a 25 ms sleep, lets worker threads post their
            // results between tasks.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(25);
        }
        Thread.sleep(200);
    }

    private LocationResult require() throws InterruptedException {
        // One-element array so the anonymous callback can store its result in a local that
        // runUntil polls.
        final LocationResult[] answer = new LocationResult[1];
        LocationUtils.requireLocation(app, new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                answer[0] = result;
            }
        });
        runUntil(() -> answer[0] != null);
        assertNotNull("no location result", answer[0]);
        return answer[0];
    }

    @Test
    public void requireLocationAnswersWithThePositionThroughTheCallback() throws Exception {
        BDLocation here = new BDLocation();
        here.setLatitude(31.299565);
        here.setLongitude(120.585244);
        here.setCity("苏州市");
        LocationClient.setPosition(here);

        LocationResult result = require();

        assertTrue(result.isSuccess());
        assertEquals(31.299565, result.getLocation().getLatitude(), 1e-9);
        assertEquals(120.585244, result.getLocation().getLongitude(), 1e-9);
        // Exactly one unbound connection shows that requireLocation releases its binding after
        // delivering the answer.
        assertEquals("the caller unbinds after its answer", 1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void elevenRequestsAtOnceAreAllAnswered() throws Exception {
        BDLocation here = new BDLocation();
        here.setLatitude(31.299565);
        here.setLongitude(120.585244);
        LocationClient.setPosition(here);
        final AtomicInteger answered = new AtomicInteger();
        // Every outcome (fix, failure or timeout) is counted, so the test checks that each of the
        // eleven requests got some answer, not that each succeeded.
        GpsLocationService.LocationCallback count = new GpsLocationService.LocationCallback() {
            @Override
            public void onResolvedLocation(LocationInfo location) {
                answered.incrementAndGet();
            }

            @Override
            public void onResolveFailed() {
                answered.incrementAndGet();
            }

            @Override
            public void onTimeout() {
                answered.incrementAndGet();
            }
        };
        // All eleven requests go straight to GpsLocationService, bypassing the binder, and are
        // queued before the looper runs any of them.
        for (int i = 0; i < 11; i++) {
            GpsLocationService.getService().asyncRequestLocation(count);
        }
        runUntil(() -> answered.get() == 11);
        assertEquals(11, answered.get());
    }

    @Test
    public void noFixAnswersFailure() throws Exception {
        // A null position means no fix; the request must still answer, with success false and no
        // location.
        LocationClient.setPosition(null);

        LocationResult result = require();

        assertFalse(result.isSuccess());
        assertNull(result.getLocation());
    }
}
