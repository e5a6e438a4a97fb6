package com.brasalor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.NaviActivity;
import com.brasalor.activity.webview.SubjectDetailActivity;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.NaviLink;
import com.brasalor.testing.PushedPage;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In the 淘车 tab of NaviActivity opened through its link: the buy-car topics are listed; one opens its detail page with the tab's city. */
@RunWith(RobolectricTestRunner.class)
public class TopicFragmentTest {
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/buy_car_seminar", "[{\"id\":\"31\",\"title\":\"十万元家用车\",\"banner_pic\":\"\",\"is_new\":\"0\"},"
                    + "{\"id\":\"32\",\"title\":\"新手练手车\",\"banner_pic\":\"\",\"is_new\":\"0\"}]");

    @Test
    public void listsTheTopicsAndOpensOne() throws Exception {
        NaviActivity navi = NaviLink.open();
        navi.findViewById(R.id.car_tab).performClick();
        LocalServer.settle(() -> navi.findViewById(R.id.tabLayout) != null);
        ((TabLayout) navi.findViewById(R.id.tabLayout)).getTabAt(2).select();

        String body = server.request("POST", "/buy_car_seminar").getBody().readUtf8();
        assertTrue(body, body.contains("page=1"));
        ListView list = navi.findViewById(R.id.list_view);
        LocalServer.settle(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(navi).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("32", intent.getStringExtra("id"));
        // the city the tab shows (no city chosen yet: all of the country)
        assertEquals("全国", ((TextView) navi.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("全国", intent.getStringExtra("city"));
    }

    /** A topic's detail opened by a push's link with no home screen open: a rotation makes it again and opens no home screen. */
    @Test
    public void aRotationOfThePageOpenedFromAPushOpensNoHomeScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PushedPage.rotatedOpensNothing(SubjectDetailActivity.class, PushedPage.linked("che300://open/native/subject_detail/32"));
    }
}
