/*
 * Shows a number as a row of digit slots inside an inflated LinearLayout, filled right to left.
 * Digit lists come least significant first, as toDigits builds them, and slot i maps to child 12 -
 * i, so slot 0 is child 12. showNumber writes each digit directly, while rollNumber uses a
 * caller's Handler to post slide animations that swap two stacked TextViews per slot.
 */
package com.brasalor.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalor.util.CommonUtils;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

public class RunCountView extends FrameLayout {
   /**
    * The default color and size are only stored here, because the constructor never applies them
    * to the children; setTextColor or setTextSize must run before they show.
    */
   private int textColor = 0xFFFF6600;
	private int rollTime = 400;// 总共的
	private LinearLayout container;
	private int textSize = (int) 36;

	public RunCountView(Context context) {
		this(context, null);
	}

	public RunCountView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RunCountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		container = (LinearLayout) LayoutInflater.from(context).inflate(
            2131427786, null);
		addView(container);
	}

	/**
	 * Splits a value into decimal digits, least significant first, so 1204 gives [4, 0, 2, 1];
	 * zero and negative values give an empty list because the loop needs cur >= 1.
	 */
	public static List<Long> toDigits(long raw) {
		List<Long> digits = new ArrayList<Long>();
		long cur = raw;
		while (cur >= 1) {
			digits.add(cur % 10);
			cur = cur / 10;
		}
		return digits;
	}

	/**
	 * Only shows the separator child; nothing hides separators, so ones shown for an earlier,
	 * longer number stay visible.
	 */
	private void setComma(int i) {
		TextView tv = (TextView) container.getChildAt(12 - i);
		tv.setVisibility(View.VISIBLE);
	}

	public int getRollTime() {
		return rollTime;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setRollTime(int rollTime) {
		this.rollTime = rollTime;
	}

	/**
	 * Separator children are TextViews (setComma casts them so), not FrameLayouts, so only digit
	 * slots are recolored.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (!(container.getChildAt(i) instanceof FrameLayout)) {
				continue;
			}
			FrameLayout fl = (FrameLayout) container.getChildAt(i);
			TextView ups = (TextView) fl.findViewById(2131232098);
			TextView downs = (TextView) fl.findViewById(2131232099);
			ups.setTextColor(textColor);
			downs.setTextColor(textColor);
		}
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (!(container.getChildAt(i) instanceof FrameLayout)) {
				continue;
			}
			FrameLayout fl = (FrameLayout) container.getChildAt(i);
			TextView ups = (TextView) fl.findViewById(2131232098);
			TextView downs = (TextView) fl.findViewById(2131232099);
			ups.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			downs.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		}
	}

	public void setType(String type) {

	}

	/** 显示原始数据，不带动画 */
	public void showNumber(List<Long> data) {
		// The separator count follows the digit count: 4 to 6 digits need 1, 7 to 9 need 2, and 10
		// or more need 3. ss is the number of slots used.
		int size = data.size();
		int comma = 0;
		if (size > 3 && size < 7) {
			comma = 1;
		}
		if (size > 6 && size < 10) {
			comma = 2;
		}
		if (size > 9) {
			comma = 3;
		}
		int ss = size + comma;
		int j = 0;

		// i walks slots and j walks digits, and j-- on a separator keeps j on the same digit; for
		// 5 digits, ss is 6, slots 0 to 2 take digits 0 to 2, slot 3 is a separator, and slots 4
		// and 5 take digits 3 and 4.
		for (int i = 0; i < ss; i++, j++) {
			if (comma == 1 && i == 3) {
				setComma(i);
				j--;
				continue;
			}
			if (comma == 2 && (i == 3 || i == 7)) {
				setComma(i);
				j--;
				continue;
			}
			if (comma == 3 && (i == 3 || i == 7 || i == 11)) {
				setComma(i);
				j--;
				continue;
			}
			// Only the upper TextView is set, with no animation; for 10 digits ss is 13 and the
			// last slot lands on child 0.
			FrameLayout fl = (FrameLayout) container.getChildAt(12 - i);
			TextView tv = (TextView) fl.findViewById(2131232098);
			tv.setText(data.get(j).toString());
		}
	}

	/** 显示新数据,带滚动效果 */
	public void rollNumber(List<Long> data, Handler runUiHandler) {
		final int size = data.size();
		int comma = 0;
		if (size > 3 && size < 7) {
			comma = 1;
		}
		if (size > 6 && size < 10) {
			comma = 2;
		}
		if (size > 9) {
			comma = 3;
		}
		int ss = size + comma;
		int j = 0;
		for (int i = 0; i < ss; i++, j++) {
			if (comma == 1 && i == 3) {
				setComma(i);
				j--;
				continue;
			}
			if (comma == 2 && (i == 3 || i == 7)) {
				setComma(i);
				j--;
				continue;
			}
			if (comma == 3 && (i == 3 || i == 7 || i == 11)) {
				setComma(i);
				j--;
				continue;
			}
			final FrameLayout fl = (FrameLayout) container.getChildAt(12 - i);
            // 位数越低，滚动总时长越长：基本时长加上每个位置 200 毫秒
			final int diffTime = rollTime + (12 - i) * 200;
			rollDigit(fl, data.get(j), diffTime, runUiHandler);
		}
	}

	/**
	 * @param dl
	 *            当前位FrameLayout
	 * @param num
	 *            当前位要滚动到的数字
	 * @param diffTime 该位滚动的总时长
	 */
	private void rollDigit(FrameLayout dl, final long num, final int diffTime,
                           Handler runUiHandler) {
		final TextView ups = (TextView) dl.findViewById(2131232098);
		final TextView downs = (TextView) dl.findViewById(2131232099);
		ups.setVisibility(VISIBLE);
		downs.setVisibility(VISIBLE);

		// The TextView with the greater or equal Y counts as the one on screen, and its text is
		// the starting digit.
		int ofs;
		if (ups.getY() >= downs.getY()) {
			ofs = CommonUtils.toInt((Object) ups.getText().toString());
		} else {
			ofs = CommonUtils.toInt((Object) downs.getText().toString());
		}

		long start = ofs;
		long end = num;
		// The roll only moves forward: from 7 to 3, end becomes 13 and the steps show 8, 9, 0, 1,
		// 2, 3. An unchanged digit rolls a full ten steps.
		if (end <= start) {
			end = end + 10;
		}
		// 2800 ms over 6 steps gives 466 ms, used both as the post spacing and as each animation's
		// duration.
		final long step = diffTime / (end - start);
		int index = 0;
		// Each Runnable checks positions again when it runs, so the two TextViews take turns: the
		// shown one slides out while the other gets the next digit and slides in.
		for (int i = (int) start + 1; i <= end; i++) {
			final int digit = i % 10;
			runUiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (ups.getY() >= downs.getY()) {
						SlideOutUp(ups, step);
						downs.setText(digit + "");
						SlideInUp(downs, step);
					} else {
						SlideOutUp(downs, step);
						ups.setText(digit + "");
						SlideInUp(ups, step);
					}
				}
			}, index++ * step);
		}
	};

	private void SlideOutUp(View v, long step) {
		YoYo.AnimationComposer composer = YoYo.with(Techniques.SlideOutUp);
		composer.duration(step);
		composer.playOn(v);
	}

	private void SlideInUp(View v, long step) {
		YoYo.AnimationComposer composer = YoYo.with(Techniques.SlideInUp);
		composer.duration(step);
		composer.playOn(v);
	}

}
