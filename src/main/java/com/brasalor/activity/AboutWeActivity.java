package com.brasalor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.DataLoader;
import com.brasalor.util.CommonUtils;

/**
 * About page of the personal centre: the app's version and the service phone number.
 */
public class AboutWeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_we);
        setupTitleBarWithRight("关于我们", R.drawable.back, 0);
        ((TextView) findViewById(R.id.tv_version)).setText("V" + CommonUtils.getVersionName(this));
        ((TextView) findViewById(R.id.tv_tel)).setText(DataLoader.getTel());
    }
}
