/* Part of the stand-in for the AMap 3D map SDK; see AMap. A custom map style from style files. */
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private boolean enable;
    private byte[] styleData;
    /**
     * This stub takes a style only as byte arrays, not the SDK's file-path setters, and has no
     * getter for enable.
     */
    private byte[] styleExtraData;

    public CustomMapStyleOptions setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public CustomMapStyleOptions setStyleData(byte[] styleData) {
        this.styleData = styleData;
        return this;
    }

    public CustomMapStyleOptions setStyleExtraData(byte[] styleExtraData) {
        this.styleExtraData = styleExtraData;
        return this;
    }

    public byte[] getStyleData() {
        return styleData;
    }

    public byte[] getStyleExtraData() {
        return styleExtraData;
    }

    @Override
    public String toString() {
        return (enable ? "enabled" : "disabled") + ", style " + (styleData == null ? "none" : styleData.length + " bytes")
                + ", extra " + (styleExtraData == null ? "none" : styleExtraData.length + " bytes");
    }
}
