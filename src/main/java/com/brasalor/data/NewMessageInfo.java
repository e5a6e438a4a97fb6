/*
 * Groups ten message slots, each typed as its own subclass of BaseMessageInfo and reached through
 * a plain getter and setter. The subclasses add no members, so they differ only by type: each slot
 * stays distinct in signatures while all share BaseMessageInfo's content. Every slot is null until
 * set.
 */
package com.brasalor.data;

public class NewMessageInfo {

    /**
     * Each getter and setter repeats the upper-case field name with underscores, so renaming a
     * slot means changing all three together.
     */
    private C2CBUYCAREVALUSER C2C_BUY_CAR_EVAL_USER;
    private C2CFAVORCAREVALUSER C2C_FAVOR_CAR_EVAL_USER;
    private C2CMTAFAILMSGBean C2C_MTA_FAIL_MSG;
    private C2CMTASUCCMSGBean C2C_MTA_SUCC_MSG;
    private C2CVHHISFAILMSGBean C2C_VH_HIS_FAIL_MSG;
    private C2CVHHISSUCCMSGBean C2C_VH_HIS_SUCC_MSG;
    private PRICEMSGBean PRICE_MSG;
    private SYSTEMMSGBean SYSTEM_MSG;
    private TOPICMSGBean TOPIC_MSG;
    private USERCOUPONMSGBean USER_COUPON_MSG;

    /**
     * Returns null when this kind of message was never set, so callers need to check before
     * reading it.
     */
    public C2CBUYCAREVALUSER getC2C_BUY_CAR_EVAL_USER() {
        return C2C_BUY_CAR_EVAL_USER;
    }

    public void setC2C_BUY_CAR_EVAL_USER(C2CBUYCAREVALUSER C2C_BUY_CAR_EVAL_USER) {
        this.C2C_BUY_CAR_EVAL_USER = C2C_BUY_CAR_EVAL_USER;
    }

    public C2CFAVORCAREVALUSER getC2C_FAVOR_CAR_EVAL_USER() {
        return C2C_FAVOR_CAR_EVAL_USER;
    }

    public void setC2C_FAVOR_CAR_EVAL_USER(C2CFAVORCAREVALUSER C2C_FAVOR_CAR_EVAL_USER) {
        this.C2C_FAVOR_CAR_EVAL_USER = C2C_FAVOR_CAR_EVAL_USER;
    }

    public C2CMTAFAILMSGBean getC2C_MTA_FAIL_MSG() {
        return C2C_MTA_FAIL_MSG;
    }

    public void setC2C_MTA_FAIL_MSG(C2CMTAFAILMSGBean C2C_MTA_FAIL_MSG) {
        this.C2C_MTA_FAIL_MSG = C2C_MTA_FAIL_MSG;
    }

    public C2CMTASUCCMSGBean getC2C_MTA_SUCC_MSG() {
        return C2C_MTA_SUCC_MSG;
    }

    public void setC2C_MTA_SUCC_MSG(C2CMTASUCCMSGBean C2C_MTA_SUCC_MSG) {
        this.C2C_MTA_SUCC_MSG = C2C_MTA_SUCC_MSG;
    }

    public C2CVHHISFAILMSGBean getC2C_VH_HIS_FAIL_MSG() {
        return C2C_VH_HIS_FAIL_MSG;
    }

    public void setC2C_VH_HIS_FAIL_MSG(C2CVHHISFAILMSGBean C2C_VH_HIS_FAIL_MSG) {
        this.C2C_VH_HIS_FAIL_MSG = C2C_VH_HIS_FAIL_MSG;
    }

    public C2CVHHISSUCCMSGBean getC2C_VH_HIS_SUCC_MSG() {
        return C2C_VH_HIS_SUCC_MSG;
    }

    public void setC2C_VH_HIS_SUCC_MSG(C2CVHHISSUCCMSGBean C2C_VH_HIS_SUCC_MSG) {
        this.C2C_VH_HIS_SUCC_MSG = C2C_VH_HIS_SUCC_MSG;
    }

    public PRICEMSGBean getPRICE_MSG() {
        return PRICE_MSG;
    }

    public void setPRICE_MSG(PRICEMSGBean PRICE_MSG) {
        this.PRICE_MSG = PRICE_MSG;
    }

    public SYSTEMMSGBean getSYSTEM_MSG() {
        return SYSTEM_MSG;
    }

    public void setSYSTEM_MSG(SYSTEMMSGBean SYSTEM_MSG) {
        this.SYSTEM_MSG = SYSTEM_MSG;
    }

    public TOPICMSGBean getTOPIC_MSG() {
        return TOPIC_MSG;
    }

    public void setTOPIC_MSG(TOPICMSGBean TOPIC_MSG) {
        this.TOPIC_MSG = TOPIC_MSG;
    }

    public USERCOUPONMSGBean getUSER_COUPON_MSG() {
        return USER_COUPON_MSG;
    }

    public void setUSER_COUPON_MSG(USERCOUPONMSGBean USER_COUPON_MSG) {
        this.USER_COUPON_MSG = USER_COUPON_MSG;
    }

    /**
     * Each nested class is static, so it can be created without an enclosing NewMessageInfo, and
     * empty, so it inherits everything from BaseMessageInfo.
     */
    public static class C2CBUYCAREVALUSER extends BaseMessageInfo{
    }

    public static class C2CFAVORCAREVALUSER extends BaseMessageInfo{
    }

    /**
     * From here on the type names end in "Bean" while the first two do not, so search by field
     * rather than by a naming pattern.
     */
    public static class C2CMTAFAILMSGBean extends BaseMessageInfo {
    }

    public static class C2CMTASUCCMSGBean extends BaseMessageInfo{
    }

    public static class C2CVHHISFAILMSGBean extends BaseMessageInfo{
    }

    public static class C2CVHHISSUCCMSGBean extends BaseMessageInfo{
    }

    public static class PRICEMSGBean extends BaseMessageInfo{
    }

    public static class SYSTEMMSGBean extends BaseMessageInfo{
    }

    public static class TOPICMSGBean extends BaseMessageInfo{
    }

    /**
     * A new message kind needs another empty subclass here plus a field, getter and setter above.
     */
    public static class USERCOUPONMSGBean extends BaseMessageInfo{
    }
}
