/*
 * Settings screen that handles login and logout, shows and clears the HTML cache size, switches
 * between two server hosts, and opens the permissions screen and an account-cancellation web page.
 * The cache size is computed on a ThreadUtils worker and sent to cacheHandler with what 1 for the
 * main thread. Login uses request codes 23000 and 1000, which onActivityResult chains. onStart
 * shows the logout and cancel-account rows based on login state.
 */
package com.brasalor.activity;

import app.cache.UserSession;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.R;

import com.privetor.newcar.module.settings.PermissionActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.DataLoader;
import com.brasalor.util.CacheUtils;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.HtmlCacheManager;
import com.brasalor.util.ThreadUtils;
import com.tz.crypt.Crypt;

public class MoreActivity extends BaseActivity {

    private TextView serverText;

    /**
     * Assigned by MoreActivity_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.ll_clear_user)
    LinearLayout llClearUser;

    @OnClick(R.id.ll_clear_user)
    public void onBindClick(View view) {
        if (view.getId() == R.id.ll_clear_user) {
            //账号注销
            String userNameStr = CacheUtils.getString(this, "username");
            // The sn parameter is the device identifier followed by the cached username, passed
            // through Crypt.getEncryptText and appended to the cancel page url.
            String uuid = CommonUtils.getDeviceIdentifier(this);

            String sn = Crypt.getEncryptText(this, uuid + userNameStr);

            String url = DataLoader.getServerURL() + "/h5pages/H5pages/cancelAccountPer?sn=" + sn;
            startActivity(new Intent(this, SimpleWebViewActivity.class).putExtra("url", url));
        }
    }


    /**
     * Only what 1 is handled, carrying the size text from CacheSizeTask; messages arriving while
     * finishing are dropped and onDestroy removes pending ones.
     */
    Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg.what == 1) {
                String cacheSize = (String) msg.obj;
                cacheSizeText.setText(cacheSize + "M");
            }
        }
    };

    /**
     * Labels only the two known hosts; any other non-empty server leaves serverText as it is.
     */
    private void showServerInfo() {
        String server = DataLoader.CURRENT_SERVER;

        if (CommonUtils.isEmptyString(server)) {
            return;
        }

        if (server.equalsIgnoreCase(DataLoader.server("https://dingjia.pricing.example"))) {
            serverText.setText(getResources().getString(R.string.current_server) + DataLoader.CURRENT_SERVER);
        } else if (server.equalsIgnoreCase(DataLoader.server("http://dingjia.ceshi.pricing.example"))) {
            serverText.setText(getResources().getString(R.string.current_server_test) + DataLoader.CURRENT_SERVER);
        }
    }

    private Button logoutButton;

    private TextView cacheSizeText;

    @Override
    public void finish() {
        Intent it = new Intent();
        setResult(RESULT_OK, it);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result is ignored. RESULT_OK for 23000 starts LoginActivity again under 1000,
        // and RESULT_OK for 1000 closes this screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 23000:
                startActivityForResult(new Intent(this, LoginActivity.class),
                        1000);
                break;
            case 1000:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View arg0) {
        BaseApplication app = (BaseApplication) getApplication();
        Intent it;
        switch (arg0.getId()) {
            case R.id.icon1:
            case R.id.base_title_left_image:
                finish();
                break;
            // Logged-in users go to LoginActivity under 1000, others under 23000, which routes the
            // reply through the chain in onActivityResult.
            case R.id.more_login:
                it = new Intent(this, LoginActivity.class);
                if (app.isLoggedIn()) {
                    startActivityForResult(it, 1000);
                } else {
                    startActivityForResult(it, 23000);
                }
                break;
            case R.id.more_cleancache:
                // Clearing runs in the background, but the label reads "0.00M" and the toast shows
                // at once, without waiting for it.
                ThreadUtils.execute(new ClearCacheTask());
                cacheSizeText.setText("0.00M");
                showLongToast("清除完毕");
                break;
            case R.id.clearLoginBtn:
                // UserSession.logout runs on the main thread between showing and dismissing the
                // dialog, and the screen then closes.
                loadingDialog.show();
                UserSession.logout(this);
                loadingDialog.dismiss();
                showLongToast("退出成功");
                logoutButton.setVisibility(View.GONE);
                finish();
                break;
            case R.id.more_change_url:
                // Switches by the current label's prefix; production goes to test and test goes
                // back, and a label with neither prefix changes nothing.
                if (serverText.getText().toString().startsWith(getResources().getString(R.string.current_server))) {
                    DataLoader.swichToAffairOrTestServer(true);
                    serverText.setText(getResources().getString(R.string.current_server_test) + DataLoader.server("http://dingjia.ceshi.pricing.example"));
                } else if (serverText.getText().toString().startsWith(getResources().getString(R.string.current_server_test))) {
                    DataLoader.swichToAffairOrTestServer(false);
                    serverText.setText(getResources().getString(R.string.current_server) + DataLoader.server("https://dingjia.pricing.example"));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_layout);
        ButterKnife.bind(this);
        setupTitleBarWithRight("设置", R.drawable.main_act_user_bg, 0);
        BaseApplication app = (BaseApplication) getApplication();
        findViewById(R.id.base_title_left_image).setOnClickListener(this);
        findViewById(R.id.more_login).setOnClickListener(this);
        findViewById(R.id.more_cleancache).setOnClickListener(this);
        logoutButton = (Button) findViewById(R.id.clearLoginBtn);
        cacheSizeText = (TextView) findViewById(R.id.more_cache_size);
        logoutButton.setOnClickListener(this);
        findViewById(R.id.more_change_url).setOnClickListener(this);
        // Must be assigned before showServerInfo, which writes to it.
        serverText = (TextView) findViewById(2131232186);
        showServerInfo();

        CommonUtils.getChannel(this);

        // Starts the background size calculation; the result arrives later through cacheHandler.
        ThreadUtils.execute(new CacheSizeTask());
        loadingDialog = new LoadingDialog(this);

        // Tapping the container opens the permissions settings screen.
        findViewById(R.id.fl_container).setOnClickListener(view -> {
            startActivity(new Intent(view.getContext(), PermissionActivity.class));
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any pending size message so it is not delivered after destroy.
        cacheHandler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from login shows the logout and cancel-account rows.
        if (!isLoggedIn()) {
            logoutButton.setVisibility(View.GONE);
            llClearUser.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
            llClearUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs off the main thread and hands the size text to cacheHandler instead of touching views.
     */
    class CacheSizeTask implements Runnable {
        @Override
        public void run() {
            String cacheSizeText = HtmlCacheManager.getCacheSizeText();
            cacheHandler.obtainMessage(1, cacheSizeText).sendToTarget();
        }
    }

    /**
     * Runs on a ThreadUtils worker; the UI is not told when it finishes.
     */
    class ClearCacheTask implements Runnable {
        @Override
        public void run() {
            HtmlCacheManager.clearAllCaches(MoreActivity.this);
        }
    }

}
