package com.velnemex.maps;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.google.gson.Gson;
import com.velnemex.maps.model.CarPosition;
import com.velnemex.maps.model.MyPoiItem;
import com.velnemex.maps.model.PoiMarkerStyle;
import com.velnemex.maps.pair.PairController;
import com.velnemex.maps.servpoi.ServPoiOperate;
import com.velnemex.maps.utils.AMapUtil;
import com.velnemex.maps.utils.DensityUtil;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import java.util.ArrayList;
import java.util.List;

public class NativeView implements PlatformView, MethodChannel.MethodCallHandler {

    private final Context context;
    private final RelativeLayout mContentView;
    private final MethodChannel methodChannel;

    public final TextureMapView mapView;
    public final AMap aMap;
    private int centerY = 700;

    private boolean showLocationMarker = false;

    private Marker mLocationMarker;
    private boolean centerMarkerTextClickable = false;

    private CardView markView;
    private TextView markerTv;
    private TextView markerHintTv;
    private RelativeLayout markerContainerRl;
    private ImageView markArrowIv;
    private ImageView markerIconIv;
    private AnimationDrawable loadingAnimation;

    private MyPoiItem mPoiItem;

    private PairController mPairController;
    private GeocodeSearch geocoderSearch;
    private String address;
    private GeocodeSearch mGeocoderSearch;
    private RouteSearch mRouteSearch;
    private PoiMarkerStyle mPoiMarkerStyle;
    private boolean trafficEnabled = false;
    private boolean showMarkerRightIcon = false;
    private boolean isSetMapClickListener = false;
    private boolean isSetMapTouchListener = false;
    public boolean isSetServPoiClickListener = true;
    private boolean isSetRouteSearchListener = false;
    private boolean isSetRegeocodeSearchedListener = false;

    private byte[] myLocationIcon = null;
    private String myLocationStrokeColor = null;
    private String myLocationRadiusFillColor = null;
    private ServPoiOperate mServPoiOperate;


    private Bitmap iconBitmap = null;
    private Bitmap arrowIconBitmap = null;
    private boolean isClickPoi = false;
    private boolean hidingMarkView = false;
    private long time = 0;

