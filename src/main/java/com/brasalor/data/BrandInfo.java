/*
 * Adds to BaseInfo an initial_ string, read and written through getInitial and setInitial.
 */
package com.brasalor.data;

public class BrandInfo extends BaseInfo
{
    String initial_;

    public String getInitial()
    {
        return this.initial_;
    }

    public void setInitial(String paramString) {
        this.initial_ = paramString;
    }
}
