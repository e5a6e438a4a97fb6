/*
 * Wires an InstallmentBuyActivity to its inflated layout and later undoes that wiring. The
 * constructor looks up each view under source by resource id, casts it to the field's declared
 * type and stores it on the activity. Views that also take clicks get a debouncing listener that
 * forwards to the activity's single onClick, and a second reference to each is kept here. unbind
 * must run at most once after construction: it clears the activity's fields, then uses the kept
 * references to detach the listeners.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.component.NetHintView;
import com.brasalor.component.RadioGroup;

public class InstallmentBuyActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, and that null is what marks the
   * bindings as already cleared.
   */
  private InstallmentBuyActivity target;

  /**
   * Each view-prefixed field holds a clickable view directly, so unbind can still detach its
   * listener after the activity's own field for that view has been nulled.
   */
  private View viewIcon1;

  private View viewIcon2;

  private View viewLinFirst;

  private View viewLinLoanYear;

  private View viewTvApply;

  private View viewTvRequest;

  private View viewTvCommit;

  private View viewTvRestart;

  private View viewTvStart;

  private View viewBadNetwork;

  private View viewIbTestAbove;

  private View viewIbTestNext;

  private View viewVisibilityApply;

  /**
   * Must run on the UI thread with source already holding every required view; a failed lookup or
   * cast throws out of the constructor, leaving the fields assigned so far on the activity and no
   * binding object to unbind.
   */
  @UiThread
  public InstallmentBuyActivity_ViewBinding(final InstallmentBuyActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it carries the uncast View from the lookup to both the
    // listener and the matching view-prefixed field.
    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Clickable views are found uncast first, because the listener and the kept field need the
    // plain View while the activity's field gets the cast result; the description string goes into
    // the exception message if the id is not found.
    view = Utils.findRequiredView(source, 2131231176, "field 'icon1' and method 'onClick'");
    // castView throws if the found view is not an ImageButton, naming the field in its message.
    target.icon1 = Utils.castView(view, 2131231176, "field 'icon1'", ImageButton.class);
    viewIcon1 = view;
    // The debouncing listener drops further taps until the main thread re-enables it after an
    // accepted click, so a quick double tap reaches onClick once; doClick is the hook it calls for
    // accepted taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view funnels into the same onClick, which has to tell them apart by the
        // id of v.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131231177, "field 'icon2' and method 'onClick'");
    target.icon2 = Utils.castView(view, 2131231177, "field 'icon2'", ImageButton.class);
    viewIcon2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without click handling go through findRequiredViewAsType, which looks up and casts in
    // one call and throws on either failure.
    target.headerRl = Utils.findRequiredViewAsType(source, 2131231151, "field 'headerRl'", RelativeLayout.class);
    target.carName = Utils.findRequiredViewAsType(source, 2131230880, "field 'carName'", TextView.class);
    target.cityView = Utils.findRequiredViewAsType(source, 2131230938, "field 'city'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, 2131231691, "field 'price'", TextView.class);
    target.tvFirst = Utils.findRequiredViewAsType(source, 2131232206, "field 'tvFirst'", TextView.class);
    view = Utils.findRequiredView(source, 2131231386, "field 'linFirst' and method 'onClick'");
    target.linFirst = Utils.castView(view, 2131231386, "field 'linFirst'", LinearLayout.class);
    viewLinFirst = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvLoanYear = Utils.findRequiredViewAsType(source, 2131232257, "field 'tvLoanYear'", TextView.class);
    view = Utils.findRequiredView(source, 2131231393, "field 'linLoanYear' and method 'onClick'");
    target.linLoanYear = Utils.castView(view, 2131231393, "field 'linLoanYear'", LinearLayout.class);
    viewLinLoanYear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvFirstPrice = Utils.findRequiredViewAsType(source, 2131232209, "field 'tvFirstPrice'", TextView.class);
    target.tvMonthCost = Utils.findRequiredViewAsType(source, 2131232282, "field 'tvMonthCost'", TextView.class);
    view = Utils.findRequiredView(source, 2131232119, "field 'tvApply' and method 'onClick'");
    target.tvApply = Utils.castView(view, 2131232119, "field 'tvApply'", TextView.class);
    viewTvApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131232338, "field 'tvRequest' and method 'onClick'");
    target.tvRequest = Utils.castView(view, 2131232338, "field 'tvRequest'", TextView.class);
    viewTvRequest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPercent = Utils.findRequiredViewAsType(source, 2131232307, "field 'tvPercent'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, 2131232280, "field 'tvMoney'", TextView.class);
    target.remarkEdit = Utils.findRequiredViewAsType(source, 2131231801, "field 'remarkEdit'", EditText.class);
    target.ivCha = Utils.findRequiredViewAsType(source, 2131231251, "field 'ivCha'", ImageView.class);
    view = Utils.findRequiredView(source, 2131232177, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = Utils.castView(view, 2131232177, "field 'tvCommit'", TextView.class);
    viewTvCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131232341, "field 'tvRestart' and method 'onClick'");
    target.tvRestart = Utils.castView(view, 2131232341, "field 'tvRestart'", TextView.class);
    viewTvRestart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.installmentBuyResult = Utils.findRequiredViewAsType(source, 2131231209, "field 'installmentBuyResult'", LinearLayout.class);
    view = Utils.findRequiredView(source, 2131232381, "field 'tvStart' and method 'onClick'");
    target.tvStart = Utils.castView(view, 2131232381, "field 'tvStart'", TextView.class);
    viewTvStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.installmentBuyStart = Utils.findRequiredViewAsType(source, 2131231210, "field 'installmentBuyStart'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, com.example.umengsocial.R.id.content, "field 'content'", LinearLayout.class);
    target.reload = Utils.findRequiredViewAsType(source, 2131231798, "field 'reload'", TextView.class);
    target.tv_badmes = Utils.findRequiredViewAsType(source, 2131232122, "field 'tv_badmes'", TextView.class);
    // The bad-network layout is itself clickable, so a tap anywhere on it reaches onClick just as
    // the buttons do.
    view = Utils.findRequiredView(source, 2131230801, "field 'badNetwork' and method 'onClick'");
    target.badNetwork = Utils.castView(view, 2131230801, "field 'badNetwork'", RelativeLayout.class);
    viewBadNetwork = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvGood = Utils.findRequiredViewAsType(source, 2131232221, "field 'tvGood'", TextView.class);
    target.ibTestTitle = Utils.findRequiredViewAsType(source, 2131231171, "field 'ibTestTitle'", TextView.class);
    target.ibTestTitlename = Utils.findRequiredViewAsType(source, 2131231172, "field 'ibTestTitlename'", TextView.class);
    target.ibRg2Rb1 = Utils.findRequiredViewAsType(source, 2131231162, "field 'ibRg2Rb1'", RadioButton.class);
    target.ibRg2Rb2 = Utils.findRequiredViewAsType(source, 2131231163, "field 'ibRg2Rb2'", RadioButton.class);
    // RadioGroup here is the project's own component class from the imports, so the view in the
    // layout must be of that type for the cast to pass.
    target.ibTestTwoRadiogroup = Utils.findRequiredViewAsType(source, 2131231173, "field 'ibTestTwoRadiogroup'", RadioGroup.class);
    target.ibRg4Rb1 = Utils.findRequiredViewAsType(source, 2131231164, "field 'ibRg4Rb1'", RadioButton.class);
    target.ibRg4Rb2 = Utils.findRequiredViewAsType(source, 2131231165, "field 'ibRg4Rb2'", RadioButton.class);
    target.ibRg4Rb3 = Utils.findRequiredViewAsType(source, 2131231166, "field 'ibRg4Rb3'", RadioButton.class);
    target.ibRg4Rb4 = Utils.findRequiredViewAsType(source, 2131231167, "field 'ibRg4Rb4'", RadioButton.class);
    target.ibTestFourRadiogroup = Utils.findRequiredViewAsType(source, 2131231169, "field 'ibTestFourRadiogroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, 2131231168, "field 'ibTestAbove' and method 'onClick'");
    target.ibTestAbove = Utils.castView(view, 2131231168, "field 'ibTestAbove'", TextView.class);
    viewIbTestAbove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, 2131231170, "field 'ibTestNext' and method 'onClick'");
    target.ibTestNext = Utils.castView(view, 2131231170, "field 'ibTestNext'", TextView.class);
    viewIbTestNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.installmentBuyTest = Utils.findRequiredViewAsType(source, 2131231211, "field 'installmentBuyTest'", LinearLayout.class);
    target.visibility1 = Utils.findRequiredViewAsType(source, 2131232562, "field 'visibility1'", LinearLayout.class);
    // visibilityApply is the last of thirteen clickable views; each of the thirteen has a kept
    // field here and a matching detach in unbind.
    view = Utils.findRequiredView(source, 2131232563, "field 'visibilityApply' and method 'onClick'");
    target.visibilityApply = Utils.castView(view, 2131232563, "field 'visibilityApply'", TextView.class);
    viewVisibilityApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These two are stored as plain View, so no cast is made and any view type in the layout is
    // accepted.
    target.topVisibility = Utils.findRequiredView(source, 2131232086, "field 'topVisibility'");
    target.bottomVisibility = Utils.findRequiredView(source, 2131230829, "field 'bottomVisibility'");
    target.changeText1 = Utils.findRequiredViewAsType(source, 2131230923, "field 'changeText1'", TextView.class);
    // changeText2 is cast to LinearLayout while its neighbours are TextViews, so the layout
    // element must be a LinearLayout or the constructor throws.
    target.changeText2 = Utils.findRequiredViewAsType(source, 2131230924, "field 'changeText2'", LinearLayout.class);
    target.changeText3 = Utils.findRequiredViewAsType(source, 2131230925, "field 'changeText3'", TextView.class);
    target.textChange = Utils.findRequiredViewAsType(source, 2131232050, "field 'textChange'", TextView.class);
    target.netHintView = Utils.findRequiredViewAsType(source, 2131231642, "field 'netHintView'", NetHintView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is cleared, so the field assignments below still reach
    // the activity.
    InstallmentBuyActivity target = this.target;
    // Enforces the once-only rule: a second call finds target null and fails here before touching
    // any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that the binding stops referencing the activity even though the remaining
    // steps still use the local copy.
    this.target = null;

    // Nulling every bound field drops the activity's view references; any later use of these
    // fields inside the activity would meet null.
    target.title = null;
    target.icon1 = null;
    target.icon2 = null;
    target.headerRl = null;
    target.carName = null;
    target.cityView = null;
    target.priceView = null;
    target.tvFirst = null;
    target.linFirst = null;
    target.tvLoanYear = null;
    target.linLoanYear = null;
    target.tvFirstPrice = null;
    target.tvMonthCost = null;
    target.tvApply = null;
    target.tvRequest = null;
    target.tvPercent = null;
    target.tvMoney = null;
    target.remarkEdit = null;
    target.ivCha = null;
    target.tvCommit = null;
    target.tvRestart = null;
    target.installmentBuyResult = null;
    target.tvStart = null;
    target.installmentBuyStart = null;
    target.content = null;
    target.reload = null;
    target.tv_badmes = null;
    target.badNetwork = null;
    target.tvGood = null;
    target.ibTestTitle = null;
    target.ibTestTitlename = null;
    target.ibRg2Rb1 = null;
    target.ibRg2Rb2 = null;
    target.ibTestTwoRadiogroup = null;
    target.ibRg4Rb1 = null;
    target.ibRg4Rb2 = null;
    target.ibRg4Rb3 = null;
    target.ibRg4Rb4 = null;
    target.ibTestFourRadiogroup = null;
    target.ibTestAbove = null;
    target.ibTestNext = null;
    target.installmentBuyTest = null;
    target.visibility1 = null;
    target.visibilityApply = null;
    target.topVisibility = null;
    target.bottomVisibility = null;
    target.changeText1 = null;
    target.changeText2 = null;
    target.changeText3 = null;
    target.textChange = null;
    target.netHintView = null;

    // Removing each listener ends the debouncing wrapper's hold on the activity through its
    // captured target; the kept reference here is then dropped too.
    viewIcon1.setOnClickListener(null);
    viewIcon1 = null;
    viewIcon2.setOnClickListener(null);
    viewIcon2 = null;
    viewLinFirst.setOnClickListener(null);
    viewLinFirst = null;
    viewLinLoanYear.setOnClickListener(null);
    viewLinLoanYear = null;
    viewTvApply.setOnClickListener(null);
    viewTvApply = null;
    viewTvRequest.setOnClickListener(null);
    viewTvRequest = null;
    viewTvCommit.setOnClickListener(null);
    viewTvCommit = null;
    viewTvRestart.setOnClickListener(null);
    viewTvRestart = null;
    viewTvStart.setOnClickListener(null);
    viewTvStart = null;
    viewBadNetwork.setOnClickListener(null);
    viewBadNetwork = null;
    viewIbTestAbove.setOnClickListener(null);
    viewIbTestAbove = null;
    viewIbTestNext.setOnClickListener(null);
    viewIbTestNext = null;
    viewVisibilityApply.setOnClickListener(null);
    viewVisibilityApply = null;
  }
}
