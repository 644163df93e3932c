package com.velnemex.maps;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.velnemex.maps.model.ThroughPoint;
import com.velnemex.maps.utils.DensityUtil;
import com.velnemex.maps.utils.LogUtil;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import java.util.ArrayList;
import java.util.List;

/**
 * Platform view around an AMap map that answers method channel calls and reports marker clicks
 * back over the same channel.
 */
public class NativeView implements PlatformView, MethodChannel.MethodCallHandler {

    private final  Context context;
    public final AMap aMap;
    private byte[] arrowIcon = null;
    private Polyline mPolyline = null;
    /**
     * Kept in step with mPolylineMarkers: the same index refers to the same point in both lists.
     */
    private List<ThroughPoint> mPointList = new ArrayList<>();
    private List<Marker> mPolylineMarkers = new ArrayList<Marker>();
    private ValueAnimator mValueAnimator = null;
    private  ValueAnimator alphaValueAnimator = null;
    private float alphaValue = 1.0f;
    private Polyline mAnimPolyline = null;
    final Handler handler = new Handler();
    private final  MethodChannel methodChannel;
    private final RelativeLayout mContentView;
    /**
     * Shared, lazily inflated view that getInfoWindowView refills for whichever marker is asked
     * for.
     */
    View infoWindowLayout;


