/*
 * Replays a scripted session against the map plugin under Robolectric: each non-blank, non-# line
 * of the calls file is echoed with "> " and then dispatched as a command to a FlutterHost, which
 * stands in for the Flutter engine. Commands create platform views, send method-channel calls, let
 * main-looper time pass, inject map events, save instance state, print the view's state or write a
 * PNG of the window. Event, dump and lastView all act on the most recently created view, so a view
 * line must come before any of them. An unknown command or event kind throws and ends the run.
 */
package com.velnemex.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.velnemex.maps.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: plays the Dart side from a calls file (-Dcalls=FILE), one command a line, # comments:
 * view JSON | call CHANNEL METHOD [JSON] | wait MS | event KIND ... | save | dump | screenshot PNG.
 * Events act on the last view's map: location LAT LON, pan DX DY [DZOOM], click LAT LON,
 * touch ACTION, poi LAT LON NAME [ID], marker INDEX, infowindow INDEX, card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class ExampleHost {

    /**
     * Runs the test through JUnit so the Robolectric runner and config apply, prints each
     * failure's trace, and exits 0 only when every test passed.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // Sends android.util.Log output to stdout so plugin logs appear among the echoed commands.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterHost host = new FlutterHost(activity, System.out);
        // The calls system property must name the file; all lines are read as UTF-8 before any
        // command runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A limit of 4 keeps a call's JSON whole in words[3] even when it holds spaces, e.g.
            // call ch m {"a": 1} gives ch, m and the whole object.
            String[] words = line.split("\\s+", 4);
            switch (words[0]) {
                case "view":
                    // The JSON is everything after the word view; the parser skips the leading
                    // space.
                    host.createView("VelneMexAmap", Values.fromJson(line.substring(4)));
                    break;
                case "call":
                    host.call(words[1], words[2], Values.fromJson(words.length > 3 ? words[3] : null));
                    break;
                case "wait":
                    long ms = Long.parseLong(words[1]);
                    // Real time is capped at 200 ms while the looper clock moves the full amount:
                    // wait 1000 sleeps 200 ms, then advances 1000 ms of frames.
                    Thread.sleep(Math.min(ms, 200));
                    FlutterHost.advance(ms);
                    break;
                case "event":
                    // Split again without a limit so every event argument gets its own word; idle
                    // then runs what the event posted.
                    event(host, line.split("\\s+"));
                    FlutterHost.idle();
                    break;
                case "save":
                    Bundle bundle = host.saveInstanceState();
                    for (String key : bundle.keySet()) {
                        System.out.println("saved " + key + " = " + Values.format(bundle.get(key)));
                    }
                    break;
                case "dump":
                    dump(host);
                    break;
                case "screenshot":
                    View window = activity.getWindow().getDecorView();
                    Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                    window.draw(new Canvas(bitmap));
                    // Quality 100 is ignored for lossless PNG; the try closes the file even if
                    // compress throws.
                    try (FileOutputStream png = new FileOutputStream(words[1])) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                    }
                    System.out.println("screenshot " + words[1] + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
                    break;
                default:
                    throw new IllegalArgumentException("unknown command: " + line);
            }
        }
    }

    /**
     * The view most recently created; with no views yet, get(-1) throws IndexOutOfBoundsException.
     */
    private static View lastView(FlutterHost host) {
        return host.views.get(host.views.size() - 1).getView();
    }

    /**
     * Depth-first search in child order for the first TextureMapView, returning null when the tree
     * holds none.
     */
    private static TextureMapView mapView(View view) {
        if (view instanceof TextureMapView) {
            return (TextureMapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureMapView found = mapView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * words[0] is "event" and words[1] the kind, so arguments start at words[2].
     */
    private static void event(FlutterHost host, String[] words) {
        View view = lastView(host);
        AMap map = mapView(view).getMap();
        switch (words[1]) {
            case "location":
                Location location = new Location("gps");
                location.setLatitude(Double.parseDouble(words[2]));
                location.setLongitude(Double.parseDouble(words[3]));
                map.simulateLocation(location);
                break;
            case "pan":
                // The zoom change defaults to 0 when only DX and DY are given.
                map.simulateGesture(Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                        words.length > 4 ? Float.parseFloat(words[4]) : 0f);
                break;
            case "click":
                map.simulateClick(new LatLng(Double.parseDouble(words[2]), Double.parseDouble(words[3])));
                break;
            case "touch":
                long now = SystemClock.uptimeMillis();
                // Builds one MotionEvent with the given action code at the fixed point (360, 780),
                // with down time and event time both now.
                map.simulateTouch(MotionEvent.obtain(now, now, Integer.parseInt(words[2]), 360, 780, 0));
                break;
            case "poi":
                // NAME is words[4] and cannot hold spaces; without an ID the id becomes "poi-"
                // plus the name, e.g. poi 39.9 116.4 Cafe gets id poi-Cafe.
                map.simulatePoiClick(new Poi(words[4], new LatLng(Double.parseDouble(words[2]),
                        Double.parseDouble(words[3])), words.length > 5 ? words[5] : "poi-" + words[4]));
                break;
            case "marker":
                // INDEX counts markers in the order getOverlays returns them; an index out of
                // range throws.
                map.simulateMarkerClick(map.getOverlays(Marker.class).get(Integer.parseInt(words[2])));
                break;
            case "infowindow":
                map.getOverlays(Marker.class).get(Integer.parseInt(words[2])).getInfoWindowView().performClick();
                break;
            case "card":
                view.findViewById(R.id.mark_view).performClick();
                break;
            default:
                throw new IllegalArgumentException("unknown event: " + words[1]);
        }
    }

    /**
     * Prints the map's own description, then the layout state: which of pin, card, hint, loading
     * layout and radar are visible, the card and hint texts, and the radar's width and rounded
     * rotation.
     */
    private static void dump(FlutterHost host) {
        View view = lastView(host);
        System.out.print(mapView(view).getMap().describe());
        System.out.println("api key: " + MapsInitializer.getApiKey());
        System.out.println("pin " + visibility(view.findViewById(R.id.rl_location))
                + ", card " + visibility(view.findViewById(R.id.mark_view))
                + " text \"" + ((TextView) view.findViewById(R.id.tv_marker)).getText() + "\""
                + " hint " + visibility(view.findViewById(R.id.tv_marker_hint))
                + " \"" + ((TextView) view.findViewById(R.id.tv_marker_hint)).getText() + "\"");
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity is reported by one dump only.
        android.content.Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            System.out.println("started activity " + started.getComponent().getClassName());
        }
        View radar = view.findViewById(R.id.view_radar);
        System.out.println("loading " + visibility(view.findViewById(R.id.loading_layout))
                + ", radar " + visibility(radar) + " " + radar.getLayoutParams().width + "px rotation "
                + Math.round(radar.getRotation()));
    }

    /**
     * INVISIBLE and GONE both print as hidden.
     */
    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
