/*
 * Lets the user report a car, identified by the carId extra, by picking one reason from a server
 * list and submitting it. onCreate binds the views, sets a BinderAdapter over the tips list and
 * starts loadReasons. Tapping a row stores it in selectedTip and redraws the list so bindItem
 * moves the marker. Submit posts the car id and the reason's content id, and it opens
 * SubmitResultActivity when the reply code is 1; the reload button in the hint view repeats
 * loadReasons.
 */
package com.brasalor.activity;

import app.net.Http;
import app.network.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.umengsocial.R;
import com.brasalor.adapter.holder.ItemBinder;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.adapter.BinderAdapter;
import com.brasalor.component.NetHintView;
import com.brasalor.data.JsonArrayInfo;
import com.brasalor.data.JsonObjectInfo;
import com.brasalor.data.TipInfo;
import com.brasalor.util.CommonUtils;

import java.util.ArrayList;

public class TipActivity extends BaseActivity {
    @BindView(R.id.netHintView)
    NetHintView netHint;

    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.submit)
    TextView submit;

    /**
     * The chosen reason, which stays null until a row is tapped and blocks submission while null.
     */
    private TipInfo selectedTip;

    private String carId;
    /**
     * Handed to the adapter in onCreate and refilled in place by loadReasons, so the field always
     * holds the same list object.
     */
    private ArrayList<TipInfo> tips = new ArrayList<>();

    private void loadReasons() {
        this.netHint.showLoading();
        Http.RequestBuilder builder = Http.builder(this);
        builder.url("api/lib/Car_accuse_authorized/accuse_reason");
        builder.enableCache();
        builder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        builder.get(new Http.ResultCallback<JsonArrayInfo<TipInfo>>() {
            public void onSuccess(JsonArrayInfo<TipInfo> jsonarrayinfo) {
                // On a success reply the list contents are replaced and the list is shown. On a
                // failure reply the server message is toasted and the hint view switches to its
                // content state, which offers reload.
                if (Http.isSuccess(jsonarrayinfo)) {
                    TipActivity.this.tips.clear();
                    TipActivity.this.tips.addAll(jsonarrayinfo.getData());
                    ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                    TipActivity.this.findViewById(R.id.content).setVisibility(View.VISIBLE);
                    TipActivity.this.netHint.setVisibility(View.GONE);
                } else {
                    showLongToast(jsonarrayinfo.getMsg());
                    TipActivity.this.findViewById(R.id.content).setVisibility(View.VISIBLE);
                    TipActivity.this.netHint.showContent();
                }
            }

            // A transport failure only switches the hint view and shows no toast.
            public void onFailed(String s) {
                netHint.showContent();
            }
        });
    }

    @Override
    @OnClick({R.id.title_left_button, R.id.submit, R.id.reload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                loadReasons();
                break;
            case R.id.submit:
                // Submitting needs a chosen reason; without one a short toast is shown and nothing
                // is sent.
                if (this.selectedTip == null) {
                    showShortToast("请选择原因");
                    return;
                }
                this.netHint.showLoading();
                Http.RequestBuilder requestbuilder = Http.builder(this);
                requestbuilder.url("api/lib/Car_accuse_authorized/accuse");
                requestbuilder.enableCache();
                requestbuilder.addParam("car_id", this.carId);
                // The content id is sent as text by concatenating it with an empty string.
                requestbuilder.addParam("content_id", "" + this.selectedTip.getContent_id());
                requestbuilder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
                requestbuilder.post(new Http.ResultCallback<JsonObjectInfo>() {
                    public void onSuccess(JsonObjectInfo jsonobjectinfo) {
                        // Only code 1 counts as accepted, and this screen stays open under the
                        // result screen in either case.
                        if (jsonobjectinfo.getCode() == 1) {
                            TipActivity.this.startActivity(new Intent(TipActivity.this, SubmitResultActivity.class));
                        } else {
                            TipActivity.this.showLongToast(jsonobjectinfo.getMsg());
                        }
                        // The loading hint is hidden on every outcome of the submission.
                        TipActivity.this.netHint.setVisibility(View.GONE);
                    }

                    public void onFailed(String s) {
                        TipActivity.this.showLongToast(s);
                        TipActivity.this.netHint.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.icon1:
            case R.id.title_left_button:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        this.carId = intent.getStringExtra("carId");
        if (CommonUtils.isEmptyString(carId)) {
            finish();
        }
        setContentView(R.layout.tip_activity);
        setupTitleBarWithRight("车源举报", R.drawable.back_black, 0);
        ButterKnife.bind(this);

        ListView listview = this.list;
        BinderAdapter binderadapter = new BinderAdapter<>(this);
        binderadapter.setItemLayout(R.layout.tip_iten);
        binderadapter.setItems(this.tips);
        // bindItem runs for each row and draws the selection marker from selectedTip.
        binderadapter.setItemBinder((ItemBinder<TipInfo>) this::bindItem);
        listview.setAdapter(binderadapter);
        this.list.setOnItemClickListener(this::onReasonSelected);
        loadReasons();
    }

    private void onReasonSelected(AdapterView<?> adapterview, View view, int i, long id) {
        // The position indexes tips directly, and notifyDataSetChanged redraws all rows so the old
        // marker clears and the new one appears.
        selectedTip = tips.get(i);
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    private void bindItem(ViewHolder viewholder, TipInfo tipinfo) {
        viewholder.setText(butterknife.R.id.text, tipinfo.getContent());
        int i;
        // Compared by reference, so only the exact object stored by onReasonSelected gets the blue
        // marker and every other row gets the gray one.
        if (tipinfo == selectedTip)
            i = R.drawable.xuanze_car_blue_rectangle;
        else
            i = R.drawable.xuanze_car_gray_rectangle;
        viewholder.setImageResource(R.id.check, i);
    }
}
