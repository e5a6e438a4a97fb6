/*
 * Lets the user choose a city for a query from a province list limited to the keys of the "map"
 * extra, and returns both "prov" and "city" with RESULT_OK. Tapping "上海", "北京", "天津" or "重庆"
 * returns that name as both values. Tapping another province loads its IllegalQueryInfo list into
 * the drawer, and tapping an entry there returns that entry's own province and city names.
 * ButterKnife fills the annotated fields and routes clicks through the generated binding class.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.brasalor.adapter.ProvinceAdapter;
import com.brasalor.component.SlideBar;
import com.brasalor.data.Data;
import com.brasalor.data.IllegalQueryInfo;
import com.brasalor.data.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetIllegalQueryCityActivity extends BaseActivity{
	@BindView(2131231716)
	ListView provList;
	@BindView(2131230940)
	ListView cityList;
	@BindView(2131231009)
	DrawerLayout drawerLayout;
	@BindView(2131231979)
	SlideBar slideBar;
	/**
	 * Maps province names to their city entries and comes from the "map" extra. onCreate reads its
	 * keySet, so the extra must be present.
	 */
	private Map<String, List<IllegalQueryInfo>> provinceCities;

	private void returnResult(String prov, String city) {
		Intent intent = new Intent();
		intent.putExtra("prov", prov);
		intent.putExtra("city", city);
		setResult(RESULT_OK, intent);
		finish();
	}

	@OnClick(2131231176)
	void back() {
		finish();
	}

	@OnItemClick(2131230940)
	void onCityItemClick(int position) {
		// This list has no header view, so position indexes the adapter directly.
		IllegalQueryInfo c = (IllegalQueryInfo) cityList.getAdapter().getItem(position);
		returnResult(c.getProvName(), c.getCityName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427792);
		setupTitleBarWithRight("选择城市", 2131165772, 0);
		// Must follow setContentView so the views exist, and must precede the first use of
		// provList, drawerLayout and slideBar.
		ButterKnife.bind(this);
		provinceCities = (Map<String, List<IllegalQueryInfo>>) getIntent().getSerializableExtra("map");
		final List<ProvinceInfo> list = new ArrayList<>();
		List<ProvinceInfo> provinceList = Data.getProvinces();
		// Province order follows Data.getProvinces; provinces missing from the map are left out.
		for (ProvinceInfo province : provinceList) {
			if (provinceCities.keySet().contains(province.getProvinceName())) {
				list.add(province);
			}
		}
		final ProvinceAdapter adapter = new ProvinceAdapter(this, list);
		provList.setAdapter(adapter);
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
		slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterListener() {

			@Override
			public void onTouchLetter(MotionEvent event, String s) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						// Unlike the other city pickers, there is no header row, so the letter
						// position is used without an offset.
						int position = adapter.getLetterPosition(s);
						provList.setSelection(position);
						break;
					default:
						break;
				}
			}

		});
		slideBar.setLetters(adapter.getLetters());
	}

	@OnItemClick(2131231716)
	void onProvItemClick(int position) {
		ProvinceInfo p = (ProvinceInfo) provList.getAdapter().getItem(position);
		String province = p.getProvinceName();
		if (province.equals("上海") || province.equals("北京") || province.equals("天津") || province.equals("重庆")) {
			returnResult(province, province);
			return;
		}
		// Only provinces found as map keys are listed, so this lookup finds the entry built for
		// that province.
		List<IllegalQueryInfo> cities = provinceCities.get(province);
		// ArrayAdapter shows each entry through its toString in the layout's TextView.
		ArrayAdapter<IllegalQueryInfo> cityListAdapter = new ArrayAdapter<>(this, 2131427478, cities);
		cityList.setAdapter(cityListAdapter);
		drawerLayout.openDrawer(cityList);
		// Unlocked while open so the drawer can be swiped closed; onDrawerClosed locks it again.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
}
