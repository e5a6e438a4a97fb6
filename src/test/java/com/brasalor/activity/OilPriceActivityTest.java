/*
 * Checks the fuel price screen: on launch it posts the default province, 江苏, to get_oil_by_prov,
 * then shows the province in the title, the answer's update time, and one list row for each fuel
 * grade in the answer's data object.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import java.net.URLEncoder;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Today's fuel price of the province, per grade. */
@RunWith(RobolectricTestRunner.class)
public class OilPriceActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
    }

    @Test
    public void showsThePricesOfTheDefaultProvince() throws Exception {
        server.answer("/api/v284/oil/get_oil_by_prov",
                "{\"status\":true,\"update_time\":\"2024-05-01\",\"data\":{\"92#\":\"7.50\",\"95#\":\"8.01\"}}");
        OilPriceActivity activity = Robolectric.buildActivity(OilPriceActivity.class).setup().get();

        RecordedRequest request = server.request("oil/get_oil_by_prov");
        assertEquals("POST", request.getMethod());
        // The province name travels URL-encoded in the form body, so the check encodes 江苏 as UTF-8
        // in the same way.
        assertTrue(request.getBody().readUtf8().contains("prov_name=" + URLEncoder.encode("江苏", "UTF-8")));
        // Waiting for the update time text shows that the answer has been applied before the other
        // views are read.
        LocalServer.settle(() -> "更新时间：2024-05-01".equals(((TextView) activity.findViewById(R.id.updateTime)).getText().toString()));

        assertEquals("江苏今日油价", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("更新时间：2024-05-01", ((TextView) activity.findViewById(R.id.updateTime)).getText().toString());
        ListView list = activity.findViewById(R.id.lv);
        // The data object holds two grades, 92# and 95#, so there are two rows; row 1 is 95#
        // priced 8.01.
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("95#", ((TextView) row.findViewById(R.id.title_id)).getText().toString());
        assertEquals("8.01", ((TextView) row.findViewById(R.id.value_id)).getText().toString());
    }
}
