// Stand-in for AMap's marker: position, icon and drag flag from its options, and its info window state.
package com.amap.api.maps2d.model;

public class Marker {
    private LatLng position;
    private final BitmapDescriptor icon;
    private final boolean draggable;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        draggable = options.draggable;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
