/*
 * Builds the dealer list with the extras its caller passes, a title and a Serializable map of load
 * parameters. It checks that the list request carries page 1 plus the map's values. It then binds
 * the first row and taps it to open the dealer's page in the simple web view screen. The loader is
 * reset before each test, and the local server rule answers the list request.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.component.refresh.RefreshLayout;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dealers (as the valuation result's promotion block "更多" opens it): the dealer list and a dealer's shop page. */
@RunWith(RobolectricTestRunner.class)
public class EasySellerActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        FreshDataLoader.reset();
    }

    @Test
    public void listsTheDealersAndOpensTheShop() throws Exception {
        // One certified dealer, with has_more set to 1; the name and brand checked on the row come
        // from this record.
        server.answer("/demo/PromotionStick/get_stick_list", "{\"code\":1,\"msg\":\"\",\"data\":{\"title\":\"本地车商\",\"has_more\":1,"
                + "\"record\":[{\"dealer_name\":\"南京好车行\",\"address\":\"南京\",\"detail_url\":\"https://www.carvalue.example/dealer/9\","
                + "\"onsale_brands\":\"大众\",\"onsale_count\":\"12\",\"dealer_score\":\"4.8\",\"is_certified\":\"1\"}]}}");
        // The load parameters passed as the loadMap extra; series and type from it must show up in
        // the request body.
        Map<String, String> loadMap = new HashMap<>();
        loadMap.put("type", "1");
        loadMap.put("series", "66");
        loadMap.put("city", "11");
        // The map is cast to Serializable so that putExtra takes it as a single extra; HashMap
        // implements Serializable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasySellerActivity.class)
                .putExtra("title", "本地车商").putExtra("loadMap", (Serializable) loadMap);
        EasySellerActivity activity = Robolectric.buildActivity(EasySellerActivity.class, intent).setup().get();

        // The body is read as UTF-8 form text; page=1 shows that the first page was requested.
        String body = server.request("demo/PromotionStick/get_stick_list").getBody().readUtf8();
        assertTrue(body, body.contains("page=1") && body.contains("series=66") && body.contains("type=1"));
        // Waits until the adapter has a row before getView is asked for position 0.
        LocalServer.settle(() -> ((RefreshLayout) activity.findViewById(R.id.listView)).getListView().getAdapter().getCount() > 0);

        ListView list = ((RefreshLayout) activity.findViewById(R.id.listView)).getListView();
        // With a null convertView, getView inflates a fresh row bound to the first dealer.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("南京好车行", ((TextView) row.findViewById(R.id.tv_seller_name)).getText().toString());
        // The brand text carries the 主营品牌： label before the brand names.
        assertEquals("主营品牌：大众", ((TextView) row.findViewById(R.id.tv_seller_brand)).getText().toString());

        // Clicking the row view itself must start the web view screen, with the record's
        // detail_url as the url extra.
        row.performClick();
        Intent shop = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("https://www.carvalue.example/dealer/9", shop.getStringExtra("url"));
    }
}
