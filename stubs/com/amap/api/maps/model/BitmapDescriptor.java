/* Part of the stand-in for the AMap 3D map SDK; see AMap. An overlay image. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String toString() {
        return bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
