/*
 * Serializable holder for one category entry: an id, a display name and a column id, all kept as
 * strings and set or read through plain accessors with no checks.
 */
package com.brasalor.data.post;

import java.io.Serializable;

public class PostGetCategorysInfo implements Serializable {

    private String column_id;
    private String id;
    private String name;

    public String getColumn_id() {
        return column_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
