package com.velnemex.maps;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnemex.maps.model.Latlng;
import com.velnemex.maps.model.PolyLinesModel;
import com.velnemex.maps.model.ThroughPoint;
import com.velnemex.maps.utils.DensityUtil;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Platform view that hosts an AMap and handles method-channel calls. It draws one drive route, or
 * several routes, with start, through and end markers.
 */
public class NativeView implements PlatformView, MethodChannel.MethodCallHandler {

    private final MethodChannel methodChannel;

    private final Context context;

    public final AMap aMap;

    private View mapLoadingView;

    /**
     * Last bounds update built for a drive route. It is reused when the route is replayed.
     */
    private CameraUpdate mCameraUpdate;

    private CardView markView;

    private View locationView;

    /**
     * Tilt reapplied before the camera update on replay. Zero means no tilt step.
     */
    private float preTilt = 0;

    private MethodCall tmpMethodCall;

    /**
     * 地图所有要素都初始化完成之前，驾车路由绘制要放在回调中才有效果
     * ，否则会被清理掉；
     */
    private PolylineOptions mPolylineOptions;

    private List<PolylineOptions> mPolylineOptionsList;

    private Polyline mPolyline = null;

    /**
     * Start, through and end points of the last route drawn by drawDriveLine, in that order.
     */
    private List<ThroughPoint> mPointList = new ArrayList<>();

    /**
     * Markers placed by drawDriveLine. They are removed and cleared at the start of each draw.
     */
    private List<Marker> mPolylineMarkers = new ArrayList<>();

    private ValueAnimator alphaAnim = null;

    private ValueAnimator rotateAnim = null;

    /**
     * Zoom used when the call carries no zoom argument.
     */
    private float driveZoomValue = 12;

    private ValueAnimator mValueAnimator = null;

    // 绘制路线________________________________________________________________________________________________________________________

