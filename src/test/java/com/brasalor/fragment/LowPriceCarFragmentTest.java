/*
 * Exercises the low-price-car home fragment against a local server whose answers are set in the
 * rule, with the located city saved as 南京 before each test. The first test hosts the fragment
 * alone, checks that the lister request carries the city's id and that the hot brands fill in,
 * then taps a price shortcut and reads the search map it hands to the results screen. The other
 * two feed a searched series back through onActivityResult, then build the models page from the
 * intent the fragment started and wait for its list to fill from find_model_by_series.
 */
package com.brasalor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.activity.NewModelActivity;
import com.brasalor.activity.R;
import com.brasalor.activity.SelectResultActivity;
import com.brasalor.data.DataLoader;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FragmentHost;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ViewTexts;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Low-price-car home page: home/lister_data for the located city, hot brands, price shortcuts, and a searched series opening NewModelActivity. */
@RunWith(RobolectricTestRunner.class)
public class LowPriceCarFragmentTest {
    /**
     * Each path is answered by its longest matching prefix and any other path gets a 404; the
     * single hot brand is what lets the brand grid count above zero, and the single model is what
     * the second test looks for.
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/home/lister_data", "{\"navigation\":[],\"tools\":[],\"article\":[],\"activity\":[],"
                    + "\"top_activity\":[{\"id\":\"1\",\"title\":\"春季特惠\",\"image\":\"\",\"url\":\"\"}]}")
            .answer("/api/v284/util/brand/online_brand_list", "{\"initial\":[\"A\"],\"hot_brand_list\":[{\"brand\":15,\"title\":\"宝马\"}],"
                    + "\"data\":{\"A\":[{\"id\":33,\"name\":\"奥迪\"}]}}")
            .answer("/api/v284/util/series/find_model_by_series", "[{\"id\":555,\"name\":\"2020款 40 TFSI\",\"year\":\"2020\",\"simpleName\":\"40 TFSI\"}]");

    @Before
    public void setUp() {
        // Makes AppManager and DataLoader again on this test's Application, so the city saved two
        // lines down goes into the DataLoader the fragment will read.
        FreshAppManager.reset();
        // Drops any cached city JSON and reads the bundled list, where 南京 has city id 11.
        CityData.load(RuntimeEnvironment.getApplication());
        // The located city the fragment shows and sends; by the list above, 南京 becomes city=11 in
        // the lister request.
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).save(RuntimeEnvironment.getApplication(), "city", "南京");
    }

    @Test
    public void thePageLoadsForTheLocatedCityAndAPriceOpensTheResults() throws Exception {
        LowPriceCarFragment fragment = FragmentHost.host(new LowPriceCarFragment());
        // Waits up to the server's deadline for the first lister request and checks the id is in
        // its body: 南京 was saved, so the body holds city=11.
        assertTrue(server.request("home/lister_data").getBody().readUtf8().contains("city=11"));
        LocalServer.settle(() -> fragment.getView().findViewById(R.id.ll_hot).getVisibility() == View.VISIBLE && ((GridView) fragment.getView().findViewById(R.id.gv_brand)).getAdapter().getCount() > 0);   // the hot brands: the process's brand list (online_brand_list)
        View root = fragment.getView();
        assertEquals("南京", ((TextView) root.findViewById(R.id.location_city)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_hot).getVisibility());
        GridView brands = root.findViewById(R.id.gv_brand);
        assertTrue(brands.getAdapter().getCount() > 0);

        GridView prices = root.findViewById(R.id.gv_single);
        assertTrue(ViewTexts.texts(prices).contains("8万以下"));
        // Taps the second price shortcut; the assertion below expects its map to carry price
        // "0-8".
        shadowOf(prices).performItemClick(1);
        // The intent the fragment's activity started; Robolectric records it instead of launching
        // it.
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(SelectResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0-8", ((HashMap<?, ?>) next.getSerializableExtra("map")).get("price"));
    }

    @Test
    public void aSearchedSeriesOpensItsModels() throws Exception {
        LowPriceCarFragment fragment = FragmentHost.host(new LowPriceCarFragment());
        HashMap<String, String> search = new HashMap<>();
        search.put("series", "3301");
        search.put("series_name", "奥迪A4L");
        // Sends the answer a search screen would give: request code 2000, RESULT_OK, and a map
        // with the series id and name under "CarSearchMap".
        fragment.onActivityResult(2000, Activity.RESULT_OK, new Intent().putExtra("CarSearchMap", search));
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(NewModelActivity.class.getName(), next.getComponent().getClassName());

        // Builds the models page from the started intent, so it reads series 3301 from it and asks
        // the server for that series' models.
        NewModelActivity models = Robolectric.buildActivity(NewModelActivity.class, next).setup().get();
        assertTrue(server.request("find_model_by_series").getBody().readUtf8().contains("series=3301"));
        LocalServer.settle(() -> ((ListView) models.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        assertTrue(ViewTexts.texts(models.getWindow().getDecorView()).contains("奥迪A4L"));
        ListView list = models.findViewById(R.id.listView);
        // Makes the list's row views, so that their texts can be read.
        shadowOf(list).populateItems();
        assertTrue(ViewTexts.texts(list).toString(), ViewTexts.texts(list).contains("2020款 40 TFSI"));
    }

    @Test
    public void aSearchedSeriesShowsItsModelsGuidePrices() throws Exception {
        // the stand-in's models of 速腾 (series 51), as it answers find_model_by_series for series=51
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/api/v284/util/series/find_model_by_series.json")), StandardCharsets.UTF_8));
        // Keeps from the bundled JSON only the objects whose "series" is 51.
        JSONArray models = new JSONArray();
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("series") == 51) models.put(all.getJSONObject(i));
        // Replaces the rule's answer for the same path before the fragment is hosted, so the
        // models page receives only these models.
        server.answer("/api/v284/util/series/find_model_by_series", models.toString());
        LowPriceCarFragment fragment = FragmentHost.host(new LowPriceCarFragment());
        HashMap<String, String> search = new HashMap<>();
        search.put("series", "51");
        search.put("series_name", "速腾");
        fragment.onActivityResult(2000, Activity.RESULT_OK, new Intent().putExtra("CarSearchMap", search));
        NewModelActivity page = Robolectric.buildActivity(NewModelActivity.class, shadowOf(fragment.getActivity()).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.listView);
        LocalServer.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        for (int i = 0; i < models.length(); i++) {
            JSONObject model = models.getJSONObject(i);
            // Each price is shown as its double followed by 万; for example 12 is read by optDouble
            // as 12.0 and looked for as "12.0万".
            assertTrue(model + " in " + ViewTexts.texts(list), ViewTexts.texts(list).contains(model.optDouble("price") + "万"));
        }
    }
}
