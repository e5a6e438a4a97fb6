/*
 * Result of a favorite-existence query: an exist value kept as a string, a success flag defaulting
 * to false, a message and an untyped data object.
 */
package com.brasalor.data;

/**
 * 取得用户收藏的有无的返回结果bean
 *
 */
public class GetFavoriteResultBean {
    /**
     * Kept as a string, so callers compare its text; it is null until set.
     */
    private String exist;
    public String getExist() {
        return exist;
    }
    public void setExist(String exist) {
        this.exist = exist;
    }
    
    /** 服务器返回是否成功*/
	private boolean success_ = false;
    /**处理结果描述*/
    private String message_;
	/**数据*/
	private Object data_;
	/**
	 * @return the success
	 */
	public boolean isSuccess() {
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
	/**
	 * Returned as Object; callers must cast it to whatever type was stored.
	 */
	public Object getData() {
		return data_;
	}
	public void setData(Object data) {
		this.data_ = data;
	}
    
}
