/*
 * Holds one favorite entry as four strings, with Gson mapping snake_case JSON keys onto camelCase
 * fields.
 */
package com.brasalor.data;

import com.google.gson.annotations.SerializedName;

public class MyFavoriteListInfo {

    /**
     * Gson matches the key in each annotation, so the Java field can be renamed freely but editing
     * the annotation string breaks parsing, and a key absent from the JSON leaves its field null.
     */
    @SerializedName("series_id")
    private String seriesId;

    @SerializedName("series_name")
    private String seriesName;

    @SerializedName("price_range")
    private String priceRange;

    @SerializedName("series_image")
    private String seriesImage;

    public String getPriceRange() {
        return priceRange;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesImage() {
        return seriesImage;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesImage(String seriesImage) {
        this.seriesImage = seriesImage;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }
}
