/*
 * Shows a short list of car deal records and marks the row whose model matches a chosen model id.
 * The constructor copies every given record, while setRecords replaces the list with at most its
 * first five entries and refreshes the view. getView reuses rows through a RecordHolder tag and
 * formats the price, mileage, deal date and registration month for display.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.DealRecord;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DealRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DealRecord> records = new ArrayList<DealRecord>();
	private String selectedModelId;
	/**
	 * The pattern #.## keeps at most two decimals and drops trailing zeros: 8.20 shows as 8.2 and
	 * 12.0 as 12.
	 */
	private DecimalFormat priceFormat = new DecimalFormat("#.##");

	/**
	 * Copies all records with no five-row limit; the list passed in is not kept.
	 */
	public DealRecordAdapter(Context context, List<DealRecord> result) {
		new HashMap<>();
		inflater = LayoutInflater.from(context);
		records.addAll(result);
	}

	public void setRecords(List<DealRecord> result) {
		// An empty result leaves the current rows and the view unchanged.
		if (result.size() == 0) {
			return;
		}
		records.clear();
		records.addAll(result);
		// With more than five records, only indices 0 to 4 are kept, so eight records give five
		// rows.
		if (result.size() > 5) {
			records.clear();
			for (int i = 0; i < 5; i++) {
				records.add(result.get(i));
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (records == null) {
			return 0;
		}
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if (records == null || position < 0 || position >= getCount()) {
			return null;
		}
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder;
		if (convertView == null) {

			holder = new RecordHolder();
			convertView = inflater.inflate(R.layout.listitem_dealrecord, null);

			holder.selectedMark = (TextView) convertView
					.findViewById(com.brasalor.R.id.selected_flag);
			holder.modelNameView = (TextView) convertView
					.findViewById(com.brasalor.R.id.model_name);
			holder.priceView = (TextView) convertView
					.findViewById(com.brasalor.R.id.model_price);
			holder.cityView = (TextView) convertView
					.findViewById(com.brasalor.R.id.model_city);

			holder.regDateView = (TextView) convertView
					.findViewById(com.brasalor.R.id.model_regdate);
			holder.mileageView = (TextView) convertView
					.findViewById(com.brasalor.R.id.model_mileage);
			holder.updateDateView = (TextView) convertView
					.findViewById(com.brasalor.R.id.model_updatetime);

			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}

		// The mark is hidden explicitly on other rows because a recycled view may still be showing
		// it.
		if (selectedModelId != null
				&& selectedModelId.equals(records.get(position).getModel_id())) {
			holder.selectedMark.setVisibility(View.VISIBLE);
		} else {
			holder.selectedMark.setVisibility(View.GONE);
		}

		holder.modelNameView.setText(records.get(position).getModel_name());
		holder.priceView.setText(MessageFormat.format("{0}万",
				priceFormat.format(Double.valueOf(records.get(position).getSold_price()))));
		holder.cityView.setText(records.get(position).getCity_name());
		holder.mileageView.setText(MessageFormat.format("{0}万公里",
				records.get(position).getMile_age()));

		if (records.get(position).getUpdate_time() != null) {
			holder.updateDateView.setText(MessageFormat.format("成交于{0}",
					records.get(position).getUpdate_time().split(" ")[0].replace("-", ".")));
		}
		if (records.get(position).getReg_date() != null) {
			String regDate = records.get(position).getReg_date();
			// Cuts at the last dash and drops the final field, so a-b-c becomes a-b; the value
			// must contain a dash.
			holder.regDateView.setText(MessageFormat.format("{0}上牌",
					regDate.substring(0, regDate.lastIndexOf("-"))));
		}

		return convertView;
	}

	/**
	 * The id is only stored; the mark changes on the next getView, so callers must refresh the
	 * list to see it.
	 */
	public void setSelectedModelId(String modelId) {
		selectedModelId = modelId;
	}

	static class RecordHolder {

		public TextView selectedMark;
		public TextView modelNameView;
		public TextView priceView;
		public TextView cityView;
		public TextView regDateView;
		public TextView mileageView;
		public TextView updateDateView;
	}
}
