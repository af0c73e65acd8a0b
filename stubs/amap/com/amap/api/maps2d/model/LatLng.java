// Stand-in for AMap's map coordinate (com.amap.api.maps2d.model).
package com.amap.api.maps2d.model;

public final class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
