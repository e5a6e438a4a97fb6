/*
 * Shows every city from Data.getCities in one indexed list with a header row for location and
 * recent cities, and returns the chosen name as the "city" extra with RESULT_OK. Selections made
 * through selectCity, which covers list taps, the current-city row and location results, are also
 * stored in a six-slot recent list in the activity's own preferences. Tapping a shown recent entry
 * returns its text without saving. The location lookup shows loadingDialog, and handler13
 * dismisses it when the result message arrives.
 */
package com.brasalor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.adapter.CityAdapter;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.SlideBar;
import com.brasalor.data.CityInfo;
import com.brasalor.data.Data;
import com.brasalor.util.CommonUtils;

import java.util.LinkedList;
import java.util.List;

public class GetCityActivity extends BaseActivity {
	// Receives the result of the location lookup
	private Handler handler13 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 16716340 brings the located name in obj, shown and then selected when
			// non-empty. Code -1044481 brings a text that is only toasted.
			switch (msg.what) {
			case 16716340:
				String cityName = (String) msg.obj;
				currentCityView.setText(cityName);
				if(CommonUtils.hasValue(cityName))
				{
					showLongToast("定位到:" + cityName);
					selectCity(cityName);
				}
				break;
			case -1044481:
				String result = (String) msg.obj;
				showLongToast(result);
				break;
			}
			// Reached for every message code, closing the dialog that onClick showed before the
			// lookup.
			loadingDialog.dismiss();
		}
	};
	private ListView cityList;
	private TextView currentCityView;
	private CityAdapter cityAdapter;

	/**
	 * Ignores a name that CommonUtils.hasValue rejects; otherwise it saves, returns and finishes,
	 * in that order.
	 */
	private void selectCity(String cityName) {
		if (!CommonUtils.hasValue(cityName)) {
			return;
		}
		saveRecentCity(cityName);
		Intent intent = new Intent();
		intent.putExtra("city", cityName);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void saveRecentCity(String city) {
		SharedPreferences recentCity = this.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = recentCity.edit();
		// The literal "null" marks an empty slot. Example: stored X, Y, then "null" values; saving
		// Z writes Z, X, Y, "null", "null", "null", and the seventh value is dropped. A name
		// already present leaves all six slots untouched.
		LinkedList<String> cities = new LinkedList<String>();
		for (int i = 1; i < 7; i++) {
			cities.add(recentCity.getString("city" + i, "null"));
		}
		if(!cities.contains(city))
		{
			cities.addFirst(city);
		}
		for (int i = 1; i < 7; i++) {
			editor.putString("city" + i, cities.get(i - 1));
		}
		editor.apply();
	}

	private void setupSlideBar()
	{
		// Binds the index bar to cityList. This needs cityAdapter, so onCreate calls it only after
		// creating the adapter.
		SlideBar slideBar = (SlideBar) findViewById(2131231979);
		slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterListener() {

			@Override
			public void onTouchLetter(MotionEvent event, String s) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					if("定位".equals(s))
					{
						cityList.setSelection(0);
					}
					else
					{
						int position = cityAdapter.getLetterPosition(s);
						// skip the header view
						cityList.setSelection(position+1);
					}
					break;
				default:
					break;
				}
			}
		});
		// The bar shows "定位" first, followed by the adapter's index letters.
		slideBar.setLetters(cityAdapter.mergeWithLetters(new String[]{"定位"}));
	}

	/**
	 * Reveals recent entries in slot order and stops at the first "null", so an empty list leaves
	 * every slot as the layout defines it.
	 */
	private void restoreRecentCities() {
		final TextView city1 = (TextView) findViewById(2131232160);
		city1.setOnClickListener(this);
		final TextView city2 = (TextView) findViewById(2131232161);
		city2.setOnClickListener(this);
		final TextView city3 = (TextView) findViewById(2131232162);
		city3.setOnClickListener(this);
		final TextView city4 = (TextView) findViewById(2131232163);
		city4.setOnClickListener(this);
		final TextView city5 = (TextView) findViewById(2131232164);
		city5.setOnClickListener(this);
		final TextView city6 = (TextView) findViewById(2131232165);
		city6.setOnClickListener(this);
		SharedPreferences recentCity = this.getPreferences(Context.MODE_APPEND);
		String city = recentCity.getString("city1", "null");
		if ("null".equals(city)) {
			return;
		}
		city1.setText(city);
		// The first entry also makes the two surrounding containers visible.
		findViewById(2131232159).setVisibility(View.VISIBLE);
		findViewById(2131231832).setVisibility(View.VISIBLE);

		city = recentCity.getString("city2", "null");
		if ("null".equals(city)) {
			return;
		}
		city2.setText(city);
		city2.setVisibility(View.VISIBLE);
		city = recentCity.getString("city3", "null");
		if ("null".equals(city)) {
			return;
		}
		city3.setText(city);
		city3.setVisibility(View.VISIBLE);
		city = recentCity.getString("city4", "null");
		if ("null".equals(city)) {
			return;
		}
		city4.setVisibility(View.VISIBLE);
		city4.setText(city);
		city = recentCity.getString("city5", "null");
		if ("null".equals(city)) {
			return;
		}
		city5.setVisibility(View.VISIBLE);
		city5.setText(city);
		city = recentCity.getString("city6", "null");
		if ("null".equals(city)) {
			return;
		}
		city6.setVisibility(View.VISIBLE);
		city6.setText(city);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == 2131231488) {
			selectCity(dataLoader.getInitCity());
		} else if (v.getId() == 2131231176) {
			finish();
		} else if (v.getId() == 2131231805) {
			// When location is on, the lookup runs behind loadingDialog. Otherwise the system
			// location settings are opened if any activity resolves that intent, and only a toast
			// is shown if none does.
			if(CommonUtils.isLocationEnabled(this))
			{
				loadingDialog.show();
				dataLoader.getLocationCity(this, handler13);
			}
			else
			{
				Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				PackageManager pm = this.getPackageManager();
				List<ResolveInfo> resolveInfos = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
				if (resolveInfos.size() > 0) {
					showLongToast("请打开定位");
					startActivity(i);
				} else {
					showLongToast("请到系统设置中开启定位");
				}

			}
		} else {
			// Any other clicked view is taken to be a recent-city TextView, and its text is
			// returned without updating the recent list.
			String cityName = ((TextView) v).getText().toString();
			if (!CommonUtils.hasValue(cityName)) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("city", cityName);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427708);
		setupTitleBarByRes(2131624079, 2131165772, 0);
		findViewById(2131231176).setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);
		cityList = (ListView) findViewById(2131230939);
		LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(2131427477, cityList, false);
		cityList.addHeaderView(layout, null, false);
		findViewById(2131231805).setOnClickListener(this);
		// Reads only preferences and its own views, so it can run before currentCityView and the
		// adapter are set up.
		restoreRecentCities();
		currentCityView = (TextView) findViewById(2131231127);
		currentCityView.setText(dataLoader.getInitCity());
		findViewById(2131231488).setOnClickListener(this);
		cityAdapter = new CityAdapter(this, Data.getCities());
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// the header view takes position 0
				Object l = cityAdapter.getItem(position - 1);
				// A null item, or a String item, which is a row the adapter returns in place of a
				// CityInfo, is not selectable.
				if (l == null) {
					return;
				}
				if (l instanceof String) {
					return;
				}
				CityInfo c = (CityInfo) l;
				String selectedCity = c.getCityName();
				selectCity(selectedCity);
			}
		});
		// Runs last, because the index bar reads letters from cityAdapter.
		setupSlideBar();
	}
}
