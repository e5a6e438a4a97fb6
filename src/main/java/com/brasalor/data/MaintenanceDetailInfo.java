/*
 * One maintenance visit, filled by Gson in DataUtil.convertMaintenanceDetailInfosFromJson: date,
 * mileage and type as strings, plus item and part lists.
 */
package com.brasalor.data;

import java.util.List;

/**
 * 维保记录中的一次保养
 */
public class MaintenanceDetailInfo {
    /**
     * Names are camelCase, so under DataUtil's naming rule the keys must be inDate, inMileage and
     * so on exactly.
     */
    private String inDate; ///< 进厂日期
    private String inMileage; ///< 进厂里程
    private String description; ///< 类型
    private List<String> items; ///< 保养项目
    private List<String> parts; ///< 更换配件

    public String getInDate() {
        return inDate;
    }

    public String getInMileage() {
        return inMileage;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Only the two lists have setters; the given list is stored as passed.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public List<String> getParts() {
        return parts;
    }

    public void setParts(List<String> parts) {
        this.parts = parts;
    }

}
