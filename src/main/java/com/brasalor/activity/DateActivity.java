/*
 * Lets the user pick a year, and usually a month, and returns the choice to the caller as a "date"
 * extra with RESULT_OK. onCreate builds the year list from the minRegYear and maxRegYear extras,
 * in descending order when the "from" extra is sellCar and ascending otherwise. For sellCar, a
 * year tap returns just the year. Otherwise the tap stores selectedYear and opens a month popup,
 * trimmed to the current month when the chosen year is the current one, and a month tap returns
 * year-MM. onStop dismisses the popup.
 */
package com.brasalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.R;

import com.brasalor.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateActivity extends BaseActivity {

  private PopupWindow popupWindow;
  /**
   * Set in onCreate as year-month with no month padding; showMonthPopup splits it on the dash.
   */
  String currentDate;
  /**
   * Set only by year taps, so showMonthPopup must run after one.
   */
  private String selectedYear;
  /**
   * Twelve labels, where index i is month i+1; the month tap relies on this order.
   */
  ArrayList<String> months = new ArrayList<String>() {
    {
      add("1月");
      add("2月");
      add("3月");
      add("4月");
      add("5月");
      add("6月");
      add("7月");
      add("8月");
      add("9月");
      add("10月");
      add("11月");
      add("12月");
    }
  };
  private ArrayList<String> years = new ArrayList<String>();
  /**
   * Empty by default, so the equals checks never meet null.
   */
  private String fromPage = "";

  protected void showMonthPopup() {
    View view = getLayoutInflater().inflate(2131427479, null,
        false);
    // Despite its name, this list shows the months.
    ListView yearsView = (ListView) view.findViewById(R.id.months);
    List<String> selectedMonths = months;
    String[] splitDates = currentDate.split("\\-");
    // For the current year the list is cut at the current month: with month 3, subList(0, 3) keeps
    // 1月 to 3月.
    if (selectedYear.equals(splitDates[0])) {
      int month = Integer.parseInt(splitDates[1]);
      selectedMonths = months.subList(0, month);
    }
    ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this,
        2131427478, selectedMonths);
    yearsView.setAdapter(monthAdapter);
    yearsView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        Intent intent = new Intent();
        // The position maps straight to a month because the list always starts at January:
        // position 0 gives "01" and position 10 gives "11".
        int month = position + 1;
        String monthString = month < 10 ? "0" + month : month + "";
        intent.putExtra("date", selectedYear + "-" + monthString);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });
    // A focusable popup at full height on the right edge; a background drawable is set along with
    // outside touch so that touches outside can dismiss it.
    popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.MATCH_PARENT, true);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.icon1:
      case R.id.back:
        finish();
        break;

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131427484);
    setupTitleBarWithRight("选择时间", 2131165772, 0);

    findViewById(R.id.back).setOnClickListener(this);

    Intent intent = getIntent();
    if (CommonUtils.hasValue(intent.getStringExtra("title"))) {
      setTitleText(intent.getStringExtra("title"));
    }

    if (CommonUtils.hasValue(intent.getStringExtra("from"))) {
      fromPage = intent.getStringExtra("from");
    }

    // Pattern M gives an unpadded month, which showMonthPopup parses with parseInt.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M");
    currentDate = formatter.format(new Date());
    int currentYear = Integer.parseInt(currentDate.split("\\-")[0]);
    // Missing extras fall back to a fixed minimum year and to the current year as the maximum.
    int minRegYear = intent.getIntExtra("minRegYear", 2000);
    // If the minimum exceeds the maximum, neither loop adds anything and the list is empty.
    if (fromPage.equals("sellCar")) {
      int maxRegYear = intent.getIntExtra("maxRegYear", currentYear);
      for (int i = maxRegYear; i >= minRegYear; i--) {
        years.add(i + "年");
      }
    } else {
      // The maxRegYear extra is read again on every pass, with the same default.
      for (int i = minRegYear; i <= intent.getIntExtra("maxRegYear", currentYear); i++) {
        years.add(i + "年");
      }
    }

    ListView yearsView = (ListView) findViewById(R.id.months);
    ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,
        2131427485, years);
    yearsView.setAdapter(yearAdapter);
    yearsView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position,
          long arg3) {
        String selectedText = years.get(position);
        // Strips the 年 suffix, leaving only the digits.
        selectedYear = selectedText.substring(0, selectedText.indexOf("年"));
        if (fromPage.equals("sellCar")) {
          Intent intent = new Intent();
          intent.putExtra("date", selectedYear);
          setResult(Activity.RESULT_OK, intent);
          finish();
        } else {
          showMonthPopup();
        }
      }
    });
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
  }
}
