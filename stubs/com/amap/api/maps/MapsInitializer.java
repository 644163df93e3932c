/* Part of the stand-in for the AMap 3D map SDK; see AMap. Holds the SDK key. */
package com.amap.api.maps;

public final class MapsInitializer {
    private static String apiKey;

    private MapsInitializer() {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
