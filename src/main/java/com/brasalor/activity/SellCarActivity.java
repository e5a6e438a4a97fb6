/*
 * Hosts a SellCarFragment, passing it selected launch extras as its arguments, and closes when a
 * FINISH_SELL_CAR event arrives on the EventBus. The fromNotify extra is kept on the activity for
 * use in onDestroy.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brasalor.R;
import com.brasalor.data.SellCarInfo;
import com.brasalor.fragment.SellCarFragment;
import com.brasalor.util.CommonUtils;

import app.event.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SellCarActivity extends BaseActivity {

    private String fromNotifyFlag;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_car_main_layout);
        Intent intent = getIntent();
        SellCarInfo sellCarInfo = (SellCarInfo) intent.getSerializableExtra("sellCarInfo");
        SellCarFragment sellCarFragment = new SellCarFragment();
        Bundle bundle = new Bundle();
        // sellCarInfo, phone and from are copied only when present; eval is always set, defaulting
        // to false, and comeFrom is always "sellCarActivity".
        if (sellCarInfo != null) {
            bundle.putSerializable("sellCarInfo", sellCarInfo);
        }
        boolean eval = intent.getBooleanExtra("eval", false);
        bundle.putBoolean("eval", eval);
        if(CommonUtils.hasValue(intent.getStringExtra("phone"))) {
            bundle.putString("phone", intent.getStringExtra("phone"));
        }
        if(CommonUtils.hasValue(intent.getStringExtra("from"))) {
            bundle.putString("from", intent.getStringExtra("from"));
        }
        // fromNotify is not forwarded to the fragment; it stays on the activity for onDestroy's
        // check.
        if(CommonUtils.hasValue(intent.getStringExtra("fromNotify"))) {
            fromNotifyFlag = intent.getStringExtra("fromNotify");
        }
        bundle.putString("comeFrom", "sellCarActivity");
        sellCarFragment.setArguments(bundle);
        sellCarFragment.setLogTag("SellCarFragment");
        FragmentManager sellCarFM = getSupportFragmentManager();
        FragmentTransaction sellCarFT = sellCarFM.beginTransaction();
        sellCarFT.add(R.id.fragment_container, sellCarFragment);
        sellCarFT.commit();
        // EventBus rejects registering the same subscriber twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the screen was opened with fromNotify "notify", closing it starts NaviActivity; a
        // rotation's recreation closes nothing.
        if ("notify".equals(fromNotifyFlag) && !isChangingConfigurations()) {
            Intent intent = new Intent(this, NaviActivity.class);
            startActivity(intent);
        }

        // Unregistering here pairs with the register in onCreate, so a destroyed screen stops
        // receiving FINISH_SELL_CAR.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventType.Event event) {
        // Only FINISH_SELL_CAR is acted on; it is delivered on the main thread, so finish() is
        // called there.
        if(event == EventType.Event.FINISH_SELL_CAR) {
            finish();
        }
    }
}
