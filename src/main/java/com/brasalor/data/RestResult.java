/*
 * Wraps a request outcome: a success flag that starts false, a message, and an untyped data
 * payload that callers must cast to the type they expect.
 */
package com.brasalor.data;

public class RestResult {
	private boolean success_=false;                  ///< 是否请求成功
	private String message_;                         ///< 结果信息
	private Object data_;                            ///< 具体数据

	public Object getData() {
		return data_;
	}
	public String getMessage() {
		return message_;
	}
	public boolean isSuccess() {
		return success_;
	}
	
	public void setData(Object data_) {
		this.data_ = data_;
	}
	public void setMessage(String message_) {
		this.message_ = message_;
	}
	public void setSuccess(boolean success_) {
		this.success_ = success_;
	}
}
