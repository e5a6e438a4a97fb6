/*
 * Lists the IllegalInfo entries passed in the intent, with totals of count, score and price above
 * them. The "license" extra is shown upper-cased. The Serializable "list" extra feeds both
 * IllegalAdapter and the totals loop.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.R;

import com.brasalor.adapter.IllegalAdapter;
import com.brasalor.data.IllegalInfo;
import com.brasalor.util.CommonUtils;

import java.util.List;

/**违章记录
 */
public class IllegalHistoryActivity extends BaseActivity{

	@BindView(R.id.tv_licensenum)
	TextView tvLicenseNum;
	
	@BindView(R.id.tv_jltimes)
	TextView tvTimes;
	
	@BindView(R.id.tv_jfs)
	TextView tvScore;
	
	@BindView(R.id.tv_fkjes)
	TextView tvPrice;
	
	@BindView(R.id.lv_history)
	ListView lvHistory;

	@OnClick(R.id.icon1)
	void back(){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegal);
		setupTitleBarWithRight("违章详情" ,R.drawable.actionbar_back,0);
		// bind must run after setContentView so the annotated views already exist in the layout.
		ButterKnife.bind(this);
		final Intent intent = getIntent();
		tvLicenseNum.setText(intent.getStringExtra("license").toUpperCase());
		final List<IllegalInfo> list = (List<IllegalInfo>)intent.getSerializableExtra("list");
		lvHistory.setAdapter(new IllegalAdapter(this, list));
		// times is just the entry count, while score and price are summed through
		// CommonUtils.toInt per entry. Example: two entries with scores 3 and 6 give 2次 and 9分.
		int times=0,score = 0, price = 0;
		for(IllegalInfo info : list){
			times++;
			score +=CommonUtils.toInt((Object) info.getScore());
			price +=CommonUtils.toInt((Object) info.getPrice());
		}
		
		tvTimes.setText(String.valueOf(times)+"次");
		tvScore.setText(String.valueOf(score)+"分");
		tvPrice.setText(String.valueOf(price)+"元");
	}
}
