/*
 * Holds one vehicle listing as a mutable, serializable bean. Each field is a plain value read and
 * written through a getter and setter pair with no validation or derived logic, so whatever a
 * caller or deserializer puts in comes back unchanged. Nested detail records are non-static inner
 * classes stored in fields of the outer object: model data, a list of price-history entries,
 * new-car price data and its label. Identity rests on id alone: equals and hashCode ignore every
 * other field, so two records with the same id count as one in hash-based collections.
 */
package com.brasalor.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Has only the implicit no-argument constructor, so every field starts at its Java default (null,
 * 0, 0.0 or false) until a setter or a direct write fills it.
 */
public class CarBaseInfo implements Serializable {

	/**
	 * Fixed serialization version: streams written by this class stay readable after compatible
	 * recompiles, and changing the number makes earlier serialized instances fail with
	 * InvalidClassException when read back.
	 */
	private static final long serialVersionUID = -598906714772323560L;

	/**
	 * The only field equals and hashCode consult, and it must be non-null before equals is called
	 * on this instance.
	 */
	private String id; // id
	private String url_hash;
	private String series_id; // 车系id
	private String url; // 详情页地址
	private String car_service;
	private String car_source;
	private String match_step; // 实时车源车辆匹配状态信息
	private String grab_time; // 抓取时间
	private String liter;
	private String aux_detail;
	/**
	 * Primitive, so an unset price reads as 0.0 and cannot be told apart from a real zero; the
	 * same holds for price_with_tax, eval_price and month_pay.
	 */
	private double price; // 车辆卖价
	private double price_with_tax; // 车辆卖价(含过户税)
	/**
	 * Kept as text while eval_price just below is a double, so any arithmetic across the two needs
	 * the caller to parse this one.
	 */
	private String residual_value; // 车辆残值
	private double eval_price; // 残值评估价
	private String next_year_eval_price; // 次年残值估价
	private String re_eval; // 置信区间
	private String qg_month; // 新车上牌年月
	private String qg_mile; // 表显里程
	private String mile_age;
	private String pic_url; // 车辆图片
	private String reg_year; // 上牌年数
	private double month_pay; // 月供
	private String cr_day; // 搜索日期
	private String dealer_name; // 经销商名称
	private String tag; // 标签
	private String tel; // 联系电话
	private String tel_url; // 加密的电话url
	private String model_id; // 车型id
	private String brand_id; // 品牌id
	/**
	 * Whole number; an unset value reads as 0.
	 */
	private int service_fee; // 服务费
	private String model_price; // 车型售价
	private String model_name; // 车型名称
	private String series_name; // 车系名称
	private String brand_name; // 品牌名称
	private String prov; // 省份id
	private String city; // 城市id
	private String car_code;
	private String seller_type;
	private String car_desc;
	private int qa_flag;
	private String qa_price;
	private String title;
	private String tlci_date; // 交强险
	private String register_date; // 上牌月
	private String sold_date;// 上次交易时间
	private String color;
	private String update_time;
	/**
	 * Null until setPrice_trace is called; entries are the inner Price_trace type, so each one
	 * needs an enclosing CarBaseInfo to be created.
	 */
	private List<Price_trace> price_trace;
	private String gear_type;
	private String transfer_time;
	private String source_name;
	private String dealer_id;
	private int authorized;
	private String audit_date;
	/**
	 * A ModelInfo belongs to whichever CarBaseInfo created it; one created from another listing
	 * can still be stored here, and its hidden outer reference keeps pointing to its creator.
	 */
	private ModelInfo modelInfo;
	private int favorite_count;// 车源收藏次数（0-没有收藏过该车）
	private String contactor;
	private String post_time; // (帖子发出时间)
	private SellerListInfo dealer_info;
	private NewCarPrice new_car_price;
	private NewCarPriceLabel new_car_price_label;
	private String declare;
	private int risk_level;
	/**
	 * cityName and city_name below are two independent fields with their own accessors; setting
	 * one leaves the other untouched, so code reading a city name must pick the one its source
	 * fills.
	 */
	private String cityName;
	private String city_name;
	/**
	 * Public as well as having isHas_koubei_data and setHas_koubei_data, so it can also be written
	 * directly; both routes touch the same field.
	 */
	public boolean has_koubei_data;
	private String provName;
	private int inspected;
	private String car_status;

