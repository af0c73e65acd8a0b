// Stand-in for AMap's 2D MapView: a plain view holding an AMap (no tiles are drawn). While resumed,
// a tap (touch up or performClick) reports the camera target as the clicked point; the camera is
// kept across saved state.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;

public class MapView extends FrameLayout {
    private static final String CAMERA = "com.amap.api.maps2d.MapView.camera";
    private final AMap map = new AMap();
    private boolean resumed;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.init(context);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle state) {
        double[] camera = state == null ? null : state.getDoubleArray(CAMERA);
        if (camera != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    public void onSaveInstanceState(Bundle out) {
        out.putDoubleArray(CAMERA, new double[]{map.target.latitude, map.target.longitude, map.zoom});
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (resumed) map.tap();
        return true;
    }
}
