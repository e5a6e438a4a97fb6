/*
 * Opens SimpleWebViewActivity for a logged-in user with url, title, needLogin and id extras. It
 * checks that the page loads and the title bar shows the title. It checks that the page-start hook
 * injects the id as window.activity_id through a javascript: URL. Finally, the share button must
 * appear only after the page's shareSetting bridge reports the page sharable. The steps follow
 * lifecycle order: create, the load check, then start through visible.
 */
package com.brasalor.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasalor.activity.R;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** A web page opens with its title; needLogin hands the page the user; a page that registers share gets the share button. */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewActivityTest {

    @Test
    public void opensPageWithTitleLoginValuesAndShare() throws Exception {
        // The user logs in before the activity is built, so the needLogin path has a user to hand
        // to the page.
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        String url = System.getProperty("app.server") + "/activity/page.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra("url", url).putExtra("title", "活动").putExtra("needLogin", true).putExtra("id", "a1");
        org.robolectric.android.controller.ActivityController<SimpleWebViewActivity> controller =
                Robolectric.buildActivity(SimpleWebViewActivity.class, intent).create();
        SimpleWebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        // Checked right after create, because the page load starts there, before start or resume.
        assertEquals(url, web.getLastLoadedUrl());
        controller.start().resume().visible();
        assertEquals("活动", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar).getVisibility());

        // onPageStarted is called by hand; the script it injects becomes the last loaded URL.
        web.getWebViewClient().onPageStarted(webView, url, null);
        String js = web.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("window.activity_id=\"a1\""));

        // Before the page registers share, the right button keeps its place in the layout but
        // stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonRight).getVisibility());
        Object share = web.getJavascriptInterface("shareSetting");
        Method checkSharable = share.getClass().getDeclaredMethod("checkSharable", String.class);
        checkSharable.setAccessible(true);
        // The JSON url matches the loaded page. The button may turn visible on a later main-looper
        // turn, hence settle.
        checkSharable.invoke(share, "{\"url\":\"" + url + "\",\"title\":\"分享\"}");
        LocalServer.settle(() -> activity.findViewById(R.id.buttonRight).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonRight).getVisibility());
    }
}
