/*
 * Serializable wrapper pairing cached data with the version number it was saved under, so a caller
 * can decide whether the stored copy is still usable.
 */
package com.brasalor.data;

import java.io.Serializable;
import java.util.Collection;

public class DiskCache<T extends Serializable> implements Serializable {
    private static final long serialVersionUID = 1010028015286865744L;

    private long         cacheVersion;
    private T            data;

    public DiskCache() {
    }

    public DiskCache(long version, T data) {
        this.cacheVersion = version;
        this.data = data;
    }

    public long getCacheVersion() {
        return cacheVersion;
    }

    public T getData() {
        return data;
    }

    /**
     * Invalid when data is null, the caller passes -1, the new version exceeds the stored one, or
     * data is an empty collection. Example: stored version 3 with a non-empty list is valid for 3
     * or 2 but invalid for 4 or -1.
     */
    public boolean isInvalid(long newCacheVersion) {
        return data == null || newCacheVersion == -1 || newCacheVersion > cacheVersion
               || data instanceof Collection && ((Collection<?>)data).isEmpty();
    }

    public void setCacheVersion(long cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public void setData(T data) {
        this.data = data;
    }

}
