/*
 * Screen metrics kept as strings: width and height in pixels, density dpi and density, each with a
 * getter and setter.
 */
package com.brasalor.data;

/**
 * 屏幕参数，均为文字
 */
public class SystemScreenBean {
    private String screenWidth; ///< 屏幕宽度（像素）
    private String screenHeight; ///< 屏幕高度（像素）
    private String densityDpi; ///< 屏幕密度 dpi
    private String density; ///< 屏幕参数

    public String getScreenWidth() {
        return screenWidth;
    }

    /**
     * Takes text, so a caller holding int pixels converts first, for example String.valueOf(1080)
     * gives "1080"; nothing is validated.
     */
    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(String densityDpi) {
        this.densityDpi = densityDpi;
    }

    public String getDensity() {
        return density;
    }

    /**
     * Also text, so a fractional density keeps whatever formatting the caller used.
     */
    public void setDensity(String density) {
        this.density = density;
    }

}
