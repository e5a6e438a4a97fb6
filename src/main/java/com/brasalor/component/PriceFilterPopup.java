/*
 * Shows a full-screen price filter popup below a tapped trigger view and reports the chosen price
 * range to a PriceFilterCallback. One onClick serves every role by view id: a trigger id builds
 * and opens the popup, a preset radio reports its fixed range, confirm reports a custom min/max
 * range, and a background tap dismisses. Opening finds the popup's views, wires the listeners and
 * restores the last range from selectedRange into a checked radio or the two inputs. A text
 * watcher revalidates both inputs on each edit and gates the confirm button and error text, and
 * the dismiss listener restores the trigger's label and arrow.
 */
package com.brasalor.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.util.UiUtils;
import com.brasalor.util.CommonUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class PriceFilterPopup implements View.OnClickListener {
    /**
     * Views from the popup layout; they stay null until a trigger click has opened the popup, and
     * are replaced on each open.
     */
    private EditText minPriceInput;
    private EditText maxPriceInput;
    private RadioButton radioAll;
    private RadioButton radio0To3;
    private RadioButton radio3To5;
    private RadioButton radio5To10;
    private RadioButton radio10To15;
    private RadioButton radio15To20;
    private RadioButton radio20To25;
    private RadioButton radio25To30;
    private RadioButton radio30Plus;
    /**
     * Its visibility doubles as the validity flag that the confirm case checks.
     */
    private TextView errorText;
    private View confirmButton;
    /**
     * Found inside the tapped trigger view rather than the popup, and restyled back by
     * resetFilterLabel on dismiss.
     */
    private TextView filterLabel;
    private ImageView arrowIcon;

    /**
     * Last applied range: empty or null means none, "0" means all, "a-b" a bounded range, and a
     * lone number a lower bound only; read on the next open to restore the popup's state.
     */
    private String selectedRange;

    private Context context;
    private PopupWindow popup;
    private PriceFilterCallback callback;

    public PriceFilterPopup(Context context, String selectedRange, PriceFilterCallback callback) {
        this.context = context;
        this.selectedRange = selectedRange;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Preset radios report a fixed range string, remember it for the next open and close the
        // popup; "0" stands for the all option.
        switch (view.getId()) {
            case R.id.radio_all:
                callback.onRangeSelected("0");
                selectedRange = "0";
                popup.dismiss();
                break;
            case R.id.radio_price_0_3:
                callback.onRangeSelected("0-3");
                selectedRange = "0-3";
                popup.dismiss();
                break;
            case R.id.radio_price_3_5:
                callback.onRangeSelected("3-5");
                selectedRange = "3-5";
                popup.dismiss();
                break;
            case R.id.radio_price_5_10:
                callback.onRangeSelected("5-10");
                selectedRange = "5-10";
                popup.dismiss();
                break;
            case R.id.radio_price_10_15:
                callback.onRangeSelected("10-15");
                selectedRange = "10-15";
                popup.dismiss();
                break;
            case R.id.radio_price_15_20:
                callback.onRangeSelected("15-20");
                selectedRange = "15-20";
                popup.dismiss();
                break;
            case R.id.radio_price_20_25:
                callback.onRangeSelected("20-25");
                selectedRange = "20-25";
                popup.dismiss();
                break;
            case R.id.radio_price_25_30:
                callback.onRangeSelected("25-30");
                selectedRange = "25-30";
                popup.dismiss();
                break;
            case R.id.radio_price_30:
                callback.onRangeSelected("30");
                selectedRange = "30";
                popup.dismiss();
                break;

            case R.id.textview_search_confirm:
                // buildRange returns null when max is below min, and otherwise has already stored
                // the result in selectedRange; a visible error text from the watcher also blocks
                // confirming.
                String range = buildRange();
                if (CommonUtils.hasValue(range) && errorText.getVisibility() == View.GONE) {
                    callback.onRangeSelected(range);
                    popup.dismiss();
                }
                break;
            // Tap on the dimmed area outside the panel; taps on the panel itself hit
            // price_filter_popup, which has no case, so they fall to default and do not dismiss.
            case R.id.ll_price_filter_background:
                popup.dismiss();
                break;
            case R.id.relativelayout_filter_brand:
            // the callers' price tabs: CarFragment, FilterCarListActivity, SubscriptionCarListActivity, FavoriteActivity
            case R.id.filterButton:
            case R.id.priceLayout:
            case R.id.price_panel:
            case R.id.priceHolder:
                // Opening path: notify the caller first, then highlight the trigger's own label
                // and arrow.
                callback.onOpened();
                // Each trigger view must contain textview_filter and imageview_arrow_down, or the
                // colour calls below throw.
                filterLabel = (TextView) view.findViewById(R.id.textview_filter);
                arrowIcon = (ImageView) view.findViewById(R.id.imageview_arrow_down);
                filterLabel.setTextColor(0xFFFF6600);
                arrowIcon.setImageResource(R.drawable.price_arrow_up_selector);
                // A fresh layout is inflated on every open, so the fields above refer to the
                // current popup's views.
                View rootView = LayoutInflater.from(context).inflate(R.layout.popup_window_price_filter, null);
                LinearLayout background = (LinearLayout) rootView.findViewById(R.id.ll_price_filter_background);
                background.setOnClickListener(this);
                View pricePopup = rootView.findViewById(R.id.price_filter_popup);
                // Giving the panel its own listener makes it consume taps, keeping them from
                // reaching the background listener that dismisses.
                pricePopup.setOnClickListener(this);
                radioAll = (RadioButton) pricePopup.findViewById(R.id.radio_all);
                radioAll.setOnClickListener(this);
                radio0To3 = (RadioButton) pricePopup.findViewById(R.id.radio_price_0_3);
                radio0To3.setOnClickListener(this);
                radio3To5 = (RadioButton) pricePopup.findViewById(R.id.radio_price_3_5);
                radio3To5.setOnClickListener(this);
                radio5To10 = (RadioButton) pricePopup.findViewById(R.id.radio_price_5_10);
                radio5To10.setOnClickListener(this);
                radio10To15 = (RadioButton) pricePopup.findViewById(R.id.radio_price_10_15);
                radio10To15.setOnClickListener(this);
                radio15To20 = (RadioButton) pricePopup.findViewById(R.id.radio_price_15_20);
                radio15To20.setOnClickListener(this);
                radio20To25 = (RadioButton) pricePopup.findViewById(R.id.radio_price_20_25);
                radio20To25.setOnClickListener(this);
                radio25To30 = (RadioButton) pricePopup.findViewById(R.id.radio_price_25_30);
                radio25To30.setOnClickListener(this);
                radio30Plus = (RadioButton) pricePopup.findViewById(R.id.radio_price_30);
                radio30Plus.setOnClickListener(this);

                minPriceInput = (EditText) pricePopup.findViewById(R.id.textview_price_min);
                maxPriceInput = (EditText) pricePopup.findViewById(R.id.textview_price_max);
                errorText = (TextView) pricePopup.findViewById(R.id.textview_search_error);

                // Must run after both inputs are found and before any text is restored below, so
                // restored text passes through the watcher.
                bindListeners();

                confirmButton = pricePopup.findViewById(R.id.textview_search_confirm);
                confirmButton.setOnClickListener(this);
                // Must follow setOnClickListener, which makes the view clickable again; confirm
                // stays disabled until the watcher sees an edit.
                setConfirmEnabled(false);

                // -1 is match-parent for both sizes; focusable true lets the price inputs take
                // keyboard input.
                popup = new PopupWindow(rootView, -1, -1, true);
                popup.setOutsideTouchable(true);
                popup.setBackgroundDrawable(new ColorDrawable(0x90000000));
                // Set on the window itself, so it runs whichever path dismisses the popup.
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        resetFilterLabel();
                    }
                });
                UiUtils.showPopupBelow(popup, view);

                // Restore the last choice: presets check their radio, other "a-b" values fill min
                // and max, e.g. "12-18" sets 12 and 18, and a lone custom number such as "7" fills
                // min with max empty; setText fires the watcher, which revalidates and restyles
                // confirm.
                if (!CommonUtils.hasValue(selectedRange)) {
                    radioAll.setChecked(true);
                } else if (selectedRange.contains("-")) {
                    // Split before the switch but used only by the default case.
                    String[] ranges = selectedRange.split("-");
                    switch (selectedRange) {
                        case "0-3":
                            radio0To3.setChecked(true);
                            break;
                        case "3-5":
                            radio3To5.setChecked(true);
                            break;
                        case "5-10":
                            radio5To10.setChecked(true);
                            break;
                        case "10-15":
                            radio10To15.setChecked(true);
                            break;
                        case "15-20":
                            radio15To20.setChecked(true);
                            break;
                        case "20-25":
                            radio20To25.setChecked(true);
                            break;
                        case "25-30":
                            radio25To30.setChecked(true);
                            break;
                        default:
                            minPriceInput.setText(ranges[0]);
                            maxPriceInput.setText(ranges[1]);
                            break;
                    }
                } else {
                    // Values without a dash: the 30-plus preset, the all preset, or a custom lower
                    // bound.
                    if ("30".equals(selectedRange)) {
                        radio30Plus.setChecked(true);
                    } else if ("0".equals(selectedRange)) {
                        radioAll.setChecked(true);
                    } else {
                        minPriceInput.setText(selectedRange);
                        maxPriceInput.setText("");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drops any focus left on the inputs first, then gives each input its own editor, focus and
     * text listener instances, each watcher bound to its input.
     */
    private void bindListeners() {
        clearInputFocus(minPriceInput);
        clearInputFocus(maxPriceInput);
        minPriceInput.setOnEditorActionListener(new EditorDoneListener());
        maxPriceInput.setOnEditorActionListener(new EditorDoneListener());
        minPriceInput.setOnFocusChangeListener(new RadioResetFocusListener());
        maxPriceInput.setOnFocusChangeListener(new RadioResetFocusListener());
        minPriceInput.addTextChangedListener(new PriceTextWatcher(minPriceInput));
        maxPriceInput.addTextChangedListener(new PriceTextWatcher(maxPriceInput));
    }

    /**
     * Reads both inputs in normalised form and returns null when max is below min, e.g. min 20 and
     * max 10 give null, while min 5 and max 8 give "5-8". An empty max reads as the marker from
     * readMaxPrice. A non-null result is also stored in selectedRange.
     */
    private String buildRange() {
        String minPrice = readMinPrice(minPriceInput);
        String maxPrice = readMaxPrice(maxPriceInput);
        float min = CommonUtils.parseFloatOrMax(minPrice);
        float max = CommonUtils.parseFloatOrMax(maxPrice);
        if (max < min) {
            return null;
        }
        String range = minPrice + "-" + maxPrice;
        // The marker can only come from an empty max, so the range collapses to the min alone,
        // e.g. "5", or "0" when both inputs are empty.
        if (range.contains("不限")) {
            range = minPrice;
        }
        this.selectedRange = range;
        return range;
    }

    /**
     * Only updates the stored value; the views of an open popup are not changed until the next
     * open.
     */
    public void setSelectedRange(String selectedRange) {
        this.selectedRange = selectedRange;
    }

    /**
     * Uses the label and arrow that were found in the trigger at open time.
     */
    private void resetFilterLabel() {
        filterLabel.setTextColor(0xFF666666);
        arrowIcon.setImageResource(R.drawable.arrow_down);
    }

    /**
     * Empty input returns a marker string instead of a number; otherwise the value is normalised,
     * e.g. "12.50" to "12.5" and "10.0" to "10", with toPlainString keeping whole tens out of
     * exponent form such as 1E+1.
     */
    private String readMaxPrice(TextView view) {
        if (view.getText() == null || view.getText().length() == 0) {
            return "不限";
        }
        return BigDecimal.valueOf(Double.parseDouble(view.getText().toString())).stripTrailingZeros().toPlainString();
    }

    private void clearInputFocus(EditText input) {
        if (input.hasFocus()) {
            input.clearFocus();
        }
    }

    /**
     * Empty input and a lone "." both read as "0"; otherwise normalised the same way as
     * readMaxPrice, e.g. "3.50" to "3.5".
     */
    private String readMinPrice(TextView view) {
        if (view.getText() == null || view.getText().length() == 0) {
            return "0";
        }
        String price = view.getText().toString();
        if (price.equals(".")) {
            return "0";
        }
        String stripped = BigDecimal.valueOf(Double.parseDouble(price)).stripTrailingZeros().toPlainString();
        // Trims a leftover ".0" suffix, e.g. "0.0" to "0".
        if (stripped.endsWith(".0")) {
            return stripped.substring(0, stripped.length() - 2);
        }
        return stripped;
    }

    /**
     * Clickability is what blocks confirm taps; the background colour only shows the state.
     */
    private void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmButton.setBackgroundResource(R.color.red_button);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setBackgroundResource(R.color.disabled_gray);
            confirmButton.setClickable(false);
        }
    }

    /**
     * Any editor action on min moves focus to max, and on max just drops focus; returning true
     * consumes every action regardless of actionId.
     */
    private class EditorDoneListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            switch (view.getId()) {
                case R.id.textview_price_min:
                    minPriceInput.clearFocus();
                    maxPriceInput.requestFocus();
                    break;
                case R.id.textview_price_max:
                    maxPriceInput.clearFocus();
                    break;
            }
            return true;
        }
    }

    /**
     * Each instance watches one input; afterTextChanged normalises that input and then revalidates
     * the pair.
     */
    private class PriceTextWatcher implements TextWatcher {
        private EditText watchedInput;

        PriceTextWatcher(EditText watchedInput) {
            this.watchedInput = watchedInput;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (watchedInput.getId()) {
                case R.id.textview_price_min:
                case R.id.textview_price_max:
                    if (!CommonUtils.isEmptyString(s.toString())) {
                        // A leading dot is replaced by "0."; setText re-enters this watcher with
                        // the new text, so returning here avoids acting on the old Editable.
                        if (s.charAt(0) == '.') {
                            watchedInput.setText("0.");
                            return;
                        }

                        // at most four integer digits and two decimals
                        if (!Pattern.compile("^(?:" +
                                "0\\.\\d{0,2}" +
                                "|0" +
                                "|[1-9]\\d{0,3}(?:\\.\\d{0,2})?" +
                                ")$").matcher(s.toString()).matches()) {
                            // Drops the last character; setText fires this watcher again, so an
                            // over-long pasted value is trimmed one character per pass until it
                            // matches, e.g. "12345" to "1234" or "1.234" to "1.23".
                            watchedInput.setText(s.delete(s.length() - 1, s.length()));
                            return;
                        }

                        // setText moves the cursor to the start, so put it back at the end.
                        watchedInput.setSelection(s.length());
                        // Both inputs are compared on every edit, e.g. min 20 and max 15 show the
                        // error, red backgrounds and a disabled confirm.
                        float min = CommonUtils.parseFloatOrMax(readMinPrice(minPriceInput));
                        float max = CommonUtils.parseFloatOrMax(readMaxPrice(maxPriceInput));
                        if (max < min) {
                            errorText.setVisibility(View.VISIBLE);
                            minPriceInput.setBackgroundResource(R.drawable.bg_filter_input_red);
                            maxPriceInput.setBackgroundResource(R.drawable.bg_filter_input_red);
                            setConfirmEnabled(false);
                        } else {
                            errorText.setVisibility(View.GONE);
                            minPriceInput.setBackgroundResource(R.drawable.bg_filter_input_gray);
                            maxPriceInput.setBackgroundResource(R.drawable.bg_filter_input_gray);
                            setConfirmEnabled(true);
                        }
                    } else {
                        // An emptied field clears the error and enables confirm without comparing
                        // the pair.
                        errorText.setVisibility(View.GONE);
                        minPriceInput.setBackgroundResource(R.drawable.bg_filter_input_gray);
                        maxPriceInput.setBackgroundResource(R.drawable.bg_filter_input_gray);
                        setConfirmEnabled(true);
                    }
                    break;
            }
        }
    }

    /**
     * Focusing either price input unchecks all preset radios, so the custom range is the only
     * visible choice; the callback is not notified.
     */
    private class RadioResetFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus && (view.getId() == R.id.textview_price_min || view.getId() == R.id.textview_price_max)) {
                radioAll.setChecked(false);
                radio0To3.setChecked(false);
                radio3To5.setChecked(false);
                radio5To10.setChecked(false);
                radio10To15.setChecked(false);
                radio15To20.setChecked(false);
                radio20To25.setChecked(false);
                radio25To30.setChecked(false);
                radio30Plus.setChecked(false);
            }
        }
    }
}
