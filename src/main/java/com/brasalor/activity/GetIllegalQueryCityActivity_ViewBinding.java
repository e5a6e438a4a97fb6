/*
 * Connects GetIllegalQueryCityActivity's fields and handlers to the views under source. Each view
 * is looked up by id and cast into a field. Both lists get item listeners that forward the
 * position to onProvItemClick or onCityItemClick, and the back view gets a debounced click that
 * calls back. unbind reverses all of this once and keeps the listener views only so it can detach
 * them.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.component.SlideBar;

public class GetIllegalQueryCityActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind; a second unbind call finds it null and throws.
	 */
	private GetIllegalQueryCityActivity target;

	/**
	 * These views are held only so unbind can remove the listeners installed here.
	 */
	private View provListView;
	private View cityListView;
	private View backView;

	@UiThread
	public GetIllegalQueryCityActivity_ViewBinding(GetIllegalQueryCityActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView fails with the given description if the id is not under source, so the
		// layout must contain every bound view.
		view = Utils.findRequiredView(source, 2131231716, "field 'provList' and method 'onProvItemClick'");
		target.provList = Utils.castView(view, 2131231716, "field 'provList'", ListView.class);
		provListView = view;
		((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				target.onProvItemClick(position);
			}
		});
		target.slideBar = Utils.findRequiredViewAsType(source, 2131231979, "field 'slideBar'", SlideBar.class);
		view = Utils.findRequiredView(source, 2131230940, "field 'cityList' and method 'onCityItemClick'");
		target.cityList = Utils.castView(view, 2131230940, "field 'cityList'", ListView.class);
		cityListView = view;
		((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				target.onCityItemClick(position);
			}
		});
		target.drawerLayout = Utils.findRequiredViewAsType(source, 2131231009, "field 'drawerLayout'", DrawerLayout.class);
		view = Utils.findRequiredView(source, 2131231176, "method 'back'");
		backView = view;
		// DebouncingOnClickListener drops clicks that arrive right after another one, so a quick
		// double tap calls back only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.back();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		GetIllegalQueryCityActivity target = this.target;
		// Guards against unbinding twice; target is cleared before the fields so later calls fail
		// fast.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulls the activity's bound fields so the binding no longer keeps its views referenced
		// through them.
		target.provList = null;
		target.slideBar = null;
		target.cityList = null;
		target.drawerLayout = null;

		((AdapterView<?>)provListView).setOnItemClickListener(null);
		provListView = null;
		((AdapterView<?>)cityListView).setOnItemClickListener(null);
		cityListView = null;
		backView.setOnClickListener(null);
		backView = null;
	}
}
