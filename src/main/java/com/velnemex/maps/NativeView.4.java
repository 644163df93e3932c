package com.velnemex.maps;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnemex.maps.model.CarPosition;
import com.velnemex.maps.model.Latlng;
import com.velnemex.maps.model.MyPoiItem;
import com.velnemex.maps.model.ServPoi;
import com.velnemex.maps.pair.PairController;
import com.velnemex.maps.servpoi.ServPoiOperate;
import com.velnemex.maps.utils.AMapUtil;
import com.velnemex.maps.utils.DensityUtil;
import com.velnemex.maps.utils.LogUtil;
import com.velnemex.maps.utils.WeatherRender;
import com.velnemex.maps.utils.WeatherType;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NativeView implements PlatformView, MethodChannel.MethodCallHandler {

    private final Context context;

    public final TextureMapView mapView;

    public final AMap aMap;

    /*当前定位*/
    private static Location mLocation;

    /*当前缩放等级 [比例尺]*/
    private float zoom = 16.5f;
    /*当前中心点y位置*/
    private int centerY = 700;
    /*是否显示我的位置*/
    private boolean showMyLocation = true;
    /*自定义定位一个icon*/
    private byte[] myLocationIcon = null;
    /*自定义定位一个线的颜色*/
    private String myLocationStrokeColor = null;
    /*自定义定位填充的颜色*/
    private String myLocationRadiusFillColor = null;

    /*Polygon*/
    private Map<String, Polygon> polygonMap = new HashMap<>();

    /*Polyline*/
    private Map<String, Polyline> polylineMap = new HashMap<>();

    //计算屏幕中点的位置
    private Point screenPosition;

    private Bitmap iconBitmap = null;

    private MyPoiItem mPoiItem;

    //最近一次画线的调用
    private MethodCall tmpMethodCall;

    private LatLng mJumpLatLng = null;

    private boolean onlyShow = false;

    /*文字title提示*/
    private String address;

    /*内部title提示*/
    private String hint;

    private long searchTime = 0;

    private long time = 0;

    private String lineColor = null;

    private Integer lineWidth = null;

    private int mDriveMode = 2;

    private LatLng mBoundsLocation;

    private Marker driveLineNoticeMarker;

    private float preTilt = 0;

    /*跳转到中心点的图标*/
    private ImageView markerIconIv;
    private TextView markerHintTv;

    private ImageView loadingIconIv;

    /*loadingArrow*/
    private FrameLayout loadingArrowView;

    private Animation loadingArrowOutAnim, loadingArrowInAnim;

    /*loading Arrow in/out*/
    private ImageView mapLoadingArrowInIv, mapLoadingArrowOutIv;

    private CardView markView;
    private View locationView;
    private Polyline mPolyline = null;
    private final RelativeLayout mContentView;
    private PairController mPairController;
    private ServPoiOperate mServPoiOperate;
    /*动画圈的半径（米）*/
    private int radarDistance = -1;
    /*跟随动画指南针转动一圈的时间（毫秒）*/
    private int rotateDuration = 120 * 1000;
    /*动画圈时，镜头的缩放比例*/
    private float animZoom = 17.16f;
    /*动画圈时，镜头的俯仰角*/
    private float tilt = 61f;
    /*内部圈*/
    private Circle innerCircle = null;
    /*渐现和放大动画*/
    private ValueAnimator alphaAnim = null;
    /*跟随动画指南针转动一圈*/
    private ValueAnimator rotateAnim = null;
    /*计数*/
    private int counting = 0;
    private int loadingColor;
    /*定点停止动画*/
    private boolean isStopLoadingOnPoint = false;
    /*定位图标跳动动画*/
    private ValueAnimator mValueAnimator = null;
    /*定位图标渐现动画*/
    private ValueAnimator alphaValueAnimator = null;

    /*车辆在线路与特定点指引线*/
    private Polyline mCar2ThroughLine = null;
    private Marker mCar2ThroughMarker = null;

    /**
     * Bound to the looper of the thread that constructs the view. The ring loop posts its restarts
     * here.
     */
    final Handler handler = new Handler();

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        LogUtil.i("NativeView", "onMethodCall ::: " + call.method);
        if ("addCarMarkers".equals(call.method)) {
            LogUtil.i("NativeView", "addCarMarkers");
            List<CarPosition> poings = null;
            ArrayList<String> para = call.argument("positions");
            try {
                // The raw list is written back to JSON and read as CarPosition objects. If parsing
                // fails, poings stays null and addCars still receives it.
                String json = new Gson().toJson(para, (new TypeToken<List<String>>() {
                }).getType());
                poings = (new Gson().fromJson(json, (new TypeToken<List<CarPosition>>() {
                }).getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            addCars(poings);
            result.success(null);
        } else if ("changeMapCenterY".equals(call.method)) {
            if (aMap != null) {
                if (call.hasArgument("centerY")) {
                    final Integer centerY = call.argument("centerY");
                    // zoom arrives as an Integer here, so only whole zoom levels can be set
                    // through this call.
                    Integer zoom = call.argument("zoom");
                    final Double afterLatitude = call.argument("afterLatitude");
                    final Double afterLongitude = call.argument("afterLongitude");
                    if (centerY != null) {
                        this.centerY = centerY;
                    }
                    if (zoom != null) {
                        this.zoom = zoom;
                    }

                    // Finds the screen point horizontally centred on the map at height centerY, so
                    // the map can be centred on it.
                    int w = mapView.getRight() - mapView.getLeft();
                    int x = (int) (mapView.getX() + w / 2);
                    LatLng latLng = aMap.getProjection().fromScreenLocation(new Point(x, centerY));
                    // A 10 ms move makes what was drawn at centerY the new centre, at the stored
                    // zoom.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, this.zoom), 10, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            // The second pan runs only after the first finishes, and only when
                            // both coordinates are given. A cancelled first move skips it.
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
                        if (centerY > 0) {
                            // Waits for the next layout so locationView has a real height before
                            // it is positioned.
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
                        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    }
                }
            }
            result.success(null);
        } else if ("jumpToMyLocation".equals(call.method)) {
            if (mLocation == null) {
                return;
            }
            float zoom = this.zoom;
            Object objectZoom = call.argument("zoom");
            if (objectZoom != null) {
                zoom = (float) objectZoom;
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), zoom));
            result.success(null);
        } else if ("drawPolyLines".equals(call.method)) {
            // Requests that a running loading loop end at its next stop check, and removes the
            // pair diffusion before the line is drawn.
            isStopLoadingOnPoint = true;
            tmpMethodCall = call;
            mPairController.onDestroy();
            drawPolyLines(call, true);
            result.success(null);
        } else if ("drawDriveLine".equals(call.method)) {
            isStopLoadingOnPoint = true;
            tmpMethodCall = call;
            mPairController.onDestroy();
            drawDriveLine(call, true);
            result.success(null);
        } else if ("drawPolygon".equals(call.method)) {
            //画面
            String latLngsJson = call.argument("latLngs");
            String fillColor = call.argument("fillColor");
            String strokeColor = call.argument("strokeColor");
            Double strokeWidth = call.argument("strokeWidth");
            LogUtil.i("NativeView", "drawPolygon - latLngsJson:" + latLngsJson);
            LogUtil.i("NativeView", "drawPolygon - fillColor:" + fillColor);
            LogUtil.i("NativeView", "drawPolygon - strokeColor:" + strokeColor);
            LogUtil.i("NativeView", "drawPolygon - strokeWidth:" + strokeWidth);
            if (latLngsJson != null) {
                List<LatLng> latLngs = new Gson().fromJson(latLngsJson, new TypeToken<List<LatLng>>() {
                }.getType());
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
                // The map's polygon id is the key in polygonMap and is returned to the caller.
                final String regionId = polygon.getId();
                polygonMap.put(regionId, polygon);
                result.success(regionId);

                drawPolygonLine(polygonOptions.getPoints());
            }
        } else if ("clearPolygon".equals(call.method)) {
            // Each shape is removed from the map before the maps are cleared, so nothing stays
            // drawn without a reference.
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
                // Returns true on the first polygon that contains the point. With no polygons the
                // answer is false.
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
            final byte[] data = call.argument("icon");
            final String title = call.argument("time");
            // The diffusion starts on both finish and cancel, so an interrupted camera move still
            // shows it.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, this.zoom), 300, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mPairController.startAnimation(latLng, data, title);
                }

                @Override
                public void onCancel() {
                    mPairController.startAnimation(latLng, data, title);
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
                // Builds the JSON by hand with lat and lon keys. Without a fix the reply is null.
                String address = "{\"lat\":" + mLocation.getLatitude() + ",\"lon\":" + mLocation.getLongitude() + "}";
                result.success(address);
            } else {
                result.success(null);
            }
        } else if ("searchDriveRoute".equals(call.method)) {
            String fromLatLngJson = call.argument("from");
            String toLatLngJson = call.argument("to");
            if (fromLatLngJson != null && toLatLngJson != null) {
                LatLng from = new Gson().fromJson(fromLatLngJson, LatLng.class);
                LatLng to = new Gson().fromJson(toLatLngJson, LatLng.class);
                searchDriveRoute(from, to);
            }
        } else if ("drawServPois".equals(call.method)) {
            String poist = call.argument("servPois");
            List<ServPoi> servPois = new ArrayList<>();
            if (poist != null) {
                servPois = new Gson().fromJson(poist, new TypeToken<List<ServPoi>>() {
                }.getType());
                servPois = new ArrayList<>(servPois);
            }
            mServPoiOperate.drawServPois(servPois);
        } else if ("clearServPois".equals(call.method)) {
            mServPoiOperate.clear();
        } else if ("getScreenshotsCallback".equals(call.method)) {
            // Turns off the my-location layer so it is not captured in the screenshot. Both
            // callbacks restore it only when showMyLocation is set.
            aMap.setMyLocationEnabled(false);
            // Sizes arrive in dp and are converted to pixels, for example 200 dp at density 3
            // gives 600 px.
            Integer width = DensityUtil.dip2px(context, (int) call.argument("width") * 1.0f);
            Integer height = DensityUtil.dip2px(context, (int) call.argument("height") * 1.0f);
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
                    // PNG is lossless, so the quality value 100 has no effect.
                    bit.compress(Bitmap.CompressFormat.PNG, 100, out);
                    byte[] b = out.toByteArray();
                    bit.recycle();
                    result.success(b);
                }
            });
        } else if ("setTrafficEnabled".equals(call.method)) {
            Boolean show = call.argument("trafficEnabled");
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
                // A missing onlyShow counts as false.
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
                // Without a duration the camera jumps. Both paths use the stored zoom, not one
                // from the POI.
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

            // Text is replaced even while the hint is hidden, so it shows when the hint is made
            // visible.
            if (text != null) markerHintTv.setText(text);
            /*是否显示hint*/
            if (visible != null) {
                if (visible == true) {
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
                    // The text and hint are cleared before parsing, so a failed update does not
                    // show stale titles.
                    address = null;
                    hint = null;
                    try {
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
            // Stays 0 when either point is missing or cannot be parsed.
            double distance = 0;
            try {
                Map start = call.argument("start");
                Map end = call.argument("end");
                if (start != null && end != null) {
                    Gson gson = new Gson();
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
                // Only non-null arguments replace the stored style. Values from earlier calls stay
                // in effect.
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
            if (mPolyline != null) {
                List<LatLng> list = mPolyline.getPoints();
                if (list != null && list.size() > 0) {
                    try {
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        for (int i = 0; i < list.size(); i++) {
                            builder.include(list.get(i));
                        }
                        LatLngBounds latLngBounds = builder.build();
                        // Picks the middle point by index, not by distance along the line: 7
                        // points give index 3 and 8 give index 4. showDriveLinePopupWindow anchors
                        // its bubble here.
                        mBoundsLocation = list.get(list.size() / 2);
                        int paddingLeft = 0;
                        int paddingRight = 0;
                        int paddingTop = 0;
                        int paddingBottom = 0;
                        Integer dpLeft = call.argument("paddingLeft");
                        // Padding arguments are in dp and are converted to pixels. Missing sides
                        // stay 0.
                        if (dpLeft != null) paddingLeft = (int) DensityUtil.dip2px(context, dpLeft);

                        Integer dpRight = call.argument("paddingRight");
                        if (dpRight != null) paddingRight = (int) DensityUtil.dip2px(context, dpRight);

                        Integer dpTop = call.argument("paddingTop");
                        if (dpTop != null) paddingTop = (int) DensityUtil.dip2px(context, dpTop);

                        Integer dpBottom = call.argument("paddingBottom");
                        if (dpBottom != null) paddingBottom = (int) DensityUtil.dip2px(context, dpBottom);


                        Integer moveDuration = call.argument("moveDuration");
                        if (moveDuration == null) moveDuration = 0;
                        // A missing or non-positive moveDuration moves the camera at once.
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
            if (driveLineNoticeMarker != null) {
                driveLineNoticeMarker.destroy();
                driveLineNoticeMarker = null;
            }
            String driveLineNoticeText = call.argument("title");
            // A blank title or a line not yet framed by moveDriveLine leaves no bubble. Any
            // previous bubble has already been removed.
            if (driveLineNoticeText != null && driveLineNoticeText.trim().length() > 0 && mBoundsLocation != null) {
                double latitude = mBoundsLocation.latitude;
                double longitude = mBoundsLocation.longitude;
                //气泡
                View popView = LayoutInflater.from(context).inflate(R.layout.driveline_pop_view, null);
                TextView carpopTitle = popView.findViewById(R.id.tv_drive_line);
                carpopTitle.setText(driveLineNoticeText);
                Integer fontSize = call.argument("fontSize");
                if (fontSize != null) carpopTitle.setTextSize(fontSize);
                String color = call.argument("color");
                // Color.parseColor only accepts #RRGGBB or #AARRGGBB forms, so the short "#0" is
                // mapped to fully transparent.
                if ("#0".equals(color)) color = "#00000000";
                if (color != null) carpopTitle.setTextColor(Color.parseColor(color));
                String fontWeight = call.argument("fontWeight");
                if (fontWeight != null) {
                    // The cases match the Dart enum's string form. Any other value keeps the
                    // layout's typeface.
                    switch (fontWeight) {
                        case "FontWeightStatus.italic":
                            carpopTitle.setTypeface(null, Typeface.ITALIC);
                            break;
                        case "FontWeightStatus.normal":
                            carpopTitle.setTypeface(null, Typeface.NORMAL);
                            break;
                        case "FontWeightStatus.bold":
                            carpopTitle.setTypeface(null, Typeface.BOLD);
                            break;
                        case "FontWeightStatus.bold_italic":
                            carpopTitle.setTypeface(null, Typeface.BOLD_ITALIC);
                            break;
                    }
                }
                // Text wraps at 250 dp. The bubble is then made 16 dp wider than the measured
                // text, so a long text ends up 266 dp wide.
                carpopTitle.measure(View.MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(context, 250), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int width = carpopTitle.getMeasuredWidth();
                int contentWidth = width;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = contentWidth + DensityUtil.dip2px(context, 16);
                params.setMargins(0, 0, 0, 30);
                carpopTitle.setLayoutParams(params);
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromView(popView));
                driveLineNoticeMarker = aMap.addMarker(markerOptions);
            }
            result.success(null);
        } else if ("hideDriveLinePopupWindow".equals(call.method)) {
            if (driveLineNoticeMarker != null) {
                driveLineNoticeMarker.destroy();
            }
            result.success(null);
        } else if ("carLine2ThroughPoint".equals(call.method)) {
            try {
                HashMap<String, Object> map = call.argument("carPosition");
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
                final String carPopupWindowTitle2Car = carPopupWindowTitle;
                final String subTitle2Car = subTitle;
                final Integer fontSize2Car = fontSize;
                final String color2Car = color;
                final String fontWeight2Car = fontWeight;
                final String lineColor2Car = lineColor;
                final Integer lineWidth2Car = lineWidth;
                final Boolean isDottedLine2Car = isDottedLine;
                //如果是需要绘制或新指引线，先删除原来的线和显示的Marker
                if (isDrawLine == null || isDrawLine) {
                    //请求路径规划
                    RouteSearch mRouteSearch = new RouteSearch(context);
                    mRouteSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                        @Override
                        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
                        }

                        @Override
                        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int error) {
                            // Only result code 1000 is drawn. Any other code leaves the map
                            // unchanged.
                            if (error == 1000) {
                                if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                                    if (driveRouteResult.getPaths().size() > 0) {
                                        final DrivePath drivePath = driveRouteResult.getPaths()
                                                .get(0);
                                        if (drivePath == null) {
                                            return;
                                        }
                                        final List<LatLng> lists;
                                        List<DriveStep> driveStepList = drivePath.getSteps();
                                        if (driveStepList != null && driveStepList.size() > 0) {
                                            lists = new ArrayList<>();
                                            for (DriveStep driveStep : driveStepList) {
                                                List<LatLonPoint> steps = driveStep.getPolyline();
                                                // Step polylines are joined in order into one point
                                                // list for a single polyline.
                                                for (LatLonPoint latLonPoint : steps) {
                                                    lists.add(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                                                }
                                            }
                                        } else {
                                            lists = null;
                                        }

                                        if(lists == null) return;

                                        // Width 10 and a dotted line are the defaults. The call's
                                        // lineWidth and lineColor override them.
                                        PolylineOptions polylineOptions = new PolylineOptions()
                                                .addAll(lists)
                                                .width(10)
                                                .setDottedLine(isDottedLine2Car == null ? true : isDottedLine2Car);
                                        polylineOptions.setDottedLineType(PolylineOptions.LineCapType.LineCapRound.getTypeValue());
                                        if (lineColor2Car != null)
                                            polylineOptions.color(Color.parseColor(lineColor2Car));
                                        if (lineWidth2Car != null)
                                            polylineOptions.width(Float.parseFloat(lineWidth2Car + ""));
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
                                        addMarker2Car(carPopupWindowTitle2Car, subTitle2Car,
                                                color2Car, fontSize2Car, fontWeight2Car, carPosition);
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
                    RouteSearch.DriveRouteQuery mDriveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, mDriveMode, null,
                            null, "");
                    mRouteSearch.calculateDriveRouteAsyn(mDriveRouteQuery);
                } else {
                    if (mCar2ThroughMarker != null) {
                        mCar2ThroughMarker.destroy();
                        mCar2ThroughMarker = null;
                    }
                    if (mCar2ThroughLine != null) {
                        mCar2ThroughLine.remove();
                        mCar2ThroughLine = null;
                    }
                    //地图中心
                    addMarker2Car(carPopupWindowTitle2Car, subTitle2Car,
                            color2Car, fontSize2Car, fontWeight2Car, carPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.success(null);
        } else if ("changeLocationMarkerIcon".equals(call.method)) {
            // Icon changes apply only while the centre marker card is shown. A null or empty icon
            // is ignored.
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
                                // The icon is swapped only when the animation ends. An unknown
                                // animationType swaps it at once.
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
                    // ValueAnimator.pause() and isPaused() exist only from API 19.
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
                    if (mValueAnimator != null && mValueAnimator.isPaused() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mValueAnimator.start();
                        alphaValueAnimator.start();
                    }
                }
            }
            result.success(true);
        } else if ("dispose".equals(call.method)) {
            if (mapView != null) {
                mapView.onDestroy();
            }
            result.success(true);
        } else if ("stopLoading".equals(call.method)) {
            // Only raises the flag. The ring loop ends the animation at its next stop-or-jump
            // point.
            isStopLoadingOnPoint = true;
            result.success(true);
        } else if ("loadingOnPoint".equals(call.method)) {
            // A new loop clears any pending stop and restarts the ring count, then cancels the
            // icon jump and fade animators.
            isStopLoadingOnPoint = false;
            counting = 0;
            try {
                if (mValueAnimator != null) mValueAnimator.cancel();
                if (alphaValueAnimator != null) alphaValueAnimator.cancel();
                String latlngJson = call.argument("location");
                byte[] icon = call.argument("icon");
                if (latlngJson == null) return;
                if (icon == null) return;
                Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                int size = 32;
                Integer width = call.argument("iconWidth");
                Integer height = call.argument("iconHeight");
                // A custom size applies only when both iconWidth and iconHeight are given, and
                // then width is used for the width. If only one is given, both fall back to 32 dp.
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
                    // Starts the inner arrow image one arrow height below its slot.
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
                // Reset on every call so a colour from an earlier call does not carry over.
                loadingColor = Color.rgb(5, 167, 255);
                if (colorStr != null) {
                    loadingColor = Color.parseColor(colorStr);
                }
                loadingIconIv.setImageBitmap(bitmap);
                LatLng latLng = new Gson().fromJson(latlngJson, LatLng.class);
                if (innerCircle != null) {
                    innerCircle.remove();
                }
                innerCircle = null;
                final LatLng location = latLng;
                //跳转后，再开始设置倾斜角度
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, animZoom), 300, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // Records the tilt before it is changed, so it can be put back later.
                        preTilt = aMap.getCameraPosition().tilt;
                        aMap.animateCamera(CameraUpdateFactory.changeTilt(tilt), 300, new AMap.CancelableCallback() {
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
                // Turns the bearing from 360 down to 0 at a steady rate, once per rotateDuration
                // (120 s by default), repeating forever. It is built here but not started here.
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
                            // Created lazily on the first frame, because every new loading call
                            // removes and nulls the previous circle.
                            innerCircle = aMap.addCircle(new CircleOptions().center(location));
                        }
                        innerCircle.setCenter(location);
                        innerCircle.setRadius(300 * factor);
                        //透明度逐渐变化
                        int red = Color.red(loadingColor);
                        int green = Color.green(loadingColor);
                        int blue = Color.blue(loadingColor);
                        // Fill alpha fades from 150 to 0 and stroke alpha from 75 to 0 as the ring
                        // grows. At factor 0.5 the radius is 150 m, fill alpha 75, stroke alpha 37
                        // and stroke width 300.
                        int alpha = (int) ((1.0f - factor) * 150.0f);
                        int color = Color.argb(alpha, red, green, blue);
                        innerCircle.setFillColor(color);
                        alpha = (int) ((1.0f - factor) * 75.0f);
                        color = Color.argb(alpha, red, green, blue);
                        innerCircle.setStrokeColor(color);
                        innerCircle.setStrokeWidth(600 * factor);
                        // Each ring ends when factor reaches 1, which bumps counting. Ring 1
                        // restarts after 300 ms. From ring 2 on, rings 2, 4, 5, 7, 8… play the
                        // arrow when it is shown, and rings 3, 6, 9… either stop or jump. Without
                        // an arrow every ring from 2 on takes the stop-or-jump branch.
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
                                    // A stop request only takes effect here, at a ring boundary on
                                    // the stop-or-jump branch. The running ring is never cut
                                    // short.
                                    if (isStopLoadingOnPoint) {
                                        // Clearing the flag first means a later loop does not stop
                                        // at its first check.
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
                // rotateDuration was possibly replaced by the call's argument above, before it is
                // applied here.
                rotateAnim.setDuration(rotateDuration);
                rotateAnim.setRepeatCount(Animation.INFINITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.success(true);
        } else if ("loadingOnMyLocation".equals(call.method)) {
            if (mContentView != null && mContentView.getLayoutParams() != null) {
                Integer distance = call.argument("distance");
                final Integer bottomMargin = call.argument("bottomMargin");
                // Needs a known fix and a positive distance. Otherwise the camera is left alone
                // but the call still answers true.
                if (mLocation != null && distance != null && distance > 0) {
                    // Uses the layout params height, so this assumes the content view was given an
                    // exact pixel height rather than MATCH_PARENT or WRAP_CONTENT.
                    final int height = mContentView.getLayoutParams().height;
                    radarDistance = distance;
                    // Overwrites the shared zoom, so later jumps that use this.zoom also open at
                    // the radar zoom.
                    zoom = getZoomWithDistance(radarDistance);
                    aMap.animateCamera(CameraUpdateFactory.zoomTo(zoom), 300, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            int marginBottom = 50;
                            if (bottomMargin != null && bottomMargin > 0) {
                                marginBottom = bottomMargin;
                            }
                            float scalePerPixel = aMap.getScalePerPixel();
                            // Converts the radar radius from metres to pixels at the current zoom.
                            // For example, 600 m at 2 m per pixel gives 300 px.
                            int radarAbsolutePixel = Math.round(radarDistance / scalePerPixel);
                            // Places the new centre half a radius above the bottom margin. With
                            // height 1800, a radius of 300 px and 50 dp at density 3 (150 px),
                            // pointY = 1800 - 150 - 150 = 1500.
                            int pointY = height - radarAbsolutePixel / 2 - DensityUtil.dip2px(context, marginBottom);
                            // Moves the map's anchor pixel off the screen centre. The following
                            // newLatLng puts the location at this pixel, and later centre-based
                            // moves use it too.
                            aMap.setPointToCenter(mContentView.getWidth() / 2, pointY);
                            final LatLng myLocation = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                            aMap.animateCamera(CameraUpdateFactory.newLatLng(myLocation), 300, new AMap.CancelableCallback() {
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
            String weatherTypeString = call.argument("weatherType");
            WeatherType type = null;
            if (weatherTypeString != null) {
                // Matches on the suffix so that Dart enum strings such as "WeatherType.sun" are
                // accepted. An unmatched name passes a null type to render, and a missing name
                // renders nothing.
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
}
