/*
 * Drives the sell-success screen end to end. It builds SellCarSuccessActivity with a success_url
 * extra and checks that the web view loaded that address on create. It then reaches the page's
 * sellSuccessJS bridge through the shadow web view and calls its onButtonClick by reflection with
 * each button label in turn. Each label is judged by what follows it: which activity starts and
 * with what extras, or whether the screen finishes.
 */
package com.brasalor.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brasalor.R;
import com.brasalor.activity.NewCarPriceActivity;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After selling: the success page (as SellCarFragment opens it) and its sellSuccessJS buttons. */
@RunWith(RobolectricTestRunner.class)
public class SellCarSuccessActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        // Runs before each test so loader state left by an earlier test cannot change which URLs
        // or values this screen sees.
        FreshDataLoader.reset();
    }

    @Test
    public void showsTheSuccessPageAndItsButtonsLeadOn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellCarSuccessActivity.class)
                .putExtra("success_url", "https://www.carvalue.example/sell/success?id=7");
        org.robolectric.android.controller.ActivityController<SellCarSuccessActivity> controller =
                Robolectric.buildActivity(SellCarSuccessActivity.class, intent).create();
        SellCarSuccessActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webView);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // startsWith rather than equals allows the screen to append its own parameters after the
        // given address; the loaded URL is the failure message.
        assertTrue(loaded, loaded.startsWith("https://www.carvalue.example/sell/success?id=7"));
        // The rest of the lifecycle runs only after the load check, so the buttons act on a
        // resumed, visible screen.
        controller.start().resume().visible();

        Object bridge = shadowOf(webView).getJavascriptInterface("sellSuccessJS");
        // getDeclaredMethod with setAccessible reaches onButtonClick even when the bridge class or
        // the method is not public.
        Method click = bridge.getClass().getDeclaredMethod("onButtonClick", String.class);
        click.setAccessible(true);

        click.invoke(bridge, "新车底价");
        // getNextStartedActivity removes the intent it returns, so the next assertion sees only
        // what the following click started.
        assertEquals(NewCarPriceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click.invoke(bridge, "底价买新车");
        Intent floor = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalculatorOrLowestPriceActivity.class.getName(), floor.getComponent().getClassName());
        // The expected URL is the app.server system property plus a fixed path, so the check holds
        // for whatever server the run points at.
        assertEquals(System.getProperty("app.server") + "/api/lib/buy_car/floor_price_buy_car", floor.getStringExtra("url"));

        click.invoke(bridge, "完成");
        // 完成 ends the screen instead of starting another one.
        assertTrue(activity.isFinishing());
    }
}
