/*
 * Small replacement of the AMap search SDK and its web service, which can't be reached here. It
 * answers from a small place data file that ships beside it (places.json): POI search by bound,
 * type and keyword, reverse geocoding to the nearest place's address, and routes as straight legs.
 * Answers arrive on the main looper with code 1000, or with an error code when a query can't be
 * answered.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Places {
    public static final int OK = AMapException.CODE_AMAP_SUCCESS;
    public static final int INVALID_PARAMETER = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
    private static final double EARTH_RADIUS = 6378137.0;
    private static List<Place> places;

    /** One entry of places.json. */
    public static final class Place {
        public String id;
        public String name;
        public String type;
        public double lat;
        public double lon;
        public String province;
        public String city;
        public String district;
        public String adcode;
        public String township;
        public String building;
        public String address;
    }

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            try (Reader reader = new InputStreamReader(Places.class.getResourceAsStream("places.json"),
                    StandardCharsets.UTF_8)) {
                places = Arrays.asList(new Gson().fromJson(reader, Place[].class));
            } catch (Exception e) {
                throw new IllegalStateException("places.json can't be read", e);
            }
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** True when a place's type code falls under a query code: 050000 covers 05xxxx, 050100 covers 0501xx. */
    public static boolean typeMatches(String queryCode, String placeCode) {
        String prefix = queryCode.endsWith("0000") ? queryCode.substring(0, 2)
                : queryCode.endsWith("00") ? queryCode.substring(0, 4) : queryCode;
        return placeCode.startsWith(prefix);
    }

    /** Places of the given types ('|'-separated, empty for any) whose name holds the keyword, within radius metres of the centre (no centre: everywhere), nearest first when sorted. */
    public static List<PoiItem> search(String keyword, String types, LatLonPoint center, int radius, boolean sorted) {
        List<PoiItem> found = new ArrayList<>();
        for (Place place : all()) {
            int distance = center == null ? -1
                    : (int) Math.round(distance(center.getLatitude(), center.getLongitude(), place.lat, place.lon));
            if (center != null && distance > radius) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !place.name.contains(keyword)) {
                continue;
            }
            boolean typeOk = types == null || types.isEmpty();
            for (String code : types == null ? new String[0] : types.split("\\|")) {
                typeOk |= !code.isEmpty() && typeMatches(code, place.type);
            }
            if (typeOk) {
                found.add(new PoiItem(place, distance));
            }
        }
        if (sorted && center != null) {
            found.sort((a, b) -> Integer.compare(a.getDistance(), b.getDistance()));
        }
        return found;
    }

    /** The nearest place within radius metres, or null. */
    public static Place nearest(LatLonPoint point, double radius) {
        Place best = null;
        double bestDistance = radius;
        for (Place place : all()) {
            double distance = distance(point.getLatitude(), point.getLongitude(), place.lat, place.lon);
            if (distance <= bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** Delivers an answer on the main looper, as the SDK's asynchronous calls do. */
    public static void deliver(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
