package com.brasalor.activity;

import android.os.Bundle;

/**
 * Activity built from one layout: onCreate sets getLayoutId() as the content, then runs
 * initViews() and onContentReady().
 */
public abstract class BaseLayoutActivity extends BaseActivity {

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /** Runs after initViews, when the views are ready; loads the screen's data. */
    protected void onContentReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        onContentReady();
    }
}
