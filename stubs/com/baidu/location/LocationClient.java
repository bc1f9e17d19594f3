// Stand-in for the location SDK's client, which no registry serves. It holds no positioning
// engine: it keeps the listeners that the app registers and hands them nothing by itself.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }
}
