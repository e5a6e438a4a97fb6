/*
 * Serializable result of a city query: a list of raw city entries, a separate list of CityInfo
 * objects, a success flag and a message. Both lists start empty rather than null, and the success
 * flag starts false.
 */
package com.brasalor.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 取询底价城市信息的返回结果对应的java bean
 *
 */
public class GetCitys4AskLowPriceResultBean implements Serializable {
    
    /**
     * Raw entries as received; nothing in this class converts them into list4CityInfo, so the two
     * lists are filled independently.
     */
    private ArrayList<CityInfo_4AskLowPrice> data = new ArrayList<CityInfo_4AskLowPrice>();
    
    private ArrayList<CityInfo> list4CityInfo = new ArrayList<CityInfo>();
    
    
    /**
     * Each raw entry holds numeric city and province ids plus a name, an initial and a short
     * province name, with no validation.
     */
    public static class CityInfo_4AskLowPrice implements Serializable{

        /**
         * Ids are ints, so an id that is never set reads as 0.
         */
        private int id;
        private String initial;
        private String name;
        private int prov;
        private String prov_simp_name;
        
        public int getId() {
            return id;
        }
        public String getInitial() {
            return initial;
        }
        public String getName() {
            return name;
        }
        public int getProv() {
            return prov;
        }
        public String getProv_simp_name() {
            return prov_simp_name;
        }
        public void setId(int id) {
            this.id = id;
        }
        public void setInitial(String initial) {
            this.initial = initial;
        }
        public void setName(String name) {
            this.name = name;
        }
        public void setProv(int prov) {
            this.prov = prov;
        }
        public void setProv_simp_name(String prov_simp_name) {
            this.prov_simp_name = prov_simp_name;
        }

        
    }

    public ArrayList<CityInfo_4AskLowPrice> getData() {
        return data;
    }

    /**
     * @return the list4CityInfo
     */
    public ArrayList<CityInfo> getList4CityInfo() {
        return list4CityInfo;
    }

    /**
     * Replaces the list reference; passing null makes getData return null instead of an empty
     * list.
     */
    public void setData(ArrayList<CityInfo_4AskLowPrice> data) {
        this.data = data;
    }

    /**
     * @param list4CityInfo the list4CityInfo to set
     */
    public void setList4CityInfo(ArrayList<CityInfo> list4CityInfo) {
        this.list4CityInfo = list4CityInfo;
    }

	/** 服务器返回是否成功*/
	private boolean success_ = false;
    /**处理结果描述*/
    private String message_;
	/**
	 * @return the success
	 */
	public boolean isSuccess() {
		// False until setSuccess(true) is called, so an object that was never filled reads as a
		// failure.
		return success_;
	}
	/**
	 * @param success the success to set
	 */
	public void setSuccess(boolean success) {
		this.success_ = success;
	}
	public String getMessage() {
		return message_;
	}
	public void setMessage(String message) {
		this.message_ = message;
	}
    
}
