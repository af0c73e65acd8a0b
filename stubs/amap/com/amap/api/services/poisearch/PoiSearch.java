// Stand-in for AMap's POI search service: places of the place list whose name or address holds the
// keyword, in the query's city when one is given, paged (page 0 first); the answer reaches the
// listener on the main thread after the call returns.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final List<PoiItem> places;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        places = Places.all();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        List<PoiItem> hits = new ArrayList<>();
        for (PoiItem place : places) {
            if (!keyword.isEmpty() && (TextUtils.isEmpty(query.city) || place.getCityName().startsWith(query.city))
                    && (place.getTitle().contains(keyword) || place.getSnippet().contains(keyword))) {
                hits.add(place);
            }
        }
        int from = Math.min(hits.size(), Math.max(0, query.pageNum) * query.pageSize);
        PoiResult result = new PoiResult(new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + query.pageSize))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, 1000);
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword, city;
        private int pageSize = 20, pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }
}
