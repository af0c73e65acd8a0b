// Part of the AMap stand-in (no AMap counterpart): the place list places.json, read once from the
// class path, standing in for AMap's location, geocoding and POI servers.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public final class Places {
    private static List<PoiItem> places;

    public static synchronized List<PoiItem> all() throws AMapException {
        if (places == null) {
            try (InputStream in = Places.class.getResourceAsStream("/com/amap/api/services/places.json")) {
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                List<PoiItem> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    list.add(new PoiItem(new LatLonPoint(o.getDouble("lat"), o.getDouble("lon")),
                            o.getString("name"), o.getString("address"), o.getString("city")));
                }
                places = Collections.unmodifiableList(list);
            } catch (Exception e) {
                throw new AMapException("地点数据不可用", e);
            }
        }
        return places;
    }

    public static PoiItem nearest(List<PoiItem> places, double latitude, double longitude) {
        PoiItem best = null;
        double bestDistance = Double.MAX_VALUE, scale = Math.cos(Math.toRadians(latitude));
        for (PoiItem place : places) {
            double dLat = place.getLatLonPoint().getLatitude() - latitude;
            double dLon = (place.getLatLonPoint().getLongitude() - longitude) * scale;
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    public static String describe(PoiItem place) {
        return place.getCityName() + place.getSnippet() + place.getTitle();
    }
}
