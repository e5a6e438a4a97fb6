/*
 * Hosts the app's main screen: three page fragments (new car, support, mine) in a pager switched
 * by a bottom tab bar, whose icons and colours updateTabSelection keeps in step with the page.
 * onCreate also forwards launch-intent links, checks the app signature and asks the server whether
 * an update exists. An update answer opens a dialog whose button downloads the APK through
 * DownloadManager. A registered completion receiver installs the file only if its signature
 * matches this app's. A second receiver turns network recovery into an EventBus event, and the
 * back key steps back through page state, then the first tab, before exiting on a confirmed second
 * press.
 */
package com.brasalor.activity;

import app.event.EventType;
import app.network.ApiClient;
import app.discover.topic.TabContainerFragment;
import app.analytics.Analytics;

import com.google.gson.JsonObject;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privetor.newcar.module.mine.MineFragment;
import com.branerio.permission.PermissionRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasalor.activity.webview.AdWebviewActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.component.NoScrollViewPager;
import com.brasalor.data.DataLoader;
import com.brasalor.data.UpdataAppBean;
import com.brasalor.fragment.BaseFragment2;
import com.brasalor.fragment.HomeFragment2;
import com.brasalor.util.AppManager;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.MessageDialogBuilder;

import rx.Subscriber;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新车首页
 */
public class NewHomeActivity extends BaseActivity {
    @BindView(R.id.main_viewpager)
    NoScrollViewPager viewPager;
    @BindView(R.id.new_icon)
    ImageView newIcon;
    @BindView(R.id.new_text)
    TextView newText;
    @BindView(R.id.support_icon)
    ImageView supportIcon;
    @BindView(R.id.support_text)
    TextView supportText;
    @BindView(R.id.mine_icon)
    ImageView mineIcon;
    @BindView(R.id.mine_text)
    TextView mineText;
    /**
     * Last update answer from checkVerson; showUpdateDialog and its button handlers read it, so it
     * must be set before the dialog is shown.
     */
    private UpdataAppBean updataAppBean;
    /**
     * Dialog views, reassigned each time showUpdateDialog builds a new dialog.
     */
    TextView version_text;
    TextView title_text;
    TextView desc_text;
    Button make_sure;
    ImageView close_img;
    /**
     * Page instances created up front; initPagerAdapter may replace supportFragment with one the
     * FragmentManager restored.
     */
    private HomeFragment2 newCarFragment = new HomeFragment2(); //新车fragment
    private TabContainerFragment supportFragment = new TabContainerFragment(); //车友圈fragment
    private MineFragment mineFragment = new MineFragment(); //我的fragment
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Id of the last enqueued download, 0 until one starts; the completion receiver ignores
     * finished downloads with any other id.
     */
    private long mTaskId = 0;
    /**
     * Download destination, set only inside the permission callback; while null, installApk does
     * nothing.
     */
    private File mfile;
    /**
     * False until the network receiver has handled one broadcast, so that first broadcast never
     * posts a recovery event.
     */
    private boolean isnetWorkInitFlag = false;
    /**
     * True for 2000 ms after the first back press on the exit path; a second press inside that
     * window exits.
     */
    private boolean exitNewHome;
    /**
     * Time of the latest exit-path back press, used to ignore a repeat within 100 ms.
     */
    private long previousTimeMillis = 0;


    /**
     * Resets all three tabs to the normal icon and grey text, then highlights only the named one
     * in red; an unknown name leaves none highlighted.
     */
    private void updateTabSelection(String name) {

        newIcon.setImageResource(R.mipmap.icon_new_car_nor);
        newText.setTextColor(getResources().getColor(R.color.gray_66));

        supportIcon.setImageResource(R.mipmap.icon_support_nor);
        supportText.setTextColor(getResources().getColor(R.color.gray_66));


        mineIcon.setImageResource(R.mipmap.icon_mine_nor);
        mineText.setTextColor(getResources().getColor(R.color.gray_66));

        switch (name) {
            case "MineNewCarFragment":
                newIcon.setImageResource(R.mipmap.icon_new_car_selected);
                newText.setTextColor(getResources().getColor(R.color.red01));
                break;

            case "SupportFragment":
                supportIcon.setImageResource(R.mipmap.icon_support_select);
                supportText.setTextColor(getResources().getColor(R.color.red01));
                break;

            case "MineFragment":
                mineIcon.setImageResource(R.mipmap.icon_mine_selected);
                mineText.setTextColor(getResources().getColor(R.color.red01));
                break;


        }
    }

