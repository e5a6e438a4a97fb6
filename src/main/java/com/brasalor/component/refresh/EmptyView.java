/*
 * Builds the placeholder shown when a list has nothing to display. It is a column, centred
 * horizontally, with a 125dp image above a grey centred caption. Every constructor ends in
 * initView, which creates both child views. Because of that, the two overrides can later swap the
 * caption text and the image at any time.
 */
package com.brasalor.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.component.refresh.callback.RefreshLayout2;
import com.brasalor.util.UiUtils;

public class EmptyView extends RefreshLayout2 {
  ImageView image;
  TextView text;
  public EmptyView(Context context) {
    this(context, null);
  }

  public EmptyView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public void initView(Context context) {
    image = new ImageView(context);
    text = new TextView(context);
    text.setGravity(Gravity.CENTER);
    text.setTextSize(16);
    text.setTextColor(0xFF999999);
    LinearLayout linearLayout = new LinearLayout(context);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    linearLayout.addView(image, new LinearLayout.LayoutParams(UiUtils.dipToPx(context, 125), UiUtils.dipToPx(context, 125)));
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(0,UiUtils.dipToPx(context, 20),0,0);
    linearLayout.addView(text, layoutParams);
    LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // This top offset is a raw pixel count, unlike the other sizes here, which go through dipToPx.
    layoutParams2.topMargin = 332;
    layoutParams2.addRule(CENTER_HORIZONTAL);
    addView(linearLayout, layoutParams2);
    // The default caption and image stay until setFooterText or setFooterHeight replaces them.
    text.setText("暂无数据");
    image.setImageDrawable(getResources().getDrawable(R.drawable.star_null));
  }

  @Override
  public RefreshLayout2 setFooterText(String text) {
    this.text.setText(text);
    return this;
  }

  /**
   * The argument is used as a drawable resource id and replaces the image, not any height.
   * RefreshLayout.setEmptyImage routes here.
   */
  @Override
  public RefreshLayout2 setFooterHeight(int resId) {
    image.setImageDrawable(getResources().getDrawable(resId));
    return this;
  }
}
