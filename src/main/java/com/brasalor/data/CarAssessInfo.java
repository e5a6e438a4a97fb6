/*
 * Holds one assessment record as plain mutable state, with no logic beyond getters and setters.
 * The outer class keeps scalar fields and references to six nested holders: city, province,
 * evaluation result, factors, model and new-car price. Each nested holder is a non-static inner
 * class, so creating one needs an existing CarAssessInfo, as in outer.new CityInf(). Nothing is
 * checked, copied or derived, and no setter depends on another, so fields may be filled in any
 * order. A field left unset reads as null, 0, 0.0 or false.
 */
package com.brasalor.data;

/**
 * Callers read the nested parts straight from these getters. Each of the six object getters
 * returns null until its setter runs, so a chain like getModelInfo().getName() throws
 * NullPointerException on a record whose model part was never set.
 */
public class CarAssessInfo {

    /**
     * Holds the same reference given to setCityInf; changes made later through that reference show
     * up here too.
     */
    private CityInf cityInf;
    /**
     * Starts as null. Callers must test it before reading prices, because none of EvalResult's
     * fields can be reached without it.
     */
    private EvalResult evalResult;
    private Factors factors;
    /**
     * A primitive, so an unset record reports 0 here. Code cannot tell a record that was never
     * given an id from one whose id really is 0.
     */
    private int logId;
    /**
     * Kept as text and never parsed here. Code that needs a number must parse it itself and handle
     * null or non-numeric input. For example, Double.parseDouble(null) throws
     * NullPointerException, and Double.parseDouble("abc") throws NumberFormatException.
     */
    private String mile_age;
    private ModelInfo modelInfo;
    private NewCarPrice newCarPrice;
    private ProvInf provInf;
    /**
     * reg_month and reg_year are separate strings and are not checked against each other. A month
     * of "13", or a year outside ModelInfo's min_reg_year to max_reg_year span, is stored without
     * complaint.
     */
    private String reg_month;
    private String reg_year;
    private String seriesPic;
    private String shareImg;
    private String shareText;
    private String shareTitle;
    private String shareUrl;
    /**
     * Defaults to false. A record built without calling setSellEnabled therefore reads as not
     * enabled, not as unknown.
     */
    private boolean sellEnabled;

    public CityInf getCityInf() {
        return this.cityInf;
    }

    public EvalResult getEvalResult() {
        return this.evalResult;
    }

    public Factors getFactors() {
        return this.factors;
    }

    public int getLogId() {
        return this.logId;
    }

    public String getMile_age() {
        return this.mile_age;
    }

    public ModelInfo getModelInfo() {
        return this.modelInfo;
    }

    public NewCarPrice getNewCarPrice() {
        return this.newCarPrice;
    }

    public ProvInf getProvInf() {
        return this.provInf;
    }

    public String getReg_month() {
        return this.reg_month;
    }

    public String getReg_year() {
        return this.reg_year;
    }

    /**
     * Named with the get prefix, not is, even though it returns a boolean. Code that finds
     * properties by getter name sees it as sellEnabled through this method.
     */
    public boolean getSellEnabled() {
        return this.sellEnabled;
    }

    public String getSeriesPic() {
        return this.seriesPic;
    }

    public String getShareImg() {
        return this.shareImg;
    }

    public String getShareText() {
        return this.shareText;
    }

