// Part of the stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which no
// registry serves: the searches are handed to the platform's Geocoder, and its answer comes
// back on the main thread, as the Baidu service's answers do. Where the platform has no
// geocoder (or is older than API 33, which added the asynchronous calls used here), the answer
// is that nothing was found.
package com.baidu.mapapi.search.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PlatformGeocoder {
    public interface Answer {
        /** The addresses found, best first; empty when nothing was found. */
        void onAddresses(List<Address> found);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void byName(String name, int max, Answer answer) {
        Geocoder geocoder = geocoder();
        Geocoder.GeocodeListener listener = listener(answer);
        if (geocoder == null || name == null) {
            listener.onError(null);
            return;
        }
        geocoder.getFromLocationName(name, max, listener);
    }

    public static void byLocation(double latitude, double longitude, Answer answer) {
        Geocoder geocoder = geocoder();
        Geocoder.GeocodeListener listener = listener(answer);
        try {
            if (geocoder == null) {
                listener.onError(null);
            } else {
                geocoder.getFromLocation(latitude, longitude, 1, listener);
            }
        } catch (IllegalArgumentException e) {
            // a coordinate out of range, such as the one of a failed location fix
            listener.onError(e.getMessage());
        }
    }

    private static Geocoder.GeocodeListener listener(final Answer answer) {
        return new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(final List<Address> addresses) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAddresses(addresses);
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                onGeocode(Collections.<Address>emptyList());
            }
        };
    }

    /** The search calls take no context, so the platform's geocoder is made for the application. */
    private static Geocoder geocoder() {
        if (Build.VERSION.SDK_INT < 33 || !Geocoder.isPresent()) {
            return null;
        }
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app == null ? null : new Geocoder(app, Locale.getDefault());
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
