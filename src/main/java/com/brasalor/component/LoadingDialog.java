/*
 * Wraps a ProgressDialog whose content is replaced by a loading layout with an animated icon and a
 * message. The layout is inflated once in the constructor and kept, so setMessage works before or
 * after show. show and dismiss do nothing when the context is an Activity that is finishing or
 * destroyed.
 */
package com.brasalor.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalor.activity.R;

public class LoadingDialog {

	Context context;
	public ProgressDialog dialog;
	View view;
	
	public LoadingDialog(Context context) {
		super();
		// Cancelable by default; setCancelable changes this later.
		dialog = new ProgressDialog(context, R.style.dialog_transparent);
		dialog.setCancelable(true);
		this.context = context;
		inflateView();
	}
	
	private void inflateView(){
    	view = LayoutInflater.from(context).inflate(R.layout.finance_loading, null);
	}
	
	public void setCancelable(boolean cancelable){
		dialog.setCancelable(cancelable);
	}
    
    public boolean isShowing() {
        return dialog.isShowing();
    }
    
    public void show() {
    	// A finishing Activity cannot host a window, so show does nothing then.
    	if(context instanceof Activity && ((Activity)context).isFinishing()){
    		return;
    	}
		dialog.show();
		
        ImageView iconLoadingImage = (ImageView) view.findViewById(R.id.icon_loading);
        // A fresh animation is loaded and started on each show.
        Animation a = AnimationUtils.loadAnimation(context, R.anim.loading);
        iconLoadingImage.startAnimation(a);
        
        // Set after show, so it replaces the content ProgressDialog builds when the dialog is
        // first created.
        dialog.setContentView(view);
    }
    
    public void dismiss() {
    	// Skipped once the host Activity is destroyed.
    	if(context instanceof Activity && ((Activity)context).isDestroyed()){
    		return;
    	}

    	dialog.dismiss();
    }

    public void setMessage(String message) {
    	TextView messageView = (TextView) view.findViewById(R.id.loading_message);
    	messageView.setText(message);
    }

}
