/*
 * Robolectric tests for the runnable held in owner.m: each test fills fields on a fresh r, runs m
 * directly on the test thread, then checks what reached the out list, the value in owner.e and the
 * next task on the main looper. Runs are synchronous, so assertions follow each run() with no
 * idling, and Robolectric's clock does not advance between runs.
 */
package com.baidu.location.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.baidu.location.BDLocation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LocationTask moves its owner's position and outputs it at most once an interval. */
@RunWith(RobolectricTestRunner.class)
public class LocationTaskTest {
    private final List<BDLocation> out = new ArrayList<BDLocation>();
    private r owner;

    @Before
    public void setUp() {
        owner = new r();
        // Whatever is passed through a lands in out, so out.size() counts outputs.
        owner.a = out::add;
        owner.b = 1000;
        owner.e = new r.b(31.0, 121.0);
    }

    private static BDLocation fix(double latitude, double longitude) {
        BDLocation fix = new BDLocation();
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    private void assertReposted() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // A task must be scheduled exactly 450 ms after the current uptime.
        assertEquals(SystemClock.uptimeMillis() + 450, next.toMillis());
    }

    @Test
    public void outputsTheMovedPositionOncePerInterval() {
        owner.c = fix(31.2, 121.4);
        owner.m.run();
        assertEquals(1, out.size());
        // The output is a separate BDLocation carrying the same coordinates as c.
        assertNotSame(owner.c, out.get(0));
        assertEquals(31.2, out.get(0).getLatitude(), 1e-9);
        assertEquals(121.4, out.get(0).getLongitude(), 1e-9);
        assertEquals(31.2, owner.e.a, 1e-9);
        assertTrue(owner.j > 0);
        assertReposted();

        // A second run at the same clock time adds no output, yet e.a still follows to 31.5.
        owner.c = fix(31.5, 121.4);
        owner.m.run();
        assertEquals(1, out.size());
        assertEquals(31.5, owner.e.a, 1e-9);
    }

    @Test
    public void negligibleStepOutputsNothing() {
        // A step of 0.000001 degrees of latitude yields no output.
        owner.c = fix(31.000001, 121.0);
        owner.m.run();
        assertEquals(0, out.size());
    }

    @Test
    public void withoutAFixItStillReposts() {
        // c is never set here, so the run sees no fix at all.
        owner.m.run();
        assertEquals(0, out.size());
        assertReposted();
    }
}
