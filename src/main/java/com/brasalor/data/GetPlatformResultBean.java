/*
 * Holds a platform query result: a success flag that defaults to false, a message, and a
 * PlatformBean list that starts empty but can be replaced, even with null, by its setter.
 */
package com.brasalor.data;

import java.util.ArrayList;

public class GetPlatformResultBean {
	private boolean success_ = false;
	private String message_;
	private ArrayList<PlatformBean> list4Platform = new ArrayList<PlatformBean>();

	public boolean isSuccess() {
		return success_;
	}

	public void setSuccess(boolean success_) {
		this.success_ = success_;
	}

	public String getMessage() {
		return message_;
	}

	public void setMessage(String message_) {
		this.message_ = message_;
	}

	public ArrayList<PlatformBean> getList4Platform() {
		return list4Platform;
	}

	public void setList4Platform(ArrayList<PlatformBean> list4Platform) {
		this.list4Platform = list4Platform;
	}
}
