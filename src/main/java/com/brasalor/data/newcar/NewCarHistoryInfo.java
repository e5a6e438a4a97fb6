/*
 * Records one viewed car series with an optional timestamp. Equality and hashing use only
 * series_id, so a HashSet keeps one entry per series, while sorting uses only time.
 */
package com.brasalor.data.newcar;

public class NewCarHistoryInfo implements Comparable<NewCarHistoryInfo> {
    private String series_id;
    private String series_name;
    private long time;

    /**
     * Leaves time at 0, so this entry sorts after any entry with a positive time.
     */
    public NewCarHistoryInfo(String series_id, String series_name) {
        this.series_id = series_id;
        this.series_name = series_name;
    }

    public NewCarHistoryInfo(String series_id, String series_name, long time) {
        this.series_id = series_id;
        this.series_name = series_name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || NewCarHistoryInfo.class != o.getClass()) {
            return false;
        } else {
            NewCarHistoryInfo info = (NewCarHistoryInfo) o;
            return series_id.equals(info.series_id);
        }
    }

    @Override
    public int hashCode() {
        return series_id == null ? 0 : series_id.hashCode();
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getSeries_name() {
        return series_name;
    }

    public long getTime() {
        return time;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int compareTo(NewCarHistoryInfo o) {
        // The arguments are swapped to sort newest first: for this.time 100 and o.time 200,
        // Long.compare(200, 100) is positive, so the 200 entry comes before this one.
        return Long.compare(o.time, time);
    }
}
