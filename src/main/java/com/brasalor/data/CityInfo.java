/*
 * Stores a city with its id, name, province id and name, initial and plate prefix. It can travel
 * as a Java Serializable or as an Android Parcelable. writeToParcel and the Parcel constructor
 * must use the same field order, and CREATOR links them for the platform. compareTo orders cities
 * by id alone.
 */
package com.brasalor.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 城市信息。Cities sort by id, so an entry with id 0 (such as "不限城市" or "全省") comes first.
 */
public class CityInfo implements Serializable, Comparable<CityInfo>, Parcelable {

    /**
     * Parcelable requires this static field; the platform calls it to rebuild a single instance or
     * an array from a Parcel.
     */
    public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel in) {
            return new CityInfo(in);
        }

        @Override
        public CityInfo[] newArray(int size) {
            // Returns an array of nulls of the given size for the platform to fill.
            return new CityInfo[size];
        }
    };

    private int    id;              ///< 城市 id
    private String cityName;        ///< 城市名称
    private int    provinceId;      ///< 省份 id
    private String provinceName;    ///< 省份名称
    private String initial;         ///< 城市首字母
    private String plate_prefix;    ///< 车牌前缀

    /**
     * A no-argument constructor is kept beside the Parcel one so instances can also be built empty
     * and filled through setters.
     */
    public CityInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, string, int, then three strings.
     * Adding a field means adding it at the same position in both methods, or later values shift
     * into the wrong fields.
     */
    protected CityInfo(Parcel in) {
        id = in.readInt();
        cityName = in.readString();
        provinceId = in.readInt();
        provinceName = in.readString();
        initial = in.readString();
        plate_prefix = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(cityName);
        dest.writeInt(provinceId);
        dest.writeString(provinceName);
        dest.writeString(initial);
        dest.writeString(plate_prefix);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public int compareTo(@NonNull CityInfo other) {
        // Explicit comparison instead of id - other.id, which could overflow, for example
        // Integer.MIN_VALUE minus 1 wraps to a positive number. For ids 5 and 12 it returns -1.
        // Passing null throws NullPointerException when other.id is read.
        return id < other.id ? -1 : (id == other.id ? 0 : 1);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getPlate_prefix() {
        return plate_prefix;
    }

    public void setPlate_prefix(String plate_prefix) {
        this.plate_prefix = plate_prefix;
    }
}