    /**
     * 绘制路线
     */
    private void drawDriveLine(MethodCall call, boolean isLoad) {

        try {

            // Only the listeners are removed, so the old animator can no longer change anything on
            // the map.
            if (mValueAnimator != null) {
                mValueAnimator.removeAllUpdateListeners();
                mValueAnimator = null;
            }

            if (mPolylineMarkers.size() > 0){
                for (Marker mPolylineMarker : mPolylineMarkers) {
                    mPolylineMarker.remove();
                }
                mPolylineMarkers.clear();
            }

            if (mPolyline != null) {
                mPolyline.remove();
                mPolyline = null;
            }
            // This removes every overlay on the map, including any left over from drawPolyLines.
            aMap.clear();
            // This clears the field declared further down, not the local list of the same name,
            // because that local is only declared later in this method.
            throughPointList.clear();

            markView.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);

            float zoom = driveZoomValue;
            int duration = 0;

            Gson gson = new Gson();
            String lineStartPointJson = call.argument("start");
            ThroughPoint pointStart = gson.fromJson(lineStartPointJson, ThroughPoint.class);

            String lineEndPointJson = call.argument("end");
            ThroughPoint pointEnd = gson.fromJson(lineEndPointJson, ThroughPoint.class);

            if (call.hasArgument("zoom")) {
                Object zoomValue = call.argument("zoom");

                if (zoomValue != null) {
                    // Going through a string accepts any numeric type the channel delivers,
                    // whether Integer or Double.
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

            List<LatLng> mirrorPoints = new ArrayList<>();
            List<Latlng> mirrorPointModels = new ArrayList<>();

            String pointLineJson = call.argument("pointLineList");

            if (pointLineJson != null) {
                mirrorPointModels.addAll(gson.fromJson(pointLineJson, new TypeToken<List<Latlng>>() {
                }.getType()));
                if (mirrorPointModels.size() > 0) {
                    for (Latlng latlng : mirrorPointModels) {
                        LatLng point = new LatLng(latlng.getLatitude(), latlng.getLongitude());
                        mirrorPoints.add(point);
                    }
                }
            }

            Object driveModel = call.argument("driveMode");

            int driveType = 0;

            if (driveModel != null) {
                // The channel value must be an Integer. Any other type throws ClassCastException,
                // which the outer catch swallows.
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

            this.showLineAnim = false;

            if (showLineAnim != null) this.showLineAnim = showLineAnim;

            Boolean onLineDrawFinished = call.argument("onLineDrawFinished");

            // start and end are required. A missing argument gives null from Gson and fails here,
            // after the map was cleared.
            LatLonPoint startPoint = new LatLonPoint(pointStart.getLatitude(), pointStart.getLongitude());
            LatLonPoint endPoint = new LatLonPoint(pointEnd.getLatitude(), pointEnd.getLongitude());

            if (moveDurationObj != null) {
                duration = moveDurationObj;
            }

            // A loading-time call always rebuilds the route, so the cached options must not
            // trigger the replay branch below.
            if (isLoad) {
                // 如果是加载中操作，需要清空非加载的只绘制了起始点的操作
                mPolylineOptions = null;
            }

            // Not loading: redraw the previously built route options, if any
            if (!isLoad) {
                // Replay path used after loading ends. It re-adds the cached polyline and redraws
                // markers from this call's start, through and end points, then reapplies the saved
                // camera update. It returns before pointLineList is read, and mPointList is left
                // as it was.
                if (mPolylineOptions != null) {

                    mPolyline = aMap.addPolyline(mPolylineOptions);

                    // Marker stacking: start is 100, through points are 1..n in list order, end is
                    // 0. With three through points they get 1, 2, 3, so start is drawn above all
                    // of them and end below.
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

                    // A nonzero preTilt is applied first, and the saved camera update runs only in
                    // onFinish. If the tilt animation is cancelled, onCancel does nothing, so the
                    // route is not framed.
                    if (preTilt != 0) {

                        // duration is reassigned above, so the anonymous callback needs this
                        // effectively final copy.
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

            // With fewer than two line points, nothing is drawn and the camera does not move, but
            // the map has already been cleared above.
            if (mirrorPoints.size() >= 2) {

                int strokeWidth = 3;

                if (lineWidth != null) {
                    strokeWidth = lineWidth;
                }

                // Width is given in dp, and 3 dp is the default.
                int curLineWidth = DensityUtil.dip2px(context, strokeWidth);

                int curLineColor = Color.BLUE;

                if (lineColor != null) {
                    // Color.parseColor throws IllegalArgumentException for an unknown string. The
                    // outer catch ends the draw with the map already cleared.
                    curLineColor = Color.parseColor(lineColor);
                }

                mPolylineOptions = new PolylineOptions().addAll(mirrorPoints).width(curLineWidth).color(curLineColor);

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

                mPointList.clear();
                mPointList.add(pointStart);
                mPointList.addAll(throughPointModelList);
                mPointList.add(pointEnd);

                // Bounds cover only the pointLineList coordinates. Start, end and through points
                // are not included.
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (int i = 0; i < mirrorPoints.size(); ++i) {
                    builder.include(mirrorPoints.get(i));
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

                // During loading, a caller can ask for the route points as a JSON list of LatLng
                // instead of camera movement. The camera is then left unchanged and mCameraUpdate
                // keeps its earlier value.
                if (isLoad && onLineDrawFinished != null && onLineDrawFinished) {

                    Type integerType = new TypeToken<List<LatLng>>() {
                    }.getType();

                    String pointJson = gson.toJson(mirrorPoints, integerType);

                    methodChannel.invokeMethod("onLineDrawFinished", pointJson);
                } else {
                    // The bounds update below replaces this zoom level. When it is animated, the
                    // animation starts from this zoom.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));

                    if (duration > 0) {
                        CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                                left, //左侧内距
                                right, //右侧内距
                                top, //顶端内距
                                bottom);//底部内距

                        // Saved so the replay branch and the tilt callback can frame the same
                        // route again.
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

                if (this.showLineAnim) {
                    // Default colour of the animated overlay line when animLineColor is absent.
                    int tmpAnimColor = Color.parseColor("#C4C4C6");

                    if (animLineColor != null)
                        tmpAnimColor = Color.parseColor(animLineColor);

                    drawAnimPolyline(tmpAnimColor, animLineIcon, curLineWidth);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawPolyLines(MethodCall call, boolean onFinish) {

        try {

            if (mValueAnimator != null) {
                mValueAnimator.removeAllUpdateListeners();
                mValueAnimator = null;
            }

            if (mPolylineMarkers.size() > 0){
                for (Marker mPolylineMarker : mPolylineMarkers) {
                    mPolylineMarker.remove();
                }
                mPolylineMarkers.clear();
            }

            if (mPolyline != null) {
                mPolyline.remove();
                mPolyline = null;
            }

            if (mPolylineOptionsList != null) {
                mPolylineOptionsList.size();
            }

            aMap.clear();
            throughPointList.clear();

            markView.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);

            int duration = 0;

            Gson gson = new Gson();

            String pointRouteListJson = call.argument("routeList");
            // A missing or null centreIndex fails on unboxing here. The map has already been
            // cleared, so nothing is drawn.
            int centreIndex = (Integer) call.argument("centreIndex");

            List<PolyLinesModel> routeListModels = new ArrayList<>();

            routeListModels.addAll(gson.fromJson(pointRouteListJson, new TypeToken<List<PolyLinesModel>>() {
            }.getType()));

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

                List<LatLng> mirrorPoints = new ArrayList<>();
                List<Latlng> mirrorPointModels = new ArrayList<>();

                String pointLineJson = route.getPointLineList();

                if (pointLineJson != null) {
                    mirrorPointModels.addAll(gson.fromJson(pointLineJson, new TypeToken<List<Latlng>>() {
                    }.getType()));
                    if (mirrorPointModels.size() > 0) {
                        for (Latlng latlng : mirrorPointModels) {
                            LatLng point = new LatLng(latlng.getLatitude(), latlng.getLongitude());
                            mirrorPoints.add(point);
                        }
                    }
                }

                String lineColor = route.getLineColor();

                byte[] lineIcon = route.getLineIcon();

                Integer lineWidth = route.getLineWidth();

                String animLineColor = route.getAnimLineColor();
                byte[] animLineIcon = route.getAnimLineIcon();

                Boolean showLineAnim = route.getShowLineAnim();

                // Set again for every route, so after the loop it holds the last route's value.
                this.showLineAnim = false;

                if (showLineAnim != null) this.showLineAnim = showLineAnim;

                LatLonPoint startPoint = new LatLonPoint(pointStart.getLatitude(), pointStart.getLongitude());
                LatLonPoint endPoint = new LatLonPoint(pointEnd.getLatitude(), pointEnd.getLongitude());

                if (lineDuration != null) {
                    duration = lineDuration;
                }

                List<ThroughPoint> curPointList = new ArrayList<>();
                List<Marker> curPolylineMarkers = new ArrayList<>();

                if (mirrorPoints.size() >= 2) {

                    int strokeWidth = 3;

                    if (lineWidth != null) {
                        strokeWidth = lineWidth;
                    }

                    int curLineWidth = DensityUtil.dip2px(context, strokeWidth);

                    int curLineColor = Color.BLUE;

                    if (lineColor != null) {
                        curLineColor = Color.parseColor(lineColor);
                    }

                    PolylineOptions mPolylineOptions = new PolylineOptions().addAll(mirrorPoints).width(curLineWidth).color(curLineColor);

                    if (lineIcon != null) {
                        mPolylineOptions.setCustomTexture(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeByteArray(lineIcon, 0, lineIcon.length)));
                    }

                    mPolylineOptions.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound);
                    mPolylineOptions.lineCapType(PolylineOptions.LineCapType.LineCapRound);

                    Polyline p = aMap.addPolyline(mPolylineOptions);

                    // i counts every route in routeList, including routes skipped for having fewer
                    // than two points, so centreIndex indexes the input list, not the drawn lines.
                    // Only that route's polyline is kept in mPolyline; the others are removed only
                    // by aMap.clear().
                    if (i == centreIndex) {
                        mPolyline = p;
                    }

                    // These markers are never added to mPolylineMarkers, so only a later
                    // aMap.clear() removes them. The start marker keeps its default z-index here.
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
                    for (int j = 0; j < mirrorPoints.size(); ++j) {
                        builder.include(mirrorPoints.get(j));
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

                    if (this.showLineAnim) {
                        int tmpAnimColor = Color.parseColor("#C4C4C6");

                        if (animLineColor != null)
                            tmpAnimColor = Color.parseColor(animLineColor);

                        drawAnimPolyline(tmpAnimColor, animLineIcon, curLineWidth);
                    }
                }
            }

            // Sent once after all routes, with no arguments, and only when the caller passed
            // onFinish and set the flag.
            Boolean onLineDrawAllFinished = call.argument("onLineDrawAllFinished");

            if (onFinish && onLineDrawAllFinished != null && onLineDrawAllFinished) {
                methodChannel.invokeMethod("onLineDrawAllFinished", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleared at the start of each draw. Locals of the same name shadow it after their
     * declaration.
     */
    private List<LatLonPoint> throughPointList = new ArrayList<>();

    private boolean trafficEnabled = false;

    private boolean showLineAnim = false;

    private String lineColor = null;

    private byte[] lineIcon = null;

    private String animLineColor = null;

    private byte[] animLineIcon = null;

    private Integer linePaddingLeft = null;

    private Integer linePaddingRight = null;

    private Integer linePaddingTop = null;

    private Integer linePaddingBottom = null;

    /**
     * drawPolyLines takes duration and padding from these fields, not from the call arguments.
     */
    private Integer lineDuration = null;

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
        // Restores the traffic layer from the stored flag.
        aMap.setTrafficEnabled(trafficEnabled);
        aMap.getUiSettings().setRotateGesturesEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(true);
        aMap.getUiSettings().setTiltGesturesEnabled(true);
        aMap.getUiSettings().setZoomGesturesEnabled(true);
        // Turns every gesture on, whatever the individual settings above were.
        aMap.getUiSettings().setAllGesturesEnabled(true);
        // A drive-line call stored while the map was loading is replayed as a non-loading call, so
        // the cached polyline options are drawn now that the map is ready.
        if (tmpMethodCall != null) {
            drawDriveLine(tmpMethodCall, false);
        }
    }

}
