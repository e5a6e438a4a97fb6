/*
 * Holds the option tables for filters and pickers as shared static lists of TwoInfo pairs, built
 * once when the class loads. Twelve of the fourteen lists put a "不限" entry first, so index 0 means
 * no filter; sellerSortItem and timesItem have no such entry. Range values are "low-high" strings
 * in each list's unit, and the top bucket carries only its lower bound, e.g. "8" for 8年以上 and "50"
 * for 50万以上. The fields are public, static and not final, so any code can replace or edit a list,
 * and every reader sees the change.
 */
package com.brasalor.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 筛选与选择器的选项表：每项的 main 是显示文字，attach 是提交给服务器的取值。
 * "不限" 的取值为空串。
 */
public class Constant {

    /** 车龄（年） */
    public static List<TwoInfo> bookYearItem = list(
            new TwoInfo("不限", ""),
            new TwoInfo("1年以内", "0-1"),
            new TwoInfo("1-3年", "1-3"),
            new TwoInfo("3-5年", "3-5"),
            new TwoInfo("5-8年", "5-8"),
            new TwoInfo("8年以上", "8"));

    /** 价格（万） */
    public static List<TwoInfo> bookPriceItem = list(
            new TwoInfo("不限", ""),
            new TwoInfo("3万以下", "0-3"),
            new TwoInfo("3-5万", "3-5"),
            new TwoInfo("5-8万", "5-8"),
            new TwoInfo("8-10万", "8-10"),
            new TwoInfo("10-15万", "10-15"),
            new TwoInfo("15-20万", "15-20"),
            new TwoInfo("20-30万", "20-30"),
            new TwoInfo("30-50万", "30-50"),
            new TwoInfo("50万以上", "50"));

    /** 预约买车的价格（万） */
    public static List<TwoInfo> bookingPriceItem = list(
            new TwoInfo("不限", ""),
            new TwoInfo("5万以下", "0-5"),
            new TwoInfo("5-10万", "5-10"),
            new TwoInfo("10-15万", "10-15"),
            new TwoInfo("15-20万", "15-20"),
            new TwoInfo("20-30万", "20-30"),
            new TwoInfo("30万以上", "30"));

    /** 里程（万公里） */
    public static List<TwoInfo> bookMileItem = list(
            new TwoInfo("不限", ""),
            new TwoInfo("1万公里以内", "0-1"),
            new TwoInfo("1-3万公里", "1-3"),
            new TwoInfo("3-6万公里", "3-6"),
            new TwoInfo("6-10万公里", "6-10"),
            new TwoInfo("10万公里以上", "10"));

    /** 燃油类型 */
    public static List<TwoInfo> bookOilItem = list(
            new TwoInfo("不限", ""),
            new TwoInfo("汽油", "1"),
            new TwoInfo("柴油", "2"),
            new TwoInfo("油电混合", "3"),
            new TwoInfo("纯电动", "4"));

    /** 变速箱 */
    public static List<TwoInfo> bookSpeedItem = list(
            new TwoInfo("不限", ""),
            new TwoInfo("手动", "1"),
            new TwoInfo("自动", "2"));

    /** 产地 */
    public static List<TwoInfo> bookMadeItem = list(
            new TwoInfo("不限", ""),
            new TwoInfo("国产", "1"),
            new TwoInfo("合资", "2"),
            new TwoInfo("进口", "3"));

    /** 卖家类型 */
    public static List<TwoInfo> bookSellerItem = list(
            new TwoInfo("不限", ""),
            new TwoInfo("个人", "1"),
            new TwoInfo("商家", "2"));

    /** 排量（升） */
    public static List<TwoInfo> bookOutItem = list(
            new TwoInfo("不限", ""),
            new TwoInfo("1.0L以下", "0-1.0"),
            new TwoInfo("1.0-1.6L", "1.0-1.6"),
            new TwoInfo("1.6-2.0L", "1.6-2.0"),
            new TwoInfo("2.0-3.0L", "2.0-3.0"),
            new TwoInfo("3.0L以上", "3.0"));

    /** 排放标准 */
    public static List<TwoInfo> bookStandardItem = list(
            new TwoInfo("不限", ""),
            new TwoInfo("国二及以上", "2"),
            new TwoInfo("国三及以上", "3"),
            new TwoInfo("国四及以上", "4"),
            new TwoInfo("国五及以上", "5"));

    /** 新车的排放标准 */
    public static List<TwoInfo> newCarBookStandardItem = list(
            new TwoInfo("不限", ""),
            new TwoInfo("国五", "5"),
            new TwoInfo("国六", "6"));

    /** 进气方式 */
    public static List<TwoInfo> bookEngineItem = list(
            new TwoInfo("不限", ""),
            new TwoInfo("自然吸气", "1"),
            new TwoInfo("涡轮增压", "2"));

    /** 商家排序 */
    public static List<TwoInfo> sellerSortItem = list(
            new TwoInfo("默认排序", "default_sort"),
            new TwoInfo("在售车源最多", "onsale_count"),
            new TwoInfo("信用最好", "dealer_credit"));

    /** 过户次数 */
    public static List<TwoInfo> timesItem = list(
            new TwoInfo("0次", "0"),
            new TwoInfo("1次", "1"),
            new TwoInfo("2次", "2"),
            new TwoInfo("3次及以上", "3"));

    /**
     * Copies the varargs into a new ArrayList because Arrays.asList alone gives a fixed-size view
     * over the array, where add or remove throws UnsupportedOperationException. The copy keeps
     * argument order, so the first item passed becomes index 0.
     */
    private static List<TwoInfo> list(TwoInfo... items) {
        // A call with no arguments yields an empty list that can still grow.
        return new ArrayList<>(Arrays.asList(items));
    }
}