    // 获取多个点之间的路线规划
    private void getRoutePolylineList(LatLonPoint startLatLonPoint, LatLonPoint endLatLonPoint, int mode, List<LatLonPoint> throughLatLonPoints, OnRoutePolylineListener callback) {
        // A one-element holder lets the anonymous listener reach the search instance. If the
        // RouteSearch constructor throws, the method returns without ever calling the callback.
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
                // Only errorCode 1000 takes the success path, and only the first returned path is
                // used. On any other code the callback receives null, so callers must handle a
                // null list.
                if (errorCode == 1000) {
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
                        // The exact start and end coordinates are added around the step geometry,
                        // so the drawn line touches both requested points even if the first and
                        // last steps stop short of them.
                        pointList.add(0, new LatLng(startLatLonPoint.getLatitude(), startLatLonPoint.getLongitude()));
                        pointList.add(new LatLng(endLatLonPoint.getLatitude(), endLatLonPoint.getLongitude()));

                        if (callback != null) {
                            callback.onSuccess(pointList);
                        }
                        // The listener is detached and the holder list cleared once a result has
                        // been delivered, so this search object raises no further callbacks.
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
                if (errorCode == 1000) {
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

        // A mode of zero or more is passed as the drive strategy. Any negative mode switches to a
        // walking query, which ignores the through points.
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
     * Animates a copy of mPolyline's points drawing along the route, then fading out, in a
     * repeating loop. Nothing is drawn when no base polyline exists yet.
     */
    private void drawAnimPolyline(int color, byte[] polylineTexture, int lineWidth) {
        if (mPolyline == null) {
            return;
        }

        // A non-positive width falls back to 3 dp. A color of 0 with no texture falls back to a
        // fixed grey.
        if (lineWidth <= 0) {
            lineWidth = DensityUtil.dip2px(context, 3);
        }
        if (polylineTexture == null && color == 0) {
            color = Color.parseColor("#C4C4C6");
        }

        int mColor = color;

        // 获取路线规划上的所有点
        List<LatLng> points = mPolyline.getPoints();
        PolylineOptions polylineOptions = new PolylineOptions();
        // 开启动画渐变色
        polylineOptions.useGradient(true);
        //设置颜色
        polylineOptions.width(lineWidth);
        polylineOptions.color(mColor);
        if (polylineTexture != null) {
            polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeByteArray(polylineTexture, 0, polylineTexture.length)));
        }

        // 设置线条拐角处更加圆润
        polylineOptions.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound);
        polylineOptions.lineCapType(PolylineOptions.LineCapType.LineCapRound);

        alphaValueAnimator = ValueAnimator.ofFloat(0.5f, 0f);
        alphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alphaValue = (Float) animation.getAnimatedValue();
                LogUtil.i("NativeView", "alphaValue = " + alphaValue);
                if (mAnimPolyline != null) {
                    mAnimPolyline.remove();
                    mAnimPolyline = null;
                }

                polylineOptions.setPoints(points);
                polylineOptions.transparency(alphaValue);

                mAnimPolyline = aMap.addPolyline(polylineOptions);

                // The float check is exact because ofFloat(0.5f, 0f) delivers exactly 0f on its
                // final frame. The reset to 1 must happen before mValueAnimator restarts, so the
                // next pass begins from full value again.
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
        // Symmetric quintic ease-in-out: slow start, fast middle, slow finish. Input 0.25 gives
        // 0.5 * 0.5^5 ≈ 0.016, input 0.5 gives 0.5 from both branches, and input 1.0 gives 1.0, so
        // the drawn length is continuous.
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
                // Only one animated overlay exists at a time. Each frame removes the previous
                // polyline before adding the new one, so the frames never pile up on the map.
                if (mAnimPolyline != null) {
                    mAnimPolyline.remove();
                    mAnimPolyline = null;
                }
                // subList(0, 0) on the first frame gives an empty point list, so nothing is
                // visible until the index reaches 1 or more.
                polylineOptions.setPoints(points.subList(0, dividerIndex));
                // Each frame lowers the value passed to transparency by 0.002, clamped at 0.5.
                // Starting from 1 after a reset, it reaches the 0.5 floor after 250 frames.
                alphaValue -= 0.002;
                if(alphaValue < 0.5){
                    alphaValue = 0.5f;
                }
                polylineOptions.transparency(alphaValue);

                mAnimPolyline = aMap.addPolyline(polylineOptions);
                // The end of the growth pass hands over to the fade: the full line fades from 0.5
                // to 0. The fade's final frame then restarts this animator 150 ms later, so the
                // two animators loop with each other.
                if (dividerIndex == points.size() - 1) {
                    alphaValue = 0.5f;
                    alphaValueAnimator.start();
                }
            }
        });
        final int tmpDuraction = points.size();
        // Duration scales with the point count at 10 ms per point. For example, 300 points take
        // 3000 ms, whatever the geometric length of the route.
        mValueAnimator.setDuration(tmpDuraction * 10);
        alphaValueAnimator.setDuration(150L);
        mValueAnimator.start();
    }
    private Marker addMarker(ThroughPoint point, boolean isTitleMarker) {
        Marker marker = null;
        // A null point adds nothing and returns null.
        if(point == null){
            return null;
        }
        if (!isTitleMarker) {
            byte[] iconBytes = point.getIcon();

            View view = new View(context);
            // Non-positive icon sizes fall back to 32 by 32 dp. Without icon bytes, the ic_start
            // drawable is used instead.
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
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view));
            markerOptions.setInfoWindowOffset(point.getOffsetX(), point.getOffsetY());
            marker = aMap.addMarker(markerOptions);
        } else {
            View infoWindowView = LayoutInflater.from(this.context).inflate(R.layout.address_marker_view, null);
            TextView titleTv = infoWindowView.findViewById(R.id.tv_marker);
            LinearLayout linearLayout = infoWindowView.findViewById(R.id.ll_marker);
            ImageView arrowIv = infoWindowView.findViewById(R.id.iv_arrow);

            String title = point.getTitle();
            // A null or whitespace-only title hides the whole title row, including the arrow.
            if (title != null && title.trim().length() > 0) {
                linearLayout.setVisibility(View.VISIBLE);
                titleTv.setText(title);
                titleTv.setText(title);

                int titlePaddingLeft = (int)point.getPaddingLeft();
                int titlePaddingTop = (int)point.getPaddingTop();
                int titlePaddingBottom = (int)point.getPaddingBottom();
                int titlePaddingRight = (int)point.getPaddingRight();
                // A padding or margin of 0 keeps the layout's own default rather than setting
                // zero, so an explicit zero cannot be requested.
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
                    // Only these four exact strings change the typeface. Any other value,
                    // including null, leaves the layout's style in place.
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

                    // Arrow size defaults to 5 by 9 dp, with 5 dp margins on each side.
                    // Non-positive sizes use these defaults.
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
            // A title marker is added only when icon bytes are present. Without them this returns
            // null, even when a title was configured.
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


    private View getInfoWindowView(Marker marker){
        // One inflated layout is reused for every marker. Everything set below overwrites what the
        // previous marker left, which is why the arrow and icon are hidden first.
        if(infoWindowLayout == null) {
            infoWindowLayout = LayoutInflater.from(NativeView.this.context).inflate(R.layout.address_marker_view, null);
        }
        // mPolylineMarkers and mPointList are parallel lists: a marker's index in the first
        // selects its ThroughPoint in the second. A marker not in the list gets the shared layout
        // back unchanged, still showing the previous marker's content.
        int index = mPolylineMarkers.indexOf(marker);
        if(index == -1){
            return infoWindowLayout;
        }
        // The index is stored as the tag because the click listener is shared and reads the marker
        // position back from the view.
        infoWindowLayout.setTag(index);
        TextView titleTv = infoWindowLayout.findViewById(R.id.tv_marker);
        LinearLayout linearLayout = infoWindowLayout.findViewById(R.id.ll_marker);
        ImageView arrowIv = infoWindowLayout.findViewById(R.id.iv_arrow);
        arrowIv.setVisibility(View.GONE);
        ThroughPoint point = mPointList.get(index);

        String title = point.getTitle();
        if (title != null && title.trim().length() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            titleTv.setText(title);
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

                arrowLayoutParams.width = DensityUtil.dip2px(NativeView.this.context, arrowIconWidth);
                arrowLayoutParams.height = DensityUtil.dip2px(NativeView.this.context, arrowIconHeight);
                arrowLayoutParams.setMargins(DensityUtil.dip2px(NativeView.this.context, 5), 0, DensityUtil.dip2px(NativeView.this.context, 5), 0);
                arrowIv.setLayoutParams(arrowLayoutParams);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        ImageView iconIv = infoWindowLayout.findViewById(R.id.iv_marker);
        iconIv.setVisibility(View.GONE);
        byte[] iconBytes = point.getIcon();
        if (iconBytes != null) {

            iconIv.setImageBitmap(BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length));

            int iconWidth = point.getIconWidth() > 0 ? point.getIconWidth() : 32;
            int iconHeight = point.getIconHeight() > 0 ? point.getIconHeight() : 32;
            ViewGroup.LayoutParams iconLayoutParams = iconIv.getLayoutParams();
            iconLayoutParams.width = DensityUtil.dip2px(NativeView.this.context, iconWidth);
            iconLayoutParams.height = DensityUtil.dip2px(NativeView.this.context, iconHeight);
            iconIv.setLayoutParams(iconLayoutParams);

        }
        infoWindowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = -1;
                if (view.getTag() != null && (view.getTag() instanceof Integer)) {
                    index = (int) view.getTag();
                }
                if (index != -1 && mPolylineMarkers != null && mPolylineMarkers.size() > index) {
                    // Index 0 is the start and the last index is the end. Any index in between is
                    // reported as a through point, counted from 0. For example, with 5 markers,
                    // index 3 sends 2.
                    if (index == 0) {
                        methodChannel.invokeMethod("onStartMarkerClick", null);
                    } else if (index == mPolylineMarkers.size() - 1) {
                        methodChannel.invokeMethod("onEndMarkerClick", null);
                    } else if (mPolylineMarkers.size() > 2) {
                        int throughindex = index - 1;
                        methodChannel.invokeMethod("onThroughMarkerClick", throughindex);
                    }

                }
            }
        });
        return infoWindowLayout;
    }



    /**
     * Bounces the given marker down onto its own position. The marker must already be on the map,
     * because its current position is the landing point.
     */
    public void jumpPoint(final Marker marker) {
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = new LatLng(marker.getPosition().latitude,marker.getPosition().longitude);
        Point startPoint = proj.toScreenLocation(markerLatlng);
        // The start point is 50 screen pixels above the marker, converted back to map coordinates.
        // The projection is read only once, so camera moves during the bounce are not
        // re-projected.
        startPoint.offset(0, -50);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 900;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(elapsed
                        / (float) duration);
                // t = 0 places the marker at the raised start and t = 1 at its real position.
                // BounceInterpolator makes it drop and rebound over 900 ms.
                double lng = t * markerLatlng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // Re-posts itself every 15 ms on the handler's looper until the interpolated value
                // reaches 1.
                if (t < 1.0) {
                    handler.postDelayed(this, 15);
                }
            }
        });
    }

}
