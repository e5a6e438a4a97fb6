/*
 * Tests the new-car home tab hosted through FragmentHost, with city data loaded so the header
 * shows 南京 and requests carry city and province 11. One test walks the brand index to a series
 * drawer and on to the series price page. One checks that server-given header buttons,
 * quick-filter chips and the floor-price ranking show and lead to the filter screen and the price
 * page. One checks that a need_login button opens login first and opens its page only after a code
 * login succeeds. Each test answers its endpoints on the local server before hosting the fragment.
 */
package com.brasalor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.R;
import com.brasalor.activity.LoginActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** New-car home tab: the header's buttons and the brand index with its series drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment2Test {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        FreshDataLoader.reset();
        // Loads city data, giving the header and the request bodies city 11, province 11, named
        // 南京.
        CityData.load(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void tappingABrandOpensItsSeriesAndASeriesOpensItsPricePage() throws Exception {
        // Brands come grouped by initial letter, each letter with its list.
        server.answer("/api/v284/util/brand/list", "{\"initial\":[\"A\",\"B\"],\"data\":{"
                + "\"A\":[{\"id\":0,\"name\":\"不限\"},{\"id\":33,\"name\":\"奥迪\"}],\"B\":[{\"id\":15,\"name\":\"宝马\"}]}}");
        // Two series: 3301 with a price range, and 3302 marked stop_sale 1, to cover both price
        // texts.
        server.answer("/api/v284/util/brand/find_series_by_brand", "[{\"id\":3301,\"name\":\"奥迪A4L\","
                + "\"seriesGroupName\":\"一汽奥迪\",\"lowestPrice\":\"30.18\",\"highestPrice\":\"40.58\"},"
                + "{\"id\":3302,\"name\":\"奥迪A6\",\"seriesGroupName\":\"一汽奥迪\",\"stop_sale\":\"1\"}]");
        HomeFragment2 fragment = FragmentHost.host(new HomeFragment2());
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
        ListView brands = fragment.getView().findViewById(R.id.brandList);
        // rows: header, "A", 奥迪, "B", 宝马 (the first brand of the reply is left out)
        LocalServer.settle(() -> brands.getCount() == 5);

        assertEquals("南京", ((TextView) fragment.getView().findViewById(R.id.cityNameView)).getText().toString());
        assertEquals(5, brands.getCount());
        assertEquals("奥迪", ((com.brasalor.data.BrandInfo) brands.getItemAtPosition(2)).getName());

        // Clicking the 奥迪 row asks the server for that brand's series in a POST carrying brand=33.
        brands.performItemClick(null, 2, 2);
        RecordedRequest request = server.request("util/brand/find_series_by_brand");
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("brand=33"));
        ListView series = fragment.getView().findViewById(R.id.seriesList);
        LocalServer.settle(() -> series.getAdapter() != null);

        // getView(1) gives the first series, so the adapter places one row before the series.
        View first = series.getAdapter().getView(1, null, series);
        assertEquals("奥迪A4L", ((TextView) first.findViewById(R.id.newcar_series_name)).getText().toString());
        // With both prices given, the text is 指导价：, then low-high, then 万.
        assertEquals("指导价：30.18-40.58万", ((TextView) first.findViewById(R.id.series_guide_price)).getText().toString());
        View stopped = series.getAdapter().getView(2, null, series);
        // A series with stop_sale 1 shows 该车系已停售 in place of a price.
        assertEquals("该车系已停售", ((TextView) stopped.findViewById(R.id.series_guide_price)).getText().toString());

        series.performItemClick(first, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        assertTrue(url, url.contains("/h5pages/H5pages/newCarFloorPrice?series=3301&series_name="));
        // The page URL carries the series, its name and the current city and province from the
        // loaded city data.
        assertTrue(url, url.contains("&city_id=11&prov_id=11&city_name=南京"));
    }

    @Test
    public void headerShowsServerButtonsQuickChipsAndFloorPriceRanking() throws Exception {
        // Each endpoint feeds one header part: buttons from newcar_home, chips from
        // new_car/buttons and the ranking from home/buy_car.
        server.answer("/api/v287/home/newcar_home", "{\"code\":1,\"msg\":\"\",\"data\":{\"buttons\":["
                + "{\"title\":\"降价榜\",\"icon\":\"\",\"link\":\"\",\"need_login\":0}]}}");
        server.answer("/api/v284/new_car/buttons", "{\"code\":1,\"msg\":\"\",\"data\":{\"quick_buy_car\":["
                + "{\"title\":\"10万以内\",\"condition\":{\"price\":\"0-10\"}}]}}");
        server.answer("/api/v284/home/buy_car", "{\"code\":1,\"msg\":\"\",\"data\":{\"list\":["
                + "{\"series_id\":\"3301\",\"series_name\":\"奥迪A4L\",\"series_img\":\"\",\"price\":\"25.8\",\"balance\":\"4.2\"}]}}");
        HomeFragment2 fragment = FragmentHost.host(new HomeFragment2());
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();

        RecordedRequest home = server.request("api/v287/home/newcar_home");
        String body = home.getBody().readUtf8();
        // The home request carries the city and province ids.
        assertTrue(body, body.contains("city=11") && body.contains("prov=11"));
        View root = fragment.getView();
        String[] onScreen = {"降价榜", "10万以内", "查看更多", "奥迪A4L", "降 4.2万"};
        // The parts load separately, so every text must be shown and have height before any click.
        LocalServer.settle(() -> java.util.Arrays.stream(onScreen).allMatch(text -> shown(root, text)));
        for (String text : onScreen) assertTrue(text + " in " + texts(root), shown(root, text));

        withText(root, "10万以内").performClick();
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectResultActivity.class.getName(), filter.getComponent().getClassName());
        // The chip's condition map is passed on as the map extra, so price 0-10 reaches the filter
        // screen.
        assertEquals("0-10", ((java.util.Map<?, ?>) filter.getSerializableExtra("map")).get("price"));

        View rank = withText(root, "奥迪A4L");
        while (!rank.hasOnClickListeners()) rank = (View) rank.getParent();
        rank.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // A ranking row opens the series page with tab_value=floorPriceCar.
        assertTrue(url, url.contains("series=3301&") && url.contains("tab_value=floorPriceCar"));
    }

    @Test
    public void aHomeButtonThatNeedsLoginOpensLoginFirstAndItsPageOnlyAfterLogin() throws Exception {
        // need_login 1 marks the button as needing login; the chained answers serve the login flow
        // that follows.
        server.answer("/api/v287/home/newcar_home", "{\"code\":1,\"msg\":\"\",\"data\":{\"buttons\":["
                + "{\"title\":\"降价榜\",\"icon\":\"\",\"link\":\"https://m.example/rank\",\"need_login\":1}]}}")
                .answer("/api/v284/util/device/register_device", "{\"status\":true}")
                .answer("/api/v284/util/verifycode/get", "{\"status\":true}")
                .answer("/api/v284/util/user/login_by_code", "{\"status\":true,\"user_id\":42,\"zhuge_id\":\"zg42\"}");
        HomeFragment2 fragment = FragmentHost.host(new HomeFragment2());
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
        View root = fragment.getView();
        LocalServer.settle(() -> shown(root, "降价榜"));
        View button = withText(root, "降价榜");
        while (!button.hasOnClickListeners()) button = (View) button.getParent();
        button.performClick();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Only login starts; the button's page must wait.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Builds the login screen from the intent the button started, so it holds whatever the
        // button handed on for after login.
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) page.findViewById(R.id.phone_input)).setText("13912345678");
        page.findViewById(R.id.resend_button).performClick();
        // Takes the recorded verify-code request, checking that the code was asked for before
        // login is tapped.
        server.request("util/verifycode/get");
        ((EditText) page.findViewById(R.id.code_input)).setText("123456");
        ((CheckBox) page.findViewById(R.id.checkbox)).setChecked(true);
        page.findViewById(R.id.login_button).performClick();
        // The page is started from the home activity and may come only after the login reply is
        // handled, hence the wait.
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The page URL gets the logged-in phone as tel, followed by a device_id, as query
        // parameters.
        assertTrue(url, url.startsWith("https://m.example/rank?tel=13912345678&device_id="));
    }

    /** The text is on screen: its view is shown and has room. */
    private static boolean shown(View root, String text) {
        View view = withText(root, text);
        // Height above zero excludes views that are shown but collapsed to nothing.
        return view != null && view.isShown() && view.getHeight() > 0;
    }
}
