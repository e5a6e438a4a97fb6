/*
 * Shows a province list, optionally led by a nationwide entry, and returns the tapped entry's name
 * to the caller as the "prov" extra with RESULT_OK. A letter side bar scrolls the list. The
 * adapter supplies both the letters shown on the bar and the list position for each letter.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.R;

import com.brasalor.adapter.ProvinceAdapter;
import com.brasalor.component.SlideBar;
import com.brasalor.data.Data;
import com.brasalor.data.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取地区
 */
public class GetProvActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getprov);
		setupTitleBarWithRight("选择省份" ,R.drawable.actionbar_back,0);

		findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		final ListView lvProvince = (ListView) findViewById(R.id.province_lv);
		
		final List<ProvinceInfo> list = new ArrayList<>();
		
		// With the boolean extra "getAll" set, an entry named 全国 with sld "a" goes first, so every
		// province sits one position later in the list.
		if(getIntent().getBooleanExtra("getAll", false)){
			ProvinceInfo pinfo = new ProvinceInfo();
			pinfo.setProvinceName("全国");
			pinfo.setSld("a");
			list.add(pinfo);
		}
		list.addAll(Data.getProvinces());
		
		final ProvinceAdapter adapter = new ProvinceAdapter(this, list);
		
		lvProvince.setAdapter(adapter);
		
		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Intent intent = new Intent();
				// position indexes the same list the adapter shows, so the prepended entry is
				// returned just like any province.
				intent.putExtra("prov", list.get(position).getProvinceName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		final SlideBar sbLetter = (SlideBar) findViewById(R.id.sidrbar);
		sbLetter.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterListener() {
			
			@Override
			public void onTouchLetter(MotionEvent event, String s) {
				// Touching down on a letter or dragging over it jumps the list; other actions,
				// such as lifting the finger, are ignored.
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_DOWN:
						lvProvince.setSelection(adapter.getLetterPosition(s));
						break;
				}
			}
		});
		sbLetter.setLetters(adapter.getLetters());
	}

}
