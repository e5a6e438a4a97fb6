/*
 * Shows the sell-car record list by adding a SellCarRecordFragment to its container, with a close
 * icon that finishes the screen.
 */
package com.brasalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brasalor.R;
import com.brasalor.fragment.LazyLoadFragment;
import com.brasalor.fragment.SellCarRecordFragment;

/**
 * 卖车记录列表
 */
public class SellCarHistoryActivity extends BaseActivity {


    /**
     * 返回
     */
    private ImageButton backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_car_main_layout);
        setTitleRes(R.string.sell_car);
        ((ImageButton) findViewById(R.id.icon1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // icon1 is looked up again only to swap its image to the close icon; its click listener
        // was already set above.
        backButton = (ImageButton) findViewById(R.id.icon1);
        backButton.setImageResource(R.drawable.ic_close);
        LazyLoadFragment LazyLoadFragment = new SellCarRecordFragment();
        // The string goes to the fragment through onMessage before the fragment is added.
        LazyLoadFragment.onMessage("SellCarHistoryFragment");
        FragmentManager bookFM = getSupportFragmentManager();
        FragmentTransaction bookFT = bookFM.beginTransaction();

        bookFT.add(R.id.fragment_container, LazyLoadFragment);
        bookFT.commit();
    }
}
