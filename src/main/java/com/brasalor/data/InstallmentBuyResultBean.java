/*
 * Holds only whether an installment purchase submission succeeded; the primitive defaults to
 * false.
 */
package com.brasalor.data;

/**
 * 分期购车提交结果
 */
public class InstallmentBuyResultBean {
    private boolean status; ///< 是否成功

    public boolean isStatus() {
        return status;
    }

}
