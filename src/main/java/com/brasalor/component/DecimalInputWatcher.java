/*
 * Checks numeric text as it is typed, after the base watcher's own handling. Whenever a non-empty
 * value other than "0" fails the integer pattern (no dot) or the decimal pattern (with dot), it
 * posts message 60 to the Handler with start, count and the full text, and the Handler's owner
 * decides what to do with the rejected input.
 */
package com.brasalor.component;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检测输入的数值格式，不符合时通知Handler
 *
 *
 */
public class DecimalInputWatcher extends BaseInputWatcher {

	/**
	 * Kept here as well as in the base class so onTextChanged can post rejection messages.
	 */
	public Handler handler;

	public DecimalInputWatcher(Handler hl) {
		super(hl);
		handler = hl;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		super.beforeTextChanged(s, start, count, after);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);

		if (TextUtils.isEmpty(s.toString())) {
			return;
		}

		if (!s.toString().equals("0")) {
			// 利用正则表达式判断输入的数字是否为整数
			if (!s.toString().contains(".")) {
				// matches() needs the whole text to fit one alternative: "100" fits the first and
				// "99" the third, while "101" fits none and is reported.
				String regEx2 = "^([1][0]{0,2}?)|^([1-9][0]{0,1}?)|^([1-9]{1,2}?)";
				Pattern pattern2 = Pattern.compile(regEx2);
				Matcher m2 = pattern2.matcher(s.toString());
				if (!m2.matches()) {
					handler.obtainMessage(60, start, count, s.toString())
							.sendToTarget();
				}
			}

			// 利用正则表达式判断输入的数字是否为小数
			if (s.toString().contains(".")) {
				// "0.25" fits the first alternative and "12.5" the second, but "0.123" has three
				// decimals and fits neither, so it is reported.
				String regEx3 = "^([0][.][0-9]{0,2}?)|^([1-9][0-9]{0,1}?)+([.][0-9]{0,2}?)";
				Pattern pattern3 = Pattern.compile(regEx3);
				Matcher m3 = pattern3.matcher(s.toString());
				if (!m3.matches()) {
					handler.obtainMessage(60, start, count, s.toString())
							.sendToTarget();
				}
			}
		}
	}
}
