/*
 * Holds a domain and a picture path as two separate strings, read and written through plain
 * accessors.
 */
package com.brasalor.data.vin;

public class UploadPicBean {

    private String domain;
    private String pic;

    public String getDomain() {
        return domain;
    }

    public String getPic() {
        return pic;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
