/*
 * Fills a ListView with coupon rows and, unless the adapter is read-only, lets the user copy a
 * coupon code or open its details in a web view screen. getView inflates one of two row layouts
 * depending on readOnly, caches the child views in a CouponHolder stored as the view's tag, then
 * writes the title, value, code and validity period of the coupon at that position. The copy tap
 * posts message 77 to the given handler and puts the code on the clipboard; the detail tap builds
 * a URL and starts CordovaWebViewActivity.
 */
package com.brasalor.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.CordovaWebViewActivity;
import com.brasalor.data.CouponInfo;
import com.brasalor.util.CommonUtils;

import java.text.MessageFormat;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public Context context;

	public Handler handler;
	public List<CouponInfo.CouponItem> coupons;
	/**
	 * Fixed for the life of the adapter: it picks the large row layout and makes the copy and
	 * detail taps do nothing.
	 */
	public boolean readOnly;

	/**
	 * lists is a raw List stored without copying; its elements must be CouponInfo.CouponItem,
	 * because getView reads them as that type.
	 */
	public CouponAdapter(Context context, Handler handler, List lists,
			boolean readOnly) {
		super();
		this.context = context;
		this.coupons = lists;
		this.handler = handler;
		this.readOnly = readOnly;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
		return null != coupons ? coupons.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != coupons ? coupons.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CouponHolder holder;
		if (convertView == null) {
			// Because readOnly never changes, a recycled convertView always has the layout this
			// branch would choose.
			if (readOnly) {
				convertView = inflater.inflate(R.layout.listitem_coupon_large,
						null);
			}
			else {
				convertView = inflater.inflate(R.layout.listitem_coupon, null);
			}

			holder = new CouponHolder();

			holder.divider = convertView.findViewById(R.id.divider);
			
			
			ImageView img = (ImageView) convertView.findViewById(R.id.image_car);
			
			holder.titleView = (TextView) convertView.findViewById(R.id.coupon_title);
			holder.codeView = (TextView) convertView.findViewById(R.id.coupon_code);
			holder.valueView = (TextView) convertView.findViewById(R.id.coupon_value);
			holder.copyButton = (TextView) convertView.findViewById(R.id.btn_coupon_copy);
			holder.periodView = (TextView) convertView
					.findViewById(com.brasalor.R.id.coupon_period);
			holder.detailButton = (TextView) convertView
					.findViewById(com.brasalor.R.id.coupon_detail_button);
			convertView.setTag(holder);
		} else {
			holder = (CouponHolder) convertView.getTag();
		}
		holder.titleView.setText(coupons.get(position).getCoupon_title());
		holder.valueView.setText(MessageFormat.format("{0}元",
				coupons.get(position).getValue()));
		holder.codeView.setText(MessageFormat.format("优惠码:   {0}",
				coupons.get(position).getCode()));

		// Every dash in both dates becomes a dot, so a value like a-b-c shows as a.b.c, and the
		// two dates are joined as start-end.
		holder.periodView.setText(MessageFormat.format("有效期： {0}-{1}", coupons
				.get(position).getTake_time().replace("-", "."), coupons
				.get(position).getExpire_time()
				.replace("-", ".")));

		// Listeners are set again on each call, so a recycled row acts on its current position,
		// not the one it was first created for.
		holder.copyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!readOnly){
					// Message 77 goes to the handler before the code is placed on the clipboard.
					handler.obtainMessage(77).sendToTarget();
					ClipboardManager cmb = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(coupons.get(position).getCode());
				}
			}
		});
		holder.detailButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!readOnly){
					Intent intent = new Intent();
					// The parameters begin with & only, so they extend the query already in
					// detail_url; with detail_url x?id=1 the result is
					// x?id=1&tel=<tel>&device_id=<id>&che300_app=android&che300_wap=android.
					intent.putExtra("url",
							new StringBuilder(coupons.get(position).getDetail_url())
									.append("&tel=")
									.append(coupons.get(position).getUser_tel())
									.append("&device_id=")
									.append(CommonUtils.getInfoByType(2, context))
									.append("&che300_app=android").append("&")
									.append("che300_wap=android").toString());
					intent.setClass(context, CordovaWebViewActivity.class);
					context.startActivity(intent);
				}

			}
		});

		holder.codeView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                
            }
        });
		return convertView;
	}

	public class CouponHolder {

		private View divider;

		public TextView titleView;
		public TextView codeView;
		public TextView valueView;
		public TextView copyButton;
		public TextView periodView;
		public TextView detailButton;
	}
}
