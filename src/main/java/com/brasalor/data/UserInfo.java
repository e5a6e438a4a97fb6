/*
 * The signed-in user's profile, plus flags for new coupons and subscription updates. isDiff
 * compares only nickname, gender and avatar, so a change in the mobile number or in either flag is
 * not reported as a difference.
 */
package com.brasalor.data;

import java.io.Serializable;

/**
 * 登录用户信息
 */
public class UserInfo implements Serializable {
    private String  nick_name;          ///< 昵称
    private String  head_img;           ///< 头像
    private String  gender;             ///< 性别 1 男 2 女
    private String  user_mobile;        ///< 手机号
    private boolean new_coupon;         ///< 有新的优惠券
    private boolean subscribe_has_new;  ///< 订阅有更新

    /**
     * 昵称、性别或头像与 other 不同时返回 true；other 为 null 时也算不同
     */
    public boolean isDiff(UserInfo other) {
        if (other == null) {
            return true;
        }
        // Example: same nickname and avatar but gender "1" against "2" returns true; the same
        // three fields return false even if user_mobile differs.
        return !equal(nick_name, other.nick_name) || !equal(gender, other.gender)
                || !equal(head_img, other.head_img);
    }

    private static boolean equal(String a, String b) {
        // Null-aware: two nulls count as equal and a null never equals a non-null, so no
        // NullPointerException arises.
        return a == null ? b == null : a.equals(b);
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public boolean getNew_coupon() {
        return new_coupon;
    }

    public boolean getSubscribe_has_new() {
        return subscribe_has_new;
    }
}
