/*
 * Carries one drive-line point's position and its marker's look as plain fields read through
 * getters. The class has no constructor or setters, so the fields get values only from outside
 * deserialization, and any the JSON lacks stay 0, 0.0 or null.
 */
package com.velnemex.maps.model;

/**
 * A start, end or through point of a drive line, as Flutter sends it in JSON: the marker icon
 * and, for a titled marker, the title's text, padding, colours, font and arrow.
 */
public class ThroughPoint {
    private double latitude;
    private double longitude;
    /**
     * Marker icon bytes, with its width, height and offsets in the four int fields after it.
     */
    private byte[] icon;
    private int iconWidth;
    private int iconHeight;
    private int offsetX;
    private int offsetY;
    private String title;
    /**
     * Paddings and the margin are doubles, unlike the int icon sizes, so fractional values from
     * JSON are kept.
     */
    private double paddingLeft;
    private double paddingTop;
    private double paddingRight;
    private double paddingBottom;
    private double titleBottomMargin;
    /**
     * Colour and font weight stay the strings JSON sends, with no parsing here.
     */
    private String titleColor;
    private byte[] background;
    private int titleFontSize;
    private String titleFontWeight;
    /**
     * Arrow image bytes, with their own width and height fields.
     */
    private byte[] arrowIcon;
    private int arrowIconWidth;
    private int arrowIconHeight;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public byte[] getIcon() {
        return icon;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public String getTitle() {
        return title;
    }

    public double getPaddingLeft() {
        return paddingLeft;
    }

    public double getPaddingTop() {
        return paddingTop;
    }

    public double getPaddingRight() {
        return paddingRight;
    }

    public double getPaddingBottom() {
        return paddingBottom;
    }

    public double getTitleBottomMargin() {
        return titleBottomMargin;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public byte[] getBackground() {
        return background;
    }

    public int getTitleFontSize() {
        return titleFontSize;
    }

    public String getTitleFontWeight() {
        return titleFontWeight;
    }

    public byte[] getArrowIcon() {
        return arrowIcon;
    }

    public int getArrowIconWidth() {
        return arrowIconWidth;
    }

    public int getArrowIconHeight() {
        return arrowIconHeight;
    }
}
