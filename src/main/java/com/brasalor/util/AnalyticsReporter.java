/*
 * Turns in-app user actions into named analytics events for the EventTracker SDK, through one
 * shared object returned by getInstance. Most instance methods build a fresh JSONObject from their
 * String arguments under fixed Chinese property keys. They pass it, with a fixed event id, to the
 * static sendEvent, which forwards both and the application context from Car300Application to
 * EventTracker.onEvent. The methods without properties call onEvent with only an event id. Each
 * JSON-building instance method sits in a try block with an empty catch, so a failure drops the
 * event silently, while the direct onEvent calls have no such guard. The class keeps no state
 * between calls, so its methods can be called in any order.
 */
package com.brasalor.util;

import analytics.event.tracker.sdk.EventTracker;

import com.brasalor.application.Car300Application;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计收集
 */
public class AnalyticsReporter {

    /**
     * Private so that the only instance is the one InstanceHolder creates; callers reach it
     * through getInstance.
     */
    private AnalyticsReporter() {
    }

    /**
     * Nested holder class: the JVM initializes it once, on the first read of INSTANCE inside
     * getInstance, so the reporter is created lazily and without explicit locking.
     */
    private static class InstanceHolder {
        private static final AnalyticsReporter INSTANCE = new AnalyticsReporter();
    }

