/*
 * Mirrors WebView load progress on an optional ProgressBar, and the superclass is always called
 * afterwards. When the bar is null, only the superclass handles progress.
 */
package com.brasalor.component;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class ProgressChromeClient extends WebChromeClient {
	private ProgressBar progressBar;
	public ProgressChromeClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	public void onProgressChanged(WebView view, int newProgress) {
		if(progressBar != null) {
			// At 100 the bar hides. A value such as 40 re-shows a hidden bar and sets it to 40, so
			// a new load that restarts below 100 brings the bar back.
			if(newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
			else {
				if(progressBar.getVisibility() == View.GONE)
					progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}
		super.onProgressChanged(view, newProgress);
	}
}