    public String getShareTitle() {
        return this.shareTitle;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    /**
     * Stores the caller's object itself, not a copy. Two CarAssessInfo objects given the same
     * CityInf share later edits to it.
     */
    public void setCityInf(CityInf cityInf) {
        this.cityInf = cityInf;
    }

    public void setEvalResult(EvalResult evalResult) {
        this.evalResult = evalResult;
    }

    public void setFactors(Factors factors) {
        this.factors = factors;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    /**
     * Stores the value exactly as given, with no trimming, parsing or null check; any unit or
     * format lives only in the string itself.
     */
    public void setMile_age(String mile_age) {
        this.mile_age = mile_age;
    }

    public void setModelInfo(ModelInfo modelInfo) {
        this.modelInfo = modelInfo;
    }

    public void setNewCarPrice(NewCarPrice newCarPrice) {
        this.newCarPrice = newCarPrice;
    }

    public void setProvInf(ProvInf provInf) {
        this.provInf = provInf;
    }

    public void setReg_month(String reg_month) {
        this.reg_month = reg_month;
    }

    public void setReg_year(String reg_year) {
        this.reg_year = reg_year;
    }

    /**
     * Sets only this outer flag. It has no link to CityInf's sell_enabled string, so the two can
     * disagree, and a caller reading one learns nothing about the other.
     */
    public void setSellEnabled(boolean sellEnabled) {
        this.sellEnabled = sellEnabled;
    }

    public void setSeriesPic(String seriesPic) {
        this.seriesPic = seriesPic;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Inner class, so its hidden constructor argument is the enclosing CarAssessInfo. Code that
     * builds it by reflection must pass that outer instance. Every field, including flags and ids,
     * is a String.
     */
    public class CityInf {
        private String admin_code;
        private String city_alias;
        private String city_code;
        private String city_id;
        private String city_name;
        private String display_order;
        private String enabled;
        private String has_trusted_car;
        private String hot_level;
        private String initial;
        private String inspect_enabled;
        /**
         * lat and lot are both strings with no parsing or range check. An empty string and null
         * are different states here, and callers must handle both before any numeric use.
         */
        private String lat;
        private String loan_enabled;
        private String lot;
        private String prov_id;
        /**
         * A String, unlike the outer boolean sellEnabled. A caller wanting true or false must
         * compare the text itself, and null must be treated as absent.
         */
        private String sell_enabled;
        private String sld;
        private String zone_id;

        /**
         * Explicit no-argument constructor that sets nothing. Every field stays null until its
         * setter is called.
         */
        public CityInf() {
        }

        public String getAdmin_code() {
            return this.admin_code;
        }

        public String getCity_alias() {
            return this.city_alias;
        }

        public String getCity_code() {
            return this.city_code;
        }

        public String getCity_id() {
            return this.city_id;
        }

        public String getCity_name() {
            return this.city_name;
        }

        /**
         * display_order is a String, so sorting by it compares text: "10" sorts before "9" unless
         * the caller parses it first.
         */
        public String getDisplay_order() {
            return this.display_order;
        }

        public String getEnabled() {
            return this.enabled;
        }

        public String getHas_trusted_car() {
            return this.has_trusted_car;
        }

        public String getHot_level() {
            return this.hot_level;
        }

        public String getInitial() {
            return this.initial;
        }

        public String getInspect_enabled() {
            return this.inspect_enabled;
        }

        public String getLat() {
            return this.lat;
        }

        public String getLoan_enabled() {
            return this.loan_enabled;
        }

        public String getLot() {
            return this.lot;
        }

        public String getProv_id() {
            return this.prov_id;
        }

        public String getSell_enabled() {
            return this.sell_enabled;
        }

        public String getSld() {
            return this.sld;
        }

        public String getZone_id() {
            return this.zone_id;
        }

        public void setAdmin_code(String admin_code) {
            this.admin_code = admin_code;
        }

        public void setCity_alias(String city_alias) {
            this.city_alias = city_alias;
        }

        public void setCity_code(String city_code) {
            this.city_code = city_code;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public void setDisplay_order(String display_order) {
            this.display_order = display_order;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        public void setHas_trusted_car(String has_trusted_car) {
            this.has_trusted_car = has_trusted_car;
        }

        public void setHot_level(String hot_level) {
            this.hot_level = hot_level;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public void setInspect_enabled(String inspect_enabled) {
            this.inspect_enabled = inspect_enabled;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLoan_enabled(String loan_enabled) {
            this.loan_enabled = loan_enabled;
        }

        public void setLot(String lot) {
            this.lot = lot;
        }

        public void setProv_id(String prov_id) {
            this.prov_id = prov_id;
        }

        public void setSell_enabled(String sell_enabled) {
            this.sell_enabled = sell_enabled;
        }

        public void setSld(String sld) {
            this.sld = sld;
        }

        public void setZone_id(String zone_id) {
            this.zone_id = zone_id;
        }
    }

    /**
     * Only nested type here whose fields are double, not String. An unset price reads as 0.0,
     * which is indistinguishable from a real zero, and the class does not enforce any order among
     * the low, normal and high variants.
     */
    public class EvalResult {
        /**
         * Doubles hold binary fractions. A value like 0.1 is not exact, so callers that format or
         * compare prices should round or use a tolerance rather than test for equality.
         */
        private double dealer_auction_price;
        private double dealer_buy_price;
        private double dealer_high_sold_price;
        private double dealer_low_auction_price;
        private double dealer_low_buy_price;
        private double dealer_low_sold_price;
        private double dealer_price;
        private double help_sold_price;
        private double individual_low_sold_price;
        private double individual_price;
        private double low_help_sold_price;

        /**
         * Leaves all eleven prices at 0.0. Because doubles are primitives, a partly filled result
         * gives no sign of which prices were actually supplied.
         */
        public EvalResult() {
        }

        public double getDealer_auction_price() {
            return this.dealer_auction_price;
        }

        public double getDealer_buy_price() {
            return this.dealer_buy_price;
        }

        public double getDealer_high_sold_price() {
            return this.dealer_high_sold_price;
        }

        public double getDealer_low_auction_price() {
            return this.dealer_low_auction_price;
        }

        public double getDealer_low_buy_price() {
            return this.dealer_low_buy_price;
        }

        public double getDealer_low_sold_price() {
            return this.dealer_low_sold_price;
        }

        public double getDealer_price() {
            return this.dealer_price;
        }

        public double getHelp_sold_price() {
            return this.help_sold_price;
        }

        public double getIndividual_low_sold_price() {
            return this.individual_low_sold_price;
        }

        public double getIndividual_price() {
            return this.individual_price;
        }

        public double getLow_help_sold_price() {
            return this.low_help_sold_price;
        }

        /**
         * Accepts any double, including negative values, NaN and infinity, without a check.
         */
        public void setDealer_auction_price(double dealer_auction_price) {
            this.dealer_auction_price = dealer_auction_price;
        }

        public void setDealer_buy_price(double dealer_buy_price) {
            this.dealer_buy_price = dealer_buy_price;
        }

        public void setDealer_high_sold_price(double dealer_high_sold_price) {
            this.dealer_high_sold_price = dealer_high_sold_price;
        }

        public void setDealer_low_auction_price(double dealer_low_auction_price) {
            this.dealer_low_auction_price = dealer_low_auction_price;
        }

        public void setDealer_low_buy_price(double dealer_low_buy_price) {
            this.dealer_low_buy_price = dealer_low_buy_price;
        }

        public void setDealer_low_sold_price(double dealer_low_sold_price) {
            this.dealer_low_sold_price = dealer_low_sold_price;
        }

        public void setDealer_price(double dealer_price) {
            this.dealer_price = dealer_price;
        }

        public void setHelp_sold_price(double help_sold_price) {
            this.help_sold_price = help_sold_price;
        }

        public void setIndividual_low_sold_price(double individual_low_sold_price) {
            this.individual_low_sold_price = individual_low_sold_price;
        }

        public void setIndividual_price(double individual_price) {
            this.individual_price = individual_price;
        }

        public void setLow_help_sold_price(double low_help_sold_price) {
            this.low_help_sold_price = low_help_sold_price;
        }
    }

    /**
     * Three String fields and nothing else. They are not parsed, so whether they hold numbers,
     * labels or are empty is up to whoever calls the setters.
     */
    public class Factors {
        private String excellent;
        private String good;
        private String normal;

        /**
         * Leaves excellent, good and normal null until set.
         */
        public Factors() {
        }

        public String getExcellent() {
            return this.excellent;
        }

        public String getGood() {
            return this.good;
        }

        public String getNormal() {
            return this.normal;
        }

        public void setExcellent(String excellent) {
            this.excellent = excellent;
        }

        public void setGood(String good) {
            this.good = good;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }
    }

    /**
     * Inner class holding model details, all as Strings. Fields such as price, year, liter and
     * star stay unparsed, so numeric use needs the same null and format handling as the outer
     * mile_age.
     */
    public class ModelInfo {
        private String bid;
        private String discharge_standard;
        private String gear_type;
        private String highlight_config;
        private String id;
        private String level;
        private String liter;
        private String liter_turbo;
        private String maker_name;
        private String maker_type;
        private String market_date;
        /**
         * max_reg_year and min_reg_year are separate strings, and nothing checks that min is not
         * after max. Comparing them as text works only while both have the same number of digits,
         * for example "2015" against "2019".
         */
        private String max_reg_year;
        private String min_reg_year;
        private String model_status;
        private String name;
        /**
         * Separate from NewCarPrice.price. Setting one never updates the other, so a caller
         * showing both may show two different figures.
         */
        private String price;
        private String short_name;
        private String sid;
        private String sname;
        private String ssname;
        private String star;
        private String year;

        /**
         * No-argument constructor that leaves all twenty-two fields null.
         */
        public ModelInfo() {
        }

        public String getBid() {
            return this.bid;
        }

        public String getDischarge_standard() {
            return this.discharge_standard;
        }

        public String getGear_type() {
            return this.gear_type;
        }

        public String getHighlight_config() {
            return this.highlight_config;
        }

        public String getId() {
            return this.id;
        }

        public String getLevel() {
            return this.level;
        }

        public String getLiter() {
            return this.liter;
        }

        public String getLiter_turbo() {
            return this.liter_turbo;
        }

        public String getMaker_name() {
            return this.maker_name;
        }

        public String getMaker_type() {
            return this.maker_type;
        }

        public String getMarket_date() {
            return this.market_date;
        }

        public String getMax_reg_year() {
            return this.max_reg_year;
        }

        public String getMin_reg_year() {
            return this.min_reg_year;
        }

        public String getModel_status() {
            return this.model_status;
        }

        public String getName() {
            return this.name;
        }

        public String getPrice() {
            return this.price;
        }

        public String getShort_name() {
            return this.short_name;
        }

        public String getSid() {
            return this.sid;
        }

        public String getSname() {
            return this.sname;
        }

        public String getSsname() {
            return this.ssname;
        }

        public String getStar() {
            return this.star;
        }

        public String getYear() {
            return this.year;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public void setDischarge_standard(String discharge_standard) {
            this.discharge_standard = discharge_standard;
        }

        public void setGear_type(String gear_type) {
            this.gear_type = gear_type;
        }

        public void setHighlight_config(String highlight_config) {
            this.highlight_config = highlight_config;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setLiter(String liter) {
            this.liter = liter;
        }

        public void setLiter_turbo(String liter_turbo) {
            this.liter_turbo = liter_turbo;
        }

        public void setMaker_name(String maker_name) {
            this.maker_name = maker_name;
        }

        public void setMaker_type(String maker_type) {
            this.maker_type = maker_type;
        }

        public void setMarket_date(String market_date) {
            this.market_date = market_date;
        }

        public void setMax_reg_year(String max_reg_year) {
            this.max_reg_year = max_reg_year;
        }

        public void setMin_reg_year(String min_reg_year) {
            this.min_reg_year = min_reg_year;
        }

        public void setModel_status(String model_status) {
            this.model_status = model_status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public void setSsname(String ssname) {
            this.ssname = ssname;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public void setYear(String year) {
            this.year = year;
        }
    }

    /**
     * Inner class whose only non-String field is status. Its five strings start as null, and
     * status starts as 0.
     */
    public class NewCarPrice {
        private String dealer_name;
        private String dealer_url;
        private String label;
        private String price;
        private String report_date;
        /**
         * A primitive int, so an unset status is 0. Code that branches on status cannot tell "not
         * set" from a real 0.
         */
        private int status;

        /**
         * Leaves the strings null and status at 0, which is the state a caller sees if only some
         * setters run.
         */
        public NewCarPrice() {
        }

        public String getDealer_name() {
            return this.dealer_name;
        }

        public String getDealer_url() {
            return this.dealer_url;
        }

        public String getLabel() {
            return this.label;
        }

        public String getPrice() {
            return this.price;
        }

        /**
         * report_date is returned as stored text. Comparing or sorting dates needs parsing by the
         * caller, and nothing here fixes the format.
         */
        public String getReport_date() {
            return this.report_date;
        }

        public int getStatus() {
            return this.status;
        }

        public void setDealer_name(String dealer_name) {
            this.dealer_name = dealer_name;
        }

        public void setDealer_url(String dealer_url) {
            this.dealer_url = dealer_url;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setReport_date(String report_date) {
            this.report_date = report_date;
        }

        /**
         * Accepts any int without a range check.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Inner class with fifteen String fields and no logic. prov_id here and CityInf's prov_id are
     * independent fields, so nothing ensures a record's city belongs to its province.
     */
    public class ProvInf {
        private String display_order;
        private String enabled;
        private String eval_group_id;
        private String eval_prov_expand;
        private String expand1;
        private String expand1_id;
        private String expand2;
        private String hot_level;
        private String initial;
        /**
         * Kept as a String, so "01" and "1" count as different ids in equals comparisons.
         */
        private String prov_id;
        private String prov_name;
        private String prov_simp_name;
        private String region_id;
        private String series_count_group;
        private String sld;

        /**
         * No-argument constructor that sets nothing, leaving all fields null.
         */
        public ProvInf() {
        }

        public String getDisplay_order() {
            return this.display_order;
        }

        public String getEnabled() {
            return this.enabled;
        }

        public String getEval_group_id() {
            return this.eval_group_id;
        }

        public String getEval_prov_expand() {
            return this.eval_prov_expand;
        }

        public String getExpand1() {
            return this.expand1;
        }

        public String getExpand1_id() {
            return this.expand1_id;
        }

        public String getExpand2() {
            return this.expand2;
        }

        public String getHot_level() {
            return this.hot_level;
        }

        public String getInitial() {
            return this.initial;
        }

        public String getProv_id() {
            return this.prov_id;
        }

        public String getProv_name() {
            return this.prov_name;
        }

        public String getProv_simp_name() {
            return this.prov_simp_name;
        }

        public String getRegion_id() {
            return this.region_id;
        }

        public String getSeries_count_group() {
            return this.series_count_group;
        }

        public String getSld() {
            return this.sld;
        }

        public void setDisplay_order(String display_order) {
            this.display_order = display_order;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        public void setEval_group_id(String eval_group_id) {
            this.eval_group_id = eval_group_id;
        }

        public void setEval_prov_expand(String eval_prov_expand) {
            this.eval_prov_expand = eval_prov_expand;
        }

        public void setExpand1(String expand1) {
            this.expand1 = expand1;
        }

        public void setExpand1_id(String expand1_id) {
            this.expand1_id = expand1_id;
        }

        public void setExpand2(String expand2) {
            this.expand2 = expand2;
        }

        public void setHot_level(String hot_level) {
            this.hot_level = hot_level;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public void setProv_id(String prov_id) {
            this.prov_id = prov_id;
        }

        public void setProv_name(String prov_name) {
            this.prov_name = prov_name;
        }

        public void setProv_simp_name(String prov_simp_name) {
            this.prov_simp_name = prov_simp_name;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }

        public void setSeries_count_group(String series_count_group) {
            this.series_count_group = series_count_group;
        }

        /**
         * Last setter in the file. Like every other setter here, it overwrites the previous value
         * with no check and returns nothing, so a later call simply replaces an earlier one.
         */
        public void setSld(String sld) {
            this.sld = sld;
        }
    }
}
