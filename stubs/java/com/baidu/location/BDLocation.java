// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves.
// One position fix as LocationClient reports it, built from the platform's LocationManager.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    /** Fix types as the callers read them: 61 from GPS, 161 from the network, 62 no fix. */
    static final int TYPE_GPS = 61;
    static final int TYPE_NETWORK = 161;
    static final int TYPE_NONE = 62;

    private final double latitude;
    private final double longitude;
    private final int locType;

    /** A fix from the platform location, or "no fix" (NaN coordinates) when location is null. */
    BDLocation(Location location) {
        if (location == null) {
            latitude = Double.NaN;
            longitude = Double.NaN;
            locType = TYPE_NONE;
        } else {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    /** The platform location carries no city, so the city code is unknown. */
    public String getCityCode() {
        return null;
    }
}
