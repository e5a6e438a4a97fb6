/*
 * Collects a car model, city, registration date, mileage and pre-sale price for a sale-rate entry
 * and sends it to dataLoader as a new entry or an update, chosen by the "addSaleRateActivityType"
 * extra read in onCreate. Model, city and date come back from picker screens through
 * onActivityResult under request codes 5000, 6000 and 4000. Text watchers and picker results lead
 * to refreshSubmitState, which restyles the submit button by much the same checks sendRequest
 * applies. sendRequest validates on the main thread, runs the network call on a new thread, and
 * reports back through messageHandler, which dismisses the loading dialog, shows the server
 * message and on success closes with result -1.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.component.SearchActionListener;
import com.brasalor.component.HintSwapFocusListener;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.DecimalInputWatcher;
import com.brasalor.data.Data;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.RestResult;
import com.brasalor.data.SaleRateInfo;
import com.brasalor.util.UiUtils;
import com.brasalor.util.CommonUtils;

import java.util.regex.Pattern;

public class AddSaleRateActivity extends BaseActivity {
	private EditText mileageInput, prePriceInput;
	/**
	 * minYear and maxYear come from the chosen ModelInfo or the edited record and bound the years
	 * offered by the date picker; actionType 0 adds, 1 updates, and any other value makes the
	 * worker thread return without sending anything.
	 */
	private int brandId, seriesId, modelId, minYear, maxYear, actionType;
	private Button submitButton;
	private String brandName, seriesName, modelName, city, regDate, mileage, prePrice;
	/**
	 * Set only in edit mode from the passed record, and sent with the update so it replaces that
	 * entry.
	 */
	private long saleRateId;
	private TextView cityView, carModelView, regDateView;

	/**
	 * Worker threads and input listeners post here so views are only touched on the main thread: 0
	 * shows the server text, 1 closes with success, 2 and 60 undo bad typing, 40 restyles the
	 * button, 41 submits.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while the screen is closing are dropped, so no dialog or view
			// is touched then.
			if (isFinishing()) return;
			switch (msg.what) {
				case 0:
					loadingDialog.dismiss();
					String response = (String) msg.obj;
					showLongToast(response);
					break;
				case 1:
					loadingDialog.dismiss();
					// -1 is Activity.RESULT_OK, telling the caller the entry was saved.
					setResult(-1);
					finish();
					break;
				case 2:
					String str3 = (String) msg.obj;
					// Sent by the pre-sale price watcher when the text breaks its pattern, with where
					// the typing began and how much was typed. It takes the typing back, e.g. "12.345"
					// becomes "12.34".
					UiUtils.dropTyped(prePriceInput, str3, msg.arg1, msg.arg2);
					break;
				case 40:
					refreshSubmitState();
					break;
				case 41:
					sendRequest();
					break;
				case 60:
					String str1 = (String) msg.obj;
					// Same trimming for the mileage field, on message 60.
					UiUtils.dropTyped(mileageInput, str1, msg.arg1, msg.arg2);
					break;
			}
		}
	};

	/**
	 * Checks the fields in screen order and stops at the first failure with a toast and a shake on
	 * that view; only when all pass does it show the dialog and start the request thread. It reads
	 * date, mileage and price back from the views, overwriting the values loaded in onCreate.
	 */
	private void sendRequest() {
		if (modelId == 0) {
			showLongToast("请选择车型");
			UiUtils.shake(carModelView);
			return;
		}
		if (!CommonUtils.hasValue(city)) {
			showLongToast("请选择城市");
			UiUtils.shake(cityView);
			return;
		}
		regDate = regDateView.getText().toString().trim();
		if (regDate.isEmpty()) {
			showLongToast("请填写上牌时间");
			UiUtils.shake(regDateView);
			return;
		}
		mileage = mileageInput.getText().toString().trim();
		if (mileage.isEmpty()) {
			showLongToast("请填写行驶里程");
			UiUtils.shake(mileageInput);
			return;
		}
		float mil = CommonUtils.parseFloatOrMax(mileage);
		// Mileage must lie strictly between 0 and 100 and not end with a dot: "12.5" passes, while
		// "100" and "12." are rejected.
		if (mil <= 0.0F || mil >= 100.0F || mileage.endsWith(".")) {
			showLongToast(getString(R.string.mil));
			UiUtils.shake(mileageInput);
			return;
		}

		prePrice = prePriceInput.getText().toString().trim();
		// The price only has to be above zero; unlike mileage it has no upper bound here.
		if (prePrice.isEmpty() || CommonUtils.parseFloatOrMax(prePrice) <= 0.0F) {
			showLongToast("请填写预售价");
			UiUtils.shake(prePriceInput);
			return;
		}

		// The Runnable needs final copies; the parsed floats, not the typed text, are what get
		// sent, so a typed "12" goes out as "12.0" through String.valueOf.
		final float mil2 = mil;

		final float pre = CommonUtils.parseFloatOrMax(prePrice);
		// A new dialog is made on each submit and stored in the shared loadingDialog field that
		// messageHandler dismisses.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("加载中 ...");
		loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				//构造车型信息
				SaleRateInfo carInfo = new SaleRateInfo();
				carInfo.setBrandName(brandName);
				carInfo.setBrandId(brandId);
				carInfo.setSeriesName(seriesName);
				carInfo.setSeriesId(seriesId);
				carInfo.setModelName(modelName);
				carInfo.setModelId(modelId);
				carInfo.setRegDate(regDate);
				carInfo.setMileAge(String.valueOf(mil2));
				carInfo.setPrePrice(String.valueOf(pre));
				//设置城市
				int cityId = Data.getCityID(city);
				int provinceId = Data.getCityProvinceID(cityId);
				carInfo.setProvinceId(provinceId);
				carInfo.setCityName(city);
				carInfo.setCityId(cityId);
				carInfo.setMinYear(minYear);
				carInfo.setMaxYear(maxYear);
				RestResult result;
				// An update carries saleRateId so the existing entry is replaced rather than a new
				// one added.
				switch (actionType) {
					case 0:
						result = dataLoader.addSaleRate(carInfo);
						break;
					case 1:
						carInfo.setId(saleRateId);
						result = dataLoader.updateSaleRate(carInfo);
						break;
					default:
						return;
				}

				// The server text is always shown first; message 1 follows only on success, and
				// since both go through the same handler in order, the toast appears before the
				// screen closes.
				messageHandler.obtainMessage(0, result.getMessage()).sendToTarget();
				if (result.isSuccess()) messageHandler.sendEmptyMessage(1);
			}
		}
		).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		// Pickers closed without a choice leave every field as it was.
		if (resultCode != -1)
			return;

		switch (requestCode) {
			case 4000://上牌日期
				regDateView.setText(resultIntent.getStringExtra("date"));
				refreshSubmitState();
				break;
			case 5000://车型
				// Brand id and name are taken before the ModelInfo check, so a result without
				// "modelInfo" still changes the brand but keeps the old model, series and years.
				brandId = resultIntent.getIntExtra("brandId", 0);
				brandName = resultIntent.getStringExtra("brandName");
				ModelInfo cm = (ModelInfo) resultIntent.getSerializableExtra("modelInfo");
				if (cm == null) {
					return;
				}
				modelId = cm.getId();
				modelName = cm.getName();
				seriesId = resultIntent.getIntExtra("seriesId", 0);
				seriesName = resultIntent.getStringExtra("series_name");
				minYear = cm.getMinRegYear();
				maxYear = cm.getMaxRegYear();
				carModelView.setText(modelName);
				// The date is cleared because a new model can bring a different allowed range of
				// registration years.
				regDateView.setText("");
				refreshSubmitState();
				break;
			case 6000://城市
				city = resultIntent.getStringExtra("city");
				if (city == null) return;
				cityView.setText(city);
				// Stored under this activity's key; onCreate reads it back to prefill the city
				// next time the screen opens.
				dataLoader.setTempCity("AddSaleRateActivity", city);
				refreshSubmitState();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sale_rate);

		((LinearLayout) findViewById(R.id.city_selector)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent intent = new Intent();
					intent.putExtra("currentCity", city);
					intent.setClass(AddSaleRateActivity.this, GetCityActivity.class);
					startActivityForResult(intent, 6000);
				}
				return true;
			}
		});
		cityView = (TextView) findViewById(R.id.city);
		// Prefills the last chosen city; in edit mode the record's city replaces it further down.
		city = dataLoader.getTempCity("AddSaleRateActivity");
		cityView.setText(city);

		((LinearLayout) findViewById(R.id.car_selector)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setClass(AddSaleRateActivity.this, CarSelectorActivity.class);
							intent.putExtra("category", "sell");
							intent.putExtra("carSelectLevel", 3);
							startActivityForResult(intent, 5000);
						}
					}).start();
				}
				return true;
			}
		});
		carModelView = (TextView) findViewById(R.id.car_model);
		((LinearLayout) findViewById(R.id.reg_date_selector)).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A model must be chosen first, since its year range bounds the date picker.
					if (carModelView.getText() == null || carModelView.getText().length() == 0) {
						showLongToast("请选择车型");
					} else {
						Intent intent = new Intent(AddSaleRateActivity.this, DateActivity.class);
						// Bounds are passed only as a valid range, e.g. 2010 to 2015; a zero
						// minimum or a maximum below the minimum sends none.
						if (minYear > 0 && maxYear >= minYear) {
							intent.putExtra("minRegYear", minYear);
							intent.putExtra("maxRegYear", maxYear);
						}
						intent.putExtra("title", "选择上牌时间");
						startActivityForResult(intent, 4000);
					}
				}
				return true;
			}
		});
		regDateView = (TextView) findViewById(R.id.reg_date);
		// TYPE_NULL keeps the keyboard from opening on the date view, so its text can only come
		// from the date picker.
		regDateView.setInputType(InputType.TYPE_NULL);
		mileageInput = (EditText) findViewById(R.id.mileage);
		mileageInput.addTextChangedListener(new DecimalInputWatcher(messageHandler));
		mileageInput.setOnFocusChangeListener(new HintSwapFocusListener());
		prePriceInput = (EditText) findViewById(R.id.prePrice);
		prePriceInput.setOnEditorActionListener(new SearchActionListener(messageHandler));
		prePriceInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text and a lone "0" are left alone. Without a dot the text must be one to
				// six digits not starting with 0, so "123456" passes and "05" fails; with a dot it
				// must be digits not starting with 0, or a single 0, followed by the dot and at
				// most two decimals, so "12.34" and "0.5" pass.
				if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals("0")) {
					if (!s.toString().contains(".")) {
						if (!Pattern.compile("([1-9][0-9]{0,5}?)").matcher(s.toString()).matches()) {
							messageHandler.obtainMessage(2, start, count, s.toString()).sendToTarget();
						}
					}
					if (s.toString().contains(".")) {
						if (!Pattern.compile("([1-9][0-9]{0,5}?)+([.][0-9]{0,2}?)|^([0][.][0-9]{0,2}?)").matcher(s.toString()).matches()) {
							messageHandler.obtainMessage(2, start, count, s.toString()).sendToTarget();
						}
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit restyles the button through message 40 on the handler.
				messageHandler.sendEmptyMessage(40);
			}
		});
		prePriceInput.setOnFocusChangeListener(new HintSwapFocusListener());

		submitButton = (Button) findViewById(R.id.submit);
		Intent intent = getIntent();
		// A missing extra gives 0, so the screen opens in add mode by default.
		actionType = intent.getIntExtra("addSaleRateActivityType", 0);
		switch (actionType) {
			case 0:
				setupTitleBarByRes(R.string.title_activity_add_sale_rate, R.drawable.button_back, 0);
				submitButton.setText("确认添加");
				prePriceInput.setImeActionLabel("添加", EditorInfo.IME_ACTION_GO);
				break;
			case 1:
				setupTitleBarByRes(R.string.title_activity_edit_sale_rate, R.drawable.button_back, 0);
				submitButton.setText("确认修改");
				prePriceInput.setImeActionLabel("修改", EditorInfo.IME_ACTION_GO);
				// Edit mode needs a "saleRateInfo" extra; its fields fill both the state and the
				// views, and setting the price text runs its watcher on the loaded value.
				SaleRateInfo saleRateInfo = (SaleRateInfo) intent.getSerializableExtra("saleRateInfo");
				saleRateId = saleRateInfo.getId();
				city = saleRateInfo.getCityName();
				regDate = saleRateInfo.getRegDate();
				mileage = saleRateInfo.getMileAge();
				prePrice = saleRateInfo.getPrePrice();
				brandId = saleRateInfo.getBrandId();
				brandName = saleRateInfo.getBrandName();
				seriesId = saleRateInfo.getSeriesId();
				seriesName = saleRateInfo.getSeriesName();
				modelId = saleRateInfo.getModelId();
				modelName = saleRateInfo.getModelName();
				minYear = saleRateInfo.getMinYear();
				maxYear = saleRateInfo.getMaxYear();
				cityView.setText(city);
				carModelView.setText(modelName);
				regDateView.setText(regDate);
				mileageInput.setText(mileage);
				prePriceInput.setText(prePrice);
				break;
			default:
				break;
		}
		bindClickListeners();
	}

	private void bindClickListeners() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest();
			}
		});
		ImageButton backButton = (ImageButton) findViewById(R.id.menu_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Restyles only and never disables the button, so sendRequest still does its own checks: card
	 * background while any field fails, list background once all pass, e.g. mileage "150" keeps
	 * the card background. It also rewrites the regDate, mileage and prePrice fields from the
	 * views.
	 */
	private void refreshSubmitState() {
		TextView regDateView = (TextView) findViewById(R.id.reg_date);
		regDate = regDateView.getText().toString().trim();
		mileage = mileageInput.getText().toString().trim();
		float mil = CommonUtils.parseFloatOrMax(mileage);
		prePrice = prePriceInput.getText().toString().trim();
		float pre = CommonUtils.parseFloatOrMax(prePrice);
		if (modelId == 0 || !CommonUtils.hasValue(city) || regDate.isEmpty() || mil <= 0.0F || mil >= 100.0F || pre <= 0.0F) {
			UiUtils.setCardBackground(submitButton);
		} else {
			UiUtils.setListBackground(submitButton);
		}
	}
}
