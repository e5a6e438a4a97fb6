/*
 * Mutable inspection fee with the amount, unit and label kept as separate strings, so the display
 * joins them.
 */
package com.brasalor.data;

/**
 * 检测费用
 */
public class InspectFeeInfo {
    /**
     * Held as a string, so no numeric parsing happens here.
     */
    private String fee; ///< 费用
    private String unit; ///< 单位
    private String label; ///< 说明

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
