/*
 * Write-only result of a maintenance query that gathers a success flag, a status code, a message,
 * a refund flag and the visit records.
 */
package com.brasalor.data;

import java.util.List;

/**
 * 维保查询结果
 */
public class MaintenanceQueryResult {
    /**
     * succeed and status are separate fields, and nothing here ties one to the other.
     */
    private boolean succeed; ///< 是否成功
    private int status; ///< 1 有记录 2 查询失败
    private String msg; ///< 提示
    private boolean showRefund; ///< 是否显示退款
    private List<MaintenanceDetailInfo> infos; ///< 保养记录

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShowRefund(boolean showRefund) {
        this.showRefund = showRefund;
    }

    public void setInfos(List<MaintenanceDetailInfo> infos) {
        this.infos = infos;
    }

}
