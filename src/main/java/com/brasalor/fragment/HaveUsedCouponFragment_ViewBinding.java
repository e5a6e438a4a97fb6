/*
 * Binds the fragment's mLayout to the view with id refresh in source, and
 * Utils.findRequiredViewAsType throws if that view is missing or has another type. unbind clears
 * the field once and throws on a second call.
 */
package com.brasalor.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasalor.R;
import com.brasalor.component.refresh.RefreshLayout;

public class HaveUsedCouponFragment_ViewBinding implements Unbinder {
	private HaveUsedCouponFragment target;

	@UiThread
	public HaveUsedCouponFragment_ViewBinding(HaveUsedCouponFragment target, View source) {
		this.target = target;

		target.mLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mLayout'", RefreshLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		HaveUsedCouponFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mLayout = null;
	}
}
