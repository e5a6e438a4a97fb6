/*
 * Lets the user pick one or more car colours from a server list that has a catch-all entry first,
 * and returns the choice as a comma-separated string. onCreate reads the preselection from the
 * "select" extra, wires the adapter and click logic, then requests the colours. When they arrive
 * they replace the list and take their check marks from the preselection, and the catch-all entry
 * is inserted at index 0. Each item's other field holds "check" or "no_check".
 */
package com.brasalor.activity;

import com.google.gson.JsonArray;
import app.network.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.umengsocial.R;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.CommonUtils;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarColorSelectActivity extends BaseActivity {
	private ListView colorListView;
	
	private final List<TwoInfo> colorItems = new ArrayList<TwoInfo>();
	private String selectedValue;
	
	/**
	 * Joins the main text of every checked item with commas and drops the trailing comma. For
	 * example, checked Red and Blue give "Red,Blue"; with nothing checked the result is an empty
	 * string.
	 */
	private String getCheckedValues() {
		StringBuilder v = new StringBuilder("");
		synchronized (colorItems) {
			for (TwoInfo info : colorItems) {
				if ("check".equals(info.getOther())) {
					v.append(info.getMain());
					v.append(",");
				}
			}
			if (v.length() > 0) {
				v.deleteCharAt(v.length() - 1);
			}
		}
		return v.toString();
	}
	
	private void setupListView() {
		colorListView.setAdapter(new BaseListAdapter<TwoInfo>(this, colorItems, 2131427729) {
			@Override
			public void convert(ViewHolder holder, TwoInfo item) {
				ImageView viewImage = (ImageView) holder.getView(R.id.image);
				TextView viewLabel = (TextView) holder.getView(R.id.label);
							
				if("check".equals(item.getOther())){
					viewImage.setVisibility(View.VISIBLE);
					viewLabel.setTextColor(0xffff6600);
				}else{
					viewImage.setVisibility(View.INVISIBLE);
					viewLabel.setTextColor(0xff333333);
				}
				viewLabel.setText(item.getMain());
			}
		});
		colorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Index 0 is treated as the catch-all entry that onNext inserts there. Unchecking
				// the last checked colour rechecks index 0: with only Red checked, tapping Red
				// leaves no values, so index 0 becomes checked. Tapping an already checked "不限"
				// item changes nothing.
				if ("check".equals(colorItems.get(position).getOther())) {
					if(!"不限".equals(colorItems.get(position).getMain())){
						colorItems.get(position).setOther("no_check");
						if(!CommonUtils.hasValue(getCheckedValues())){
							colorItems.get(0).setOther("check");
						}
					}
				} else {
					// Checking "不限" clears every other item, while checking a colour clears index
					// 0, so a tap never leaves the catch-all and a specific colour checked
					// together.
					colorItems.get(position).setOther("check");
					if("不限".equals(colorItems.get(position).getMain())){
						for(int i = 1;i < colorItems.size();i ++){
							colorItems.get(i).setOther("no_check");
						}
					}else{
						colorItems.get(0).setOther("no_check");
					}
				}
				
				((BaseAdapter)colorListView.getAdapter()).notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Posts an empty parameter map to util/car/car_color on an IO thread and handles the reply on
	 * the main thread. On failure only a toast is shown and the list is left unchanged.
	 */
	private void loadCarColors() {
		ApiClient.postInfo(true,
				ApiClient.TYPE_NEWCAR, "util/car/car_color",
				new HashMap<String, String>()).subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JsonArray>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						showLongToast(getResources().getString(2131624173));
					}

					@Override
					public void onNext(JsonArray result) {
						List<TwoInfo> list = new ArrayList<TwoInfo>();
						for (int i = 0; i < result.size(); i++) {
							TwoInfo twoInfo = new TwoInfo();
							twoInfo.setMain(result.get(i).getAsString());
							twoInfo.setOther("no_check");
							list.add(twoInfo);
						}
						
						colorItems.clear();
						colorItems.addAll(list);
						
						TwoInfo unlimit = new TwoInfo();
						unlimit.setMain(getString(2131624179));
						unlimit.setAttach("");
						String colorStatus = selectedValue;
						
						// The preselection is split on commas and each colour whose name matches a
						// part is checked. For example, "Red,Blue" checks those two and leaves the
						// catch-all unchecked; an empty value or the catch-all label checks only
						// the catch-all.
						if (CommonUtils.hasValue(colorStatus) && !colorStatus.equals(getString(2131624179))) {
							String[] colors = colorStatus.split(",");
							unlimit.setOther("no_check");
							for (TwoInfo info : colorItems) {
								info.setOther("no_check");
								for (String color : colors) {
									if (info.getMain().equals(color)) {
										info.setOther("check");
									}
								}
							}
						} else {
							unlimit.setOther("check");
							for (TwoInfo info : colorItems) {
								info.setOther("no_check");
							}
						}
						colorItems.add(0, unlimit);
						((BaseAdapter)colorListView.getAdapter()).notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom:
			Intent retIntent = new Intent();
			retIntent.putExtra("colors", getCheckedValues());
			setResult(RESULT_OK, retIntent);
			finish();
			break;
		case R.id.icon1:
		case R.id.btn_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427369);

		setupTitleBarWithRight("选择颜色", 
				2131165772, 0);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.bottom).setOnClickListener(this);

		colorListView = (ListView) findViewById(R.id.list);

		// Without a "select" extra the default is the catch-all label, so the first load checks
		// only the catch-all.
		selectedValue = getIntent().getStringExtra("select");
		if (!CommonUtils.hasValue(selectedValue)) {
			selectedValue = getString(2131624179);
		}

		setupListView();
        loadCarColors();
	}
}
