/*
 * Part of the stand-in for the AMap 3D map SDK; see AMap. fromView lays the view out at its own
 * size (its layout params inside a frame) and draws it into a bitmap.
 */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

public final class BitmapDescriptorFactory {
    private static Context context;

    private BitmapDescriptorFactory() {
    }

    /** The map view hands over its context, as the SDK takes it when a map is created. */
    public static void setContext(Context mapContext) {
        context = mapContext.getApplicationContext();
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return fromBitmap(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }

    public static BitmapDescriptor fromView(View view) {
        View root = view;
        if (view.getParent() == null && view.getLayoutParams() != null) {
            FrameLayout frame = new FrameLayout(view.getContext());
            frame.addView(view);
            root = frame;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(unspecified, unspecified);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getMeasuredWidth()), Math.max(1, root.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (root != view) {
            ((FrameLayout) root).removeView(view);
        }
        return new BitmapDescriptor(bitmap);
    }
}