    private void searchPoiList() {
        // Keep the loading animation visible for at least 500 ms before searching
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - time;
        // Wait out whatever remains of 500 ms since startLoading stamped time, so the loading
        // animation is visible for at least that long. At 120 ms elapsed the delay is 380 ms; at
        // 700 ms it is 0.
        long delayTime = 500 - elapsedTime < 0 ? 0 : 500 - elapsedTime;

        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int l = mapView.getLeft();
                int t = mapView.getTop();
                int r = mapView.getRight();
                int b = NativeView.this.mapView.getBottom();
                int centerX = (int) (NativeView.this.mapView.getX() + (r - l) / 2);
                int centerY = (int) (NativeView.this.mapView.getY() + (b - t) / 2);
                // The query point is the horizontal middle of the map at the screen row held in
                // the field centerY (700 until changed), not at the local value computed above.
                LatLng centerLatLng = aMap.getProjection().fromScreenLocation(new Point(centerX, NativeView.this.centerY));
                PoiSearch.Query query = new PoiSearch.Query("", "120100|190403|991400|991401", "");
                query.setCityLimit(true);
                query.setPageSize(10);
                query.setPageNum(0);
                try {
                    PoiSearch poiSearch = new PoiSearch(context, query);
                    poiSearch.setOnPoiSearchListener(mPoiSearchListener);
                    // Search within 2000 m of that point.
                    PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(centerLatLng.latitude, centerLatLng.longitude), 2000, true);
                    poiSearch.setBound(searchBound);
                    poiSearch.searchPOIAsyn();
                } catch (Exception e) {
                    e.printStackTrace();
                    stopLoading(false);
                }
            }
        }, delayTime);

    }

    private void setMyLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        if (null != myLocationIcon) {
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeByteArray(myLocationIcon, 0, myLocationIcon.length)));
        } else {
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_icon));
        }
        if (null != myLocationStrokeColor) {
            // Color.parseColor accepts only full hex forms such as #RRGGBB or #AARRGGBB, so the
            // "#0" shorthand is rewritten as fully transparent. The field keeps the rewritten
            // value for later calls.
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

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // With more than two route markers, a map tap closes any open info window. With
                // two or fewer, only the Flutter callback below applies.
                if (mPolylineMarkers.size() > 2) {
                    for (Marker marker : mPolylineMarkers) {
                        if (marker.isInfoWindowShown()) {
                            marker.hideInfoWindow();
                        }
                    }

                }

                // This flag is checked on every tap, so it can change after setup.
                if (isSetMapClickListener)
                    methodChannel.invokeMethod("onMapClickListener", new Gson().toJson(latLng, LatLng.class));
            }
        });
        aMap.setOnPOIClickListener(mOnPoiClickListener);
        // The touch listener is registered only if the flag is already set when setUpMap runs.
        // Setting it later has no effect.
        if (isSetMapTouchListener) {
            aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    int action = motionEvent.getAction();
                    methodChannel.invokeMethod("onMapTouchListener", action);
                }
            });
        }

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);


        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // With more than two route markers, tapping one shows only its info window and
                // sends nothing to Flutter. Otherwise index 0 is the start and the last index is
                // the end.
                if (mPolylineMarkers.size() > 2) {
                    if (mPolylineMarkers.indexOf(marker) != -1 && !marker.isInfoWindowShown()) {
                        for (Marker mMarker : mPolylineMarkers) {
                            mMarker.hideInfoWindow();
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
                            // Through points are numbered from 0, excluding the start marker.
                            methodChannel.invokeMethod("onThroughMarkerClick", index - 1);
                        }
                    }
                }

                if (isSetServPoiClickListener) {
                    mServPoiOperate.onMarkerClick(marker);
                }

                // Returning true consumes the click, so the map's default marker handling does not
                // run.
                return true;
            }
        });

        aMap.setLoadOfflineData(false);
        aMap.setInfoWindowAdapter(infoWindowAdapter);
    }

    AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(Marker marker) {
            // getInfoWindow supplies the whole window, so getInfoContents is never needed.
            return getInfoWindowView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    private void searchDriveRoute(LatLng p1, LatLng p2) {
        // The search is skipped silently unless Flutter asked for route results and both points
        // exist.
        if (!isSetRouteSearchListener || p1 == null || p2 == null || mRouteSearch == null || aMap == null)
            return;

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(p1.latitude, p1.longitude), new LatLonPoint(p2.latitude, p2.longitude));
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 10, null, null, "");
        mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    private void searchGeoFromLocation(LatLng mLatLng) {
        if (!isSetRegeocodeSearchedListener || mLatLng == null || mGeocoderSearch == null)
            return;
        // Reverse geocode within 200 m, in the AMap coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(AMapUtil.convertToLatLonPoint(mLatLng), 200, GeocodeSearch.AMAP);
        mGeocoderSearch.getFromLocationAsyn(query);
    }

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

    private void hideMarkView() {
        // Clear the label and hide the side views first, so nothing reflows while the card
        // shrinks.
        markerTv.setText("");
        markerHintTv.setVisibility(View.GONE);
        markArrowIv.setVisibility(View.GONE);
        markerIconIv.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = markView.getLayoutParams();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f);
        final int mWidth = layoutParams.width;
        final int mHeight = layoutParams.height;
        // Neither side goes below 27 dp, so the card collapses to a small circle rather than zero.
        final int mMin = dip2px(context, 27);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = markView.getLayoutParams();
                // Shrink linearly from the starting size. A 300 px width is 150 px at progress
                // 0.5.
                int curWidth = (int) (mWidth * (1 - progress));
                int curHeight = (int) (mHeight * (1 - progress));
                curWidth = curWidth < mMin ? mMin : curWidth;
                curHeight = curHeight < mMin ? mMin : curHeight;
                layoutParams.width = curWidth;
                layoutParams.height = curHeight;
                // A radius of half the height keeps the ends fully rounded.
                markView.setRadius(curHeight / 2f);
                markView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();

        // Uses the same 300 ms as the animation, so the view is hidden as the shrink completes.
        markView.postDelayed(new Runnable() {
            @Override
            public void run() {
                markView.setVisibility(View.GONE);
            }
        }, 300);
    }

    public void startLoading() {
        // Drops the previously selected POI for the new search.
        mPoiItem = null;
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            // Records the start time used to enforce the 500 ms minimum in searchPoiList.
            time = System.currentTimeMillis();
            loadingAnimation.start();
        }
    }

    private List<Marker> mPolylineMarkers = new ArrayList<>();

    public void stopLoading(boolean success) {
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
                // Reset to the first frame so the next start begins from the beginning.
                loadingAnimation.selectDrawable(0);
            }
        }
        // Both flags are cleared even when the search failed.
        isClickPoi = false;
        hidingMarkView = false;
        if (!success) return;
        if (address == null) {
            // Fallback label when no address has been resolved.
            address = "当前位置";
        }
        markView.setVisibility(View.VISIBLE);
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

        // A style width of 52 dp or less counts as unset and is replaced with 154 dp.
        if (maxTextWidth <= DensityUtil.dip2px(context, 52)) {
            maxTextWidth = dip2px(context, 154);
        }

        markerTv.setText(address);
        // AT_MOST lets the text wrap within maxTextWidth, which gives its real width and line
        // count.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxTextWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        markerTv.measure(widthSpec, heightSpec);
        int textHeight = markerTv.getMeasuredHeight();
        int textWidth = markerTv.getMeasuredWidth();
        int lineCount = markerTv.getLineCount();
        boolean isTwoLine = lineCount == 2;
        // Add 11 dp of vertical padding to the text height.
        textHeight += DensityUtil.dip2px(context, 11);
        int hintHeight = 0;
        int hintWidth = maxTextWidth;
        int iconPadding = 0;

        int height;
        boolean isHint = false;

        if (markerHintTv.getVisibility() == View.VISIBLE) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(maxTextWidth, View.MeasureSpec.AT_MOST);
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            markerHintTv.measure(widthSpec, heightSpec);
            hintHeight = markerHintTv.getMeasuredHeight();
            hintWidth = markerHintTv.getMeasuredWidth();
            hintHeight += DensityUtil.dip2px(context, 2);
            // A hint wider than the text, but still under the limit, sets the card width.
            textWidth = (hintWidth < maxTextWidth && hintWidth > textWidth) ? hintWidth : textWidth;
            height = textHeight + hintHeight;
            isHint = true;
        } else if (isTwoLine) {
            // Two lines of text without a hint need at least 40 dp. A single line is fixed at 26
            // dp.
            height = Math.max(textHeight, DensityUtil.dip2px(context, 40));
        } else {
            height = DensityUtil.dip2px(context, 26);
        }

        if (iconBitmap != null) {
            // The icon is 28 dp beside two lines or a hint, and 18 dp otherwise.
            int iconSize = isTwoLine || isHint ? DensityUtil.dip2px(context, 28) : DensityUtil.dip2px(context, 18);
            markerIconIv.setImageBitmap(iconBitmap);
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) markerIconIv.getLayoutParams();
            iconParams.width = iconSize;
            iconParams.height = iconSize;
            iconParams.setMargins(DensityUtil.dip2px(context, 6), 0, DensityUtil.dip2px(context, 4), 0);
            markerIconIv.setLayoutParams(iconParams);
            iconPadding = iconSize;
        } else {
            markerContainerRl.setPadding(DensityUtil.dip2px(context, 12), markerContainerRl.getPaddingTop(), markerContainerRl.getPaddingRight(), markerContainerRl.getPaddingBottom());
        }

        if (arrowIconBitmap != null) {
            markArrowIv.setImageBitmap(arrowIconBitmap);
            ViewGroup.LayoutParams layoutParams = markArrowIv.getLayoutParams();
            // mPoiMarkerStyle must be set whenever arrowIconBitmap is set.
            layoutParams.width = DensityUtil.dip2px(context, mPoiMarkerStyle.getArrowIconWidth());
            layoutParams.height = DensityUtil.dip2px(context, mPoiMarkerStyle.getArrowIconHeight());
            markArrowIv.setLayoutParams(layoutParams);
        }

        // Card width is text, arrow, icon and fixed padding: 21 dp with an icon, 26 dp without. At
        // density 2 with 200 px of text and no style or icon, this is 200 + 52 = 252 px.
        final int mWidth = textWidth + (mPoiMarkerStyle != null ? DensityUtil.dip2px(context, mPoiMarkerStyle.getArrowIconWidth()) : 0) + iconPadding + DensityUtil.dip2px(context, iconPadding != 0 ? 21 : 26);
        final int mHeight = height;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f);
        final int mMin = dip2px(context, 27);
        // The text stays empty while the card grows and is restored once it reaches full size.
        markerTv.setText("");
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = markView.getLayoutParams();
                // Grow from the 27 dp floor up to the computed size over 300 ms.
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
        valueAnimator.setDuration(300);
        valueAnimator.start();

        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                markerTv.setText(address);
                // Grouping is (arrow bitmap and clickable) or showMarkerRightIcon, so the
                // right-icon flag alone shows the arrow view.
                if (arrowIconBitmap != null && centerMarkerTextClickable || showMarkerRightIcon) {
                    markArrowIv.setVisibility(View.VISIBLE);
                }
                if (iconBitmap != null) {
                    markerIconIv.setVisibility(View.VISIBLE);
                }
                hidingMarkView = false;
                // If the card was hidden during the grow, run the layout again so it reappears
                // with the current address.
                if (markView.getVisibility() == View.GONE) {
                    stopLoading(true);
                }
            }
        }, 300);
    }

    @Override
    public View getView() {
        return mContentView;
    }

    @Override
    public void dispose() {
        // The helpers are released before the map view, and the channel handler is detached last.
        mServPoiOperate.onDestroy();
        mPairController.onDestroy();
        mapView.onDestroy();
        if (methodChannel != null)
            methodChannel.setMethodCallHandler(null);
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. 27 dp at density 2.75 is 74.25
        // + 0.5, which gives 74 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    List<Marker> mCarMarkList;

    private void addCars(List<CarPosition> positionList) {
        // A null or empty list returns early and leaves the existing car markers on the map.
        if (positionList == null || positionList.size() == 0)
            return;
        // Each update replaces the previous markers instead of adding to them.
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
            // Every position must carry icon bytes.
            Bitmap icon = BitmapFactory.decodeByteArray(position.getIcon(), 0, position.getIcon().length);
            // Sizes are in dp, and the icon is resized only when both are positive.
            if (position.getIconWidth() > 0 && position.getIconHeight() > 0)
                icon = getResizedBitmap(icon, DensityUtil.dip2px(context, position.getIconWidth()), DensityUtil.dip2px(context, position.getIconHeight()));
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(icon))
                    .position(new LatLng(position.getLatitude(), position.getLongitude()));
            markerOptions.rotateAngle(position.getRotateAngle());
            mCarMarkList.add(aMap.addMarker(markerOptions));
        }
    }

    public Bitmap getResizedBitmap(Bitmap srcBitmap, int newWidth, int newHeight) {
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scale the two axes independently to hit the exact target size. 100×50 to 40×40 scales by
        // 0.4 and 0.8.
        matrix.postScale((float) newWidth / srcWidth, (float) newHeight / srcHeight);

        Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcWidth, srcHeight, matrix, false);
        // The source bitmap is recycled, so callers must not use it after this call.
        srcBitmap.recycle();

        return dstBitmap;
    }
}
