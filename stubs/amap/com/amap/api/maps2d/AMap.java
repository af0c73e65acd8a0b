// Stand-in for AMap's 2D map controller: keeps the markers and the camera (target, zoom); the
// camera starts over central Beijing. A tap on its MapView reports the camera target.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final List<Marker> markers = new ArrayList<>();
    LatLng target = new LatLng(39.908692, 116.397477);
    float zoom = 10;
    private OnMapClickListener clickListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void clear() {
        markers.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    void tap() {
        if (clickListener != null) clickListener.onMapClick(target);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
