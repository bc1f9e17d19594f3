// Stand-in for the location SDK's indoor locator, the owner that LocationTask moves and reposts;
// no registry serves the SDK. Its fields keep the names LocationTask reads.
package com.baidu.location.indoor;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

public class r {
    /** Receives each location that LocationTask outputs. */
    public interface OutputListener {
        void a(BDLocation location);
    }

    /** The output listener. */
    OutputListener a;
    /** The shortest time between two outputs, in ms. */
    long b;
    /** The location that outputs are copied from; its latitude and longitude are the target. */
    BDLocation c;
    /** The current position. */
    b e;
    /** The time of the last output, in ms. */
    long j;
    Handler l = new Handler(Looper.getMainLooper());
    Runnable m = new LocationTask(this);

    /** The step from the given position to c's latitude and longitude; null while there is no c. */
    static b nextStep(r owner, b from) {
        if (owner.c == null) {
            return null;
        }
        return new b(owner.c.getLatitude() - from.a, owner.c.getLongitude() - from.b);
    }

    /** A position, or a step between two: a is the latitude, b the longitude. */
    static class b {
        final double a;
        final double b;

        b(double a, double b) {
            this.a = a;
            this.b = b;
        }

        /** This position moved by the given step. */
        b b(b step) {
            return new b(a + step.a, b + step.b);
        }

        /** Whether this step is smaller than the tolerance in both directions. */
        boolean b(double tolerance) {
            return Math.abs(a) < tolerance && Math.abs(b) < tolerance;
        }
    }
}
