/*
 * A tab with a label and an underline, inflated into itself from its own layout. setCheck shows
 * orange text with a visible line, or the unchecked color with the line invisible but still taking
 * space. setLineVis hides the line entirely.
 */
package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.R;

public class TopicDetailSimpleTab extends LinearLayout {
	private View line;
	private TextView label;
	/**
	 * Applied only by setCheck(false) and setLineVis(false), so a new value from setUnCheckColor
	 * appears on the next such call.
	 */
	private int uncheckedColor = 0xFF666666;

	public TopicDetailSimpleTab(Context context) {
		this(context, null);
	}

	public TopicDetailSimpleTab(Context context, AttributeSet as) {
		super(context, as);
		LayoutInflater.from(context).inflate(2131427654,
                this, true);
		line = (View) findViewById(2131231410);
		label = (TextView) findViewById(R.id.text);
	}

	public String getText() {
		return label.getText().toString();
	}

	public TextView getTextView() {
		return label;
	}

	public void setCheck(boolean check) {
		if (check) {
			label.setTextColor(0xFFFF6600);
			line.setVisibility(View.VISIBLE);
		} else {
			label.setTextColor(uncheckedColor);
			line.setVisibility(View.INVISIBLE);
		}
	}

	public void setLineColor(int color) {
		line.setBackgroundColor(color);
	}

	public void setLineVis(boolean lineVisible) {
		if (lineVisible) {
			label.setTextColor(0xFFFF6600);
			line.setVisibility(View.GONE);
		} else {
			label.setTextColor(uncheckedColor);
			line.setVisibility(View.GONE);
		}
	}

	public void setText(String text) {
		label.setText(text);
	}

	public void setUnCheckColor(int color) {
		uncheckedColor = color;
	}

}
