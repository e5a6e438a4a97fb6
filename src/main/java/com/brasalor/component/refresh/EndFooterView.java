/*
 * Provides a list footer holding one small grey line of text, centred, with 20dp above it and 27dp
 * below it. The RefreshFooter calls only change that TextView's visibility. stopLoading shows it
 * with its end text, while reset, showNoMore and startLoading all hide it. So the text is visible
 * only between a stopLoading call and the next of the other three. The footer view handed out is
 * this layout itself.
 */
package com.brasalor.component.refresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasalor.component.refresh.callback.RefreshFooter;
import com.brasalor.util.UiUtils;

public class EndFooterView extends RelativeLayout implements RefreshFooter {

  private TextView endText;

  public EndFooterView(Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context context) {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.setGravity(Gravity.CENTER_VERTICAL);
    endText = new TextView(context);
    endText.setTextColor(0xFFCCCCCC);
    endText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.setMargins(0, UiUtils.dipToPx(context, 20), 0, UiUtils.dipToPx(context, 27));
    layout.addView(endText, params);
    LayoutParams lp =
        new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.addRule(CENTER_IN_PARENT);
    addView(layout, lp);
    reset();
  }

  /**
   * RefreshLayout.setHasMore calls this when a page comes back short, so the text marks the end of
   * the data.
   */
  @Override public void stopLoading() {
    endText.setVisibility(VISIBLE);
    endText.setText("- 我已经到底啦 -");
  }

  @Override public void reset() {
    endText.setVisibility(View.GONE);
  }

  @Override public void showNoMore() {
    endText.setVisibility(View.GONE);
  }

  @Override public void startLoading() {
    endText.setVisibility(View.GONE);
  }

  @Override public View createFooterView(ViewGroup.LayoutParams params) {
    // RefreshLayout passes AbsListView params with a 35dp height here, because this view becomes a
    // ListView footer.
    setLayoutParams(params);
    return this;
  }

  @Override public View getFooterView() {
    return this;
  }
}
