/*
 * Extends BaseInfo with one vehicle model's year, short name, displacement, gearbox, registration
 * and make-year bounds, price and emission text, all handled by plain accessors with no
 * validation.
 */
package com.brasalor.data;

public class ModelInfo extends BaseInfo {
	/**
	 * These four strings start as "" rather than null, so their getters return empty text until
	 * set, while discharge_ has no initializer and starts null.
	 */
	String year_             = "";              ///< 车型年款
	String simpleName_       = "";              ///< 车型简称
	String liter             = "";              ///< 车型的发动机排量
	String gearType          = "";              ///< 车型变速器
	/**
	 * Fields with no access modifier are package-private, so other classes in this package can
	 * change them without going through the setters.
	 */
	int    maxRegYear_;                         ///< 最大上牌年份
	int    minRegYear_;                         ///< 最小上牌年份
	double price_;                              ///< 车型销售价格
	String discharge_;                          ///< 废气排放
	/**
	 * Unset years read 0, and nothing keeps a minimum at or below its maximum.
	 */
	private int min_make_year; ///< 默认的制造年份
	private int max_make_Year; ///< 默认的制造年份

	public String getDischarge ()
	{
		return discharge_;
	}
	public String getGearType ()
	{
		return gearType;
	}
	public String getLiter ()
	{
		return liter;
	}
	/**
	 * Returns the value stored by setMax_make_Year, since the getter and setter names differ, so
	 * search by field name when changing either.
	 */
	public int getMaxProYear (){
		return max_make_Year;
	}
	public int getMaxRegYear ()
	{
		return maxRegYear_;
	}
	public int getMinProYear (){
		return min_make_year;
	}
	public int getMinRegYear ()
	{
		return minRegYear_;
	}
	public double getPrice ()
	{
		return price_;
	}
	public String getSimpleName ()
	{
		return simpleName_;
	}
	
	public String getYear ()
	{
		return year_;
	}
	
	public void setDischarge (String discharge_)
	{
		this.discharge_ = discharge_;
	}
	
	public void setGearType (String gearType)
	{
		this.gearType = gearType;
	}

	public void setLiter(String liter) {
		this.liter = liter;
	}
	
	public void setMaxRegYear (int maxRegYear_)
	{
		this.maxRegYear_ = maxRegYear_;
	}
	public void setMax_make_Year (int max_proYear){
		max_make_Year=max_proYear;
	}
	public void setMinRegYear (int minRegYear_)
	{
		this.minRegYear_ = minRegYear_;
	}
	public void setMin_make_year (int min_proYear){
		min_make_year= min_proYear;
	}
	
	public void setPrice (double price_)
	{
		this.price_ = price_;
	}

	public void setSimpleName (String simpleName_)
	{
		this.simpleName_ = simpleName_;
	}
	
	public void setYear (String year_)
	{
		this.year_ = year_;
	}
}
