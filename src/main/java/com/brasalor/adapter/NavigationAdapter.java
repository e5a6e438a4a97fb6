/*
 * Shows a list of Navigation entries as navigation_item rows, binding only each entry's title and
 * recycling rows through a NavViewHolder kept in the view's tag; getItem reads straight from the
 * list passed in.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.Navigation;

import java.util.List;

public class NavigationAdapter extends BaseAdapter {

	private List<Navigation> navigations;

	private LayoutInflater inflater;

	public NavigationAdapter(Context context, List<Navigation> navigations) {
		this.inflater = LayoutInflater.from(context);
		this.navigations = navigations;
	}

	@Override
	public int getCount() {
		return navigations.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.navigation_item, parent, false);
			holder = new NavViewHolder();
			// The icon is left as the layout defines it; only the title is bound for each
			// position.
			ImageView iconView = (ImageView) convertView.findViewById(R.id.nav_icon);
			holder.titleText = (TextView) convertView.findViewById(R.id.nav_title);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so no lookups are repeated.
			holder = (NavViewHolder) convertView.getTag();
		}
		Navigation nav = getItem(position);
		holder.titleText.setText(nav.getTitle());

		return convertView;
	}

	@Override
	public Navigation getItem(int position) {
		return navigations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class NavViewHolder {
		TextView titleText;
	}
}
