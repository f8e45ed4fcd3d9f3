// Stand-in for Google Maps' LatLng (part of Play services, not to be had): the point that
// android-maps-utils' SphericalUtil reads through its latitude and longitude fields.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
