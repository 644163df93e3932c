/*
 * Stand-in for the ad-attribution SDK's game event reporter (an ad service that can't run here):
 * each event is logged with every value it was given.
 */
package com.bytedance.applog.game;

import android.util.Log;

/**
 * Unlike the real SDK, which passes these events on to its reporting service, each method here
 * only writes one info line to the Android log, and nothing is sent.
 */
public final class GameReportHelper {
    private static final String TAG = "GameReportHelper";

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register: method=" + method + ", isSuccess=" + isSuccess);
    }

    public static void onEventCheckOut(String type, String name, String id, int number, boolean isVirtualCurrency,
                                       String virtualCurrency, String currency, boolean isSuccess, int amount) {
        Log.i(TAG, "checkout: type=" + type + ", name=" + name + ", id=" + id + ", number=" + number
                + ", isVirtualCurrency=" + isVirtualCurrency + ", virtualCurrency=" + virtualCurrency
                + ", currency=" + currency + ", isSuccess=" + isSuccess + ", amount=" + amount);
    }

    public static void onEventPurchase(String type, String name, String id, int number, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i(TAG, "purchase: type=" + type + ", name=" + name + ", id=" + id + ", number=" + number
                + ", channel=" + channel + ", currency=" + currency + ", isSuccess=" + isSuccess + ", amount=" + amount);
    }
}
