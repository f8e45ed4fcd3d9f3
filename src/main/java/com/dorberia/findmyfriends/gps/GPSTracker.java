/*
 * Reads the last known location once, in the constructor, trying GPS first and then the network
 * provider, and keeps the coordinates. It never listens for updates, so a newer position needs a
 * new instance.
 */
package com.dorberia.findmyfriends.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The phone's last known position, from the GPS, else the network provider; 0.0 when there is none. */
public class GPSTracker {
    /**
     * Both stay at their default of 0.0 when no location was found.
     */
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            // getLastKnownLocation throws SecurityException without the location permission; the
            // catch then leaves location null and both coordinates at 0.0.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
