/*
 * Checks the first-run guide in IndexActivity, starting after FreshAppManager.reset. The pager
 * holds four pages. On the last one the page indicator is hidden, the welcome text carries two
 * clickable spans, and its button finishes with RESULT_OK and stores that the first run is over.
 */
package com.privetor.newcar.module.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brasalor.activity.R;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.testing.FreshAppManager;

import app.extensions.PreferencesKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The newer guide: three images then the welcome page, whose agreement link opens the agreement and whose button ends the first run. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    @Before
    public void setUp() {
        FreshAppManager.reset();
    }

    @Test
    public void theWelcomePageOpensTheAgreementAndEntersTheApp() {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps to the last page, index 3 of 0 to 3, without a smooth scroll; idling the main
        // looper lets the page change be handled before the indicator is checked.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_indicator).getVisibility());

        TextView text = activity.findViewById(R.id.tv_wel_text);
        ClickableSpan[] links = ((Spannable) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The first span opens the user agreement in the web view with its title and agreement
        // page; the second span is not clicked here.
        links[0].onClick(text);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("title"));
        assertTrue(agreement.getStringExtra("url").endsWith("activity/capp_agreement.html"));

        activity.findViewById(R.id.tv_go_main).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // With a default of true, a missing key would fail this assert, so the click must have
        // written false under app_first_in.
        assertFalse(PreferencesKt.getBooleanPreference(activity, "app_first_in", true));
    }
}
