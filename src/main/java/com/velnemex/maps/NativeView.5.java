package com.velnemex.maps;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.velnemex.maps.model.CarPosition;
import com.velnemex.maps.utils.DensityUtil;
import com.velnemex.maps.utils.LogUtil;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import java.util.ArrayList;
import java.util.List;

/**
 * Flutter platform view holding an AMap map, with native overlays drawn in mContentView above it.
 */
public class NativeView implements PlatformView, MethodChannel.MethodCallHandler{
    private final RelativeLayout mContentView;
    private final Context context;
    public final AMap aMap;
    private ImageView loadingRadarIv;
    private Animation loadingArrowInAnim, loadingArrowOutAnim;
    private ObjectAnimator mRadarAnim;
    private Marker mCar2ThroughMarker;
    private View radarView,innerRadarView,mapLoadingView;
    private ImageView mapLoadingArrowOutIv;
    private ImageView mapLoadingArrowInIv;
    private int centerY = 700;
    private CardView markView;
    private View locationView;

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
            // Returns 1 − e^(−t/amplitude)·cos(frequency·t). It is 0 at t = 0, then swings around
            // 1 with shrinking swings. With the defaults, t = 1 gives about 1 + 0.368·0.839 ≈
            // 1.31, not 1.
            return (float) (-1.0 * Math.pow(Math.E, -time / mAmplitude) *
                    Math.cos(mFrequency * time) + 1.0);
        }
    }

    private void addMarker2Car(String markText, String titleTex, String markTextColor, Integer markTextSize, String markTextFontWeight, CarPosition curInfo) {
        // The bubble is removed only when both texts are empty. Otherwise a new marker is built
        // from a freshly inflated view.
        if (TextUtils.isEmpty(titleTex) && TextUtils.isEmpty(markText)) {
            // 如果是空字符串且气泡存在，则移除
            if (mCar2ThroughMarker !=null){
                mCar2ThroughMarker.remove();
                mCar2ThroughMarker =null;
            }
            return;
        }
        View clusterView = LayoutInflater.from(context).inflate(R.layout.car_pop_view, null);
        TextView textCluster = clusterView.findViewById(R.id.tv_pop);
        TextView titleCluster = clusterView.findViewById(R.id.tv_pop_title);
        if (TextUtils.isEmpty(titleTex)) {
            titleCluster.setText("");
            titleCluster.setVisibility(View.GONE);
        }else{
            titleCluster.setText(titleTex);
            titleCluster.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(markText)) {
            textCluster.setVisibility(View.GONE);
        } else {
            textCluster.setText(markText);
            if (markTextColor != null) {
                // Color.parseColor throws IllegalArgumentException for a string it can't parse.
                textCluster.setTextColor(Color.parseColor(markTextColor));
            }
            if (markTextSize != null) {
                // TextView.setTextSize(float) takes sp units.
                textCluster.setTextSize(markTextSize);
            }
            if (markTextFontWeight != null) {
                // Any other value leaves the typeface from the layout.
                switch (markTextFontWeight) {
                    case "FontWeightStatus.bold":
                        textCluster.setTypeface(null, Typeface.BOLD);
                        break;
                    case "FontWeightStatus.bold_italic":
                        textCluster.setTypeface(null, Typeface.BOLD_ITALIC);
                        break;
                    case "FontWeightStatus.italic":
                        textCluster.setTypeface(null, Typeface.ITALIC);
                        break;
                    case "FontWeightStatus.normal":
                        textCluster.setTypeface(null, Typeface.NORMAL);
                        break;
                }
            }
        }
        if (curInfo.getIcon() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(curInfo.getIcon(), 0, curInfo.getIcon().length);
            float rotate = curInfo.getRotateAngle();
            // 如果需要旋转，则生成新的Bitmap对象
            if (rotate > 0) {
                // Only positive angles rotate the icon; 0 and negative angles keep the decoded
                // bitmap. A rotated bitmap grows to fit the turned corners.
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            ImageView imageView = clusterView.findViewById(R.id.iv_car);
            // 设置新的ImageView显示生成的Bitmap
            imageView.setImageBitmap(bitmap);
            // 动态设置宽高
            if (curInfo.getIconWidth() > 0 && curInfo.getIconHeight() > 0) {
                // The cast requires iv_car's parent to be a LinearLayout. Width and height are
                // given in dp and converted to px.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = DensityUtil.dip2px(context, curInfo.getIconWidth());
                    layoutParams.height = DensityUtil.dip2px(context, curInfo.getIconHeight());
                    imageView.setLayoutParams(layoutParams);
                }
            }
        }

        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromView(clusterView))
                .position(new LatLng(curInfo.getLatitude(), curInfo.getLongitude()));
        mCar2ThroughMarker = aMap.addMarker(markerOption);
    }

    private void stopLoadingOnMyLocation() {
        setMyLocationStyle();
        this.radarView.setVisibility(View.GONE);
        // −1 makes the next loadingOnMyLocation call stop the spin and return early.
        radarDistance = -1;
        if (mRadarAnim != null) {
            mRadarAnim.cancel();
        }
        if (radarView != null) {
            radarView.clearAnimation();
        }
        mRadarAnim = null;
    }

    private float rotation = 0;
    private int radarDistance = -1;

    private void loadingOnMyLocation(LatLng curLat){
        // 停止正在进行的雷达旋转动画，并记录当前旋转角度
        if (mRadarAnim != null && mRadarAnim.isRunning()) {
            mRadarAnim.cancel();
        }
        if (radarView != null) {
            // The angle is read before clearAnimation so the new animator continues from the
            // current angle instead of snapping back to 0.
            rotation = radarView.getRotation();
            radarView.clearAnimation();
            mRadarAnim = null;
        }
        // The spin is already stopped above, so a distance of 0 or less still halts it.
        // stopLoadingOnMyLocation sets -1 for this.
        if (radarDistance <= 0) {
            return; // 如果距离不大于0，直接返回，不进行任何操作
        }

        if (radarView == null) {
            radarView = mContentView.findViewById(R.id.view_radar);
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
        // pixelDistance is radarDistance in metres divided by metres per pixel, e.g. 500 m at 2.5
        // m/px gives 200 px. It becomes the full width, so radarDistance spans the diameter.
        layoutParams.width = pixelDistance;
        layoutParams.height = pixelDistance;
        // 确保 radarView 位于特定的点，若有必要调整其位置
        Point point = aMap.getProjection().toScreenLocation(curLat);

        int totalHeight = mContentView.getLayoutParams().height;
        int totalWidth = mContentView.getLayoutParams().width;
        // Centres the square on curLat's screen point. With 200 px at (540, 900), left is 440 and
        // top is 800.
        int left = point.x - pixelDistance / 2;
        int top = point.y - pixelDistance / 2;

        // 计算 radarView 右侧、底部边缘的坐标
        int right = left + pixelDistance;
        int bottom = top + pixelDistance;

        // 边缘处理 横向超出
        int dx = 0;
        // Overflow past the right or bottom edge becomes a negative margin, e.g. right 1100 in a
        // width of 1080 gives −20.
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
        // Sizes follow the outer square: 200 px gives 112 px for the inner ring and 100 px for the
        // icon.
        innerRadarParams.width = (int) (pixelDistance * 0.56);
        innerRadarParams.height = (int) (pixelDistance * 0.56);
        innerRadarView.setLayoutParams(innerRadarParams);

        FrameLayout.LayoutParams loadingRadarParams = (FrameLayout.LayoutParams) loadingRadarIv.getLayoutParams();
        loadingRadarParams.width = (int) (pixelDistance * 0.5);
        loadingRadarParams.height = (int) (pixelDistance * 0.5);
        loadingRadarIv.setLayoutParams(loadingRadarParams);

        // 启动动画
        mRadarAnim = ObjectAnimator.ofFloat(radarView, "rotation", rotation, rotation + 360);
        // One full turn every 10 s, linear and repeating until cancelled.
        mRadarAnim.setDuration(10000);

        // The pivot is set explicitly because the new size is not laid out yet, so the default
        // pivot would still be the centre of the old size.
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
        // Longitude degrees per metre grow as 1/cos(latitude). At 60° they double, and near the
        // poles they become very large.
        Double lon2 = range * lonPer1M + curLat.longitude;
        // For example, a range of 1000 m gives ±0.00899° of latitude anywhere, and ±0.0180° of
        // longitude at 60°.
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
        // The four edge midpoints carry the minimum and maximum latitude and longitude, so the
        // bounds cover the whole square.
        builder.include(leftLatLng);
        builder.include(rightLatLng);
        builder.include(topLatLng);
        builder.include(bottomLatLng);
    }

    private void startLoadingArrowAnim() {
        mapLoadingArrowInIv.setVisibility(View.VISIBLE);
        mapLoadingArrowOutIv.setVisibility(View.VISIBLE);
        if (loadingArrowOutAnim == null) {
            loadingArrowOutAnim = AnimationUtils.loadAnimation(context, R.anim.map_loading_arrow_out);
        }
        if (loadingArrowInAnim == null) {
            loadingArrowInAnim = AnimationUtils.loadAnimation(context, R.anim.map_loading_arrow_in);
        }
        // The in-arrow starts 800 ms before the out animation ends, so an out animation shorter
        // than 800 ms makes this delay negative. Both runnables run later on the UI thread, after
        // startAnimation below.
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
                        // After the in animation ends, the out arrow is shown again but left
                        // still, without being restarted.
                        mapLoadingArrowInIv.clearAnimation();
                        mapLoadingArrowInIv.setVisibility(View.GONE);
                        mapLoadingArrowOutIv.setVisibility(View.VISIBLE);
                    }
                }, loadingArrowInAnim.getDuration());
            }
        }, loadingArrowOutAnim.getDuration() - 800);
        mapLoadingArrowOutIv.startAnimation(loadingArrowOutAnim);
    }

    private ValueAnimator alphaAnim = null;
    private ValueAnimator rotateAnim = null;
    private List<Marker> mPolylineMarkers = new ArrayList<>();
    private ValueAnimator mValueAnimator = null;
    private Polyline mPolyline = null;

    private void doLoadingAnim() {
        aMap.setTrafficEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(false);
        // This also covers the gestures switched off one by one above.
        aMap.getUiSettings().setAllGesturesEnabled(false);

        if (mValueAnimator != null) {
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator = null;
        }
        // Markers and the polyline from an earlier run are removed so the loading state starts on
        // an empty map.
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
                // The listener is added before the view becomes visible so it sees the layout pass
                // that gives mapLoadingView its real height. getHeight() is still 0 before that
                // pass.
                mapLoadingView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 更新位置参数
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mapLoadingView.getLayoutParams();
                        // Puts the view's bottom edge on centerY. For example, centerY 700 and
                        // height 120 give a top margin of 580.
                        params.setMargins(params.leftMargin, centerY - mapLoadingView.getHeight(), params.rightMargin, params.bottomMargin);
                        mapLoadingView.setLayoutParams(params);

                        // 移除监听器
                        mapLoadingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The listener removes itself first, because setLayoutParams starts
                        // another layout pass that would run this again and restart both
                        // animators. rotateAnim and alphaAnim are not created here and must
                        // already be set.
                        rotateAnim.start();
                        alphaAnim.start();
                    }
                });
                mapLoadingView.setVisibility(View.VISIBLE);
            }
        },50);

    }
    private void startLoadingJumpAnim(){
        // 目标竖向移动距离（向上）
        int targetTranslationY = -50; // 负值表示向上移动

        // 创建动画，使其在 900 毫秒内完成竖向移动
        ValueAnimator animation = ValueAnimator.ofFloat(targetTranslationY, 0);
        // Moves from 50 px up back to 0. With MyBounceInterpolator's defaults the last frame is
        // about −50 + 50·1.31 ≈ +15 px.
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

}
