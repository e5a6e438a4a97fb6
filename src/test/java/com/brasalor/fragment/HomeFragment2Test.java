package com.brasalor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.R;
import com.brasalor.activity.SelectResultActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FragmentHost;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import static com.brasalor.testing.ViewTexts.texts;
import static com.brasalor.testing.ViewTexts.withText;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** New-car home tab: brand index with its series drawer (J05). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment2Test {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        FreshDataLoader.reset();
        CityData.load(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void tappingABrandOpensItsSeriesAndASeriesOpensItsPricePage() throws Exception {
        server.answer("/api/v284/util/brand/list", "{\"initial\":[\"A\",\"B\"],\"data\":{"
                + "\"A\":[{\"id\":0,\"name\":\"不限\"},{\"id\":33,\"name\":\"奥迪\"}],\"B\":[{\"id\":15,\"name\":\"宝马\"}]}}");
        server.answer("/api/v284/util/brand/find_series_by_brand", "[{\"id\":3301,\"name\":\"奥迪A4L\","
                + "\"seriesGroupName\":\"一汽奥迪\",\"lowestPrice\":\"30.18\",\"highestPrice\":\"40.58\"},"
                + "{\"id\":3302,\"name\":\"奥迪A6\",\"seriesGroupName\":\"一汽奥迪\",\"stop_sale\":\"1\"}]");
        HomeFragment2 fragment = FragmentHost.host(new HomeFragment2());
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
        LocalServer.settle(1500);

        assertEquals("南京", ((TextView) fragment.getView().findViewById(2131231572)).getText().toString());
        ListView brands = fragment.getView().findViewById(R.id.brandList);
        // rows: header, "A", 奥迪, "B", 宝马 (the first brand of the reply is left out)
        assertEquals(5, brands.getCount());
        assertEquals("奥迪", ((com.brasalor.data.BrandInfo) brands.getItemAtPosition(2)).getName());

        brands.performItemClick(null, 2, 2);
        RecordedRequest request = server.request("util/brand/find_series_by_brand");
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("brand=33"));
        LocalServer.settle(1000);

        ListView series = fragment.getView().findViewById(R.id.seriesList);
        View first = series.getAdapter().getView(1, null, series);
        assertEquals("奥迪A4L", ((TextView) first.findViewById(R.id.newcar_series_name)).getText().toString());
        assertEquals("指导价：30.18-40.58万", ((TextView) first.findViewById(R.id.series_guide_price)).getText().toString());
        View stopped = series.getAdapter().getView(2, null, series);
        assertEquals("该车系已停售", ((TextView) stopped.findViewById(R.id.series_guide_price)).getText().toString());

        series.performItemClick(first, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        assertTrue(url, url.contains("/h5pages/H5pages/newCarFloorPrice?series=3301&series_name="));
        assertTrue(url, url.contains("&city_id=100&prov_id=10&city_name=南京"));
    }

    @Test
    public void headerShowsServerButtonsQuickChipsAndFloorPriceRanking() throws Exception {
        server.answer("/api/v287/home/newcar_home", "{\"code\":1,\"msg\":\"\",\"data\":{\"buttons\":["
                + "{\"title\":\"降价榜\",\"icon\":\"\",\"link\":\"\",\"need_login\":0}]}}");
        server.answer("/api/v284/new_car/buttons", "{\"code\":1,\"msg\":\"\",\"data\":{\"quick_buy_car\":["
                + "{\"title\":\"10万以内\",\"condition\":{\"price\":\"0-10\"}}]}}");
        server.answer("/api/v284/home/buy_car", "{\"code\":1,\"msg\":\"\",\"data\":{\"list\":["
                + "{\"series_id\":\"3301\",\"series_name\":\"奥迪A4L\",\"series_img\":\"\",\"price\":\"25.8\",\"balance\":\"4.2\"}]}}");
        HomeFragment2 fragment = FragmentHost.host(new HomeFragment2());
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
        LocalServer.settle(1500);

        RecordedRequest home = server.request("api/v287/home/newcar_home");
        String body = home.getBody().readUtf8();
        assertTrue(body, body.contains("city=100") && body.contains("prov=10"));
        LocalServer.settle(500);
        View root = fragment.getView();
        assertTrue(texts(root).toString(), texts(root).contains("降价榜"));
        assertTrue(texts(root).contains("10万以内"));
        assertTrue(texts(root).contains("查看更多"));
        assertTrue(texts(root).contains("奥迪A4L"));
        assertTrue(texts(root).contains("降 4.2万"));

        withText(root, "10万以内").performClick();
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectResultActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("0-10", ((java.util.Map<?, ?>) filter.getSerializableExtra("map")).get("price"));

        View rank = withText(root, "奥迪A4L");
        while (!rank.hasOnClickListeners()) rank = (View) rank.getParent();
        rank.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.contains("series=3301&") && url.contains("tab_value=floorPriceCar"));
    }
}
