/*
 * Holds display settings for a point-of-interest marker: icon and background paths, a name icon
 * with its size, and the font size, color and weight of a main text and a hint text. Only the two
 * name-icon size getters compute anything: each replaces a non-positive size with 15 and writes
 * that value back to the field.
 */
package com.velnemex.maps.model;

public class PoiMarkerStyle {
    /**
     * No default is applied here, so zero is returned as stored.
     */
    private int maxTextWidth;
    //点位图标
    private String iconPath;
    //背景图标
    private String markerBackground;
    //名称icon
    private String arrowIconPath;
    //名称icon宽
    private int arrowIconWidth;
    //名称icon高
    private int arrowIconHeight;
    //地图点图标
    private String positionIconPath;
    //文字字体大小
    private int textFontSize;
    //文字颜色
    private String textColor;
    //文字字体粗细
    private String textFontWeight;
    //附属文字字体大小
    private int hintTextFontSize;
    //附属文字颜色
    private String hintTextColor;
    //附属文字字体粗细
    private String hintTextFontWeight;

    public String getIconPath(){
        return iconPath;
    }

    public int getMaxTextWidth() {
        return maxTextWidth;
    }

    public void setMaxTextWidth(int maxTextWidth) {
        this.maxTextWidth = maxTextWidth;
    }

    public void setIconPath(String iconPath){
        this.iconPath =iconPath;
    }

    public String getMarkerBackground() {
        return markerBackground;
    }

    public void setMarkerBackground(String markerBackground) {
        this.markerBackground = markerBackground;
    }

    public String getArrowIconPath() {
        return arrowIconPath;
    }

    public void setArrowIconPath(String arrowIconPath) {
        this.arrowIconPath = arrowIconPath;
    }

    /**
     * The width depends on the icon path. With no path the getter returns 0. With a path set, a
     * width of 0 or less becomes 15 and is stored. Example: with a path set, setArrowIconWidth(-4)
     * then getArrowIconWidth() returns 15, and later calls also see 15.
     */
    public int getArrowIconWidth() {
        if(arrowIconPath==null){
            return 0;
        }
        if(arrowIconWidth<=0){
            arrowIconWidth=15;
        }
        return arrowIconWidth;
    }

    public void setArrowIconWidth(int arrowIconWidth) {
        this.arrowIconWidth = arrowIconWidth;
    }

    /**
     * Unlike the width, the height gets its default of 15 even when arrowIconPath is null. A
     * missing icon therefore reads as 0 wide and 15 high.
     */
    public int getArrowIconHeight() {
        if(arrowIconHeight<=0){
            arrowIconHeight=15;
        }
        return arrowIconHeight;
    }

    public void setArrowIconHeight(int arrowIconHeight) {
        this.arrowIconHeight = arrowIconHeight;
    }

    public String getPositionIconPath() {
        return positionIconPath;
    }

    public void setPositionIconPath(String positionIconPath) {
        this.positionIconPath = positionIconPath;
    }

    public int getTextFontSize() {
        return textFontSize;
    }

    public void setTextFontSize(int textFontSize) {
        this.textFontSize = textFontSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextFontWeight() {
        return textFontWeight;
    }

    public void setTextFontWeight(String textFontWeight) {
        this.textFontWeight = textFontWeight;
    }

    public int getHintTextFontSize() {
        return hintTextFontSize;
    }

    public void setHintTextFontSize(int hintTextFontSize) {
        this.hintTextFontSize = hintTextFontSize;
    }

    public String getHintTextColor() {
        return hintTextColor;
    }

    public void setHintTextColor(String hintTextColor) {
        this.hintTextColor = hintTextColor;
    }

    public String getHintTextFontWeight() {
        return hintTextFontWeight;
    }

    public void setHintTextFontWeight(String hintTextFontWeight) {
        this.hintTextFontWeight = hintTextFontWeight;
    }
}
