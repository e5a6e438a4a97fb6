package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.testing.CityData;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.NaviLink;
import com.brasalor.testing.ViewTexts;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 淘车 tab of NaviActivity, opened through its link: J27 the used-car list, J31 the dealers with a price filter. */
@RunWith(RobolectricTestRunner.class)
public class NaviActivityCarTabTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void cities() {
        CityData.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theDealersAreListedAndFilteredByPrice() throws Exception {
        server.answer("/api/v284/util/dealer/list", "{\"code\":1,\"data\":[{\"dealer_name\":\"金陵二手车\",\"dealer_score\":\"4.8\","
                + "\"dealer_credit\":\"优\",\"onsale_count\":\"36\",\"address\":\"南京市建邺区\",\"detail_url\":\"http://127.0.0.1/d1\"}]}");
        NaviActivity navi = NaviLink.open();
        navi.findViewById(R.id.car_tab).performClick();
        LocalServer.settle(() -> navi.findViewById(R.id.tabLayout) != null);
        ((TabLayout) navi.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ListView dealers = navi.findViewById(R.id.lvSeller);
        LocalServer.settle(() -> dealers.getAdapter().getCount() > 1);
        assertTrue(ViewTexts.texts(dealers.getAdapter().getView(0, null, dealers)).contains("金陵二手车"));

        navi.findViewById(R.id.linPrice).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.price_rb4).performClick();
        LocalServer.settle(() -> server.paths().stream().filter(p -> p.contains("dealer/list")).count() == 2);
        String body = server.lastRequest("dealer/list").getBody().readUtf8();
        assertTrue(body, body.contains("price=5-10"));
        assertTrue(ViewTexts.texts(navi.findViewById(R.id.lvTagList)).toString(), ViewTexts.texts(navi.findViewById(R.id.lvTagList)).contains("5-10万"));
    }
}
