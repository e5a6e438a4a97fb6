/*
 * Hosts a CarSelectFragment and hands the parameters it reports back to the caller. onCreate
 * copies the launch extras enableNoLimit, carSelectLevel and CarSearchMap into the fragment's
 * arguments and registers the activity as its listener. The right title-bar button opens
 * NewSearchActivity with request code 2000, and the CarSearchMap it returns is pushed back into
 * the same fragment. The fragment field is assigned only in onCreate, and back presses and
 * returned results both rely on it.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brasalor.component.PriceFilterCallback;
import com.brasalor.fragment.CarSelectFragment;

import java.io.Serializable;
import java.util.Map;

public class CarSelectorActivity extends BaseActivity implements PriceFilterCallback {

    private CarSelectFragment fragment;
    private String category;

    @Override
    public void onParamsSelected(Map<String, Serializable> params) {
        // Each map entry becomes an extra under the same key, so the caller reads the selection
        // with the keys the fragment chose; the activity then closes with RESULT_OK.
        Intent result = new Intent();
        for (String key : params.keySet()) {
            result.putExtra(key, params.get(key));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onOpened() { }

    @Override
    public void onRangeSelected(String priceClick) { }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; only request code 2000, the one onClick uses
        // for NewSearchActivity, updates the fragment.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
        case 2000:
            Map<String, String> param = (Map<String, String>) data.getSerializableExtra("CarSearchMap");
            fragment.applyArguments(param);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at a back press; the activity closes only when
        // closeDrawerIfOpen reports that nothing was handled.
        boolean handled = fragment.closeDrawerIfOpen();
        if (!handled) super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case 2131231176:
            finish();
            break;
        case 2131231177:
            Intent intent = new Intent(this, NewSearchActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("last_class_name", "carSelector");
            startActivityForResult(intent, 2000);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427368);
        setupTitleBarByRes(2131624048, 2131165873, 2131165883);
        ImageButton leftButton = (ImageButton) findViewById(2131231176);
        leftButton.setOnClickListener(this);
        View rightButton = findViewById(2131231177);
        rightButton.setOnClickListener(this);

        Intent intent = getIntent();
        boolean showAll = intent.getBooleanExtra("enableNoLimit", false);
        category = intent.getStringExtra("category");
        fragment = new CarSelectFragment();
        Bundle args = new Bundle();
        args.putBoolean("enableNoLimit", showAll);
        args.putInt("carSelectLevel", intent.getIntExtra("carSelectLevel", 0));
        args.putSerializable("CarSearchMap", intent.getSerializableExtra("CarSearchMap"));
        fragment.setArguments(args);
        fragment.setModelSelectListener(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(2131231076, fragment);
        transaction.commit();
    }

}
