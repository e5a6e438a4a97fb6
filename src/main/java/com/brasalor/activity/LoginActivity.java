/*
 * Runs phone-number sign-in by SMS or voice code, or, when the app already has a logged-in user,
 * changes that user's phone number through the same screen. Clicks and input listeners start work
 * on background threads or through ThreadUtils, and each outcome comes back as a numbered message
 * to the handler, which updates the UI on the main thread. A static countdown timer and the static
 * remainingMillis outlive any one activity instance, so the resend lock carries over when the
 * screen is recreated. Closing always goes through finish(), which reports the outcome once to the
 * static loginCallback.
 */
package com.brasalor.activity;

import app.cache.LoginCallback;
import app.cache.SdkInitializer;
import app.cache.UserSession;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.brasalor.R;

import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.BaseInputWatcher;
import com.brasalor.component.HintSwapFocusListener;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.SearchActionListener;
import com.brasalor.data.DataLoader;
import com.brasalor.data.RestResult;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.NotificationRouter;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LoginActivity extends BaseActivity {

	/**
	 * One timer for the whole process: 120 s in total, ticking every second; bind() points it at
	 * the current instance.
	 */
	private static ResendTimer resendTimer = new ResendTimer(120000L,1000L);
	/**
	 * Zero means no countdown is running; while it is non-zero, the resend button stays locked.
	 */
	private static long remainingMillis = 0L;
	private Button loginButton;
	private boolean loginSuccess = false;
	private boolean isModifyMode;
	/**
	 * One-shot listener, cleared in finish() after it gets either onLoggedIn or onCancel.
	 */
	public static LoginCallback loginCallback = null;
	private CheckBox agreementCheckBox;
	private TextView agreementText;
	private EditText phoneInput;
	private EditText codeInput;
	private View voiceCodeLayout;
	private TextView resendButton;

	private String msgType;
	private HashMap<String,String> extraMap;

	/**
	 * Every background result comes back here by its what code; the loading dialog is dismissed
	 * before any case runs.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Drops results that arrive after finish() so no toast or view update hits a closing
			// screen.
			if(isFinishing())
				return;
			loadingDialog.dismiss();
			switch (msg.what) {
			case 4://修改手机号码成功
				showLongToast("修改手机号码成功！");
				SdkInitializer.initAnalytics(LoginActivity.this);
				setResult(RESULT_OK);
				finishLogin();
				break;
			case 2://登录或修改失败
				String val = (String)msg.obj;
				showLongToast(val);
				break;
			case 1://登录成功
				loginSuccess = true;
				showLongToast("登录成功");
				setResult(RESULT_OK, new Intent());
				// Routes the notification only when a type and a non-empty extra map came in the
				// intent; otherwise the normal exit is used.
				if(msgType!=null && extraMap != null && !extraMap.isEmpty()) {
					NotificationRouter.route(getApplicationContext(), extraMap, true);
					// onFinish cancels the countdown and resets the button, because this path
					// skips finishLogin().
					resendTimer.onFinish();
					msgType = null;
					extraMap= null;
					LoginActivity.this.finish();
				}else {
					finishLogin();
				}
				break;
			case 3://获取验证码错误
				try {
					if (msg.obj != null && !CommonUtils.isEmptyString(msg.obj.toString())) {
						showLongToast(msg.obj.toString());
					}
				}catch (Exception e){}
				// A failed code request unlocks resend at once instead of making the user wait out
				// the 120 s.
				resendTimer.onFinish();
				break;
			case 5://语音验证码已发送
				showLongToast("发送成功,您将接收到来电");
				break;
			case 6://获取验证码成功
				try {
					if (msg.obj != null && !CommonUtils.isEmptyString(msg.obj.toString())) {
						showLongToast(msg.obj.toString());
					}
				}catch (Exception e){}
				break;
			case 41://提交登录
				sendRequest();
				break;
			case 40://输入变化，刷新获取按钮
				updateResendButton();
				break;
			case 7://填入验证码
				Bundle b = msg.getData();
				// Fills the code field from the message bundle's "number" entry.
				codeInput.setText(b.getString("number"));
				break;
			}
		}
	};

	/**
	 * Resend-button countdown timer.
	 */
	private static final class ResendTimer extends CountDownTimer {
		private WeakReference<LoginActivity> activityRef;
		private WeakReference<TextView> viewRef;
		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		public void bind(LoginActivity activity) {
			activityRef = new WeakReference<>(activity);
			viewRef = new WeakReference<>(activity.getResendButton());
		}
		@Override
		public void onFinish() {
			// Cancel first, so calling this by hand also stops any further ticks.
			this.cancel();
			LoginActivity activity = activityRef.get();
			if (activity==null) return;
			activity.clearCountdown();
			TextView view = viewRef.get();
			if (view != null) {
				view.setText("重新获取");
				view.setClickable(true);
				// Restores the same colour that enableResendButton uses.
				view.setTextColor(activity.getResources().getColor(2131034153));
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			LoginActivity activity = activityRef.get();
			if (activity==null) return;
			// Mirrors progress into the static field that updateResendButton and initViews read.
			activity.setRemainingMillis(millisUntilFinished);
			long second = millisUntilFinished / 1000;
			TextView view = viewRef.get();
			if (view != null) {
				view.setText(second+"秒后再试");
			}
			// Integer seconds: the voice-code option appears once 105 is reached, about 15 s after
			// start (for example 105999 ms gives 105).
			if(second==105)
			{
				activity.voiceCodeLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs on each input change (code 40): it leaves the button locked during a countdown, and
	 * otherwise unlocks it only for a valid phone number.
	 */
	private void updateResendButton() {
		if (remainingMillis != 0L) {
			return;
		}
		String phoneNum = phoneInput.getText().toString().trim();
		if(CommonUtils.isPhoneNumber(phoneNum)) {
			enableResendButton();
		}else {
			disableResendButton();
		}
	}

	private TextView getResendButton() {
		return resendButton;
	}

	private void setRemainingMillis(long l) {
		remainingMillis = l;
	}

	private void clearCountdown(){
		// Writes the static field, which every instance shares.
		this.remainingMillis = 0;
	}

	protected void finishLogin()
	{
		// Stops and resets the countdown before leaving, so the next screen can request a code
		// right away.
		resendTimer.onFinish();
		ThreadUtils.execute(()->{
			ThreadUtils.postEvent(1);
			finish();
		});
	}

	@Override
	public void finish(){
		super.finish();
		if(loginCallback!=null) {
			if(loginSuccess)
				loginCallback.onLoggedIn();
			else loginCallback.onCancel();
			loginCallback = null;
		}
		// Discards queued results so none are handled after the screen closes.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Used in place of login when a user is already logged in. On success it refreshes unread
	 * messages and stores the new number under "username" before posting code 4.
	 */
	class ChangeMobileTask implements Runnable
	{
		String phone; String code;
		ChangeMobileTask(String phone, String code)
		{
			this.phone = phone;
			this.code = code;
		}
		@Override
		public void run() {
			BaseApplication app = (BaseApplication) getApplication();
			DataLoader.Result result = dataLoader.changeUserMobile(phone, code);
			if(result.success)
			{
				app.fetchUnreadMessages();
				dataLoader.save(app, "username", phone);
				dataLoader.save(LoginActivity.this, "zhugeId",result.zhuge_id);
				handler.obtainMessage(4).sendToTarget();
			}
			else
			{
				handler.obtainMessage(2,result.msg).sendToTarget();
			}
		}
	}

	class LoginByCodeTask implements Runnable
	{
		String phone; String code;
		LoginByCodeTask(String phone, String code)
		{
			this.phone = phone;
			this.code = code;
		}
		@Override
		public void run() {
			BaseApplication app = (BaseApplication) getApplication();
			// Blocking network call; this task is only run off the main thread by sendRequest.
			DataLoader.Result result =dataLoader.loginByCode(phone, code);
			if(result.success)
			{
				app.fetchUnreadMessages();
				// Persists the session before posting code 1, so anything listening for the finish
				// event sees the saved user.
				UserSession.saveUser(LoginActivity.this, String.valueOf(result.userId), result.zhuge_id, phone);
				handler.obtainMessage(1).sendToTarget();
			}
			else
			{
				handler.obtainMessage(2,result.msg).sendToTarget();
			}
		}
	}

	/**
	 * Runs on a plain thread. A failure posts code 3, which also resets the timer; success posts
	 * code 6. Both carry the server message.
	 */
	private void requestVerificationCode() {
		new Thread(new Runnable() {
			public void run() {
				DataLoader.Result result = dataLoader.getVerificationCode(
						phoneInput.getText().toString().trim(),isModifyMode);
				Message msg = new Message();
				msg.obj = result.msg;
				if (!result.success) {
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					msg.what = 6;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void disableResendButton() {
		resendButton.setClickable(false);
		resendButton.setTextColor(getResources().getColor(2131034290));
	}

	private void enableResendButton() {
		resendButton.setClickable(true);
		resendButton.setTextColor(getResources().getColor(2131034153));
	}

	/**
	 * Voice variant: success posts code 5 with no text, and failure posts code 3 like the SMS
	 * path.
	 */
	private void requestVoiceCode()
	{
		ThreadUtils.execute(()-> {
			RestResult result = dataLoader.getLoginCodeByVoice(
					phoneInput.getText().toString().trim(), isModifyMode);
			if (!result.isSuccess()) {
				handler.obtainMessage(3, result.getMessage()).sendToTarget();
			} else {
				handler.sendEmptyMessage(5);
			}
		});
	}

	/**
	 * Checks run in order (phone length, code length, agreement box) and stop at the first
	 * failure. An 11-digit phone with a 5-character code gets the code toast and a shake of the
	 * code field.
	 */
	private void sendRequest() {
		final String phone = phoneInput.getText().toString().trim();
		final String code = codeInput.getText().toString().trim();
		if (phone.length() < 11) {
			showLongToast("请输入正确手机号");
			UiUtils.shake(phoneInput);
			return;
		}
		else if (code.length() < 6) {
			showLongToast("请输入正确验证码");
			UiUtils.shake(codeInput);
			return;
		}
		else if (!agreementCheckBox.isChecked()) {
			showLongToast("请同意用户协议");
			return;
		}
		loadingDialog.show();
		// The login state picks the task: login when logged out, mobile change when logged in.
		ThreadUtils.execute(!((BaseApplication) getApplication()).isLoggedIn() ?
				new LoginByCodeTask(phone, code) : new ChangeMobileTask(phone, code));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Routed through finish() so the callback still gets onCancel.
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427709);
		msgType = getIntent().getStringExtra("msgType");
		extraMap = (HashMap<String,String>)getIntent().getSerializableExtra("map");
		initViews();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// cancel() and onFinish() together stop the shared timer, clear remainingMillis and reset
		// the button before this instance goes away.
		resendTimer.cancel();
		resendTimer.onFinish();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The login button, as bound in initViews.
		if (id == 2131231574) {
			sendRequest();

		}
		else if (id == 2131231117) {
			String phoneString = phoneInput.getText().toString().trim();
			if (phoneString.isEmpty()) {
				showLongToast("请输入手机号");
				return;
			}
			// Only a short number is rejected here; a 7-digit entry gives remainder 4, while 12
			// digits pass.
			int remainder = 11 - phoneString.length();
			if (remainder > 0) {
				showLongToast("手机号码少" + remainder + "位");
				return;
			}
			disableResendButton();
			phoneInput.clearFocus();
			codeInput.requestFocus();
			resendTimer.start();
			// The device must be registered before any code request; the flag is stored as the
			// string "true".
			String isRegister = dataLoader.load(LoginActivity.this, "isRegisterDeviceId", "false");
			if(!"true".equals(isRegister)){
				registerDeviceThenSend(false);
			}
			else{
				requestVerificationCode();
			}

		} else if (id == 2131231176) {
			finish();
		}

	}


	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the routing data so a later successful login uses the newest intent.
		msgType = intent.getStringExtra("msgType");
		extraMap = (HashMap<String,String>) intent.getSerializableExtra("map");
		super.onNewIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		handlePermissionResult(requestCode, grantResults);
	}
	
	private void handlePermissionResult(int requestCode, int[] grantResults) {
		switch (requestCode) {
			case 1:
				if (grantResults.length == 0) break;
				// Read and then left unused; request code 1 has no effect at present.
				int phoneState = grantResults[0];
				break;
			default:
		}
	}


	public void initViews() {
		agreementCheckBox = (CheckBox)findViewById(R.id.checkbox);
		agreementCheckBox.setChecked(false);
		loginButton = (Button) findViewById(2131231574);
		agreementText = (TextView)findViewById(2131231956);
		agreementText.setText("已阅读并同意以下协议");
		SpannableString protocolHit = new SpannableString("《易驾用户使用协议》、");
		// The span covers the whole string and opens the agreement page in the in-app web view.
		protocolHit.setSpan(new ClickableSpan(){
			@Override
			public void onClick(View view){
				startActivity(new Intent(LoginActivity.this, SimpleWebViewActivity.class)
						.putExtra("url", DataLoader.getInsuranceURL()+"activity/capp_agreement.html")
						.putExtra("title","用户协议"));
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(2131034153));
				ds.setUnderlineText(false);
			}
		},0,protocolHit.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementText.append(protocolHit);
		SpannableString privacyHit = new SpannableString("《隐私政策》");
		privacyHit.setSpan(new ClickableSpan(){
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, SimpleWebViewActivity.class)
						.putExtra("url",  DataLoader.getServerURL() + "/h5pages/H5pages/newCarPrivacyPolicy"));
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(2131034153));
				ds.setUnderlineText(false);
			}
		},0,privacyHit.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementText.append(privacyHit);
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		// Hides the press highlight of the clickable spans.
		agreementText.setHighlightColor(Color.TRANSPARENT);
		loginButton.setOnClickListener(this);
		phoneInput = (EditText) findViewById(2131232533);
		// The watchers get the handler so they can post messages to it, such as the input-change
		// code 40.
		phoneInput.addTextChangedListener(new BaseInputWatcher(handler));
		phoneInput.setOnFocusChangeListener(new HintSwapFocusListener());

		codeInput = (EditText) findViewById(2131232549);
		codeInput.addTextChangedListener(new BaseInputWatcher(handler));
		codeInput.setOnEditorActionListener(new SearchActionListener(handler));
		codeInput.setOnFocusChangeListener(new HintSwapFocusListener());

		// Login state decides the mode once, at view setup; isModifyMode is then passed with every
		// code request.
		boolean isLogin = ((BaseApplication) getApplication()).isLoggedIn();
		if(!isLogin){
			isModifyMode = false;
			setupTitleBarWithRight("欢迎登录", 2131165772,0);
			loginButton.setText("登录");
			codeInput.setImeActionLabel("登录", EditorInfo.IME_ACTION_GO);
			// An optional "phone" extra pre-fills the field, in login mode only.
			String phone = getIntent().getStringExtra("phone");
			if (phone != null) {
				phoneInput.setText(phone);
			}
		}
		else{
			isModifyMode = true;
			setupTitleBarWithRight("修改手机号码", 2131165772,0);
			loginButton.setText("确认修改");
			codeInput.setImeActionLabel("修改", EditorInfo.IME_ACTION_GO);
		}
		voiceCodeLayout = findViewById(2131231561);
		// The voice-code trigger needs a fully valid phone number, unlike the resend button's
		// length check.
		findViewById(2131232424).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phoneString = phoneInput.getText().toString().trim();
				if (!CommonUtils.isPhoneNumber(phoneString)) {
					showLongToast("手机号不合法");
					return;
				}
				String isRegister = dataLoader.load(LoginActivity.this, "isRegisterDeviceId", "false");
				if(!"true".equals(isRegister)){
					registerDeviceThenSend(true);
				}
				else{
					requestVoiceCode();
				}

			}
		});
		resendButton = (TextView) findViewById(2131231117);
		resendButton.setOnClickListener(this);
		// Rebinds the shared timer to this instance so the ticks update the new button.
		resendTimer.bind(this);
		// A countdown left running by an earlier instance keeps resend locked here.
		if(remainingMillis==0L)
		{
			resendButton.setClickable(true);
		}
		else
		{
			resendButton.setClickable(false);
		}
		ImageButton backButton = (ImageButton) findViewById(2131231176);
		backButton.setClickable(true);
		backButton.setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("登录中");
		// Not cancelable, so the user cannot dismiss it while a request is in flight; the handler
		// dismisses it.
		loadingDialog.setCancelable(false);
	}
	/**
	 * Registers first, then sends the chosen kind of code. A failed registration posts code 3 with
	 * a network message, which also unlocks resend.
	 */
	private void registerDeviceThenSend(boolean isVoice){
		dataLoader.registerDevice(this,res->{
			if(res){
				if(isVoice){
					requestVoiceCode();
				}else {
					requestVerificationCode();
				}
			}else{
				handler.obtainMessage(3, "网络开小差了，请检查网络！").sendToTarget();
			}
		});
	}

}
