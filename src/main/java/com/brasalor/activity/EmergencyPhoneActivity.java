/*
 * Shows emergency phone numbers: four fixed numbers on their own text views, plus two
 * server-supplied lists for road assistance and insurance reporting. onCreate binds views, hooks
 * the hint view's reload button and the back icon to onClick, and calls loadEmergencyTels.
 * loadEmergencyTels fetches the data on an IO thread, caches the response, fills the two shared
 * lists and attaches adapters through initLists. Every dial action first shows a confirmation
 * dialog and then opens the dialer with ACTION_DIAL, which does not place the call by itself; the
 * pending request is unsubscribed in onDestroy.
 */
package com.brasalor.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import app.network.ApiClient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasalor.R;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.GradationScrollView;
import com.brasalor.component.NetHintView;
import com.brasalor.component.NoScrollListView;
import com.brasalor.data.EmergencyInfo;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.MessageDialogBuilder;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmergencyPhoneActivity extends BaseActivity {

    @BindView(R.id.tv_accident_phone)
    TextView tv_accident_phone;
    @BindView(R.id.tv_accident)
    TextView tv_accident;
    @BindView(R.id.tv_first_aid_phone)
    TextView tv_first_aid_phone;
    @BindView(R.id.tv_first_aid)
    TextView tv_first_aid;
    @BindView(R.id.tv_police_phone)
    TextView tv_police_phone;
    @BindView(R.id.tv_police)
    TextView tv_police;
    @BindView(R.id.tv_fire_phone)
    TextView tv_fire_phone;
    @BindView(R.id.tv_fire)
    TextView tv_fire;

    @BindView(R.id.myscroll)
    GradationScrollView myscroll;
    @BindView(R.id.lv_road_save)
    NoScrollListView lv_road_save;
    @BindView(R.id.lv_insurance)
    NoScrollListView lv_insurance;
    @BindView(R.id.mViewStub)
    NetHintView mViewStub;
    @BindView(R.id.icon1)
    ImageButton icon1;
    //车险报案tels
    private List<EmergencyInfo.InsuranceTelBean> insuranceTels = new ArrayList<>();
    //道路救援tels
    private List<EmergencyInfo.RoadAssistanceBean> roadAssistances = new ArrayList<>();
    //应急电话请求
    private Subscription emergencySubscription;

    //初始化列表
    private void initLists() {
        // Both adapters read the activity's lists directly, so rows show whatever
        // loadEmergencyTels last put there; this runs after each successful load and installs
        // fresh adapters and listeners each time.
        lv_road_save.setAdapter(new BaseListAdapter<EmergencyInfo.RoadAssistanceBean>(EmergencyPhoneActivity.this, roadAssistances, R.layout.item_road_save) {
            @Override
            public void convert(ViewHolder helper, final EmergencyInfo.RoadAssistanceBean item) {
                TextView descTxt = (TextView) helper.findView(R.id.service_desc);
                TextView phoneTxt = (TextView) helper.findView(R.id.tv_service_phone);
                phoneTxt.setText(item.getTel_text());
                descTxt.setText(item.getDesc());
            }
        });
        lv_road_save.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the same list the adapter displays, so the row clicked and
                // the number dialed match.
                final EmergencyInfo.RoadAssistanceBean serviceBean = roadAssistances.get(i);
                // Commas in the stored number are replaced only in the prompt, so "12,3" appears
                // as "12转3" while the dial URI keeps "12,3"; with no number, MessageFormat renders
                // the null argument as the text "null".
                String displayTel = CommonUtils.hasValue(serviceBean.getTel()) ? serviceBean.getTel().replace(",", "转") : null;
                MessageDialogBuilder builder = new MessageDialogBuilder(EmergencyPhoneActivity.this);
                builder.setMessage(MessageFormat.format("拨打电话{0}?", displayTel));
                builder.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is checked again here so an empty number never starts the
                        // dialer; the button then does nothing.
                        if (CommonUtils.hasValue(serviceBean.getTel())) {
                            String tel = serviceBean.getTel();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            startActivity(intent);
                        }
                    }
                });
                builder.create().show();
            }
        });
        lv_insurance.setAdapter(new BaseListAdapter<EmergencyInfo.InsuranceTelBean>(EmergencyPhoneActivity.this, insuranceTels, R.layout.item_insurance_report) {
            // Built once per adapter in the instance initializer and reused for every row, so all
            // icons share the same placeholder, error image and memory and disk caching.
            private ImageLoader.DisplayOptions displayOptions;

            {
                ImageLoader.DisplayOptions.DisplayOptionsBuilder displayOptionsBuilder = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
                displayOptionsBuilder.setError(R.drawable.def_avatar);
                displayOptionsBuilder.setPlaceholder(R.drawable.def_avatar);
                displayOptionsBuilder.setCacheInMemory(true);
                displayOptionsBuilder.setCacheOnDisk(true);
                displayOptions = displayOptionsBuilder.build();
            }

            @Override
            public void convert(ViewHolder helper, final EmergencyInfo.InsuranceTelBean item) {
                ImageView imageView = (ImageView) helper.findView(R.id.insurance_icon);
                ImageLoader.loadWithOptions(item.getFull_icon(), imageView, displayOptions);
                TextView descTxt = (TextView) helper.findView(R.id.service_desc);
                TextView phoneTxt = (TextView) helper.findView(R.id.tv_service_phone);
                phoneTxt.setText(item.getTel_text());
                descTxt.setText(item.getDesc());
            }
        });
        lv_insurance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same flow as the road assistance list: the prompt shows the number with commas
                // replaced, and the raw number is dialed after confirmation.
                final EmergencyInfo.InsuranceTelBean insuranceTel = insuranceTels.get(position);
                String displayTel = CommonUtils.hasValue(insuranceTel.getTel()) ? insuranceTel.getTel().replace(",", "转") : null;
                MessageDialogBuilder builder = new MessageDialogBuilder(EmergencyPhoneActivity.this);
                builder.setMessage(MessageFormat.format("拨打电话{0}?", displayTel));
                builder.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.hasValue(insuranceTel.getTel())) {
                            String tel = insuranceTel.getTel();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            startActivity(intent);
                        }
                    }
                });
                builder.create().show();
            }
        });
    }


    //加载应急电话数据
    public void loadEmergencyTels() {
        // Loading state is shown first; a success hides the hint view, while an error switches it
        // to its content state.
        mViewStub.showLoading();
        // The request runs on the IO scheduler and its results arrive on the main thread, where
        // the views are touched; the subscription is kept so onDestroy can cancel it.
        emergencySubscription = ApiClient.getForm(false, ApiClient.TYPE_NEWCAR, "api/lib/Emergency_tel", new HashMap<>())

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the hint view changes; the lists keep their previous
                        // rows.
                        mViewStub.showContent();
                    }

                    @Override
                    public void onNext(JsonObject contentValues) {
                        // The response is cached under the same path before parsing, whether or
                        // not it maps to EmergencyInfo.
                        ApiClient.cacheForm("api/lib/Emergency_tel", contentValues);
                        mViewStub.setVisibility(View.GONE);
                        Type type1 = new TypeToken<EmergencyInfo>() {
                        }.getType();
                        // Gson maps the whole JSON object onto EmergencyInfo; a null result takes
                        // the else branch and leaves the lists untouched.
                        EmergencyInfo emergencyInfo = new Gson().fromJson(contentValues, type1);
                        if (emergencyInfo != null) {
                            myscroll.setVisibility(View.VISIBLE);
                            // The lists are cleared before refilling, so a reload replaces the
                            // rows instead of adding to them.
                            insuranceTels.clear();
                            roadAssistances.clear();

                            // Despite its name, roadAssistances1 holds the insurance entries and
                            // roadAssistances2 holds the road assistance entries, as their types
                            // show.
                            List<EmergencyInfo.InsuranceTelBean> roadAssistances1 = emergencyInfo.getInsurance_tel();
                            List<EmergencyInfo.RoadAssistanceBean> roadAssistances2 = emergencyInfo.getRoad_assistance();
                            insuranceTels.addAll(roadAssistances1);
                            roadAssistances.addAll(roadAssistances2);
                            // Adapters are attached only after both lists are filled.
                            initLists();
                        } else {
                            mViewStub.showContent();
                        }

                    }
                });
    }

    @Override
    @OnClick({R.id.tv_accident_phone, R.id.tv_first_aid_phone, R.id.tv_police_phone, R.id.tv_fire_phone, R.id.reload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_accident_phone:
                // Kept in a final local so the anonymous listener can read it later, when the
                // dialog button is pressed.
                final String accidentTel = "122";
                MessageDialogBuilder accident = new MessageDialogBuilder(this);
                accident.setMessage(MessageFormat.format("拨打电话{0}?", accidentTel));
                accident.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + accidentTel));
                        startActivity(intent);
                    }
                });
                accident.create().show();
                break;
            case R.id.tv_first_aid_phone:
                final String firstAidTel = "120";
                MessageDialogBuilder firstbuilder = new MessageDialogBuilder(this);
                firstbuilder.setMessage(MessageFormat.format("拨打电话{0}?", firstAidTel));
                firstbuilder.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + firstAidTel));
                        startActivity(intent);
                    }
                });
                firstbuilder.create().show();
                break;
            case R.id.tv_police_phone:
                final String policeTel = "110";
                MessageDialogBuilder policebuilder = new MessageDialogBuilder(this);
                policebuilder.setMessage(MessageFormat.format("拨打电话{0}?", policeTel));
                policebuilder.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + policeTel));
                        startActivity(intent);
                    }
                });
                policebuilder.create().show();
                break;
            case R.id.tv_fire_phone:
                final String fireTel = "119";
                MessageDialogBuilder firebuilder = new MessageDialogBuilder(this);
                firebuilder.setMessage(MessageFormat.format("拨打电话{0}?", fireTel));
                firebuilder.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + fireTel));
                        startActivity(intent);
                    }
                });
                firebuilder.create().show();
                break;
            //点击重新加载数据
            case R.id.reload:
                // Starts a fresh request; the earlier subscription reference is overwritten.
                loadEmergencyTels();
                break;
            //点击返回
            case R.id.icon1:
                // Reached only through icon1.setOnClickListener(this) in onCreate, since icon1 is
                // not listed in @OnClick.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_phone);
        // Binding must come before any use of mViewStub or icon1 below.
        ButterKnife.bind(this);
        // Hands this activity to the hint view as its reload click handler.
        mViewStub.setBadReloadClick(this);
        setupTitleBarWithRight("应急电话", R.drawable.guide_close, 0);
        // Needed because the back icon has no @OnClick binding; its clicks land in the icon1 case
        // of onClick.
        icon1.setOnClickListener(this);
        loadEmergencyTels();
    }

    @Override
    protected void onDestroy() {
        // Cancels a request still in flight so its callbacks do not touch views after the activity
        // is destroyed.
        if (emergencySubscription != null) {
            emergencySubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
