/*
 * A category's id and name as read-only strings; Serializable so a category can be passed in
 * serialized form.
 */
package com.brasalor.data.information;

import java.io.Serializable;

/**
 * 资讯/帖子分类
 */
public class CategoryInfo implements Serializable {
    private String id; ///< 分类 id
    private String name; ///< 分类名称

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
