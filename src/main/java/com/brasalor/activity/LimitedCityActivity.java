/*
 * Shows a list of cities passed in through the launching Intent and returns the tapped city's name
 * to the caller. onCreate reads the list, fills a ListView through a CityAdapter, and connects a
 * letter side bar that scrolls the list to the adapter's position for a touched letter. A tap on a
 * city row sets RESULT_OK with the name under the "city" extra and finishes; the header button
 * finishes with no result set in this class.
 */
package com.brasalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.brasalor.adapter.CityAdapter;
import com.brasalor.component.SlideBar;
import com.brasalor.data.CityInfo;

import java.util.List;

/**
 * 选择城市的Activity
 */
public class LimitedCityActivity extends BaseActivity {

    /**
     * Stays null when no cities were passed, since onCreate returns before assigning it.
     */
    private ListView cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427708);
        setupTitleBarWithRight("选择城市", 2131165772, 0);
        ((ImageButton) findViewById(2131231176)).setOnClickListener(this);

        // The caller must put a serializable List of CityInfo under "limitedCities"; the unchecked
        // cast is not verified, so wrong element types fail only when used.
        List<CityInfo> limitedCities = (List<CityInfo>) getIntent().getSerializableExtra("limitedCities");

        // With a missing or empty list only a toast appears; no adapter, item listener or side bar
        // letters are set up.
        if (limitedCities == null || limitedCities.size() == 0) {
            showLongToast("无法获得城市列表，请检查网络。");
            return;
        }

        cityList = (ListView) findViewById(2131230939);
        View view = this.getLayoutInflater().inflate(2131427691, null);
        // Footer added before setAdapter, the order older ListView versions require.
        cityList.addFooterView(view);

        final CityAdapter adapter = new CityAdapter(this, limitedCities);
        cityList.setAdapter(adapter);

        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                // A tap on the footer yields no CityInfo, so only real city rows produce a result.
                if (object != null && object instanceof CityInfo) {
                    CityInfo city = (CityInfo) object;
                    Intent intent = new Intent();
                    intent.putExtra("city", city.getCityName());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

        });

        SlideBar slideBar = (SlideBar) this.findViewById(2131231979);
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterListener() {

            @Override
            public void onTouchLetter(MotionEvent event, String letter) {
                // only jump while the finger is down or moving on the bar
                switch (event.getAction()) {
                    // Jumps only on down and move; up, cancel and other actions return without
                    // scrolling.
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        return;
                }
                int position = adapter.getPositionForLetter(letter);
                cityList.setSelection(position);
            }
        });
        // The bar's letters come from the same adapter that maps a touched letter back to a list
        // position.
        slideBar.setLetters(adapter.getLetters());
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        switch (vid) {
            // Matches the id of the ImageButton given this activity as its listener in onCreate.
            case 2131231176:
                finish();
                break;
        }
    }

}
