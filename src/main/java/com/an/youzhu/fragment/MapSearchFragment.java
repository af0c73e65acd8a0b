/*
 * Lets the user pick a place on a 2D AMap map and save it as coordinates plus address text. The
 * shared location client centres the map on the device fix and records its city. Each edit to the
 * search box runs a POI keyword search in that city, and the results fill the list below. A map
 * tap reverse-geocodes the point into the box, and a list choice copies a result into it; both set
 * the coordinates. The search button saves those coordinates with the text through BFClassApp and
 * closes the activity, and the fragment's lifecycle callbacks are forwarded to the MapView.
 */
package com.an.youzhu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.an.youzhu.BFClassApp;
import com.an.youzhu.R;
import com.an.youzhu.base.abslistview.CommonAdapter;
import com.an.youzhu.base.abslistview.ViewHolder;
import com.an.youzhu.base.activity.CommonActivity;
import com.an.youzhu.base.fragment.BaseFragment;
import com.an.youzhu.bean.PositionEntity;
import com.an.youzhu.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MapSearchFragment extends BaseFragment implements GeocodeSearch.OnGeocodeSearchListener,
        View.OnClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * Only a map tap or a list choice sets these; a location fix does not, so they stay 0.0 until
     * one of those happens.
     */
    private double latitude, longitude;
    private AMap aMap;
    private MapView mapView;
    private GeocodeSearch geocodeSearch;
    private Marker locationMarker;
    private AMapLocationClient client;
    private AMapLocationListener locationListener;
    /**
     * Stays null until the first successful fix, and POI queries pass it exactly as it is.
     */
    private String city;// 城市
    private EditText base_search_edit;
    private ListView listview;
    private List<PositionEntity> dataList;

    private CommonAdapter adapter;
    /**
     * "1" routes the save to saveAddress; any other value, including null, routes it to
     * saveLocation.
     */
    private String flag;

    private TextView btn_search;

    private ImageView search_back;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_map_search;
    }

    @Override
    protected void initOther(Bundle savedInstanceState) {
        ((CommonActivity) mActivity).hideToolbar();

        if (getArguments() != null)
            flag = getArguments().getString("flag");

        dataList = new ArrayList<>();

        mapView = $(R.id.mapview);

        btn_search = $(R.id.btn_search);
        search_back = $(R.id.search_back);
        listview = $(R.id.listview);
        search_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        base_search_edit = $(R.id.base_search_edit);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The MapView gets onCreate with the saved state here, and the resume, pause, save and
        // destroy calls are forwarded further down.
        mapView.onCreate(savedInstanceState);
        client = BFClassApp.getClient();
        // If construction throws, the exception is swallowed and geocodeSearch is left null.
        try {
            geocodeSearch = new GeocodeSearch(mActivity);
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
        }
        // The listener is kept in a field so that onDestroy can unregister the same instance from
        // the shared client.
        client.setLocationListener(locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A failed fix (error code other than 0) leaves the marker, camera and city as
                // they are.
                if (aMapLocation.getErrorCode() != 0) return;
                city = aMapLocation.getCity();

                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // The first good fix adds a draggable default marker, and later fixes only move
                // it.
                if (locationMarker == null) {
                    locationMarker = aMap.addMarker(new MarkerOptions().position(latLng).draggable(true));
                    locationMarker.showInfoWindow();
                } else {
                    locationMarker.setPosition(latLng);
                }

                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

            }
        });
        // A tap takes the point's coordinates, clears every overlay, drops the gps marker at the
        // point and reverse-geocodes it into the edit box.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                markPoint(latLng);
            }
        });

        // Location starts only after the listener is attached, so the first fix reaches it.
        client.startLocation();

        adapter = new CommonAdapter<PositionEntity>(mActivity, R.layout.simple_list_item, dataList) {
            @Override
            protected void convert(ViewHolder holder, final PositionEntity item, int position) {
                holder.setText(R.id.info_text, item.getAddress())
                        .setOnClickListener(R.id.ll_hot, v -> {

                            if (ViewUtils.isFastDoubleClick()) return;

                            // Choosing a result, like a map tap, sets the coordinates saved by the
                            // search button.
                            latitude = item.getLatitue();
                            longitude = item.getLongitude();
                            // Setting the text fires the TextWatcher, so choosing a result also
                            // starts a new POI search for that address.
                            base_search_edit.setText(item.getAddress());
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(item.getLatitue(), item.getLongitude()), 15));

                        });
            }
        };

        base_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each text change starts its own asynchronous search without cancelling earlier
                // ones; each reply that arrives refills the list through onPoiSearched. The query
                // uses an empty type and the city from the last fix.
                PoiSearch.Query query = new PoiSearch.Query(s.toString(), "", city);
                //keyWord表示搜索字符串，//cityid表示POI搜索区域，可以是城市编码也可以是城市名称
                query.setPageSize(10);//设置每页最多返回多少条poiItem
                query.setPageNum(0);//设置查询页码

                try {
                    PoiSearch poiSearch = new PoiSearch(mActivity, query);
                    poiSearch.setOnPoiSearchListener(MapSearchFragment.this);
                    poiSearch.searchPOIAsyn();
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listview.setAdapter(adapter);
    }

    /**
     * aMap.clear() also removes the location marker from the map, and the reverse geocode is only
     * queued here; its reply lands later in onRegeocodeSearched. changeLatLng recentres the camera
     * and keeps the current zoom.
     */
    private void markPoint(LatLng latLng) {
        aMap.clear();
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.gps));
        options.position(latLng);
        getAddressByLatlng(latLng);
        aMap.addMarker(options);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    private void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // The query asks for the address within 500 metres of the point, in AMap coordinates.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The location client is shared, so this page's listener is removed along with the fix.
        if (client != null) {
            client.stopLocation();
            client.unRegisterLocationListener(locationListener);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // 1000 is the search service's success code; a failed search leaves the text as it is.
        if (i != 1000 || regeocodeResult == null) return;
        // Writing the address into the box fires the TextWatcher, so a map tap also ends in a POI
        // search for that address.
        String format = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        base_search_edit.setText(format);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                hideInput();
                // With an empty box nothing is saved, but the page still closes.
                if (!TextUtils.isEmpty(base_search_edit.getText().toString())) {
                    String address = base_search_edit.getText().toString().trim();
                    if ("1".equals(flag)) {
                        BFClassApp.saveAddress(latitude, longitude, address);
                    } else
                        BFClassApp.saveLocation(latitude, longitude, address);
                }
                mActivity.finish();
                break;

            case R.id.search_back:
                mActivity.finish();
                break;
        }
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(base_search_edit.getWindowToken(), 0);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A failed search leaves the previous results shown.
        if (i != 1000 || poiResult == null) return;

        ArrayList<PoiItem> pois = poiResult.getPois();

        // A missing list keeps the old rows; otherwise the old rows are cleared and fully rebuilt,
        // one entry for each POI.
        if (pois == null) return;

        dataList.clear();

        PositionEntity entity;
        for (PoiItem item : pois) {
            entity = new PositionEntity(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), item.getTitle(), item.getCityName());
            dataList.add(entity);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
