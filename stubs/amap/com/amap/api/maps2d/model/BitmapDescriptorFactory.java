// Stand-in for AMap's icon factory: decodes app bitmap resources with the context MapView hands over.
package com.amap.api.maps2d.model;

import android.content.Context;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {
    private static Context context;

    public static void init(Context context) {
        BitmapDescriptorFactory.context = context.getApplicationContext();
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resId));
    }
}
