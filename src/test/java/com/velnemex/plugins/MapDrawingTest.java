/*
 * Checks what each drawing and camera call on a map's channel leaves on the map: its markers,
 * polylines, polygons and circles, their z-indexes, icons and screen positions, the camera after
 * animations, and the callbacks native code sends back. Each test creates a fresh map view and
 * stores its channel name. It then uses waitMs to advance the host's clock through camera moves
 * and animations. Sizes are in pixels at density 2, set by HostTest's xhdpi qualifier, on a 720 by
 * 1560 pixel screen.
 */
package com.velnemex.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.velnemex.maps.R;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The drawing and camera calls of the map's channel. */
public class MapDrawingTest extends HostTest {
    /**
     * Three points as JSON, with B lying between A and C by latitude. Tests compare marker and
     * camera positions against these latitudes, most often C's 30.2592.
     */
    private static final String A = "{\"latitude\":30.2769,\"longitude\":120.1661}";
    private static final String B = "{\"latitude\":30.27,\"longitude\":120.166}";
    private static final String C = "{\"latitude\":30.2592,\"longitude\":120.165}";

    /** A titled start or end point, with the icon that such a marker needs. */
    private String titled(String point, String title) throws IOException {
        List<Integer> bytes = new ArrayList<>();
        for (byte b : icon()) {
            // Masking turns Java's signed bytes into 0 to 255, so a byte of -1 is written as 255
            // in the JSON list.
            bytes.add(b & 0xFF);
        }
        // Splices the title and icon in before the point's only closing brace, so the result stays
        // one JSON object.
        return point.replace("}", ",\"title\":\"" + title + "\",\"icon\":" + bytes + "}");
    }

    private List<Marker> markers() {
        return amap().getOverlays(Marker.class);
    }

    private Map<String, Object> car(double lat, int width) throws IOException {
        return map("latitude", lat, "longitude", 120.16, "icon", icon(), "iconWidth", width, "iconHeight", width,
                "rotateAngle", 45.0);
    }

