/*
 * Builds two hidden AMap markers for one service POI: a label marker rendered from the inflated
 * layout with a dot beside the name, and a marker that shows only the dot. create must build the
 * label first, because createTitleOptions stores pointContainerSide and createPointOptions reads
 * it to size its own dot box. Both builders also record a screen-pixel rectangle from the map
 * projection at creation time, which callers use to test overlap. showTitleMarker and
 * showPointMarker each hide the other marker first, so at most one of the pair is visible.
 */
package com.velnemex.maps.servpoi;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.velnemex.maps.R;
import com.velnemex.maps.model.ServPoi;
import com.velnemex.maps.utils.DensityUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ServMarker {
    private static final String CLASS_NAME = "ServMarker";

    private final ServPoi servPoi;
    private Marker titleMarker;
    private Marker pointMarker;
    /**
     * Screen rectangle of the label at the camera position used when the marker was built; nothing
     * in this class updates it afterwards.
     */
    private Rect titleRect;
    private Rect pointRect;
    /**
     * Side in pixels of the box around the dot: the label's full height for a one-line name and
     * half of it otherwise.
     */
    private int pointContainerSide;

    /**
     * Private, so instances come only from create.
     */
    private ServMarker(ServPoi servPoi) {
        this.servPoi = servPoi;
    }

    public static ServMarker create(Context context,
                                    AMap amap,
                                    ViewGroup viewGroup,
                                    ServPoi servPoi) {
        // The label options must be built before the point options, because building them stores
        // the dot box side that the point builder reads.
        ServMarker servMarker = new ServMarker(servPoi);
        servMarker.titleMarker = amap.addMarker(
                createTitleOptions(context, amap, viewGroup, servMarker)
        );
        servMarker.pointMarker = amap.addMarker(
                createPointOptions(context, amap, servMarker)
        );
        return servMarker;
    }

    private static View createPointView(Context context) {
        final View pointView = new View(context);
        // The dot is an 8 dp square.
        int drawableSize = DensityUtil.dip2px(context, 8);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                drawableSize,
                drawableSize
        );
        pointView.setLayoutParams(params);
        pointView.setBackgroundResource(R.drawable.serv_poi_circle);
        return pointView;
    }

    private static MarkerOptions createTitleOptions(Context context,
                                                    AMap amap,
                                                    ViewGroup viewGroup,
                                                    ServMarker servMarker) {
        final ServPoi servPoi = servMarker.getServPoi();
        final int widthMeasureSpec;
        final int heightMeasureSpec;
        // (1 << 30) - 1 is the largest size that fits a MeasureSpec, so AT_MOST with it lets the
        // label take its natural size with no practical limit.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                (1 << 30) - 1,
                View.MeasureSpec.AT_MOST
        );
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                (1 << 30) - 1,
                View.MeasureSpec.AT_MOST
        );
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(servPoi.getCoordinate());
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false lets the layout's params resolve without
        // adding the view to the hierarchy.
        final LinearLayout root = (LinearLayout) inflater.inflate(R.layout.serv_poi_layout, viewGroup, false);
        final TextView name = root.findViewById(R.id.tv_name);
        name.setText(servPoi.getPoiName());
        // Measuring first gives the measured width and height and lays out the text, so the line
        // count read below is meaningful.
        root.measure(widthMeasureSpec, heightMeasureSpec);
        Log.d(
                CLASS_NAME,
                "### --> layout: width = " + root.getMeasuredWidth() + ", height: " + root.getMeasuredHeight()
        );
        // root width
        final int rootWidth = root.getMeasuredWidth();
        // root height
        final int rootHeight = root.getMeasuredHeight();
        final LinearLayout pointContainer = new LinearLayout(context);
        final View pointView = createPointView(context);
        final boolean singleLineTitle;
        if (name.getLineCount() == 1) {
            singleLineTitle = true;
        } else {
            singleLineTitle = false;
        }
        final int pointContainerSide;
        if (singleLineTitle) {
            // A one-line name gets a square dot box as tall as the label, with the dot centred in
            // it.
            pointContainerSide = rootHeight;
            pointContainer.setGravity(Gravity.CENTER);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    pointContainerSide,
                    pointContainerSide
            );
            pointContainer.setLayoutParams(params);
            pointContainer.addView(pointView);
        } else {
            // A taller name gets a column as tall as the label but half as wide, with the dot
            // centred in its top square; for a label 80 px high the column is 40 by 80 and the dot
            // sits in the top 40 by 40.
            pointContainerSide = rootHeight / 2;
            pointContainer.setGravity(Gravity.START);
            final LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                    pointContainerSide,
                    rootHeight
            );
            pointContainer.setLayoutParams(lineParams);
            final LinearLayout innerLinear = new LinearLayout(context);
            final LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(
                    pointContainerSide,
                    pointContainerSide
            );
            innerLinear.setLayoutParams(innerParams);
            innerLinear.setGravity(Gravity.CENTER);
            innerLinear.addView(pointView);
            pointContainer.addView(innerLinear);
        }
        servMarker.setPointContainerSide(pointContainerSide);
        // Bitmap width is the text block plus the dot box, for example 200 + 40 = 240.
        final int width = rootWidth + pointContainerSide;
        // Screen position of the POI under the current camera; the rectangles below are built from
        // it.
        final Point point = amap.getProjection().toScreenLocation(servPoi.getCoordinate());
        final WindowManager windowManager = (WindowManager) context.getApplicationContext().
                getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Half the screen width, for example 540 on a 1080 px screen. A POI in the left half gets
        // its label to the right of the dot, and one in the right half gets it to the left, so the
        // label extends toward the center.
        final int screenCenterX = (int) (2.0f * displayMetrics.widthPixels / 4.0f);
        final boolean isLeft;
        if (point.x > screenCenterX) {
            isLeft = true;
        } else {
            isLeft = false;
        }
        // Fraction of the bitmap width at which the dot's centre lies when the dot box sits at the
        // left edge, for example 20 / 240, about 0.0833; BigDecimal keeps ten decimal places with
        // HALF_UP rounding.
        final BigDecimal bdAnchorX = BigDecimal.valueOf(pointContainerSide)
                .divide(
                        BigDecimal.valueOf(2),
                        10,
                        RoundingMode.HALF_UP
                )
                .divide(
                        BigDecimal.valueOf(width),
                        10,
                        RoundingMode.HALF_UP
                );
        final float anchorX;
        final float anchorY;
        if (isLeft) {
            // With the dot box on the right, the rectangle ends half a box past the point and
            // starts rootWidth further left; for point (700, 300), side 40, rootWidth 200 and
            // rootHeight 80 it is (480, 280, 720, 360).
            final Rect titleRect = new Rect(
                    point.x - pointContainerSide / 2 - rootWidth,
                    point.y - pointContainerSide / 2,
                    point.x + pointContainerSide / 2,
                    point.y + rootHeight - pointContainerSide / 2
            );
            servMarker.setTitleRect(titleRect);
            // With the dot box after the text, its centre sits at rootWidth/width + side/2/width,
            // for example 0.8333 + 0.0833 = 0.9167.
            anchorX = bdAnchorX.add(
                    BigDecimal.valueOf(rootWidth)
                            .divide(
                                    BigDecimal.valueOf(width),
                                    10,
                                    RoundingMode.HALF_UP
                            )
            ).floatValue();
            // Index 1 places the dot box after the layout's first child.
            root.addView(pointContainer, 1);
        } else {
            final Rect titleRect = new Rect(
                    point.x - pointContainerSide / 2,
                    point.y - pointContainerSide / 2,
                    point.x + pointContainerSide / 2 + rootWidth,
                    point.y + rootHeight - pointContainerSide / 2
            );
            servMarker.setTitleRect(titleRect);
            anchorX = bdAnchorX.floatValue();
            // Index 0 places the dot box before the layout's other children, at the left edge,
            // matching the anchor computed above.
            root.addView(pointContainer, 0);
        }
        if (singleLineTitle) {
            // A one-line label has the dot at half its height; a taller label has the dot in the
            // top square of height rootHeight/2, whose centre is at a quarter of the height.
            anchorY = 0.5f;
        } else {
            anchorY = 0.25f;
        }
        // 0.2 dp as a fraction of the bitmap width; taking it off anchorX moves the bitmap right
        // by that many pixels, the same shift the point marker applies, so both dots fall on the
        // same spot.
        final float offset = BigDecimal.valueOf(DensityUtil.dip2px(context, 0.2f))
                .divide(
                        BigDecimal.valueOf(width),
                        10,
                        RoundingMode.HALF_UP
                ).floatValue();
        markerOptions.anchor(
                BigDecimal.valueOf(anchorX).subtract(BigDecimal.valueOf(offset)).floatValue(),
                anchorY
        );
        // Added hidden; the controller decides which marker of the pair to show.
        markerOptions.visible(false);
        // The view tree is rendered into a bitmap icon, so later changes to root do not reach the
        // marker.
        markerOptions.icon(BitmapDescriptorFactory.fromView(root));
        return markerOptions;
    }

    private static MarkerOptions createPointOptions(Context context,
                                                    AMap amap,
                                                    ServMarker servMarker) {
        final ServPoi servPoi = servMarker.getServPoi();
        // Holds zero unless createTitleOptions has already run for this marker.
        final int pointContainerSide = servMarker.getPointContainerSide();
        final Point point = amap.getProjection().toScreenLocation(servPoi.getCoordinate());
        // A square of the dot box side centred on the POI's screen position.
        final Rect rect = new Rect(
                point.x - pointContainerSide / 2,
                point.y - pointContainerSide / 2,
                point.x + pointContainerSide / 2,
                point.y + pointContainerSide / 2
        );
        servMarker.setPointRect(rect);
        final LinearLayout pointContainer = new LinearLayout(context);
        pointContainer.setGravity(Gravity.CENTER);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                pointContainerSide,
                pointContainerSide
        );
        pointContainer.setLayoutParams(params);
        final View pointView = createPointView(context);
        pointContainer.addView(pointView);
        final float anchorX = BigDecimal.valueOf(DensityUtil.dip2px(context, 0.2f))
                .divide(
                        BigDecimal.valueOf(pointContainerSide),
                        10,
                        RoundingMode.HALF_UP
                ).floatValue();
        // The horizontal anchor is the centre less the same 0.2 dp shift the label uses, so the
        // dot stays put when the two markers swap.
        return new MarkerOptions()
                .position(servPoi.getCoordinate())
                .anchor(BigDecimal.valueOf(0.5).subtract(BigDecimal.valueOf(anchorX)).floatValue(), 0.5f)
                .visible(false)
                .icon(BitmapDescriptorFactory.fromView(pointContainer));
    }

    /**
     * Passing false hides both markers of the pair.
     */
    public void showTitleMarker(boolean visible) {
        pointMarker.setVisible(false);
        titleMarker.setVisible(visible);
    }

    public void showPointMarker(boolean visible) {
        titleMarker.setVisible(false);
        pointMarker.setVisible(visible);
    }

    public ServPoi getServPoi() {
        return servPoi;
    }

    public Marker getTitleMarker() {
        return titleMarker;
    }

    public Marker getPointMarker() {
        return pointMarker;
    }

    public Rect getTitleRect() {
        return titleRect;
    }

    public void setTitleRect(Rect titleRect) {
        this.titleRect = titleRect;
    }

    public Rect getPointRect() {
        return pointRect;
    }

    public void setPointRect(Rect pointRect) {
        this.pointRect = pointRect;
    }

    public int getPointContainerSide() {
        return pointContainerSide;
    }

    public void setPointContainerSide(int pointContainerSide) {
        this.pointContainerSide = pointContainerSide;
    }
}
