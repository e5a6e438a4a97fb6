/*
 * Shows a vehicle configuration page from a locally stored HTML file in a WebView and passes it
 * the car details from the "info" extra. If the file is missing, it is fetched on a background
 * thread and handler2 is told when to retry. Once the page has loaded, its getModelConfigure
 * script function is called with the model, mileage, registration date, city name and current
 * server.
 */
package com.brasalor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.umengsocial.R;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.ProgressChromeClient;
import com.brasalor.data.BaseAssessInfo;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.util.AppManager;
import com.brasalor.util.CommonUtils;

import java.io.File;
import java.text.MessageFormat;

public class CarConfigureActivity extends BaseActivity {
	private WebView webView;
	private String htmlFileName;
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there. It ignores messages once the activity is finishing, and otherwise always dismisses
	 * the loading dialog.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (CarConfigureActivity.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
			// HTML files have been fetched, load the page again
			case 52:
				loadingDialog.dismiss();
				// The retry passes true, so a file that is still missing is not fetched a second
				// time.
				loadHtml(htmlFileName, true);
				break;
			default:
				break;
			}
			loadingDialog.dismiss();
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon1:
		case R.id.btn_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427396);
		
		setupTitleBarWithRight("车辆配置", 2131165772, 0);
		findViewById(R.id.btn_left).setOnClickListener(this);
		
		initWebView();
		
		// The dialog must exist before loadHtml runs, because loadHtml shows it when the file is
		// missing.
		loadingDialog = new LoadingDialog(this);
		htmlFileName = "model_configure.html";
		loadHtml(htmlFileName, false);
	}
	
	private void loadHtml(String fileName, boolean startRefresh) {
		String path = AppManager.getHtmlDir().getAbsolutePath() + File.separator + fileName;
		File file = new File(path);
		if (!file.exists()) {
			if (!startRefresh) {
				loadingDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						dataLoader.getHTMLs(handler2);
					}
				}).start();
			}
		} else {
			webView.loadUrl("file:///" + path);
		}
	}
	
	private void initWebView() {
		webView = (WebView)findViewById(R.id.car_configure);
		ProgressBar pb = (ProgressBar)findViewById(R.id.progress_bar);
		webView.setWebChromeClient(new ProgressChromeClient(pb));
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// info must be present and its city must parse as an int, or the page-finished callback
		// throws.
		final BaseAssessInfo info = (BaseAssessInfo)getIntent().getSerializableExtra("info");
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				view.loadUrl(MessageFormat.format("javascript:getModelConfigure({0}, {1}, {2}, {3}, {4})", 
						CommonUtils.quoteString(info.getModel()), 
						CommonUtils.quoteString(info.getMile()), 
						CommonUtils.quoteString(info.getRegDate()),
						CommonUtils.quoteString(Data.getCityName(Integer.parseInt(info.getCity()))),
						CommonUtils.quoteString(DataLoader.CURRENT_SERVER)));
			}
		});
	}
}