    /**
     * Returns the same object on every call. The class has no fields, so sharing this one object
     * between threads carries no per-call state.
     */
    public static final AnalyticsReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 进入帮买服务
     */
    public void enterBuyHelpService(String from) {
        // Builds a one-entry payload and sends it as event "进入帮买服务"; for example from="首页" gives
        // {"来源":"首页"}. The six-argument overload near the end of the class sends the same event id
        // with a wider set of keys.
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put is declared to throw JSONException, which is why the body sits in a
            // try. The catch is empty, so any failure here or inside sendEvent means no event and
            // no log.
            jsonObject.put("来源", from);
            sendEvent("进入帮买服务", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 提交帮买服务
     */
    public void submitBuyHelpService(String state) {
        // Sends "提交帮买服务" with only the submit status. submitBuyHelpServiceWithIntent sends the
        // same event id with three more keys, so both payload shapes arrive under one event name.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("提交状态", state);
            sendEvent("提交帮买服务", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * Variant of submitBuyHelpService that adds intended brand, expected price and area to the
     * status, under the same event id "提交帮买服务". All four values are put as given; the price is a
     * string and is never parsed.
     */
    public void submitBuyHelpServiceWithIntent(String state,
                                               String intent_brand,
                                               String expect_price,
                                               String area
    ) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("提交状态", state);
            jsonObject.put("意向品牌", intent_brand);
            jsonObject.put("期望价格", expect_price);
            jsonObject.put("地区", area);
            sendEvent("提交帮买服务", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * 底价新车
     */
    public void enterBottomPriceNewCar(String cityName) {
        // Stores the given city name under key "来源" of event "进入底价新车"; for cityName="北京" the
        // payload is {"来源":"北京"}.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", cityName);
            sendEvent("进入底价新车", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 点击banner
     */
    public void bannerClickCount(String bannerName) {
        // Records the banner title under "标题" of event "banner点击量". Each call sends exactly one
        // event, so the click count equals the number of calls.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("标题", bannerName);
            sendEvent("banner点击量", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * 点击热门平台
     */
    public void clickHotPlatform(String url) {
        // The clicked platform's URL goes unchanged under key "点击" of event "点击热门平台"; nothing
        // checks that it is a well-formed URL.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("点击", url);
            sendEvent("点击热门平台", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 点击帮买服务
     */
    public void clickBuyHelpService(String serviceName) {
        // serviceName goes under "来源" of event "点击帮买服务", the same key that enterBuyHelpService
        // uses for its single argument.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", serviceName);
            sendEvent("点击帮买服务", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入精准定价页面
     */
    public void enterPreciseQuotePage(String accurateData) {
        // accurateData is stored under "来源" as a plain string value, not as nested JSON, for event
        // "进入精准定价页面".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", accurateData);
            sendEvent("进入精准定价页面", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入分期购车
     */
    public void enterInstallmentCarPage(String cityName, String accurateIntallment) {
        // Sends region "地区" and entry source "进入来源" in one "进入分期购车页面" event. Both parameters are
        // Strings, so a call with the arguments swapped still compiles and files each value under
        // the other key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("地区", cityName);
            jsonObject.put("进入来源", accurateIntallment);
            sendEvent("进入分期购车页面", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 高级页面
     * 选择来源平台
     */
    public void selectAdvancedFilterPlatform(String platformName) {
        // The chosen source platform name goes under "名称" of event "高级筛选选择来源平台".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("名称", platformName);
            sendEvent("高级筛选选择来源平台", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 高级页面
     * 应用筛选
     */
    public void applyAdvancedFilter(String filterName) {
        // filterName goes under "筛选类别" of event "高级页面进行筛选"; each call produces one event, so
        // applying several categories needs one call per category.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("筛选类别", filterName);
            sendEvent("高级页面进行筛选", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 高级页面
     * 进入页面
     */
    public void enterAdvancedFilterPage(String fromWhere) {
        // The entry source goes under "进入来源" of event "进入高级筛选页面", the same key the sell-car and
        // installment entry events use.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("进入来源", fromWhere);
            sendEvent("进入高级筛选页面", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 优惠券
     * 使用
     */
    public void useCoupon(String name) {
        // The coupon category name goes under "类别" of event "使用优惠券"; claimCoupon and shareCoupon
        // record their events under other keys.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("类别", name);
            sendEvent("使用优惠券", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 精准定价支付页面
     * 进入页面
     * 无参数
     */
    public void enterPreciseQuotePaymentPage() {
        // Sends "进入精准定价支付页面" with no properties by calling EventTracker.onEvent directly rather
        // than through sendEvent. There is no try block, so an exception from Car300Application or
        // from the tracker reaches the caller.
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), "进入精准定价支付页面");

    }

    /**
     * 精准定价支付页面
     * 支付精准定价
     */
    public void paymentPreciseQuote(String mode) {
        // The payment mode goes under "支付方式". preciseQuotePaymentSuccess uses the same key, so
        // payment attempts and successes can be compared per mode.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("支付方式", mode);
            sendEvent("支付精准定价", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 精准定价支付页面
     * 支付成功
     */
    public void preciseQuotePaymentSuccess(String mode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("支付方式", mode);
            sendEvent("精准定价支付成功", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 车源详情
     * 进入车源详情，附带车源参数
     */
    public void trackCarSourceDetailEntry(String city, String brand, String carLevel, String series,
                                          String price, String newcarMinprice, String platform,
                                          String type, String from, String ownerMsisnd, String uuid,
                                          String accountId) {

        // Puts twelve properties into one "进入车源详情" event. Every value except from is put as given;
        // from is first translated by the switch below into a readable entry label.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("车源城市", city);
            jsonObject.put("品牌", brand);
            //车辆级别
            jsonObject.put("车辆级别", carLevel);
            //车系
            jsonObject.put("车系", series);
            //车辆价格
            jsonObject.put("车辆价格", price);
            //新车最低价
            jsonObject.put("新车最低价", newcarMinprice);
            jsonObject.put("来源平台", platform);
            jsonObject.put("车源类型", type);
            // mfrom is assigned on every branch, including default, so the compiler sees it as
            // definitely set before the put after the switch.
            String mfrom;
            // A switch on a String calls hashCode on it, so a null from throws
            // NullPointerException here. The catch below swallows it, and the whole event is
            // dropped, including the fields already put.
            switch (from) {
                // Each case maps an internal entry tag to a display label; for example
                // from="car_detail_from_home" yields "首页-性价比高-车源列表". Matching is exact and
                // case-sensitive.
                case "car_detail_from_car_frament":
                    mfrom = "淘车tab";
                    break;
                case "car_detail_from_second_car_list":
                    mfrom = "二手车排行榜-车源列表";
                    break;
                case "car_detail_from_ask4_newprice":
                    mfrom = "免费询底价-查看二手车-车源列表";
                    break;
                case "car_detail_from_assess_taoche":
                    mfrom = "估值结果-全网淘车-车源列表";
                    break;
                case "car_detail_from_accurate_taoche":
                    mfrom = "定价报告-全网淘车-车源列表";
                    break;
                case "car_detail_from_my_favorite":
                    mfrom = "我的收藏列表";
                    break;
                case "car_detail_from_my_subscribe":
                    mfrom = "我的订阅列表";
                    break;
                case "car_detail_from_look_history":
                    mfrom = "浏览记录";
                    break;
                case "car_detail_from_car_frament_search":
                    mfrom = "淘车搜索-车源列表";
                    break;
                case "car_detail_from_home":
                    mfrom = "首页-性价比高-车源列表";
                    break;
                // Any tag not listed above falls here and is sent as an empty string, so the
                // "进入来源" key is still present rather than missing.
                default:
                    mfrom = "";
                    break;
            }
            jsonObject.put("进入来源", mfrom);
            //车主电话
            jsonObject.put("车主电话", ownerMsisnd);
            //车辆ID
            jsonObject.put("车辆ID", uuid);
            //账户ID
            jsonObject.put("用户ID", accountId);
            // enterCarSourceDetail sends the same event id with only a "来源" key, so events of two
            // different shapes arrive under this one name.
            sendEvent("进入车源详情", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * 市场趋势
     */
    public void trackMarketTrend(String province) {
        // The province or region name goes under "区域" of event "市场趋势". The static
        // reportEventWithKeyValue("市场趋势", "区域", name) sends the same payload.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("区域", province);
            sendEvent("市场趋势", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 我要卖车
     */
    public void enterSellCarPage(String from) {
        // This method and enterSellPage send two distinct events, "进入我要卖车页" and "进入卖车页", with the
        // same key "进入来源"; calling the other method changes which event is counted.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("进入来源", from);
            sendEvent("进入我要卖车页", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 卖车
     */
    public void enterSellPage(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("进入来源", from);
            sendEvent("进入卖车页", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 我要卖车
     */
    public void fillSellCarInfo(String brand, String series,
                                String firstRegDate, String location,
                                String phone,
                                String from) {
        // Six seller inputs are sent as given, with the phone number under "手机号码" and from under
        // "平台". firstRegDate is an unparsed string, so its format is whatever the caller passes.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("品牌", brand);
            jsonObject.put("车系", series);
            //车辆首次登记日期
            jsonObject.put("首次上牌", firstRegDate);
            //车源城市
            jsonObject.put("所在城市", location);
            jsonObject.put("手机号码", phone);
            jsonObject.put("平台", from);
            sendEvent("填写卖车信息", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 首页
     * 切换功能tab
     */
    public void switchHomeFunctionTab(String tab) {
        // The selected tab label goes under "类别" of event "首页功能tab切换".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("类别", tab);
            sendEvent("首页功能tab切换", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 领取优惠券
     */
    public void claimCoupon(String flag) {
        // flag is the claim state for "领取优惠券". Any string value, including an empty one, is sent
        // unchanged.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("状态", flag);
            sendEvent("领取优惠券", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 推广商家
     * 查看全部
     */
    public void viewPromoMerchantAll(String rule) {
        // rule is recorded under the generic "来源" key of event "推广商家查看全部".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", rule);
            sendEvent("推广商家查看全部", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 浏览推广商家
     */
    public void browsePromoMerchant(String merchantName) {
        // merchantName is stored under "来源", like most single-argument methods here, so the key
        // does not identify what kind of value it holds.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", merchantName);
            sendEvent("浏览推广商家", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 查看限迁查询页
     */
    public void viewRestrictionQueryPage(String flag) {
        // flag goes under "来源" of event "查看限迁查询页".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", flag);
            sendEvent("查看限迁查询页", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 浏览商家页
     */
    public void viewMerchantPage(String flag) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", flag);
            sendEvent("浏览商家页", jsonObject);
        } catch (Exception e) {
        }
    }


    /**
     * 二手车排行榜
     */
    public void viewUsedCarRanking(String name) {
        // The province name goes under "省份" of event "二手车排行榜"; trackTodayOilPrice uses the same
        // key for its own event.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("省份", name);
            sendEvent("二手车排行榜", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 登录
     */
    public void userLogin(String getTang) {
        // getTang is recorded as the login source under "登录来源" of event "用户登录".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("登录来源", getTang);
            sendEvent("用户登录", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 淘车
     */
    public void enterTaocheHomePage(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("进入淘车-淘车页", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 淘车
     * 品牌筛选
     */
    public void filterTaocheByBrand(String brand, String series) {
        // Brand and series go as two keys of one "淘车页面品牌筛选" event. trackTopicCarSourceDetail and
        // addCarSourceToComparison send the same "品牌"/"车系" pair under their own event ids.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("品牌", brand);
            jsonObject.put("车系", series);
            sendEvent("淘车页面品牌筛选", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 淘车
     * 按照价格筛选
     */
    public void filterTaocheByPriceRange(String price) {
        // The price range string goes under "价格区间". filterMerchantByPriceRange uses the same key
        // under a different event id.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("价格区间", price);
            sendEvent("淘车页面价格筛选", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 淘车
     * 排序规则
     */
    public void filterTaocheBySortRule(String sort) {
        // The sort rule label goes under "排序规则" of event "淘车页面排序筛选"; selectMerchantSort records
        // its sort under "类型" instead.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("排序规则", sort);
            sendEvent("淘车页面排序筛选", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 淘车专题页
     * 进入专题页
     */
    public void enterTaocheTopicPage(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("进入淘车专题页", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 专题
     * 车源点击详情
     */
    public void trackTopicCarSourceDetail(String brand, String series) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("品牌", brand);
            jsonObject.put("车系", series);
            sendEvent("专题-车源点击详情", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 车系页
     */
    public void enterCarSeriesPage(String brand, String carSeries, String from) {
        // Sends three properties in event "车系页": brand, series and the entry source under "来源".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("品牌", brand);
            jsonObject.put("车系", carSeries);
            jsonObject.put("来源", from);
            sendEvent("车系页", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 百科
     */
    public void enterBaike(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("进入百科", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 车系口碑
     * 查看车系口碑
     */
    public void viewCarSeriesReputation(String province, String brand, String level, String series) {
        // province is stored under "车源城市", the key trackCarSourceDetailEntry uses for the
        // listing's city.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("车源城市", province);
            jsonObject.put("品牌", brand);
            jsonObject.put("车辆级别", level);
            jsonObject.put("车系", series);
            sendEvent("查看车系口碑", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 车源详情
     * 联系卖家
     */
    public void trackCarSourceDetailTelephone(String name, String platform, String uuid, String phone, String accountId) {
        // Sends contact status, platform, vehicle id, owner phone and user id in event "联系卖家". The
        // keys "车辆ID", "车主电话" and "用户ID" match those of "进入车源详情", so the two events can be matched
        // on "车辆ID".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("联系状态", name);
            jsonObject.put("来源平台", platform);
            jsonObject.put("车辆ID", uuid);
            jsonObject.put("车主电话", phone);
            jsonObject.put("用户ID", accountId);
            sendEvent("联系卖家", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * 车源详情
     * tab维度
     */
    public void carSourceDetailTabDimension(String name) {
        // The selected detail-page tab name goes under "分类" of event "车源详情tab维度".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("分类", name);
            sendEvent("车源详情tab维度", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 车源详情
     * 车源对比
     */
    public void startCarSourceComparison(String group, String car) {
        // group is sent under "品牌" and car under "车系" for event "车源详情开始对比".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("品牌", group);
            jsonObject.put("车系", car);
            sendEvent("车源详情开始对比", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 车源详情
     * 收藏
     */
    public void collectCar(String brand, String carLevel, String series,
                           String price, String city, String uuid,
                           String platform, String accountId, String userId
    ) {
        // Puts nine properties into one "收藏车辆" event, each value as given.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("品牌", brand);
            //车辆级别
            jsonObject.put("车辆级别", carLevel);
            //车系
            jsonObject.put("车系", series);
            //车辆价格
            jsonObject.put("车辆价格", price);
            //车源城市
            jsonObject.put("车源城市", city);
            //车辆ID
            jsonObject.put("车辆ID", uuid);
            //来源平台
            jsonObject.put("来源平台", platform);
            //车主电话
            jsonObject.put("车主电话", accountId);
            //用户ID(userId)
            jsonObject.put("用户ID", userId);
            sendEvent("收藏车辆", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 订阅详情
     * 输出所选参数
     */
    public void viewSubscriptionDetail(String city, String brand, String carLevel,
                                       String price, String mileage,
                                       String yearOfService, String color,
                                       String manuNationCode, String openType, String prodType,
                                       String gearbox, String fuel, String model,
                                       String displacement, String emissionStandard
    ) {
        // Fifteen subscription filter values are sent as separate keys of one "订阅详情" event. A
        // filter passed as an empty string still produces its key, with an empty value.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("地区", city);
            jsonObject.put("品牌", brand);
            //车辆级别
            jsonObject.put("车辆级别", carLevel);
            //价格
            jsonObject.put("价格", price);
            //里程
            jsonObject.put("里程", mileage);
            //年限
            jsonObject.put("年限", yearOfService);
            //颜色
            jsonObject.put("颜色", color);
            //产地
            jsonObject.put("产地", manuNationCode);
            //来源平台
            jsonObject.put("来源平台", openType);
            //车源类型
            jsonObject.put("车源类型", prodType);
            //变速箱
            jsonObject.put("变速箱", gearbox);
            //燃油类型
            jsonObject.put("燃油类型", fuel);
            //发动机
            jsonObject.put("发动机", model);
            //排量
            jsonObject.put("排量", displacement);
            //排放标准
            jsonObject.put("排放标准", emissionStandard);
            sendEvent("订阅详情", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 用户浏览记录
     */
    public void trackUserBrowseHistory(String from) {
        // from is stored under the key "车源详情页" of event "用户浏览记录".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("车源详情页", from);
            sendEvent("用户浏览记录", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 用户订阅记录
     * 以传入的名称为参数名
     */
    public void trackUserSubscription(String name, String jsonObject) {
        // Unlike most methods here, the key comes from the caller: name="品牌" with jsonObject="宝马"
        // sends {"品牌":"宝马"}. The jsonObject parameter is a String and is stored as a string, not
        // parsed. A null name makes put throw, and the empty catch drops the event.
        try {
            JSONObject object = new JSONObject();
            object.put(name, jsonObject);
            sendEvent("用户订阅记录", object);
        } catch (Exception e) {
        }
    }

    /**
     * 估值报告
     * 截屏
     */
    public void valuationReportScreenshot(String from) {
        // Shares the event id "估值报告截屏" with pushScreenShot, which puts its value under "操作"
        // instead of "来源".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("估值报告截屏", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 优惠券分享
     */
    public void shareCoupon(String flag) {
        // flag goes under "来源" of event "优惠券分享".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", flag);
            sendEvent("优惠券分享", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 切换报告页tab
     */
    public void switchReportTab(String type) {
        // The tab type goes under "来源" of event "报告页切换tab".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", type);
            sendEvent("报告页切换tab", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 估值报告
     * 更改车身颜色
     */
    public void changeValuationBodyColor(String color) {
        // changeValuationBodyColor and selectValuationBodyColor use the same "颜色" key but two
        // event ids, so a change and a selection are counted separately.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("颜色", color);
            sendEvent("估值报告更改车身颜色", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 估值报告
     * 选择车身颜色
     */
    public void selectValuationBodyColor(String color) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("颜色", color);
            sendEvent("估值报告选择车身颜色", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 浏览淘车页面
     */
    public void browseTaocheList(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("浏览淘车页面", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 估值报告
     * 截屏操作
     */
    public void pushScreenShot(String from) {
        // Same event id as valuationReportScreenshot, with the value under "操作"; an event from
        // this method has no "来源" key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("操作", from);
            sendEvent("估值报告截屏", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Both cloud-check methods send "申请云检测"; this one carries "申请状态" and applyCloudCheckCategory
     * carries "类别", so each event has only one of the two keys.
     */
    public void applyCloudCheckStatus(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("申请状态", from);
            sendEvent("申请云检测", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Category variant of the "申请云检测" event; the value goes under "类别".
     */
    public void applyCloudCheckCategory(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("类别", from);
            sendEvent("申请云检测", jsonObject);
        } catch (Exception e) {
        }
    }

    //活动位点击
    public void clickActivitySlot1() {
        // The activity-slot methods send fixed event ids with no properties and no try block, so
        // tracker exceptions propagate to the caller.
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), "点击活动位1");
    }

    public void clickActivitySlot2() {
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), "点击活动位2");
    }

    public void clickActivitySlot3() {
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), "点击活动位3");
    }

    /**
     * This slot's event id is "活动位4", without the "点击" prefix used by slots 1 to 3, so it is
     * reported under that exact name.
     */
    public void clickActivitySlot4() {
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), "活动位4");
    }

    //维保点击查询按钮
    public void clickMaintenanceQueryButton() {
        // Sends the fixed event "维保点击查询按钮" with no properties and no try block.
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), "维保点击查询按钮");
    }

    /**
     * 个人中心
     * 查看下载专业版
     * 无参数
     */
    public void viewProDownload() {
        // Sends the fixed event "查看下载专业版" with no properties and no try block.
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), "查看下载专业版");
    }

    /**
     * 发送自定义事件
     *
     * @param id   目标event的ID
     * @param json JSONObject
     */
    public static void sendEvent(String id, JSONObject json) {
        // Every JSON-building method ends here. The payload is handed to EventTracker.onEvent with
        // the application context, whose lifetime is the whole process rather than one screen.
        // Being static, it can be called without getInstance; it has no try block, so exceptions
        // reach its caller unless, as in the instance methods, the call is wrapped.
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), id, json);
    }

    /**
     * 发送自定义Key-Value事件
     *
     * @param id  目标event的ID
     * @param key 自定义参数的名称
     * @param v   自定义参数的值
     */
    public static void reportEventWithKeyValue(String id, String key, String v) {
        // Generic one-property helper: reportEventWithKeyValue("市场趋势", "区域", "上海") sends the same
        // payload as trackMarketTrend("上海").
        try {
            JSONObject map = new JSONObject();
            map.put(key, v);
            sendEvent(id, map);
        } catch (JSONException e) {
            // Only JSONException is caught and printed here; an exception thrown by sendEvent is
            // not caught and propagates, unlike in the instance methods.
            e.printStackTrace();
        }
    }

    /**
     * 进入估值报告页
     */
    public void reportEventWithKeyValue(String brand, String series, String source, String city, String api) {
        // Instance overload of the static helper, told apart only by its five parameters. It sends
        // "进入估值报告页", the event enterValuationReportPage also sends with its single key "分类".
        try {
            JSONObject map = new JSONObject();
            map.put("来源", brand);
            map.put("品牌", series);
            map.put("车系", source);
            map.put("所在城市", city);
            map.put("车型", api);
            sendEvent("进入估值报告页", map);
        } catch (Exception e) {
        }
    }

    /**
     * 专题阅读详情
     */
    public void viewTopicReadDetail(String articleName, String acticlerId) {
        // Sends the article name and its id under "文章名称" and "文章ID"; the id is a string and is
        // sent unparsed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("文章名称", articleName);
            jsonObject.put("文章ID", acticlerId);
            sendEvent("专题阅读详情", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * performLoanEvaluation and submitLoanApplication use the same key "申请状态" under two event ids,
     * "进行贷款评估" and "进行贷款申请".
     */
    public void performLoanEvaluation(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("申请状态", from);
            sendEvent("进行贷款评估", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Loan-application counterpart of performLoanEvaluation; the state goes under "申请状态".
     */
    public void submitLoanApplication(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("申请状态", from);
            sendEvent("进行贷款申请", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Sharing a screenshot is the separate event "估值报告截屏分享", not the "估值报告截屏" event.
     */
    public void shareValuationReportScreenshot(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("估值报告截屏分享", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * 维保
     */
    public void enterMaintenanceQueryPage(String from) {
        // The id "进入维修保养查询页" here differs from "进入维修保养查询页面", sent by
        // enterMaintenanceQueryPageNoArg, so the two are counted as different events.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("进入维修保养查询页", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 车史支付页返回
     */
    public void carHistoryPaymentReturn(String status) {
        // The car-history payment events (return, confirm, success, failure) all put their status
        // under "支付", while the maintenance payment events use "支付方式"; reports that combine them
        // must read both keys.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("支付", status);
            sendEvent("车史支付页返回", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 工具服务
     */
    public void trackToolService(String serviceName) {
        // The tool service name goes under "名称" of event "工具服务".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("名称", serviceName);
            sendEvent("工具服务", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * 维保点击确认支付
     */
    public void confirmMaintenancePayment(String status) {
        // Maintenance payment confirmation; the status goes under "支付方式", like the other
        // maintenance payment events.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("支付方式", status);
            sendEvent("维保确认支付", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * 车史确认支付
     */
    public void confirmCarHistoryPayment(String status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("支付", status);
            sendEvent("车史确认支付", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * 车史点击开始定价
     */
    public void clickCarHistoryStartPricing(String jsonObject) {
        // The parameter named jsonObject is a plain String, stored under "操作" of event "车史点击开始定价".
        try {
            JSONObject js = new JSONObject();
            js.put("操作", jsonObject);
            sendEvent("车史点击开始定价", js);
        } catch (Exception e) {
        }

    }

    /**
     * 车史支付成功
     */
    public void carHistoryPaymentSuccess(String status) {
        // Success counterpart of confirmCarHistoryPayment, with the same "支付" key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("支付", status);
            sendEvent("车史支付成功", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * 维保支付成功
     */
    public void maintenancePaymentSuccess(String status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("支付方式", status);
            sendEvent("维保支付成功", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * 车史支付失败
     */
    public void carHistoryPaymentFailed(String status) {
        // Failure counterpart of carHistoryPaymentSuccess, with the same "支付" key and its own
        // event id.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("支付", status);
            sendEvent("车史支付失败", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * 维保支付页返回
     */
    public void maintenancePaymentReturn(String state) {
        // state goes under "支付方式" of event "维保支付页返回".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("支付方式", state);
            sendEvent("维保支付页返回", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 维保支付失败
     */
    public void maintenancePaymentFailed(String status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("支付方式", status);
            sendEvent("维保支付失败", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * Parameterless entry event with its own id, distinct from the one enterMaintenanceQueryPage
     * sends; no try block here.
     */
    public void enterMaintenanceQueryPageNoArg() {
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), "进入维修保养查询页面");
    }

    /**
     * 进入车史定价查询页
     */
    public void enterCarHistoryPriceQuery(String page) {
        // page goes under "来源" of event "进入车史定价查询页".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", page);
            sendEvent("进入车史定价查询页", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 使用工具
     */
    public void useAnnualInspectionCalculator() {
        // The tool events below send fixed ids with no properties and call onEvent directly, so
        // tracker exceptions reach the caller.
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), "使用年检计算器");
    }

    /**
     * 使用工具
     */
    public void viewAnnualInspectionCalculatorPage() {
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), "查看年检计算器页");
    }

    /**
     * 使用工具
     */
    public void viewEmergencyCallPage() {
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), "查看应急电话页");
    }

    /**
     * 用户估值记录
     * 以传入的名称为参数名
     */
    public void trackUserValuationRecord(String name, String jsonObject) {
        // Same caller-chosen-key pattern as trackUserSubscription, under event "用户估值记录"; a null
        // name drops the event through the empty catch.
        try {
            JSONObject js = new JSONObject();
            js.put(name, jsonObject);
            sendEvent("用户估值记录", js);
        } catch (Exception e) {
        }

    }

    /**
     * 用户搜索记录
     */
    public void trackUserSearchHistory(String name) {
        // The search text goes unchanged under "搜索记录" of event "用户搜索记录".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("搜索记录", name);
            sendEvent("用户搜索记录", jsonObject);
        } catch (Exception e) {
        }

    }
    /**
     * 估值与车友福利分享
     */
    public void shareValuationBenefits(String name) {
        // The share category goes under "分享类别" of event "估值与车友福利分享".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("分享类别", name);
            sendEvent("估值与车友福利分享", jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * 计算卖车周期
     */
    public void trackSellCycleCalculation() {
        // Fixed event "计算卖车周期" with no properties and no try block.
        EventTracker.getInstance().onEvent(Car300Application.getInstance().getApplicationContext(), "计算卖车周期");
    }

    /**
     * 查看定价报告
     */
    public void viewValuationReport(String from) {
        // from goes under "来源" of event "查看定价报告".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("查看定价报告", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 来源平台展开全部
     */
    public void expandAllSourcePlatforms(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("来源平台展开全部", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 估值权威价格数据
     */
    public void trackValuationPriceSlider(String data) {
        // data is recorded as the price-slider value under "价格滑块"; it is a string, so any numeric
        // formatting is the caller's.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("价格滑块", data);
            sendEvent("估值权威价格数据", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 发布卖车
     */
    public void publishCarSale(String from) {
        // from goes under "来源" of event "发布卖车".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("发布卖车", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入意见反馈
     */
    public void enterFeedback(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("进入意见反馈", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入车辆估值页面
     */
    public void enterCarValuationPage(String from) {
        // from goes under "来源" of event "进入车辆估值页面"; viewValuationHistory records under a separate
        // id.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("进入车辆估值页面", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 估值记录查看
     */
    public void viewValuationHistory(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("估值记录查看", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入估值报告页
     */
    public void enterValuationReportPage(String category) {
        // Sends "进入估值报告页" with only "分类"; the five-argument reportEventWithKeyValue sends the same
        // id with five other keys.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("分类", category);
            sendEvent("进入估值报告页", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入贷款计算器
     */
    public void enterLoanCalculator(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("进入贷款计算器", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入车源详情
     */
    public void enterCarSourceDetail(String from) {
        // Single-key form of "进入车源详情"; trackCarSourceDetailEntry sends the same id with twelve
        // keys.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("进入车源详情", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入云检测页面
     */
    public void enterCloudCheckPage(String from) {
        // from goes under "来源" of event "进入云检测页面".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("进入云检测页面", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入车主贷款页
     */
    public void enterOwnerLoanPage(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("进入车主贷款页", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入消息中心
     */
    public void enterMessageCenter(String from) {
        // from goes under "来源" of event "进入消息中心".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("进入消息中心", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入商家店铺页
     */
    public void enterMerchantStorePage(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("来源", from);
            sendEvent("进入商家店铺页", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入帮买服务，附带车源参数
     */
    public void enterBuyHelpService(String area, String brand, String carLevel,
                                    String price, String series, String from) {
        // Six-argument overload with the same event id "进入帮买服务"; here the source goes under
        // "进入来源", while the one-argument form uses "来源". All parameters are Strings, so callers
        // must follow the order area, brand, carLevel, price, series, from.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("地区", area);
            jsonObject.put("车辆级别", carLevel);
            jsonObject.put("品牌", brand);
            jsonObject.put("车系", series);
            jsonObject.put("车辆价格", price);
            jsonObject.put("进入来源", from);
            sendEvent("进入帮买服务", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进入新车底价首页
     */
    public void enterNewCarLowestPriceHome(String from) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("进入来源", from);
            sendEvent("进入新车底价首页", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 提交车主贷款申请
     */
    public void submitOwnerLoanApplication(String platform, String status) {
        // Platform and application status go under "平台" and "状态" in one "提交车主贷款申请" event.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("平台", platform);
            jsonObject.put("状态", status);
            sendEvent("提交车主贷款申请", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 进行预约看车
     */
    public void bookCarViewing(String status) {
        // The booking state goes under "预约状态" of event "进行预约看车".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("预约状态", status);
            sendEvent("进行预约看车", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 违章查询提交
     */
    public void submitViolationQuery(String status) {
        // The submit status goes under "状态" of event "违章查询提交".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("状态", status);
            sendEvent("违章查询提交", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 商家页
     * 筛选品牌
     */
    public void filterMerchantByBrand(String brand) {
        // The merchant-page brand filter sends only "品牌", with no series key, unlike
        // filterTaocheByBrand.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("品牌", brand);
            sendEvent("商家页筛选品牌", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 商家页
     * 价格筛选
     */
    public void filterMerchantByPriceRange(String price) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("价格区间", price);
            sendEvent("商家页价格筛选", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 商家页
     * 选择排序
     */
    public void selectMerchantSort(String type) {
        // The sort type goes under "类型" of event "商家页选择排序".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("类型", type);
            sendEvent("商家页选择排序", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 今日油价
     */
    public void trackTodayOilPrice(String province) {
        // The province goes under "省份", the same key viewUsedCarRanking uses.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("省份", province);
            sendEvent("今日油价", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 查看分期购车方案
     */
    public void viewInstallmentPlan(String brand, String carLevel, String series,
                                    String price, String city, String from) {
        // Reuses the listing keys of trackCarSourceDetailEntry ("品牌", "车辆级别", "车系", "车辆价格",
        // "车源城市", "进入来源"), so installment-plan views line up with detail-page entries.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("品牌", brand);
            jsonObject.put("车辆级别", carLevel);
            jsonObject.put("车系", series);
            jsonObject.put("车辆价格", price);
            jsonObject.put("车源城市", city);
            jsonObject.put("进入来源", from);
            sendEvent("查看分期购车方案", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 车源详情
     * 加入对比
     */
    public void addCarSourceToComparison(String brand, String series) {
        // Sends brand and series for event "车源详情加入对比"; startCarSourceComparison records the start
        // of the comparison under its own event id.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("品牌", brand);
            jsonObject.put("车系", series);
            sendEvent("车源详情加入对比", jsonObject);
        } catch (Exception e) {
        }
    }
}
