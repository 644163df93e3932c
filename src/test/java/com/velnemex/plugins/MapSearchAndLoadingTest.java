/*
 * Exercises the map channel's search, guide-line, loading, weather, style, screenshot and
 * lifecycle calls, checking map state and the callbacks native code sends back. Callbacks gated by
 * a creation flag are checked twice: once on a map created with the flag, and again on a fresh map
 * without it. On the fresh map, sent(), which reads every call the host recorded, must show no new
 * entry. Times passed to waitMs advance the host's clock so animations and loops can run their
 * course.
 */
package com.velnemex.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.ParticleOverlay;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.velnemex.maps.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.util.List;

/** Search, route, loading-animation, weather, style and lifecycle calls of the map's channel. */
public class MapSearchAndLoadingTest extends HostTest {
    private static final String A = "{\"latitude\":30.2769,\"longitude\":120.1661}";
    private static final String C = "{\"latitude\":30.2592,\"longitude\":120.165}";

    /**
     * Feeds the map a GPS location as if its location source had reported it.
     */
    private void fix(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        amap().simulateLocation(location);
    }

    @Test
    public void driveRouteComesBackAsTheRouteModel() {
        channel = createMap("onRouteSearchListener", true);
        call("searchDriveRoute", "from", A, "to", C);
        // A search without a destination sends no answer, so one callback covers both calls.
        call("searchDriveRoute", "from", A);
        assertEquals(1, sent("onRouteSearchListener").size());
        String json = (String) sent("onRouteSearchListener").get(0);
        assertTrue(json, json.contains("\"driveQuery\":{\"fromAndTo\":{\"from\":" + A) && json.contains("\"distance\":1973.")
                && json.contains("\"steps\":[{") && json.contains("\"targetPos\":" + C));
        channel = createMap();
        call("searchDriveRoute", "from", A, "to", C);
        // The second map was created without onRouteSearchListener, so the count stays at one.
        assertEquals(1, sent("onRouteSearchListener").size());
    }

    @Test
    public void reverseGeocodingPrefersTheBuildingAndAnswersNullFarAway() {
        channel = createMap("onRegeocodeSearched", true);
        call("searchGeoFromLocation", "latLng", "{\"latitude\":30.277,\"longitude\":120.1662}");
        call("searchGeoFromLocation", "latLng", "{\"latitude\":30.2593,\"longitude\":120.1511}");
        call("searchGeoFromLocation", "latLng", "{\"latitude\":31.5,\"longitude\":121.5}");
        List<Object> answers = sent("onRegeocodeSearched");
        // The first answer carries a formatted address plus province, city and district. The
        // second starts with a different address, and a point far from the others gets a null
        // answer.
        assertEquals("{\"formatAddress\":\"西湖文化广场\",\"latitude\":30.277,\"longitude\":120.1662,\"provinceName\":\"浙江省\","
                + "\"cityName\":\"杭州市\",\"district\":\"拱墅区\"}", answers.get(0));
        assertTrue(((String) answers.get(1)).startsWith("{\"formatAddress\":\"北山街道\""));
        assertNull(answers.get(2));
        channel = createMap();
        call("searchGeoFromLocation", "latLng", "{\"latitude\":30.277,\"longitude\":120.1662}");
        // A map without onRegeocodeSearched sends nothing, so the three earlier answers are still
        // the only ones.
        assertEquals(3, sent("onRegeocodeSearched").size());
    }

    @Test
    public void carGuideLineFollowsTheRouteWithItsBubble() throws IOException {
        channel = createMap();
        Object car = map("latitude", 30.2769, "longitude", 120.1661, "icon", icon(), "iconWidth", 20, "iconHeight", 32, "rotateAngle", 30.0);
        Object point = map("latitude", 30.2592, "longitude", 120.165);
        call("carLine2ThroughPoint", "carPosition", car, "throughPointLatlng", point, "carPopupWindowTitle", "3分钟", "subTitle", "1.9公里");
        Polyline line = amap().getOverlays(Polyline.class).get(0);
        // The guide line is dotted and has two points, car and through point, drawn with a single
        // marker.
        assertTrue(line.isDottedLine());
        assertEquals(2, line.getPoints().size());
        assertEquals(1, amap().getOverlays(Marker.class).size());
        // isDrawLine false removes the line but keeps the marker. An empty title in the next call
        // removes the marker too.
        call("carLine2ThroughPoint", "carPosition", car, "throughPointLatlng", point, "carPopupWindowTitle", "2分钟", "isDrawLine", false);
        assertTrue(amap().getOverlays(Polyline.class).isEmpty());
        assertEquals(1, amap().getOverlays(Marker.class).size());
        call("carLine2ThroughPoint", "carPosition", car, "throughPointLatlng", point, "carPopupWindowTitle", "", "isDrawLine", false);
        assertTrue(amap().getOverlays(Marker.class).isEmpty());
    }

