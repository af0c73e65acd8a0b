// Stand-in for AMap's location client: the fix is Android's last known location (GPS, then
// network); city and address come from the nearest entry of the place list beside the stand-in.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class AMapLocationClient {
    private static boolean privacyShown, privacyAgreed;
    private final Context context;
    private final List<PoiItem> places;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static void updatePrivacyShow(Context context, boolean contains, boolean shown) {
        privacyShown = contains && shown;
    }

    public static void updatePrivacyAgree(Context context, boolean agree) {
        privacyAgreed = agree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) throw new Exception("隐私政策未告知或未同意");
        this.context = context.getApplicationContext();
        places = Places.all();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Reads Android's last known fix at once and posts a single callback, whereas the AMap SDK
     * obtains fixes itself and keeps reporting unless set to locate once. City and address come
     * from the nearest entry of a fixed place list, where the SDK asks its geocoding service.
     */
    public void startLocation() {
        AMapLocation result = locate();
        main.post(() -> {
            if (listener != null) listener.onLocationChanged(result);
        });
    }

    public void stopLocation() {
        main.removeCallbacksAndMessages(null);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (fix == null) fix = manager.getLastKnownLocation(provider);
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限");
        }
        if (fix == null) return new AMapLocation(12, "定位失败，没有可用的位置信息");
        AMapLocation location = new AMapLocation(fix);
        if (option.needAddress) {
            PoiItem place = Places.nearest(places, fix.getLatitude(), fix.getLongitude());
            location.city = place.getCityName();
            location.address = Places.describe(place);
        }
        return location;
    }
}
