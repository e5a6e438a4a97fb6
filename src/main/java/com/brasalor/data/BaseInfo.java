package com.brasalor.data;

import java.io.Serializable;

/**
 * Base of the brand, model and favourite beans: an id and a name.
 */
public class BaseInfo implements Serializable {
    int    id_;     ///< id
    String name_;   ///< 名称

    public int getId() {
        return id_;
    }

    public String getName() {
        return name_;
    }

    public void setId(int id) {
        this.id_ = id;
    }

    public void setName(String name) {
        this.name_ = name;
    }
}
