// Stand-in for AMap's forward geocoding result (never produced here; the listener names it).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
