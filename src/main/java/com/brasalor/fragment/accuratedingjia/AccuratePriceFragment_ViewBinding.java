/*
 * Binds the view fields of an AccuratePriceFragment to views in its inflated layout, and clears
 * them again when the view goes away. The constructor looks up each field's id under the given
 * root view and assigns the result straight into the fragment's field. unbind nulls those same
 * fields and marks the binding as used up. Each field assigned in the constructor has a matching
 * null in unbind, so the two lists must be changed together.
 */
package com.brasalor.fragment.accuratedingjia;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasalor.R;
import com.brasalor.component.NoItemBarChartView;
import com.brasalor.component.NoItemLineChartView;
import com.brasalor.component.NoScrollListView;
import com.brasalor.component.SimpleTab;

/**
 * Works as a ButterKnife Unbinder, so the fragment holds this object and calls unbind once when
 * its view is torn down.
 */
public class AccuratePriceFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind runs; unbind uses null here to detect a second call.
     */
    private AccuratePriceFragment target;

    /**
     * source must be the root of a layout that contains every id below, with a view of the
     * expected class at each one; otherwise the matching lookup throws an exception and no binding
     * object is returned.
     */
    @UiThread
    public AccuratePriceFragment_ViewBinding(AccuratePriceFragment target, View source) {
        this.target = target;

        // The quoted description is used only in the exception message when the id is missing or
        // the view has the wrong class, so it should name the field being set.
        target.tvModelName = Utils.findRequiredViewAsType(source, R.id.tv_model_name, "field 'tvModelName'", TextView.class);
        target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
        target.tvRegTime = Utils.findRequiredViewAsType(source, R.id.tv_reg_time, "field 'tvRegTime'", TextView.class);
        target.tvMile = Utils.findRequiredViewAsType(source, R.id.tv_mile, "field 'tvMile'", TextView.class);
        target.tvPaifang = Utils.findRequiredViewAsType(source, R.id.tv_paifang, "field 'tvPaifang'", TextView.class);
        target.tvProductionDate = Utils.findRequiredViewAsType(source, R.id.tv_production_date, "field 'tvProductionDate'", TextView.class);
        target.tvColor = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tvColor'", TextView.class);
        target.tvGuidePrice = Utils.findRequiredViewAsType(source, R.id.tv_guide_price, "field 'tvGuidePrice'", TextView.class);
        target.tvLowestPrice = Utils.findRequiredViewAsType(source, R.id.tv_lowest_price, "field 'tvLowestPrice'", TextView.class);
        // findRequiredView does no type check, so any view class is accepted at this id and the
        // field stays a plain View.
        target.moreNewCar = Utils.findRequiredView(source, R.id.more_new_car, "field 'moreNewCar'");
        // The chart, list and tab fields use the app's own component classes, so the layout must
        // declare exactly those classes (or subclasses) at these ids.
        target.priceBarchart = Utils.findRequiredViewAsType(source, R.id.price_barchart, "field 'priceBarchart'", NoItemBarChartView.class);
        target.provPriceLayout = Utils.findRequiredViewAsType(source, R.id.ll_prov_price, "field 'provPriceLayout'", LinearLayout.class);
        target.lookAllProvPrice = Utils.findRequiredViewAsType(source, R.id.flayout_look_all_prov_price, "field 'lookAllProvPrice'", FrameLayout.class);
        target.svContainer = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'svContainer'", ScrollView.class);
        target.sellHistory = Utils.findRequiredViewAsType(source, R.id.sell_history, "field 'sellHistory'", NoScrollListView.class);
        target.sellHistoryLayout = Utils.findRequiredViewAsType(source, R.id.sell_history_layout, "field 'sellHistoryLayout'", LinearLayout.class);
        target.lookMoreHistory = Utils.findRequiredViewAsType(source, R.id.layout_look_more_history, "field 'lookMoreHistory'", RelativeLayout.class);
        target.tvGuidePriceTip = Utils.findRequiredViewAsType(source, R.id.tv_guide_price_tip, "field 'tvGuidePriceTip'", TextView.class);
        // The numbered price, value and work slots map one-to-one to ids of the same name; adding
        // a slot needs a fragment field, a layout id, a lookup here and a null in unbind.
        target.price1 = Utils.findRequiredViewAsType(source, R.id.price1, "field 'price1'", TextView.class);
        target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
        target.price3 = Utils.findRequiredViewAsType(source, R.id.price3, "field 'price3'", TextView.class);
        target.price4 = Utils.findRequiredViewAsType(source, R.id.price4, "field 'price4'", TextView.class);
        target.value1 = Utils.findRequiredViewAsType(source, R.id.value1, "field 'value1'", TextView.class);
        target.value2 = Utils.findRequiredViewAsType(source, R.id.value2, "field 'value2'", TextView.class);
        target.value3 = Utils.findRequiredViewAsType(source, R.id.value3, "field 'value3'", TextView.class);
        target.value4 = Utils.findRequiredViewAsType(source, R.id.value4, "field 'value4'", TextView.class);
        target.value5 = Utils.findRequiredViewAsType(source, R.id.value5, "field 'value5'", TextView.class);
        target.value6 = Utils.findRequiredViewAsType(source, R.id.value6, "field 'value6'", TextView.class);
        target.work1 = Utils.findRequiredViewAsType(source, R.id.work1, "field 'work1'", TextView.class);
        target.work2 = Utils.findRequiredViewAsType(source, R.id.work2, "field 'work2'", TextView.class);
        target.work3 = Utils.findRequiredViewAsType(source, R.id.work3, "field 'work3'", TextView.class);
        // The sell and buy sections each bind a pair of SimpleTab views, a line chart and a
        // containing layout, in the same order.
        target.sellFutureWalk = Utils.findRequiredViewAsType(source, R.id.sell_future_walk, "field 'sellFutureWalk'", SimpleTab.class);
        target.sellHistoryWalk = Utils.findRequiredViewAsType(source, R.id.sell_history_walk, "field 'sellHistoryWalk'", SimpleTab.class);
        target.sellChart = Utils.findRequiredViewAsType(source, R.id.sell_chart, "field 'sellChart'", NoItemLineChartView.class);
        target.sellPriceLayout = Utils.findRequiredViewAsType(source, R.id.sell_price_layout, "field 'sellPriceLayout'", LinearLayout.class);
        target.buyFutureWalk = Utils.findRequiredViewAsType(source, R.id.buy_future_walk, "field 'buyFutureWalk'", SimpleTab.class);
        target.buyHistoryWalk = Utils.findRequiredViewAsType(source, R.id.buy_history_walk, "field 'buyHistoryWalk'", SimpleTab.class);
        target.buyChart = Utils.findRequiredViewAsType(source, R.id.buy_chart, "field 'buyChart'", NoItemLineChartView.class);
        target.buyPriceLayout = Utils.findRequiredViewAsType(source, R.id.buy_price_layout, "field 'buyPriceLayout'", LinearLayout.class);
        target.stockChart = Utils.findRequiredViewAsType(source, R.id.stock_chart, "field 'stockChart'", NoItemLineChartView.class);
        target.seriesStock = Utils.findRequiredViewAsType(source, R.id.series_stock, "field 'seriesStock'", LinearLayout.class);
        target.tvLowestPriceTip = Utils.findRequiredViewAsType(source, R.id.tv_lowest_price_tip, "field 'tvLowestPriceTip'", TextView.class);
        target.newPriceClick = Utils.findRequiredViewAsType(source, R.id.new_price_click, "field 'newPriceClick'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the fields can still be nulled after this.target is reset just
        // below.
        AccuratePriceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a repeated call hits the guard above instead of
        // running the loop again.
        this.target = null;

        // Nulling each field drops the fragment's hold on the old view tree, so those views can be
        // collected while the fragment instance lives on.
        target.tvModelName = null;
        target.tvRegion = null;
        target.tvRegTime = null;
        target.tvMile = null;
        target.tvPaifang = null;
        target.tvProductionDate = null;
        target.tvColor = null;
        target.tvGuidePrice = null;
        target.tvLowestPrice = null;
        target.moreNewCar = null;
        target.priceBarchart = null;
        target.provPriceLayout = null;
        target.lookAllProvPrice = null;
        target.svContainer = null;
        target.sellHistory = null;
        target.sellHistoryLayout = null;
        target.lookMoreHistory = null;
        target.tvGuidePriceTip = null;
        target.price1 = null;
        target.price2 = null;
        target.price3 = null;
        target.price4 = null;
        target.value1 = null;
        target.value2 = null;
        target.value3 = null;
        target.value4 = null;
        target.value5 = null;
        target.value6 = null;
        target.work1 = null;
        target.work2 = null;
        target.work3 = null;
        target.sellFutureWalk = null;
        target.sellHistoryWalk = null;
        target.sellChart = null;
        target.sellPriceLayout = null;
        target.buyFutureWalk = null;
        target.buyHistoryWalk = null;
        target.buyChart = null;
        target.buyPriceLayout = null;
        target.stockChart = null;
        target.seriesStock = null;
        target.tvLowestPriceTip = null;
        target.newPriceClick = null;
    }
}