    @Test
    public void loadingOnPointLoopsUntilStoppedAndReplaysTheDriveLine() throws IOException {
        channel = createMap("showCenterMarker", true);
        call("loadingOnPoint", "icon", icon());
        waitMs(1000);
        // Without a location the loading layout never appears.
        assertEquals(View.GONE, mapRoot().findViewById(R.id.loading_layout).getVisibility());
        call("loadingOnPoint", "location", A, "icon", icon(), "tilt", 45.0, "zoom", 17.5);
        waitMs(1500);
        assertEquals(45f, amap().getCameraPosition().tilt, 0f);
        assertEquals(17.5f, amap().getCameraPosition().zoom, 0f);
        assertEquals(View.VISIBLE, mapRoot().findViewById(R.id.loading_layout).getVisibility());
        // Scrolling is disabled while the loading animation runs.
        assertFalse(amap().getUiSettings().isScrollGesturesEnabled());
        float bearing = amap().getCameraPosition().bearing;
        waitMs(2000);
        // The camera keeps turning, so its bearing differs two seconds later.
        assertTrue(amap().getCameraPosition().bearing != bearing);
        assertTrue(amap().getOverlays(Circle.class).get(0).getRadius() > 0);
        // A drive line drawn during the loop ends the loading within 12 seconds, restores
        // scrolling and leaves one polyline.
        call("drawDriveLine", "start", A, "end", C, "throughPointList", "[" + A + "]", "pointLineList", "[" + A + "," + C + "]");
        waitMs(12000);
        assertEquals(View.GONE, mapRoot().findViewById(R.id.loading_layout).getVisibility());
        assertTrue(amap().getUiSettings().isScrollGesturesEnabled());
        assertEquals(1, amap().getOverlays(Polyline.class).size());
    }