    @Test
    public void carMarkersReplaceEachOtherAndAnEmptyListKeepsThem() throws IOException {
        channel = createMap();
        call("addCarMarkers", "positions", new ArrayList<>(List.of(car(30.1, 20), car(30.2, 10))));
        // An iconWidth of 20 becomes a 40 by 40 pixel icon at density 2; height equals width in
        // car().
        assertEquals("40x40", markers().get(0).getIcon().toString());
        assertEquals(45f, markers().get(1).getRotateAngle(), 0f);
        assertFalse(markers().get(1).getIcon().getBitmap().isRecycled());
        call("addCarMarkers", "positions", new ArrayList<>(List.of(car(30.3, 0))));
        // The empty list is sent after the one-car list, and the assertions below show it left
        // that car in place.
        call("addCarMarkers", "positions", new ArrayList<>());
        assertEquals(1, markers().size());
        assertEquals(30.3, markers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void driveLineWithStartAndEndFitsTheCameraAndReportsClicks() throws IOException {
        channel = createMap();
        call("drawDriveLine", "start", titled(A, "起点"), "end", titled(C, "终点"), "pointLineList", "[" + A + "," + B + "," + C + "]",
                "lineWidth", 4, "paddingTop", 100, "paddingBottom", 100);
        Polyline line = amap().getOverlays(Polyline.class).get(0);
        assertEquals(3, line.getPoints().size());
        // A lineWidth of 4 is drawn 8 pixels wide at density 2.
        assertEquals(8f, line.getWidth(), 0f);
        assertEquals(100f, markers().get(0).getZIndex(), 0f);
        for (LatLng point : line.getPoints()) {
            Point screen = amap().getProjection().toScreenLocation(point);
            // Every route point lies inside the 100-pixel top and bottom padding of the
            // 1560-pixel-high screen, allowing one pixel for rounding, so y runs from 99 to 1461.
            assertTrue(screen.y >= 99 && screen.y <= 1560 - 99 && screen.x >= 0 && screen.x <= 720);
        }
        amap().simulateMarkerClick(markers().get(0));
        amap().simulateMarkerClick(markers().get(1));
        assertEquals(1, sent("onStartMarkerClick").size());
        assertEquals(1, sent("onEndMarkerClick").size());
    }

    @Test
    public void throughPointMarkersOpenInfoWindowsThatReportClicks() throws IOException {
        channel = createMap();
        call("drawDriveLine", "start", A, "end", C, "throughPointList", "[" + titled(B, "途经") + "]",
                "pointLineList", "[" + A + "," + B + "," + C + "]", "moveDuration", 300);
        // Waits past the 300 ms moveDuration so the camera move has ended before the markers are
        // read.
        waitMs(400);
        // Markers are read in the order the map returns them, with z-indexes 100, 1 and 0. The
        // clicks below show that index 1 is the through point and index 2 the end.
        assertEquals(List.of(100f, 1f, 0f), List.of(markers().get(0).getZIndex(), markers().get(1).getZIndex(), markers().get(2).getZIndex()));
        amap().simulateMarkerClick(markers().get(1));
        assertTrue(markers().get(1).isInfoWindowShown());
        assertEquals(android.view.View.VISIBLE, markers().get(1).getInfoWindowView().findViewById(R.id.iv_marker).getVisibility());
        // A marker click only opens its info window. The callback comes from clicking that window,
        // and its argument 0 is the point's index in throughPointList.
        assertTrue(sent("onThroughMarkerClick").isEmpty());
        markers().get(1).getInfoWindowView().performClick();
        assertEquals(0, sent("onThroughMarkerClick").get(0));
        amap().simulateMarkerClick(markers().get(2));
        markers().get(2).getInfoWindowView().performClick();
        assertEquals(1, sent("onEndMarkerClick").size());
        amap().simulateClick(new LatLng(30.2, 120.1));
        // A click on the map away from any marker closes the open info window.
        assertFalse(markers().get(2).isInfoWindowShown());
    }

    @Test
    public void driveLineSendsItsPointsBackOrDrawsNothingWithFewerThanTwo() throws IOException {
        channel = createMap();
        call("drawDriveLine", "start", titled(A, "起"), "end", titled(C, "终"), "pointLineList", "[" + A + "," + C + "]",
                "onLineDrawFinished", true);
        // With onLineDrawFinished set, the point list comes back exactly as it was sent.
        assertEquals("[" + A + "," + C + "]", sent("onLineDrawFinished").get(0));
        // The camera fits the two points at zoom 16.5.
        assertEquals(16.5f, amap().getCameraPosition().zoom, 0f);
        call("drawDriveLine", "start", titled(A, "起"), "end", titled(C, "终"), "pointLineList", "[" + A + "]");
        // A one-point list draws nothing and also removes the line and markers of the previous
        // call.
        assertTrue(amap().getOverlays(Polyline.class).isEmpty() && markers().isEmpty());
    }

    @Test
    public void polyLinesDrawEachRouteWithTwoPointsAndNeedACentreIndex() throws IOException {
        channel = createMap();
        String route = json(map("start", titled(A, "起"), "end", titled(C, "终"), "pointLineList", "[" + A + "," + C + "]", "lineWidth", 3));
        String shortRoute = json(map("start", titled(A, "起"), "end", titled(C, "终"), "pointLineList", "[" + A + "]"));
        call("drawPolyLines", "routeList", "[" + route + "," + route + "," + shortRoute + "]", "centreIndex", 0,
                "onLineDrawAllFinished", true);
        // Two of the three routes have two points and are drawn, each with a start and an end
        // marker, giving four markers. The one-point route is skipped, and the finished callback
        // arrives once for the whole list.
        assertEquals(2, amap().getOverlays(Polyline.class).size());
        assertEquals(4, markers().size());
        assertEquals(1, sent("onLineDrawAllFinished").size());
        call("drawPolyLines", "routeList", "[" + route + "]");
        // Without centreIndex nothing is drawn, and the earlier call's routes are gone as well.
        assertTrue(amap().getOverlays(Polyline.class).isEmpty());
    }

    @Test
    public void driveLinePopupSitsAtTheLinesMiddlePoint() {
        channel = createMap();
        call("drawDriveLine", "start", A, "end", C, "throughPointList", "[" + B + "]", "pointLineList", "[" + A + "," + B + "," + C + "]");
        call("moveDriveLine", "paddingLeft", 10);
        call("showDriveLinePopupWindow", "title", "12分钟", "color", "#0", "fontWeight", "FontWeightStatus.bold");
        // The bubble is the fourth marker, after start, through and end. It sits at B's latitude
        // 30.27, the middle of the three line points.
        Marker bubble = markers().get(3);
        assertEquals(30.27, bubble.getPosition().latitude, 1e-9);
        call("hideDriveLinePopupWindow");
        assertEquals(3, markers().size());
        // A title made of only a space adds no bubble.
        call("showDriveLinePopupWindow", "title", " ");
        assertEquals(3, markers().size());
    }

    @Test
    public void polygonContainsAndClears() {
        channel = createMap();
        String id = (String) host.call(channel, "drawPolygon", map("latLngs",
                "[{\"latitude\":30.28,\"longitude\":120.16},{\"latitude\":30.28,\"longitude\":120.17},{\"latitude\":30.27,\"longitude\":120.17}]",
                "fillColor", "#3343A047", "strokeWidth", 2.0)).value;
        assertEquals(id, amap().getOverlays(Polygon.class).get(0).getId());
        // Three polylines are added alongside the polygon, as many as the triangle has vertices.
        assertEquals(3, amap().getOverlays(Polyline.class).size());
        // At longitude 120.168 the diagonal edge from (30.28, 120.16) to (30.27, 120.17) lies at
        // latitude 30.272, so 30.278 is inside. At 120.161 the edge lies at 30.279, so the second
        // point's 30.272 falls outside.
        assertEquals(true, host.call(channel, "polygonContains", map("latLng", "{\"latitude\":30.278,\"longitude\":120.168}")).value);
        assertEquals(false, host.call(channel, "polygonContains", map("latLng", "{\"latitude\":30.272,\"longitude\":120.161}")).value);
        call("clearPolygon");
        // After clearPolygon the same inside point is no longer contained, and the polylines are
        // removed too.
        assertEquals(false, host.call(channel, "polygonContains", map("latLng", "{\"latitude\":30.278,\"longitude\":120.168}")).value);
        assertTrue(amap().getOverlays(Polyline.class).isEmpty());
    }

    @Test
    public void locationMarkerMovesAndGoes() {
        channel = createMap();
        call("setLocationMarker", "latLng", A);
        call("setLocationMarker", "latLng", C);
        // The second setLocationMarker moves the single marker to C instead of adding another.
        assertEquals(1, markers().size());
        assertEquals(30.2592, markers().get(0).getPosition().latitude, 1e-9);
        call("removeLocationMarker");
        assertTrue(markers().isEmpty());
    }

    @Test
    public void pairsDiffusionPulsesAtThePointAndIsReplaced() throws IOException {
        channel = createMap("showCenterMarker", true);
        call("setPairsDiffusionMarker", "latLng", A, "icon", icon(), "time", "12:30");
        call("setPairsDiffusionMarker", "latLng", C, "icon", icon(), "time", "12:31");
        waitMs(500);
        List<Circle> circles = amap().getOverlays(Circle.class);
        // The second call replaces the first: both remaining circles are centred on C, and the
        // camera target follows to C.
        assertEquals(2, circles.size());
        assertEquals(30.2592, circles.get(0).getCenter().latitude, 1e-9);
        assertTrue(circles.get(0).getRadius() > 0);
        assertEquals(30.2592, amap().getCameraPosition().target.latitude, 1e-9);
        assertEquals(android.view.View.GONE, mapRoot().findViewById(R.id.rl_location).getVisibility());
        call("deletePairsDiffusionMarker");
        assertTrue(amap().getOverlays(Circle.class).isEmpty());
    }

    @Test
    public void servicePoisShowTitlesThatDontOverlapAndSnapTheCamera() {
        channel = createMap("defaultLocation", "{\"latitude\":30.262,\"longitude\":120.164}", "zoom", 16, "showCenterMarker", true);
        call("drawServPois", "servPois", "[{\"poi_name\":\"湖滨上车点\",\"coordinate\":{\"latitude\":30.258,\"longitude\":120.1632}},"
                + "{\"poi_name\":\"银泰\",\"coordinate\":{\"latitude\":30.2592,\"longitude\":120.165}},"
                + "{\"poi_name\":\"银泰B馆\",\"coordinate\":{\"latitude\":30.2593,\"longitude\":120.1651}}]");
        // Only the first of the six markers drawn for the three POIs starts visible.
        assertEquals(List.of(true, false, false, false, false, false), visibility());
        // Counts earlier searchPoiList sends so that only the one caused by the click is read
        // below.
        int asked = sent("searchPoiList").size();
        // Clicking the first marker and waiting out the camera move hands visibility to the second
        // marker. It also sends searchPoiList with the first POI's coordinate.
        amap().simulateMarkerClick(markers().get(0));
        waitMs(400);
        assertEquals(List.of(false, true, false, false, false, false), visibility());
        assertEquals("{\"latitude\":30.258,\"longitude\":120.1632}", sent("searchPoiList").get(asked));
        // Either side of the centre, the labels extend toward it and so overlap.
        call("drawServPois", "servPois", "[{\"poi_name\":\"湖滨上车点\",\"coordinate\":{\"latitude\":30.258,\"longitude\":120.1629}},"
                + "{\"poi_name\":\"湖滨银泰in77\",\"coordinate\":{\"latitude\":30.258,\"longitude\":120.1635}}]");
        // The two titles overlap, so only the first marker is shown.
        assertEquals(List.of(true, false, false, false), visibility());
        // Cleared while the camera moves to a clicked title.
        amap().simulateMarkerClick(markers().get(0));
        call("clearServPois");
        waitMs(400);
        assertTrue(markers().isEmpty());
    }

    private List<Boolean> visibility() {
        List<Boolean> shown = new ArrayList<>();
        for (Marker marker : markers()) {
            shown.add(marker.isVisible());
        }
        return shown;
    }

    @Test
    public void cameraCalls() {
        channel = createMap("showCenterMarker", true);
        call("changeMapCenterY", "centerY", 500, "zoom", 17, "afterLatitude", 30.2732, "afterLongitude", 120.1638);
        waitMs(600);
        // A centerY of 500 puts the target latitude 30.2732 at screen y 500 pixels, at zoom 17.
        assertEquals(17f, amap().getCameraPosition().zoom, 0f);
        assertEquals(30.2732, amap().getCameraPosition().target.latitude, 1e-9);
        assertEquals(500, amap().getProjection().toScreenLocation(amap().getCameraPosition().target).y);
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(30.2745);
        fix.setLongitude(120.1655);
        // HostTest clears the static last location, so this jump has no position yet and still
        // replies success.
        assertEquals("success", host.call(channel, "jumpToMyLocation", map()).kind);
        amap().simulateLocation(fix);
        // After the simulated location arrives, the jump moves the camera there at the requested
        // zoom of 15.5.
        call("jumpToMyLocation", "zoom", 15.5);
        waitMs(400);
        assertEquals(15.5f, amap().getCameraPosition().zoom, 0f);
        assertEquals(30.2745, amap().getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void jumpToPoiOnlyShowsItsTitleAndHint() {
        channel = createMap("showCenterMarker", true);
        int asked = sent("searchPoiList").size();
        // onlyShow fills the centre card with the POI's title without sending another
        // searchPoiList.
        call("jumpToPoi", "poi", "{\"title\":\"湖滨上车点\",\"hint\":\"等候\",\"latitude\":30.258,\"longitude\":120.1632}", "onlyShow", true);
        waitMs(800);
        assertEquals("湖滨上车点", cardText());
        assertEquals(asked, sent("searchPoiList").size());
        call("setCenterMarkerHint", "text", "", "visible", false);
        waitMs(400);
        assertEquals(android.view.View.GONE, mapRoot().findViewById(R.id.tv_marker_hint).getVisibility());
    }

    @Test
    public void locationMarkerIconSwapsAfterItsAnimation() throws IOException {
        channel = createMap("showCenterMarker", true, "poiMarkerStyle", "{\"iconPath\":\"assets/map/poi_icon.png\"}");
        ImageView iconView = mapRoot().findViewById(R.id.iv_marker_icon);
        call("changeLocationMarkerIcon", "newIcon", icon(), "animationType", "AnimationType.fade");
        // Before any POI result arrives, the icon change sets no drawable.
        assertTrue(iconView.getDrawable() == null);
        host.call(channel, "poiSearchResult", "{\"title\":\"湖滨\",\"latitude\":30.258,\"longitude\":120.1632}");
        waitMs(700);
        for (String type : new String[]{"top2bottom", "bottom2top", "left2right", "right2left", "fade"}) {
            iconView.setImageDrawable(null);
            call("changeLocationMarkerIcon", "newIcon", icon(), "animationType", "AnimationType." + type);
            // Fade sets the new drawable at once; the other four types are only checked after
            // their 400 ms wait.
            if (type.equals("fade")) {
                assertTrue(iconView.getDrawable() != null);
            }
            waitMs(400);
            assertEquals(20, ((BitmapDrawable) iconView.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void lineDistanceIsSpherical() {
        channel = createMap();
        double distance = (Double) host.call(channel, "calculateLineDistance", map("start", map("latitude", 30.0, "longitude", 120.0),
                "end", map("latitude", 30.009, "longitude", 120.0))).value;
        // 0.009 degrees of latitude is 1.5708e-4 radians. Multiplied by a radius near 6378 km this
        // gives 1001.9 m, while 6371 km would give 1000.8 m, outside the 0.5 m tolerance.
        assertEquals(1001.9, distance, 0.5);
        // Without an end point the distance is 0.0 rather than an error.
        assertEquals(0.0, host.call(channel, "calculateLineDistance", map("start", map("latitude", 30.0, "longitude", 120.0))).value);
    }
}
