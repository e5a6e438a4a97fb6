/*
 * Collects city, name and phone for an instalment purchase request and submits them in the
 * background. onCreate fills the form from the logged-in user, a default city and a saved draft,
 * then fetches the cities where instalments are offered. handler16 uses that first result only to
 * preset the city. Later fetches, started by tapping the city field, open a picker whose choice
 * comes back through onActivityResult. Leaving by the back button or back key saves the form as a
 * draft, and the submit button's colour follows whether the form looks complete.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brasalor.application.BaseApplication;
import com.brasalor.application.Car300Application;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.CityInfo;
import com.brasalor.data.Data;
import com.brasalor.data.RestResult;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.UiUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 分期贷款申请界面
 */
public class LoanConsumptionActivity extends BaseActivity {

	//分期城市
    private String loanConsumptionCity;

    private TextView cityText;
    private TextView nameText;
    private TextView phoneText;
    
    /**
     * Latest list from the city fetch, handed to the picker.
     */
    private List<CityInfo> cities;
	/**
	 * Handles worker results on the main thread: what 0 an error text, 28 the city list, 1 a
	 * successful submission. The loading dialog is dismissed for each of them, including the first
	 * city fetch, which never showed it.
	 */
	private Handler handler16 =new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}

			loadingDialog.dismiss();

			switch (msg.what) {
			case 0:
				showLongToast((String) msg.obj);
				break;
			case 28:
				cities = (List<CityInfo>) msg.obj;

				boolean hasThisCity = false;
				// The preset city counts only if it appears in the fetched list; with a null list
				// or no preset, hasThisCity stays false.
				if (cities != null && CommonUtils.hasValue(loanConsumptionCity)) {
					for (CityInfo cityInfo : cities) {
						if (cityInfo.getCityName().equals(loanConsumptionCity)) {
							hasThisCity = true;
							break;
						}
					}
				}
				// Text already present wins over the preset, whether it came from the default, a
				// restored draft or a picked city. Otherwise the preset is used if it is offered,
				// else the field is cleared.
				if (CommonUtils.hasValue(cityText.getText().toString())) {
					// 保留已选择或已恢复的城市
				} else if (hasThisCity) {
					cityText.setText(loanConsumptionCity);
				} else {
					cityText.setText("");
				}

				// The first city result only pre-fills the field; each later one comes from a tap
				// on the city field and opens the picker, whose answer returns under request code
				// 6000.
				if (!firstLoad) {
					Intent intent = new Intent();
					intent.setClass(LoanConsumptionActivity.this, LimitedCityActivity.class);
					intent.putExtra("limitedCities", (Serializable) cities);
					startActivityForResult(intent, 6000);
				}
				break;
			case 1:
                MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(LoanConsumptionActivity.this);
                messageDialogBuilder.setMessage("您已成功提交卖车申请，请等待客服致电。您可以在“首页-历史记录-卖车历史”中查看您的卖车记录。");
                messageDialogBuilder.setTitle("卖车成功");
                messageDialogBuilder.hideButtons();
                messageDialogBuilder.setPositiveText("我知道了");
				messageDialogBuilder.create().show();
				break;
			}

			// Cleared after the first message of any kind, so a failed first fetch also ends the
			// pre-fill phase.
			if (firstLoad) {
				firstLoad = false;
			}
		}
	};
    /**
     * True until handler16 has handled its first message; it tells the initial city fetch apart
     * from later ones.
     */
    private boolean firstLoad = true;
    //来源
    private String source = "";
    private String carId = "";

    /**
	 * 发送请求
	 */
	private void sendRequest() {
		// 判断所在地
		if (!CommonUtils.hasValue(cityText.getText().toString())) {
			// Checks run in the order city, name, phone present, phone format; the first field
			// that fails is shaken and nothing is sent.
			showLongToast("请选择所在地");
			UiUtils.shake(cityText);
			return;
		}

		// 判断姓名
		if (!CommonUtils.hasValue(nameText.getText().toString())) {
			showLongToast("请输入姓名");
			UiUtils.shake(nameText);
			return;
		}

		String phone = phoneText.getText().toString().trim();
		// 判断手机是否填写
		if (!CommonUtils.hasValue(phone)) {
			showLongToast("请输入手机号码");
			UiUtils.shake(phoneText);
			return;
		}
		// 判断手机格式
		if (!CommonUtils.isPhoneNumber(phone)) {
			showLongToast("请输入正确的11位手机号码");
			UiUtils.shake(phoneText);
			return;
		}

        // Shown here and dismissed by handler16 whichever way the submission ends.
        loadingDialog.setMessage( "提交中");
        loadingDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The chosen city name is turned into its ID via Data.getCityID and sent as a
				// string, together with the source and car id taken from the launching intent.
				RestResult result = dataLoader.addConsuption(
						"" + Data.getCityID(cityText.getText().toString()),
						phoneText.getText().toString(),
						nameText.getText().toString(),
                        source,
                        carId);

				if (result.isSuccess()) {
					handler16.obtainMessage(1).sendToTarget();
				} else {
					handler16.obtainMessage(0, result.getMessage()).sendToTarget();
				}
			}
		}).start();


	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed return from the picker changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 6000) {
			// 从城市选择返回后 取到选择的城市
			String city = data.getStringExtra("city");
			if (city == null) {
				return;
			}
			cityText.setText(city);
			// cityText has no text watcher, so after the picked city is stored as a temporary city
			// under "SellCarFragment", the button colour is refreshed by hand.
			dataLoader.setTempCity("SellCarFragment", city);
			updateSubmitButton();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.icon1:
			case R.id.back:
				// The draft is saved only when a phone is entered, as "phone _ city _ name", the
				// format that onCreate splits on "_" and trims.
				if (CommonUtils.hasValue(phoneText.getText().toString())) {
					dataLoader.save(this, "loan_consumption", phoneText.getText() + " _ "+ cityText.getText() + " _ "+ nameText.getText());
				}
				finish();
				break;
			case R.id.city:
                loadingDialog.setMessage( "加载城市中");
                loadingDialog.show();
                // By now firstLoad is normally false, so this fetch's result opens the city
                // picker.
                loadCities();

				break;
			case R.id.submit:
				sendRequest();
				break;
		}
	}
    private String lastClassName;

    @Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_loan_consumption);

        setupTitleBarWithRight("分期购车申请", R.drawable.share, 0);
		findViewById(R.id.back).setOnClickListener(this);

        carId = getIntent().getStringExtra("car_id");
        source = getIntent().getStringExtra("source");
        lastClassName = getIntent().getStringExtra("last_class_name");
		loadingDialog = new LoadingDialog(this);

		phoneText = (TextView) findViewById(R.id.phone);
		nameText = (TextView) findViewById(R.id.name);
		//登录则自动设置
		BaseApplication car300Application = (Car300Application) getApplication();
		if (car300Application.isLoggedIn()){
			phoneText.setText(car300Application.getUsername());
		}

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitButton();
			}
		};
		phoneText.addTextChangedListener(textWatcher);
		nameText.addTextChangedListener(textWatcher);
		
		cityText = (TextView) findViewById(R.id.city);
        //如果在南京则设置为南京
        if (dataLoader.getInitCity().equals("南京")){
            cityText.setText("南京");
        }

		cityText.setOnClickListener(this);

		submitButton = (TextView) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		
		// A stored draft overrides the login phone and the default city. For a saved "P _ C _ N",
		// splitting on "_" gives "P ", " C " and " N", which trim back to the three fields.
		String content = dataLoader.load(this, "loan_consumption", "no");
		if (!content.equals("no")) {
            String[] strings = content.split("_");

            if (CommonUtils.hasValue(strings[0])){
                phoneText.setText(strings[0].trim());
            }

            if (CommonUtils.hasValue(strings[1]))
                cityText.setText(strings[1].trim());

            if (CommonUtils.hasValue(strings[2]))
                nameText.setText(strings[2].trim());
		}

        // The preset city depends on the screen that opened this one and is applied once the city
        // list arrives.
        loanConsumptionCity = dataLoader.getLoanConsumptionCity(lastClassName);
		loadCities();
		
		updateSubmitButton();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Key code 4 is the back key: it saves the draft and finishes like the back button, and
		// returning true consumes it, so the default back handling is skipped.
		case 4:
			if (CommonUtils.hasValue(phoneText.getText().toString())) {
				dataLoader.save(this, "loan_consumption", phoneText.getText()
						+ " _ "
						+ cityText.getText()
						+ " _ "
						+ nameText.getText());
			}
			finish();
			break;
		}

		return keyCode == 4 || super.onKeyDown(keyCode, event);
	}



	/**
	 * 更新提交按钮
	 */
	private void updateSubmitButton() {
		// Only the colour reflects completeness (11 characters, city and name present); the button
		// stays clickable and sendRequest does the real checks.
		if (phoneText.getText().length() == 11
				&& CommonUtils.hasValue(cityText.getText().toString())
				&& CommonUtils.hasValue(nameText.getText().toString())) {
			submitButton.setBackgroundColor(getResources().getColor(R.color.red));
		} else {
			submitButton.setBackgroundColor(getResources().getColor(R.color.gray_d));
		}
	}

	private TextView submitButton;


	/**
	 * 加载城市
	 */
	private void loadCities() {
		// Fetches the instalment cities on a worker thread, posting them as what 28 or the error
		// as what 0.
		new Thread(new Runnable() {

			@Override
			public void run() {
				RestResult result = dataLoader.loadInstlmentCity();

				if (result.isSuccess()) {
					handler16.obtainMessage(28, result.getData()).sendToTarget();
				} else {
					handler16.obtainMessage(0, result.getMessage()).sendToTarget();
				}
			}
		}).start();
	}
	

}
