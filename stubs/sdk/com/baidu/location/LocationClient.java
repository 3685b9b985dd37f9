/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here. Only the members
 * the app calls (activity/ubao/UbaoDrivingAct). The fix comes from the device, through Android's
 * LocationManager; see LocationClient.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets one fix per start(). start() takes the newest last known location of the GPS, network and
 * passive providers; when there is none yet it waits for the first fix an enabled provider reports.
 * The fix goes to the registered listeners as a BDLocation, posted to the main thread. stop() drops
 * a fix that is still on its way.
 */
public class LocationClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private LocationManager locationManager;
    private LocationListener waitingListener;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (String provider : PROVIDERS) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                fix = last;
            }
        }
        if (fix != null) {
            deliver(fix);
            return;
        }
        waitingListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Several providers (passive among them) may report the same fix; the first one counts.
                if (waitingListener != this) {
                    return;
                }
                stopWaiting();
                deliver(location);
            }
        };
        List<String> known = locationManager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (known.contains(provider) && locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, 0, 0, waitingListener, Looper.getMainLooper());
            }
        }
    }

    public void stop() {
        started = false;
        stopWaiting();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void stopWaiting() {
        if (waitingListener != null) {
            locationManager.removeUpdates(waitingListener);
            waitingListener = null;
        }
    }

    private void deliver(Location fix) {
        final BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
