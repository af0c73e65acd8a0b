// Stand-in for AMap's geocoding service: reverse geocoding names the nearest place of the place list;
// the answer reaches the listener on the main thread after the call returns.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "amap";
    private final List<PoiItem> places;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        places = Places.all();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.point;
        PoiItem place = Places.nearest(places, point.getLatitude(), point.getLongitude());
        RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(Places.describe(place)));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRegeocodeSearched(result, 1000);
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
