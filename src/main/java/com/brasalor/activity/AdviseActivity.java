/*
 * Feedback form that checks the message text and a phone number, sends both through dataLoader on
 * a worker thread, and reports the outcome through messageHandler. A counter shows how many of 200
 * characters remain, and the contact field is prefilled with the stored "username" when logged in.
 */
package com.brasalor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.component.HintSwapFocusListener;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.RestResult;
import com.brasalor.util.CommonUtils;

public class AdviseActivity extends BaseActivity {
	private EditText contactInput, feedbackInput;
	/**
	 * Written by the worker thread before it posts message 1, and read there by the handler.
	 */
	private String resultMessage;
	private TextView counterView, submitView, leftHint, rightHint;
	/**
	 * Latest text from onTextChanged, read by afterTextChanged to decide whether the counter is
	 * updated.
	 */
	private CharSequence currentText;

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) return;
			// Every message, 41 included, dismisses the dialog before its case runs.
			loadingDialog.dismiss();
			switch (msg.what) {
				case 0:
					showLongToast("谢谢您的反馈！");
					// The screen closes 800 ms after the thanks toast instead of at once.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 800);
					break;
				case 1:
					showLongToast(resultMessage);
					break;
				case 41:
					sendRequest();
					break;
			}
		}
	};

	private void sendRequest() {
		final String feed = feedbackInput.getText().toString().trim();
		if (feed.length() == 0) {
			showLongToast("请输入反馈内容");
			return;
		}
		final String contact = contactInput.getText().toString().trim();
		// An empty field and a number that fails the phone check get the same toast.
		if (contact.length() == 0 || !CommonUtils.isPhoneNumber(contact)) {
			showLongToast("请输入正确手机号码");
			return;
		}
		// The dialog is created at the end of onCreate, so sendRequest relies on onCreate having
		// run.
		loadingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				RestResult result = dataLoader.sendFeedBack(feed, contact);
				resultMessage = result.getMessage();
				if (result.isSuccess()) {
					messageHandler.obtainMessage(0).sendToTarget();
				} else {
					messageHandler.obtainMessage(1, result.getMessage()).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * The back button and the submit view both register this activity as their listener and are
	 * told apart by id.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_back) {
			finish();
		} else if (v.getId() == R.id.advise_submit) {
			sendRequest();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advise);
		setupTitleBarWithRight("意见反馈", R.drawable.button_back, 0);
		((ImageButton) findViewById(R.id.menu_back)).setOnClickListener(this);
		counterView = (TextView) findViewById(R.id.counter);
		leftHint = (TextView) findViewById(R.id.left);
		rightHint = (TextView) findViewById(R.id.right);
		submitView = (TextView) findViewById(R.id.advise_submit);
		submitView.setOnClickListener(this);

		feedbackInput = (EditText) findViewById(R.id.advice);
		feedbackInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				currentText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows what is left of 200 characters, e.g. 150 typed shows "50". It
				// is updated only for lengths 0 to 200.
				if (currentText.length() <= 200) {
					leftHint.setText("最多还可输入");
					leftHint.setTextColor(Color.parseColor("#000000"));
					rightHint.setTextColor(Color.parseColor("#000000"));
					counterView.setText("" + (200 - s.length()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});
		feedbackInput.setOnFocusChangeListener(new HintSwapFocusListener());
		contactInput = (EditText) findViewById(R.id.contact);
		contactInput.setOnFocusChangeListener(new HintSwapFocusListener());
		// Only logged-in users get the stored username as the contact, with an empty default when
		// none is saved.
		if (isLoggedIn()) contactInput.setText(dataLoader.load(this, "username", ""));
		loadingDialog = new LoadingDialog(this);
	}

}
