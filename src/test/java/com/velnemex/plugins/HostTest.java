package com.velnemex.plugins;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.google.gson.Gson;
import com.velnemex.maps.NativeView;

import com.velnemex.example.FlutterHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** The plugins as the example host joins them, in an activity sized like the host's phone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public abstract class HostTest {
    protected Activity activity;
    protected FlutterHost host;

    @Before
    public void startHost() throws Exception {
        // The last location fix is static in NativeView: each test starts without one.
        java.lang.reflect.Field location = NativeView.class.getDeclaredField("mLocation");
        location.setAccessible(true);
        location.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new FlutterHost(activity, new PrintStream(OutputStream.nullOutputStream()));
    }

    protected static java.util.Map<String, Object> map(Object... keysAndValues) {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Creates a map view with creation params, lets it load, and returns its channel. */
    protected String createMap(Object... params) {
        int id = host.createView("VelneMexAmap", map(params));
        waitMs(50);
        return "VelneMexAmap_" + id;
    }

    protected View mapRoot() {
        return host.views.get(host.views.size() - 1).getView();
    }

    protected AMap amap() {
        View root = mapRoot();
        return ((TextureMapView) ((android.view.ViewGroup) root.findViewById(com.velnemex.maps.R.id.map_view)).getChildAt(0)).getMap();
    }

    protected String cardText() {
        View card = mapRoot().findViewById(com.velnemex.maps.R.id.mark_view);
        return card.getVisibility() == View.VISIBLE
                ? ((TextView) mapRoot().findViewById(com.velnemex.maps.R.id.tv_marker)).getText().toString() : null;
    }

    protected static void waitMs(long ms) {
        FlutterHost.advance(ms);
    }

    /** The arguments of each call that native code made with this method, oldest first. */
    protected List<Object> sent(String method) {
        List<Object> found = new ArrayList<>();
        for (FlutterHost.Sent call : host.sent) {
            if (call.method.equals(method)) {
                found.add(call.arguments);
            }
        }
        return found;
    }

    protected String channel;

    /** A call on the last map's channel with a map of arguments. */
    protected void call(String method, Object... args) {
        host.call(channel, method, map(args));
    }

    /** The bytes of a PNG from the Flutter assets. */
    protected byte[] icon() throws java.io.IOException {
        try (java.io.InputStream in = activity.getAssets().open("flutter_assets/assets/map/car.png")) {
            return in.readAllBytes();
        }
    }

    protected static String json(Object value) {
        return new Gson().toJson(value);
    }
}
