/*
 * Lets the user choose a province and then a city in a sliding drawer, or pick a located or
 * recently used city, and returns the choice as the "city" extra with RESULT_OK. onCreate reads
 * three intent flags into getAll, getCity and getOnlyNation. These flags decide whether a "全国" row
 * and a "不限城市" row appear, whether a province tap returns the province at once, and which
 * preferences file holds the recent-city list. Choices made through selectCity are saved to that
 * list before the activity finishes, while tapping a shown recent entry returns it without saving.
 * Location results arrive later through handler12.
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

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.R;

import com.brasalor.adapter.ProvinceAdapter;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.SlideBar;
import com.brasalor.data.CityInfo;
import com.brasalor.data.Data;
import com.brasalor.data.ProvinceInfo;
import com.brasalor.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GetAllCityActivity extends BaseActivity {
	// Receives the result of the location lookup
	private Handler handler12 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message code 16716340 carries the located city name in obj; it is shown, and when
			// non-empty it is also selected, which ends the activity. Code -1044481 carries a text
			// that is only toasted.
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
			// Runs after every message, whatever its code, so the dialog is dismissed on both
			// success and failure.
			loadingDialog.dismiss();
		}
	};
	private ListView provList;
	private ListView cityList;
	private TextView currentCityView;
	private DrawerLayout drawerLayout;
	/**
	 * Static, so it outlives this instance; it is written on each province tap and read later by
	 * the "不限城市" row, which returns the province instead of a city.
	 */
	private static String selectedProvince = "";
	/**
	 * These defaults match the defaults onCreate passes to getBooleanExtra, so a launch without
	 * extras behaves the same as before onCreate runs.
	 */
	private boolean getAll = true;
	private boolean getCity = true;
	private boolean getOnlyNation = false;

	/**
	 * Names rejected by CommonUtils.hasValue are ignored and the activity stays open; otherwise
	 * the name is saved to the recent list first, then returned, then finish is called.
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
		SharedPreferences recentCity;
		// Each mode keeps its own recent list: getCity false uses "no_city", getAll uses the
		// activity's own preferences, getOnlyNation uses "only_nation", and the remaining case
		// uses "no_all". restoreRecentCities must choose the file the same way.
		if (getCity) {
			if (getAll) {
				recentCity = this.getPreferences(Context.MODE_PRIVATE);
			}
			else if (getOnlyNation) {
				recentCity = this.getSharedPreferences("only_nation", Context.MODE_PRIVATE);
			}
			else {
				recentCity = this.getSharedPreferences("no_all", Context.MODE_PRIVATE);
			}
		}
		else
		{
			recentCity = this.getSharedPreferences("no_city", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = recentCity.edit();
		// Six slots, city1 to city6, are read and the literal "null" marks an empty one. Example:
		// stored A, B and four "null" values; saving C gives C, A, B, "null", "null", "null",
		// "null", and only the first six are written back. Saving A again changes nothing, because
		// an entry that is already stored keeps its place.
		LinkedList<String> cities = new LinkedList<String>();
		for (int i = 1; i < 7; i++) {
			cities.add(recentCity.getString("city" + i, "null"));
		}
		if (!cities.contains(city)) {
			cities.addFirst(city);
		}
		for (int i = 1; i < 7; i++) {
			editor.putString("city" + i, cities.get(i - 1));
		}
		// apply commits in memory at once and writes to disk in the background.
		editor.apply();
	}

	/**
	 * Fills the six recent-city views in order and stops at the first slot holding "null". Because
	 * saveRecentCity always shifts entries forward, the filled slots stay contiguous. Every slot
	 * gets this activity as its click listener, which makes onClick return its text.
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
		SharedPreferences recentCity;
		if (getCity) {
			if (getAll) {
				recentCity = this.getPreferences(Context.MODE_PRIVATE);
			}
			else {
				if (getOnlyNation) {
					recentCity = this.getSharedPreferences("only_nation", Context.MODE_PRIVATE);
				}
				else {
					recentCity = this.getSharedPreferences("no_all", Context.MODE_PRIVATE);
				}
			}
		}
		else
		{
			recentCity = this.getSharedPreferences("no_city", Context.MODE_PRIVATE);
		}
		String city = recentCity.getString("city1", "null");
		if (city.equals("null")) {
			return;
		}
		city1.setText(city);
		// The first stored entry also reveals the two container views; with no stored entries they
		// keep the visibility the layout gives them.
		findViewById(2131232159).setVisibility(View.VISIBLE);
		findViewById(2131231832).setVisibility(View.VISIBLE);
		city = recentCity.getString("city2", "null");
		if (city.equals("null")) {
			return;
		}
		city2.setText(city);
		city2.setVisibility(View.VISIBLE);
		city = recentCity.getString("city3", "null");
		if (city.equals("null")) {
			return;
		}
		city3.setText(city);
		city3.setVisibility(View.VISIBLE);
		city = recentCity.getString("city4", "null");
		if (city.equals("null")) {
			return;
		}
		city4.setVisibility(View.VISIBLE);
		city4.setText(city);
		city = recentCity.getString("city5", "null");
		if (city.equals("null")) {
			return;
		}
		city5.setVisibility(View.VISIBLE);
		city5.setText(city);
		city = recentCity.getString("city6", "null");
		if (city.equals("null")) {
			return;
		}
		city6.setVisibility(View.VISIBLE);
		city6.setText(city);
	}

	@Override
	public void finish() {
		super.finish();
		// The custom exit transition is applied only when the launcher set "fromHome"; it must
		// follow super.finish to take effect.
		if (getIntent().getBooleanExtra("fromHome", false)) {
			overridePendingTransition(android.R.anim.fade_in, 2130771997);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == 2131231488) {
			// Returns the initial city from dataLoader through selectCity, so it is also added to
			// the recent list.
			selectCity(dataLoader.getInitCity());
		} else if (v.getId() == 2131231176) {
			finish();
		} else if (v.getId() == 2131231805) {
			// With location on, a short toast is shown and the lookup result comes back through
			// handler12. With location off, the user is sent to the system location settings.
			if (CommonUtils.isLocationEnabled(this)) {
				showToast("定位中...", 500L);
				dataLoader.getLocationCity(this, handler12);
			} else {
				Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				PackageManager pm = this.getPackageManager();
				// The settings screen is started only if some activity resolves the intent, which
				// avoids ActivityNotFoundException on devices without one.
				List<ResolveInfo> resolveInfos = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
				if (resolveInfos.size() > 0) {
					showLongToast("请打开定位");
					startActivity(i);
				} else {
					showLongToast("请到系统设置中开启定位");
				}
			}
		} else {
			// Any other clicked view is assumed to be a recent-city TextView. Its text is returned
			// directly, without passing through selectCity or saveRecentCity.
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
		setContentView(2131427792);
		setupTitleBarByRes(2131624079, 2131165873, 0);
		findViewById(2131231176).setOnClickListener(this);
		provList = ((ListView) findViewById(2131231716));
		LinearLayout head = (LinearLayout) this.getLayoutInflater().inflate(2131427477, provList, false);
		provList.addHeaderView(head, null, false);
		findViewById(2131231805).setOnClickListener(this);
		currentCityView = (TextView) findViewById(2131231127);
		currentCityView.setText(dataLoader.getInitCity());
		findViewById(2131231488).setOnClickListener(this);
		loadingDialog = new LoadingDialog(this);
		cityList = ((ListView) findViewById(2131230940));
		List<ProvinceInfo> list = new ArrayList<ProvinceInfo>();
		// getOnlyNation forces getAll off, so in saveRecentCity and restoreRecentCities the getAll
		// branch can never win while only-nation mode is on.
		getAll = getIntent().getBooleanExtra("getAll", true);
		getCity = getIntent().getBooleanExtra("getCity", true);
		getOnlyNation = getIntent().getBooleanExtra("getOnlyNation", false);
		if (getOnlyNation) {
			getAll = false;
		}
		// Must run after the flags are read, because the preferences file it reads depends on
		// them.
		restoreRecentCities();
		// The "全国" row goes first. Its sld "a" is passed to ProvinceAdapter along with the real
		// provinces.
		if (getAll || getOnlyNation) {
			ProvinceInfo allNation = new ProvinceInfo();
			allNation.setProvinceName("全国");
			allNation.setSld("a");
			list.add(allNation);
		}
		List<ProvinceInfo> provinceList = Data.getProvinces();
		list.addAll(provinceList);
		final ProvinceAdapter adapter = new ProvinceAdapter(this, list);
		provList.setAdapter(adapter);
		drawerLayout = (DrawerLayout) findViewById(2131231009);
		// The drawer stays locked closed until a province tap opens it; onDrawerClosed locks it
		// again so it cannot be swiped open empty.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		});
		provList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Uses the list's own adapter, which wraps the header, so position counts the
				// header. The header row yields a null item and is ignored.
				ProvinceInfo p = (ProvinceInfo) provList.getAdapter().getItem(position);
				if (p == null) {
					return;
				}
				selectedProvince = p.getProvinceName();
				// When cities are not wanted, any province tap ends the selection with the
				// province name.
				if (!getCity) {
					selectCity(selectedProvince);
					return;
				}
				// These names are returned directly and never open the city drawer.
				if (selectedProvince.equals("全国")
						|| selectedProvince.equals("上海")
						|| selectedProvince.equals("北京")
						|| selectedProvince.equals("天津")
						|| selectedProvince.equals("重庆"))
				{
					selectCity(selectedProvince);
					return;
				}
				// Keeps only the cities whose province name equals the tapped one. The "不限城市" row
				// is added only when getAll is on. The list is then sorted by CityInfo's own
				// ordering, so where that row lands depends on that ordering.
				List<CityInfo> cities = Data.getCities();
				List<CityInfo> cl = new ArrayList<>();
				if (getAll) {
					CityInfo all = new CityInfo();
					all.setCityName("不限城市");
					cl.add(all);
				}
				for (CityInfo city : cities) {
					if (city.getProvinceName().equals(selectedProvince)) {
						cl.add(city);
					}
				}
				Collections.sort(cl);
				BaseListAdapter<CityInfo> cityListAdapter = new BaseListAdapter<CityInfo>(
						GetAllCityActivity.this, cl, 2131427598)
				{
					@Override
					public void convert(ViewHolder h, final CityInfo ci) {
						if(!ci.getCityName().equals("不限城市"))
							h.setText(R.id.text, ci.getCityName());
						else
							h.setText(R.id.text, "不限城市");
						h.setText(2131231689, ci.getPlate_prefix());
						// The click is attached to an inner view of each row rather than the list
						// item, and the handler captures ci. The "不限城市" row returns the static
						// selectedProvince.
						h.getView(2131231352).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								String selectedCity = ci.getCityName();
								if ("不限城市".equals(ci.getCityName())) {
									selectCity(selectedProvince);
								} else {
									selectCity(selectedCity);
								}
							}
						});
					}
				};
				cityList.setAdapter(cityListAdapter);
				drawerLayout.openDrawer(cityList);
				// Unlocking after opening lets the user swipe the drawer shut; closing it locks it
				// again through the listener.
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
		});
		final SlideBar slideBar = (SlideBar) findViewById(2131231979);
		slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterListener() {
			@Override
			public void onTouchLetter(MotionEvent event, String s) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						// "定位" scrolls to the header at position 0.
						if ("定位".equals(s)) {
							provList.setSelection(0);
						} else {
							int position = adapter.getLetterPosition(s);
							// skip the header view
							provList.setSelection(position + 1);
						}
						break;
					default:
						break;
				}
			}

		});
		// The letter column starts with "定位" and then the adapter's own index letters, so touching
		// it reaches the header.
		slideBar.setLetters(adapter.mergeWithLetters(new String[]{"定位"}));
	}
}
