/*
 * Wires the pay screen's layout into the activity. The constructor looks up each required view
 * under the given root, casts it to its field's type and stores it on the activity. Five of those
 * views also get a debouncing click listener that passes every click to the activity's single
 * onClick. unbind undoes this in one pass: it clears the activity's view fields, then removes
 * those listeners, and it works only once per binding. Construction must run on the main thread,
 * and a missing or wrongly typed view makes it throw rather than leave a null field.
 */
package com.brasalor.activity.accuratedingjia;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.component.NetHintView;

/**
 * Holds the target only from construction until unbind; a null target means the binding has
 * already been released.
 */
public class AccurateDingJiaPayActivity_ViewBinding implements Unbinder {
    private AccurateDingJiaPayActivity target;

    /**
     * Clickable views are kept here as well as in the activity's fields, so unbind can still reach
     * them to remove their listeners after it has cleared those fields.
     */
    private View icon1View;
    private View wxPayView;
    private View aliPayView;
    private View tvPayView;
    private View rlCouponView;

    @UiThread
    public AccurateDingJiaPayActivity_ViewBinding(AccurateDingJiaPayActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field name if the id is absent under
        // source or the view is not a TextView, so a layout change fails at bind time rather than
        // later.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // A view that also takes clicks is first found as a plain View and cast in a second step,
        // so the same reference can get the listener and be kept for unbind.
        View view = Utils.findRequiredView(source, R.id.icon1, "field 'icon1' and method 'onClick'");
        target.icon1 = Utils.castView(view, R.id.icon1, "field 'icon1'", ImageButton.class);
        icon1View = view;
        // The debouncing listener drops a click that arrives before the previous click's re-enable
        // step has run on the main thread, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every clickable view on this screen ends in this same onClick, which receives
                // the clicked view and has to tell the cases apart from it.
                target.onClick(v);
            }
        });
        // icon2 is bound for reading only and gets no listener, unlike icon1.
        target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageButton.class);
        target.headerRl = Utils.findRequiredViewAsType(source, R.id.header_rl, "field 'headerRl'", RelativeLayout.class);
        target.orderPriceTip = Utils.findRequiredViewAsType(source, R.id.order_price_tip, "field 'orderPriceTip'", TextView.class);
        target.orderPriceUnit = Utils.findRequiredViewAsType(source, R.id.order_price_unit, "field 'orderPriceUnit'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.orderOrderTip = Utils.findRequiredViewAsType(source, R.id.order_order_tip, "field 'orderOrderTip'", TextView.class);
        target.orderNo = Utils.findRequiredViewAsType(source, R.id.order_no, "field 'orderNo'", TextView.class);
        target.tip2 = Utils.findRequiredViewAsType(source, R.id.tip2, "field 'tip2'", TextView.class);
        target.carInfo = Utils.findRequiredViewAsType(source, R.id.car_info, "field 'carInfo'", TextView.class);
        target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
        target.cardDate = Utils.findRequiredViewAsType(source, R.id.card_date, "field 'cardDate'", TextView.class);
        target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
        target.splitLine = Utils.findRequiredViewAsType(source, R.id.split_line, "field 'splitLine'", TextView.class);
        target.transferCount = Utils.findRequiredViewAsType(source, R.id.transfer_count, "field 'transferCount'", TextView.class);
        target.transferLl = Utils.findRequiredViewAsType(source, R.id.transfer_ll, "field 'transferLl'", LinearLayout.class);
        target.color = Utils.findRequiredViewAsType(source, R.id.color, "field 'color'", TextView.class);
        target.colorLl = Utils.findRequiredViewAsType(source, R.id.color_ll, "field 'colorLl'", LinearLayout.class);
        target.outward = Utils.findRequiredViewAsType(source, R.id.outward, "field 'outward'", TextView.class);
        target.outwardLl = Utils.findRequiredViewAsType(source, R.id.outward_ll, "field 'outwardLl'", LinearLayout.class);
        target.inside = Utils.findRequiredViewAsType(source, R.id.inside, "field 'inside'", TextView.class);
        target.insideLl = Utils.findRequiredViewAsType(source, R.id.inside_ll, "field 'insideLl'", LinearLayout.class);
        target.condition = Utils.findRequiredViewAsType(source, R.id.condition, "field 'condition'", TextView.class);
        target.conditionLl = Utils.findRequiredViewAsType(source, R.id.condition_ll, "field 'conditionLl'", LinearLayout.class);
        target.madedate = Utils.findRequiredViewAsType(source, R.id.madedate, "field 'madedate'", TextView.class);
        target.madedateLl = Utils.findRequiredViewAsType(source, R.id.madedate_ll, "field 'madedateLl'", LinearLayout.class);
        target.topInfoLl = Utils.findRequiredViewAsType(source, R.id.top_info_ll, "field 'topInfoLl'", LinearLayout.class);
        // The check boxes get no listener here; only the wxPay and aliPay layouts below report
        // clicks to onClick.
        target.ckWx = Utils.findRequiredViewAsType(source, R.id.ck_wx, "field 'ckWx'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.wx_pay, "field 'wxPay' and method 'onClick'");
        target.wxPay = Utils.castView(view, R.id.wx_pay, "field 'wxPay'", LinearLayout.class);
        wxPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", FrameLayout.class);
        target.ckAlipay = Utils.findRequiredViewAsType(source, R.id.ck_alipay, "field 'ckAlipay'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.ali_pay, "field 'aliPay' and method 'onClick'");
        target.aliPay = Utils.castView(view, R.id.ali_pay, "field 'aliPay'", LinearLayout.class);
        aliPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // tvPay is a TextView, yet it is one of the clickable views, so its taps also go to
        // onClick.
        view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onClick'");
        target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
        tvPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.re1 = Utils.findRequiredViewAsType(source, R.id.re1, "field 're1'", RelativeLayout.class);
        target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
        target.llPayType = Utils.findRequiredViewAsType(source, R.id.ll_pay_type, "field 'llPayType'", LinearLayout.class);
        // rlCoupon is the last clickable view; tvCoupon before it and ivArrow after it are bound
        // without listeners.
        view = Utils.findRequiredView(source, R.id.rl_coupon, "field 'rlCoupon' and method 'onClick'");
        target.rlCoupon = Utils.castView(view, R.id.rl_coupon, "field 'rlCoupon'", RelativeLayout.class);
        rlCouponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The view with id viewSub is stored in mViewStub and must be a NetHintView, or the cast
        // throws.
        target.mViewStub = Utils.findRequiredViewAsType(source, R.id.viewSub, "field 'mViewStub'", NetHintView.class);
        target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    }

    /**
     * CallSuper means an override of unbind must call this one, or the activity's fields and the
     * click listeners stay in place.
     */
    @Override
    @CallSuper
    public void unbind() {
        AccurateDingJiaPayActivity target = this.target;
        // A second unbind throws instead of passing silently, because the first one already
        // cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding's own reference is cleared first, so any later unbind fails the check above
        // even if the clean-up below throws.
        this.target = null;

        // Each view field set by the constructor is cleared, so the unbound activity keeps no
        // views of this layout.
        target.title = null;
        target.icon1 = null;
        target.icon2 = null;
        target.headerRl = null;
        target.orderPriceTip = null;
        target.orderPriceUnit = null;
        target.price = null;
        target.orderOrderTip = null;
        target.orderNo = null;
        target.tip2 = null;
        target.carInfo = null;
        target.city = null;
        target.cardDate = null;
        target.distance = null;
        target.splitLine = null;
        target.transferCount = null;
        target.transferLl = null;
        target.color = null;
        target.colorLl = null;
        target.outward = null;
        target.outwardLl = null;
        target.inside = null;
        target.insideLl = null;
        target.condition = null;
        target.conditionLl = null;
        target.madedate = null;
        target.madedateLl = null;
        target.topInfoLl = null;
        target.ckWx = null;
        target.wxPay = null;
        target.line1 = null;
        target.ckAlipay = null;
        target.aliPay = null;
        target.tvPay = null;
        target.re1 = null;
        target.tvCoupon = null;
        target.llPayType = null;
        target.rlCoupon = null;
        target.mViewStub = null;
        target.ivArrow = null;

        // Removing the listeners breaks their link back to the activity's onClick; the views still
        // exist, but taps on them do nothing.
        icon1View.setOnClickListener(null);
        icon1View = null;
        wxPayView.setOnClickListener(null);
        wxPayView = null;
        aliPayView.setOnClickListener(null);
        aliPayView = null;
        tvPayView.setOnClickListener(null);
        tvPayView = null;
        rlCouponView.setOnClickListener(null);
        rlCouponView = null;
    }
}
