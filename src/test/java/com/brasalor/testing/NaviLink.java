package com.brasalor.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.brasalor.R;
import com.brasalor.activity.NaviActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens NaviActivity as the app does: a web page navigates to che300://open/native/homepage. The package carries this
 * build's own key (as Launch signs it), so NaviActivity's signature check queues the app's exit 5 simulated seconds
 * later: a test does its job before that. Animations are off through the system setting.
 */
public final class NaviLink {
    private NaviLink() {
    }

    public static NaviActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("30820122")};
        Settings.Global.putFloat(app.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        SimpleWebViewActivity page = Robolectric.buildActivity(SimpleWebViewActivity.class,
                new Intent(app, SimpleWebViewActivity.class).putExtra("url", System.getProperty("app.server") + "/h5pages/H5pages/page")).setup().get();
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "che300://open/native/homepage");
        return Robolectric.buildActivity(NaviActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** Taps a field of a tab that opens a picker, and gives back what the person picks there. */
    public static void pick(NaviActivity navi, View field, Class<?> picker, Intent picked) {
        field.performClick();
        Intent intent = shadowOf(navi).getNextStartedActivity();
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        shadowOf(navi).receiveResult(intent, Activity.RESULT_OK, picked);
    }
}
