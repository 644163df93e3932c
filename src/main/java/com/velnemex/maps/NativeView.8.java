package com.velnemex.maps;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.google.gson.Gson;
import com.velnemex.maps.model.MyPoiItem;
import com.velnemex.maps.utils.LogUtil;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeView implements PlatformView, MethodChannel.MethodCallHandler {

    private final Context context;
    public final AMap aMap;
    private float zoom = 16.5f;
    private int centerY = 700;

    private boolean pinnedIMCenterMarker = false;
    private Marker screenMarker = null;
    private Map<String, Polyline> polylineMap = new HashMap<>();

    private Point screenPosition;

    /**
     * Draws each consecutive edge, then closes the ring from the first point to the last, so A, B,
     * C gives A-B, B-C, A-C. An empty list throws on get(0), and a single point draws one
     * zero-length segment.
     */
    private void drawPolygonLine(List<LatLng> latLngList) {
        for (int i = 1; i < latLngList.size(); i++) {
            addPolyLine(latLngList.get(i - 1), latLngList.get(i));
        }
        addPolyLine(latLngList.get(0), latLngList.get(latLngList.size() - 1));
    }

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
        // Each edge is its own Polyline, stored by id so it can be looked up later.
        polylineMap.put(polyline.getId(), polyline);

    }

    /**
     * screenPosition is dereferenced here, so it must be assigned before this runs.
     */
    private void addMarkerInScreenCenter() {
        LatLng screenCenter = aMap.getProjection().fromScreenLocation(screenPosition);
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon_im)));
        // A pinned marker stays at the screen pixel as the map moves. Otherwise it is fixed to the
        // LatLng under that pixel.
        if (pinnedIMCenterMarker){
            screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        } else{
            screenMarker.setPosition(screenCenter);
        }
    }

    public void startJumpAnimation() {

        if (screenMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = screenMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            // Screen y grows downward, so subtracting lifts the target 30dp above the marker.
            point.y -= dip2px(context,30);
            LatLng target = aMap.getProjection().fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点

            com.amap.api.maps.model.animation.Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // This runs 0 to 0.5 over the first half and back to 0 at the end (input 1
                    // gives 0.5 - sqrt(0.25) = 0), so the marker rises and drops back to its
                    // start.
                    if(input <= 0.5){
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

    public LatLng getCurrentLatlng() {
        // Returns null until a location has been stored.
        return mLocation != null ? new LatLng(mLocation.getLatitude(), mLocation.getLongitude()) : null;
    }

    public float getZoom() {
        return zoom;
    }

    public long getTime() {
        return time;
    }

    public int getCenterY() {
        return centerY;
    }

    private class MyBounceInterpolator implements Interpolator {
        double mAmplitude = 1;
        double mFrequency = 10;

        MyBounceInterpolator() {
        }

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        @Override
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }

    /**
     * Static, so every NativeView shares the same last location.
     */
    private static Location mLocation;

    private String address;

    private String hint;

    /**
     * Bounds are inclusive, and larger distances give smaller zoom: 2500 gives 14, 1000 gives
     * 15.5. Zero and negative values also give 15.5.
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

    private long time = 0;
    private MyPoiItem mPoiItem;
    private TextView markerHintTv;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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
        LogUtil.w("NativeView", new Gson().toJson(mPoiItem));
        address = item.getTitle();
        hint = item.getHint();
        stopLoading(true);
    }

}
