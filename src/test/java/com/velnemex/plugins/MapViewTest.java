/*
 * Tests the map plugin through a host: each test builds a map view with createMap from alternating
 * key and value creation arguments, then checks the AMap's camera and overlays, the views in the
 * map's layout, the values sent to Flutter under each method name (sent) and the replies to calls
 * on the view's channel. Nothing happens between steps except what each test drives with the
 * simulate* calls or a poiSearchResult call. waitMs separates steps that need time to pass, such
 * as 700 ms between a search result and the card showing it.
 */
package com.velnemex.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.ParticleOverlay;
import com.amap.api.maps.model.Poi;
import com.velnemex.maps.PermissionUtils;
import com.velnemex.maps.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Creating a map view, its events to Flutter and the center-marker flow. */
public class MapViewTest extends HostTest {
    /**
     * A LatLng as JSON, used both as the defaultLocation argument and as the exact payload
     * expected back from the loaded and location callbacks.
     */
    private static final String HOME = "{\"latitude\":30.2745,\"longitude\":120.1655}";

    /**
     * A fix with only latitude and longitude set, for AMap.simulateLocation.
     */
    private static Location fix(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    @Test
    public void viewStartsAtDefaultLocationZoomAndCenterY() {
        // Numbers are passed both as strings ("15.5") and as Integers (800, and 14 below), so both
        // forms must be accepted.
        String channel = createMap("apiKey", "key-1", "defaultLocation", HOME, "zoom", "15.5", "centerY", 800,
                "onMapLoadedCallback", true);
        CameraPosition camera = amap().getCameraPosition();
        assertEquals(30.2745, camera.target.latitude, 1e-9);
        assertEquals(15.5f, camera.zoom, 0f);
        // The target is drawn at x 360 and at y 800, the centerY passed in, rather than at the
        // view's vertical centre.
        assertEquals(new Point(360, 800), amap().getProjection().toScreenLocation(camera.target));
        assertEquals("key-1", MapsInitializer.getApiKey());
        // The loaded callback carries the default location in the same JSON form it was given.
        assertEquals(HOME, sent("onMapLoadedCallback").get(0));
        assertNotNull(host.call(channel, "getAmapLocation", null));
        // A second map in the same test gets its own zoom, so zoom must not carry over from the
        // first map.
        createMap("zoom", 14);
        assertEquals(14f, amap().getCameraPosition().zoom, 0f);
    }

    @Test
    public void customStyleNeedsBothFilesAndWeatherDrawsOnLoad() {
        createMap("styleDataPath", "assets/map/style.data", "styleExtraDataPath", "assets/map/style_extra.data",
                "weatherType", "WeatherType.snow");
        // 19 is the byte length of the loaded extra style data.
        assertEquals(19, amap().getCustomMapStyle().getStyleExtraData().length);
        // The snow weather type adds a ParticleOverlay on load, whose toString here is "snowy".
        assertEquals("snowy", amap().getOverlays(ParticleOverlay.class).get(0).toString());
        // With one of the two style files missing, no custom style is set at all.
        createMap("styleDataPath", "assets/map/style.data", "styleExtraDataPath", "assets/map/missing.data");
        assertNull(amap().getCustomMapStyle());
    }

    @Test
    public void centerMarkerAsksFlutterAndShowsTheTitleItGets() {
        String channel = createMap("defaultLocation", HOME, "showCenterMarker", true,
                "poiMarkerStyle", "{\"textColor\":\"#FF0D47A1\",\"iconPath\":\"assets/map/poi_icon.png\"}");
        // The search request carries the camera centre as LatLng JSON, equal here to the default
        // location.
        LatLng asked = new com.google.gson.Gson().fromJson((String) sent("searchPoiList").get(0), LatLng.class);
        assertEquals(30.2745, asked.latitude, 1e-9);
        // Until Flutter answers with poiSearchResult, the card has no text.
        assertNull(cardText());
        // The reply gives title, hint and position; the card shows them only after the 700 ms
        // wait.
        host.call(channel, "poiSearchResult", "{\"title\":\"武林广场\",\"hint\":\"上车点\",\"latitude\":30.27,\"longitude\":120.16}");
        waitMs(700);
        assertEquals("武林广场", cardText());
        TextView hint = mapRoot().findViewById(R.id.tv_marker_hint);
        assertEquals("上车点", hint.getText().toString());
        // The poiMarkerStyle textColor "#FF0D47A1" becomes the ARGB int 0xFF0D47A1 on the title
        // view; the iconPath makes the icon visible.
        assertEquals(0xFF0D47A1, ((TextView) mapRoot().findViewById(R.id.tv_marker)).getCurrentTextColor());
        assertEquals(View.VISIBLE, mapRoot().findViewById(R.id.iv_marker_icon).getVisibility());
    }

    @Test
    public void nativePoiSearchTitlesTheCard() {
        // With searchPoiFromServer false, no request goes to Flutter and the plugin's own search
        // titles the card within 1000 ms.
        createMap("defaultLocation", HOME, "showCenterMarker", true, "searchPoiFromServer", false);
        waitMs(1000);
        assertEquals("武林广场", cardText());
    }

    @Test
    public void nativeSearchWithoutResultFallsBack() {
        // At 31.0,121.0 the plugin's own search finds nothing, so the card shows its fallback
        // text.
        createMap("defaultLocation", "{\"latitude\":31.0,\"longitude\":121.0}", "showCenterMarker", true,
                "searchPoiFromServer", false);
        waitMs(1000);
        assertEquals("当前位置", cardText());
        // A POI click moves the camera to the POI within 1500 ms and changes the card to a second
        // fallback text.
        amap().simulatePoiClick(new Poi("天安门广场", new LatLng(39.9032, 116.3976), "B0FFBJ0014"));
        waitMs(1500);
        assertEquals(116.3976, amap().getCameraPosition().target.longitude, 1e-9);
        assertEquals("我的位置", cardText());
    }

    @Test
    public void imCenterMarkerComesOnTheFirstCameraStop() {
        createMap("defaultLocation", HOME, "showIMCenterMarker", true);
        Marker marker = amap().getOverlays(Marker.class).get(0);
        // The IM marker is placed at screen y 700, not at the y 800 of the first test, and the
        // location view is hidden.
        assertEquals(new Point(360, 700), amap().getProjection().toScreenLocation(marker.getPosition()));
        assertEquals(View.GONE, mapRoot().findViewById(R.id.rl_location).getVisibility());
    }

    @Test
    public void mapEventsReachFlutterWhenTheirFlagsAreSet() {
        String channel = createMap("onCameraChange", true, "onCameraChangeFinish", true, "onMapClickListener", true,
                "onMapTouchListener", true, "onPOIClickListener", true);
        // No defaultLocation is given, so this first fix moves the camera to it and is also sent
        // as onMyLocationChanged.
        amap().simulateLocation(fix(30.2745, 120.1655));
        assertEquals(HOME, sent("onMyLocationChanged").get(0));
        assertEquals(30.2745, amap().getCameraPosition().target.latitude, 1e-9);
        amap().simulateClick(new LatLng(30.1, 120.1));
        amap().simulateTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        amap().simulatePoiClick(new Poi("武林广场", new LatLng(30.2732, 120.1638), "B0FFWL0002"));
        waitMs(600);
        assertEquals("{\"latitude\":30.1,\"longitude\":120.1}", sent("onMapClickListener").get(0));
        assertEquals(MotionEvent.ACTION_DOWN, sent("onMapTouchListener").get(0));
        // The POI click payload has a distance of -1.
        assertTrue(((String) sent("onPOIClickListener").get(0)).contains("\"distance\":-1"));
        // The counts are exact: one camera change and two stops, so any extra camera move in this
        // flow breaks them.
        assertEquals(1, sent("onCameraChange").size());
        assertEquals(2, sent("onCameraChangeFinish").size());
        // The kept fix is returned by getAmapLocation under the key "lat".
        assertTrue(((String) host.call(channel, "getAmapLocation", null).value).contains("\"lat\":30.2745"));
    }

    @Test
    public void flagsOffSendNothingAndAZeroFixIsNotKept() {
        String channel = createMap("defaultLocation", HOME);
        // A fix at latitude 0 is still reported once, but is neither kept nor followed by the
        // camera.
        amap().simulateLocation(fix(0, 120.0));
        amap().simulateClick(new LatLng(30.1, 120.1));
        amap().simulatePoiClick(new Poi("武林广场", new LatLng(30.2732, 120.1638), "B0FFWL0002"));
        waitMs(600);
        assertEquals(1, sent("onMyLocationChanged").size());
        assertEquals(30.2745, amap().getCameraPosition().target.latitude, 1e-9);
        assertNull(host.call(channel, "getAmapLocation", null).value);
        // Without their flags, click, POI, camera-stop and loaded events are never sent.
        assertTrue(sent("onMapClickListener").isEmpty() && sent("onPOIClickListener").isEmpty()
                && sent("onCameraChangeFinish").isEmpty() && sent("onMapLoadedCallback").isEmpty());
    }

    @Test
    public void cardClickSendsTheSelectedPoi() {
        String channel = createMap("defaultLocation", HOME, "showCenterMarker", true, "onCenterMarkerTextClick", true,
                "onMarkerViewClick", true);
        host.call(channel, "poiSearchResult", "{\"title\":\"武林广场\",\"latitude\":30.27,\"longitude\":120.16}");
        waitMs(700);
        // A click on the card sends the selected POI under onCenterMarkerTextClick and one
        // onMarkerViewClick.
        mapRoot().findViewById(R.id.mark_view).performClick();
        assertTrue(((String) sent("onCenterMarkerTextClick").get(0)).contains("武林广场"));
        assertEquals(1, sent("onMarkerViewClick").size());
    }

    @Test
    public void activityStateKeepsTheCameraAndDisposeEndsTheView() {
        String channel = createMap("defaultLocation", HOME);
        // The camera is saved under "amap.camera" as a double array whose first value is the
        // latitude.
        Bundle saved = host.saveInstanceState();
        assertEquals(30.2745, saved.getDoubleArray("amap.camera")[0], 1e-9);
        // After dispose, calls on the view's channel are answered as not implemented.
        host.views.get(0).dispose();
        assertEquals("notImplemented", host.call(channel, "getAmapLocation", null).kind);
    }

    @Test
    public void permissionDenialShowsTheMissingPermissionDialog() {
        PermissionUtils permissions = new PermissionUtils();
        permissions.init(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Request code 0 with result -1, Android's PERMISSION_DENIED for fine location, must show
        // the dialog.
        permissions.onRequestPermissionsResult(0, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }
}
