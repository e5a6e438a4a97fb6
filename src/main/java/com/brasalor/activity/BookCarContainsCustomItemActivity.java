/*
 * Shows a single-choice list of preset TwoInfo options for one booking filter, picked by the
 * "type" extra, and for "year", "price" and "mile" also a two-box range editor. onCreate binds the
 * views, then reads the intent, fills the list from the matching Constant collection, then
 * attaches the adapter, and this order matters because each step uses state set by the one before.
 * Tapping a row returns that preset, and confirming a valid custom range returns a newly built
 * TwoInfo; both go back in the "info" extra with RESULT_OK, and the screen closes. The text
 * watchers, buildRangeValue and showError all drive the confirm button's enabled state and the
 * error display.
 */
package com.brasalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.umengsocial.R;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.data.Constant;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The bound fields belong to the custom-range panel, and the private fields hold option state
 * shared by the list, the watchers and the click handler.
 */
public class BookCarContainsCustomItemActivity extends BaseActivity {
    @BindView(R.id.custom)
    LinearLayout custom;
    @BindView(R.id.ev1)
    EditText ev1;
    @BindView(R.id.ev2)
    EditText ev2;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.tveError)
    TextView tvError;
    @BindView(R.id.tv_unit1)
    TextView tvUnit1;
    @BindView(R.id.tv_unit2)
    TextView tvUnit2;
    @BindView(R.id.error_back2)
    LinearLayout errorBack2;
    @BindView(R.id.error_back1)
    LinearLayout errorBack1;
    /**
     * Decides both which preset list loads and which input rules apply, and several methods switch
     * on it.
     */
    private String type = "";
    private ListView listView;
    /**
     * The list is reused, so loadItems clears it before filling it for the current type.
     */
    private final List<TwoInfo> items = new ArrayList<TwoInfo>();
    /**
     * The highlighted option, taken from the "select" extra or, if that is absent, set to the
     * first preset.
     */
    private TwoInfo selectedItem;
    /**
     * Suffix added to the custom result text; it stays empty for types without the range panel.
     */
    private String unit = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two);
        ButterKnife.bind(this);
        // readIntent must run first because loadItems switches on type and setupList needs
        // listView.
        readIntent();
        loadItems();
        setupList();
    }

    /**
     * finish() only schedules closing, so the title bar, the list lookup and the preselection
     * below still run.
     */
    private void readIntent() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        if (!CommonUtils.hasValue(title) && !CommonUtils.hasValue(type)) {
            finish();
        }
        setupTitleBarWithRight(title,R.drawable.ic_close_18dp,0);
        findViewById(R.id.back).setOnClickListener(this);
        listView = findViewById(R.id.listView);
        selectedItem = (TwoInfo) intent.getSerializableExtra("select");
    }

    /**
     * A preselection that matches no preset is treated as an earlier custom result, and its attach
     * is split back into the boxes: "3-5" fills ev1 "3" and ev2 "5", "8" fills only ev1, and "0"
     * or a blank attach leaves both boxes empty.
     */
    private void setupCustomInput() {
        int index = items.indexOf(selectedItem);
        if (index == -1){
            String attach = selectedItem.getAttach();
            if (CommonUtils.hasValue(attach) && !attach.equals("0")){
                if (attach.contains("-")){
                String[] values = attach.split("-");
                ev1.setText(values[0]);
                ev2.setText(values[1]);
            }else {
                    ev1.setText(attach);
                }
            }
        }
        // Confirm starts disabled and is only enabled later through showError(false).
        tvConfirm.setOnClickListener(this);
        tvConfirm.setClickable(false);
        // The keyboard action on the first box moves focus to the second box and consumes the
        // event.
        ev1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ev1.clearFocus();
                ev2.requestFocus();
                return true;
            }
        });
        // Year limits both boxes to digits of at most two characters; price and mile rely on the
        // watcher's patterns instead.
        switch (type){
            case "mile":
                name.setText("自定义里程");
                unit = "万公里";
                break;
            case "year":
                name.setText("自定义年限");
                unit = "年";
                ev1.setInputType(InputType.TYPE_CLASS_NUMBER);
                ev1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                ev2.setInputType(InputType.TYPE_CLASS_NUMBER);
                ev2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                break;
            case "price":
                name.setText("自定义价格");
                unit = "万元";
                break;
        }
        tvUnit1.setText(unit);
        tvUnit2.setText(unit);
        // Each watcher keeps its own box so it can rewrite that box's text.
        ev1.addTextChangedListener(new PriceTextWatcher(ev1));
        ev2.addTextChangedListener(new PriceTextWatcher(ev2));
        custom.setVisibility(View.VISIBLE);
    }

    /**
     * Checks each edit in place for price and mile, trimming or correcting input that breaks the
     * format, and then rechecks the range order.
     */
    private class PriceTextWatcher implements TextWatcher {

        private EditText editText;

        PriceTextWatcher(EditText mEditText) {
            editText = mEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A cleared box removes the error, which enables confirm, and confirm is disabled
            // again only when both boxes are empty.
            if (TextUtils.isEmpty(s.toString())) {
                showError(false);
                if (TextUtils.isEmpty(ev1.getText().toString()) && TextUtils.isEmpty(ev2.getText().toString())) {
                    tvConfirm.setTextColor(0xff999999);
                    tvConfirm.setClickable(false);
                }
                return;
            }
            switch (type) {
                case "price":
                    // A lone "0" is accepted here, before the pattern, which would reject it, and
                    // no range check runs.
                    if ("0".equals(s.toString()) && (editText.getId() == R.id.ev1 || editText.getId() == R.id.ev2)){
                        showError(false);
                        return;
                    }
                    //第一位不能是"."
                    if (s.charAt(0) == '.') {
                        editText.setText("0.");
                        return;
                    }
                    //如果匹配规则失败，那么就删掉字符串中的最后一位，再赋值。
                    if (!Pattern.compile("^(?:0\\.\\d{0,2}|[1-9]\\d{0,3}(?:\\.\\d{0,2})?)$").matcher(s.toString()).matches()) {
                        // Removes only the last character, and setText then runs the watcher again
                        // on the shorter text.
                        editText.setText(s.delete(s.length() - 1, s.length()));
                        editText.setSelection(s.length());
                        return;
                    }
                    editText.setSelection(s.length());
                    break;
                case "mile":
                    if ("0".equals(s.toString()) && (editText.getId() == R.id.ev1 || editText.getId() == R.id.ev2)){
                        showError(false);
                        return;
                    }
                    //第一位不能是"."
                    if (s.charAt(0) == '.') {
                        editText.setText("0.");
                        return;
                    }
                    //如果匹配规则失败，那么就删掉字符串中的最后一位，再赋值。
                    if (!Pattern.compile("^(?:0\\.\\d{0,2}|[1-9]\\d?(?:\\.\\d{0,2})?)$").matcher(s.toString()).matches()) {
                        editText.setText(s.delete(s.length() - 1, s.length()));
                        editText.setSelection(s.length());
                        return;
                    }
                    // With no break here, mile falls into year's break and so also reaches
                    // buildRangeValue.
                    editText.setSelection(s.length());
                case "year":
                    break;
                default:
                    return;
            }
            // Runs only to refresh the error and confirm state; the returned string is ignored.
            buildRangeValue();
        }
    }

    /**
     * Reads the lower bound as "0" when blank and the upper as "不限" when blank, compares them
     * through CommonUtils.parseFloatOrMax, and shows the error and returns null when lower is
     * greater; for example, ev1 "5" and ev2 "3" give null, while "3" and "5" give "3-5".
     */
    private String buildRangeValue() {
        String value1 = readValue(ev1);
        String value2 = readValueOrUnlimited(ev2);
        if (CommonUtils.parseFloatOrMax(value1)>CommonUtils.parseFloatOrMax(value2)){
            showError(true);
            return null;
        }else {
            showError(false);
            return value1+"-"+value2;
        }
    }

    /**
     * Only year, price and mile enable the range panel; the other types show just the preset list.
     */
    private void loadItems() {
        items.clear();
        switch (type){
            case "year":
                items.addAll(Constant.bookYearItem);
                setupCustomInput();
                break;
            case "price":
                items.addAll(Constant.bookPriceItem);
                setupCustomInput();
                break;
            case "mile":
                items.addAll(Constant.bookMileItem);
                setupCustomInput();
                break;
            case "booking_price":
                items.addAll(Constant.bookingPriceItem);
                break;
            case "fuel_type":
                items.addAll(Constant.bookOilItem);
                break;
            case "gear":
                items.addAll(Constant.bookSpeedItem);
                break;
            case "makerType":
                items.addAll(Constant.bookMadeItem);
                break;
            case "sellerType":
                items.addAll(Constant.bookSellerItem);
                break;
            case "liter":
                items.addAll(Constant.bookOutItem);
                break;
            case "ds":
                items.addAll(Constant.bookStandardItem);
                break;
            case "engine":
                items.addAll(Constant.bookEngineItem);
                break;
            default:
        }
        // An empty list, from an unmatched type or an empty Constant list, closes the screen
        // without a result.
        if (items.size() == 0) {
            finish();
            return;
        }
        // Gives the adapter's equals check a selection to compare when no "select" extra was
        // passed.
        if (selectedItem == null) {
            selectedItem = items.get(0);
        }
    }

    /**
     * Rows are highlighted when TwoInfo.equals matches selectedItem.
     */
    private void setupList() {
        listView.setAdapter(new BaseListAdapter<TwoInfo>(this, items, R.layout.goods_list_item_dialog3) {
            @Override
            public void convert(ViewHolder holder, TwoInfo item) {
                ImageView img = (ImageView) holder.getView(R.id.image);
                TextView textView = (TextView) holder.getView(2131232152);
                if (selectedItem.equals(item)) {
                    img.setVisibility(View.VISIBLE);
                    textView.setTextColor(0xffff6600);
                } else {
                    img.setVisibility(View.INVISIBLE);
                    textView.setTextColor(0xff333333);
                }
                textView.setText(item.getMain());
            }
        });
        // The highlight swap gives feedback before the tapped preset itself is returned and the
        // screen closes.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.findViewById(R.id.image).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(2131232152)).setTextColor(0xffff6600);
                View tempView = listView.getChildAt(items.indexOf(selectedItem));
                if (tempView != null) {
                    tempView.findViewById(R.id.image).setVisibility(View.INVISIBLE);
                    ((TextView)tempView.findViewById(2131232152)).setTextColor(0xff333333);
                }
                Intent intent = new Intent();
                intent.putExtra("info", items.get(position));
                BookCarContainsCustomItemActivity.this.setResult(Activity.RESULT_OK, intent);
                BookCarContainsCustomItemActivity.this.finish();
            }
        });
    }

    /**
     * icon1 and back close without a result; confirm returns a custom range only when
     * buildRangeValue accepts it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon1:
            case R.id.back:
                BookCarContainsCustomItemActivity.this.finish();
                break;
            case R.id.tv_confirm:
                Intent intent = new Intent();
                String rangeValue = buildRangeValue();
                if (!CommonUtils.hasValue(rangeValue)) return;
                TwoInfo twoInfo = new TwoInfo();
                // For example, range "3-5" with unit "万元" gives main "3-5万元" and attach "3-5".
                twoInfo.setMain(rangeValue+unit);
                // An open upper bound keeps only the lower value, so "3-不限" gives main "3万元以上" and
                // attach "3", which setupCustomInput later puts back into ev1 alone.
                if (rangeValue.contains("不限")){
                    String[] split = rangeValue.split("-");
                    rangeValue = split[0];
                    twoInfo.setMain(rangeValue+unit+"以上");
                }
                twoInfo.setAttach(rangeValue);
                intent.putExtra("info", twoInfo);
                BookCarContainsCustomItemActivity.this.setResult(Activity.RESULT_OK, intent);
                BookCarContainsCustomItemActivity.this.finish();
                break;
            default:
                break;
        }
    }


    /**
     * Blank or "." reads as "0"; other text goes through double and BigDecimal to drop padding, so
     * "03.50" becomes "3.5" and "2.00" or "5." becomes the whole number.
     */
    private String readValue(EditText tv){
        if (tv.getText()==null || tv.getText().length()==0){
            return "0";
        }
        String value = tv.getText().toString();
        if (value.equals(".")){
            value = "0";
        }else {
            BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(value));
            value =bigDecimal.stripTrailingZeros().toPlainString();
            if (value.endsWith(".0")){
                value = value.substring(0,value.length()-2);
            }
        }
        return value;
    }

    /**
     * Same normalising as readValue, but a blank or "." upper bound becomes the "不限" marker.
     */
    private String readValueOrUnlimited(EditText tv){
        if (tv.getText()==null || tv.getText().length()==0){
            return "不限";
        }
        String value = tv.getText().toString();
        if (value.equals(".")){
            value = "不限";
        }else {
            BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(value));
            value =bigDecimal.stripTrailingZeros().toPlainString();
            if (value.endsWith(".0")){
                value = value.substring(0,value.length()-2);
            }
        }
        return value;
    }

    /**
     * One switch sets both the error look and whether confirm is enabled: true shows the message,
     * error backgrounds and a grey, unclickable confirm, and false reverses all of it.
     */
    private void showError(boolean isShow){
        if (isShow){
            tvError.setVisibility(View.VISIBLE);
            name.getText().toString();
            tvError.setText("请从低到高输入"+getUnitLabel()+"~");
            errorBack1.setBackgroundResource(R.drawable.intervalbox_bg_error);
            errorBack2.setBackgroundResource(R.drawable.intervalbox_bg_error);
            tvConfirm.setTextColor(0xff999999);
            tvConfirm.setClickable(false);
        }else {
            tvError.setVisibility(View.INVISIBLE);
            errorBack1.setBackgroundResource(R.drawable.intervalbox_bg);
            errorBack2.setBackgroundResource(R.drawable.intervalbox_bg);
            tvConfirm.setTextColor(0xffff6600);
            tvConfirm.setClickable(true);
        }
    }

    /**
     * The type's label for the error message, left empty for types without the range panel.
     */
    private String getUnitLabel() {
        String unitLabel = "";
        switch (type){
            case "price":
                unitLabel = "价格";
                break;
            case "mile":
                unitLabel = "里程";
                break;
            case "year":
                unitLabel = "年限";
                break;
            default:
                break;
        }
        return unitLabel;
    }
}
