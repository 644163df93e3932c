package com.velnemex.maps.utils;

import android.util.Log;

/**
 * The plugin's log lines, through android.util.Log.
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
