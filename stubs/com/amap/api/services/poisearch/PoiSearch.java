// Stand-in for the AMap search SDK, written for this app. Instead of asking AMap's server, a
// keyword search looks through the list in Places: a place matches when its name or address holds
// the keyword; with cityLimit it must also lie in the query's city, otherwise places of that city
// come first. The result is reported on the main looper with CODE_AMAP_SUCCESS.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.city = city;
        }

        public boolean getCityLimit() { return cityLimit; }
        public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }
        public int getPageSize() { return pageSize; }
        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        /** Pages count from 1; 0 is taken as the first page too. */
        public int getPageNum() { return pageNum; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(query, search(query));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    static ArrayList<PoiItem> search(Query query) {
        String keyword = query.queryString == null ? "" : query.queryString.trim();
        ArrayList<PoiItem> inCity = new ArrayList<>();
        ArrayList<PoiItem> elsewhere = new ArrayList<>();
        if (keyword.isEmpty()) return inCity;
        for (int i = 0; i < Places.ROWS.length; i++) {
            String[] f = Places.ROWS[i].split("\\|");
            if (!f[3].contains(keyword) && !f[4].contains(keyword)) continue;
            PoiItem item = new PoiItem("P" + (i + 1),
                    new LatLonPoint(Double.parseDouble(f[5]), Double.parseDouble(f[6])), f[3], f[2] + f[4]);
            item.setCityName(f[1]);
            if (sameCity(query.city, f[1])) inCity.add(item);
            else if (!query.cityLimit) elsewhere.add(item);
        }
        inCity.addAll(elsewhere);
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        return new ArrayList<>(inCity.subList(Math.min(from, inCity.size()),
                Math.min(from + query.pageSize, inCity.size())));
    }

    /** "杭州" and "杭州市" name the same city. */
    private static boolean sameCity(String wanted, String city) {
        if (wanted == null || wanted.trim().isEmpty()) return true;
        return stripShi(wanted.trim()).equals(stripShi(city));
    }

    private static String stripShi(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