	/**
	 * vpr and vprFactor are stored independently; nothing in this class computes one from the
	 * other.
	 */
	private double vpr; // 高估率
	private double vprFactor; // 高估率系数

	/**
	 * Separate from the single pic_url above; neither is derived from the other.
	 */
	private String[] picUrls; // 图片URL
	private String shared_url; // 分享URL
	/**
	 * A float, unlike the double price fields, so values carry only about seven significant
	 * digits.
	 */
	private float price_reduce_offset; // 本车source车源降价的变化率

	/**
	 * Compares only id and requires the exact CarBaseInfo class. Example: two instances with id
	 * "a" but prices 10 and 20 are equal, while one with id "b" is not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// null is never equal, as the equals contract requires, and returning here keeps getClass
		// from being called on null.
		if (obj == null)
			return false;
		Class<?> entityClass = obj.getClass();
		// An exact class match rather than instanceof, so a subclass instance is never equal to a
		// CarBaseInfo even with the same id; this keeps equals symmetric.
		if (CarBaseInfo.class != entityClass)
			return false;
		// The cast cannot fail because the class check above has already matched.
		CarBaseInfo otherMember = (CarBaseInfo) obj;
		// getId() is dereferenced on this object, so this id must be non-null here or a
		// NullPointerException is thrown; a null id on the other object only makes the result
		// false.
		if (!getId().equals(otherMember.getId()))
			return false;
		return true;
	}

	/**
	 * Derived from id alone, so equal objects, which share an id, get the same hash code.
	 */
	@Override
	public int hashCode() {
		// A null id maps to 0, so hashCode never throws even where equals would.
		return id == null ? 0 : id.hashCode();
	}

	public String getAudit_date() {
		return audit_date;
	}

	public int getAuthorized() {
		return authorized;
	}

