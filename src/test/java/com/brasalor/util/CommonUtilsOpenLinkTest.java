/*
 * Calls CommonUtils.openLink from a bare AppCompatActivity and checks which screen it starts. A
 * native action link starts a list screen at once. A service-category link first POSTs to the
 * service detail endpoint, then opens either the single shop's web page or the category's shop
 * list, depending on how many shops the answer holds. LocalServer serves the canned answers and
 * records the requests for the asserts.
 */
package com.brasalor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.activity.ListActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.data.support.SupportDetail;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.privetor.newcar.module.support.SupportSecondListActivity;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** che300://open/native/<action> links (server buttons, news ads, messages, push) and jinrong service pages. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsOpenLinkTest {
    /**
     * One shop entry, reused in both answers; of its fields only the link is checked, as the URL
     * the single-shop case opens.
     */
    private static final String SHOP = "{\"name\":\"平安车贷\",\"desc\":\"低息\",\"icon\":\"\",\"link\":\"http://shop.carvalue.example/1\"}";

    @Rule
    public LocalServer server = new LocalServer();

    private AppCompatActivity page;

    @Before
    public void freshApp() {
        // Runs before the activity is built, so each test starts from the loader's reset state.
        FreshDataLoader.reset();
        page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void nativeActionsOpenTheirScreens() {
        CommonUtils.openLink("che300://open/native/car_friend", page, "", false);
        Intent articles = shadowOf(page).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), articles.getComponent().getClassName());
        // The action after the native path becomes the "type" extra, and the list is marked as
        // opened from "home".
        assertEquals("car_friend", articles.getStringExtra("type"));
        assertEquals("home", articles.getStringExtra("come"));
    }

    @Test
    public void aServiceCategoryWithOneShopOpensTheShopPage() throws Exception {
        // A total_count of "1" with one entry in shop_list is the case that goes straight to the
        // shop page.
        server.answer("/util/service/detail", "{\"status\":true,\"data\":{\"total_count\":\"1\",\"shop_list\":[" + SHOP + "]}}");
        CommonUtils.openLink("che300://open/native/jinrong?category_name_en=car_loan", page, "车贷", false);

        RecordedRequest request = server.request("/util/service/detail");
        assertEquals("POST", request.getMethod());
        // The category parameter of the link is sent in the POST body, not left in the URL.
        assertTrue(request.getBody().readUtf8().contains("category_name_en=car_loan"));
        // The screen starts only after the answer has been handled, so the test waits for a queued
        // start before taking it.
        LocalServer.settle(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://shop.carvalue.example/1", next.getStringExtra("url"));
    }

    @Test
    public void aServiceCategoryWithSeveralShopsOpensItsList() throws Exception {
        // Two shops with a count of "2" select the list path instead.
        server.answer("/util/service/detail", "{\"status\":true,\"data\":{\"total_count\":\"2\",\"shop_list\":[" + SHOP + "," + SHOP + "]}}");
        CommonUtils.openLink("che300://open/native/jinrong?category_name_en=car_loan", page, "车贷", false);
        // Only consumed here; the request's method and body were checked in the single-shop test.
        server.request("/util/service/detail");
        LocalServer.settle(() -> shadowOf(page).peekNextStartedActivity() != null);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SupportSecondListActivity.class.getName(), next.getComponent().getClassName());
        // The title extra is the third argument given to openLink, and the list screen gets the
        // whole parsed detail as a Serializable, here with both shops.
        assertEquals("车贷", next.getStringExtra("title"));
        assertEquals(2, ((SupportDetail) next.getSerializableExtra("service_detail")).getShop_list().size());
    }
}
