/*
 * Holds an information detail: a list of categories and a list of topic items.
 */
package com.brasalor.data.information;

import com.brasalor.data.topic.TopicListBean;

import java.util.List;

//资讯详情
public class InformationInfo {

    private List<CategoryInfo> column;  //分类

    private List<TopicListBean> info;   //数据


    /**
     * The category accessors read and write the field named column.
     */
    public void setCategory(List<CategoryInfo> category) {
        column = category;
    }

    public List<CategoryInfo> getCategory() {
        return column;
    }

    public void setInfo(List<TopicListBean> info) {
        this.info = info;
    }

    public List<TopicListBean> getInfo() {
        return this.info;
    }

}
