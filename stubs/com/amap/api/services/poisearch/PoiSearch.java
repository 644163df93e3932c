/*
 * Part of the small replacement of the AMap search SDK; see core.Places. A query without keyword
 * and types can't be answered (error 1901); a city limit keeps places of that city.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String types;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 asks for the first page too. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /**
     * This stub offers only a circle around a centre, while the SDK's bound also takes a rectangle
     * or polygon.
     */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    public PoiSearch(Context context, Query query) throws AMapException {
        ServiceSettings.checkPrivacy();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        if (target == null) {
            return;
        }
        if ((query.keyword == null || query.keyword.isEmpty()) && (query.types == null || query.types.isEmpty())) {
            Places.deliver(() -> target.onPoiSearched(null, Places.INVALID_PARAMETER));
            return;
        }
        List<PoiItem> found = Places.search(query.keyword, query.types, bound != null ? bound.center : null,
                bound != null ? bound.radius : Integer.MAX_VALUE, bound != null && bound.distanceSort);
        ArrayList<PoiItem> page = new ArrayList<>();
        int first = (Math.max(1, query.pageNum) - 1) * query.pageSize;
        for (PoiItem item : found) {
            boolean inCity = !query.cityLimit || query.city == null || query.city.isEmpty()
                    || query.city.equals(item.getCityName());
            if (inCity && first-- <= 0 && page.size() < query.pageSize) {
                page.add(item);
            }
        }
        Places.deliver(() -> target.onPoiSearched(new PoiResult(page), Places.OK));
    }
}