	public String getAux_detail() {
		return aux_detail;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public String getCar_code() {
		return car_code;
	}

	public String getCar_desc() {
		return car_desc;
	}

	public String getCar_service() {
		return car_service;
	}

	public String getCar_source() {
		return car_source;
	}

	public String getCar_status() {
		return car_status;
	}

	public String getCity() {
		return city;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getColor() {
		return color;
	}

	public String getContactor() {
		return contactor;
	}

	public String getCr_day() {
		return cr_day;
	}

	public String getDealer_id() {
		return dealer_id;
	}

	public SellerListInfo getDealer_info() {
		return dealer_info;
	}

	public String getDealer_name() {
		return dealer_name;
	}

	public String getDeclare() {
		return declare;
	}

	public double getEval_price() {
		return eval_price;
	}

	public int getFavorite_count() {
		return favorite_count;
	}

	public String getGear_type() {
		return gear_type;
	}

	public String getGrab_time() {
		return grab_time;
	}

	public String getId() {
		return id;
	}

	public int getInspected() {
		return inspected;
	}

	public String getLiter() {
		return liter;
	}

	public String getMatch_step() {
		return match_step;
	}

	public String getMile_age() {
		return mile_age;
	}

	public ModelInfo getModelInfo() {
		return modelInfo;
	}

	public String getModel_id() {
		return model_id;
	}

	public String getModel_name() {
		return model_name;
	}

	public String getModel_price() {
		return model_price;
	}

	public double getMonth_pay() {
		return month_pay;
	}

	/**
	 * Named differently from its field new_car_price: a JavaBeans view sees a property
	 * newCarPriceBean, while tools that map fields by name see new_car_price.
	 */
	public NewCarPrice getNewCarPriceBean() {
		return this.new_car_price;
	}

	public NewCarPriceLabel getNew_car_price_label() {
		return new_car_price_label;
	}

	public String getNext_year_eval_price() {
		return next_year_eval_price;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to its elements show up in this
	 * object.
	 */
	public String[] getPicUrls() {
		return picUrls;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getPost_time() {
		return post_time;
	}

	public double getPrice() {
		return price;
	}

	public float getPrice_reduce_offset() {
		return price_reduce_offset;
	}

	/**
	 * Returns the stored list rather than a copy, so edits through it change this record's
	 * history.
	 */
	public List<Price_trace> getPrice_trace() {
		return price_trace;
	}

	public double getPrice_with_tax() {
		return price_with_tax;
	}

	public String getProv() {
		return prov;
	}

	public String getProvName() {
		return provName;
	}

	public int getQa_flag() {
		return qa_flag;
	}

	public String getQa_price() {
		return qa_price;
	}

	public String getQg_mile() {
		return qg_mile;
	}

	public String getQg_month() {
		return qg_month;
	}

	public String getRe_eval() {
		return re_eval;
	}

	public String getReg_year() {
		return reg_year;
	}

	public String getRegister_date() {
		return register_date;
	}

	public String getResidual_value() {
		return residual_value;
	}

	public int getRisk_level() {
		return risk_level;
	}

	public String getSeller_type() {
		return seller_type;
	}

	public String getSeries_id() {
		return series_id;
	}

	public String getSeries_name() {
		return series_name;
	}

	public int getService_fee() {
		return service_fee;
	}

	public String getShared_url() {
		return shared_url;
	}

	public String getSold_date() {
		return sold_date;
	}

	public String getSource_name() {
		return source_name;
	}

	public String getTag() {
		return tag;
	}

	public String getTel() {
		return tel;
	}

	public String getTel_url() {
		return tel_url;
	}

	public String getTitle() {
		return title;
	}

	public String getTlci_date() {
		return tlci_date;
	}

	public String getTransfer_time() {
		return transfer_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getUrl() {
		return url;
	}

	public String getUrl_hash() {
		return url_hash;
	}

	public double getVpr() {
		return vpr;
	}

	public double getVprFactor() {
		return vprFactor;
	}

	/**
	 * Boolean getter with the is prefix, which JavaBeans accepts for a primitive boolean like this
	 * one.
	 */
	public boolean isHas_koubei_data() {
		return has_koubei_data;
	}

	public void setAudit_date(String audit_date) {
		this.audit_date = audit_date;
	}

	public void setAuthorized(int authorized) {
		this.authorized = authorized;
	}

	public void setAux_detail(String aux_detail) {
		this.aux_detail = aux_detail;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public void setCar_code(String car_code) {
		this.car_code = car_code;
	}

	public void setCar_desc(String car_desc) {
		this.car_desc = car_desc;
	}

	public void setCar_service(String car_service) {
		this.car_service = car_service;
	}

	public void setCar_source(String car_source) {
		this.car_source = car_source;
	}

	public void setCar_status(String car_status) {
		this.car_status = car_status;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setContactor(String contactor) {
		this.contactor = contactor;
	}

	public void setCr_day(String cr_day) {
		this.cr_day = cr_day;
	}

	public void setDealer_id(String dealer_id) {
		this.dealer_id = dealer_id;
	}

	public void setDealer_info(SellerListInfo dealer_info) {
		this.dealer_info = dealer_info;
	}

	public void setDealer_name(String dealer_name) {
		this.dealer_name = dealer_name;
	}

	public void setDeclare(String declare) {
		this.declare = declare;
	}

	public void setEval_price(double eval_price) {
		this.eval_price = eval_price;
	}

	public void setFavorite_count(int favorite_count) {
		this.favorite_count = favorite_count;
	}

	public void setGear_type(String gear_type) {
		this.gear_type = gear_type;
	}

	public void setGrab_time(String grab_time) {
		this.grab_time = grab_time;
	}

	public void setHas_koubei_data(boolean has_koubei_data) {
		this.has_koubei_data = has_koubei_data;
	}

	/**
	 * Changing id changes both equality and hash code, so an instance already held in a HashSet or
	 * used as a HashMap key can no longer be found after this call.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setInspected(int inspected) {
		this.inspected = inspected;
	}

	public void setLiter(String liter) {
		this.liter = liter;
	}

	public void setMatch_step(String match_step) {
		this.match_step = match_step;
	}

	public void setMile_age(String mile_age) {
		this.mile_age = mile_age;
	}

	public void setModelInfo(ModelInfo modelInfo) {
		this.modelInfo = modelInfo;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}

	public void setModel_price(String model_price) {
		this.model_price = model_price;
	}

	public void setMonth_pay(double month_pay) {
		this.month_pay = month_pay;
	}

	/**
	 * Counterpart of getNewCarPriceBean; writes the field new_car_price.
	 */
	public void setNewCarPriceBean(NewCarPrice new_car_price) {
		this.new_car_price = new_car_price;
	}

	public void setNew_car_price_label(NewCarPriceLabel new_car_price_label) {
		this.new_car_price_label = new_car_price_label;
	}

	public void setNext_year_eval_price(String next_year_eval_price) {
		this.next_year_eval_price = next_year_eval_price;
	}

	/**
	 * Keeps the caller's array reference, so later changes the caller makes to that array are
	 * visible here.
	 */
	public void setPicUrls(String[] picUrls) {
		this.picUrls = picUrls;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setPrice_reduce_offset(float price_reduce_offset) {
		this.price_reduce_offset = price_reduce_offset;
	}

	public void setPrice_trace(List<Price_trace> price_trace) {
		this.price_trace = price_trace;
	}

	public void setPrice_with_tax(double price_with_tax) {
		this.price_with_tax = price_with_tax;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public void setQa_flag(int qa_flag) {
		this.qa_flag = qa_flag;
	}

	public void setQa_price(String qa_price) {
		this.qa_price = qa_price;
	}

	public void setQg_mile(String qg_mile) {
		this.qg_mile = qg_mile;
	}

	public void setQg_month(String qg_month) {
		this.qg_month = qg_month;
	}

	public void setRe_eval(String re_eval) {
		this.re_eval = re_eval;
	}

	public void setReg_year(String reg_year) {
		this.reg_year = reg_year;
	}

	public void setRegister_date(String register_date) {
		this.register_date = register_date;
	}

	public void setResidual_value(String residual_value) {
		this.residual_value = residual_value;
	}

	public void setRisk_level(int risk_level) {
		this.risk_level = risk_level;
	}

	public void setSeller_type(String seller_type) {
		this.seller_type = seller_type;
	}

	public void setSeries_id(String series_id) {
		this.series_id = series_id;
	}

	public void setSeries_name(String series_name) {
		this.series_name = series_name;
	}

	public void setService_fee(int service_fee) {
		this.service_fee = service_fee;
	}

	public void setShared_url(String shared_url) {
		this.shared_url = shared_url;
	}

	public void setSold_date(String sold_date) {
		this.sold_date = sold_date;
	}

	public void setSource_name(String source_name) {
		this.source_name = source_name;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setTel_url(String tel_url) {
		this.tel_url = tel_url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTlci_date(String tlci_date) {
		this.tlci_date = tlci_date;
	}

	public void setTransfer_time(String transfer_time) {
		this.transfer_time = transfer_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUrl_hash(String url_hash) {
		this.url_hash = url_hash;
	}

	public void setVpr(double vpr) {
		this.vpr = vpr;
	}

	public void setVprFactor(double vprFactor) {
		this.vprFactor = vprFactor;
	}

	/**
	 * Model details for the listing. As a non-static inner class it can only be made from an
	 * existing CarBaseInfo (outer.new ModelInfo()), and it holds a hidden reference to that outer
	 * object, which Java serialization writes along with it.
	 */
	public class ModelInfo implements Serializable {
		private String bid;
		private String discharge_standard;
		private String gear_type;
		/**
		 * This model's own id, independent of the listing id; inside ModelInfo a bare id means
		 * this field, and the outer one is reached as CarBaseInfo.this.id.
		 */
		private String id;
		private String level;
		private String liter;
		private String liter_turbo;
		private String maker_name;
		private String maker_type;
		private String market_date;
		private String max_reg_year;
		private String min_reg_year;
		private String name;
		/**
		 * Text here, whereas the listing's price is a double.
		 */
		private String price;
		private String sid;
		private String sname;
		private String star;
		private String year;
		private String short_name;
		private String model_status;
		private String highlight_config;
		private String ssname;
		/**
		 * Null until setlightConfigMap is called; the getter hands back this same map.
		 */
		private Map<String, String> lightConfigMap;// 车型亮点配置

		public String getBid() {
			return bid;
		}

		public String getDischarge_standard() {
			return discharge_standard;
		}

		public String getGear_type() {
			return gear_type;
		}

		public String getHighlight_config() {
			return highlight_config;
		}

		public String getId() {
			return id;
		}

		public String getLevel() {
			return level;
		}

		public String getLiter() {
			return liter;
		}

		public String getLiter_turbo() {
			return liter_turbo;
		}

		public String getMaker_name() {
			return maker_name;
		}

		public String getMaker_type() {
			return maker_type;
		}

		public String getMarket_date() {
			return market_date;
		}

		public String getMax_reg_year() {
			return max_reg_year;
		}

		public String getMin_reg_year() {
			return min_reg_year;
		}

		public String getModel_status() {
			return model_status;
		}

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}

		public String getShort_name() {
			return short_name;
		}

		public String getSid() {
			return sid;
		}

		public String getSname() {
			return sname;
		}

		public String getSsname() {
			return ssname;
		}

		public String getStar() {
			return star;
		}

		public String getYear() {
			return year;
		}

		/**
		 * Lower-case l after get; JavaBeans introspection still derives the property name
		 * lightConfigMap from it.
		 */
		public Map<String, String> getlightConfigMap() {
			return lightConfigMap;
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

		public void setlightConfigMap(Map<String, String> lightConfigMap) {
			this.lightConfigMap = lightConfigMap;
		}
	}

	/**
	 * One price-history entry. Its fields share names with the outer declare, price and
	 * update_time, but inside these methods the names resolve to the entry's own fields, not the
	 * listing's. As an inner class it needs an enclosing CarBaseInfo to be created.
	 */
	public class Price_trace implements Serializable {

		private String declare;
		/**
		 * A double like the listing price, unlike NewCarPrice.price, which is text.
		 */
		private double price;
		private String update_time;

		public String getDeclare() {
			return declare;
		}

		public double getPrice() {
			return price;
		}

		public String getUpdate_time() {
			return update_time;
		}

		public void setDeclare(String declare) {
			this.declare = declare;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public void setUpdate_time(String update_time) {
			this.update_time = update_time;
		}

	}

	/**
	 * New-car price data; every field, price included, is a String, so no numeric conversion
	 * happens in this class.
	 */
	public class NewCarPrice implements Serializable {
		private String dealer_name;
		private String dealer_url;
		private String label;
		private String msg;
		private String price;
		private String report_date;
		private String status;
		private String stop_make;

		public String getDealer_name() {
			return dealer_name;
		}

		public String getDealer_url() {
			return dealer_url;
		}

		public String getLabel() {
			return label;
		}

		public String getMsg() {
			return msg;
		}

		public String getPrice() {
			return price;
		}

		public String getReport_date() {
			return report_date;
		}

		public String getStatus() {
			return status;
		}

		public String getStop_make() {
			return stop_make;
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

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setReport_date(String report_date) {
			this.report_date = report_date;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setStop_make(String stop_make) {
			this.stop_make = stop_make;
		}

	}

	/**
	 * Two label and price pairs plus two int settings; the ints default to 0 when a source leaves
	 * them out.
	 */
	public class NewCarPriceLabel implements Serializable {
		private int click_able;
		private int has_middle_line;
		private String label_one;
		private String label_one_price;
		private String label_two;
		private String label_two_price;

		public int getClick_able() {
			return click_able;
		}

		public int getHas_middle_line() {
			return has_middle_line;
		}

		public String getLabel_one() {
			return label_one;
		}

		public String getLabel_one_price() {
			return label_one_price;
		}

		public String getLabel_two() {
			return label_two;
		}

		public String getLabel_two_price() {
			return label_two_price;
		}

		public void setClick_able(int click_able) {
			this.click_able = click_able;
		}

		public void setHas_middle_line(int has_middle_line) {
			this.has_middle_line = has_middle_line;
		}

		public void setLabel_one(String label_one) {
			this.label_one = label_one;
		}

		public void setLabel_one_price(String label_one_price) {
			this.label_one_price = label_one_price;
		}

		public void setLabel_two(String label_two) {
			this.label_two = label_two;
		}

		public void setLabel_two_price(String label_two_price) {
			this.label_two_price = label_two_price;
		}
	}
}
