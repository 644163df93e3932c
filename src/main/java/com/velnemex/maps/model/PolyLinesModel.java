/*
 * Read-only description of a polyline: point lists and endpoints as strings, colors, a line width,
 * and icon bytes for a plain and an animated line. The fields have no setter or constructor here,
 * so they keep Java defaults until assigned by other means.
 */
package com.velnemex.maps.model;

public class PolyLinesModel {

    private String pointLineList;
    private String start;
    private String end;
    private String lineColor;
    private byte[] lineIcon;
    private byte[] animLineIcon;
    private String throughPointList;
    private String animLineColor;
    private Boolean showLineAnim;
    private int lineWidth;

    public String getPointLineList() {
        return pointLineList;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getLineColor() {
        return lineColor;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show up in this model.
     */
    public byte[] getLineIcon() {
        return lineIcon;
    }

    public byte[] getAnimLineIcon() {
        return animLineIcon;
    }

    public String getThroughPointList() {
        return throughPointList;
    }

    public String getAnimLineColor() {
        return animLineColor;
    }

    /**
     * This is a boxed Boolean, so it is null when never set, and unboxing that null into a boolean
     * throws NullPointerException.
     */
    public Boolean getShowLineAnim() {
        return showLineAnim;
    }

    public int getLineWidth() {
        return lineWidth;
    }
}
