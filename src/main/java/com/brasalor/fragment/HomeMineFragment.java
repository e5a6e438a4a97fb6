package com.brasalor.fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brasalor.R;
import com.brasalor.activity.AboutWeActivity;
import com.brasalor.activity.AdviseActivity;
import com.brasalor.activity.AssessHistoryActivity;
import com.brasalor.activity.BrowseHistoryActivity;
import com.brasalor.activity.CarFriendWelfareActivity;
import com.brasalor.activity.CloudDetectionHistoryActivity;
import com.brasalor.activity.FavoriteActivity;
import com.brasalor.activity.HistoryAssessOrderActivity;
import com.brasalor.activity.LoginActivity;
import com.brasalor.activity.MaintenanceQueryHistoryActivity;
import com.brasalor.activity.MessageActivity;
import com.brasalor.activity.MoreActivity;
import com.brasalor.activity.MyCouponActivity;
import com.brasalor.activity.SellCarHistoryActivity;
import com.brasalor.activity.SubscriptionActivity;
import com.brasalor.activity.accuratedingjia.AccurateHistoryActivity;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.GradationScrollView;
import com.brasalor.data.BaseMessageInfo;
import com.brasalor.data.NewMessageInfo;
import com.brasalor.data.RestResult;
import com.brasalor.data.UserInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.JsonUtils;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class HomeMineFragment extends BaseFragment2 implements GradationScrollView.ScrollViewListener {
    private GradationScrollView scrollView;
    private ImageView avatar;
    private TextView msgBadge;
    private TextView nameText;
    private View couponDot;
    private View subscribeDot;
    private Handler handler;
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String string = intent.getStringExtra("BORADCAST_EXTRA_TYPE");
            if ("com.brasalor.BORADCAST_NEW_MSG".equals(string) || "com.brasalor.BORADCAST_READ_MSG".equals(string)) {
                if (isLoggedIn()) {
                    HomeMineFragment.this.fetchMsgCount();
                } else {
                    HomeMineFragment.this.msgBadge.setVisibility(View.GONE);
                }
            }
        }
    };

    class UserInfoRunnable implements Runnable {
        public void run() {
            RestResult userInfo = HomeMineFragment.this.dataLoader.getUserInfo();
            if (userInfo.isSuccess()) {
                handler.obtainMessage(2, userInfo.getData()).sendToTarget();
            } else {
                handler.sendEmptyMessage(3);
            }
        }
    }

    public static class UserInfoHandler extends Handler {
        private WeakReference<HomeMineFragment> activityRef;

        public UserInfoHandler(HomeMineFragment mineFragment) {
            this.activityRef = new WeakReference(mineFragment);
        }

        public void handleMessage(Message message) {
            HomeMineFragment fragment = (HomeMineFragment) this.activityRef.get();
            // what == 2 carries the loaded UserInfo
            if (fragment != null && message.what == 2) {
                UserInfo userInfo = (UserInfo) message.obj;
                fragment.nameText.setText(userInfo.getUser_mobile());
                if (userInfo.getNew_coupon()) {
                    fragment.couponDot.setVisibility(View.VISIBLE);
                } else {
                    fragment.couponDot.setVisibility(View.INVISIBLE);
                }
                if (userInfo.getSubscribe_has_new()) {
                    fragment.subscribeDot.setVisibility(View.VISIBLE);
                } else {
                    fragment.subscribeDot.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldX, int oldY) {
    }

    public void loadData() {
        if (isLoggedIn()) {
            String username = dataLoader.load(getHostActivity(), "username", null);
            nameText.setText(username);
            ThreadUtils.runInBackground(new UserInfoRunnable());
            return;
        }
        showLoggedOut();
    }

    public void refreshData() {
        loadData();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            Intent intent = new Intent();
            Activity hostActivity = getHostActivity();
            // Continue the action that was waiting for the login
            switch (requestCode) {
                case 11:
                    intent.setClass(hostActivity, FavoriteActivity.class);
                    startActivity(intent);
                    return;
                case 12:
                    intent.setClass(hostActivity, SubscriptionActivity.class);
                    startActivityForResult(intent, 22);
                    return;
                case 14:
                    intent.setClass(hostActivity, CloudDetectionHistoryActivity.class);
                    intent.putExtra("last_class_name", "MineFragment");
                    startActivity(intent);
                    return;
                case 15:
                    intent.setClass(hostActivity, AdviseActivity.class);
                    startActivity(intent);
                    return;
                case 16:
                    intent.setClass(hostActivity, CarFriendWelfareActivity.class);
                    startActivityForResult(intent, 20);
                    return;
                case 17:
                    intent.setClass(hostActivity, SellCarHistoryActivity.class);
                    startActivity(intent);
                    return;
                case 20:
                case 22:
                case 23:
                case 27:
                case 29:
                case 31:
                case 32:
                case 1000:
                    loadData();
                    return;
                case 24:
                    loadData();
                    return;
                case 25:
                    AnalyticsReporter.getInstance().enterMessageCenter("个人中心");
                    intent.setClass(hostActivity, MessageActivity.class);
                    startActivity(intent);
                    return;
                case 26:
                    intent.putExtra("flag", "order");
                    intent.setClass(hostActivity, MaintenanceQueryHistoryActivity.class);
                    startActivity(intent);
                    return;
                case 28:
                    intent.setClass(hostActivity, AccurateHistoryActivity.class);
                    startActivity(intent);
                    return;
                case 30:
                    intent.setClass(hostActivity, HistoryAssessOrderActivity.class);
                    startActivity(intent);
                    return;
                case 33:
                    intent.setClass(hostActivity, MyCouponActivity.class);
                    startActivity(intent);
                    return;
                default:
                    startActivity(intent);
                    return;
            }
        }
    }

    public void onClick(View view) {
        Activity activity = getHostActivity();
        boolean isLoggedIn = ((BaseApplication) activity.getApplication()).isLoggedIn();
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.login_name /*2131231508*/:
                if (!isLoggedIn) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1000);
                    AnalyticsReporter.getInstance().userLogin("点击头像登录");
                    return;
                }
                return;
            case R.id.tv_advise_click /*2131231357*/:
                if (isLoggedIn) {
                    intent.setClass(activity, AdviseActivity.class);
                    AnalyticsReporter.getInstance().enterFeedback("我的-意见反馈");
                    break;
                } else {
                    requireLogin(15);
                    AnalyticsReporter.getInstance().userLogin("点击意见反馈登录");
                    return;
                }
            case R.id.goto_all_click /*2131231364*/:
                intent.setClass(activity, BrowseHistoryActivity.class);
                break;
            case R.id.tv_cloud_click /*2131231382*/:
                if (isLoggedIn) {
                    intent.setClass(activity, CloudDetectionHistoryActivity.class);
                    intent.putExtra("last_class_name", "MineFragment");
                    break;
                } else {
                    requireLogin(14);
                    AnalyticsReporter.getInstance().userLogin("点击我的检测报告登录");
                    return;
                }
            case R.id.tv_coupon_click /*2131231383*/:
                if (isLoggedIn) {
                    intent.setClass(activity, CarFriendWelfareActivity.class);
                    startActivityForResult(intent, 20);
                    return;
                }
                requireLogin(16);
                AnalyticsReporter.getInstance().userLogin("点击我的优惠券登录");
                return;
            case R.id.tv_favorite_click /*2131231384*/:
                if (isLoggedIn) {
                    intent.setClass(activity, FavoriteActivity.class);
                    break;
                } else {
                    requireLogin(11);
                    AnalyticsReporter.getInstance().userLogin("点击我的收藏登录");
                    return;
                }
            case R.id.tv_evaluation_click /*2131231389*/:
                AnalyticsReporter.getInstance().viewValuationHistory("我的-估值记录");
                intent.setClass(activity, AssessHistoryActivity.class);
                break;
            case R.id.tv_history_car_sale /*2131231404*/:
                if (isLoggedIn) {
                    intent.setClass(activity, SellCarHistoryActivity.class);
                    break;
                } else {
                    requireLogin(17);
                    AnalyticsReporter.getInstance().userLogin("点击卖车记录登录");
                    return;
                }
            case R.id.tv_innovate_click /*2131231408*/:
                if (isLoggedIn) {
                    intent.setClass(activity, SubscriptionActivity.class);
                    startActivityForResult(intent, 22);
                    return;
                }
                requireLogin(12);
                AnalyticsReporter.getInstance().userLogin("点击我的订阅登录");
                return;
            case R.id.tv_my_coupon_click /*2131231477*/:
                if (isLoggedIn) {
                    intent.setClass(activity, MyCouponActivity.class);
                    startActivityForResult(intent, 32);
                    return;
                }
                requireLogin(33);
                return;
            case R.id.tv_order_click /*2131231494*/:
                if (isLoggedIn) {
                    intent.setClass(activity, HistoryAssessOrderActivity.class);
                    startActivityForResult(intent, 31);
                    return;
                }
                requireLogin(30);
                AnalyticsReporter.getInstance().userLogin("点击车史订单登录登录");
                return;
            case R.id.tv_order_click_1 /*2131231499*/:
                if (isLoggedIn) {
                    intent.setClass(activity, AccurateHistoryActivity.class);
                    startActivityForResult(intent, 29);
                    return;
                }
                requireLogin(28);
                AnalyticsReporter.getInstance().userLogin("点击定价订单登录登录");
                return;
            case R.id.tv_order_click_2 /*2131231510*/:
                if (isLoggedIn) {
                    intent.setClass(activity, MaintenanceQueryHistoryActivity.class);
                    intent.putExtra("flag", "order");
                    startActivityForResult(intent, 27);
                    return;
                }
                requireLogin(26);
                AnalyticsReporter.getInstance().userLogin("点击维修保养登录");
                return;
            case R.id.tv_view_click /*2131231844*/:
                if (isLoggedIn) {
                    AnalyticsReporter.getInstance().enterMessageCenter("个人中心");
                    intent.setClass(activity, MessageActivity.class);
                    startActivityForResult(intent, 23);
                    return;
                }
                requireLogin(25);
                AnalyticsReporter.getInstance().userLogin("点击我的消息登录");
                return;
            case R.id.tv_setting_click /*2131231957*/:
                intent.setClass(activity, MoreActivity.class);
                startActivityForResult(intent, 24);
                return;
            case R.id.tv_we_click /*2131232102*/:
                intent.setClass(activity, AboutWeActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(this.msgReceiver);
    }

    public void onStart() {
        super.onStart();
        boolean isLoggedIn = ((BaseApplication) getActivity().getApplication()).isLoggedIn();
        if (isLoggedIn) {
            String load = dataLoader.load(getHostActivity(), "username", null);
            if (!CommonUtils.isEmptyString(load)) {
                this.nameText.setText(load);
            }
            this.avatar.setImageResource(R.drawable.avatar);
            fetchMsgCount();
        } else {
            this.avatar.setImageResource(R.drawable.default_user_icon);
        }
    }

    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        IntentFilter intentFilter = new IntentFilter("com.brasalor.BORADCAST_NEW_MSG");
        instance.registerReceiver(this.msgReceiver, intentFilter);
        intentFilter = new IntentFilter("com.brasalor.BORADCAST_READ_MSG");
        instance.registerReceiver(this.msgReceiver, intentFilter);
    }

    private int addUnread(BaseMessageInfo messageInfo, int count) {
        if (messageInfo != null) {
            count += Integer.parseInt(messageInfo.getUnread_num());
        }
        return count;
    }

    public void initViews() {
        this.handler = new UserInfoHandler(this);
        TextView textView = (TextView) this.rootView.findViewById(R.id.tv_title);
        this.scrollView = (GradationScrollView) this.rootView.findViewById(R.id.scollView);
        this.scrollView.setScrollViewListener(this);
        RelativeLayout havelogin = (RelativeLayout) this.rootView.findViewById(R.id.include_mine_header_hava_login);
        this.rootView.findViewById(R.id.tv_setting_click).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_evaluation_click).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_coupon_click).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_favorite_click).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_innovate_click).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_cloud_click).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_we_click).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_advise_click).setOnClickListener(this);
        this.avatar = (ImageView) this.rootView.findViewById(R.id.user_avatar);
        this.rootView.findViewById(R.id.tv_order_click_2).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_order_click_1).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_order_click).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_my_coupon_click).setOnClickListener(this);
        this.rootView.findViewById(R.id.tv_view_click).setOnClickListener(this);
        this.msgBadge = (TextView) this.rootView.findViewById(R.id.view_badge);
        this.rootView.findViewById(R.id.tv_history_car_sale).setOnClickListener(this);
        this.rootView.findViewById(R.id.goto_all_click).setOnClickListener(this);
        this.subscribeDot = this.rootView.findViewById(R.id.subscribe_dot);
        this.couponDot = this.rootView.findViewById(R.id.coupon_dot);
        this.nameText = (TextView) this.rootView.findViewById(R.id.tv_user_name);
        this.rootView.findViewById(R.id.login_name).setOnClickListener(this);

    }

    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.tab_mine, viewGroup, false);
    }

    private void fetchMsgCount() {
        HashMap hashMap = new HashMap();
        hashMap.put("business_key", "SYSTEM_MSG,PRICE_MSG,C2C_MTA_SUCC_MSG,C2C_MTA_FAIL_MSG,TOPIC_MSG,C2C_VH_HIS_FAIL_MSG,C2C_VH_HIS_SUCC_MSG,C2C_FAVOR_CAR_EVAL_USER,C2C_BUY_CAR_EVAL_USER,USER_COUPON_MSG");
        app.network.ApiClient.postAdForm(false, app.network.ApiClient.TYPE_LEGACY, "api/push/get_new_msg_record", hashMap).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            public void onCompleted() {
            }

            public void onError(Throwable error) {
            }

            public void onNext(JsonObject response) {
                String code = response.get("code").getAsString();
                if (code != null && code.equals("2000")) {
                    boolean hasData = response.get("data").isJsonObject();
                    if (hasData) {
                        JsonElement data = response.get("data").getAsJsonObject();
                        if (data != null) {
                            NewMessageInfo newMessageInfo = (NewMessageInfo) JsonUtils.parseObject(data.toString(), NewMessageInfo.class);
                            int unread = addUnread(newMessageInfo.getC2C_MTA_SUCC_MSG(), addUnread(newMessageInfo.getC2C_MTA_FAIL_MSG(), addUnread(newMessageInfo.getC2C_VH_HIS_SUCC_MSG(), addUnread(newMessageInfo.getC2C_VH_HIS_FAIL_MSG(), addUnread(newMessageInfo.getPRICE_MSG(), addUnread(newMessageInfo.getSYSTEM_MSG(), addUnread(newMessageInfo.getTOPIC_MSG(), addUnread(newMessageInfo.getC2C_FAVOR_CAR_EVAL_USER(), addUnread(newMessageInfo.getC2C_BUY_CAR_EVAL_USER(), addUnread(newMessageInfo.getUSER_COUPON_MSG(), 0))))))))));
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                            if (unread > 0 && unread <= 99) {
                                msgBadge.setVisibility(View.VISIBLE);
                                msgBadge.setText(String.valueOf(unread));
                                if (unread < 10) {
                                    layoutParams.setMargins(UiUtils.dipToPx(getContext(), 23.0F), UiUtils.dipToPx(getContext(), 10.0F), UiUtils.dipToPx(getContext(), 0.0F), UiUtils.dipToPx(getContext(), 0.0F));
                                } else {
                                    layoutParams.setMargins(UiUtils.dipToPx(getContext(), 22.0F), UiUtils.dipToPx(getContext(), 10.0F), UiUtils.dipToPx(getContext(), 0.0F), UiUtils.dipToPx(getContext(), 0.0F));
                                }
                            } else if (unread > 99) {
                                msgBadge.setVisibility(View.VISIBLE);
                                msgBadge.setText("99+");
                                layoutParams.setMargins(UiUtils.dipToPx(getContext(), 20.0F), UiUtils.dipToPx(getContext(), 10.0F), UiUtils.dipToPx(getContext(), 0.0F), UiUtils.dipToPx(getContext(), 0.0F));
                            } else {
                                msgBadge.setVisibility(View.GONE);
                            }
                            msgBadge.setLayoutParams(layoutParams);
                        }
                    }
                }
            }


        });
    }

    private void showLoggedOut() {
        this.nameText.setText("立即登录");
        this.subscribeDot.setVisibility(View.INVISIBLE);
        this.msgBadge.setVisibility(View.GONE);
        this.couponDot.setVisibility(View.INVISIBLE);
    }
}
