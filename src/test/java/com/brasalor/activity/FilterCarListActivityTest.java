package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.data.SubscribeInfo;
import com.brasalor.testing.LocalServer;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J27: the used-car list as the "top_vpr_car" link opens it: city filter and VPR sort sent, cars listed, a row opens J28. */
@RunWith(RobolectricTestRunner.class)
public class FilterCarListActivityTest {
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/car/car_list", "[{\"carID\":\"501\",\"title\":\"大众 速腾 2016款\",\"carPrice\":\"9.8\","
                    + "\"registerDate\":\"2016-05\",\"miles\":\"4.2\"},{\"carID\":\"502\",\"title\":\"本田 雅阁 2018款\","
                    + "\"carPrice\":\"15.6\",\"registerDate\":\"2018-01\",\"miles\":\"2.0\"}]");

    @Test
    public void listsTheCarsOfTheCitySortedByVprAndOpensADetail() throws Exception {
        SubscribeInfo info = new SubscribeInfo();
        info.setCityName("南京");
        info.setProvId("10");
        info.setCityId("95");
        HashMap<String, String> sort = new HashMap<>();
        sort.put("vprSort", "desc");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterCarListActivity.class)
                .putExtra("subscribeInfo", info).putExtra("flag", "homeFragment").putExtra("sort", sort)
                .putExtra("showSub", true);
        FilterCarListActivity activity = Robolectric.buildActivity(FilterCarListActivity.class, intent).setup().get();
        LocalServer.settle(1000);

        String body = server.request("POST", "/car/car_list").getBody().readUtf8();
        assertTrue(body, body.contains("vprSort=desc") && body.contains("city=95") && body.contains("prov=10")
                && body.contains("page=1"));

        RecyclerView list = activity.findViewById(R.id.carList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.car_title);
            if (title != null && title.getText().toString().equals("本田 雅阁 2018款")) row = list.getChildAt(i);
        }
        assertTrue("row of car 502 shown", row != null);
        assertEquals("15.6万", ((TextView) row.findViewById(R.id.car_price)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarBasicInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("502", detail.getStringExtra("id"));
    }
}