    private void downloadApk(String s2) {

        // Without an enabled download manager the user is offered the URL in a browser instead,
        // and no download is queued.
        if (!isDownloadManagerEnabled()) {
            MessageDialogBuilder builder = new MessageDialogBuilder(this);
            builder.setTitle("下载器已禁用");
            builder.setMessage("您的下载管理器已禁用，请使用浏览器下载更新");
            builder.setPositiveText("浏览器下载");
            builder.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentURL = new Intent(Intent.ACTION_VIEW, Uri.parse(s2));
                    startActivity(intentURL);
                }
            });

            builder.create().show();

            return;
        }

        // Storage permissions are requested first; the download is set up only in the granted
        // callback.
        PermissionRequest.of(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).start(() -> {
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(s2);
            // The file takes the last URL path segment as its name, e.g. ".../app-release.apk"
            // becomes app-release.apk in the cache directory; an existing file of that name is
            // removed first.
            final String[] split = s2.split("/");
            mfile = new File(AppManager.getCacheDir().getAbsolutePath(), split[split.length - 1]);
            if (mfile.exists()) {
                mfile.delete();
            }
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setTitle("示例应用更新").setDestinationUri(Uri.fromFile(mfile));

            // The returned id is kept so the completion receiver can tell this download apart from
            // others.
            mTaskId = downloadManager.enqueue(request);

        });


    }

    /**
     * Reads the enabled state of the system downloads provider; any of the three disabled states,
     * or a failed lookup such as a missing package, counts as disabled, while the default state
     * counts as enabled.
     */
    private boolean isDownloadManagerEnabled() {
        try {
            PackageManager pm = getPackageManager();
            int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");

            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 版本检查
     */
    private void checkVerson() {
        // Posts the app type and current version name, runs the request on the io scheduler and
        // delivers the answer on the main thread, because onNext may show a dialog.
        HashMap<String, String> msapParams = new HashMap<>();
        msapParams.put("app_type", "android_newcar");
        msapParams.put("version", CommonUtils.getVersionName(this));
        ApiClient.postForm(false, ApiClient.TYPE_BASIC, DataLoader.getOpenURL() + "api/app/version", msapParams)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.getMessage();
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        int code = response.getAsJsonPrimitive("code").getAsInt();
                        // Only code 2000 counts as an answer; its data object is parsed into
                        // updataAppBean.
                        if (code == 2000) {

                            String result = response.getAsJsonObject("data").toString();
                            Gson gson = new Gson();
                            Type type = new TypeToken<UpdataAppBean>() {
                            }.getType();
                            updataAppBean = (UpdataAppBean) gson.fromJson(result, type);
                            if (updataAppBean != null) {
                                // update_status "1" shows a dismissible dialog, "2" shows one that
                                // cannot be dismissed, and "0" or any other value shows nothing.
                                if (updataAppBean.getUpdate_status().equalsIgnoreCase("1")) {
                                    showUpdateDialog(true);

                                } else if (updataAppBean.getUpdate_status().equalsIgnoreCase("2")) {
                                    showUpdateDialog(false);

                                } else if (updataAppBean.getUpdate_status().equalsIgnoreCase("0")) {
                                }
                            }
                        }
                    }
                });
    }

    private void checkSignature() {
        // Compares the hashCode of the first signing certificate with a fixed value; on a mismatch
        // it shows a toast and exits the app.
        PackageInfo packageInfo = CommonUtils.getPackageInfo2(this);
        if (packageInfo.signatures[0].hashCode() != -1266651365) {
            //应用签名被修改，退出应用
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    showShortToast("应用被非法修改，即将退出！请从正规渠道下载本应用。");
                    Looper.loop();
                }
            }).start();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppManager.exitApp();
                }
            });
        }
    }

    private void initPagerAdapter() {
        // After the activity is recreated, the FragmentManager already holds restored fragments;
        // taking over a restored TabContainerFragment makes supportFragment the instance actually
        // shown, so refreshData reaches it.
        FragmentManager fm = getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof TabContainerFragment) {
                supportFragment = (TabContainerFragment) f;
            }
        }
        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(newCarFragment);
        mFragmentList.add(supportFragment);
        mFragmentList.add(mineFragment);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        };
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive whichever one is current.
        viewPager.setOffscreenPageLimit(2);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the bottom bar in step whether the page changed by tab click, back key or
                // state restore.
                switch (position) {

                    case 0:
                        updateTabSelection("MineNewCarFragment");
                        break;

                    case 1:

                        updateTabSelection("SupportFragment");
                        break;

                    case 2:
                        updateTabSelection("MineFragment");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Registered in onCreate so it is in place before any download can finish; onDestroy
     * unregisters it.
     */
    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long longId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Only the download queued by downloadApk triggers an install; a finished download
                // with a different id is ignored.
                if (mTaskId == longId) {
                    showLongToast("下载完成");
                    installApk();
                }
            }
        };
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Accepts the archive only if it parses, carries this app's package name, and its signature
     * array equals the installed app's element by element.
     */
    private boolean isSignedAsThisApp(File apk) {
        PackageInfo archiveInfo = getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        PackageInfo ownInfo = CommonUtils.getPackageInfo2(this);
        return archiveInfo != null && ownInfo != null
                && getPackageName().equals(archiveInfo.packageName)
                && archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                && ownInfo.signatures != null
                && Arrays.equals(archiveInfo.signatures, ownInfo.signatures);
    }

    private void installApk() {
        // A file that is missing or signed differently is deleted, not installed.
        if (mfile == null || !isSignedAsThisApp(mfile)) {
            if (mfile != null) {
                mfile.delete();
            }
            return;
        }
        // The APK is handed to the installer as a FileProvider content URI with read permission
        // granted, since newer Android versions reject file URIs passed to other apps.
        Uri uri = FileProvider.getUriForFile(this, "com.brasalor.activity.fileprovider", mfile);
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }

    /**
     * Bound to the three bottom tabs through the view binding class.
     */
    @OnClick({R.id.support_tab, R.id.new_car_tab, R.id.mine_tab})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_car_tab:
                viewPager.setCurrentItem(0);
                break;

            case R.id.support_tab:
                Analytics analytics6 = new Analytics();
                analytics6.put("来源", "底部标签");
                analytics6.track("进入车友圈");
                viewPager.setCurrentItem(1);
                // The support page is asked to reload on every click of its tab, even when it is
                // already shown.
                supportFragment.refreshData();
                break;

            case R.id.mine_tab:
                Analytics analytics7 = new Analytics();
                analytics7.put("来源", "底部标签");
                analytics7.track("进入我的个人中心");
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }


    // 处理启动 Intent 中携带的跳转参数
    private void handIntentExtras() {
        // come=main opens url and title in a plain web view. Otherwise, a newADSwitchUri extra
        // opens as a system VIEW intent when flag is "uri", or in the ad web view. Failures to
        // start, such as no app handling the URI, are swallowed.
        if ("main".equals(getIntent().getStringExtra("come"))) {
            startActivity(new Intent(this, SimpleWebViewActivity.class)
                    .putExtra("url", getIntent().getStringExtra("url"))
                    .putExtra("title", getIntent().getStringExtra("title")));
        } else if (getIntent().getStringExtra("newADSwitchUri") != null) {

            String url = getIntent().getStringExtra("newADSwitchUri");
            String flag = null;
            if (getIntent().getStringExtra("flag") != null) {
                flag = getIntent().getStringExtra("flag");
            }
            try {
                Intent intent = null;
                if (("uri").equals(flag)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    intent = new Intent(this, AdWebviewActivity.class);
                    intent.putExtra("url", url);
                }
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handIntentExtras();


        checkSignature();
        setContentView(R.layout.activity_main2);
        // Views must be bound before initPagerAdapter, which uses viewPager.
        ButterKnife.bind(this);
        checkVerson();
        registerDownloadReceiver();
        initPagerAdapter();

        if (savedInstanceState != null) { //若因内存不足而被重启，则恢复activity至被销毁前的状态
            // Reads the page that onSaveInstanceState stored under "position", defaulting to the
            // first page.
            viewPager.setCurrentItem(savedInstanceState.getInt("position", 0));
        }
        // 注册广播，监听网络变化
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Unregistered in onDestroy together with the download receiver.
        registerReceiver(notWrokReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(notWrokReceiver);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // diff is taken before previousTimeMillis is updated, so it measures the gap since the
        // previous exit-path press.
        long diff = System.currentTimeMillis() - previousTimeMillis;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
            // Each page must extend BaseFragment2 or this cast throws; the page's onBackPressed
            // gets the first chance to consume the key.
            BaseFragment2 fragment = (BaseFragment2) adapter.getItem(viewPager.getCurrentItem());
            if (fragment == null) {
                return true;
            }

            if (!fragment.onBackPressed()) { //fragment未处理返回事件,交给主activity处理
                // On any page but the first, back returns to the first page instead of exiting.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                    updateTabSelection("MineNewCarFragment");
                    return true;
                }
                previousTimeMillis = System.currentTimeMillis();
                // Example: a press at 0 ms shows the toast and opens a 2000 ms window. A press at
                // 800 ms gives diff 800 > 100 and exits. A press at 50 ms gives diff 50 and is
                // swallowed, while the window stays open.
                if (!exitNewHome) {
                    exitNewHome = true;
                    showLongToast("再按一次退出应用");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitNewHome = false;
                        }
                    }, 2000);
                    return true;
                }
                if (diff > 100) {
                    // Closes the database before the app exits.
                    dataLoader.closeDB();
                    AppManager.exitApp();
                    return super.onKeyDown(keyCode, event);
                }

            }
            // Back is consumed in every remaining case, so the activity does not finish by
            // default.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", viewPager.getCurrentItem());
    }


    /**
     * isBanBen true gives a dialog that back or an outside tap dismisses, with a button labelled
     * no_update_string. False gives a dialog that cannot be cancelled, stays open after the
     * button, and whose close icon exits the app.
     */
    public void showUpdateDialog(boolean isBanBen) {

        final Dialog d = new Dialog(this, R.style.myDialogTheme);
        d.setContentView(R.layout.dialog_update);
        version_text = d.findViewById(R.id.version_text);
        title_text = d.findViewById(R.id.title_text);
        desc_text = d.findViewById(R.id.desc_text);
        make_sure = d.findViewById(R.id.make_sure);
        close_img = d.findViewById(R.id.close);

        // Empty fields keep the layout's default text.
        if (CommonUtils.hasValue(updataAppBean.getVersion()))
            version_text.setText(updataAppBean.getVersion());
        if (CommonUtils.hasValue(updataAppBean.getTitle()))
            title_text.setText(updataAppBean.getTitle());
        if (CommonUtils.hasValue(updataAppBean.getDesc()))
            desc_text.setText(updataAppBean.getDesc());

        if (isBanBen) {
            make_sure.setText(getResources().getString(R.string.no_update_string));
            d.setCanceledOnTouchOutside(true);
            d.setCancelable(true);
        } else {
            make_sure.setText(getResources().getString(R.string.now_update_string));
            d.setCanceledOnTouchOutside(false);
            d.setCancelable(false);
        }
        d.show();

        make_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts only when the answer has an update URL; afterwards the
                // dismissible dialog closes and the other stays open.
                if (CommonUtils.hasValue(updataAppBean.getUpdate_url())) {
                    downloadApk(updataAppBean.getUpdate_url());
                }
                if (isBanBen) {
                    d.dismiss();
                }

            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBanBen) {
                    d.dismiss();
                } else {
                    dataLoader.closeDB();
                    AppManager.exitApp();
                }
            }
        });
    }

    private NetworkInfo activeNetworkInfo;
    /**
     * The first broadcast, or any broadcast without an available network, only sets
     * isnetWorkInitFlag; later broadcasts with an available network post
     * NEWWORK_RECOVER_4HOMEFRAGMENT to EventBus.
     */
    private BroadcastReceiver notWrokReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && isnetWorkInitFlag) {
                    EventType.Event event = EventType.Event.NEWWORK_RECOVER_4HOMEFRAGMENT;
                    EventBus.getDefault().post(event);
                } else {
                    isnetWorkInitFlag = true;
                }
            }
        }
    };
}
