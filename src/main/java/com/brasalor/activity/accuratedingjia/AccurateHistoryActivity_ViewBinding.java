/*
 * Ties the history screen's layout to AccurateHistoryActivity. The constructor finds each required
 * view, casts it to its field's type and stores it on the activity. It also puts debouncing click
 * listeners on icon1, icon3, icon4, icon2 and rl_reload, all calling the activity's onClick and
 * matching the ids in its OnClick annotation. unbind clears those fields and listeners once; a
 * second call throws.
 */
package com.brasalor.activity.accuratedingjia;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.component.NetHintView;

public class AccurateHistoryActivity_ViewBinding implements Unbinder {
    private AccurateHistoryActivity target;

    private View icon1View;
    private View icon3View;
    private View icon4View;
    private View icon2View;
    /**
     * rl_reload has no field in the activity, so this is the only reference through which unbind
     * can remove its listener.
     */
    private View reloadView;

    @UiThread
    public AccurateHistoryActivity_ViewBinding(AccurateHistoryActivity target, View source) {
        this.target = target;

        // A missing id or a view of another type throws at bind time, with the quoted field name
        // in the message.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.icon1, "field 'icon1' and method 'onClick'");
        target.icon1 = Utils.castView(view, R.id.icon1, "field 'icon1'", ImageButton.class);
        icon1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.icon3, "field 'icon3' and method 'onClick'");
        target.icon3 = Utils.castView(view, R.id.icon3, "field 'icon3'", TextView.class);
        icon3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.icon4, "field 'icon4' and method 'onClick'");
        target.icon4 = Utils.castView(view, R.id.icon4, "field 'icon4'", TextView.class);
        icon4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // icon2 is cast to TextView to match its field in the activity, so a layout with an
        // ImageButton under that id would fail here.
        view = Utils.findRequiredView(source, R.id.icon2, "field 'icon2' and method 'onClick'");
        target.icon2 = Utils.castView(view, R.id.icon2, "field 'icon2'", TextView.class);
        icon2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageButton.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
        target.tvMain = Utils.findRequiredViewAsType(source, R.id.tvMain, "field 'tvMain'", TextView.class);
        target.tvSub = Utils.findRequiredViewAsType(source, R.id.tvSub, "field 'tvSub'", TextView.class);
        target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tvBtn, "field 'tvBtn'", TextView.class);
        target.rlNoRecord = Utils.findRequiredViewAsType(source, R.id.rlNoRecord, "field 'rlNoRecord'", RelativeLayout.class);
        target.tvBadmes = Utils.findRequiredViewAsType(source, R.id.tvBadmes, "field 'tvBadmes'", TextView.class);
        target.mViewStub = Utils.findRequiredViewAsType(source, R.id.viewSub, "field 'mViewStub'", NetHintView.class);
        // Found as a plain View with no cast, since only its click matters and no field receives
        // it.
        view = Utils.findRequiredView(source, R.id.rl_reload, "method 'onClick'");
        reloadView = view;
        // Debouncing drops a quick second tap on reload, so a double tap calls loadOrders once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * CallSuper requires any override to call this method.
     */
    @Override
    @CallSuper
    public void unbind() {
        AccurateHistoryActivity target = this.target;
        // Guards against a second unbind, since the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears each field the constructor set, so the activity keeps no views of the released
        // layout.
        target.title = null;
        target.icon1 = null;
        target.icon3 = null;
        target.icon4 = null;
        target.icon2 = null;
        target.share = null;
        target.recyclerview = null;
        target.swiperefresh = null;
        target.ivIcon = null;
        target.tvMain = null;
        target.tvSub = null;
        target.tvBtn = null;
        target.rlNoRecord = null;
        target.tvBadmes = null;
        target.mViewStub = null;

        // Listeners are removed through the binding's own references, because the activity's
        // fields were just cleared and rl_reload never had one.
        icon1View.setOnClickListener(null);
        icon1View = null;
        icon3View.setOnClickListener(null);
        icon3View = null;
        icon4View.setOnClickListener(null);
        icon4View = null;
        icon2View.setOnClickListener(null);
        icon2View = null;
        reloadView.setOnClickListener(null);
        reloadView = null;
    }
}
