/*
 * Describes one province by id, name, the string sld and its city list, and travels through both
 * Java serialization and Android Parcel. Ordering, equality and hashing all use only sld compared
 * without regard to case, so two provinces with different ids but the same sld are equal.
 */
package com.brasalor.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class ProvinceInfo implements Serializable, Comparable<ProvinceInfo>, Parcelable {

    public static final Creator<ProvinceInfo> CREATOR = new Creator<ProvinceInfo>() {
        @Override
        public ProvinceInfo createFromParcel(Parcel in) {
            return new ProvinceInfo(in);
        }

        @Override
        public ProvinceInfo[] newArray(int size) {
            return new ProvinceInfo[size];
        }
    };

    private static final long serialVersionUID = 6760583234095549116L;
    private int provinceId;            ///< 省份 id
    private String provinceName;     ///< 省份名称
    private String sld;                        ///< 省份简拼
    private List<CityInfo> cityList;   ///< 市级城市信息
    public ProvinceInfo() {

    }

    @Override
    public boolean equals(Object obj) {
        // Null or any object that is not a ProvinceInfo is unequal, and otherwise equality means
        // compareTo returns 0.
        if (! (obj instanceof ProvinceInfo)) return false;
        return compareTo((ProvinceInfo)obj) == 0;
    }

    /* getters & setters */
    public List<CityInfo> getCityList() {
        return cityList;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getSld() {
        return sld;
    }

    @Override
    public int hashCode() {
        // Folds each code point upper then lower before the 31-times hash, mirroring
        // compareToIgnoreCase so case-only differences hash alike, e.g. "Ab" and "aB" both give
        // 31*97+98 = 3105, and a null sld throws.
        int h = 0;
        for (int i = 0; i < sld.length(); ) {
            int cp = sld.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }

    public void setCityList(List<CityInfo> cityList) {
        this.cityList = cityList;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSld(String sld) {
        this.sld = sld;
    }

    @Override
    public String toString() {
        return provinceName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(provinceId);
        dest.writeString(provinceName);
        dest.writeString(sld);
        dest.writeTypedList(cityList);
    }

    protected ProvinceInfo(Parcel in) {
        provinceId = in.readInt();
        provinceName = in.readString();
        sld = in.readString();
        // Rebuilds cities with CityInfo.CREATOR, so CityInfo has to stay Parcelable.
        cityList = in.createTypedArrayList(CityInfo.CREATOR);
    }

    @Override
    public int compareTo(@NonNull ProvinceInfo other) throws ClassCastException {
        // Throws NullPointerException when either side's sld is null.
        return sld.compareToIgnoreCase(other.getSld());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