    @Test
    public void stopLoadingEndsTheLoopAtItsNextStopPoint() throws IOException {
        channel = createMap();
        call("loadingOnPoint", "location", A, "icon", icon());
        waitMs(1500);
        call("stopLoading");
        // Right after stopLoading the layout is still shown; the loop ends later, within 12
        // seconds.
        assertEquals(View.VISIBLE, mapRoot().findViewById(R.id.loading_layout).getVisibility());
        waitMs(12000);
        assertEquals(View.GONE, mapRoot().findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void radarFollowsMyLocationUntilStopped() {
        channel = createMap();
        // Stopping with nothing running still answers true.
        assertEquals(true, host.call(channel, "stopLoadingOnMyLocation", map()).value);
        call("loadingOnMyLocation", "distance", 800);
        waitMs(1000);
        // With no location yet, the radar stays hidden.
        assertEquals(View.GONE, mapRoot().findViewById(R.id.view_radar).getVisibility());
        fix(30.2745, 120.1655);
        call("loadingOnMyLocation", "distance", 0);
        call("loadingOnMyLocation", "distance", 800, "bottomMargin", 60);
        waitMs(1000);
        View radar = mapRoot().findViewById(R.id.view_radar);
        assertEquals(View.VISIBLE, radar.getVisibility());
        assertEquals(15.5f, amap().getCameraPosition().zoom, 0f);
        // The radar's width in pixels is the 800 m distance divided by the map's metres per pixel.
        assertEquals(Math.round(800 / amap().getScalePerPixel()), radar.getLayoutParams().width);
        // The whole radar shows, bottomMargin (60 dp at density 2) above the window's bottom edge.
        int[] at = new int[2];
        ((View) radar.getParent()).getLocationInWindow(at);
        assertEquals(activity.getWindow().getDecorView().getHeight() - 120, at[1] + radar.getBottom(), 1);
        float rotation = radar.getRotation();
        waitMs(500);
        // The radar keeps rotating: its rotation grows over 500 ms.
        assertTrue(radar.getRotation() > rotation);
        call("stopLoadingOnMyLocation");
        assertEquals(View.GONE, radar.getVisibility());
    }

    @Test
    public void weatherReplacesTheLastAndNoneClears() {
        channel = createMap();
        call("renderWeather", "weatherType", "WeatherType.rain");
        call("renderWeather", "weatherType", "WeatherType.haze");
        // Only the haze layer remains, because the second render destroyed the rain layers.
        assertEquals("[haze]", amap().getOverlays(ParticleOverlay.class).toString());
        call("renderWeather", "weatherType", "WeatherType.storm");
        // An unknown weather name leaves no particle layer, not even the earlier haze one.
        assertTrue(amap().getOverlays(ParticleOverlay.class).isEmpty());
        call("renderWeather", "weatherType", "WeatherType.sun");
        call("renderWeather", "weatherType", "WeatherType.none");
        assertTrue(amap().getOverlays(ParticleOverlay.class).isEmpty());
    }

    @Test
    public void stylesAndTraffic() throws IOException {
        channel = createMap("trafficEnabled", true);
        assertTrue(amap().isTrafficEnabled());
        call("setCustomMapStyle", "styleData", new byte[]{1, 2, 3}, "styleExtraData", new byte[]{4});
        assertEquals(3, amap().getCustomMapStyle().getStyleData().length);
        call("setMyLocationStyle", "myLocationStrokeColor", "#0", "myLocationRadiusFillColor", "#3305A7FF");
        call("setMyLocationStyle", "myLocationIcon", icon());
        // #0 parses to colour 0, and 0x3305A7FF keeps its 0x33 alpha. The icon-only call in
        // between does not reset these colours.
        assertEquals(0, amap().getMyLocationStyle().getStrokeColor());
        assertEquals(0x3305A7FF, amap().getMyLocationStyle().getRadiusFillColor());
        assertTrue(amap().getMyLocationStyle().toString().startsWith("icon 20x32"));
        call("setTrafficEnabled", "trafficEnabled", false);
        assertFalse(amap().isTrafficEnabled());
    }

    @Test
    public void screenshotIsCutAroundTheCentreAnchor() {
        channel = createMap();
        com.velnemex.example.FlutterHost.Reply reply = host.call(channel, "getScreenshotsCallback", map("width", 200, "height", 100));
        waitMs(100);
        // The PNG is read only after the wait. A request of 200 by 100 comes back as 400 by 200
        // pixels at density 2.
        byte[] png = (byte[]) reply.value;
        assertEquals(400, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertEquals(200, BitmapFactory.decodeByteArray(png, 0, png.length).getHeight());
        assertTrue(amap().isMyLocationEnabled());
    }

    @Test
    public void offlineMapsAndLifecycle() throws IOException {
        channel = createMap();
        call("startOfflineMapDownloadActivity");
        assertEquals(OfflineMapActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        StringBuilder line = new StringBuilder("[");
        // Sixty points stepping 0.0003 degrees north from 30.26, enough for the line to still be
        // animating when paused.
        for (int i = 0; i < 60; i++) {
            line.append(i > 0 ? "," : "").append("{\"latitude\":").append(30.26 + i * 0.0003).append(",\"longitude\":120.165}");
        }
        call("drawDriveLine", "start", A, "end", C, "throughPointList", "[" + A + "]", "pointLineList", line + "]", "showLineAnim", true);
        waitMs(100);
        call("onPause");
        String frame = amap().getOverlays(Polyline.class).toString();
        waitMs(200);
        // While paused the polylines stay unchanged for 200 ms; after onResume they change again.
        assertEquals(frame, amap().getOverlays(Polyline.class).toString());
        call("onResume");
        waitMs(200);
        assertFalse(frame.equals(amap().getOverlays(Polyline.class).toString()));
        assertEquals(true, host.call(channel, "dispose", null).value);
        // dispose answers true and leaves the map destroyed.
        assertTrue(amap().describe().contains("destroyed"));
    }
}
