package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's client: it hands on to Android's LocationManager (the last known
 * location of the best enabled provider, else one update) and Geocoder (the address), and reports one
 * location to its listeners on the main thread. Without a provider or the location permission it reports
 * nothing.
 */
public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener update = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            String provider = manager.getBestProvider(new Criteria(), true);
            if (provider == null) {
                return;
            }
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                report(last);
            } else {
                manager.requestSingleUpdate(provider, update, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        started = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(update);
    }

    private void report(final Location location) {
        // The geocoder may go to the network, so the address is looked up off the main thread.
        new Thread() {
            @Override
            public void run() {
                final BDLocation result = new BDLocation();
                result.setLatitude(location.getLatitude());
                result.setLongitude(location.getLongitude());
                if (option.needAddress) {
                    result.setAddrStr(address(location));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started) {
                            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                                listener.onReceiveLocation(result);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    private String address(Location location) {
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                text.append(found.get(0).getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
