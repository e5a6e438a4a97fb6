package com.brasalor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.activity.webview.SubjectDetailActivity;
import com.brasalor.testing.FragmentHost;
import com.brasalor.testing.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J32: the buy-car topics are listed; a topic opens its detail page with the host's city. */
@RunWith(RobolectricTestRunner.class)
public class TopicFragmentTest {
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/buy_car_seminar", "[{\"id\":\"31\",\"title\":\"十万元家用车\",\"banner_pic\":\"\",\"is_new\":\"0\"},"
                    + "{\"id\":\"32\",\"title\":\"新手练手车\",\"banner_pic\":\"\",\"is_new\":\"0\"}]");

    @Test
    public void listsTheTopicsAndOpensOne() throws Exception {
        TopicFragment fragment = new TopicFragment();
        // HomeFragment3 gives its city label before adding the fragment
        TextView city = new TextView(RuntimeEnvironment.getApplication());
        city.setText("南京");
        fragment.setCityView(city);
        FragmentHost.host(fragment);
        LocalServer.settle(800);

        String body = server.request("POST", "/buy_car_seminar").getBody().readUtf8();
        assertTrue(body, body.contains("page=1"));
        ListView list = fragment.list;
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("32", intent.getStringExtra("id"));
        assertEquals("南京", intent.getStringExtra("city"));
    }
}
