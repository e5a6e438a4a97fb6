/*
 * Holds one car listing as a serializable bean: ids and names for brand, series and model, price,
 * mileage, dates, seller contact details and picture data. Most values are raw strings that are
 * never parsed or validated. Identity rests on carID_ alone, through equals and hashCode, so the
 * id must be set before an instance goes into a hash-based collection. setTel is the only setter
 * that transforms its input. Every other setter stores the value or reference exactly as given.
 */
package com.brasalor.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.brasalor.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CarInfo implements Serializable {
    /**
     * Public string constants that nothing in this class reads, so renaming one affects only code
     * outside this class.
     */
    public  static  final String SOURCE_NAME = "sourceName";
    public  static  final String MILES = "miles";
    public  static  final String CITY = "city";
    public  static  final String SELLER_TYPE = "sellerType";
    public  static  final String UPDATE_TIME = "updateTime";
    public  static  final String REGDATE = "regDate";
    public  static  final String INSPECT = "inspect";
    public  static  final String TITLE = "title";
    public  static  final String VPR = "vpr";
    public  static  final String PRICE_REDUCE = "priceReduce";
    public  static  final String PRICE = "price";
    public  static  final String ID = "id";
    public  static  final String PICURL = "picUrl";
    public  static  final String TAG = "tag";
    public  static  final String TAG_COLOR = "tagColor";
    public  static  final String QA = "qa";
    public  static  final String POST_TIME="postTime";
    /**
     * Fixed serial version: deserializing a stored instance needs this value to match, so change
     * it only when old serialized data is meant to stop loading.
     */
    private static final long serialVersionUID = -598906714772323560L;
    private String      carID_;
    private String      carSeriesID_;
    private String      carBrandID_;
    private String      carModelID_;
    private String      carPrice_;
    private String      miles_;
    private String      updateTime_;
    private String      title_;
    private String      registerDate_;
    private String      gearType_;
    private String      discharge_;
    private String      assessmentLevel_;
    private String      evalPrice_;
    private String      vpr_;
    private String      postTime_;
    private String      carLiter_;
    private String      nextYearPrice_;
    private String      modelPrice_;
    private String      carSeriesName_;
    private String      carModelName_;
    private String      carBrandName_;
    private String      auditDate_;
    private String      tlciDate_;
    private String      carStatus_;
    private String      sellReason_;
    private String      contactor_;
    private String      tel_;
    private String      comments;
    private String      telUrl_;
    private String      dealerName_;
    private String      distName_;
    private String      carCity_;
    private String      carDescription_;
    private String      carDetailURL_;
    private String      picURL_;
    private String      carSource_;
    private String      carUrl_;
    private ArrayList<String>      picList_;
    private int         sellerType_;
    private String      ownerComments_;
    private String      carProvince_;
    private String      carColor_;
    /**
     * Transient because Android Drawable and Bitmap are not Serializable, so writing them out
     * would fail. After deserialization both fields are null.
     */
    private transient ArrayList<Drawable> pictures_;
    private transient Bitmap bitmap_;
    private String booking_buy_car_url;
    private String booking_buy_car_image_url;
    /**
     * Package-private, so any class in com.brasalor.data can assign it directly without going
     * through setAuthorized.
     */
    int authorized;
    private String price_reduce_offset;// 降价多少钱
    private int inspected; // 是否监测过
    private String tag;
    private String tagColor;
    private String source_name;
    private int qa;

    /**
     * Serialized along with the data fields and false until setIsSelect is called.
     */
    private boolean isSelect;
    /**
     * The explicit 0 equals the int default, so getSellerSex returns 0 until setSellerSex runs. No
     * range of values is enforced.
     */
    private int sex_ = 0;

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Stores any int with no range check. getInspected returns 0 until this is called.
     */
    public void setInspected(int inspected) {
        this.inspected = inspected;
    }

	/**
	 * Equality depends only on carID_, so two listings with the same id are equal whatever their
	 * other fields hold. The argument's id must be non-null, so an instance whose id is null
	 * equals nothing, itself included. Example: ids "A1" and "A1" give true; "A1" against a
	 * listing with a null id gives false.
	 */
	@Override
	public boolean equals(Object object) {
		if(object instanceof CarInfo){
		   CarInfo carinfo = (CarInfo) object;
		   String carinfo_id = carinfo.getCarID();
		  if(carinfo_id!=null && carinfo_id.equals(carID_)){
			  return true;
		  }
		}
		return false;
	}

	public void setQa(final int qa) {
		this.qa = qa;
	}

	public int getQa() {
		return qa;
	}

	/**
	 * Hashes carID_ directly, consistent with equals, so equal ids give equal hashes. With a null
	 * id this throws NullPointerException, so setCarID must run before the object is used as a
	 * HashMap key or HashSet element.
	 */
	@Override
	public int hashCode(){
		return carID_.hashCode();
	}

	public String getBooking_buy_car_image_url() {
		return booking_buy_car_image_url;
	}

	public void setBooking_buy_car_image_url(String booking_buy_car_image_url) {
		this.booking_buy_car_image_url = booking_buy_car_image_url;
	}

	public String getBooking_buy_car_url() {
		return booking_buy_car_url;
	}

	public void setBooking_buy_car_url(String booking_buy_car_url) {
		this.booking_buy_car_url = booking_buy_car_url;
	}


    public void setPrice_reduce_offset(String price_reduce_offset) {
        this.price_reduce_offset = price_reduce_offset;
    }

    public String getPrice_reduce_offset() {
        return price_reduce_offset;
    }


    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getSource_name() {
        return source_name;
    }


    public String getCarStatus() {
		return carStatus_;
	}

	public void setCarStatus(String carStatus_) {
		this.carStatus_ = carStatus_;
	}

	public String getSellReason() {
		return sellReason_;
	}

	public void setSellReason(String sellReason_) {
		this.sellReason_ = sellReason_;
	}
	


	public String getVpr() {
		return vpr_;
	}

	public void setVpr(String vpr) {
		this.vpr_ = vpr;
	}
	
	public String getCarCity() {
		return carCity_;
	}

	public void setCarCity(String carCity) {
		this.carCity_ = carCity;
	}
	

	public String getDistName() {
		return distName_;
	}

	public void setDistName(String distName) {
		this.distName_ = distName;
	}

	/**
	 * Passes the input to CommonUtils.extractPhoneNumber and keeps that result when it is
	 * non-null. When the helper returns null, the raw input is stored unchanged, so getTel may
	 * return either the extracted form or the original text.
	 */
	public void setTel(final String tel) {
        final String phoneNumber = CommonUtils.extractPhoneNumber(tel);
		if(phoneNumber == null){
			tel_ = tel;
		}else{
			tel_ = phoneNumber;
		}
	}

	public String getTel() {
		return tel_;
	}

	public String getTelUrl() {
		return telUrl_;
	}

	public void setTelUrl(String telUrl) {
		this.telUrl_ = telUrl;
	}
	
	public String getDealerName() {
		return dealerName_;
	}

	public void setDealerName(String dealerName) {
		this.dealerName_ = dealerName;
	}
	
	public String getContactor() {
		return contactor_;
	}

	public void setContactor(String contactor) {
		this.contactor_ = contactor;
	}
	
	public String getModelPrice() {
		return modelPrice_;
	}

	public void setModelPrice(String modelPrice) {
		this.modelPrice_ = modelPrice;
	}
	
	public String getNextYearPrice() {
		return nextYearPrice_;
	}

	public void setNextYearPrice(String nextYearPrice) {
		this.nextYearPrice_ = nextYearPrice;
	}
	
	public String getCarLiter() {
		return carLiter_;
	}

	public void setCarLiter(String carLiter) {
		this.carLiter_ = carLiter;
	}
	
	public String getTlciDate() {
		return tlciDate_;
	}

	public void setTlciDate(String tlciDate) {
		this.tlciDate_ = tlciDate;
	}
	
	public String getAuditDate() {
		return auditDate_;
	}

	public void setAuditDate(String auditDate) {
		this.auditDate_ = auditDate;
	}
	
	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes to it change this
	 * object's pictures list.
	 */
	public ArrayList<String> getPicList() {
		return picList_;
	}

	/**
	 * Keeps the caller's list reference without copying, so later changes to that list show
	 * through getPicList.
	 */
	public void setPicList(ArrayList<String> picList) {
		this.picList_ = picList;
	}
	
	public String getCarBrandName() {
		return carBrandName_;
	}

	public void setCarBrandName(String brandName) {
		this.carBrandName_ = brandName;
	}
	
	public String getCarSeriesName() {
		return carSeriesName_;
	}

	public void setCarSeriesName(String seriesName) {
		this.carSeriesName_ = seriesName;
	}

	public String getCarModelName() {
		return carModelName_;
	}

	public void setCarModelName(String modelName) {
		this.carModelName_ = modelName;
	}
	
	/**
	 * Returns null after deserialization, since pictures_ is transient, until setPictures is
	 * called again.
	 */
	public ArrayList<Drawable> getPictures() {
		return pictures_;
	}

	public void setPictures(ArrayList<Drawable> pictures) {
		this.pictures_ = pictures;
	}
	
	/**
	 * The getter name ends in an underscore while its setter is setCarSource; both read and write
	 * carSource_.
	 */
	public String getCarSource_() {
		return carSource_;
	}

	public String getCarUrl() {
		return carUrl_;
	}

	public void setCarUrl(String carUrl) {
		this.carUrl_ = carUrl;
	}
	
	public void setCarSource(String carSource_) {
		this.carSource_ = carSource_;
	}

	public String getCarProvince() {
		return carProvince_;
	}

	public void setCarProvince(String carProvince_) {
		this.carProvince_ = carProvince_;
	}
	
	public String getCarColor() {
		return carColor_;
	}

	public void setCarColor(String carColor_) {
		this.carColor_ = carColor_;
	}
	
	public String getOwnerComments() {
		return ownerComments_;
	}

	public void setOwnerComments(String owner_comments) {
		this.ownerComments_ = owner_comments;
	}
	
	/**
	 * Returns 0 when never set; any int passed to setSellerType is kept without checks.
	 */
	public int getSellerType() {
		return sellerType_;
	}

	public void setSellerType(int sellerType) {
		this.sellerType_ = sellerType;
	}
	
	public String getPicURL() {
		return picURL_;
	}

	public void setPicURL(String picURL) {
		this.picURL_ = picURL;
	}
	
	public String getCarDetailURL() {
		return carDetailURL_;
	}

	public void setCarDetailURL(String carDetailURL) {
		this.carDetailURL_ = carDetailURL;
	}
	
	public String getCarDescription() {
		return carDescription_;
	}

	public void setCarDescription(String carDescription) {
		this.carDescription_ = carDescription;
	}
	public String getCarID() {
		return carID_;
	}

	/**
	 * Changing the id changes what equals and hashCode return. Doing so while the object sits in a
	 * HashSet or serves as a HashMap key leaves it filed under the old hash, where lookups no
	 * longer find it.
	 */
	public void setCarID(String carID) {
		this.carID_ = carID;
	}
	
	public String getCarSeriesID() {
		return carSeriesID_;
	}

	public void setCarSeriesID(String carSeriesID) {
		this.carSeriesID_ = carSeriesID;
	}
	
	public String getCarBrandID() {
		return carBrandID_;
	}

	public void setCarBrandID(String carBrandID) {
		this.carBrandID_ = carBrandID;
	}
	
	public String getCarModelID() {
		return carModelID_;
	}

	public void setCarModelID(String carModelID) {
		this.carModelID_ = carModelID;
	}
	
	public String getCarPrice() {
		return carPrice_;
	}

	/**
	 * Price is kept as the exact text supplied. Nothing here parses or formats it, so callers must
	 * convert it before any arithmetic.
	 */
	public void setCarPrice(String carPrice) {
		this.carPrice_ = carPrice;
	}

	public String getMiles() {
		return miles_;
	}

	public void setMiles(String miles) {
		this.miles_ = miles;
	}

	public String getEvalPrice() {
		return evalPrice_;
	}

	public void setEvalPrice(String evalPrice) {
		this.evalPrice_ = evalPrice;
	}
	
	public String getUpdateTime() {
		return updateTime_;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime_ = updateTime;
	}

	public String getPostTime() {
		return postTime_;
	}

	public void setPostTime(String postTime) {
		this.postTime_ = postTime;
	}

	public String getTitle() {
		return title_;
	}

	public String getGearType() {
		return gearType_;
	}

	public void setGearType(String gearType) {
		this.gearType_ = gearType;
	}

	public void setTitle(String title) {
		this.title_ = title;
	}
	
	public String getRegisterDate() {
		return registerDate_;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate_ = registerDate;
	}

	public String getDischarge() {
		return discharge_;
	}

	public void setDischarge(String discharge) {
		this.discharge_ = discharge;
	}

	public String getAssessmentLevel() {
		return assessmentLevel_;
	}

	/**
	 * Uses the getIsSelect name rather than isSelect, so tools that look for an isX accessor for a
	 * boolean will not pair it with setIsSelect.
	 */
	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	
	public void setAssessmentLevel(String assessmentLevel) {
		this.assessmentLevel_ = assessmentLevel;
	}

	public void setAuthorized(int authorized) {
		this.authorized = authorized;
	}

	public int getAuthorized() {
		return authorized;
	}


    public int getSellerSex(){
        return sex_;
    }

    public void setSellerSex(int sex){
        this.sex_ = sex;
    }

    public int getInspected() {
        return inspected;
    }
}
