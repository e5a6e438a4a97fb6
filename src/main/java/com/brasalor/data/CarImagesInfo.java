/*
 * Holds two lists of image address strings, large images and thumbnails, each settable and
 * returned by reference.
 */
package com.brasalor.data;

import java.util.List;

/**
 * 车辆图片
 */
public class CarImagesInfo {
    private List<String> bigImgs; ///< 大图
    private List<String> thumbs; ///< 缩略图

    public List<String> getBigImgs() {
        return bigImgs;
    }

    public void setBigImgs(List<String> bigImgs) {
        this.bigImgs = bigImgs;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

}
