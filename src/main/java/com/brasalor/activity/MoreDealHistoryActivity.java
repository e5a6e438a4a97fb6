/*
 * Shows a list of deal records passed in by the launching intent. The "deal_history" extra becomes
 * the rows of a DealRecordAdapter, and the "model_id" extra is handed to that adapter as the
 * selected model. Tapping the back icon (icon1) closes the screen.
 */
package com.brasalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brasalor.R;
import com.brasalor.adapter.DealRecordAdapter;

import java.util.List;

public class MoreDealHistoryActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
		if (R.id.icon1 == v.getId()) {
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_deal_history);

		ListView lvDealHistory = (ListView) findViewById(R.id.lvDealHistory);

		this.setupTitleBarByRes(R.string.more_deal_history, R.drawable.back, 0);

		findViewById(R.id.icon1).setOnClickListener(this);

		// The extra arrives as a raw List, and nothing here checks its element type before it goes
		// to the adapter.
		List records = (List) getIntent().getSerializableExtra("deal_history");

		String modelId = getIntent().getStringExtra("model_id");
		if (modelId == null) {
			finish();
		}

		DealRecordAdapter adapter = new DealRecordAdapter(this, records);
		adapter.setSelectedModelId(modelId);
		lvDealHistory.setAdapter(adapter);

	}

}
