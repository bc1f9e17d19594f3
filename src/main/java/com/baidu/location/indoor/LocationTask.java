/*
 * Each run applies the step r.nextStep returns for owner.e to owner.e, and can hand owner.a a
 * BDLocation copied from owner.c with owner.e's latitude and longitude.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

/**
 * 更新当前定位状态信息，并按间隔输出位置
 */
class LocationTask implements Runnable {

    final r owner;

    LocationTask(r rVar) {
        owner = rVar;
    }

    @Override
    public void run() {
        r.b step = r.nextStep(owner, owner.e);
        if (step != null && owner.a != null) {
            owner.e = owner.e.b(step);
            long ct = System.currentTimeMillis();
            // A send needs step.b(0.000002) to be false and more than owner.b ms since owner.j;
            // with owner.b at 1000, a step 600 ms after the last send updates owner.e but sends
            // nothing.
            if (!step.b(0.000002)
                    && ct - owner.j > owner.b) {
                BDLocation location = new BDLocation(owner.c);
                location.setLatitude(owner.e.a);
                location.setLongitude(owner.e.b);
                owner.a.a(location);
                owner.j = ct;
            }
        }
        // Runs on every pass, including when no step came back or owner.a is null.
        owner.l.postDelayed(owner.m, 450L);
    }

}
