/*
 * Popup price filter offering preset range radios and a custom min/max pair, reporting the chosen
 * range string to a PriceSelectListener. Clicking the trigger view inflates the window, wires
 * listeners, opens it below the trigger and restores the previous choice from selectedRange. Each
 * preset click reports a fixed string such as "0-3", "30" or "0" and dismisses. The confirm button
 * builds "min-max", or just min when max is blank, and reports it only when max is not below min
 * and the error view is hidden. PriceTextWatcher validates typing and toggles the error view and
 * the confirm button, while focusing either input clears every radio.
 */
package com.brasalor.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasalor.util.CommonUtils;
import com.brasalor.util.UiUtils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceFilterPopup2 implements View.OnClickListener {
	private Context context;
	// 成交价格选择监听器
	private PriceSelectListener listener;
	// 成交价格弹出窗口
	private PopupWindow popupWindow;
	// 标题对象
	private TextView titleView;
	// 提示框
	private TextView errorView;
	/**
	 * Arrow icon inside the trigger; it is swapped when the popup opens and restored by
	 * resetTitleStyle on dismiss.
	 */
	private ImageView arrowView;
	// 确定按钮
	private View confirmView;
	// 最低价格
	private EditText minInput;
	// 最高价格
	private EditText maxInput;
	private RadioButton noLimitRadio;
	private RadioButton range0To3Radio;
	private RadioButton range3To5Radio;
	private RadioButton range5To10Radio;
	private RadioButton range10To15Radio;
	private RadioButton range15To20Radio;
	private RadioButton range20To25Radio;
	private RadioButton range25To30Radio;
	private RadioButton over30Radio;

	/**
	 * Last chosen range, read when the popup reopens. "" means none; otherwise it is "a-b", "30",
	 * "0" or a min-only value. It is set by preset clicks, buildSelectedRange and
	 * setSelectedRange.
	 */
	private String selectedRange = "";

	public PriceFilterPopup2(Context context, PriceSelectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case 2131231401:
			// Looked up inside the clicked trigger, so these are null until the popup first opens;
			// resetTitleStyle relies on that having happened.
			titleView = (TextView) v.findViewById(2131232316);
			arrowView = (ImageView) v.findViewById(2131231312);
			titleView.setTextColor(0xFFFF6600);
			arrowView.setImageResource(2131166179);

			// 加载弹出窗口的布局
			View popupView = LayoutInflater.from(context).inflate(
					2131427771, null);
			// 透明背景
			LinearLayout maskLayout = (LinearLayout) popupView
					.findViewById(2131231525);
			maskLayout.setOnClickListener(this);
			// 小弹出窗口
			View windowLayout = popupView.findViewById(2131231814);
			// Consuming clicks on the inner window keeps taps inside it from reaching the mask;
			// its id falls to the default branch and does nothing.
			windowLayout.setOnClickListener(this);
			// 小弹出窗口的内容元素
			noLimitRadio = (RadioButton) windowLayout
					.findViewById(2131231755);
			noLimitRadio.setOnClickListener(this);
			range0To3Radio = (RadioButton) windowLayout
					.findViewById(2131231756);
			range0To3Radio.setOnClickListener(this);
			range3To5Radio = (RadioButton) windowLayout
					.findViewById(2131231757);
			range3To5Radio.setOnClickListener(this);
			range5To10Radio = (RadioButton) windowLayout
					.findViewById(2131231758);
			range5To10Radio.setOnClickListener(this);
			range10To15Radio = (RadioButton) windowLayout
					.findViewById(2131231759);
			range10To15Radio.setOnClickListener(this);
			range15To20Radio = (RadioButton) windowLayout
					.findViewById(2131231760);
			range15To20Radio.setOnClickListener(this);
			range20To25Radio = (RadioButton) windowLayout
					.findViewById(2131231761);
			range20To25Radio.setOnClickListener(this);
			range25To30Radio = (RadioButton) windowLayout
					.findViewById(2131231762);
			range25To30Radio.setOnClickListener(this);
			over30Radio = (RadioButton) windowLayout
					.findViewById(2131231763);
			over30Radio.setOnClickListener(this);

			// 最低、最高价
			minInput = (EditText) windowLayout.findViewById(2131231045);
			maxInput = (EditText) windowLayout.findViewById(2131231046);
			errorView = (TextView) windowLayout.findViewById(2131232276);

			// Runs on each open against the freshly inflated inputs, so the listeners are attached
			// once per inflated view.
			bindListeners();
			confirmView = windowLayout.findViewById(2131232218);
			confirmView.setOnClickListener(this);
			// setOnClickListener just made the confirm view clickable, so disabling it must come
			// after. Restoring a custom range below fires the text watchers, which re-enable it
			// when the values are valid.
			setConfirmEnabled(false);

			popupWindow = new PopupWindow(popupView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));
			// 窗口消失事件
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					resetTitleStyle();
				}
			}); // 打开弹出窗口
			// Shown before the selection is restored, so the setText calls below run their
			// watchers on live views.
			UiUtils.showPopupBelow(popupWindow, v);

			// 根据已选结果初始化列表项
			if (!CommonUtils.hasValue(selectedRange)) {
				noLimitRadio.setChecked(true);
			} else {
				// "5-10" checks range5To10Radio, while a custom "7-12" falls to default and fills
				// the inputs with "7" and "12".
				if (selectedRange.contains("-")) {
					String ranges[] = selectedRange.split("-");
					switch (selectedRange) {
					case "0-3":
						range0To3Radio.setChecked(true);
						break;
					case "3-5":
						range3To5Radio.setChecked(true);
						break;
					case "5-10":
						range5To10Radio.setChecked(true);
						break;
					case "10-15":
						range10To15Radio.setChecked(true);
						break;
					case "15-20":
						range15To20Radio.setChecked(true);
						break;
					case "20-25":
						range20To25Radio.setChecked(true);
						break;
					case "25-30":
						range25To30Radio.setChecked(true);
						break;
					default:
						minInput.setText(ranges[0]);
						maxInput.setText(ranges[1]);
					}
				} else if ("30".equals(selectedRange)) {
					over30Radio.setChecked(true);
				} else if ("0".equals(selectedRange)) {
					noLimitRadio.setChecked(true);
				} else {
					minInput.setText(selectedRange);
					maxInput.setText("");
				}
			}
			break;
		case 2131231525:
			popupWindow.dismiss();
			break;
		case 2131231755:
			// Each preset reports, then stores its string for the next open, then dismisses, which
			// resets the title style.
			listener.onSelect("0");
			selectedRange = "0";
			popupWindow.dismiss();
			break;
		case 2131231756:
			listener.onSelect("0-3");
			selectedRange = "0-3";
			popupWindow.dismiss();
			break;
		case 2131231757:
			listener.onSelect("3-5");
			selectedRange = "3-5";
			popupWindow.dismiss();
			break;
		case 2131231758:
			listener.onSelect("5-10");
			selectedRange = "5-10";
			popupWindow.dismiss();
			break;
		case 2131231759:
			listener.onSelect("10-15");
			selectedRange = "10-15";
			popupWindow.dismiss();
			break;
		case 2131231760:
			listener.onSelect("15-20");
			selectedRange = "15-20";
			popupWindow.dismiss();
			break;
		case 2131231761:
			listener.onSelect("20-25");
			selectedRange = "20-25";
			popupWindow.dismiss();
			break;
		case 2131231762:
			listener.onSelect("25-30");
			selectedRange = "25-30";
			popupWindow.dismiss();
			break;
		case 2131231763:
			listener.onSelect("30");
			selectedRange = "30";
			popupWindow.dismiss();
			break;
		case 2131232218:
			// On max below min the builder returns null; if the error view is showing, nothing is
			// reported and the popup stays open.
			String priceRange = buildSelectedRange();
			if (CommonUtils.hasValue(priceRange)
					&& errorView.getVisibility() == View.GONE) {
				listener.onSelect(priceRange);
				popupWindow.dismiss();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Focus is cleared first so no input starts focused and wipes the radios. Each input gets its
	 * own watcher instance bound to that input.
	 */
	private void bindListeners() {
		clearFocusIfNeeded(minInput);
		clearFocusIfNeeded(maxInput);
		minInput.setOnEditorActionListener(new ImeActionListener());
		maxInput.setOnEditorActionListener(new ImeActionListener());
		minInput.setOnFocusChangeListener(new PriceFocusListener());
		maxInput.setOnFocusChangeListener(new PriceFocusListener());
		minInput.addTextChangedListener(new PriceTextWatcher(minInput));
		maxInput.addTextChangedListener(new PriceTextWatcher(maxInput));
	}

	/**
	 * 将用户已选字段转换为字符串
	 */
	private String buildSelectedRange() {
		// A blank min becomes "0" through parseValue, and a blank max becomes the marker "不限"
		// through formatValue. Min 5 with max 3 returns null; min 5 with a blank max gives "5-不限",
		// which holds the marker and collapses to "5".
		String min = PriceFilterPopup2.this.parseValue(minInput);
		String max = PriceFilterPopup2.this.formatValue(maxInput);
		// 检测最高价是否低于最低价
		float minValue = CommonUtils.parseFloatOrMax(min);
		float maxValue = CommonUtils.parseFloatOrMax(max);
		if (maxValue < minValue) {
			return null;
		}
		String range = min + "-" + max;
		if (range.contains("不限")) {
			range = min;
		}

		// Stored even when the confirm click goes on to refuse reporting because the error view is
		// visible.
		selectedRange = range;

		return range;
	}

	/**
	 * Lets the owner preset the range restored on the next open; it takes the same string forms as
	 * selectedRange.
	 */
	public void setSelectedRange(String range) {
		PriceFilterPopup2.this.selectedRange = range;
	}

	private void resetTitleStyle() {
		titleView.setTextColor(0xFF666666);
		arrowView.setImageResource(2131165471);
	}

	/**
	 * 格式化价格，去掉 .0,0.0,0.0<br>
	 * 如果用户没给价格，则设置为“不限”
	 */
	private String formatValue(TextView view) {
		String value;

		if (view.getText() == null || view.getText().length() == 0)
			value = "不限";
		else {
			Double price = Double.parseDouble(view.getText().toString());
			value = BigDecimal.valueOf(price).stripTrailingZeros()
					.toPlainString();
		}
		return value;
	}

	/**
	 * 如果EditText控件有焦点，则清除其焦点
	 */
	private void clearFocusIfNeeded(EditText view) {
		if (view.hasFocus()) {
			view.clearFocus();
		}
	}

	/**
	 * 小数转字符<br>
	 * 如果用户没给价格，则设置为“0”
	 */
	private String parseValue(TextView view) {
		String value;
		if (view.getText() == null || view.getText().length() == 0)
			value = "0";
		else {
			value = view.getText().toString();
			// A lone dot counts as zero; any other text goes through the same trailing-zero
			// stripping as formatValue.
			if (value.equals(".")) {
				value = "0";
			} else {
				value = BigDecimal.valueOf(Double.parseDouble(value))
						.stripTrailingZeros().toPlainString();
				value = value.endsWith(".0") ? value.substring(0, value.length() - 2) : value;
			}
		}

		return value;
	}

	/**
	 * 设置确定按钮的可用与否
	 */
	private void setConfirmEnabled(boolean enable) {
		// A non-clickable confirm view receives no clicks, so the confirm case in onClick cannot
		// run while it is disabled.
		if (enable) {
			confirmView.setBackgroundResource(2131034260);
			confirmView.setClickable(true);
		} else {
			confirmView.setBackgroundResource(2131034290);
			confirmView.setClickable(false);
		}
	}

	/**
	 * 成交价格监听器接口
	 *
	 */
	public interface PriceSelectListener {
		public void onSelect(String value);
	}

	/**
	 * 价格文本格式化
	 *
	 */
	private class PriceTextWatcher implements TextWatcher {

		private EditText editText;

		PriceTextWatcher(EditText editText) {
			this.editText = editText;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Both inputs share this logic. An empty field clears the error and enables confirm. Text
		 * starting with '.' is replaced by "0.", and that setText re-enters this watcher with the
		 * new text.
		 */
		public void afterTextChanged(Editable s) {
			switch (editText.getId()) {
			case 2131231045:
			case 2131231046:
				if (CommonUtils.isEmptyString(s.toString())) {
					errorView.setVisibility(View.GONE);
					minInput.setBackgroundResource(2131165843);
					maxInput.setBackgroundResource(2131165843);
					setConfirmEnabled(true);
					return;
				}
				if (s.charAt(0) == '.') {
					editText.setText("0.");
					return;
				}
				// 检查价格是否规范
				String regex = "^(?:0\\.\\d{0,2}|0|[1-9]\\d{0,3}(?:\\.\\d{0,2})?)$";
				Pattern pattern = Pattern.compile(regex);
				Matcher m = pattern.matcher(s.toString());
				boolean match = m.matches();
				if (!match) {
					// Drops the last typed character: "12345" becomes "1234". The setText runs
					// this watcher again on the shortened text.
					editText.setText(s.delete(s.length() - 1, s.length()));
					return;
				}
				// setText moves the cursor to the start, so it is put back at the end.
				editText.setSelection(s.length());

				// 检查最高、最低价
				String min = parseValue(minInput);
				String max = formatValue(maxInput);
				float minValue = CommonUtils.parseFloatOrMax(min);
				float maxValue = CommonUtils.parseFloatOrMax(max);
				// Min 10 with max 8 shows the error, marks both inputs and disables confirm; any
				// other pair clears all three.
				if (maxValue < minValue) {
					errorView.setVisibility(View.VISIBLE);
					minInput.setBackgroundResource(2131165480);
					maxInput.setBackgroundResource(2131165480);
					setConfirmEnabled(false);
				} else {
					errorView.setVisibility(View.GONE);
					minInput.setBackgroundResource(2131165843);
					maxInput.setBackgroundResource(2131165843);
					setConfirmEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 软键盘动作监听类
	 *
	 */
	private class ImeActionListener implements TextView.OnEditorActionListener {
		/**
		 * Next on min moves focus to max, and on max it just drops focus. Returning true marks the
		 * action as handled for both inputs.
		 */
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (v.getId()) {
			case 2131231045:
				minInput.clearFocus();
				maxInput.requestFocus();
				break;
			case 2131231046:
				maxInput.clearFocus();
				break;
			default:
				break;
			}

			return true;
		}
	}

	/**
	 * 低、高价框获得焦点时自动清除单选按钮
	 *
	 */
	private class PriceFocusListener implements View.OnFocusChangeListener {
		public void onFocusChange(View v, boolean hasFocus) {
			// Whichever input gains focus unchecks every preset, so only the custom range appears
			// chosen.
			if (hasFocus && (v.getId() == 2131231045 || v.getId() == 2131231046)) {
				// 清除单选按钮
				PriceFilterPopup2.this.noLimitRadio.setChecked(false);
				PriceFilterPopup2.this.range0To3Radio.setChecked(false);
				PriceFilterPopup2.this.range3To5Radio.setChecked(false);
				PriceFilterPopup2.this.range5To10Radio.setChecked(false);
				PriceFilterPopup2.this.range10To15Radio.setChecked(false);
				PriceFilterPopup2.this.range15To20Radio.setChecked(false);
				PriceFilterPopup2.this.range20To25Radio.setChecked(false);
				PriceFilterPopup2.this.range25To30Radio.setChecked(false);
				PriceFilterPopup2.this.over30Radio.setChecked(false);
			}
		}
	}
}
