/*
 * Wraps an AMap TextureMapView in an inflated RelativeLayout and serves it to Flutter as a
 * platform view, with one MethodChannel per view id carrying Flutter calls in and map events out.
 * The constructor turns creation params into fields and registers camera, click, location and
 * search listeners; onMethodCall then maps method names onto drawing, camera and animation
 * helpers. A center card (markView) shrinks when the camera moves, and each camera stop starts
 * loading and a POI lookup, through Flutter's searchPoiList or a local PoiSearch, whose result
 * reaches stopLoading, which regrows the card. Route drawing keeps mPolyline, mPolylineMarkers and
 * mPointList in step for marker clicks and info windows, and the loadingOnPoint ring loop ends by
 * redrawing lastLineCall.
 */
package com.velnemex.maps;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnemex.maps.model.CarPosition;
import com.velnemex.maps.model.Latlng;
import com.velnemex.maps.model.MyPoiItem;
import com.velnemex.maps.model.PoiMarkerStyle;
import com.velnemex.maps.model.PolyLinesModel;
import com.velnemex.maps.model.ServPoi;
import com.velnemex.maps.model.ThroughPoint;
import com.velnemex.maps.model.plugin.route.DriveRouteResultModel;
import com.velnemex.maps.pair.PairController;
import com.velnemex.maps.servpoi.ServPoiController;
import com.velnemex.maps.servpoi.ServPoiOperate;
import com.velnemex.maps.utils.AMapUtil;
import com.velnemex.maps.utils.DensityUtil;
import com.velnemex.maps.utils.LogUtil;
import com.velnemex.maps.utils.WeatherRender;
import com.velnemex.maps.utils.WeatherType;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Flutter platform view holding an AMap map, with native overlays drawn in mContentView above it.
 * It answers method channel calls, draws one drive route or several routes with start, through
 * and end markers, and reports marker clicks back over the same channel.
 */
public class NativeView implements PlatformView, MethodChannel.MethodCallHandler {


    /**
     * Serves both directions: incoming Flutter calls reach onMethodCall, and every listener in
     * this class reports events through invokeMethod on the same channel.
     */
    private final MethodChannel methodChannel;

    // view


    private final RelativeLayout mContentView;
    /**
     * Tag passed to LogUtil for every log line written here.
     */
    private static final String CLASS_NAME = "NativeView";

    /**
     * Pipe-separated type codes passed as the category of the local PoiSearch query in
     * searchPoiList; the keyword is left empty, so these codes alone select the results.
     */
    private static final String POICODES = "120100|190403|991400|991401";

    /*当前定位*/
    private static Location mLocation;

    /**
     * Static, so the list is shared by every NativeView in the process; mPoiSearchListener refills
     * it from search results and the reverse-geocode listener empties it.
     */
    private static List<MyPoiItem> mPoiList = new ArrayList<>();

    /**
     * The POI the center card shows. startLoading sets it to null, and the POI search, the
     * reverse-geocode fallback, jumpToPoi and updatePoiItem set it again; a card click sends it to
     * Flutter as JSON.
     */
    private MyPoiItem mPoiItem;

    /**
     * Last POI tapped on the base map; when the local POI search finds nothing, its coordinate is
     * reverse geocoded instead.
     */
    private Poi mPoi;

    /**
     * Created last in the constructor as a ServPoiController; camera stops ask it whether a
     * validated point or a matching nearby point should drive the next POI search.
     */
    private ServPoiOperate mServPoiOperate;

    /**
     * Reverse geocoder for the POI fallback, answered by mGeocodeSearchListener;
     * searchGeoFromLocation uses the separate mGeocoderSearch and its own listener.
     */
    private GeocodeSearch geocoderSearch;

    /*文字title提示*/

    private String address;

    /*内部title提示*/
    private String hint;

    /**
     * Public so the controllers, which receive this view in their constructors, can read it.
     */
    public final AMap aMap;

    /**
     * Markers from the last addCarMarkers call; each non-empty call destroys them and builds a
     * fresh set.
     */
    List<Marker> mCarMarkList;

    /**
     * A single inflated view reused for every info window; getInfoWindowView refills and re-tags
     * it on each call.
     */
    View infoWindowLayout;

    /**
     * Text bubble placed at mBoundsLocation by showDriveLinePopupWindow; any earlier bubble is
     * destroyed before a new one is added.
     */
    private Marker driveLineNoticeMarker;

    private final Context context;

    /**
     * Loaded on first use in startLoadingArrowAnim; the ring loop reads both durations to time its
     * next pass, so that method must have run before those durations are read.
     */
    private Animation loadingArrowOutAnim;
    private Animation loadingArrowInAnim;
    /**
     * Marker from setLocationMarker; created once and then only moved until removeLocationMarker
     * destroys it.
     */
    private Marker mLocationMarker;

    /**
     * Ring color for the loadingOnPoint circle, reset to the default RGB on each call unless a
     * loadingColor string is given.
     */
    private int loadingColor;

    // param


    private LatLng defaultLocation;

    //计算屏幕中点的位置


    private Point screenPosition;

    /**
     * Marker created lazily on the first camera stop when showIMCenterMarker is set; it is never
     * replaced afterwards.
     */
    private Marker screenMarker = null;

    /*当前缩放等级 [比例尺]*/
    private float zoom = 16.5f;

    /*当前中心点y位置*/
    private int centerY = 700;

    /**
     * Set when the creation params contain onMapLoadedCallback; the map-loaded listener then
     * reports the camera target.
     */
    private boolean isSetMapLoadedCallback = false;

    // display


    private boolean showCenterMarker = false;

    /**
     * When true, the card and location views are hidden in the constructor and screenMarker serves
     * as the center indicator instead; camera-finish events are also held back while onlyShow is
     * set.
     */
    private boolean showIMCenterMarker = false;

    /**
     * A pinned marker is placed by screen pixels, so it stays at screenPosition while the map
     * moves under it, and it bounces on each camera stop.
     */
    private boolean pinnedIMCenterMarker = false;

    /**
     * Tracks whether the location marker is meant to be shown; on the first fix it decides whether
     * setLocationMarker runs.
     */
    private boolean showLocationMarker = false;
    /**
     * When false, searchPoiListFromServer runs the local PoiSearch instead of asking Flutter
     * through searchPoiList.
     */
    private boolean searchPoiFromServer = true;

    /**
     * True only when a click listener was attached to markView; stopLoading shows the arrow icon
     * only when this is set and an arrow bitmap exists, unless showMarkerRightIcon forces it.
     */
    private boolean centerMarkerTextClickable = false;

    // my location point
    /*是否显示我的位置*/
    private boolean showMyLocation = true;

    // traffic


    private boolean trafficEnabled = false;

    /**
     * Forces the card's right arrow to show after each card regrowth, whether or not the card is
     * clickable.
     */
    private boolean showMarkerRightIcon = false;

    // listen


    private boolean isSetCameraChange = false;

    /**
     * Like the other isSet flags, this is set when the creation params contain its key with any
     * non-null value; the value itself is not read.
     */
    private boolean isSetCameraChangeFinish = false;

    private boolean isSetMapClickListener = false;

    private boolean isSetMapTouchListener = false;

    /**
     * Starts true, so marker clicks are passed to mServPoiOperate even when the creation params do
     * not mention onServPoiClickListener.
     */
    public boolean isSetServPoiClickListener = true;

    public boolean isSetCenterMarkerTextClick = false;

    private boolean isSetPOIClickListener = false;

    private boolean isSetRouteSearchListener = false;

    private boolean isSetRegeocodeSearchedListener = false;


    /**
     * Bounds update from the last full drawDriveLine; the redraw path replays it so the camera
     * returns to the route after the loading animation.
     */
    private CameraUpdate mCameraUpdate;

    private byte[] arrowIcon = null;

    private int arrowIconWidth = 0;

    private int arrowIconHeight = 0;
    /*自定义定位一个icon*/

    private byte[] myLocationIcon = null;
    /*自定义定位一个线的颜色*/
    private String myLocationStrokeColor = null;
    /*自定义定位填充的颜色*/
    private String myLocationRadiusFillColor = null;


    /**
     * Guards the first location fix, which moves the camera and places the location marker once.
     */
    private boolean hasInit = false;

    /**
     * Copied from the latest drawDriveLine or drawPolyLines arguments and reset to false when the
     * argument is missing.
     */
    private boolean showLineAnim = false;
    // WeatherType


    private WeatherType mWeatherType = null;

    //最近一次画线的调用


    private MethodCall lastLineCall;

    /**
     * 地图所有要素都初始化完成之前，驾车路由绘制要放在回调中才有效果
     * ，否则会被清理掉；
     */

    private PolylineOptions mPolylineOptions;

    /**
     * Card icon decoded from the style's iconPath; changeLocationMarkerIcon replaces it, and its
     * presence switches the card layout between icon and padding in stopLoading.
     */
    private Bitmap iconBitmap = null;
    /**
     * Decoded only when the style gives a positive arrow width and height; stopLoading sizes
     * markArrowIv from those same style values.
     */
    private Bitmap arrowIconBitmap = null;
    /**
     * Decoded from the style's positionIconPath when one is given.
     */
    private Bitmap positionIconBitmap = null;

    /**
     * Attached to markView only when showCenterMarker is on and at least one of the two card-click
     * flags was set at creation.
     */
    private View.OnClickListener mOnCenterMarkerTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Lets the serv POI controller react to a tap on the card.
            if (isSetMarkerViewClick) {
                mServPoiOperate.onMarkerViewClick();
            }

