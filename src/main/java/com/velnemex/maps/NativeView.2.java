package com.velnemex.maps;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.route.RouteSearch;
import com.google.gson.Gson;
import com.velnemex.maps.model.PoiMarkerStyle;
import com.velnemex.maps.pair.PairController;
import com.velnemex.maps.servpoi.ServPoiController;
import com.velnemex.maps.servpoi.ServPoiOperate;
import com.velnemex.maps.utils.LogUtil;
import com.velnemex.maps.utils.WeatherRender;
import com.velnemex.maps.utils.WeatherType;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public class NativeView implements PlatformView, MethodChannel.MethodCallHandler {

    private FlutterPlugin.FlutterPluginBinding binding;
    private PoiMarkerStyle mPoiMarkerStyle;

    private final Context context;
    private final MethodChannel methodChannel;
    private ServPoiOperate mServPoiOperate;

    private boolean isSetMapLoadedCallback = false;

    // PlatformView
    public final TextureMapView mapView;
    public final AMap aMap;

    // search
    private RouteSearch mRouteSearch;
    private GeocodeSearch mGeocoderSearch;

    // view
    private final RelativeLayout mContentView;
    private View mapLoadingView;
    private ImageView mapLoadingArrowOutIv;
    private ImageView mapLoadingArrowInIv;
    private FrameLayout loadingArrowView;
    private View mapLoadingContainerView;
    private View locationView;
    private ImageView locationIv;
    private ImageView loadingIv;
    private CardView markView;
    private TextView markerTv;
    private TextView markerHintTv;
    private RelativeLayout markerContainerRl;
    private ImageView markArrowIv;
    private ImageView markerIconIv;

    private AnimationDrawable mapLoadingAnimation;
    private AnimationDrawable loadingAnimation;

    // param
    private LatLng defaultLocation; // default center location
    private float zoom = 16.5f;
    private int centerY = 700;
    private LatLng initLocation = null;

    // display
    private boolean showCenterMarker = false;
    private boolean showIMCenterMarker = false;
    private boolean pinnedIMCenterMarker = false;
    private boolean showLocationMarker = false;
    private boolean searchPoiFromServer = true;

    private boolean centerMarkerTextClickable = false;

    // my location point
    private boolean showMyLocation = true;

    // traffic
    private boolean trafficEnabled = false;

    private boolean showMarkerRightIcon = false;
    private int arrowIconWidth = 0;
    private int arrowIconHeight = 0;
    private String myLocationStrokeColor = null;
    private String myLocationRadiusFillColor = null;
    // WeatherType
    private WeatherType mWeatherType = null;
    private Bitmap iconBitmap = null;
    private Bitmap arrowIconBitmap = null;
    private Bitmap positionIconBitmap = null;

    // listen
    private boolean isSetCameraChange = false;
    private boolean isSetCameraChangeFinish = false;
    private boolean isSetMapClickListener = false;
    private boolean isSetMapTouchListener = false;
    /**
     * Unlike the other listener flags this starts true, so it stays set even when
     * onServPoiClickListener is not passed.
     */
    public boolean isSetServPoiClickListener = true;
    public boolean isSetMarkerViewClick = false;
    public boolean isSetCenterMarkerTextClick = false;
    private boolean isSetPOIClickListener = false;
    private boolean isSetRouteSearchListener = false;
    private boolean isSetRegeocodeSearchedListener = false;

    private long searchTime = 0;

    // loading animation
    private float rotation = 0.0f;
    private int radarDistance = -1;
    private int rotateDuration = 120000;
    private float animZoom = 17.16f;
    private float tilt = 61.0f;
    private Marker loadingMarker = null;
    private Circle innerCircle = null;
    private ValueAnimator alphaAnim = null;
    private ValueAnimator rotateAnim = null;
    private ObjectAnimator arrowAnim = null;
    private float driveZoomValue = 12.0f;
    private int counting = 0;
    private boolean isStopLoadingOnPoint = false;
    private ValueAnimator mValueAnimator = null;
    private ValueAnimator alphaValueAnimator = null;
    private float alphaValue = 1.0f;
    private Polyline mAnimPolyline = null;
    private Polyline mCar2ThroughLine = null;
    private Marker mCar2ThroughMarker = null;

    /**
     * The whole info window comes from getInfoWindowView; no separate contents view is supplied.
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
     */
    final Handler handler = new Handler();

    /**
     * Params of the wrong type are mostly ignored, leaving the defaults. weatherType,
     * myLocationStrokeColor, myLocationRadiusFillColor, poiMarkerStyle and initLocation are cast
     * straight to String, so any other non-null type throws ClassCastException here.
     */
    NativeView(Context context, int id, FlutterPlugin.FlutterPluginBinding binding, Map<String, Object> params) {
        // One channel per platform view id, e.g. id 3 gives "VelneMexAmap_3", so several maps keep
        // separate calls.
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "VelneMexAmap_" + id);
        methodChannel.setMethodCallHandler(this);

        this.binding = binding;

        // styleData
        byte[] styleData = null;
        Object styleDataPathO = params.get("styleDataPath");
        if (styleDataPathO != null && styleDataPathO instanceof String) {
            String styleDataPath = (String) styleDataPathO;

            try {
                // The Flutter asset subpath must be mapped to the packaged asset path before
                // AssetManager can open it.
                String assetStr = binding.getFlutterAssets().getAssetFilePathBySubpath(styleDataPath);

                AssetManager assetManager = binding.getApplicationContext().getAssets();
                InputStream inputStream = assetManager.open(assetStr);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Copies the whole asset into memory in 16 KiB chunks until read returns -1.
                byte[] buffer = new byte[16384];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }
                styleData = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                inputStream.close();
            } catch (Exception e) {
                // A read failure leaves styleData null, which disables the custom style below.
                e.printStackTrace();
            }
        }

        Object weatherTypeO = params.get("weatherType");
        if (weatherTypeO != null) {
            String weatherTypeStr = (String) weatherTypeO;
            // Matching is by suffix, so a prefixed form of a constant's string selects it as well
            // as the bare form. A value that matches none of them leaves mWeatherType null, and no
            // weather is rendered once the map loads.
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

        Object searchPoiFromServeO = params.get("searchPoiFromServer");
        if (searchPoiFromServeO != null && searchPoiFromServeO instanceof Boolean) {
            searchPoiFromServer = (boolean) searchPoiFromServeO;
        }

        String myLocationStrokeColorO = (String) params.get("myLocationStrokeColor");
        if (myLocationStrokeColorO != null) {
            myLocationStrokeColor = myLocationStrokeColorO;
        }

        String myLocationRadiusFillColorO = (String) params.get("myLocationRadiusFillColor");
        if (myLocationRadiusFillColorO != null) {
            myLocationRadiusFillColor = myLocationRadiusFillColorO;
        }

        // Malformed JSON makes Gson throw, aborting construction.
        String poiMarkerStyleO = (String) params.get("poiMarkerStyle");
        if (poiMarkerStyleO != null) {
            mPoiMarkerStyle = new Gson().fromJson(poiMarkerStyleO, PoiMarkerStyle.class);
        }

        // defaultLocation
        Object defaultLocationO = params.get("defaultLocation");
        if (defaultLocationO != null && defaultLocationO instanceof String) {
            String defaultLocationStr = (String) defaultLocationO;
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
            // Only the presence of each key counts; its value is never read.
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

        // centerY must arrive as an Integer and is in view pixels. It is the y where the center
        // marker's bottom sits, and the y the POI search samples below.
        Object centerYO = params.get("centerY");
        if (centerYO != null && centerYO instanceof Integer) {
            centerY = (int) centerYO;
        }

        // zoom
        Object zoomO = params.get("zoom");
        // Over the standard codec a Dart double arrives as Double and a small int as Integer. A
        // numeric string is also accepted below, and a non-numeric one throws
        // NumberFormatException. Any other type keeps 16.5.
        if (zoomO != null) {
            if (zoomO instanceof Double) {
                zoom = ((Double) zoomO).floatValue();
            } else if (zoomO instanceof Integer || zoomO instanceof Integer) {
                zoom = ((Integer) zoomO).floatValue();
            }
        }

        if (zoomO instanceof String) {
            zoom = Float.parseFloat((String) zoomO);
        }

        String initLocationStr = (String) params.get("initLocation");
        if (initLocationStr != null) {
            initLocation = new Gson().fromJson(initLocationStr, LatLng.class);
            // Gson fills fields without running LatLng's constructor. Rebuilding the value runs it
            // on the parsed coordinates.
            initLocation = new LatLng(initLocation.latitude, initLocation.longitude);
        }

        for (String key : params.keySet()) {
            // Logs every param key and value at warn level.
            LogUtil.w("NativeView", "key ::: " + key + ", value: " + params.get(key));
        }

        this.context = context;

        // Privacy consent state is set before RouteSearch and GeocodeSearch are created further
        // down.
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);

        // Inflated without a parent; the map view is added into its map_view container below.
        mContentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.map_view, null);
        AMapOptions mAMapOptions = new AMapOptions();

        // The initial camera uses defaultLocation and zoom, so both must be parsed before this
        // point. defaultLocation is null when the param is absent.
        mAMapOptions.camera(new CameraPosition.Builder().target(defaultLocation).zoom(zoom).build());

        mapView = new TextureMapView(context, mAMapOptions);
        FrameLayout mapContainer = mContentView.findViewById(R.id_2.map_view);
        mapContainer.addView(mapView);

        mapLoadingView = mContentView.findViewById(R.id_2.loading_layout);
        mapLoadingArrowOutIv = (ImageView) mContentView.findViewById(R.id_2.iv_anim_arrow_top);
        mapLoadingArrowInIv = (ImageView) mContentView.findViewById(R.id_2.iv_anim_arrow_bottom);
        loadingArrowView = (FrameLayout) mContentView.findViewById(R.id_2.fl_anim_arrow);

        // Both loading overlays start hidden.
        mapLoadingView.setVisibility(View.GONE);

        mapLoadingContainerView = mContentView.findViewById(R.id_2.map_loading_container);
        mapLoadingContainerView.setVisibility(View.GONE);
        mapLoadingAnimation = (AnimationDrawable) (mContentView.findViewById(R.id_2.map_loading_view)).getBackground();

        aMap = mapView.getMap();
        // The camera target is sent as LatLng JSON only if Flutter registered the callback.
        // Weather is drawn only after the map has loaded.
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
        // The location style and change listener are attached only when the location point is
        // shown.
        aMap.setMyLocationEnabled(showMyLocation);
        if (showMyLocation) {
            setMyLocationStyle();
            aMap.setOnMyLocationChangeListener(mMyLocationChangeLister);
        }
        locationView = mContentView.findViewById(R.id_2.rl_location);
        locationIv = (ImageView) mContentView.findViewById(R.id_2.iv_location);
        loadingIv = (ImageView) mContentView.findViewById(R.id_2.iv_loading);
        markView = (CardView) mContentView.findViewById(R.id_2.mark_view);
        markerTv = (TextView) mContentView.findViewById(R.id_2.tv_marker);
        markerHintTv = (TextView) mContentView.findViewById(R.id_2.tv_marker_hint);
        markerContainerRl = (RelativeLayout) mContentView.findViewById(R.id_2.rl_marker_container);
        markArrowIv = (ImageView) mContentView.findViewById(R.id_2.ic_arrow);
        markerIconIv = (ImageView) mContentView.findViewById(R.id_2.iv_marker_icon);

        markerHintTv.setVisibility(View.GONE);

        setPoiMarkerStyle();

        if (!showCenterMarker) {
            locationView.setVisibility(View.GONE);
            markView.setVisibility(View.GONE);
            centerMarkerTextClickable = false;
        } else {
            if (isSetCenterMarkerTextClick || isSetMarkerViewClick) {
                markView.setOnClickListener(mOnCenterMarkerTextClickListener);
                centerMarkerTextClickable = true;
            }

            // The height is 0 until layout has run, so the margin is set on the first global
            // layout. It puts the marker's bottom edge at centerY: with centerY 700 and a view 120
            // px high, the top margin is 580. The listener removes itself so the layout it
            // triggers does not run it again.
            locationView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationView.getLayoutParams();
                    layoutParams.setMargins(0, centerY - locationView.getHeight(), 0, 0);
                    locationView.setLayoutParams(layoutParams);
                    locationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            markerTv.setText("");
            markArrowIv.setVisibility(View.GONE);
            markerIconIv.setVisibility(View.GONE);

            // This is assigned only when the center marker is shown; otherwise it stays null.
            loadingAnimation = (AnimationDrawable) loadingIv.getBackground();
        }

        // This runs after the showCenterMarker branch, so the IM marker wins and hides the center
        // marker again. The click listener and layout listener set in that branch stay attached.
        if (showIMCenterMarker) {
            locationView.setVisibility(View.GONE);
            markView.setVisibility(View.GONE);
            centerMarkerTextClickable = false;
        }

        // The map view's lifecycle starts here with an empty Bundle, so no saved state is
        // restored. The custom style and setUpMap are applied after it.
        mapView.onCreate(new Bundle());
        // The custom style is applied only when both style files loaded. If either is absent or
        // failed to read, the map keeps its default style.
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
        setUpMap();

        try {
            // If construction throws, mRouteSearch stays null.
            mRouteSearch = new RouteSearch(context);
            mRouteSearch.setRouteSearchListener(mOnRouteSearchListener);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        try {
            // If construction throws, mGeocoderSearch stays null.
            mGeocoderSearch = new GeocodeSearch(context);
            mGeocoderSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        // The controllers are created last because they receive this view and the already
        // configured map and marker views.
        mServPoiOperate = new ServPoiController(context, this, mapView, methodChannel);
        mPairController = new PairController(context, this, mapView, markView, locationView);
    }

    /**
     * Assigned at the end of the constructor.
     */
    private PairController mPairController;

    /**
     * Applies the optional marker style; each entry is skipped when absent. Sizes count only when
     * positive.
     */
    private void setPoiMarkerStyle() {
        if (mPoiMarkerStyle == null)
            return;

        int markerTextFontSize = mPoiMarkerStyle.getTextFontSize();
        if (markerTextFontSize > 0) {
            markerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, markerTextFontSize);
        }

        String markerTextColor = mPoiMarkerStyle.getTextColor();
        if (markerTextColor != null) {
            // Color.parseColor throws IllegalArgumentException on an unknown color string, and
            // nothing here catches it.
            int color = Color.parseColor(markerTextColor);
            markerTv.setTextColor(color);
        }

        String markerTextFontStyleWeight = mPoiMarkerStyle.getTextFontWeight();
        if (markerTextFontStyleWeight != null) {
            // Values match the "FontWeightStatus.x" form; any other value keeps the current
            // typeface. A null typeface with a style uses the default family.
            switch (markerTextFontStyleWeight) {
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
                // decodeStream returns null for undecodable data, so iconBitmap may stay null.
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
                // These are locals that only gate decoding; the same-named fields are not changed
                // here.
                int arrowIconWidth = mPoiMarkerStyle.getArrowIconWidth();
                int arrowIconHeight = mPoiMarkerStyle.getArrowIconHeight();
                // The arrow bitmap is decoded only when both sizes are positive.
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
            // Throws on an unknown color string, like the text colors.
            markView.setCardBackgroundColor(Color.parseColor(markerBackground));
        }
    }

    /**
     * Without server search this falls back to searchPoiList. With server search on, a request is
     * sent only when the center marker is shown.
     */
    private void searchPoiListFromServer() {
        if (!searchPoiFromServer) {
            searchPoiList();
            return;
        }
        if (showCenterMarker) {
            int x_left = mapView.getLeft();
            int y_top = mapView.getTop();
            int x_right = mapView.getRight();
            int y_bottom = mapView.getBottom();
            // horizontal middle of the map, vertical position of the center marker
            int anchorX = (int) (mapView.getX() + (x_right - x_left) / 2);
            int anchorY = (int) mapView.getY() + (y_bottom - y_top) / 2;

            // Samples the map under the center marker: with a 1080 px wide map at x 0 the point is
            // (540, centerY).
            LatLng latLng = aMap.getProjection().fromScreenLocation(new Point(anchorX, centerY));
            // Records when the request was sent.
            searchTime = System.currentTimeMillis();
            methodChannel.invokeMethod("searchPoiList", new Gson().toJson(latLng));
        }
    }



}
