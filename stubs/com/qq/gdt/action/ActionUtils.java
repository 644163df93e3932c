/*
 * Stand-in for the ad platform's user-action reporter (an ad service that can't run here): each
 * action is logged with every value it was given.
 */
package com.qq.gdt.action;

import android.util.Log;

/**
 * Unlike the real SDK, which uploads these actions to the ad platform, each method here only
 * writes one info line to the Android log, and nothing is sent.
 */
public final class ActionUtils {
    private static final String TAG = "ActionUtils";

    private ActionUtils() {
    }

    public static void onRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register: method=" + method + ", isSuccess=" + isSuccess);
    }

    public static void onCheckout(String type, String name, String id, int number, boolean isVirtualCurrency,
                                  String virtualCurrency, String currency, boolean isSuccess) {
        Log.i(TAG, "checkout: type=" + type + ", name=" + name + ", id=" + id + ", number=" + number
                + ", isVirtualCurrency=" + isVirtualCurrency + ", virtualCurrency=" + virtualCurrency
                + ", currency=" + currency + ", isSuccess=" + isSuccess);
    }

    public static void onPurchase(String type, String name, String id, int number, String channel,
                                  String currency, int value, boolean isSuccess) {
        Log.i(TAG, "purchase: type=" + type + ", name=" + name + ", id=" + id + ", number=" + number
                + ", channel=" + channel + ", currency=" + currency + ", value=" + value + ", isSuccess=" + isSuccess);
    }
}
