package com.velnemex.maps;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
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
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.velnemex.maps.model.MyPoiItem;
import com.velnemex.maps.model.ThroughPoint;
import com.velnemex.maps.model.plugin.route.DriveRouteResultModel;
import com.velnemex.maps.servpoi.ServPoiOperate;
import com.velnemex.maps.utils.LogUtil;
import com.velnemex.maps.utils.WeatherType;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeView implements PlatformView, MethodChannel.MethodCallHandler {

    private final MethodChannel methodChannel;

    private final RelativeLayout mContentView;
    private static final String CLASS_NAME = "NativeView";

    /**
     * Four POI type codes separated by '|'.
     */
    private static final String POICODES = "120100|190403|991400|991401";

    /**
     * Static, so the last accepted fix is shared by every NativeView instance.
     */
    private static Location mLocation;

    /**
     * Static and shared across instances. Each POI result or reverse-geocode fallback clears and
     * refills it.
     */
    private static List<MyPoiItem> mPoiList = new ArrayList<>();

    private MyPoiItem mPoiItem;

    private Poi mPoi;

    private ServPoiOperate mServPoiOperate;

    private GeocodeSearch geocoderSearch;

    private String address;
    private String hint;

    public final AMap aMap;

    List<Marker> mCarMarkList;

    View infoWindowLayout;

    private Marker driveLineNoticeMarker;

    private final Context context;

    private Animation loadingArrowOutAnim;
    private Animation loadingArrowInAnim;
    private Marker mLocationMarker;

    private int loadingColor;

    private LatLng defaultLocation;

    private Point screenPosition;

    private Marker screenMarker = null;

    /**
     * Zoom level used for the first location fix and for POI taps.
     */
    private float zoom = 16.5f;

    /**
     * Vertical pixel position of the map center, applied once after the first layout.
     */
    private int centerY = 700;

    private boolean isSetMapLoadedCallback = false;

    private boolean showCenterMarker = false;

    private boolean showIMCenterMarker = false;

    private boolean pinnedIMCenterMarker = false;

    private boolean showLocationMarker = false;
    private boolean searchPoiFromServer = true;

    private boolean centerMarkerTextClickable = false;

    private boolean showMyLocation = true;

    private boolean trafficEnabled = false;

    private boolean showMarkerRightIcon = false;

    private boolean isSetCameraChange = false;

    private boolean isSetCameraChangeFinish = false;

    private boolean isSetMapClickListener = false;

    private boolean isSetMapTouchListener = false;

    public boolean isSetServPoiClickListener = true;

    public boolean isSetCenterMarkerTextClick = false;

    private boolean isSetPOIClickListener = false;

    private boolean isSetRouteSearchListener = false;

    private boolean isSetRegeocodeSearchedListener = false;

    private CameraUpdate mCameraUpdate;

    private byte[] arrowIcon = null;

    private int arrowIconWidth = 0;

    private int arrowIconHeight = 0;

    private byte[] myLocationIcon = null;
    private String myLocationStrokeColor = null;
    private String myLocationRadiusFillColor = null;


    private boolean hasInit = false;

    private boolean showLineAnim = false;

    private WeatherType mWeatherType = null;

    private MethodCall tmpMethodCall;

    private PolylineOptions mPolylineOptions;
    private List<PolylineOptions> mPolylineOptionsList;

    private Bitmap iconBitmap = null;
    private Bitmap arrowIconBitmap = null;
    private Bitmap positionIconBitmap = null;

    /**
     * The two flags are independent. When both are set, the service POI operation and the Flutter
     * callback both run on one tap.
     */
    private View.OnClickListener mOnCenterMarkerTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isSetMarkerViewClick) {
                mServPoiOperate.onMarkerViewClick();
            }

            if (isSetCenterMarkerTextClick) {
                methodChannel.invokeMethod("onCenterMarkerTextClick", new Gson().toJson(mPoiItem, MyPoiItem.class));
            }

        }
    };

    public boolean isSetMarkerViewClick = false;

    private LatLng mBoundsLocation;

    private LatLng initLocation = null;

    private List<LatLonPoint> throughPointList = new ArrayList<>();

    // When set, the next camera stop only shows the already known POI instead of searching again
    private LatLng mJumpLatLng = null;
    private boolean onlyShow = false;

    private long searchTime = 0L;

    private AMap.OnPOIClickListener mOnPoiClickListener = new AMap.OnPOIClickListener() {
        @Override
        public void onPOIClick(Poi poi) {
            LogUtil.w(CLASS_NAME, new Gson().toJson(poi));
            // A tapped POI only re-centers the map while the location panel is visible. The server
            // search starts when the 500 ms animation finishes. If the animation is cancelled,
            // isClickPoi is reset and loading stops with false.
            if (locationView.getVisibility() == View.VISIBLE) {
                isClickPoi = true;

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
                aMap.animateCamera(cameraUpdate, 500, cancelableCallback);

            }

            if (isSetPOIClickListener) {
                // A clicked map POI has no address or type data here, and its distance is set to
                // -1.
                MyPoiItem poiItem = new MyPoiItem(poi.getName(), null, poi.getCoordinate().latitude, poi.getCoordinate().longitude, -1, poi.getPoiId(), null, null, null, null, null);
                String json = new Gson().toJson(poiItem, MyPoiItem.class);
                methodChannel.invokeMethod("onPOIClickListener", json);
            }

        }
    };

    private int radarDistance = -1;

    private ImageView loadingRadarIv;
    private ImageView loadingIconIv;

    private View locationView;

    private View radarView;

    private View innerRadarView;

    private ObjectAnimator mRadarAnim;

    private static final int DURATION = 300;

    private final RouteSearch.OnRouteSearchListener mOnRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {

            if (context == null) {
                return;
            }

            // 1000 is the AMap search success code. Any other code, a null result, no paths or a
            // null first path all send null to Flutter. Only the first path is checked, but the
            // whole result is copied.
            if (errorCode == 1000) {
                if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                    if (driveRouteResult.getPaths().size() > 0) {

                        final DrivePath drivePath = driveRouteResult.getPaths().get(0);
                        if (drivePath == null) {
                            methodChannel.invokeMethod("onRouteSearchListener", null);
                            return;
                        }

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


    private final GeocodeSearch.OnGeocodeSearchListener mOnGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            LogUtil.w(CLASS_NAME, "!--> onRegeocodeSearched1000");
            // Any code other than 1000, or an address without a formatted address, sends null.
            if (i == 1000) {
                if (regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {

                    RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();

                    String formatAddress = null;

                    // The label prefers the building, then the township, then the formatted
                    // address. A value that is blank after trimming counts as missing.
                    if (regeocodeAddress.getBuilding() != null && !regeocodeAddress.getBuilding().trim().isEmpty()) {
                        formatAddress = regeocodeAddress.getBuilding();
                    } else if (regeocodeAddress.getTownship() != null && !regeocodeAddress.getTownship().trim().isEmpty()) {
                        formatAddress = regeocodeAddress.getTownship();
                    } else {
                        formatAddress = regeocodeAddress.getFormatAddress();
                    }

                    String json = "{\"formatAddress\":\"" + formatAddress +
                            "\",\"latitude\":" + regeocodeResult.getRegeocodeQuery().getPoint().getLatitude() +
                            ",\"longitude\":" + regeocodeResult.getRegeocodeQuery().getPoint().getLongitude() +
                            ",\"provinceName\":\"" + regeocodeAddress.getProvince() +
                            "\",\"cityName\":\"" + regeocodeAddress.getCity() +
                            "\",\"district\":\"" + regeocodeAddress.getDistrict() + "\"}";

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

    private AMap.OnMyLocationChangeListener mMyLocationChangeLister = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {

            // Only the first fix moves the camera, and only when no defaultLocation was given.
            // Only the first fix places the location marker, and only if that marker is enabled.
            if (!hasInit) {
                hasInit = true;

                if (defaultLocation == null) {

                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                }

                if (showLocationMarker) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    setLocationMarker(latLng);
                }
            }

            LogUtil.w(CLASS_NAME, String.format("onMyLocationChange lat = %f, lng = %f", location.getLatitude(), location.getLongitude()));

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            methodChannel.invokeMethod("onMyLocationChanged", new Gson().toJson(latLng));

            // Fixes with a zero latitude or longitude still reach Flutter above. They are dropped
            // here, though, and never replace mLocation.
            if (location == null || (location.getLatitude() == 0 || location.getLongitude() == 0)) {
                return;
            }

            // The radar is redrawn at the previous fix, mLocation, and only when the position
            // actually moved. After that, mLocation takes the new fix.
            if (radarDistance > 0 && mLocation != null && (location != null && (location.getLongitude() != mLocation.getLongitude() || location.getLatitude() != mLocation.getLatitude()))) {
                loadingOnMyLocation(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
            }

            mLocation = location;
        }
    };

    // Once laid out, anchor the map center at the horizontal middle of the view and centerY
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The map center is anchored at half the view width and at centerY. For example, a
            // width of 1080 gives x = 540, y = 700 with the default centerY.
            screenPosition = new Point(mContentView.getWidth() / 2, centerY);
            aMap.setPointToCenter(screenPosition.x, screenPosition.y);
            // The listener removes itself after the first layout pass, so later layout changes
            // never move the anchor.
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    };

    private PoiSearch.OnPoiSearchListener mPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            // address is cleared before the results are read, so an empty result does not keep the
            // old title.
            address = null;
            ArrayList<PoiItem> pois;
            if (poiResult != null) {
                pois = poiResult.getPois();
            } else {
                pois = null;
            }

            // The list is rebuilt from this result, and its first entry becomes the current
            // selection. The address string joins province, city, district and snippet with no
            // separators.
            if (pois != null && pois.size() > 0) {
                mPoiList.clear();
                for (PoiItem item : pois) {
                    MyPoiItem poiItem = new MyPoiItem(item.getTitle(),
                            String.format("%s%s%s%s", item.getProvinceName(), item.getCityName(), item.getAdName(), item.getSnippet()),
                            item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), item.getDistance(),
                            item.getPoiId(), item.getTypeCode(), item.getSnippet(), item.getProvinceName(),
                            item.getCityName(), item.getAdName());
                    mPoiList.add(poiItem);
                }
                mPoiItem = mPoiList.get(0);
                address = mPoiItem.getTitle();
                hint = mPoiItem.getHint();
                stopLoading(true);
            } else {
                // When there is no result and no clicked POI, the selection text is cleared and
                // loading stops as a success.
                if (mPoi == null) {
                    address = null;
                    hint = null;
                    stopLoading(true);
                    return;
                }

                // No POI found: fall back to reverse geocoding the clicked point
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mPoi.getCoordinate().latitude, mPoi.getCoordinate().longitude), 200f, "autonavi");
                geocoderSearch.getFromLocationAsyn(query);
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {
            LogUtil.i(CLASS_NAME, "onPoiItemSearched");
        }
    };

    private GeocodeSearch.OnGeocodeSearchListener mGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            LogUtil.i(CLASS_NAME, "onReGeocodeSearched");
            // Results that arrive while the location panel is hidden are ignored, and loading is
            // not stopped for them.
            if (i == 1000 && locationView.getVisibility() == View.VISIBLE) {
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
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
                    // The fallback item has the fixed title 我的位置 and a distance of 0. mPoiList is
                    // cleared so no entries from an earlier search stay beside it.
                    mPoiItem = new MyPoiItem("我的位置", regeocodeAddress.getFormatAddress(),
                            mPoi.getCoordinate().latitude, mPoi.getCoordinate().longitude, 0, mPoi.getPoiId(), "",
                            regeocodeAddress.getFormatAddress(), regeocodeAddress.getProvince(),
                            regeocodeAddress.getCity(), regeocodeAddress.getTownship());
                    mPoiList.clear();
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

    private AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            LogUtil.i(CLASS_NAME, String.format("onCameraChange lat = %s, lon = %s, zoom === %f", cameraPosition.target.latitude, cameraPosition.target.longitude, cameraPosition.zoom));

            // On every camera frame the radar is redrawn at the last accepted fix, so it follows
            // the location as the map pans or zooms.
            if (mLocation != null && radarDistance > 0) {
                loadingOnMyLocation(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
            }

            if (isSetCameraChange) {
                methodChannel.invokeMethod("onCameraChange", new Gson().toJson(cameraPosition));
            }

            // Only the first onCameraChange of a movement calls hideMarkView. Later frames return
            // here until hidingMarkView is cleared again.
            if (hidingMarkView) {
                return;
            }
            hidingMarkView = true;

            hideMarkView();

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {

            LogUtil.i(CLASS_NAME, String.format("onCameraChangeFinish lat = %s, lon = %s, zoom === %f", cameraPosition.target.latitude, cameraPosition.target.longitude, cameraPosition.zoom));

            if (isSetCameraChangeFinish) {
                // While the IM center marker is shown, a stop caused by an onlyShow jump is not
                // reported to Flutter. Every other stop is reported.
                if (showIMCenterMarker) {
                    if (!onlyShow) {
                        methodChannel.invokeMethod("onCameraChangeFinish", new Gson().toJson(cameraPosition));
                    }
                } else {
                    methodChannel.invokeMethod("onCameraChangeFinish", new Gson().toJson(cameraPosition));
                }
            }

            if (locationView.getVisibility() == View.VISIBLE) {

                // Only move the map to the known POI, without searching again
                if (onlyShow && mJumpLatLng != null && mPoiItem != null) {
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
                    // A validated point is used for one camera stop only: setValidate(false)
                    // clears it before the search starts. With a point, the POI search goes to the
                    // Flutter side through searchPoiList. Without one, the server search is used
                    // instead.
                    if (mServPoiOperate.isValidate()) {
                        LatLng latLng = mServPoiOperate.getValidateLatLng();
                        mServPoiOperate.setValidate(false);
                        startLoading();
                        if (latLng != null) {
                            // searchTime records when the Flutter-side search was requested.
                            searchTime = System.currentTimeMillis();
                            methodChannel.invokeMethod("searchPoiList", new Gson().toJson(latLng));
                        } else {
                            searchPoiListFromServer();
                        }
                    } else {
                        // match returns a service POI point to snap the camera to, or null when
                        // the stopped target matches none. A null result falls through to a plain
                        // server search of the area.
                        LatLng latLng = mServPoiOperate.match(cameraPosition.target);
                        if (latLng != null) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);

                            // The camera listener is detached before the snap move so this
                            // moveCamera does not fire onCameraChangeFinish again and start a
                            // second match-and-search loop. It is reattached 200 ms later on the
                            // view's message queue.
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


            // The center marker is created once, on the first stop where none exists. When it is
            // pinned, the jump animation replays on every stop.
            if (showIMCenterMarker) {
                if (screenMarker == null) {
                    addMarkerInScreenCenter();
                }

                if (pinnedIMCenterMarker) {
                    startJumpAnimation();
                }
            }
        }
    };

    private long time = 0;

    private String lineColor = null;
    private byte[] lineIcon = null;
    private Integer lineWidth = null;
    private byte[] fromIcon = null;
    private byte[] toIcon = null;

    private String animLineColor = null;
    private byte[] animLineIcon = null;

    private Integer linePaddingLeft = null;
    private Integer linePaddingRight = null;
    private Integer linePaddingTop = null;
    private Integer linePaddingBottom = null;

    private Integer lineDuration = null;

    private int mDriveMode = 2;

    private float preTilt = 0;
    private Polyline mPolyline = null;
    private List<ThroughPoint> mPointList = new ArrayList<>();
    private List<Marker> mPolylineMarkers = new ArrayList<>();

    private Map<String, Polygon> polygonMap = new HashMap<>();
    private Map<String, Polyline> polylineMap = new HashMap<>();
}