            // Sends the card's current POI; mPoiItem may be null while loading, since startLoading
            // clears it.
            if (isSetCenterMarkerTextClick) {
                methodChannel.invokeMethod("onCenterMarkerTextClick", new Gson().toJson(mPoiItem, MyPoiItem.class));
            }

        }
    };

    /**
     * Read on each card tap, so it can be checked after construction even though the listener
     * above is built first.
     */
    public boolean isSetMarkerViewClick = false;

    /**
     * Middle point of mPolyline by index, stored by moveDriveLine; showDriveLinePopupWindow
     * anchors its bubble here and shows nothing while it is null.
     */
    private LatLng mBoundsLocation;

    private LatLng initLocation = null;


    private List<LatLonPoint> throughPointList = new ArrayList<>();

    // When set, the next camera stop only shows the already known POI instead of searching again
    private LatLng mJumpLatLng = null;
    /**
     * Set from jumpToPoi's onlyShow argument; the next camera stop with the card visible consumes
     * it and resets it to false.
     */
    private boolean onlyShow = false;

    // Set each time searchPoiList is sent; poiSearchResult waits out the rest of 300 ms from it
    private long searchTime = 0L;

    /**
     * Handles taps on base-map POIs: when the center pin is visible it flies there and looks up
     * POIs, and it also forwards the tap to Flutter when asked.
     */
    private AMap.OnPOIClickListener mOnPoiClickListener = new AMap.OnPOIClickListener() {
        @Override
        public void onPOIClick(Poi poi) {
            LogUtil.w(CLASS_NAME, new Gson().toJson(poi));
            // The reverse-geocode fallback of the POI search reads the clicked POI.
            mPoi = poi;
            // The location view is only visible in center-marker mode, so other modes skip the
            // camera move and search.
            if (locationView.getVisibility() == View.VISIBLE) {
                isClickPoi = true;

                // Keeps the current zoom while centering on the tapped POI.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(poi.getCoordinate(), zoom);
                AMap.CancelableCallback cancelableCallback = new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        startLoading();
                        searchPoiListFromServer();
                    }

                    @Override
                    public void onCancel() {
                        isClickPoi = false;
                        stopLoading(false);
                    }
                };
                // Over 500 ms; loading and the search start only on onFinish, while a cancelled
                // move stops loading as a failure.
                aMap.animateCamera(cameraUpdate, 500, cancelableCallback);

            }

            if (isSetPOIClickListener) {
                // A distance of -1 and null address fields mark this as a raw map POI rather than
                // a search result.
                MyPoiItem poiItem = new MyPoiItem(poi.getName(), null, poi.getCoordinate().latitude, poi.getCoordinate().longitude, -1, poi.getPoiId(), null, null, null, null, null);
                String json = new Gson().toJson(poiItem, MyPoiItem.class);
                // Sent as JSON built by Gson from the MyPoiItem fields.
                methodChannel.invokeMethod("onPOIClickListener", json);
            }

        }
    };
    /*动画圈的半径（米）*/

    private int radarDistance = -1;

    private ImageView loadingRadarIv;
    private ImageView loadingIconIv;

    private View locationView;

    private View radarView;

    private View innerRadarView;

    private ObjectAnimator mRadarAnim;

    /**
     * Shared 300 ms length for the card grow and shrink animations, the delays that follow them
     * and several camera moves.
     */
    private static final int DURATION = 300;

    /**
     * Answers searchDriveRoute: the result is forwarded to Flutter as onRouteSearchListener JSON.
     */
    private final RouteSearch.OnRouteSearchListener mOnRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {

            // context is final and assigned in the constructor, so this check guards against
            // callbacks arriving before construction finishes.
            if (context == null) {
                return;
            }

            // Any code other than success, a null result, no paths or a null first path all send
            // null to Flutter. Only the first path is checked, but the whole result is copied.
            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                    if (driveRouteResult.getPaths().size() > 0) {

                        // Index 0 is the first plan the service returns for the query.
                        final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                        if (drivePath == null) {
                            methodChannel.invokeMethod("onRouteSearchListener", null);
                            return;
                        }

                        // DriveRouteResultModel.copy converts the SDK result into a model that
                        // Gson can serialise for the channel.
                        String json = new Gson().toJson(DriveRouteResultModel.copy(driveRouteResult));

                        methodChannel.invokeMethod("onRouteSearchListener", json);

                    } else {
                        methodChannel.invokeMethod("onRouteSearchListener", null);
                    }

                } else {
                    methodChannel.invokeMethod("onRouteSearchListener", null);
                }
            } else {
                methodChannel.invokeMethod("onRouteSearchListener", null);
            }
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        }
    };


    /**
     * Answers searchGeoFromLocation and reports onRegeocodeSearched to Flutter.
     */
    private final GeocodeSearch.OnGeocodeSearchListener mOnGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
            LogUtil.w(CLASS_NAME, "!--> onRegeocodeSearched1000");
            // Any code other than success, or an address without a formatted address, sends null.
            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                if (regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {

                    // The presence of a formatted address was already checked above, so that field
                    // is the last fallback for the label.
                    RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();

                    String formatAddress = null;

                    // Label choice: a non-blank building name wins, then a non-blank township,
                    // then the full formatted address. For example, an empty building and township
                    // "Xihu" gives formatAddress = "Xihu".
                    if (regeocodeAddress.getBuilding() != null && !regeocodeAddress.getBuilding().trim().isEmpty()) {
                        formatAddress = regeocodeAddress.getBuilding();
                    } else if (regeocodeAddress.getTownship() != null && !regeocodeAddress.getTownship().trim().isEmpty()) {
                        formatAddress = regeocodeAddress.getTownship();
                    } else {
                        formatAddress = regeocodeAddress.getFormatAddress();
                    }

                    Gson gson = new Gson();
                    // Built by hand: the strings go through gson.toJson so quotes are escaped,
                    // while the coordinates come from the query point, not from the address.
                    // String.valueOf turns a missing province, city or district into the text
                    // "null".
                    String json = "{\"formatAddress\":" + gson.toJson(formatAddress) +
                            ",\"latitude\":" + regeocodeResult.getRegeocodeQuery().getPoint().getLatitude() +
                            ",\"longitude\":" + regeocodeResult.getRegeocodeQuery().getPoint().getLongitude() +
                            ",\"provinceName\":" + gson.toJson(String.valueOf(regeocodeAddress.getProvince())) +
                            ",\"cityName\":" + gson.toJson(String.valueOf(regeocodeAddress.getCity())) +
                            ",\"district\":" + gson.toJson(String.valueOf(regeocodeAddress.getDistrict())) + "}";

                    methodChannel.invokeMethod("onRegeocodeSearched", json);

                } else {
                    methodChannel.invokeMethod("onRegeocodeSearched", null);
                }
            } else {
                methodChannel.invokeMethod("onRegeocodeSearched", null);
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };

    private ThroughPoint startPoint;
    private ThroughPoint endPoint;

    /**
     * Receives every fix from the AMap location layer: the first fix may move the camera and place
     * the location marker, and each fix is sent to Flutter and stored in mLocation.
     */
    private AMap.OnMyLocationChangeListener mMyLocationChangeLister = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {

            // Runs once per view: hasInit is never set back to false.
            if (!hasInit) {
                hasInit = true;

                // A defaultLocation from the params already set the camera, so the first fix only
                // moves the camera when none was given.
                if (defaultLocation == null) {

                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                    // Centers on the first fix at the current zoom, 16.5 unless the params changed
                    // it.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                }

                if (showLocationMarker) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    setLocationMarker(latLng);
                }
            }

            LogUtil.w(CLASS_NAME, String.format("onMyLocationChange lat = %f, lng = %f", location.getLatitude(), location.getLongitude()));

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            // Every fix is reported, including those with a zero coordinate that the next check
            // rejects.
            methodChannel.invokeMethod("onMyLocationChanged", new Gson().toJson(latLng));

            // A zero latitude or longitude counts as no fix: it is reported above but never stored
            // in mLocation.
            if (location == null || (location.getLatitude() == 0 || location.getLongitude() == 0)) {
                return;
            }

            // Only while the radar is on: when the fix moves, the radar is redrawn around
            // mLocation, which at this point still holds the previous fix because it is updated
            // below.
            if (radarDistance > 0 && mLocation != null && (location != null && (location.getLongitude() != mLocation.getLongitude() || location.getLatitude() != mLocation.getLatitude()))) {
                loadingOnMyLocation(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
            }

            mLocation = location;
        }
    };

    // Once laid out, anchor the map center at the horizontal middle of the view and centerY
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Runs once after layout, then removes itself; changeMapCenterY registers it again so a
        // new centerY takes effect. Example: a 1080 px wide view with centerY 700 gives
        // screenPosition (540, 700).
        @Override
        public void onGlobalLayout() {
            screenPosition = new Point(mContentView.getWidth() / 2, centerY);
            // Makes the camera target sit at this point instead of the view center, so projections
            // and camera moves line up with the card.
            aMap.setPointToCenter(screenPosition.x, screenPosition.y);
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    };

    /**
     * Handles the local POI search from searchPoiList. Hits fill mPoiList and show the first one;
     * no hits fall back to reverse geocoding the last tapped POI, or stop loading with no address
     * when there is none.
     */
    private PoiSearch.OnPoiSearchListener mPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            // Cleared first, so a failed lookup leaves stopLoading to fall back to its default
            // label.
            address = null;
            ArrayList<PoiItem> pois;
            if (poiResult != null) {
                pois = poiResult.getPois();
            } else {
                pois = null;
            }

            if (pois != null && pois.size() > 0) {
                mPoiList.clear();
                for (PoiItem item : pois) {
                    // The address field joins province, city, district and snippet without
                    // separators, e.g. "ZhejiangHangzhouXihuWensan Rd".
                    MyPoiItem poiItem = new MyPoiItem(item.getTitle(),
                            String.format("%s%s%s%s", item.getProvinceName(), item.getCityName(), item.getAdName(), item.getSnippet()),
                            item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), item.getDistance(),
                            item.getPoiId(), item.getTypeCode(), item.getSnippet(), item.getProvinceName(),
                            item.getCityName(), item.getAdName());
                    mPoiList.add(poiItem);
                }
                // The first result is the one shown on the card; the rest stay in mPoiList.
                mPoiItem = mPoiList.get(0);
                address = mPoiItem.getTitle();
                hint = mPoiItem.getHint();
                stopLoading(true);
            } else {
                // Without a tapped POI there is no point for the fallback, so the card shows the
                // default label.
                if (mPoi == null) {
                    address = null;
                    hint = null;
                    stopLoading(true);
                    return;
                }

                // No POI found: fall back to reverse geocoding the clicked point
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mPoi.getCoordinate().latitude, mPoi.getCoordinate().longitude), 200f, "autonavi");
                // Answered by mGeocodeSearchListener, which builds a card item from mPoi's
                // coordinate.
                geocoderSearch.getFromLocationAsyn(query);
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
            LogUtil.i(CLASS_NAME, "onPoiItemSearched");
        }
    };

    /**
     * Second half of the POI fallback: turns the reverse-geocoded address of the tapped point into
     * the card item.
     */
    private GeocodeSearch.OnGeocodeSearchListener mGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
            LogUtil.i(CLASS_NAME, "onReGeocodeSearched");
            // Results that arrive while the location panel is hidden are ignored, and loading is
            // not stopped for them. An error code stops loading as a failure.
            if (locationView.getVisibility() == View.VISIBLE) {
                // A failed code is treated like an empty address, so both cases reach
                // stopLoading(false).
                RegeocodeAddress regeocodeAddress = errorCode == AMapException.CODE_AMAP_SUCCESS ? regeocodeResult.getRegeocodeAddress() : null;
                if (regeocodeAddress != null) {
                    LogUtil.i(CLASS_NAME, "result.getCountry()" + regeocodeAddress.getCountry());
                    LogUtil.i(CLASS_NAME, "result.getProvince()" + regeocodeAddress.getProvince());
                    LogUtil.i(CLASS_NAME, "result.getCity()" + regeocodeAddress.getCity());
                    LogUtil.i(CLASS_NAME, "result.getDistrict()" + regeocodeAddress.getDistrict());
                    LogUtil.i(CLASS_NAME, "result.getTownship()" + regeocodeAddress.getTownship());
                    LogUtil.i(CLASS_NAME, "result.getRoads()" + regeocodeAddress.getRoads());
                    LogUtil.i(CLASS_NAME, "result.getAdCode()" + regeocodeAddress.getAdCode());
                    LogUtil.i(CLASS_NAME, "result.getPois()" + regeocodeAddress.getPois());
                    LogUtil.i(CLASS_NAME, "result.getFormatAddress()" + regeocodeAddress.getFormatAddress());
                    LogUtil.i(CLASS_NAME, "result.getBuilding()" + regeocodeAddress.getBuilding());
                    LogUtil.i(CLASS_NAME, "result.getNeighborhood()" + regeocodeAddress.getNeighborhood());
                    LogUtil.i(CLASS_NAME, "result.getBusinessAreas() " + regeocodeAddress.getBusinessAreas());
                    LogUtil.i(CLASS_NAME, regeocodeAddress.getFormatAddress());
                    address = null;
                    hint = null;
                    // The card title is the fixed label for the current location, while the
                    // formatted address fills the address and snippet fields; the coordinate and
                    // id come from the tapped POI.
                    mPoiItem = new MyPoiItem("我的位置", regeocodeAddress.getFormatAddress(),
                            mPoi.getCoordinate().latitude, mPoi.getCoordinate().longitude, 0, mPoi.getPoiId(), "",
                            regeocodeAddress.getFormatAddress(), regeocodeAddress.getProvince(),
                            regeocodeAddress.getCity(), regeocodeAddress.getTownship());
                    // The list is emptied because the fallback item did not come from a POI
                    // search.
                    mPoiList.clear();
                    address = mPoiItem.getTitle();
                    stopLoading(true);
                } else {
                    stopLoading(false);
                }
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            LogUtil.i(CLASS_NAME, "onGeocodeSearched");
        }
    };

    private boolean isClickPoi = false;

    private boolean hidingMarkView = false;

    /**
     * Drives the card cycle: movement shrinks the card and redraws the radar, and a stop shows a
     * known POI or starts a new lookup.
     */
    private AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            LogUtil.i(CLASS_NAME, String.format("onCameraChange lat = %s, lon = %s, zoom === %f", cameraPosition.target.latitude, cameraPosition.target.longitude, cameraPosition.zoom));

            // The radar circle is drawn in screen pixels, so every camera change must redraw it at
            // the new scale and position.
            if (mLocation != null && radarDistance > 0) {
                loadingOnMyLocation(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
            }

            // Reported on every frame of movement when Flutter asked for it.
            if (isSetCameraChange) {
                methodChannel.invokeMethod("onCameraChange", new Gson().toJson(cameraPosition));
            }

            // hideMarkView starts once per gesture; stopLoading and the card regrowth clear this
            // flag.
            if (hidingMarkView) {
                return;
            }
            hidingMarkView = true;

            hideMarkView();

        }

        // Resolves what the card shows for the new center: the jumped-to POI, a validated or
        // snapped serv POI, or a fresh search.
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {

            LogUtil.i(CLASS_NAME, String.format("onCameraChangeFinish lat = %s, lon = %s, zoom === %f", cameraPosition.target.latitude, cameraPosition.target.longitude, cameraPosition.zoom));

            if (isSetCameraChangeFinish) {
                // With the IM center marker, a stop caused by jumpToPoi with onlyShow is not
                // reported to Flutter.
                if (showIMCenterMarker) {
                    if (!onlyShow) {
                        methodChannel.invokeMethod("onCameraChangeFinish", new Gson().toJson(cameraPosition));
                    }
                } else {
                    methodChannel.invokeMethod("onCameraChangeFinish", new Gson().toJson(cameraPosition));
                }
            }

            // The POI work runs only in center-marker mode, where locationView stays visible.
            if (locationView.getVisibility() == View.VISIBLE) {

                // Only move the map to the known POI, without searching again
                if (onlyShow && mJumpLatLng != null && mPoiItem != null) {
                    // Re-shows the item set by jumpToPoi; the 300 ms delay matches the card
                    // animation before stopLoading rebuilds the card.
                    LogUtil.w(CLASS_NAME, new Gson().toJson(mPoiItem));
                    address = mPoiItem.getTitle();
                    hint = mPoiItem.getHint();
                    mJumpLatLng = null;
                    onlyShow = false;
                    startLoading();
                    mContentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopLoading(true);
                        }
                    }, 300);

                } else {
                    // A validated point from the serv POI controller is consumed once: the flag is
                    // reset before use.
                    if (mServPoiOperate.isValidate()) {
                        LatLng latLng = mServPoiOperate.getValidateLatLng();
                        mServPoiOperate.setValidate(false);
                        startLoading();
                        if (latLng != null) {
                            searchTime = System.currentTimeMillis();
                            // Flutter answers with poiSearchResult; searchTime lets that handler
                            // hold its reply until 300 ms after this request.
                            methodChannel.invokeMethod("searchPoiList", new Gson().toJson(latLng));
                        } else {
                            searchPoiListFromServer();
                        }
                    } else {
                        // Asks the controller for a serv POI near the new center; a hit snaps the
                        // camera onto it before searching.
                        LatLng latLng = mServPoiOperate.match(cameraPosition.target);
                        if (latLng != null) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);

                            // The listener is detached so the snapping move does not trigger
                            // another stop and another search, then restored 200 ms later.
                            aMap.setOnCameraChangeListener(null);
                            aMap.moveCamera(cameraUpdate);
                            mContentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    aMap.setOnCameraChangeListener(onCameraChangeListener);
                                }
                            }, 200);

                            startLoading();
                            searchTime = System.currentTimeMillis();
                            methodChannel.invokeMethod("searchPoiList", new Gson().toJson(latLng));

                        } else {
                            startLoading();
                            searchPoiListFromServer();
                        }
                    }
                }

            }


            // The IM marker is created on the first stop, once projection and screenPosition are
            // ready.
            if (showIMCenterMarker) {
                if (screenMarker == null) {
                    addMarkerInScreenCenter();
                }

                // Each stop plays the bounce from startJumpAnimation.
                if (pinnedIMCenterMarker) {
                    startJumpAnimation();
                }
            }
        }
    };

    /**
     * Start time of the current loading animation; searchPoiList uses it to keep loading visible
     * for at least 500 ms.
     */
    private long time = 0;

    private String lineColor = null;
    private byte[] lineIcon = null;
    private Integer lineWidth = null;
    private byte[] fromIcon = null;
    private byte[] toIcon = null;

    private String animLineColor = null;
    private byte[] animLineIcon = null;

    /**
     * Read by drawPolyLines as bounds padding for each route; a null side counts as 0.
     */
    private Integer linePaddingLeft = null;
    private Integer linePaddingRight = null;
    private Integer linePaddingTop = null;
    private Integer linePaddingBottom = null;


    /**
     * When non-null, drawPolyLines copies it into its duration; otherwise the duration stays 0.
     */
    private Integer lineDuration = null;

    /**
     * Route strategy passed to the drive query in carLine2ThroughPoint.
     */
    private int mDriveMode = 2;


    /**
     * Camera tilt recorded before loadingOnPoint tilts the map; the drawDriveLine redraw tilts
     * back to it when it is not zero.
     */
    private float preTilt = 0;
    /**
     * The route that moveDriveLine frames and drawAnimPolyline traces: the single drive line, or
     * the centreIndex route of drawPolyLines.
     */
    private Polyline mPolyline = null;

    /**
     * Start, through and end points of the last route drawn by drawDriveLine, in that order.
     * Kept in step with mPolylineMarkers: the same index refers to the same point in both lists.
     */
    private List<ThroughPoint> mPointList = new ArrayList<>();

    /**
     * Markers of the last drawDriveLine in start, through, end order. Marker click and info window
     * code use its size and indexes: index 0 is the start, the last index is the end, and index i
     * between them is through point i - 1.
     */
    private List<Marker> mPolylineMarkers = new ArrayList<>();

    /*Polygon*/

    private Map<String, Polygon> polygonMap = new HashMap<>();

    /*Polyline*/
    private Map<String, Polyline> polylineMap = new HashMap<>();

    /**
     * Kept for asset lookups of style and icon files.
     */
    private FlutterPlugin.FlutterPluginBinding binding;
    /**
     * Card styling parsed from the poiMarkerStyle param; null leaves the layout defaults in place.
     */
    private PoiMarkerStyle mPoiMarkerStyle;

    // PlatformView
    public final TextureMapView mapView;

    // search
    private RouteSearch mRouteSearch;
    /**
     * Reverse geocoder for searchGeoFromLocation only; it is left null when its construction
     * throws, and searchGeoFromLocation then does nothing.
     */
    private GeocodeSearch mGeocoderSearch;
    private View mapLoadingView;
    private ImageView mapLoadingArrowOutIv;

    /*loading Arrow in/out*/
    private ImageView mapLoadingArrowInIv;

    /*loadingArrow*/
    private FrameLayout loadingArrowView;
    private View mapLoadingContainerView;
    private ImageView locationIv;
    private ImageView loadingIv;
    private CardView markView;
    private TextView markerTv;
    private TextView markerHintTv;
    private RelativeLayout markerContainerRl;
    private ImageView markArrowIv;

    /*跳转到中心点的图标*/
    private ImageView markerIconIv;

    private AnimationDrawable mapLoadingAnimation;
    /**
     * Frame animation from loadingIv's background, fetched only in center-marker mode;
     * startLoading and stopLoading skip it while it is null.
     */
    private AnimationDrawable loadingAnimation;

    // loading animation
    private float rotation = 0.0f;
    /*跟随动画指南针转动一圈的时间（毫秒）*/
    private int rotateDuration = 120000;
    /*动画圈时，镜头的缩放比例*/
    private float animZoom = 17.16f;
    /*动画圈时，镜头的俯仰角*/
    private float tilt = 61.0f;
    private Marker loadingMarker = null;
    /*内部圈*/
    private Circle innerCircle = null;
    /*渐现和放大动画*/
    private ValueAnimator alphaAnim = null;
    /*跟随动画指南针转动一圈*/
    private ValueAnimator rotateAnim = null;
    private ObjectAnimator arrowAnim = null;

    /**
     * Zoom drawDriveLine applies before fitting the route bounds when no zoom argument is given.
     */
    private float driveZoomValue = 12.0f;
    /*计数*/
    private int counting = 0;
    /*定点停止动画*/
    private boolean isStopLoadingOnPoint = false;
    /*定位图标跳动动画*/
    private ValueAnimator mValueAnimator = null;
    /*定位图标渐现动画*/
    private ValueAnimator alphaValueAnimator = null;
    /**
     * Current transparency of the animated route overlay; the trace lowers it and the fade-out and
     * restart set it again.
     */
    private float alphaValue = 1.0f;
    /**
     * Overlay rebuilt on every animation frame; the previous one is removed first so only one
     * exists.
     */
    private Polyline mAnimPolyline = null;

    /*车辆在线路与特定点指引线*/
    private Polyline mCar2ThroughLine = null;
    /**
     * Car bubble from addMarker2Car; carLine2ThroughPoint clears it together with mCar2ThroughLine
     * before drawing new ones.
     */
    private Marker mCar2ThroughMarker = null;

    /**
     * Supplies the whole window view, so returning null from getInfoContents is unused by the SDK.
     */
    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            return getInfoWindowView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the view.
     * The ring loop posts its restarts here.
     */
    final Handler handler = new Handler();

    /**
     * Params arrive as creation arguments; each one is read with a type check or default before
     * the map is built, because the AMapOptions and view setup below depend on those fields.
     */
    NativeView(Context context, int id, FlutterPlugin.FlutterPluginBinding binding, Map<String, Object> params) {
        // One channel per platform view id, e.g. id 3 gives "VelneMexAmap_3", so several maps keep
        // separate calls.
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "VelneMexAmap_" + id);
        // Registered before any listener can fire, so events and calls use the same channel.
        methodChannel.setMethodCallHandler(this);

        this.binding = binding;

        // styleData
        byte[] styleData = null;
        // Style files are read fully into memory, in 16 KB chunks, from the Flutter asset bundle.
        Object styleDataPathO = params.get("styleDataPath");
        if (styleDataPathO != null && styleDataPathO instanceof String) {
            String styleDataPath = (String) styleDataPathO;

            try {
                // Maps a Flutter asset key to its path inside the Android assets.
                String assetStr = binding.getFlutterAssets().getAssetFilePathBySubpath(styleDataPath);

                AssetManager assetManager = binding.getApplicationContext().getAssets();
                InputStream inputStream = assetManager.open(assetStr);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int bytesRead;
                // read returns -1 at the end of the stream; each chunk is appended as read.
                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }
                styleData = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Matched by suffix, so a Dart enum string such as "WeatherType.rain" selects rain; an
        // unknown value leaves mWeatherType null and no weather is rendered.
        Object weatherTypeO = params.get("weatherType");
        if (weatherTypeO != null) {
            String weatherTypeStr = (String) weatherTypeO;
            if (weatherTypeStr.endsWith(WeatherType.sun.toString())) {
                mWeatherType = WeatherType.sun;
            } else if (weatherTypeStr.endsWith(WeatherType.snow.toString())) {
                mWeatherType = WeatherType.snow;
            } else if (weatherTypeStr.endsWith(WeatherType.haze.toString())) {
                mWeatherType = WeatherType.haze;
            } else if (weatherTypeStr.endsWith(WeatherType.rain.toString())) {
                mWeatherType = WeatherType.rain;
            } else if (weatherTypeStr.endsWith(WeatherType.none.toString())) {
                mWeatherType = WeatherType.none;
            }
        }

        // styleExtraData
        byte[] styleExtraData = null;
        Object styleExtraDataPathO = params.get("styleExtraDataPath");
        if (styleExtraDataPathO != null && styleExtraDataPathO instanceof String) {
            String styleExtraDataPath = (String) styleExtraDataPathO;

            try {
                String assetStr = binding.getFlutterAssets().getAssetFilePathBySubpath(styleExtraDataPath);

                AssetManager assetManager = binding.getApplicationContext().getAssets();
                InputStream inputStream = assetManager.open(assetStr);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }
                styleExtraData = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only a Boolean changes the default of true.
        Object searchPoiFromServeO = params.get("searchPoiFromServer");
        if (searchPoiFromServeO != null && searchPoiFromServeO instanceof Boolean) {
            searchPoiFromServer = (boolean) searchPoiFromServeO;
        }

        // Cast directly, so this param must be a String or absent.
        String myLocationStrokeColorO = (String) params.get("myLocationStrokeColor");
        if (myLocationStrokeColorO != null) {
            myLocationStrokeColor = myLocationStrokeColorO;
        }

        String myLocationRadiusFillColorO = (String) params.get("myLocationRadiusFillColor");
        if (myLocationRadiusFillColorO != null) {
            myLocationRadiusFillColor = myLocationRadiusFillColorO;
        }

        String poiMarkerStyleO = (String) params.get("poiMarkerStyle");
        if (poiMarkerStyleO != null) {
            // Parsed straight into PoiMarkerStyle; setPoiMarkerStyle applies it after the views
            // are found.
            mPoiMarkerStyle = new Gson().fromJson(poiMarkerStyleO, PoiMarkerStyle.class);
        }

        // defaultLocation
        Object defaultLocationO = params.get("defaultLocation");
        if (defaultLocationO != null && defaultLocationO instanceof String) {
            String defaultLocationStr = (String) defaultLocationO;
            // Becomes the initial camera target in AMapOptions below and stops the first location
            // fix from moving the camera.
            defaultLocation = new Gson().fromJson(defaultLocationStr, LatLng.class);
        }

        // showCenterMarker
        Object showCenterMarkerO = params.get("showCenterMarker");
        if (showCenterMarkerO != null && showCenterMarkerO instanceof Boolean) {
            showCenterMarker = (boolean) showCenterMarkerO;
        }

        // showIMCenterMarker
        Object showIMCenterMarkerO = params.get("showIMCenterMarker");
        if (showIMCenterMarkerO != null && showIMCenterMarkerO instanceof Boolean) {
            showIMCenterMarker = (boolean) showIMCenterMarkerO;
        }

        // pinnedIMCenterMarker
        Object pinnedIMCenterMarkerO = params.get("pinnedIMCenterMarker");
        if (pinnedIMCenterMarkerO != null && pinnedIMCenterMarkerO instanceof Boolean) {
            pinnedIMCenterMarker = (boolean) pinnedIMCenterMarkerO;
        }

        // showLocationMarker
        Object showLocationMarkerO = params.get("showLocationMarker");
        if (showLocationMarkerO != null && showLocationMarkerO instanceof Boolean) {
            showLocationMarker = (boolean) showLocationMarkerO;
        }

        // showMyLocation
        Object showMyLocationO = params.get("showMyLocation");
        if (showMyLocationO != null && showMyLocationO instanceof Boolean) {
            showMyLocation = (boolean) showMyLocationO;
        }

        // trafficEnabled
        Object trafficEnabledO = params.get("trafficEnabled");
        if (trafficEnabledO != null && trafficEnabledO instanceof Boolean) {
            trafficEnabled = (boolean) trafficEnabledO;
        }

        // showMarkerRightIcon
        Object showMarkerRightIconO = params.get("showMarkerRightIcon");
        if (showMarkerRightIconO != null && showMarkerRightIconO instanceof Boolean) {
            showMarkerRightIcon = (boolean) showMarkerRightIconO;
        }

        // 监听器
        if (params.get("onCameraChange") != null) {
            isSetCameraChange = true;
        }
        if (params.get("onCameraChangeFinish") != null) {
            isSetCameraChangeFinish = true;
        }
        if (params.get("onMapClickListener") != null) {
            isSetMapClickListener = true;
        }
        if (params.get("onMapTouchListener") != null) {
            isSetMapTouchListener = true;
        }
        if (params.get("onServPoiClickListener") != null) {
            isSetServPoiClickListener = true;
        }
        if (params.get("onMarkerViewClick") != null) {
            isSetMarkerViewClick = true;
        }
        if (params.get("onCenterMarkerTextClick") != null) {
            isSetCenterMarkerTextClick = true;
        }
        if (params.get("onPOIClickListener") != null) {
            isSetPOIClickListener = true;
        }
        if (params.get("onRouteSearchListener") != null) {
            isSetRouteSearchListener = true;
        }
        if (params.get("onRegeocodeSearched") != null) {
            isSetRegeocodeSearchedListener = true;
        }
        if (params.get("onMapLoadedCallback") != null) {
            isSetMapLoadedCallback = true;
        }

        // A screen y in pixels; it anchors the map center, the location view and the loading view.
        Object centerYO = params.get("centerY");
        if (centerYO != null && centerYO instanceof Integer) {
            centerY = (int) centerYO;
        }

        // zoom
        Object zoomO = params.get("zoom");
        // Dart doubles arrive as Double and ints as Integer; both are accepted.
        if (zoomO != null) {
            if (zoomO instanceof Double) {
                zoom = ((Double) zoomO).floatValue();
            } else if (zoomO instanceof Integer) {
                zoom = ((Integer) zoomO).floatValue();
            }
        }

        // A string zoom is parsed as well; a non-numeric string throws here.
        if (zoomO instanceof String) {
            zoom = Float.parseFloat((String) zoomO);
        }

        String initLocationStr = (String) params.get("initLocation");
        if (initLocationStr != null) {
            initLocation = new Gson().fromJson(initLocationStr, LatLng.class);
            initLocation = new LatLng(initLocation.latitude, initLocation.longitude);
        }

        // Logs each creation param by key.
        for (String key : params.keySet()) {
            LogUtil.w(CLASS_NAME, "key ::: " + key + ", value: " + params.get(key));
        }

        this.context = context;

        // These privacy flags are set before the RouteSearch, GeocodeSearch and PoiSearch objects
        // below are created.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);

        mContentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.map_view, null);
        AMapOptions mAMapOptions = new AMapOptions();

        // The initial camera uses defaultLocation and zoom as read above, so the param parsing
        // must come first.
        mAMapOptions.camera(new CameraPosition.Builder().target(defaultLocation).zoom(zoom).build());

        // The map view is built in code and added to the layout's map_view container.
        mapView = new TextureMapView(context, mAMapOptions);
        FrameLayout mapContainer = mContentView.findViewById(R.id.map_view);
        mapContainer.addView(mapView);

        mapLoadingView = mContentView.findViewById(R.id.loading_layout);
        mapLoadingArrowOutIv = mContentView.findViewById(R.id.iv_anim_arrow_top);
        mapLoadingArrowInIv = mContentView.findViewById(R.id.iv_anim_arrow_bottom);
        loadingArrowView = mContentView.findViewById(R.id.fl_anim_arrow);

        // Both loading overlays start hidden; loadingOnPoint and doLoadingAnim show them.
        mapLoadingView.setVisibility(View.GONE);

        mapLoadingContainerView = mContentView.findViewById(R.id.map_loading_container);
        mapLoadingContainerView.setVisibility(View.GONE);
        mapLoadingAnimation = (AnimationDrawable) mContentView.findViewById(R.id.map_loading_view).getBackground();

        aMap = mapView.getMap();
        // Runs when the map finishes loading: reports the camera target if asked and draws weather
        // if a type was given.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (isSetMapLoadedCallback && methodChannel != null) {
                    methodChannel.invokeMethod("onMapLoadedCallback", new Gson().toJson(aMap.getCameraPosition().target, LatLng.class));
                }
                if (mWeatherType != null) {
                    WeatherRender.getInstance().render(aMap, mWeatherType);
                }
            }
        });
        // With showMyLocation false, no location listener is set, so mLocation stays null and
        // calls that need it return early.
        aMap.setMyLocationEnabled(showMyLocation);
        if (showMyLocation) {
            setMyLocationStyle();
            aMap.setOnMyLocationChangeListener(mMyLocationChangeLister);
        }
        locationView = mContentView.findViewById(R.id.rl_location);
        locationIv = mContentView.findViewById(R.id.iv_location);
        loadingIv = mContentView.findViewById(R.id.iv_loading);
        markView = mContentView.findViewById(R.id.mark_view);
        markerTv = mContentView.findViewById(R.id.tv_marker);
        markerHintTv = mContentView.findViewById(R.id.tv_marker_hint);
        markerContainerRl = mContentView.findViewById(R.id.rl_marker_container);
        markArrowIv = mContentView.findViewById(R.id.ic_arrow);
        markerIconIv = mContentView.findViewById(R.id.iv_marker_icon);

        markerHintTv.setVisibility(View.GONE);

        setPoiMarkerStyle();

        // Without a center marker, the card and pin are hidden and never clickable.
        if (!showCenterMarker) {
            locationView.setVisibility(View.GONE);
            markView.setVisibility(View.GONE);
            centerMarkerTextClickable = false;
        } else {
            if (isSetCenterMarkerTextClick || isSetMarkerViewClick) {
                markView.setOnClickListener(mOnCenterMarkerTextClickListener);
                centerMarkerTextClickable = true;
            }

            // After layout, the location view's top margin is set to centerY minus its height, so
            // its bottom edge sits at centerY; e.g. centerY 700 and height 120 give a margin of
            // 580.
            locationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationView.getLayoutParams();
                    layoutParams.setMargins(0, centerY - locationView.getHeight(), 0, 0);
                    locationView.setLayoutParams(layoutParams);
                    locationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // The card starts empty with both side icons hidden until the first lookup finishes.
            markerTv.setText("");
            markArrowIv.setVisibility(View.GONE);
            markerIconIv.setVisibility(View.GONE);

            loadingAnimation = (AnimationDrawable) loadingIv.getBackground();
        }

        // The IM center marker replaces the card, so it hides both views even when
        // showCenterMarker is also set.
        if (showIMCenterMarker) {
            locationView.setVisibility(View.GONE);
            markView.setVisibility(View.GONE);
            centerMarkerTextClickable = false;
        }

        // Called before the custom style and setUpMap so the map view lifecycle has started when
        // they run.
        mapView.onCreate(new Bundle());
        // A custom style is applied only when both asset files loaded.
        if (styleData != null && styleExtraData != null) {
            try {
                // 设置自定义 style 文件
                CustomMapStyleOptions customMapStyleOptions = new CustomMapStyleOptions();
                customMapStyleOptions.setEnable(true);
                customMapStyleOptions.setStyleData(styleData);
                customMapStyleOptions.setStyleExtraData(styleExtraData);
                aMap.setCustomMapStyle(customMapStyleOptions);
            } catch (Exception e) {
            }
        }
        // Registers the remaining listeners and UI settings.
        setUpMap();

        try {
            // Route search for searchDriveRoute; left null if its constructor throws, which makes
            // searchDriveRoute return early.
            mRouteSearch = new RouteSearch(context);
            mRouteSearch.setRouteSearchListener(mOnRouteSearchListener);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        try {
            mGeocoderSearch = new GeocodeSearch(context);
            mGeocoderSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        // Both controllers get this view, the map view and the channel or card views, so they are
        // created after all of those exist.
        mServPoiOperate = new ServPoiController(context, this, mapView, methodChannel);
        mPairController = new PairController(context, this, mapView, markView, locationView);
    }

    /**
     * Pair diffusion animation controller; every line draw and deletePairsDiffusionMarker destroys
     * its overlay.
     */
    private PairController mPairController;

    /**
     * Applies the parsed style to the card: text size, color and weight for the title and hint,
     * the three icon bitmaps and the card background.
     */
    private void setPoiMarkerStyle() {
        if (mPoiMarkerStyle == null)
            return;

        int markerTextFontSize = mPoiMarkerStyle.getTextFontSize();
        // Sizes are in dp; zero or negative keeps the layout size.
        if (markerTextFontSize > 0) {
            markerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, markerTextFontSize);
        }

        String markerTextColor = mPoiMarkerStyle.getTextColor();
        if (markerTextColor != null) {
            // Color.parseColor throws on a malformed string, and the constructor does not catch
            // it.
            int color = Color.parseColor(markerTextColor);
            markerTv.setTextColor(color);
        }

        String markerTextFontStyleWeight = mPoiMarkerStyle.getTextFontWeight();
        if (markerTextFontStyleWeight != null) {
            switch (markerTextFontStyleWeight) {
                // Weight names are matched as whole strings; anything else keeps the current
                // typeface.
                case "FontWeightStatus.normal":
                    markerTv.setTypeface(null, Typeface.NORMAL);
                    break;
                case "FontWeightStatus.bold":
                    markerTv.setTypeface(null, Typeface.BOLD);
                    break;
                case "FontWeightStatus.italic":
                    markerTv.setTypeface(null, Typeface.ITALIC);
                    break;
                case "FontWeightStatus.bold_italic":
                    markerTv.setTypeface(null, Typeface.BOLD_ITALIC);
                    break;
                default:
                    break;
            }
        }

        // 设置marker提示文案
        int markerHintTextFontSize = mPoiMarkerStyle.getHintTextFontSize();
        if (markerHintTextFontSize > 0) {
            markerHintTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, markerHintTextFontSize);
        }

        String markerHintTextColor = mPoiMarkerStyle.getHintTextColor();
        if (markerHintTextColor != null) {
            int color = Color.parseColor(markerHintTextColor);
            markerHintTv.setTextColor(color);
        }

        String markerHintTextFontStyleWeight = mPoiMarkerStyle.getHintTextFontWeight();
        if (markerHintTextFontStyleWeight != null) {
            switch (markerHintTextFontStyleWeight) {
                case "FontWeightStatus.normal":
                    markerHintTv.setTypeface(null, Typeface.NORMAL);
                    break;
                case "FontWeightStatus.bold":
                    markerHintTv.setTypeface(null, Typeface.BOLD);
                    break;
                case "FontWeightStatus.italic":
                    markerHintTv.setTypeface(null, Typeface.ITALIC);
                    break;
                case "FontWeightStatus.bold_italic":
                    markerHintTv.setTypeface(null, Typeface.BOLD_ITALIC);
                    break;
                default:
                    break;
            }
        }

        // icon
        String iconPath = mPoiMarkerStyle.getIconPath();
        if (iconPath != null) {
            try {
                String assetStr = binding.getFlutterAssets().getAssetFilePathBySubpath(iconPath);
                AssetManager assetManager = binding.getApplicationContext().getAssets();
                InputStream inputStream = assetManager.open(assetStr);
                // Decoded at full size; stopLoading scales it through the ImageView's layout
                // params.
                iconBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ArrowIconPath
        String arrowIconPath = mPoiMarkerStyle.getArrowIconPath();
        if (arrowIconPath != null) {
            try {
                String assetStr = binding.getFlutterAssets().getAssetFilePathBySubpath(arrowIconPath);
                int arrowIconWidth = mPoiMarkerStyle.getArrowIconWidth();
                int arrowIconHeight = mPoiMarkerStyle.getArrowIconHeight();
                // Without both sizes the arrow is not decoded, because stopLoading needs them to
                // size markArrowIv.
                if (arrowIconWidth > 0 && arrowIconHeight > 0) {
                    AssetManager assetManager = binding.getApplicationContext().getAssets();
                    InputStream inputStream = assetManager.open(assetStr);
                    arrowIconBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // PositionIconPath
        String positionIconPath = mPoiMarkerStyle.getPositionIconPath();
        if (positionIconPath != null) {
            try {
                String assetStr = binding.getFlutterAssets().getAssetFilePathBySubpath(positionIconPath);
                AssetManager assetManager = binding.getApplicationContext().getAssets();
                InputStream inputStream = assetManager.open(assetStr);
                positionIconBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // MarkerBackground
        String markerBackground = mPoiMarkerStyle.getMarkerBackground();
        if (markerBackground != null) {
            markView.setCardBackgroundColor(Color.parseColor(markerBackground));
        }
    }

    /**
     * Finds the coordinate under the card and asks Flutter to search there; if searching on the
     * server is turned off, the local PoiSearch runs instead.
     */
    private void searchPoiListFromServer() {
        if (!searchPoiFromServer) {
            searchPoiList();
            return;
        }
        // Only center-marker mode has a card position to search around.
        if (showCenterMarker) {
            int x_left = mapView.getLeft();
            int y_top = mapView.getTop();
            int x_right = mapView.getRight();
            int y_bottom = mapView.getBottom();
            // horizontal middle of the map, vertical position of the center marker
            int anchorX = (int) (mapView.getX() + (x_right - x_left) / 2);
            int anchorY = (int) mapView.getY() + (y_bottom - y_top) / 2;

            // The point under the card: the horizontal middle of the map at y = centerY, e.g.
            // (540, 700) on a 1080 px wide map.
            LatLng latLng = aMap.getProjection().fromScreenLocation(new Point(anchorX, centerY));
            searchTime = System.currentTimeMillis();
            methodChannel.invokeMethod("searchPoiList", new Gson().toJson(latLng));
        }
    }

    /**
     * Local POI search around the point under the card, delayed so loading lasts at least 500 ms;
     * results arrive in mPoiSearchListener.
     */
    private void searchPoiList() {
        // Keep the loading animation visible for at least 500 ms before searching
        long currentTime = System.currentTimeMillis();
        // Example: loading started at t = 1000 ms and it is now 1200 ms, so elapsedTime is 200 and
        // the search waits 300 ms more; after 600 ms or more the delay is 0.
        long elapsedTime = currentTime - time;
        long delayTime = 500 - elapsedTime < 0 ? 0 : 500 - elapsedTime;

        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int l = mapView.getLeft();
                int t = mapView.getTop();
                int r = mapView.getRight();
                int b = mapView.getBottom();
                int centerX = (int) (mapView.getX() + (r - l) / 2);
                int centerY = (int) (mapView.getY() + (b - t) / 2);
                // Uses the field centerY through NativeView.this, not the local centerY computed
                // above.
                LatLng centerLatLng = aMap.getProjection().fromScreenLocation(new Point(centerX, NativeView.this.centerY));
                // An empty keyword with the type codes, page 0 of 10 results, limited to the city.
                PoiSearch.Query query = new PoiSearch.Query("", POICODES, "");
                query.setCityLimit(true);
                query.setPageSize(10);
                query.setPageNum(0);
                try {
                    PoiSearch poiSearch = new PoiSearch(context, query);
                    poiSearch.setOnPoiSearchListener(mPoiSearchListener);
                    // Searches a 2000 m radius around the point, with results sorted by distance.
                    PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(centerLatLng.latitude, centerLatLng.longitude), 2000, true);
                    poiSearch.setBound(searchBound);
                    poiSearch.searchPOIAsyn();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A query that cannot be built ends loading as a failure.
                    stopLoading(false);
                }
            }
        }, delayTime);

    }

    /**
     * Rebuilds the location dot style from the stored icon bytes and colors; called again after
     * screenshots and when the radar ends, because those replace the style.
     */
    private void setMyLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        if (null != myLocationIcon) {
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeByteArray(myLocationIcon, 0, myLocationIcon.length)));
        } else {
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_icon));
        }
        if (null != myLocationStrokeColor) {
            // "#0" is shorthand for fully transparent, stored as "#00000000" so Color.parseColor
            // accepts it.
            if ("#0".equals(myLocationStrokeColor)) {
                myLocationStrokeColor = "#00000000";
            }
            myLocationStyle.strokeColor(Color.parseColor(myLocationStrokeColor));
        }
        if (null != myLocationRadiusFillColor) {
            if ("#0".equals(myLocationRadiusFillColor)) {
                myLocationRadiusFillColor = "#00000000";
            }
            myLocationStyle.radiusFillColor(Color.parseColor(myLocationRadiusFillColor));
        }
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Sets map UI options and registers the camera, click, POI, touch, marker and info window
     * listeners that this class uses.
     */
    private void setUpMap() {
        aMap.setTrafficEnabled(trafficEnabled);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        aMap.setOnCameraChangeListener(onCameraChangeListener);
        try {
            geocoderSearch = new GeocodeSearch(context);
            geocoderSearch.setOnGeocodeSearchListener(mGeocodeSearchListener);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        // With more than two route markers, any tap on the map closes open info windows before the
        // click is reported.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mPolylineMarkers.size() > 2) {
                    for (Marker marker : mPolylineMarkers) {
                        if (marker.isInfoWindowShown()) {
                            marker.hideInfoWindow();
                        }
                    }

                }

                if (isSetMapClickListener)
                    methodChannel.invokeMethod("onMapClickListener", new Gson().toJson(latLng, LatLng.class));
            }
        });
        aMap.setOnPOIClickListener(mOnPoiClickListener);
        // Registered only when asked, reporting the raw MotionEvent action code.
        if (isSetMapTouchListener) {
            aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    int action = motionEvent.getAction();
                    methodChannel.invokeMethod("onMapTouchListener", action);
                }
            });
        }

        // Anchors the map center at screenPosition once the content view is laid out.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);


        // Route markers: with more than two, a tap opens that marker's info window, whose click
        // reports the event; with two, taps report start or end directly. For example, with
        // markers [start, end], a tap on index 1 sends onEndMarkerClick.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (mPolylineMarkers.size() > 2) {
                    if (mPolylineMarkers.indexOf(marker) != -1 && !marker.isInfoWindowShown()) {
                        for (Marker polylineMarker : mPolylineMarkers) {
                            polylineMarker.hideInfoWindow();
                        }
                        marker.showInfoWindow();
                    }
                } else {
                    int index = mPolylineMarkers.indexOf(marker);
                    if (index != -1) {
                        if (index == 0) {
                            methodChannel.invokeMethod("onStartMarkerClick", null);
                        } else if (index == mPolylineMarkers.size() - 1) {
                            methodChannel.invokeMethod("onEndMarkerClick", null);
                        } else if (mPolylineMarkers.size() > 2) {
                            methodChannel.invokeMethod("onThroughMarkerClick", index - 1);
                        }
                    }
                }

                // Every marker tap also goes to the serv POI controller when the flag is on.
                if (isSetServPoiClickListener) {
                    mServPoiOperate.onMarkerClick(marker);
                }

                // Returning true marks the tap as handled, so the SDK does not run its own marker
                // click behaviour.
                return true;
            }
        });

        aMap.setLoadOfflineData(false);
        aMap.setInfoWindowAdapter(infoWindowAdapter);
    }

    /**
     * Drive route between two points, answered by mOnRouteSearchListener; nothing happens unless
     * Flutter registered onRouteSearchListener.
     */
    private void searchDriveRoute(LatLng p1, LatLng p2) {
        if (!isSetRouteSearchListener || p1 == null || p2 == null || mRouteSearch == null || aMap == null)
            return;

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(p1.latitude, p1.longitude), new LatLonPoint(p2.latitude, p2.longitude));
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 10, null, null, "");
        mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    /**
     * Reverse geocodes a point within 200 m; answered by mOnGeocodeSearchListener.
     */
    private void searchGeoFromLocation(LatLng latLng) {
        if (!isSetRegeocodeSearchedListener || latLng == null || mGeocoderSearch == null)
            return;
        RegeocodeQuery query = new RegeocodeQuery(AMapUtil.convertToLatLonPoint(latLng), 200, GeocodeSearch.AMAP);
        mGeocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Adds the marker the first time and moves it afterwards.
     */
    private void setLocationMarker(LatLng latLng) {
        if (mLocationMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon))
                    .position(latLng)
                    .draggable(false);
            mLocationMarker = aMap.addMarker(markerOptions);
        } else {
            mLocationMarker.setPosition(latLng);
        }
        showLocationMarker = true;
    }

    /**
     * Removes and destroys the marker so the next setLocationMarker creates a fresh one.
     */
    private void removeLocationMarker() {
        if (aMap != null) {
            if (mLocationMarker != null) {
                mLocationMarker.remove();
                mLocationMarker.destroy();
                mLocationMarker = null;
            }
        }
        showLocationMarker = false;
    }

    /**
     * Clears the card's text and icons, shrinks it over DURATION and then hides it.
     */
    private void hideMarkView() {
        markerTv.setText("");
        markerHintTv.setVisibility(View.GONE);
        markArrowIv.setVisibility(View.GONE);
        markerIconIv.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = markView.getLayoutParams();
        // A single-value ValueAnimator runs from 0 to that value, so progress goes 0 to 1.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f);
        final int mWidth = layoutParams.width;
        final int mHeight = layoutParams.height;
        // Floor so the card never shrinks below 27 dp; e.g. at density 3, 81 px.
        final int mMin = dip2px(context, 27);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = markView.getLayoutParams();
                // Example: a 300 px wide card at progress 0.5 is 150 px wide, and at 0.9 it would
                // be 30 px but is clamped to the floor.
                int curWidth = (int) (mWidth * (1 - progress));
                int curHeight = (int) (mHeight * (1 - progress));
                curWidth = curWidth < mMin ? mMin : curWidth;
                curHeight = curHeight < mMin ? mMin : curHeight;
                layoutParams.width = curWidth;
                layoutParams.height = curHeight;
                // Radius of half the height keeps the ends rounded as it shrinks.
                markView.setRadius(curHeight / 2f);
                markView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(DURATION);
        valueAnimator.start();

        // Uses the same DURATION as the animation, so the view is hidden as the shrink completes.
        markView.postDelayed(new Runnable() {
            @Override
            public void run() {
                markView.setVisibility(View.GONE);
            }
        }, DURATION);
    }

    /**
     * Clears the card item and restarts the frame animation, stamping time so searchPoiList can
     * keep loading on screen for its minimum time.
     */
    public void startLoading() {
        mPoiItem = null;
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            time = System.currentTimeMillis();
            loadingAnimation.start();
        }
    }

    /**
     * Stops the frame animation, then on success sizes and regrows the card to fit address and
     * hint; on failure the card stays as it is.
     */
    public void stopLoading(boolean success) {
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
                // Resets to the first frame so the next start begins cleanly.
                loadingAnimation.selectDrawable(0);
            }
        }
        isClickPoi = false;
        hidingMarkView = false;
        if (!success) return;
        if (address == null) {
            // Used when the lookup produced no title.
            address = "当前位置";
        }
        markView.setVisibility(View.VISIBLE);
        // The hint shows only when setCenterMarkerHint, jumpToPoi or updatePoiItem gave it text.
        if (!markerHintTv.getText().toString().isEmpty()) {
            markerHintTv.setVisibility(View.VISIBLE);
        } else {
            markerHintTv.setVisibility(View.GONE);
        }
        markArrowIv.setVisibility(View.GONE);
        markerIconIv.setVisibility(View.GONE);

        int maxTextWidth = 0;

        if (mPoiMarkerStyle != null) {
            maxTextWidth = mPoiMarkerStyle.getMaxTextWidth();
        }

        // A style width up to the pixel value of 52 dp, including 0 when there is no style, is
        // replaced by 154 dp. Example at density 3: the limit is 156 px, so 0 becomes 462 px.
        if (maxTextWidth <= DensityUtil.dip2px(context, 52)) {
            maxTextWidth = dip2px(context, 154);
        }

        markerTv.setText(address);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxTextWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // AT_MOST lets the title wrap within the maximum width, so getLineCount below reflects the
        // wrapped lines.
        markerTv.measure(widthSpec, heightSpec);
        int textHeight = markerTv.getMeasuredHeight();
        int textWidth = markerTv.getMeasuredWidth();
        int lineCount = markerTv.getLineCount();
        boolean isTwoLine = lineCount == 2;
        // Adds 11 dp of vertical padding to the measured text.
        textHeight += DensityUtil.dip2px(context, 11);
        int hintHeight = 0;
        int hintWidth = maxTextWidth;
        int iconPadding = 0;

        int height;
        boolean isHint = false;

        // With a hint, the height is title plus hint, and the width grows to the hint's if it is
        // wider but still under the maximum.
        if (markerHintTv.getVisibility() == View.VISIBLE) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(maxTextWidth, View.MeasureSpec.AT_MOST);
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            markerHintTv.measure(widthSpec, heightSpec);
            hintHeight = markerHintTv.getMeasuredHeight();
            hintWidth = markerHintTv.getMeasuredWidth();
            hintHeight += DensityUtil.dip2px(context, 2);
            textWidth = (hintWidth < maxTextWidth && hintWidth > textWidth) ? hintWidth : textWidth;
            height = textHeight + hintHeight;
            isHint = true;
        } else if (isTwoLine) {
            // Two title lines need at least 40 dp.
            height = Math.max(textHeight, DensityUtil.dip2px(context, 40));
        } else {
            // A single line uses a fixed 26 dp height.
            height = DensityUtil.dip2px(context, 26);
        }

        if (iconBitmap != null) {
            // Icon is 28 dp next to two-line or hinted text, else 18 dp.
            int iconSize = isTwoLine || isHint ? DensityUtil.dip2px(context, 28) : DensityUtil.dip2px(context, 18);
            markerIconIv.setImageBitmap(iconBitmap);
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) markerIconIv.getLayoutParams();
            iconParams.width = iconSize;
            iconParams.height = iconSize;
            iconParams.setMargins(DensityUtil.dip2px(context, 6), 0, DensityUtil.dip2px(context, 4), 0);
            markerIconIv.setLayoutParams(iconParams);
            iconPadding = iconSize;
        } else {
            // Without an icon, the text gets a 12 dp left padding instead.
            markerContainerRl.setPadding(DensityUtil.dip2px(context, 12), markerContainerRl.getPaddingTop(), markerContainerRl.getPaddingRight(), markerContainerRl.getPaddingBottom());
        }

        if (arrowIconBitmap != null) {
            markArrowIv.setImageBitmap(arrowIconBitmap);
            ViewGroup.LayoutParams layoutParams = markArrowIv.getLayoutParams();
            layoutParams.width = DensityUtil.dip2px(context, mPoiMarkerStyle.getArrowIconWidth());
            layoutParams.height = DensityUtil.dip2px(context, mPoiMarkerStyle.getArrowIconHeight());
            markArrowIv.setLayoutParams(layoutParams);
        }

        // Width is text plus style arrow width plus icon plus 21 dp when there is an icon, or 26
        // dp when there is none. Example at density 3: text 200 px, arrow 0, icon 54 px gives 200
        // + 0 + 54 + 63 = 317 px.
        final int mWidth = textWidth + (mPoiMarkerStyle != null ? DensityUtil.dip2px(context, mPoiMarkerStyle.getArrowIconWidth()) : 0) + iconPadding + DensityUtil.dip2px(context, iconPadding != 0 ? 21 : 26);
        final int mHeight = height;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f);
        final int mMin = dip2px(context, 27);
        // The text is hidden while the card grows and restored when the growth ends.
        markerTv.setText("");
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = markView.getLayoutParams();
                // Mirrors hideMarkView: size rises from the 27 dp floor to the full size as
                // progress goes 0 to 1.
                int curWidth = (int) (mWidth * progress);
                int curHeight = (int) (mHeight * progress);
                curWidth = curWidth < mMin ? mMin : curWidth;
                curHeight = curHeight < mMin ? mMin : curHeight;
                layoutParams.width = curWidth;
                layoutParams.height = curHeight;
                markView.setRadius(curHeight / 2f);
                markView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(DURATION);
        valueAnimator.start();

        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                markerTv.setText(address);
                // && binds first, so this reads (arrow bitmap and clickable) or
                // showMarkerRightIcon.
                if (arrowIconBitmap != null && centerMarkerTextClickable || showMarkerRightIcon) {
                    markArrowIv.setVisibility(View.VISIBLE);
                }
                if (iconBitmap != null) {
                    markerIconIv.setVisibility(View.VISIBLE);
                }
                hidingMarkView = false;
                // If a delayed hide from hideMarkView hid the card during growth, the card is
                // rebuilt once more.
                if (markView.getVisibility() == View.GONE) {
                    stopLoading(true);
                }
            }
        }, DURATION);
    }

    @Override
    public View getView() {
        return mContentView;
    }

    /**
     * Tears down the controllers and the map view and detaches the call handler; the handler is
     * removed last.
     */
    @Override
    public void dispose() {
        mServPoiOperate.onDestroy();
        mPairController.onDestroy();
        mapView.onDestroy();
        if (methodChannel != null)
            methodChannel.setMethodCallHandler(null);
    }

    /**
     * Rounds to the nearest pixel: 27 dp at density 2.75 gives 74.25 + 0.5, which truncates to 75.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding, e.g. 75 px at density 2.75 gives 27.77, which
     * becomes 28.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Replaces the car markers: an empty or null list returns before anything is removed, so the
     * previous cars stay on the map.
     */
    private void addCars(List<CarPosition> positionList) {
        if (positionList == null || positionList.size() == 0)
            return;
        if (mCarMarkList != null && mCarMarkList.size() > 0) {
            for (Marker m : mCarMarkList) {
                m.destroy();
            }
            mCarMarkList.clear();
        }
        if (mCarMarkList == null) {
            mCarMarkList = new ArrayList<>();
        }

        for (CarPosition position : positionList) {
            // Each car needs icon bytes; a positive width and height in dp resize it, otherwise
            // the icon keeps its decoded size.
            Bitmap icon = BitmapFactory.decodeByteArray(position.getIcon(), 0, position.getIcon().length);
            if (position.getIconWidth() > 0 && position.getIconHeight() > 0)
                icon = getResizedBitmap(icon, DensityUtil.dip2px(context, position.getIconWidth()), DensityUtil.dip2px(context, position.getIconHeight()));
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(icon))
                    .position(new LatLng(position.getLatitude(), position.getLongitude()));
            // Rotates each car icon by its heading angle.
            markerOptions.rotateAngle(position.getRotateAngle());
            mCarMarkList.add(aMap.addMarker(markerOptions));
        }
    }

    /**
     * Scales a bitmap to the given pixel size through a Matrix; e.g. 100 x 50 to 60 x 30 uses
     * factors 0.6 and 0.6.
     */
    public Bitmap getResizedBitmap(Bitmap srcBitmap, int newWidth, int newHeight) {
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / srcWidth, (float) newHeight / srcHeight);

        Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcWidth, srcHeight, matrix, false);
        // The source bitmap is recycled, so callers must not use it after this call. At the same
        // size createBitmap hands back the source itself, which must stay usable.
        if (dstBitmap != srcBitmap) srcBitmap.recycle();

        return dstBitmap;
    }

    /**
     * Dispatches Flutter calls by method name. Most branches reply through result right away;
     * searches such as searchDriveRoute, searchGeoFromLocation and the POI lookup answer later as
     * separate channel events.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        LogUtil.i(CLASS_NAME, "onMethodCall ::: " + call.method);
        if ("addCarMarkers".equals(call.method)) {
            LogUtil.i(CLASS_NAME, "addCarMarkers");
            List<CarPosition> positions = null;
            // Each entry is expected to be one car position; the Gson round trip below turns the
            // list into CarPosition objects.
            ArrayList<String> rawPositions = call.argument("positions");
            try {
                // The raw list is written back to JSON and read as CarPosition objects. If parsing
                // fails, positions stays null and addCars still receives it.
                String json = new Gson().toJson(rawPositions, (new TypeToken<List<String>>() {
                }).getType());
                positions = (new Gson().fromJson(json, (new TypeToken<List<CarPosition>>() {
                }).getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            addCars(positions);
            result.success(null);
        } else if ("changeMapCenterY".equals(call.method)) {
            if (aMap != null) {
                if (call.hasArgument("centerY")) {
                    final Integer centerY = call.argument("centerY");
                    Integer zoom = call.argument("zoom");
                    final Double afterLatitude = call.argument("afterLatitude");
                    final Double afterLongitude = call.argument("afterLongitude");
                    if (centerY != null) {
                        this.centerY = centerY;
                    }
                    if (zoom != null) {
                        // An integer zoom from Flutter also replaces the stored zoom used by later
                        // moves.
                        this.zoom = zoom;
                    }

                    int w = mapView.getRight() - mapView.getLeft();
                    int x = (int) (mapView.getX() + w / 2);
                    LatLng latLng = aMap.getProjection().fromScreenLocation(new Point(x, centerY));
                    // Runs over 10 ms; afterLatitude and afterLongitude, when both are given,
                    // start a second pan once it finishes.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, this.zoom), 10, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            if (afterLatitude != null && afterLongitude != null) {
                                aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(afterLatitude, afterLongitude)));
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    //滚动屏幕的中心点
                    if (locationView.getVisibility() == View.VISIBLE) {
                        // The location view is moved only for a positive centerY, with its bottom
                        // edge at the new line after the next layout.
                        if (centerY > 0) {
                            locationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    RelativeLayout.LayoutParams opLL = (RelativeLayout.LayoutParams) locationView.getLayoutParams();
                                    //调整控件的位置，比如marginTop
                                    opLL.setMargins(0, centerY - locationView.getHeight(), 0, 0);
                                    locationView.setLayoutParams(opLL);
                                    //移除监听
                                    locationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                            });
                        }
                        // layoutListener removes itself after one run, so it is added again to
                        // apply the new centerY through setPointToCenter.
                        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    }
                }
            }
            result.success(null);
        } else if ("jumpToMyLocation".equals(call.method)) {
            // Without a stored fix there is nothing to jump to.
            if (mLocation == null) {
                result.success(null);
                return;
            }
            float zoom = this.zoom;
            Object objectZoom = call.argument("zoom");
            if (objectZoom != null) {
                // Accepts any Number, so Dart ints and doubles both work.
                zoom = ((Number) objectZoom).floatValue();
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), zoom));
            result.success(null);
        } else if ("drawPolyLines".equals(call.method)) {
            // Setting the flag asks the ring loop to stop at its next pass; the call is kept so
            // stopLoadingOnPoint can redraw it afterwards.
            isStopLoadingOnPoint = true;
            lastLineCall = call;
            mPairController.onDestroy();
            drawPolyLines(call, true);
            result.success(null);
        } else if ("drawDriveLine".equals(call.method)) {
            isStopLoadingOnPoint = true;
            lastLineCall = call;
            mPairController.onDestroy();
            drawDriveLine(call, true);
            result.success(null);
        } else if ("drawPolygon".equals(call.method)) {
            //画面
            String latLngsJson = call.argument("latLngs");
            String fillColor = call.argument("fillColor");
            String strokeColor = call.argument("strokeColor");
            Double strokeWidth = call.argument("strokeWidth");
            LogUtil.i(CLASS_NAME, "drawPolygon - latLngsJson:" + latLngsJson);
            LogUtil.i(CLASS_NAME, "drawPolygon - fillColor:" + fillColor);
            LogUtil.i(CLASS_NAME, "drawPolygon - strokeColor:" + strokeColor);
            LogUtil.i(CLASS_NAME, "drawPolygon - strokeWidth:" + strokeWidth);
            if (latLngsJson != null) {
                List<LatLng> latLngs = new Gson().fromJson(latLngsJson, new TypeToken<List<LatLng>>() {
                }.getType());
                // Copied into a plain ArrayList before being handed to PolygonOptions.
                List<LatLng> coords = new ArrayList<>(latLngs);
                PolygonOptions polygonOptions = new PolygonOptions();
                polygonOptions.addAll(coords);
                if (strokeColor != null) {
                    polygonOptions.strokeColor(Color.parseColor(strokeColor));
                }
                if (strokeWidth != null) {
                    polygonOptions.strokeWidth(strokeWidth.floatValue());
                }
                if (fillColor != null) {
                    polygonOptions.fillColor(Color.parseColor(fillColor));
                }
                Polygon polygon = aMap.addPolygon(polygonOptions);
                final String regionId = polygon.getId();
                // The polygon's SDK id keys it here and is returned to Flutter.
                polygonMap.put(regionId, polygon);
                result.success(regionId);

                // The outline is drawn as separate dotted segments, which clearPolygon also
                // removes through polylineMap.
                drawPolygonLine(polygonOptions.getPoints());
            }
        } else if ("clearPolygon".equals(call.method)) {
            // Removes every polygon and every dotted outline segment, then empties both maps.
            Iterator<Map.Entry<String, Polygon>> it = polygonMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Polygon> entry = it.next();
                Polygon v = entry.getValue();
                v.remove();
            }
            polygonMap.clear();

            Iterator<Map.Entry<String, Polyline>> itPolyline = polylineMap.entrySet().iterator();
            while (itPolyline.hasNext()) {
                Map.Entry<String, Polyline> entry = itPolyline.next();
                Polyline v = entry.getValue();
                v.remove();
            }
            polylineMap.clear();
        } else if ("polygonContains".equals(call.method)) {
            //判断点是否在多边形的内部
            String latLngJson = call.argument("latLng");
            LatLng latLng = new Gson().fromJson(latLngJson, LatLng.class);
            Iterator<Map.Entry<String, Polygon>> it = polygonMap.entrySet().iterator();
            boolean isContains = false;
            while (it.hasNext()) {
                Map.Entry<String, Polygon> entry = it.next();
                Polygon v = entry.getValue();
                if (v.contains(latLng)) {
                    isContains = true;
                    break;
                }
            }
            result.success(isContains);
        } else if ("setLocationMarker".equals(call.method)) {
            String latLngJson = call.argument("latLng");
            LatLng latLng = new Gson().fromJson(latLngJson, LatLng.class);
            setLocationMarker(latLng);
            result.success(null);
        } else if ("setPairsDiffusionMarker".equals(call.method)) {
            //移动到该点后开始扩散动画
            String latLngJson = call.argument("latLng");
            final LatLng latLng = new Gson().fromJson(latLngJson, LatLng.class);
            final byte[] icon = call.argument("icon");
            final String timeText = call.argument("time");
            // The pair animation starts on both finish and cancel, so it runs even if another
            // camera move interrupts this one.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, this.zoom), DURATION, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mPairController.startAnimation(latLng, icon, timeText);
                }

                @Override
                public void onCancel() {
                    mPairController.startAnimation(latLng, icon, timeText);
                }
            });
            result.success(null);
        } else if ("deletePairsDiffusionMarker".equals(call.method)) {
            mPairController.onDestroy();
            result.success(null);
        } else if ("removeLocationMarker".equals(call.method)) {
            removeLocationMarker();
            result.success(null);
        } else if ("getAmapLocation".equals(call.method)) {
            if (mLocation != null) {
                // Hand-built JSON with keys lat and lon from the stored fix.
                String address = "{\"lat\":" + mLocation.getLatitude() + ",\"lon\":" + mLocation.getLongitude() + "}";
                result.success(address);
            } else {
                result.success(null);
            }
        } else if ("searchDriveRoute".equals(call.method)) {
            String fromLatLngJson = call.argument("from");
            String toLatLngJson = call.argument("to");
            // The route result arrives later as onRouteSearchListener.
            if (fromLatLngJson != null && toLatLngJson != null) {
                LatLng from = new Gson().fromJson(fromLatLngJson, LatLng.class);
                LatLng to = new Gson().fromJson(toLatLngJson, LatLng.class);
                searchDriveRoute(from, to);
            }
        } else if ("drawServPois".equals(call.method)) {
            String servPoisJson = call.argument("servPois");
            List<ServPoi> servPois = new ArrayList<>();
            if (servPoisJson != null) {
                servPois = new Gson().fromJson(servPoisJson, new TypeToken<List<ServPoi>>() {
                }.getType());
                // Copied into an ArrayList; a missing servPois argument sends an empty list, which
                // reaches the controller as is.
                servPois = new ArrayList<>(servPois);
            }
            mServPoiOperate.drawServPois(servPois);
        } else if ("clearServPois".equals(call.method)) {
            mServPoiOperate.clear();
        } else if ("getScreenshotsCallback".equals(call.method)) {
            // The location dot is hidden during the capture and restored in the callbacks when
            // showMyLocation is on.
            aMap.setMyLocationEnabled(false);
            // Width and height arrive in dp and become pixels for the crop.
            Integer width = DensityUtil.dip2px(context, (int) call.argument("width"));
            Integer height = DensityUtil.dip2px(context, (int) call.argument("height"));
            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    //截屏回调，恢复我的位置
                    if (showMyLocation) {
                        aMap.setMyLocationEnabled(true);
                        setMyLocationStyle();
                    }
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int i) {
                    //截屏结束，开启我的位置
                    if (showMyLocation) {
                        aMap.setMyLocationEnabled(true);
                        setMyLocationStyle();
                    }
                    //截屏的Bitmap
                    Bitmap bit = Bitmap.createBitmap(bitmap,
                            screenPosition.x - width / 2,
                            screenPosition.y - height / 2,
                            width,
                            height);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // PNG bytes are sent back as the reply; the crop is recycled once compressed.
                    bit.compress(Bitmap.CompressFormat.PNG, 100, out);
                    byte[] b = out.toByteArray();
                    bit.recycle();
                    result.success(b);
                }
            });
        } else if ("setTrafficEnabled".equals(call.method)) {
            Boolean show = call.argument("trafficEnabled");
            // The Boolean is unboxed here, so the argument must be present.
            aMap.setTrafficEnabled(show);
        } else if ("searchGeoFromLocation".equals(call.method)) {
            String latLngJson = call.argument("latLng");
            LatLng latLng = new Gson().fromJson(latLngJson, LatLng.class);
            searchGeoFromLocation(latLng);
        } else if ("jumpToPoi".equals(call.method)) {
            try {
                String pointJson = call.argument("poi");
                Boolean onlyS = call.argument("onlyShow");
                Integer animateDuration = call.argument("animateDuration");
                onlyShow = (onlyS == null) ? false : onlyS;
                mPoiItem = new Gson().fromJson(pointJson, MyPoiItem.class);
                /*使用内置的气泡*/
                if (mPoiItem.getHint() != null) {
                    markerHintTv.setVisibility(View.VISIBLE);
                    markerHintTv.setText(mPoiItem.getHint());
                } else {
                    markerHintTv.setVisibility(View.GONE);
                    markerHintTv.setText("");
                }
                LatLng latLng = new LatLng(mPoiItem.getLatitude(), mPoiItem.getLongitude());
                mJumpLatLng = latLng;
                // No duration moves instantly; a duration animates for that many milliseconds.
                if (animateDuration == null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                } else {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom), animateDuration, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.success(null);
        } else if ("setCenterMarkerHint".equals(call.method)) {
            String text = call.argument("text");
            Boolean visible = call.argument("visible");

            // The text is set even when visibility is not given, and appears on the next card
            // rebuild.
            if (text != null) markerHintTv.setText(text);
            /*是否显示hint*/
            if (visible != null) {
                if (visible) {
                    // The card is rebuilt only when visibility actually changes, because
                    // stopLoading measures the hint only when it is visible.
                    if (markerHintTv.getVisibility() == View.GONE) {
                        markerHintTv.setVisibility(View.VISIBLE);
                        stopLoading(true);
                    }else{
                        markerHintTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (markerHintTv.getVisibility() == View.VISIBLE) {
                        markerHintTv.setVisibility(View.GONE);
                        stopLoading(true);
                    }else{
                        markerHintTv.setVisibility(View.GONE);
                    }
                }
            }
        } else if ("startOfflineMapDownloadActivity".equals(call.method)) {
            // Opens the SDK's offline map download screen from the view's context.
            context.startActivity(new Intent(context.getApplicationContext(), OfflineMapActivity.class));
        } else if ("setCustomMapStyle".equals(call.method)) {
            try {
                byte[] styleData = call.argument("styleData");
                byte[] styleExtraData = call.argument("styleExtraData");
                AMapUtil.setCustomMap(context, aMap, styleData, styleExtraData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("poiSearchResult".equals(call.method)) {
            //距上次搜索不足300毫秒时延迟处理
            long delayMillis = 300 - (System.currentTimeMillis() - searchTime);
            if (delayMillis < 0) delayMillis = 0;
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    address = null;
                    hint = null;
                    try {
                        // The item must arrive as a JSON string; other argument types are ignored
                        // and the card is not updated here.
                        Object poiJson = call.arguments;
                        MyPoiItem myPoiItem = null;
                        if (poiJson != null) {
                            if (poiJson instanceof String) {
                                String json = (String) poiJson;
                                myPoiItem = new Gson().fromJson(json, MyPoiItem.class);
                            }
                        }
                        if (myPoiItem != null) updatePoiItem(myPoiItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                        stopLoading(false);
                    }
                }
            }, delayMillis);

        } else if ("calculateLineDistance".equals(call.method)) {
            // Returns the straight-line distance in meters, or 0 when either point is missing or
            // parsing fails.
            double distance = 0;
            try {
                Map start = call.argument("start");
                Map end = call.argument("end");
                if (start != null && end != null) {
                    Gson gson = new Gson();
                    // The start and end maps go through JSON to become LatLng objects.
                    String startJson = gson.toJson(start);
                    String endJson = gson.toJson(end);
                    LatLng startLatLng = gson.fromJson(startJson, LatLng.class);
                    LatLng endLatLng = gson.fromJson(endJson, LatLng.class);
                    distance = AMapUtils.calculateLineDistance(startLatLng, endLatLng);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.success(distance);
        } else if ("setMyLocationStyle".equals(call.method)) {
            try {
                byte[] myLocationIcon = call.argument("myLocationIcon");
                // Null arguments keep the stored icon and colors, so callers may change one part
                // at a time.
                if (myLocationIcon != null) this.myLocationIcon = myLocationIcon;
                String myLocationStrokeColor = call.argument("myLocationStrokeColor");
                if (myLocationStrokeColor != null)
                    this.myLocationStrokeColor = myLocationStrokeColor;
                String myLocationRadiusFillColor = call.argument("myLocationRadiusFillColor");
                if (myLocationRadiusFillColor != null)
                    this.myLocationRadiusFillColor = myLocationRadiusFillColor;
                setMyLocationStyle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.success(true);
        } else if ("moveDriveLine".equals(call.method)) {
            // Fits the camera to the current route with the given padding; the route's middle
            // point is also stored for the popup bubble.
            if (mPolyline != null) {
                List<LatLng> list = mPolyline.getPoints();
                if (list != null && list.size() > 0) {
                    try {
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        for (int i = 0; i < list.size(); i++) {
                            builder.include(list.get(i));
                        }
                        LatLngBounds latLngBounds = builder.build();
                        // The middle point by index, not by distance: a line of 9 points gives
                        // index 4.
                        mBoundsLocation = list.get(list.size() / 2);
                        int paddingLeft = 0;
                        int paddingRight = 0;
                        int paddingTop = 0;
                        int paddingBottom = 0;
                        Integer dpLeft = call.argument("paddingLeft");
                        // Each padding is given in dp and converted to pixels, unlike
                        // drawDriveLine, which passes its padding unchanged.
                        if (dpLeft != null) paddingLeft = DensityUtil.dip2px(context, dpLeft);

                        Integer dpRight = call.argument("paddingRight");
                        if (dpRight != null) paddingRight = DensityUtil.dip2px(context, dpRight);

                        Integer dpTop = call.argument("paddingTop");
                        if (dpTop != null) paddingTop = DensityUtil.dip2px(context, dpTop);

                        Integer dpBottom = call.argument("paddingBottom");
                        if (dpBottom != null) paddingBottom = DensityUtil.dip2px(context, dpBottom);


                        Integer moveDuration = call.argument("moveDuration");
                        if (moveDuration == null) moveDuration = 0;
                        // A positive moveDuration animates; zero or missing jumps directly.
                        if (moveDuration > 0) {
                            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, paddingLeft, paddingRight, paddingTop, paddingBottom), moveDuration, null);
                        } else {
                            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, paddingLeft, paddingRight, paddingTop, paddingBottom));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            result.success(true);
        } else if ("showDriveLinePopupWindow".equals(call.method)) {
            // Any earlier bubble is removed before a new one is built.
            if (driveLineNoticeMarker != null) {
                driveLineNoticeMarker.destroy();
                driveLineNoticeMarker = null;
            }
            String driveLineNoticeText = call.argument("title");
            // Needs a non-blank title and a middle point from an earlier moveDriveLine.
            if (driveLineNoticeText != null && driveLineNoticeText.trim().length() > 0 && mBoundsLocation != null) {
                double latitude = mBoundsLocation.latitude;
                double longitude = mBoundsLocation.longitude;
                //气泡
                View popView = LayoutInflater.from(context).inflate(R.layout.driveline_pop_view, null);
                TextView driveLineTv = popView.findViewById(R.id.tv_drive_line);
                driveLineTv.setText(driveLineNoticeText);
                Integer fontSize = call.argument("fontSize");
                if (fontSize != null) driveLineTv.setTextSize(fontSize);
                String color = call.argument("color");
                // The "#0" shorthand for transparent is expanded before parsing.
                if ("#0".equals(color)) color = "#00000000";
                if (color != null) driveLineTv.setTextColor(Color.parseColor(color));
                String fontWeight = call.argument("fontWeight");
                if (fontWeight != null) {
                    switch (fontWeight) {
                        case "FontWeightStatus.italic":
                            driveLineTv.setTypeface(null, Typeface.ITALIC);
                            break;
                        case "FontWeightStatus.normal":
                            driveLineTv.setTypeface(null, Typeface.NORMAL);
                            break;
                        case "FontWeightStatus.bold":
                            driveLineTv.setTypeface(null, Typeface.BOLD);
                            break;
                        case "FontWeightStatus.bold_italic":
                            driveLineTv.setTypeface(null, Typeface.BOLD_ITALIC);
                            break;
                    }
                }
                // Width is capped at 250 dp so long titles wrap; the text view then gets 16 dp of
                // horizontal room added.
                driveLineTv.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(context, 250), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int width = driveLineTv.getMeasuredWidth();
                int contentWidth = width;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = contentWidth + DensityUtil.dip2px(context, 16);
                // 30 px of space below the text in the bubble layout.
                params.setMargins(0, 0, 0, 30);
                driveLineTv.setLayoutParams(params);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromView(popView));
                driveLineNoticeMarker = aMap.addMarker(markerOptions);
            }
            result.success(null);
        } else if ("hideDriveLinePopupWindow".equals(call.method)) {
            if (driveLineNoticeMarker != null) {
                driveLineNoticeMarker.destroy();
                driveLineNoticeMarker = null;
            }
            result.success(null);
        } else if ("carLine2ThroughPoint".equals(call.method)) {
            try {
                HashMap<String, Object> map = call.argument("carPosition");
                // Gson round trips turn the argument maps into CarPosition and Latlng objects.
                CarPosition carPosition = new Gson().fromJson(new Gson().toJson(map), CarPosition.class);
                HashMap<String, Object> pointMap = call.argument("throughPointLatlng");
                Latlng p = new Gson().fromJson(new Gson().toJson(pointMap), Latlng.class);
                //参数
                String carPopupWindowTitle = call.argument("carPopupWindowTitle");
                String subTitle = call.argument("subTitle");
                Integer fontSize = call.argument("fontSize");
                String color = call.argument("color");
                String fontWeight = call.argument("fontWeight");
                String lineColor = call.argument("lineColor");
                Integer lineWidth = call.argument("lineWidth");
                Boolean isDottedLine = call.argument("isDottedLine");

                //是否需要绘制车辆和特定点的指引线
                final Boolean isDrawLine = call.argument("isDrawLine");
                //如果是需要绘制或新指引线，先删除原来的线和显示的Marker
                if (isDrawLine == null || isDrawLine) {
                    //请求路径规划
                    RouteSearch routeSearch = new RouteSearch(context);
                    routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                        @Override
                        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
                        }

                        @Override
                        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int error) {
                            // Only a successful result is drawn. Any other code leaves the map
                            // unchanged.
                            if (error == AMapException.CODE_AMAP_SUCCESS) {
                                if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                                    if (driveRouteResult.getPaths().size() > 0) {
                                        final DrivePath drivePath = driveRouteResult.getPaths()
                                                .get(0);
                                        if (drivePath == null) {
                                            return;
                                        }
                                        // The whole path is the step polylines joined in step
                                        // order.
                                        final List<LatLng> lists;
                                        List<DriveStep> driveStepList = drivePath.getSteps();
                                        if (driveStepList != null && driveStepList.size() > 0) {
                                            lists = new ArrayList<>();
                                            for (DriveStep driveStep : driveStepList) {
                                                List<LatLonPoint> steps = driveStep.getPolyline();
                                                for (LatLonPoint latLonPoint : steps) {
                                                    lists.add(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                                                }
                                            }
                                        } else {
                                            lists = null;
                                        }

                                        // A path without steps draws nothing and keeps the old
                                        // line and bubble.
                                        if(lists == null) return;

                                        PolylineOptions polylineOptions = new PolylineOptions()
                                                .addAll(lists)
                                                .width(10)
                                                .setDottedLine(isDottedLine == null ? true : isDottedLine);
                                        polylineOptions.setDottedLineType(PolylineOptions.LineCapType.LineCapRound.getTypeValue());
                                        if (lineColor != null)
                                            polylineOptions.color(Color.parseColor(lineColor));
                                        if (lineWidth != null)
                                            polylineOptions.width(lineWidth.floatValue());
                                        //Marker和线都存在，就移除
                                        if (mCar2ThroughMarker != null) {
                                            mCar2ThroughMarker.destroy();
                                            mCar2ThroughMarker = null;
                                        }
                                        if (mCar2ThroughLine != null) {
                                            mCar2ThroughLine.remove();
                                            mCar2ThroughLine = null;
                                        }
                                        mCar2ThroughLine = aMap.addPolyline(polylineOptions);
                                        //地图中心
                                        addMarker2Car(carPopupWindowTitle, subTitle,
                                                color, fontSize, fontWeight, carPosition);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                        }

                        @Override
                        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                        }
                    });
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(carPosition.getLatitude(), carPosition.getLongitude()),
                            new LatLonPoint(p.getLatitude(), p.getLongitude()));
                    RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, mDriveMode, null,
                            null, "");
                    routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
                } else {
                    // Drops any existing guide line and redraws only the bubble at the car.
                    if (mCar2ThroughMarker != null) {
                        mCar2ThroughMarker.destroy();
                        mCar2ThroughMarker = null;
                    }
                    if (mCar2ThroughLine != null) {
                        mCar2ThroughLine.remove();
                        mCar2ThroughLine = null;
                    }
                    //地图中心
                    addMarker2Car(carPopupWindowTitle, subTitle,
                            color, fontSize, fontWeight, carPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.success(null);
        } else if ("changeLocationMarkerIcon".equals(call.method)) {
            // Only a visible card gets the new icon.
            if (markView.getVisibility() == View.VISIBLE) {
                final byte[] newIcon = call.argument("newIcon");
                if (newIcon != null && newIcon.length > 0) {
                    Animation anim = null;
                    String animationType = call.argument("animationType");
                    if ("AnimationType.top2bottom".equals(animationType)) {
                        anim = AnimationUtils.loadAnimation(context, R.anim.top2bottom);
                    } else if ("AnimationType.bottom2top".equals(animationType)) {
                        anim = AnimationUtils.loadAnimation(context, R.anim.bottom2top);
                    } else if ("AnimationType.left2right".equals(animationType)) {
                        anim = AnimationUtils.loadAnimation(context, R.anim.left2right);
                    } else if ("AnimationType.right2left".equals(animationType)) {
                        anim = AnimationUtils.loadAnimation(context, R.anim.right2left);
                    }
                    if (anim != null) {
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The icon swaps when the animation ends; iconBitmap is replaced
                                // so later card rebuilds use it.
                                iconBitmap = BitmapFactory.decodeByteArray(newIcon, 0, newIcon.length);
                                markerIconIv.setImageBitmap(iconBitmap);
                                markerIconIv.clearAnimation();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        markerIconIv.startAnimation(anim);
                    } else {
                        //没动画就直接显示了
                        iconBitmap = BitmapFactory.decodeByteArray(newIcon, 0, newIcon.length);
                        markerIconIv.setImageBitmap(iconBitmap);
                    }
                }
            }
            result.success(null);
        } else if ("onPause".equals(call.method)) {
            if (mapView != null) {
                mapView.onPause();
                if (mValueAnimator != null && mValueAnimator.isRunning()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mValueAnimator.pause();
                        alphaValueAnimator.pause();
                    }
                }
            }
            result.success(true);
        } else if ("onResume".equals(call.method)) {
            if (mapView != null) {
                mapView.onResume();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (mValueAnimator != null && mValueAnimator.isPaused()) {
                        mValueAnimator.resume();
                        alphaValueAnimator.resume();
                    }
                }
            }
            result.success(true);
        } else if ("dispose".equals(call.method)) {
            // Destroys only the map view through the channel; the controllers and channel handler
            // stay until dispose.
            if (mapView != null) {
                mapView.onDestroy();
            }
            result.success(true);
        } else if ("stopLoading".equals(call.method)) {
            // Only sets the flag; the ring loop reads it when its current pass ends.
            isStopLoadingOnPoint = true;
            result.success(true);
        } else if ("loadingOnPoint".equals(call.method)) {
            // Starts the ring loop around a point: clears old trace animators, configures the
            // icon, arrows, rotation, tilt, zoom and color, then flies there and starts the
            // animators from doLoadingAnim.
            isStopLoadingOnPoint = false;
            // The pass counter starts again from zero for each new loop.
            counting = 0;
            try {
                if (mValueAnimator != null) mValueAnimator.cancel();
                if (alphaValueAnimator != null) alphaValueAnimator.cancel();
                String latlngJson = call.argument("location");
                byte[] icon = call.argument("icon");
                if (latlngJson == null) return;
                if (icon == null) return;
                Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                // With both width and height, the icon uses them; otherwise it is 32 x 32 dp.
                // Example: 40 and 50 give 40 x 50 dp.
                int size = 32;
                Integer width = call.argument("iconWidth");
                Integer height = call.argument("iconHeight");
                if (width != null && height != null) {
                    size = width;
                } else {
                    height = 32;
                }
                width = DensityUtil.dip2px(context, size);
                height = DensityUtil.dip2px(context, height);
                loadingIconIv = mContentView.findViewById(R.id.iv_loading_icon);
                //设置icon的大小
                ViewGroup.LayoutParams layoutParams = loadingIconIv.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                loadingIconIv.setLayoutParams(layoutParams);
                //loadingArrow
                byte[] anim = call.argument("animIcon");
                //隐藏箭头
                loadingArrowView.setVisibility(View.GONE);
                if (anim != null) {
                    loadingArrowView.setVisibility(View.VISIBLE);
                    mapLoadingArrowInIv.setImageBitmap(BitmapFactory.decodeByteArray(anim, 0, anim.length));
                    mapLoadingArrowOutIv.setImageBitmap(BitmapFactory.decodeByteArray(anim, 0, anim.length));
                    //arrowLoading
                    Integer animWidth = call.argument("animIconWidth");
                    Integer animHeight = call.argument("animIconHeight");
                    Integer topMargin = call.argument("animIconTopMargin");
                    int animTopMargin = 0;
                    if (topMargin != null) {
                        animTopMargin = DensityUtil.dip2px(context, topMargin);
                    }
                    if (animWidth == null) {
                        // Arrow size defaults to 28 x 28 dp.
                        animWidth = 28;
                    }
                    if (animHeight == null) {
                        animHeight = 28;
                    }
                    FrameLayout.LayoutParams animLayoutParams = (FrameLayout.LayoutParams) loadingArrowView.getLayoutParams();
                    int arrowWidth = DensityUtil.dip2px(context, animWidth);
                    int arrowHeight = DensityUtil.dip2px(context, animHeight);
                    animLayoutParams.width = arrowWidth;
                    animLayoutParams.height = arrowHeight;
                    animLayoutParams.setMargins(animLayoutParams.leftMargin, animTopMargin, animLayoutParams.rightMargin, animLayoutParams.bottomMargin);
                    loadingArrowView.setLayoutParams(animLayoutParams);
                    // The in-arrow starts one arrow height below, ready to slide in.
                    mapLoadingArrowInIv.setTranslationY(arrowHeight);
                }
                Integer rotateDurationT = call.argument("rotateDuration");
                if (rotateDurationT != null) {
                    rotateDuration = rotateDurationT;
                }
                Double tiltT = call.argument("tilt");
                if (tiltT != null) {
                    tilt = tiltT.floatValue();
                }
                Double zoomT = call.argument("zoom");
                if (zoomT != null) {
                    animZoom = zoomT.floatValue();
                }
                String colorStr = call.argument("loadingColor");
                // Default color when loadingColor is not given.
                loadingColor = Color.rgb(5, 167, 255);
                if (colorStr != null) {
                    loadingColor = Color.parseColor(colorStr);
                }
                loadingIconIv.setImageBitmap(bitmap);
                LatLng location = new Gson().fromJson(latlngJson, LatLng.class);
                // A circle left from an earlier loop is removed so alphaAnim creates a fresh one.
                if (innerCircle != null) {
                    innerCircle.remove();
                }
                innerCircle = null;
                //跳转后，再开始设置倾斜角度
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, animZoom), DURATION, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        preTilt = aMap.getCameraPosition().tilt;
                        aMap.animateCamera(CameraUpdateFactory.changeTilt(tilt), DURATION, new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                doLoadingAnim();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                // Bearing runs from 360 down to 0 linearly, repeating without end, one turn per
                // rotateDuration.
                rotateAnim = ValueAnimator.ofFloat(360, 0);
                rotateAnim.setInterpolator(new LinearInterpolator());
                rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float rotate = (float) valueAnimator.getAnimatedValue();
                        aMap.moveCamera(CameraUpdateFactory.changeBearing(rotate));
                    }
                });
                //动画线
                alphaAnim = ValueAnimator.ofFloat(0f, 1.0f);
                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float factor = (float) valueAnimator.getAnimatedValue();
                        if (innerCircle == null) {
                            innerCircle = aMap.addCircle(new CircleOptions().center(location));
                        }
                        innerCircle.setCenter(location);
                        innerCircle.setRadius(300 * factor);
                        //透明度逐渐变化
                        int red = Color.red(loadingColor);
                        int green = Color.green(loadingColor);
                        int blue = Color.blue(loadingColor);
                        // Example: at factor 0.5 the fill alpha is 75 and the stroke alpha 37.
                        int alpha = (int) ((1.0f - factor) * 150.0f);
                        int color = Color.argb(alpha, red, green, blue);
                        innerCircle.setFillColor(color);
                        alpha = (int) ((1.0f - factor) * 75.0f);
                        color = Color.argb(alpha, red, green, blue);
                        innerCircle.setStrokeColor(color);
                        innerCircle.setStrokeWidth(600 * factor);
                        // At the end of each pass: pass 1 restarts after 300 ms. Later passes play
                        // the arrow when the arrow row is visible and the count is not a multiple
                        // of 3, e.g. passes 2, 4 and 5; otherwise they check the stop flag or
                        // jump, e.g. passes 3 and 6.
                        if (factor == 1) {
                            counting++;
                            if (counting < 2) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        alphaAnim.start();
                                    }
                                }, 300);
                            } else {
                                //线扩散2圈后
                                if (loadingArrowView.getVisibility() != View.GONE && counting % 3 != 0) {
                                    /*2-3圈后跳一次箭头*/
                                    startLoadingArrowAnim();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            alphaAnim.start();
                                        }
                                    }, loadingArrowInAnim.getDuration() + loadingArrowOutAnim.getDuration() - 1000);
                                } else {
                                    // The stop request is consumed here, so the loop can only end
                                    // at a pass that lands on this branch.
                                    if (isStopLoadingOnPoint) {
                                        isStopLoadingOnPoint = false;
                                        stopLoadingOnPoint();
                                    } else {
                                        /*3圈以上跳一次*/
                                        startLoadingJumpAnim();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                alphaAnim.start();
                                            }
                                        }, 900);
                                    }
                                }
                            }
                        }
                    }
                });
                alphaAnim.setDuration(3000);
                rotateAnim.setDuration(rotateDuration);
                rotateAnim.setRepeatCount(Animation.INFINITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.success(true);
        } else if ("loadingOnMyLocation".equals(call.method)) {
            // Sizes a radar circle for the given distance, zooms to fit it, moves the anchor up so
            // the circle clears the bottom margin, then centers on the stored fix.
            if (mContentView != null && mContentView.getLayoutParams() != null) {
                Integer distance = call.argument("distance");
                final Integer bottomMargin = call.argument("bottomMargin");
                if (mLocation != null && distance != null && distance > 0) {
                    // Height comes from the content view's layout params, not its measured size.
                    final int height = mContentView.getLayoutParams().height;
                    radarDistance = distance;
                    // The chosen zoom also becomes the stored zoom for later moves.
                    zoom = getZoomWithDistance(radarDistance);
                    aMap.animateCamera(CameraUpdateFactory.zoomTo(zoom), DURATION, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            int marginBottom = 50;
                            if (bottomMargin != null && bottomMargin > 0) {
                                marginBottom = bottomMargin;
                            }
                            float scalePerPixel = aMap.getScalePerPixel();
                            // Example: 1000 m at 2 m per pixel is 500 px; with a view height of
                            // 2000 px and a bottom margin of 50 dp at density 3 (150 px), pointY =
                            // 2000 - 250 - 150 = 1600.
                            int radarAbsolutePixel = Math.round(radarDistance / scalePerPixel);
                            int pointY = height - radarAbsolutePixel / 2 - DensityUtil.dip2px(context, marginBottom);
                            // Moves the map anchor, so later moves and the radar center on this
                            // point until something resets it.
                            aMap.setPointToCenter(mContentView.getWidth() / 2, pointY);
                            final LatLng myLocation = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                            aMap.animateCamera(CameraUpdateFactory.newLatLng(myLocation), DURATION, new AMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    loadingOnMyLocation(myLocation);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
            result.success(true);
        } else if ("stopLoadingOnMyLocation".equals(call.method)) {
            stopLoadingOnMyLocation();
            result.success(true);
        } else if ("renderWeather".equals(call.method)) {
            // An unmatched string passes a null type to the renderer; a missing argument skips
            // rendering.
            String weatherTypeString = call.argument("weatherType");
            WeatherType type = null;
            if (weatherTypeString != null) {
                if (weatherTypeString.endsWith(WeatherType.sun.toString())) {
                    type = WeatherType.sun;
                } else if (weatherTypeString.endsWith(WeatherType.snow.toString())) {
                    type = WeatherType.snow;
                } else if (weatherTypeString.endsWith(WeatherType.haze.toString())) {
                    type = WeatherType.haze;
                } else if (weatherTypeString.endsWith(WeatherType.rain.toString())) {
                    type = WeatherType.rain;
                } else if (weatherTypeString.endsWith(WeatherType.none.toString())) {
                    type = WeatherType.none;
                }
                WeatherRender.getInstance().render(aMap, type);
            }
            result.success(true);
        }
    }

    /**
     * Damped cosine easing: 1 - e^(-t / amplitude) * cos(frequency * t). With the defaults of 1
     * and 10 it returns 0 at t = 0 and about 1.31 at t = 1, swinging around 1 in between.
     */
    private class MyBounceInterpolator implements Interpolator {
        double mAmplitude = 1;
        double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        MyBounceInterpolator() {
        }

        public float getInterpolation(float time) {
            return (float) (-1.0 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1.0);
        }
    }

    /**
     * Builds a bubble marker at the car from an inflated layout: title, main text and the car icon
     * rotated and sized as given.
     */
    private void addMarker2Car(String markText, String titleText, String markTextColor, Integer markTextSize, String markTextFontWeight, CarPosition curInfo) {
        // With both texts empty, any bubble is removed and nothing is drawn.
        if (TextUtils.isEmpty(titleText) && TextUtils.isEmpty(markText)) {
            // 如果是空字符串且气泡存在，则移除
            if (mCar2ThroughMarker !=null){
                mCar2ThroughMarker.remove();
                mCar2ThroughMarker =null;
            }
            return;
        }
        View carPopView = LayoutInflater.from(context).inflate(R.layout.car_pop_view, null);
        TextView popTv = carPopView.findViewById(R.id.tv_pop);
        TextView popTitleTv = carPopView.findViewById(R.id.tv_pop_title);
        // An empty title hides its row so the bubble shrinks to the main text.
        if (TextUtils.isEmpty(titleText)) {
            popTitleTv.setText("");
            popTitleTv.setVisibility(View.GONE);
        }else{
            popTitleTv.setText(titleText);
            popTitleTv.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(markText)) {
            popTv.setVisibility(View.GONE);
        } else {
            popTv.setText(markText);
            if (markTextColor != null) {
                popTv.setTextColor(Color.parseColor(markTextColor));
            }
            if (markTextSize != null) {
                popTv.setTextSize(markTextSize);
            }
            if (markTextFontWeight != null) {
                switch (markTextFontWeight) {
                    case "FontWeightStatus.bold":
                        popTv.setTypeface(null, Typeface.BOLD);
                        break;
                    case "FontWeightStatus.bold_italic":
                        popTv.setTypeface(null, Typeface.BOLD_ITALIC);
                        break;
                    case "FontWeightStatus.italic":
                        popTv.setTypeface(null, Typeface.ITALIC);
                        break;
                    case "FontWeightStatus.normal":
                        popTv.setTypeface(null, Typeface.NORMAL);
                        break;
                }
            }
        }
        if (curInfo.getIcon() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(curInfo.getIcon(), 0, curInfo.getIcon().length);
            float rotate = curInfo.getRotateAngle();
            // 如果需要旋转，则生成新的Bitmap对象
            if (rotate > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            ImageView imageView = carPopView.findViewById(R.id.iv_car);
            // 设置新的ImageView显示生成的Bitmap
            imageView.setImageBitmap(bitmap);
            // 动态设置宽高
            if (curInfo.getIconWidth() > 0 && curInfo.getIconHeight() > 0) {
                // The icon gets a dp size only when both width and height are positive.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = DensityUtil.dip2px(context, curInfo.getIconWidth());
                    layoutParams.height = DensityUtil.dip2px(context, curInfo.getIconHeight());
                    imageView.setLayoutParams(layoutParams);
                }
            }
        }

        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(carPopView))
                .position(new LatLng(curInfo.getLatitude(), curInfo.getLongitude()));
        // The field is overwritten, so callers must clear an older bubble first, as
        // carLine2ThroughPoint does.
        mCar2ThroughMarker = aMap.addMarker(markerOption);
    }

    /**
     * Ends the radar: restores the user's location style, sets radarDistance to -1 so listeners
     * stop redrawing, and hides the radar view.
     */
    private void stopLoadingOnMyLocation() {
        setMyLocationStyle();
        radarDistance = -1;
        if (mRadarAnim != null) {
            mRadarAnim.cancel();
        }
        if (radarView != null) {
            this.radarView.setVisibility(View.GONE);
            radarView.clearAnimation();
        }
        mRadarAnim = null;
    }

    /**
     * Redraws the radar around a point at the current scale, keeping the rotation angle so the
     * spin continues smoothly across redraws.
     */
    private void loadingOnMyLocation(LatLng curLat){
        // 停止正在进行的雷达旋转动画，并记录当前旋转角度
        if (mRadarAnim != null && mRadarAnim.isRunning()) {
            mRadarAnim.cancel();
        }
        if (radarView != null) {
            rotation = radarView.getRotation();
            radarView.clearAnimation();
            mRadarAnim = null;
        }
        // A non-positive distance leaves the old animation stopped and draws nothing.
        if (radarDistance <= 0) {
            return; // 如果距离不大于0，直接返回，不进行任何操作
        }

        if (radarView == null) {
            radarView = mContentView.findViewById(R.id.view_radar);
            // The radar view is disabled so it does not take the map's touches.
            radarView.setEnabled(false);//禁用事件
        }
        radarView.setVisibility(View.VISIBLE);
        if (innerRadarView == null) {
            innerRadarView = radarView.findViewById(R.id.inner_radar);
        }

        if (loadingRadarIv == null) {
            loadingRadarIv = radarView.findViewById(R.id.iv_loading_radar);
        }

        radarView.setVisibility(View.VISIBLE);
// 更新位置，模拟动画效果
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_icon)); // 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.parseColor("#00000000"));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.parseColor("#00000000"));// 设置圆形的填充颜色
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        // 获取当前缩放级别下的分辨率
        float resolution = aMap.getScalePerPixel();
        // 计算出该距离对应的像素距离
        int pixelDistance = Math.round(radarDistance / resolution);

        // 设置 radarView 的宽高
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) radarView.getLayoutParams();
        layoutParams.width = pixelDistance;
        layoutParams.height = pixelDistance;
        // 确保 radarView 位于特定的点，若有必要调整其位置
        Point point = aMap.getProjection().toScreenLocation(curLat);

        int totalHeight = mContentView.getLayoutParams().height;
        int totalWidth = mContentView.getLayoutParams().width;
        // The square is centered on the point's screen position.
        int left = point.x - pixelDistance / 2;
        int top = point.y - pixelDistance / 2;

        // 计算 radarView 右侧、底部边缘的坐标
        int right = left + pixelDistance;
        int bottom = top + pixelDistance;

        // 边缘处理 横向超出
        int dx = 0;
        // Overflow past the right edge becomes a negative right margin; e.g. a width of 1080 and
        // right 1200 give dx -120.
        if (totalWidth < right) {
            dx = totalWidth - right;
        }
        // 边缘处理 纵向超出
        int dy = 0;
        if (totalHeight < bottom) {
            dy = totalHeight - bottom;
        }
        layoutParams.setMargins(left, top, dx, dy);
        // 设置布局参数
        radarView.setLayoutParams(layoutParams);

        // 设置 innerRadarView 和 loadingRadarIv 的尺寸，这里是相对于 radarView 的大小设置
        FrameLayout.LayoutParams innerRadarParams = (FrameLayout.LayoutParams) innerRadarView.getLayoutParams();
        // Inner ring at 56% and the sweep image at 50% of the radar side.
        innerRadarParams.width = (int) (pixelDistance * 0.56);
        innerRadarParams.height = (int) (pixelDistance * 0.56);
        innerRadarView.setLayoutParams(innerRadarParams);

        FrameLayout.LayoutParams loadingRadarParams = (FrameLayout.LayoutParams) loadingRadarIv.getLayoutParams();
        loadingRadarParams.width = (int) (pixelDistance * 0.5);
        loadingRadarParams.height = (int) (pixelDistance * 0.5);
        loadingRadarIv.setLayoutParams(loadingRadarParams);

        // 启动动画
        mRadarAnim = ObjectAnimator.ofFloat(radarView, "rotation", rotation, rotation + 360);
        mRadarAnim.setDuration(10000);

        // Pivot at the view center so it spins in place.
        radarView.setPivotX(pixelDistance / 2); // 设置旋转中心为View的中心点
        radarView.setPivotY(pixelDistance / 2);
        mRadarAnim.setRepeatCount(ValueAnimator.INFINITE);
        mRadarAnim.setInterpolator(new LinearInterpolator());
        mRadarAnim.start();
    }

    /**
     * 根据中心点坐标,半径(m)，计算出外接四边形
     *
     * @param curLat 中心点经纬度
     * @param range  中心点到四边的距离
     */
    private void calculateLl(LatLngBounds.Builder builder, LatLng curLat, Double range) {
        // 地球周长（2πR，R=6371000米）
        Double circumference = 4.003017359204114E07;
        // 东西方向1M对应的经度
        Double lonPer1M = 360.0 / (circumference * Math.cos(Math.PI * curLat.latitude / 180.0));
        // 南北方向1M对应的纬度
        Double latPer1M = 360.0 / circumference;
        LogUtil.w("经度（东西方向）1M实际度", "==" + lonPer1M);
        LogUtil.w("纬度（南北方向）1M实际度", "==" + latPer1M);
        //x,y轴,经度 纬度计算半径范围
        Double lon1 = curLat.longitude - range * lonPer1M;
        Double lon2 = range * lonPer1M + curLat.longitude;
        Double lat1 = curLat.latitude - range * latPer1M;
        Double lat2 = range * latPer1M + curLat.latitude;
        // 左侧中点
        LatLng leftLatLng = new LatLng(curLat.latitude, lon1);
        // 右侧中点
        LatLng rightLatLng = new LatLng(curLat.latitude, lon2);
        // 底侧中点
        LatLng bottomLatLng = new LatLng(lat1, curLat.longitude);
        // 顶侧中心点
        LatLng topLatLng = new LatLng(lat2, curLat.longitude);
        LogUtil.w("left", "==" + leftLatLng.toString());
        LogUtil.w("right", "==" + rightLatLng.toString());
        LogUtil.w("top", "==" + topLatLng.toString());
        LogUtil.w("bottom", "==" + bottomLatLng.toString());
        builder.include(leftLatLng);
        builder.include(rightLatLng);
        builder.include(topLatLng);
        builder.include(bottomLatLng);
    }

    /**
     * Plays the two-arrow bounce: the out-arrow animates, its in-partner starts 800 ms before the
     * out animation ends, and once the in animation ends the out-arrow is shown again.
     */
    private void startLoadingArrowAnim() {
        mapLoadingArrowInIv.setVisibility(View.VISIBLE);
        mapLoadingArrowOutIv.setVisibility(View.VISIBLE);
        if (loadingArrowOutAnim == null) {
            loadingArrowOutAnim = AnimationUtils.loadAnimation(context, R.anim.map_loading_arrow_out);
        }
        if (loadingArrowInAnim == null) {
            loadingArrowInAnim = AnimationUtils.loadAnimation(context, R.anim.map_loading_arrow_in);
        }
        // Both animations are loaded before this delay is computed from their durations.
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapLoadingArrowOutIv.clearAnimation();
                mapLoadingArrowOutIv.setVisibility(View.GONE);
                mapLoadingArrowInIv.setVisibility(View.VISIBLE);
                mapLoadingArrowInIv.startAnimation(loadingArrowInAnim);
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapLoadingArrowInIv.clearAnimation();
                        mapLoadingArrowInIv.setVisibility(View.GONE);
                        mapLoadingArrowOutIv.setVisibility(View.VISIBLE);
                    }
                }, loadingArrowInAnim.getDuration());
            }
        }, loadingArrowOutAnim.getDuration() - 800);
        mapLoadingArrowOutIv.startAnimation(loadingArrowOutAnim);
    }

    /**
     * Prepares the map for the ring loop: disables traffic and gestures, removes the current route
     * and its markers and hides the card, then shows the loading view.
     */
    private void doLoadingAnim() {
        aMap.setTrafficEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(false);
        aMap.getUiSettings().setAllGesturesEnabled(false);

        // Detaches the route trace animator so no frame redraws the removed route.
        if (mValueAnimator != null) {
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator = null;
        }
        if (this.mPolylineMarkers != null && mPolylineMarkers.size() > 0) {
            for (Marker item : mPolylineMarkers) {
                item.remove();
            }
            mPolylineMarkers.clear();
        }
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        markView.setVisibility(View.GONE);
        locationView.setVisibility(View.GONE);
        // 延迟显示加载视图，布局完成后使其底部对齐 centerY 并启动动画
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapLoadingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 更新位置参数
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapLoadingView.getLayoutParams();
                        params.setMargins(params.leftMargin, centerY - mapLoadingView.getHeight(), params.rightMargin, params.bottomMargin);
                        mapLoadingView.setLayoutParams(params);

                        // 移除监听器
                        mapLoadingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The animators start only after the view is placed, so the first pass
                        // runs with the loading view at its final position.
                        rotateAnim.start();
                        alphaAnim.start();
                    }
                });
                mapLoadingView.setVisibility(View.VISIBLE);
            }
        },50);

    }
    /**
     * Bounces the loading view from 50 px above back to rest over 900 ms using
     * MyBounceInterpolator.
     */
    private void startLoadingJumpAnim(){
        // 目标竖向移动距离（向上）
        int targetTranslationY = -50; // 负值表示向上移动

        // 创建动画，使其在 900 毫秒内完成竖向移动
        ValueAnimator animation = ValueAnimator.ofFloat(targetTranslationY, 0);
        animation.setDuration(900); // 动画时长
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                mapLoadingView.setTranslationY(animatedValue);
            }
        });
        // 设置插值器，控制弹跳效果的变化率
        animation.setInterpolator(new MyBounceInterpolator());
        // 开始动画
        animation.start();
    }

    // 绘制路线________________________________________________________________________________________________________________________

    /**
     * 绘制路线
     */
    private void drawDriveLine(MethodCall call, boolean isLoad) {

        try {

            // Stops a running route trace before the overlays it draws are removed.
            if (mValueAnimator != null) {
                mValueAnimator.removeAllUpdateListeners();
                mValueAnimator = null;
            }

            if (mPolylineMarkers.size() > 0){
                for (Marker polylineMarker : mPolylineMarkers) {
                    polylineMarker.remove();
                }
                mPolylineMarkers.clear();
            }

            if (mPolyline != null) {
                mPolyline.remove();
                mPolyline = null;
            }
            // Clears every overlay on the map, so polygons, cars and other markers drawn earlier
            // also disappear.
            aMap.clear();
            throughPointList.clear();

            markView.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);

            // Zoom defaults to driveZoomValue; a zoom argument of any numeric type is read through
            // its string form.
            float zoom = driveZoomValue;
            int duration = 0;

            Gson gson = new Gson();
            String lineStartPointJson = call.argument("start");
            // A missing start or end makes the coordinate reads below throw, and the catch at the
            // end ends the draw.
            ThroughPoint pointStart = gson.fromJson(lineStartPointJson, ThroughPoint.class);

            String lineEndPointJson = call.argument("end");
            ThroughPoint pointEnd = gson.fromJson(lineEndPointJson, ThroughPoint.class);

            if (call.hasArgument("zoom")) {
                Object zoomValue = call.argument("zoom");

                if (zoomValue != null) {
                    zoom = Float.parseFloat("" + zoomValue);
                }
            }

            List<LatLonPoint> throughPointList = new ArrayList<>();
            List<ThroughPoint> throughPointModelList = new ArrayList<>();

            String pointThroughPointJson = call.argument("throughPointList");

            if (pointThroughPointJson != null) {
                throughPointModelList.addAll(gson.fromJson(pointThroughPointJson, new TypeToken<List<ThroughPoint>>() {
                }.getType()));
                if (throughPointModelList.size() > 0) {
                    for (ThroughPoint throughPoint : throughPointModelList) {
                        LatLonPoint throughPointFirst = new LatLonPoint(throughPoint.getLatitude(), throughPoint.getLongitude());
                        throughPointList.add(throughPointFirst);
                    }
                }
            }

            List<LatLng> linePoints = new ArrayList<>();
            List<Latlng> linePointModels = new ArrayList<>();

            String pointLineJson = call.argument("pointLineList");

            if (pointLineJson != null) {
                linePointModels.addAll(gson.fromJson(pointLineJson, new TypeToken<List<Latlng>>() {
                }.getType()));
                if (linePointModels.size() > 0) {
                    for (Latlng latlng : linePointModels) {
                        LatLng point = new LatLng(latlng.getLatitude(), latlng.getLongitude());
                        linePoints.add(point);
                    }
                }
            }

            Object driveModel = call.argument("driveMode");

            int driveType = 0;

            if (driveModel != null) {
                driveType = (int) driveModel;
            }

            String lineColor = call.argument("lineColor");
            byte[] lineIcon = call.argument("lineIcon");

            Integer lineWidth = call.argument("lineWidth");

            String animLineColor = call.argument("animLineColor");
            byte[] animLineIcon = call.argument("animLineIcon");

            Integer paddingLeftObj = call.argument("paddingLeft");

            Integer paddingRightObj = call.argument("paddingRight");

            Integer paddingTopObj = call.argument("paddingTop");

            Integer paddingBottomObj = call.argument("paddingBottom");

            Integer moveDurationObj = call.argument("moveDuration");
            Boolean showLineAnim = call.argument("showLineAnim");

            // Reset first so a missing argument turns the trace off.
            this.showLineAnim = false;

            if (showLineAnim != null) this.showLineAnim = showLineAnim;

            Boolean onLineDrawFinished = call.argument("onLineDrawFinished");

            LatLonPoint startPoint = new LatLonPoint(pointStart.getLatitude(), pointStart.getLongitude());
            LatLonPoint endPoint = new LatLonPoint(pointEnd.getLatitude(), pointEnd.getLongitude());

            if (moveDurationObj != null) {
                duration = moveDurationObj;
            }

            // A fresh call discards the stored options, so only the redraw from stopLoadingOnPoint
            // reuses them.
            if (isLoad) {
                // 如果是加载中操作，需要清空非加载的只绘制了起始点的操作
                mPolylineOptions = null;
            }

            // Not loading: redraw the previously built route options, if any
            if (!isLoad) {
                if (mPolylineOptions != null) {

                    // Redraw path: adds the stored line and rebuilds the markers from this call,
                    // then returns to the saved bounds.
                    mPolyline = aMap.addPolyline(mPolylineOptions);

                    // The start and end use the title layout only when there are no through
                    // points.
                    Marker m = addMarker(pointStart, throughPointModelList.size() == 0);
                    // Stacking: start on top at 100, through points 1..n, end at 0.
                    m.setZIndex(100);
                    mPolylineMarkers.add(m);

                    if (throughPointModelList.size() > 0) {
                        int j = 0;
                        for (ThroughPoint r : throughPointModelList) {
                            Marker m2 = addMarker(r, false);
                            m2.setZIndex(++j);
                            mPolylineMarkers.add(m2);
                        }
                    }

                    Marker m3 = addMarker(pointEnd, throughPointModelList.size() == 0);
                    m3.setZIndex(0);
                    mPolylineMarkers.add(m3);

                    // Restores the tilt saved before loadingOnPoint, then replays the saved camera
                    // update with this call's duration.
                    if (preTilt != 0) {

                        int moveCameraDuration = duration;

                        aMap.animateCamera(CameraUpdateFactory.changeTilt(preTilt), new AMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                if (mCameraUpdate != null) {
                                    if (moveCameraDuration > 0) {
                                        aMap.animateCamera(mCameraUpdate, moveCameraDuration, null);
                                    } else {
                                        aMap.moveCamera(mCameraUpdate);
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        if (mCameraUpdate != null) {
                            if (duration > 0) {
                                aMap.animateCamera(mCameraUpdate, duration, null);
                            } else {
                                aMap.moveCamera(mCameraUpdate);
                            }
                        }
                    }

                    return;
                }
            }

            // A line needs at least two points; with fewer, nothing is drawn and the stored
            // options stay null.
            if (linePoints.size() >= 2) {

                int strokeWidth = 3;

                if (lineWidth != null) {
                    strokeWidth = lineWidth;
                }

                // Width in dp, 3 by default, converted to pixels.
                int curLineWidth = DensityUtil.dip2px(context, strokeWidth);

                int curLineColor = Color.BLUE;

                if (lineColor != null) {
                    curLineColor = Color.parseColor(lineColor);
                }

                mPolylineOptions = new PolylineOptions().addAll(linePoints).width(curLineWidth).color(curLineColor);

                if (lineIcon != null) {
                    mPolylineOptions.setCustomTexture(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeByteArray(lineIcon, 0, lineIcon.length)));
                }

                mPolylineOptions.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound);
                mPolylineOptions.lineCapType(PolylineOptions.LineCapType.LineCapRound);

                mPolyline = aMap.addPolyline(mPolylineOptions);

                Marker m = addMarker(pointStart, throughPointModelList.size() == 0);
                m.setZIndex(100);
                mPolylineMarkers.add(m);

                if (throughPointModelList.size() > 0) {
                    int j = 0;
                    for (ThroughPoint r : throughPointModelList) {
                        Marker m2 = addMarker(r, false);
                        m2.setZIndex(++j);
                        mPolylineMarkers.add(m2);
                    }
                }

                Marker m3 = addMarker(pointEnd, throughPointModelList.size() == 0);
                m3.setZIndex(0);
                mPolylineMarkers.add(m3);

                // Filled in the same order as mPolylineMarkers above, so both lists share indexes.
                mPointList.clear();
                mPointList.add(pointStart);
                mPointList.addAll(throughPointModelList);
                mPointList.add(pointEnd);

                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (int i = 0; i < linePoints.size(); ++i) {
                    builder.include(linePoints.get(i));
                }

                int left = 0;
                if (paddingLeftObj != null) {
                    left = paddingLeftObj;
                }
                int right = 0;
                if (paddingRightObj != null) {
                    right = paddingRightObj;
                }
                int top = 0;
                if (paddingTopObj != null) {
                    top = paddingTopObj;
                }
                int bottom = 0;
                if (paddingBottomObj != null) {
                    bottom = paddingBottomObj;
                }

                // When asked for onLineDrawFinished, the points go to Flutter and the camera is
                // not moved here.
                if (isLoad && onLineDrawFinished != null && onLineDrawFinished) {

                    Type latLngListType = new TypeToken<List<LatLng>>() {
                    }.getType();

                    String pointJson = gson.toJson(linePoints, latLngListType);

                    methodChannel.invokeMethod("onLineDrawFinished", pointJson);
                } else {
                    // The zoom is set first, then the camera is fitted to the line bounds with the
                    // given padding.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));

                    if (duration > 0) {
                        CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                                left, //左侧内距
                                right, //右侧内距
                                top, //顶端内距
                                bottom);//底部内距

                        // Saved so the redraw after the ring loop can return to this view.
                        mCameraUpdate = update;

                        aMap.animateCamera(update, duration, null);
                    } else {
                        CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                                left, //左侧内距
                                right, //右侧内距
                                top, //顶端内距
                                bottom);//底部内距

                        mCameraUpdate = update;
                        aMap.moveCamera(update);
                    }
                }

                // The trace is drawn over mPolyline, which was just set to this line.
                if (this.showLineAnim) {
                    int animColor = Color.parseColor("#C4C4C6");

                    if (animLineColor != null)
                        animColor = Color.parseColor(animLineColor);

                    drawAnimPolyline(animColor, animLineIcon, curLineWidth);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws several routes from routeList with their own markers; only the route at centreIndex
     * becomes mPolyline. Camera framing is not changed here.
     */
    private void drawPolyLines(MethodCall call, boolean onFinish) {

        try {

            if (mValueAnimator != null) {
                mValueAnimator.removeAllUpdateListeners();
                mValueAnimator = null;
            }

            if (mPolylineMarkers.size() > 0){
                for (Marker polylineMarker : mPolylineMarkers) {
                    polylineMarker.remove();
                }
                mPolylineMarkers.clear();
            }

            if (mPolyline != null) {
                mPolyline.remove();
                mPolyline = null;
            }

            aMap.clear();
            throughPointList.clear();

            markView.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);

            int duration = 0;

            Gson gson = new Gson();

            String pointRouteListJson = call.argument("routeList");
            // Unboxed directly, so centreIndex must be present.
            int centreIndex = (Integer) call.argument("centreIndex");

            List<PolyLinesModel> routeListModels = new ArrayList<>();

            routeListModels.addAll(gson.fromJson(pointRouteListJson, new TypeToken<List<PolyLinesModel>>() {
            }.getType()));

            // Counts routes from 0 so each can be compared with centreIndex.
            int i = -1;

            for (PolyLinesModel route : routeListModels) {

                i += 1;

                String lineStartPointJson = route.getStart();
                ThroughPoint pointStart = gson.fromJson(lineStartPointJson, ThroughPoint.class);

                String lineEndPointJson = route.getEnd();
                ThroughPoint pointEnd = gson.fromJson(lineEndPointJson, ThroughPoint.class);

                List<LatLonPoint> throughPointList = new ArrayList<>();
                List<ThroughPoint> throughPointModelList = new ArrayList<>();

                String pointThroughPointJson = route.getThroughPointList();

                if (pointThroughPointJson != null) {
                    throughPointModelList.addAll(gson.fromJson(pointThroughPointJson, new TypeToken<List<ThroughPoint>>() {
                    }.getType()));
                    if (throughPointModelList.size() > 0) {
                        for (ThroughPoint throughPoint : throughPointModelList) {
                            LatLonPoint throughPointFirst = new LatLonPoint(throughPoint.getLatitude(), throughPoint.getLongitude());
                            throughPointList.add(throughPointFirst);
                        }
                    }
                }

                List<LatLng> linePoints = new ArrayList<>();
                List<Latlng> linePointModels = new ArrayList<>();

                String pointLineJson = route.getPointLineList();

                if (pointLineJson != null) {
                    linePointModels.addAll(gson.fromJson(pointLineJson, new TypeToken<List<Latlng>>() {
                    }.getType()));
                    if (linePointModels.size() > 0) {
                        for (Latlng latlng : linePointModels) {
                            LatLng point = new LatLng(latlng.getLatitude(), latlng.getLongitude());
                            linePoints.add(point);
                        }
                    }
                }

                String lineColor = route.getLineColor();

                byte[] lineIcon = route.getLineIcon();

                Integer lineWidth = route.getLineWidth();

                String animLineColor = route.getAnimLineColor();
                byte[] animLineIcon = route.getAnimLineIcon();

                Boolean showLineAnim = route.getShowLineAnim();

                this.showLineAnim = false;

                if (showLineAnim != null) this.showLineAnim = showLineAnim;

                LatLonPoint startPoint = new LatLonPoint(pointStart.getLatitude(), pointStart.getLongitude());
                LatLonPoint endPoint = new LatLonPoint(pointEnd.getLatitude(), pointEnd.getLongitude());

                // The stored lineDuration, when set, replaces the duration.
                if (lineDuration != null) {
                    duration = lineDuration;
                }

                // Per-route lists: mPolylineMarkers, emptied above, stays empty, so marker clicks
                // treat these markers as non-route markers.
                List<ThroughPoint> curPointList = new ArrayList<>();
                List<Marker> curPolylineMarkers = new ArrayList<>();

                if (linePoints.size() >= 2) {

                    int strokeWidth = 3;

                    if (lineWidth != null) {
                        strokeWidth = lineWidth;
                    }

                    int curLineWidth = DensityUtil.dip2px(context, strokeWidth);

                    int curLineColor = Color.BLUE;

                    if (lineColor != null) {
                        curLineColor = Color.parseColor(lineColor);
                    }

                    PolylineOptions polylineOptions = new PolylineOptions().addAll(linePoints).width(curLineWidth).color(curLineColor);

                    if (lineIcon != null) {
                        polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeByteArray(lineIcon, 0, lineIcon.length)));
                    }

                    polylineOptions.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound);
                    polylineOptions.lineCapType(PolylineOptions.LineCapType.LineCapRound);

                    Polyline p = aMap.addPolyline(polylineOptions);

                    // The centre route becomes the route that moveDriveLine frames and the trace
                    // follows.
                    if (i == centreIndex) {
                        mPolyline = p;
                    }

                    Marker m = addMarker(pointStart, throughPointModelList.size() == 0);
                    curPolylineMarkers.add(m);

                    if (throughPointModelList.size() > 0) {
                        int j = 0;
                        for (ThroughPoint r : throughPointModelList) {
                            Marker m2 = addMarker(r, false);
                            m2.setZIndex(++j);
                            curPolylineMarkers.add(m2);
                        }
                    }

                    Marker m3 = addMarker(pointEnd, throughPointModelList.size() == 0);
                    m3.setZIndex(0);
                    curPolylineMarkers.add(m3);

                    curPointList.clear();
                    curPointList.add(pointStart);
                    curPointList.addAll(throughPointModelList);
                    curPointList.add(pointEnd);

                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (int j = 0; j < linePoints.size(); ++j) {
                        builder.include(linePoints.get(j));
                    }

                    int left = 0;
                    if (linePaddingLeft != null) {
                        left = linePaddingLeft;
                    }
                    int right = 0;
                    if (linePaddingRight != null) {
                        right = linePaddingRight;
                    }
                    int top = 0;
                    if (linePaddingTop != null) {
                        top = linePaddingTop;
                    }
                    int bottom = 0;
                    if (linePaddingBottom != null) {
                        bottom = linePaddingBottom;
                    }

                    // The trace follows mPolyline, which stays null until the centre route has
                    // been drawn, so for earlier routes drawAnimPolyline returns at once.
                    if (this.showLineAnim) {
                        int animColor = Color.parseColor("#C4C4C6");

                        if (animLineColor != null)
                            animColor = Color.parseColor(animLineColor);

                        drawAnimPolyline(animColor, animLineIcon, curLineWidth);
                    }
                }
            }

            Boolean onLineDrawAllFinished = call.argument("onLineDrawAllFinished");

            // Reported only when this call asked for it.
            if (onFinish && onLineDrawAllFinished != null && onLineDrawAllFinished) {
                methodChannel.invokeMethod("onLineDrawAllFinished", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the ring loop: hides the loading view, cancels both animators, restores traffic and
     * gestures, then redraws the last line call with isLoad false.
     */
    private void stopLoadingOnPoint() {
        mapLoadingView.setVisibility(View.GONE);
        if (alphaAnim != null) {
            alphaAnim.cancel();
        }
        alphaAnim = null;
        if (rotateAnim != null) {
            rotateAnim.cancel();
        }
        rotateAnim = null;
        aMap.setTrafficEnabled(trafficEnabled);
        aMap.getUiSettings().setRotateGesturesEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setTiltGesturesEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setAllGesturesEnabled(true);
        if (lastLineCall != null) {
            drawDriveLine(lastLineCall, false);
        }
    }


    // 获取多个点之间的路线规划
    private void getRoutePolylineList(LatLonPoint startLatLonPoint, LatLonPoint endLatLonPoint, int mode, List<LatLonPoint> throughLatLonPoints, OnRoutePolylineListener callback) {
        List<RouteSearch> searchs = new ArrayList<>();
        try {
            RouteSearch search = new RouteSearch(context);
            searchs.clear();
            searchs.add(search);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (searchs.size() == 0) {
            return;
        }

        searchs.get(0).setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Only the success code takes the success path, and only the first returned path is
                // used. On any other code the callback receives null, so callers must handle a
                // null list.
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null
                            && result.getPaths().size() > 0) {
                        List<LatLng> pointList = new ArrayList<>();
                        DrivePath drivePath = result.getPaths()
                                .get(0);
                        for (DriveStep step : drivePath.getSteps()) {
                            List<LatLonPoint> polyline = step.getPolyline();
                            for (LatLonPoint latLonPoint : polyline) {
                                pointList.add(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                            }
                        }
                        pointList.add(0, new LatLng(startLatLonPoint.getLatitude(), startLatLonPoint.getLongitude()));
                        pointList.add(new LatLng(endLatLonPoint.getLatitude(), endLatLonPoint.getLongitude()));

                        if (callback != null) {
                            callback.onSuccess(pointList);
                        }
                        searchs.get(0).setRouteSearchListener(null);
                        searchs.clear();
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    searchs.get(0).setRouteSearchListener(null);
                    searchs.clear();
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getPaths() != null
                            && result.getPaths().size() > 0) {
                        List<LatLng> pointList = new ArrayList<>();
                        WalkPath walkPath = result.getPaths()
                                .get(0);
                        for (WalkStep step : walkPath.getSteps()) {
                            List<LatLonPoint> polyline = step.getPolyline();
                            for (LatLonPoint latLonPoint : polyline) {
                                pointList.add(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                            }
                        }
                        pointList.add(0, new LatLng(startLatLonPoint.getLatitude(), startLatLonPoint.getLongitude()));
                        pointList.add(new LatLng(endLatLonPoint.getLatitude(), endLatLonPoint.getLongitude()));
                        if (callback != null) {
                            callback.onSuccess(pointList);
                        }
                        searchs.get(0).setRouteSearchListener(null);
                        searchs.clear();
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    searchs.get(0).setRouteSearchListener(null);
                    searchs.clear();
                }
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int errorCode) {

            }
        });

        if (mode >= 0) {
            // 驾驶规划
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, throughLatLonPoints, null, "");
            searchs.get(0).calculateDriveRouteAsyn(query);
        } else {
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint);
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
            searchs.get(0).calculateWalkRouteAsyn(query);
        }
    }


    /**
     * Animates a trace along mPolyline: the line grows point by point with an ease-in-out curve
     * and a slowly rising opacity, then fades out, waits 150 ms and starts again.
     */
    private void drawAnimPolyline(int color, byte[] polylineTexture, int lineWidth) {
        if (mPolyline == null) {
            return;
        }

        // Width defaults to 3 dp and color 0 without a texture defaults to light gray.
        if (lineWidth <= 0) {
            lineWidth = DensityUtil.dip2px(context, 3);
        }
        if (polylineTexture == null && color == 0) {
            color = Color.parseColor("#C4C4C6");
        }

        // 获取路线规划上的所有点
        List<LatLng> points = mPolyline.getPoints();
        PolylineOptions polylineOptions = new PolylineOptions();
        // 开启动画渐变色
        polylineOptions.useGradient(true);
        //设置颜色
        polylineOptions.width(lineWidth);
        polylineOptions.color(color);
        if (polylineTexture != null) {
            polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeByteArray(polylineTexture, 0, polylineTexture.length)));
        }

        // 设置线条拐角处更加圆润
        polylineOptions.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound);
        polylineOptions.lineCapType(PolylineOptions.LineCapType.LineCapRound);

        // The fade runs transparency from 0.5 to 0 over 150 ms, redrawing the whole line each
        // frame.
        alphaValueAnimator = ValueAnimator.ofFloat(0.5f, 0f);
        alphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alphaValue = (Float) animation.getAnimatedValue();
                LogUtil.i(CLASS_NAME, "alphaValue = " + alphaValue);
                if (mAnimPolyline != null) {
                    mAnimPolyline.remove();
                    mAnimPolyline = null;
                }

                polylineOptions.setPoints(points);
                polylineOptions.transparency(alphaValue);

                mAnimPolyline = aMap.addPolyline(polylineOptions);

                // At the end of the fade the trace restarts after 150 ms, which loops the
                // animation.
                if (alphaValue == 0) {
                    mContentView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alphaValue = 1f;
                            if (mValueAnimator != null) {
                                mValueAnimator.start();
                            }
                        }
                    }, 150);
                }

            }
        });

        // 按点数逐步绘制路线
        mValueAnimator = ValueAnimator.ofInt(0, points.size());
        // Quintic ease-in-out: 0.25 maps to 0.016 and 0.75 to 0.984, so the line starts slowly,
        // speeds through the middle and slows at the end.
        mValueAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                if (input < 0.5f) {
                    return (float) (0.5f * Math.pow(input * 2.0f, 5));
                } else {
                    return (float) (0.5f * Math.pow((input - 0.5f) * 2.0f - 1.0f, 5) + 1.0f);
                }
            }
        });
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int dividerIndex = (int) animation.getAnimatedValue();
                if (mAnimPolyline != null) {
                    mAnimPolyline.remove();
                    mAnimPolyline = null;
                }
                // Draws the points up to dividerIndex; index 0 gives an empty line.
                polylineOptions.setPoints(points.subList(0, dividerIndex));
                // Transparency drops by 0.002 per frame from 1 and stops at 0.5.
                alphaValue -= 0.002;
                if(alphaValue < 0.5){
                    alphaValue = 0.5f;
                }
                polylineOptions.transparency(alphaValue);

                mAnimPolyline = aMap.addPolyline(polylineOptions);
                // The last index starts the fade from 0.5.
                if (dividerIndex == points.size() - 1) {
                    alphaValue = 0.5f;
                    alphaValueAnimator.start();
                }
            }
        });
        // 10 ms per point, e.g. 500 points take 5 seconds.
        mValueAnimator.setDuration(points.size() * 10);
        alphaValueAnimator.setDuration(150L);
        mValueAnimator.start();
    }
    /**
     * Two kinds of marker: a plain icon view, or a titled layout with an optional arrow and icon.
     * The titled kind is added only when icon bytes exist, and otherwise null is returned.
     */
    private Marker addMarker(ThroughPoint point, boolean isTitleMarker) {
        Marker marker = null;
        if(point == null){
            return null;
        }
        // The icon is the view's background at its dp size, 32 dp by default, falling back to the
        // built-in start icon.
        if (!isTitleMarker) {
            byte[] iconBytes = point.getIcon();

            View view = new View(context);
            int iconWidth = point.getIconWidth() > 0 ? point.getIconWidth() : 32;
            int iconHeight = point.getIconHeight() > 0 ? point.getIconHeight() : 32;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    DensityUtil.dip2px(context, iconWidth), DensityUtil.dip2px(context, iconHeight));

            if (iconBytes != null && iconBytes.length > 0) {
                view.setBackground(new BitmapDrawable(this.context.getResources(), BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length)));
            } else {
                view.setBackgroundResource(R.drawable.ic_start);
            }

            view.setLayoutParams(layoutParams);

            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            // fromView snapshots the view; the info window offset comes from the point.
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view));
            markerOptions.setInfoWindowOffset(point.getOffsetX(), point.getOffsetY());
            marker = aMap.addMarker(markerOptions);
        } else {
            // Titled markers use the address layout; a blank title hides the title row.
            View infoWindowView = LayoutInflater.from(this.context).inflate(R.layout.address_marker_view, null);
            TextView titleTv = infoWindowView.findViewById(R.id.tv_marker);
            LinearLayout linearLayout = infoWindowView.findViewById(R.id.ll_marker);
            ImageView arrowIv = infoWindowView.findViewById(R.id.iv_arrow);

            String title = point.getTitle();
            if (title != null && title.trim().length() > 0) {
                linearLayout.setVisibility(View.VISIBLE);
                titleTv.setText(title);

                int titlePaddingLeft = (int)point.getPaddingLeft();
                int titlePaddingTop = (int)point.getPaddingTop();
                int titlePaddingBottom = (int)point.getPaddingBottom();
                int titlePaddingRight = (int)point.getPaddingRight();
                // A zero padding keeps the layout's own padding on that side.
                titleTv.setPadding(titlePaddingLeft==0?titleTv.getPaddingLeft():titlePaddingLeft,
                        titlePaddingTop==0?titleTv.getPaddingTop():titlePaddingTop,
                        titlePaddingRight==0?titleTv.getPaddingRight():titlePaddingRight,
                        titlePaddingBottom==0?titleTv.getPaddingBottom():titlePaddingBottom);

                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
                if(titleParams != null){
                    int bottomMargin = (int) point.getTitleBottomMargin();
                    // A zero bottom margin also keeps the layout's margin.
                    titleParams.setMargins(0,0,0,bottomMargin==0?titleParams.bottomMargin:bottomMargin);
                    titleTv.setLayoutParams(titleParams);
                }
                String titleColorStr = point.getTitleColor();
                if(titleColorStr != null){
                    titleTv.setTextColor(Color.parseColor(titleColorStr));
                }
                byte[] titleBackgroundBytes = point.getBackground();
                if(titleBackgroundBytes != null){
                    titleTv.setBackground(new BitmapDrawable(this.context.getResources(), BitmapFactory.decodeByteArray(titleBackgroundBytes, 0, titleBackgroundBytes.length)));
                }
                int titleFontSize = point.getTitleFontSize();
                if(titleFontSize > 0){
                    // Title font size is in sp.
                    titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleFontSize);
                }
                String fontWeightStr = point.getTitleFontWeight();
                if(fontWeightStr != null){
                    switch (fontWeightStr){
                        case "FontWeightStatus.bold" :
                            titleTv.setTypeface(null, Typeface.BOLD);
                            break;
                        case "FontWeightStatus.bold_italic" :
                            titleTv.setTypeface(null, Typeface.BOLD_ITALIC);
                            break;
                        case  "FontWeightStatus.normal" :
                            titleTv.setTypeface(null, Typeface.NORMAL);
                            break;
                        case  "FontWeightStatus.italic" :
                            titleTv.setTypeface(null, Typeface.ITALIC);
                            break;
                        default:
                            break;
                    }
                }

                byte[] arrowIconBytes = point.getArrowIcon();
                if (arrowIconBytes != null && arrowIconBytes.length > 0) {
                    arrowIv.setImageBitmap(BitmapFactory.decodeByteArray(arrowIconBytes, 0, arrowIconBytes.length));

                    LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // Arrow defaults to 5 x 9 dp with 5 dp side margins.
                    int arrowIconWidth = point.getArrowIconWidth() > 0 ? point.getArrowIconWidth() : 5;
                    int arrowIconHeight = point.getArrowIconHeight() > 0 ? point.getArrowIconHeight() : 9;

                    arrowLayoutParams.width = DensityUtil.dip2px(this.context, arrowIconWidth);
                    arrowLayoutParams.height = DensityUtil.dip2px(this.context, arrowIconHeight);
                    arrowLayoutParams.setMargins(DensityUtil.dip2px(this.context, 5), 0, DensityUtil.dip2px(this.context, 5), 0);
                    arrowIv.setLayoutParams(arrowLayoutParams);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }

            ImageView iconIv = infoWindowView.findViewById(R.id.iv_marker);
            byte[] iconBytes = point.getIcon();
            if (iconBytes != null) {

                iconIv.setImageBitmap(BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));

                int iconWidth = point.getIconWidth() > 0 ? point.getIconWidth() : 32;
                int iconHeight = point.getIconHeight() > 0 ? point.getIconHeight() : 32;
                ViewGroup.LayoutParams iconLayoutParams = iconIv.getLayoutParams();
                iconLayoutParams.width = DensityUtil.dip2px(this.context, iconWidth);
                iconLayoutParams.height = DensityUtil.dip2px(this.context, iconHeight);
                iconIv.setLayoutParams(iconLayoutParams);


                LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(infoWindowView));
                markerOptions.setInfoWindowOffset(point.getOffsetX(), point.getOffsetY());
                marker = aMap.addMarker(markerOptions);
            }
        }
        return marker;
    }


    /**
     * Fills the shared info window view for a route marker from the ThroughPoint at the same index
     * in mPointList; other markers get the view as it was last filled.
     */
    private View getInfoWindowView(Marker marker){
        if(infoWindowLayout == null) {
            infoWindowLayout = LayoutInflater.from(context).inflate(R.layout.address_marker_view, null);
        }
        int index = mPolylineMarkers.indexOf(marker);
        if(index == -1){
            return infoWindowLayout;
        }
        // The index travels with the view as its tag so the click handler can name the marker.
        infoWindowLayout.setTag(index);
        TextView titleTv = infoWindowLayout.findViewById(R.id.tv_marker);
        LinearLayout linearLayout = infoWindowLayout.findViewById(R.id.ll_marker);
        ImageView arrowIv = infoWindowLayout.findViewById(R.id.iv_arrow);
        // Arrow and icon start hidden on each call because the view is reused and may still show
        // the previous marker's parts.
        arrowIv.setVisibility(View.GONE);
        ThroughPoint point = mPointList.get(index);

        String title = point.getTitle();
        if (title != null && title.trim().length() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            titleTv.setText(title);
            int titlePaddingLeft = (int)point.getPaddingLeft();
            int titlePaddingTop = (int)point.getPaddingTop();
            int titlePaddingBottom = (int)point.getPaddingBottom();
            int titlePaddingRight = (int)point.getPaddingRight();
            titleTv.setPadding(titlePaddingLeft==0?titleTv.getPaddingLeft():titlePaddingLeft,
                    titlePaddingTop==0?titleTv.getPaddingTop():titlePaddingTop,
                    titlePaddingRight==0?titleTv.getPaddingRight():titlePaddingRight,
                    titlePaddingBottom==0?titleTv.getPaddingBottom():titlePaddingBottom);

            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleTv.getLayoutParams();
            if(titleParams != null){
                int bottomMargin = (int) point.getTitleBottomMargin();
                titleParams.setMargins(0,0,0,bottomMargin==0?titleParams.bottomMargin:bottomMargin);
                titleTv.setLayoutParams(titleParams);
            }
            String titleColorStr = point.getTitleColor();
            if(titleColorStr != null){
                titleTv.setTextColor(Color.parseColor(titleColorStr));
            }
            byte[] titleBackgroundBytes = point.getBackground();
            if(titleBackgroundBytes != null){
                titleTv.setBackground(new BitmapDrawable(this.context.getResources(), BitmapFactory.decodeByteArray(titleBackgroundBytes, 0, titleBackgroundBytes.length)));
            }
            int titleFontSize = point.getTitleFontSize();
            if(titleFontSize > 0){
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleFontSize);
            }
            String fontWeightStr = point.getTitleFontWeight();
            if(fontWeightStr != null){
                switch (fontWeightStr){
                    case "FontWeightStatus.bold" :
                        titleTv.setTypeface(null, Typeface.BOLD);
                        break;
                    case "FontWeightStatus.bold_italic" :
                        titleTv.setTypeface(null, Typeface.BOLD_ITALIC);
                        break;
                    case  "FontWeightStatus.normal" :
                        titleTv.setTypeface(null, Typeface.NORMAL);
                        break;
                    case  "FontWeightStatus.italic" :
                        titleTv.setTypeface(null, Typeface.ITALIC);
                        break;
                    default:
                        break;
                }
            }

            byte[] arrowIconBytes = point.getArrowIcon();
            if (arrowIconBytes != null && arrowIconBytes.length > 0) {
                arrowIv.setVisibility(View.VISIBLE);
                arrowIv.setImageBitmap(BitmapFactory.decodeByteArray(arrowIconBytes, 0, arrowIconBytes.length));

                LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                int arrowIconWidth = point.getArrowIconWidth() > 0 ? point.getArrowIconWidth() : 5;
                int arrowIconHeight = point.getArrowIconHeight() > 0 ? point.getArrowIconHeight() : 9;

                arrowLayoutParams.width = DensityUtil.dip2px(context, arrowIconWidth);
                arrowLayoutParams.height = DensityUtil.dip2px(context, arrowIconHeight);
                arrowLayoutParams.setMargins(DensityUtil.dip2px(context, 5), 0, DensityUtil.dip2px(context, 5), 0);
                arrowIv.setLayoutParams(arrowLayoutParams);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        ImageView iconIv = infoWindowLayout.findViewById(R.id.iv_marker);
        iconIv.setVisibility(View.GONE);
        byte[] iconBytes = point.getIcon();
        if (iconBytes != null) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setImageBitmap(BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));

            int iconWidth = point.getIconWidth() > 0 ? point.getIconWidth() : 32;
            int iconHeight = point.getIconHeight() > 0 ? point.getIconHeight() : 32;
            ViewGroup.LayoutParams iconLayoutParams = iconIv.getLayoutParams();
            iconLayoutParams.width = DensityUtil.dip2px(context, iconWidth);
            iconLayoutParams.height = DensityUtil.dip2px(context, iconHeight);
            iconIv.setLayoutParams(iconLayoutParams);

        }
        // Maps the tagged index to an event: 0 is the start, the last index is the end, and others
        // are through points; e.g. with 4 markers, index 2 sends onThroughMarkerClick with 1.
        infoWindowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = -1;
                if (view.getTag() != null && (view.getTag() instanceof Integer)) {
                    index = (int) view.getTag();
                }
                if (index != -1 && mPolylineMarkers != null && mPolylineMarkers.size() > index) {
                    if (index == 0) {
                        methodChannel.invokeMethod("onStartMarkerClick", null);
                    } else if (index == mPolylineMarkers.size() - 1) {
                        methodChannel.invokeMethod("onEndMarkerClick", null);
                    } else if (mPolylineMarkers.size() > 2) {
                        methodChannel.invokeMethod("onThroughMarkerClick", index - 1);
                    }

                }
            }
        });
        return infoWindowLayout;
    }



    /**
     * Drops a marker from 50 px above its position with a bounce over 900 ms, stepping every 15 ms
     * on handler.
     */
    public void jumpPoint(final Marker marker) {
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = new LatLng(marker.getPosition().latitude,marker.getPosition().longitude);
        Point startPoint = proj.toScreenLocation(markerLatlng);
        startPoint.offset(0, -50);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 900;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Example: at 450 ms the input is 0.5, the bounce curve gives about 0.70, so the
                // marker is 70% of the way down.
                float t = interpolator.getInterpolation(elapsed
                        / (float) duration);
                double lng = t * markerLatlng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // Frames stop once the curve reaches 1.
                if (t < 1.0) {
                    handler.postDelayed(this, 15);
                }
            }
        });
    }

    /**
     * Joins each point to the next, then closes the ring from the last back to the first; e.g. 4
     * points give 4 segments.
     */
    private void drawPolygonLine(List<LatLng> latLngList) {
        for (int i = 1; i < latLngList.size(); i++) {
            addPolyLine(latLngList.get(i - 1), latLngList.get(i));
        }
        addPolyLine(latLngList.get(0), latLngList.get(latLngList.size() - 1));
    }

    /**
     * One dotted segment per edge, 6 px wide, kept in polylineMap so clearPolygon removes it.
     */
    private void addPolyLine(LatLng start, LatLng end) {
        List<LatLng> coordinate = new ArrayList<>();
        coordinate.add(start);
        coordinate.add(end);

        // 图片作为虚线
        BitmapDescriptor dottedBm = BitmapDescriptorFactory.fromResource(R.drawable.map_dotted_line);
        // 获取Polyline
        Polyline polyline = aMap.addPolyline(new PolylineOptions()
                .addAll(coordinate)
                .width(6) // 线宽
                .setCustomTexture(dottedBm)); // 点线纹理
        polylineMap.put(polyline.getId(), polyline);

    }

    /**
     * Places the IM marker with its bottom center at screenPosition; the pinned kind is fixed by
     * pixels, the other by coordinate.
     */
    private void addMarkerInScreenCenter() {
        LatLng screenCenter = aMap.getProjection().fromScreenLocation(screenPosition);
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon_im)));
        if (pinnedIMCenterMarker){
            screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        } else{
            screenMarker.setPosition(screenCenter);
        }
    }

    /**
     * Bounces the IM marker up to 30 dp above its position and back over 1000 ms.
     */
    public void startJumpAnimation() {

        if (screenMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = screenMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            point.y -= dip2px(context,30);
            LatLng target = aMap.getProjection().fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点

            com.amap.api.maps.model.animation.Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    if(input <= 0.5){
                        // The curve rises from 0 to 0.5 and falls back: 0.25 gives 0.375, 0.5
                        // gives 0.5 and 1 gives 0, so the marker reaches half of the 30 dp at its
                        // peak.
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    }else{
                        return (float) (0.5f - Math.sqrt((input - 0.5f)*(1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(1000);
            //设置动画
            screenMarker.setAnimation(animation);
            //开始动画
            screenMarker.startAnimation();

        } else {
            Log.e("amap", "screenMarker is null");
        }
    }

    /**
     * Null until a fix with non-zero coordinates is stored.
     */
    public LatLng getCurrentLatlng() {
        return mLocation != null ? new LatLng(mLocation.getLatitude(), mLocation.getLongitude()) : null;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Start time of the current card loading animation.
     */
    public long getTime() {
        return time;
    }

    public int getCenterY() {
        return centerY;
    }

    /**
     * Maps a radius in meters to a zoom band, with inclusive upper limits: 1000 gives 15.5, 2500
     * gives 14 and anything over 1000000 gives 4.
     */
    private float getZoomWithDistance(int distance) {
        float zoomResult = 15.5f;
        if (distance <= 1000) {
            zoomResult = 15.5f;
        } else if (distance <= 3000) {
            zoomResult = 14f;
        } else if (distance <= 5000) {
            zoomResult = 13f;
        } else if (distance <= 10000) {
            zoomResult = 12f;
        } else if (distance <= 20000) {
            zoomResult = 11f;
        } else if (distance <= 30000) {
            zoomResult = 10.5f;
        } else if (distance <= 50000) {
            zoomResult = 9.5f;
        } else if (distance <= 100000) {
            zoomResult = 8.5f;
        } else if (distance <= 200000) {
            zoomResult = 7.5f;
        } else if (distance <= 500000) {
            zoomResult = 6.5f;
        } else if (distance <= 1000000) {
            zoomResult = 5.5f;
        } else {
            zoomResult = 4f;
        }
        return zoomResult;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Shows an item from Flutter on the card: the hint row follows its hint, and the title becomes
     * the card text.
     */
    public void updatePoiItem(MyPoiItem item) {
        mPoiItem = item;
        //有hint赋值显示，没有隐藏
        if (mPoiItem.getHint() != null) {
            markerHintTv.setVisibility(View.VISIBLE);
            markerHintTv.setText(mPoiItem.getHint());
        } else {
            markerHintTv.setVisibility(View.GONE);
            markerHintTv.setText("");
        }
        LogUtil.w(CLASS_NAME, new Gson().toJson(mPoiItem));
        address = item.getTitle();
        hint = item.getHint();
        stopLoading(true);
    }
}
