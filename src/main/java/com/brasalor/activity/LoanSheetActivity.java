/*
 * Collects a car-owner loan application in a form, keeps what was typed in static fields between
 * visits, and submits it on a background thread. onCreate restores every field from those statics,
 * attaches watchers and blur checks, builds one picker dialog shared by four choice fields, and
 * calls refreshSubmitButton to colour the submit button by whether all fields are in range.
 * sendRequest re-validates in screen order, builds the request parameters and posts the outcome to
 * handler, which on success sets submitted and closes the screen. finish copies the form into the
 * statics and asks whether to keep a draft, unless it was submitted.
 */
package com.brasalor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.component.BaseInputWatcher;
import com.brasalor.component.HintSwapFocusListener;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.RestResult;
import com.brasalor.data.SelectorItem;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoanSheetActivity extends BaseActivity {

	// Form values kept across visits until the form is submitted or discarded
	private static Intent savedIntent;
	/**
	 * Being static, these values outlive the activity and are shared by every instance in the
	 * process; only clearSavedForm resets them.
	 */
	private static String savedName;
	private static String savedAge;
	private static String savedPhone;
	private static String savedIdCard;
	private static String savedWorkYears;
	private static String savedWorkMonths;
	private static String savedMonthlyIncome;
	private static String savedSalaryForm;
	private static String savedFundStatus;
	private static String savedSocialStatus;
	private static String savedMortgageStatus;
	private static String savedLoanAmount;
	private static String savedLoanTerm;

	/**
	 * Set only by handler message 1; once true, finish skips the draft prompt and clears the saved
	 * form.
	 */
	private boolean submitted;
	private EditText nameInput;
	private EditText ageInput;
	private EditText phoneInput;
	private EditText idCardInput;
	private EditText workYearsInput;
	private EditText workMonthsInput;
	private EditText monthlyIncomeInput;
	private TextView salaryFormView;
	private TextView fundStatusView;
	private TextView socialStatusView;
	private TextView carModelView;
	private EditText loanAmountInput;
	private EditText loanTermInput;
	private TextView mortgageStatusView;
	private TextView submitButton;

	/**
	 * channel and cityCode come from the launching intent and are sent unchanged as loan_channels
	 * and city.
	 */
	private String channel;
	private int cityCode;
	/**
	 * Greater than zero only once a car model is known, from setCarModel or from the car selector
	 * result.
	 */
	private int modelId;

	/**
	 * A single dialog serves four fields: onClick refills the adapter and replaces the item
	 * listener on each open, so a pick writes to the field whose row opened it.
	 */
	private Dialog selectorDialog;
	private TextView selectorTitle;
	private ListView selectorList;
	private ArrayAdapter<SelectorItem> selectorAdapter;
	/**
	 * Each option pairs the text shown in the view with the code sent to the server; sendRequest
	 * finds the code by matching the view's text.
	 */
	private List<SelectorItem> salaryFormOptions = new ArrayList<SelectorItem>();
	private List<SelectorItem> yesNoOptions = new ArrayList<SelectorItem>();
	private List<SelectorItem> mortgageOptions = new ArrayList<SelectorItem>();

	/**
	 * Created during construction on the main thread, so messages from the submit thread are
	 * handled there. what 0 is failure with the text in obj, 1 success, 15 close after the notice,
	 * 40 re-colour the button.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the screen is closing; touching dialogs then is skipped.
			if(isFinishing()){
				return;
			}
			switch(msg.what){
			case 0:
				showLongToast((String)msg.obj);
				loadingDialog.dismiss();
				break;
			case 1:
				submitted = true;
				// The success notice is shown once per install: the stored flag defaults to "true"
				// and is set to "false" right after the dialog is shown, so later successes only
				// toast and close.
				if(Boolean.parseBoolean(dataLoader.load(LoanSheetActivity.this, "show_loan_notice", "true"))){
					MessageDialogBuilder builder = new MessageDialogBuilder(LoanSheetActivity.this);
					builder.setMessage("您已成功提交贷款申请，请等待客服致电。");
					builder.setTitle("贷款成功");
					builder.hideButtons();
					builder.setPositiveText("我知道了");
					Dialog dialog = builder.create();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Closing goes through message 15; because submitted is already true,
							// finish clears the draft instead of prompting.
							sendEmptyMessage(15);
						}
					});
					dialog.show();
					dataLoader.save(LoanSheetActivity.this, "show_loan_notice", "false");
				}else{
					showLongToast("贷款申请已提交");
					// submitted is already true, so this finish clears the draft.
					finish();
				}
				// The loading dialog is dismissed on both branches, including while the notice
				// stays open.
				loadingDialog.dismiss();
				break;
			case 15:
				finish();
				break;
			case 40:
				refreshSubmitButton();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_sheet);

		setupTitleBarWithRight("车主贷款", R.drawable.loan_trial_calculator, 0);
		// All tappable rows and the back arrow route into onClick below.
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		findViewById(R.id.layout_salary_form).setOnClickListener(this);
		findViewById(R.id.layout_fund_status).setOnClickListener(this);
		findViewById(R.id.layout_social_status).setOnClickListener(this);
		findViewById(R.id.layout_select_carmodel).setOnClickListener(this);
		findViewById(R.id.layout_mortgage_status).setOnClickListener(this);

		nameInput = (EditText) findViewById(R.id.et_name);
		// Restores the draft from an earlier visit; the other fields do the same.
		nameInput.setText(savedName);
		nameInput.addTextChangedListener(new BaseInputWatcher(handler){
			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				// Only the span just inserted is checked, from start to start+count; the toast
				// warns but the text stays in the field.
				if(!CommonUtils.isChineseOnly(text.subSequence(start, start+count).toString())){
					showLongToast("只能输入汉字");
				}
			}
		});
		nameInput.setOnFocusChangeListener(new HintSwapFocusListener());

		ageInput = (EditText) findViewById(R.id.et_age);
		ageInput.setText(savedAge);
		ageInput.addTextChangedListener(new BaseInputWatcher(handler));
		ageInput.setOnFocusChangeListener(new HintSwapFocusListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				String age = ageInput.getText().toString().trim();
				// Runs on losing focus and only for non-empty input, so leaving an empty field
				// gives no warning.
				if(!hasFocus && age.length()>0 && !CommonUtils.isValidAge(age)){
					showLongToast("年龄必须在18到100之间");
				}
			}
		});

		phoneInput = (EditText) findViewById(R.id.et_phone);
		phoneInput.setText(savedPhone);
		phoneInput.addTextChangedListener(new BaseInputWatcher(handler));
		phoneInput.setOnFocusChangeListener(new HintSwapFocusListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				String phone = phoneInput.getText().toString();
				if(!hasFocus && phone.length()>0 && !CommonUtils.isPhoneNumber(phone)){
					showLongToast("手机号码不正确");
				}
			}
		});

		idCardInput = (EditText) findViewById(R.id.et_id_card);
		idCardInput.setText(savedIdCard);
		idCardInput.addTextChangedListener(new BaseInputWatcher(handler));
		idCardInput.setOnFocusChangeListener(new HintSwapFocusListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				String idCard = idCardInput.getText().toString();
				if(!hasFocus && idCard.length()>0 && !CommonUtils.isIdCardNumber(idCard)){
					showLongToast("身份证号码不正确");
				}
			}
		});

		workYearsInput = (EditText) findViewById(R.id.et_work_years);
		workYearsInput.setText(savedWorkYears);
		workYearsInput.addTextChangedListener(new BaseInputWatcher(handler));
		workYearsInput.setOnFocusChangeListener(new HintSwapFocusListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				int workYears = CommonUtils.toInt(workYearsInput.getText().toString());
				// Only the upper bound is checked on blur; refreshSubmitButton and sendRequest
				// also enforce the lower bound.
				if(!hasFocus && workYears > 99){
					showLongToast("工作年数应在0～99之间");
				}
			}
		});

		workMonthsInput = (EditText) findViewById(R.id.et_work_months);
		workMonthsInput.setText(savedWorkMonths);
		workMonthsInput.addTextChangedListener(new BaseInputWatcher(handler));
		workMonthsInput.setOnFocusChangeListener(new HintSwapFocusListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				int workMonths = CommonUtils.toInt(workMonthsInput.getText().toString());
				if(!hasFocus && workMonths > 11){
					showLongToast("工作月数应在0～11之间");
				}
			}
		});

		monthlyIncomeInput = (EditText) findViewById(R.id.et_monthly_income);
		monthlyIncomeInput.setText(savedMonthlyIncome);
		monthlyIncomeInput.addTextChangedListener(new BaseInputWatcher(handler));
		monthlyIncomeInput.setOnFocusChangeListener(new HintSwapFocusListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				int monthlyIncome = CommonUtils.toInt(monthlyIncomeInput.getText().toString());
				// A parsed value of 0 is skipped, so 500 warns on blur and 0 does not.
				if(!hasFocus && monthlyIncome > 0 && (monthlyIncome < 1000 || monthlyIncome > 999999)){
					showLongToast("月收入要求在1000～999999之间");
				}
			}
		});

		salaryFormView = (TextView) findViewById(R.id.tv_salary_form);
		salaryFormView.setText(savedSalaryForm);
		salaryFormView.addTextChangedListener(new BaseInputWatcher(handler));

		fundStatusView = (TextView) findViewById(R.id.tv_fund_status);
		fundStatusView.setText(savedFundStatus);
		fundStatusView.addTextChangedListener(new BaseInputWatcher(handler));

		socialStatusView = (TextView) findViewById(R.id.tv_social_status);
		socialStatusView.setText(savedSocialStatus);
		socialStatusView.addTextChangedListener(new BaseInputWatcher(handler));

		mortgageStatusView = (TextView) findViewById(R.id.tv_mortgage_status);
		mortgageStatusView.setText(savedMortgageStatus);
		mortgageStatusView.addTextChangedListener(new BaseInputWatcher(handler));

		loanAmountInput = (EditText) findViewById(R.id.et_loan_amount);
		loanAmountInput.setText(savedLoanAmount);
		loanAmountInput.addTextChangedListener(new BaseInputWatcher(handler));
		loanAmountInput.setOnFocusChangeListener(new HintSwapFocusListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				int loanAmount = CommonUtils.toInt(loanAmountInput.getText().toString());
				// Only amounts above 99999999 warn here; the lower bound of 1 is checked at
				// submit.
				if(!hasFocus && loanAmount > 99999999){
					showLongToast("贷款额度要求在1～99999999之间");
				}
			}
		});

		loanTermInput = (EditText) findViewById(R.id.et_loan_term);
		loanTermInput.setText(savedLoanTerm);
		loanTermInput.addTextChangedListener(new BaseInputWatcher(handler));
		loanTermInput.setOnFocusChangeListener(new HintSwapFocusListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				super.onFocusChange(v, hasFocus);
				int loanTerm = CommonUtils.toInt(loanTermInput.getText().toString());
				if(!hasFocus && loanTerm > 999){
					showLongToast("贷款期限要求在1～999之间");
				}
			}
		});

		submitButton = (TextView) findViewById(R.id.tv_submit);
		submitButton.setOnClickListener(this);

		// Reuses the city picker layout and its ids for a generic option list.
		selectorDialog = new Dialog(this, R.style.Dialog);
		selectorDialog.setContentView(R.layout.dialog_city_picker);

		selectorTitle = (TextView)selectorDialog.findViewById(R.id.city_picker_title);

		selectorList = (ListView)selectorDialog.findViewById(R.id.city_listview);
		selectorAdapter = new ArrayAdapter<SelectorItem>(this, R.layout.listitem_text);
		selectorList.setAdapter(selectorAdapter);
		// This button closes the picker without changing the field.
		selectorDialog.findViewById(R.id.city_picker_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectorDialog.dismiss();
			}
		});

		// Must run before refreshSubmitButton at the end of onCreate, since it sets modelId and
		// carModelView, which that check and onActivityResult read.
		setCarModel();
		channel = getIntent().getStringExtra("channel");
		cityCode = getIntent().getIntExtra("cityCode", 0);

		salaryFormOptions.add(new SelectorItem("银行代发", 1));
		salaryFormOptions.add(new SelectorItem("转账工资", 2));
		salaryFormOptions.add(new SelectorItem("现金发放", 3));
		salaryFormOptions.add(new SelectorItem("自由职业收入", 4));

		yesNoOptions.add(new SelectorItem("是", 1));
		yesNoOptions.add(new SelectorItem("否", 2));

		// Mortgage codes start at 2, unlike the other option lists.
		mortgageOptions.add(new SelectorItem("未抵押", 2));
		mortgageOptions.add(new SelectorItem("已抵押", 3));

		// The first colouring reflects any draft restored above.
		refreshSubmitButton();
	}

	/**
	 * Only colours the button; it stays clickable either way, and sendRequest repeats the checks
	 * with specific messages. Ranges: work years 0 to 99, months 0 to 11, income 1000 to 999999,
	 * amount 1 to 99999999, term 1 to 999. Text is not trimmed here, unlike sendRequest.
	 */
	public void refreshSubmitButton(){
		String phone = phoneInput.getText().toString();
		if(CommonUtils.isChineseOnly(nameInput.getText().toString()) &&
				CommonUtils.isValidAge(ageInput.getText().toString()) &&
				CommonUtils.isPhoneNumber(phone) &&
				CommonUtils.isIdCardNumber(idCardInput.getText().toString()) &&
				CommonUtils.toInt(workYearsInput.getText().toString()) >= 0 &&
				CommonUtils.toInt(workYearsInput.getText().toString()) <= 99 &&
				CommonUtils.toInt(workMonthsInput.getText().toString()) >= 0 &&
				CommonUtils.toInt(workMonthsInput.getText().toString()) <= 11 &&
				CommonUtils.toInt(monthlyIncomeInput.getText().toString()) >= 1000 &&
				CommonUtils.toInt(monthlyIncomeInput.getText().toString()) <= 999999 &&
				CommonUtils.hasValue(salaryFormView.getText().toString()) &&
				CommonUtils.hasValue(fundStatusView.getText().toString()) &&
				CommonUtils.hasValue(socialStatusView.getText().toString()) &&
				modelId > 0 &&
				CommonUtils.hasValue(mortgageStatusView.getText().toString()) &&
				CommonUtils.toInt(loanAmountInput.getText().toString()) >= 1 &&
				CommonUtils.toInt(loanAmountInput.getText().toString()) <= 99999999 &&
				CommonUtils.toInt(loanTermInput.getText().toString()) >= 1 &&
				CommonUtils.toInt(loanTermInput.getText().toString()) <= 999){
			submitButton.setBackgroundColor(getResources().getColor(R.color.base_title_bg));
		}else{
			submitButton.setBackgroundColor(getResources().getColor(R.color.border_line));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results leave the form as it was; only request 5000 from the car
		// selector is handled.
		if(resultCode != RESULT_OK){
			return;
		}
		switch(requestCode){
		case 5000:
			// The whole result is kept so sendRequest can read brandId, seriesId, milesStr and
			// registerDate from it, and so the next visit's setCarModel restores the model.
			savedIntent = intent;
			ModelInfo modelInfo = (ModelInfo) intent.getSerializableExtra("modelInfo");
			if(modelInfo != null){
				carModelView.setText(modelInfo.getName());
				modelId = modelInfo.getId();
			}
			refreshSubmitButton();
			break;
		}
	}

	@Override
	public void finish() {
		// Every field is copied into the statics before deciding, so choosing to keep the draft
		// needs no further saving.
		if(!submitted){
			savedName = nameInput.getText().toString();
			savedAge = ageInput.getText().toString();
			savedPhone = phoneInput.getText().toString();
			savedIdCard = idCardInput.getText().toString();
			savedWorkYears = workYearsInput.getText().toString();
			savedWorkMonths = workMonthsInput.getText().toString();
			savedMonthlyIncome = monthlyIncomeInput.getText().toString();
			savedSalaryForm = salaryFormView.getText().toString();
			savedFundStatus = fundStatusView.getText().toString();
			savedSocialStatus = socialStatusView.getText().toString();
			savedMortgageStatus = mortgageStatusView.getText().toString();
			savedLoanAmount = loanAmountInput.getText().toString();
			savedLoanTerm = loanTermInput.getText().toString();
			// If any field has text, the prompt decides; returning here leaves the screen open
			// until a prompt button is tapped.
			if(CommonUtils.hasValue(savedName) ||
					CommonUtils.hasValue(savedAge) ||
					CommonUtils.hasValue(savedPhone) ||
					CommonUtils.hasValue(savedIdCard) ||
					CommonUtils.hasValue(savedWorkYears) ||
					CommonUtils.hasValue(savedWorkMonths) ||
					CommonUtils.hasValue(savedMonthlyIncome) ||
					CommonUtils.hasValue(savedSalaryForm) ||
					CommonUtils.hasValue(savedFundStatus) ||
					CommonUtils.hasValue(savedSocialStatus) ||
					CommonUtils.hasValue(savedMortgageStatus) ||
					CommonUtils.hasValue(savedLoanAmount) ||
					CommonUtils.hasValue(savedLoanTerm)){
				showSaveDraftDialog();
				return;
			}
		}
		// Reached after a submission or when every field is empty; the statics are cleared,
		// savedIntent included.
		clearSavedForm();
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// The intent is used only by the car selector branch.
		Intent intent = new Intent();
		switch(v.getId()){
		// Both ids go through the overridden finish, so leaving this way still offers the draft
		// prompt.
		case R.id.icon1:
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_submit:
			sendRequest();
			break;
		case R.id.layout_select_carmodel:
			intent.setClass(this, CarSelectorActivity.class);
			intent.putExtra("category", "loan");
			intent.putExtra("carSelectLevel", 3);
			// Request code 5000 matches the case in onActivityResult.
			startActivityForResult(intent, 5000);
			break;
		case R.id.layout_salary_form:
			selectorTitle.setText("请选择工资发放形式");
			selectorAdapter.clear();
			selectorAdapter.addAll(salaryFormOptions);
			selectorDialog.show();
			// Replaces the listener set by the previous opening of the picker.
			selectorList.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					salaryFormView.setText(selectorAdapter.getItem(position).getText());
					refreshSubmitButton();
					selectorDialog.dismiss();
				}
			});
			break;

		case R.id.layout_fund_status:
			selectorTitle.setText("请选择是否连续半年缴纳公积金");
			selectorAdapter.clear();
			selectorAdapter.addAll(yesNoOptions);
			selectorDialog.show();
			selectorList.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					fundStatusView.setText(selectorAdapter.getItem(position).getText());
					refreshSubmitButton();
					selectorDialog.dismiss();
				}
			});
			break;
		case R.id.layout_social_status:
			selectorTitle.setText("请选择是否连续半年缴纳社保");
			selectorAdapter.clear();
			selectorAdapter.addAll(yesNoOptions);
			selectorDialog.show();
			selectorList.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					socialStatusView.setText(selectorAdapter.getItem(position).getText());
					refreshSubmitButton();
					selectorDialog.dismiss();
				}
			});
			break;
		case R.id.layout_mortgage_status:
			selectorTitle.setText("请选择车产抵押状况");
			selectorAdapter.clear();
			selectorAdapter.addAll(mortgageOptions);
			selectorDialog.show();
			selectorList.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mortgageStatusView.setText(selectorAdapter.getItem(position).getText());
					refreshSubmitButton();
					selectorDialog.dismiss();
				}
			});
			break;
		}
	}

	/**
	 * Checks run in screen order; the first failure toasts, shakes that field and returns without
	 * sending. Validated values are kept in finals for the worker thread.
	 */
	private void sendRequest(){
		final String name = nameInput.getText().toString().trim();
		if(!CommonUtils.hasValue(name)){
			showLongToast("请输入姓名");
			UiUtils.shake(nameInput);
			return;
		}
		if(!CommonUtils.isChineseOnly(name)){
			showLongToast("姓名必须为汉字");
			UiUtils.shake(nameInput);
			return;
		}
		final String age = ageInput.getText().toString().trim();
		if(!CommonUtils.hasValue(age)){
			showLongToast("请输入年龄");
			UiUtils.shake(ageInput);
			return;
		}
		if(!CommonUtils.isValidAge(age)){
			showLongToast("年龄必须在18到100之间");
			UiUtils.shake(ageInput);
			return;
		}
		final String phone = phoneInput.getText().toString().trim();
		if(!CommonUtils.hasValue(phone)){
			showLongToast("请输入手机号码");
			UiUtils.shake(phoneInput);
			return;
		}
		if(!CommonUtils.isPhoneNumber(phone)){
			showLongToast("请输入正确的11位手机号码");
			UiUtils.shake(phoneInput);
			return;
		}
		final String idCard = idCardInput.getText().toString().trim();
		if(!CommonUtils.hasValue(idCard)){
			showLongToast("请输入身份证号码");
			UiUtils.shake(idCardInput);
			return;
		}
		if(!CommonUtils.isIdCardNumber(idCard)){
			showLongToast("请输入正确的18位身份证号码");
			UiUtils.shake(idCardInput);
			return;
		}

		String workYearsStr = workYearsInput.getText().toString().trim();
		if(!CommonUtils.hasValue(workYearsStr)){
			showLongToast("请输入工作年数");
			UiUtils.shake(workYearsInput);
			return;
		}
		final int workYears = CommonUtils.toInt(workYearsStr);
		if(workYears < 0 || workYears > 99){
			showLongToast("工作年数应在0～99之间");
			UiUtils.shake(workYearsInput);
			return;
		}

		String workMonthsStr = workMonthsInput.getText().toString().trim();
		if(!CommonUtils.hasValue(workMonthsStr)){
			showLongToast("请输入工作月数");
			UiUtils.shake(workMonthsInput);
			return;
		}
		final int workMonths = CommonUtils.toInt(workMonthsStr);
		if(workMonths < 0 || workMonths > 11){
			showLongToast("工作月数应在0～11之间");
			UiUtils.shake(workMonthsInput);
			return;
		}

		final String monthlyIncomeStr = monthlyIncomeInput.getText().toString().trim();
		if(!CommonUtils.hasValue(monthlyIncomeStr)){
			showLongToast("请输入月收入");
			UiUtils.shake(monthlyIncomeInput);
			return;
		}
		int monthlyIncome = CommonUtils.toInt(monthlyIncomeStr);
		if(monthlyIncome < 1000 || monthlyIncome > 999999){
			showLongToast("月收入要求在1000～999999之间");
			UiUtils.shake(monthlyIncomeInput);
			return;
		}

		final String salaryFormStr = salaryFormView.getText().toString().trim();
		if(!CommonUtils.hasValue(salaryFormStr)){
			showLongToast("请选择工资发放形式");
			UiUtils.shake(salaryFormView);
			return;
		}

		final String fundStatus = fundStatusView.getText().toString().trim();
		if(!CommonUtils.hasValue(fundStatus)){
			showLongToast("请选择是否连续半年缴纳公积金");
			UiUtils.shake(fundStatusView);
			return;
		}

		final String socialStatus = socialStatusView.getText().toString().trim();
		if(!CommonUtils.hasValue(socialStatus)){
			showLongToast("请选择是否连续半年缴纳社保");
			UiUtils.shake(socialStatusView);
			return;
		}

		// The car model has no text check; modelId stands for the choice.
		if(modelId <= 0){
			showLongToast("请选择名下车产");
			UiUtils.shake(carModelView);
			return;
		}

		final String mortgageStatus = mortgageStatusView.getText().toString().trim();
		if(!CommonUtils.hasValue(mortgageStatus)){
			showLongToast("请选择车产抵押状况");
			UiUtils.shake(mortgageStatusView);
			return;
		}

		final String loanAmountStr = loanAmountInput.getText().toString().trim();
		if(!CommonUtils.hasValue(loanAmountStr)){
			showLongToast("请输入贷款额度");
			UiUtils.shake(loanAmountInput);
			return;
		}
		int loanAmount = CommonUtils.toInt(loanAmountStr);
		if(loanAmount < 1 || loanAmount > 99999999){
			showLongToast("贷款额度要求在1～99999999之间");
			UiUtils.shake(loanAmountInput);
			return;
		}

		final String loanTermStr = loanTermInput.getText().toString().trim();
		if(!CommonUtils.hasValue(loanTermStr)){
			showLongToast("请输入贷款期限");
			UiUtils.shake(loanTermInput);
			return;
		}
		int loanTerm = CommonUtils.toInt(loanTermStr);
		if(loanTerm < 1 || loanTerm > 999){
			showLongToast("贷款期限要求在1～999之间");
			UiUtils.shake(loanTermInput);
			return;
		}

		// A new loading dialog is made for each submission; handler dismisses it on either
		// outcome.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("提交中");
		loadingDialog.show();
		// The request runs off the main thread and reports back only through handler messages.
		new Thread(new Runnable(){
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("city", ""+cityCode);
				params.put("contact_tel", phone);
				params.put("customer_name", name);
				params.put("age", age);
				// Brand and series come from savedIntent and default to 0 when absent.
				params.put("brand", ""+savedIntent.getIntExtra("brandId", 0));
				params.put("series", ""+savedIntent.getIntExtra("seriesId", 0));
				params.put("model", ""+modelId);
				String milesStr = savedIntent.getStringExtra("milesStr");
				String registerDate = savedIntent.getStringExtra("registerDate");
				// A non-empty milesStr selects source android_eval and adds mile and reg_date;
				// otherwise the source is android_loan.
				if(CommonUtils.hasValue(milesStr)){
					params.put("mile", milesStr);
					params.put("reg_date", registerDate);
					params.put("source", "android_eval");
				}else{
					params.put("source", "android_loan");
				}
				params.put("loan_channels", channel);
				params.put("money", loanAmountStr);
				params.put("month", loanTermStr);
				params.put("c_id", idCard);
				// Maps the shown text back to its code, e.g. the second mortgage option gives
				// car_type "3"; with no match the key is left out.
				for(SelectorItem item : mortgageOptions){
					if(item.getText().equals(mortgageStatus)){
						params.put("car_type", item.getValue().toString());
						break;
					}
				}
				params.put("month_salary", monthlyIncomeStr);
				for(SelectorItem item : salaryFormOptions){
					if(item.getText().equals(salaryFormStr)){
						params.put("salary_pay_form", item.getValue().toString());
						break;
					}
				}
				// Total working time in months: 3 years and 5 months gives 3*12+5 = 41.
				params.put("work_license", ""+(workYears*12+workMonths));
				for(SelectorItem item : yesNoOptions){
					if(item.getText().equals(fundStatus)){
						params.put("is_fund", item.getValue().toString());
						break;
					}
				}
				for(SelectorItem item : yesNoOptions){
					if(item.getText().equals(socialStatus)){
						params.put("is_security", item.getValue().toString());
						break;
					}
				}
				// Success sends message 1; anything else sends message 0 carrying the server's
				// message for the toast.
				RestResult result = dataLoader.addLoan(params);
				if(result.isSuccess()){
					handler.obtainMessage(1).sendToTarget();
				}else{
					handler.obtainMessage(0, result.getMessage()).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * Prefers the intent kept from an earlier visit or selection over the launching intent. A
	 * modelId extra wins; otherwise a serialized modelInfo supplies both name and id.
	 */
	private void setCarModel(){
		if(savedIntent == null){
			savedIntent = getIntent();
		}
		modelId = savedIntent.getIntExtra("modelId", 0);
		carModelView = (TextView) findViewById(R.id.tv_select_carmodel);
		if(modelId > 0){
			carModelView.setText(savedIntent.getStringExtra("modelName"));
		}else{
			ModelInfo modelInfo = (ModelInfo) savedIntent.getSerializableExtra("modelInfo");
			if(modelInfo != null){
				carModelView.setText(modelInfo.getName());
				modelId = modelInfo.getId();
			}
		}
		// The watcher is attached after the initial text is set.
		carModelView.addTextChangedListener(new BaseInputWatcher(handler));
	}

	/**
	 * Static so it can be called without an instance. Resetting savedIntent to null makes the next
	 * setCarModel read the launching intent again.
	 */
	public static void clearSavedForm(){
		savedName = "";
		savedAge = "";
		savedPhone = "";
		savedIdCard = "";
		savedWorkYears = "";
		savedWorkMonths = "";
		savedMonthlyIncome = "";
		savedSalaryForm = "";
		savedFundStatus = "";
		savedSocialStatus = "";
		savedIntent = null;
		savedMortgageStatus = "";
		savedLoanAmount = "";
		savedLoanTerm = "";
	}

	/**
	 * Both buttons call super.finish directly, bypassing this class's finish so the prompt does
	 * not reappear. Keep leaves the statics just written; discard clears them first.
	 */
	private void showSaveDraftDialog(){
		MessageDialogBuilder builder = new MessageDialogBuilder(this);
		builder.setMessage("是否需要暂时保存表单信息？");
		builder.setTitle("提示");
		builder.setPositiveListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				LoanSheetActivity.super.finish();
			}
		});
		builder.setNegativeListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				clearSavedForm();
				LoanSheetActivity.super.finish();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
}
