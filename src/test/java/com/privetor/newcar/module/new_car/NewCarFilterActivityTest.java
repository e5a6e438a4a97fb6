/*
 * Builds NewCarFilterActivity with the extras the list's filter button sends, then checks the
 * config request and the result returned. The rule's config answer supplies price and colour
 * options. The first test adds a price and a colour and expects 确定 to return the brand and series
 * unchanged, the new price in place of the old, and colours joined by commas. The second loads the
 * stub config file, touches 10万以内 and expects price 0-10 with the custom-price hint hidden. The
 * third answers code 0 and expects 确定 to leave the screen open.
 */
package com.privetor.newcar.module.new_car;

import static com.brasalor.testing.ViewTexts.texts;
import static com.brasalor.testing.ViewTexts.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.activity.R;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.LocalServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Advanced filter: opened with the list's filters, the options picked here go back with "确定". */
@RunWith(RobolectricTestRunner.class)
public class NewCarFilterActivityTest {
    /**
     * Registered for every test in the class; the second and third tests register their own body
     * for the same path.
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/new_car/config", "{\"code\":1,\"data\":{\"price\":[{\"name\":\"不限\",\"value\":\"0\"},"
                    + "{\"name\":\"10-20万\",\"value\":\"10-20\"},{\"name\":\"20-30万\",\"value\":\"20-30\"}],"
                    + "\"color\":[{\"name\":\"不限\",\"value\":\"0\"},{\"name\":\"白色\",\"value\":\"1\"},{\"name\":\"黑色\",\"value\":\"2\"},"
                    + "{\"name\":\"红色\",\"value\":\"3\"}]}}");

    @Test
    public void returnsTheOptionsPickedOnTheScreen() throws Exception {
        // the extras NewCarListFragment's "筛选" sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCarFilterActivity.class)
                .putExtra("brand_id", "5").putExtra("brand_name", "奥迪").putExtra("series_id", "9").putExtra("series_name", "奥迪A4L")
                .putExtra("locations", "").putExtra("saleable_area", "").putExtra("price", "10-20").putExtra("price_custom", "0")
                .putExtra("color", "1");
        Activity activity = Robolectric.buildActivity(NewCarFilterActivity.class, intent).setup().get();
        // The config request must carry a type parameter, while the answer holds both the price
        // and color arrays.
        assertTrue(server.request("new_car/config").getBody().readUtf8().contains("type="));
        View root = activity.findViewById(android.R.id.content);
        // The last price option being laid out shows that the config answer has been bound to the
        // list.
        LocalServer.settle(() -> shown(root, "20-30万"));
        // 全国 must appear even though locations and saleable_area arrive empty.
        for (String text : new String[] {"奥迪A4L", "全国", "20-30万"}) assertTrue(text + " in " + texts(root), shown(root, text));
        // Picking 20-30万 replaces the incoming 10-20, while 黑色 is added to the incoming 白色, giving
        // 1,2 in the result.
        withText(root, "20-30万").performClick();
        // the colours are below the prices: the list scrolls to them
        ((RecyclerView) activity.findViewById(R.id.rv_car_filter)).scrollToPosition(1);
        LocalServer.settle(() -> shown(root, "黑色"));
        withText(root, "黑色").performClick();
        ShadowLooper.idleMainLooper();   // a tag's click runs on the main dispatcher
        activity.findViewById(R.id.tv_filter).performClick();

        // No settle is needed: the confirm click finishes the activity right away.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("5", result.getStringExtra("brand_id"));
        assertEquals("奥迪A4L", result.getStringExtra("series_name"));
        assertEquals("20-30", result.getStringExtra("price"));
        assertEquals("0", result.getStringExtra("price_custom"));
        assertEquals("1,2", result.getStringExtra("color"));
    }

    @Test
    public void theHintWaitsForInputAndThePricesLieOnScreen() throws Exception {
        // The relative path resolves against the working directory the tests run in.
        server.answer("/api/v284/new_car/config", new String(Files.readAllBytes(Paths.get("stubs/server/data/api/v284/new_car/config.json")), StandardCharsets.UTF_8));
        // the extras NewCarListFragment's "筛选" sends with nothing picked yet
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCarFilterActivity.class)
                .putExtra("brand_id", "0").putExtra("brand_name", "").putExtra("series_id", "0").putExtra("series_name", "")
                .putExtra("locations", "").putExtra("saleable_area", "").putExtra("price", "0").putExtra("price_custom", "0")
                .putExtra("color", "0");
        Activity activity = Robolectric.buildActivity(NewCarFilterActivity.class, intent).setup().get();
        View root = activity.findViewById(android.R.id.content);
        LocalServer.settle(() -> withText(root, "10万以内") != null);
        ShadowLooper.idleMainLooper();
        // No price has been typed, so the hint for a typed range stays hidden.
        assertFalse(withText(root, "请从低到高输入价格").isShown());
        FingerTap.touch(withText(root, "10万以内"));
        ShadowLooper.idleMainLooper();   // a tag's click runs on the main dispatcher
        FingerTap.touch(withText(root, "确定"));
        assertTrue(activity.isFinishing());
        // The result carries the option's value, 0-10, not its label.
        assertEquals("0-10", shadowOf(activity).getResultIntent().getStringExtra("price"));
    }

    @Test
    public void confirmBeforeThePricesLoadKeepsTheScreenOpen() throws Exception {
        // A code 0 answer leaves the screen without price options.
        server.answer("/api/v284/new_car/config", "{\"code\":0,\"msg\":\"\"}");
        // the extras NewCarListFragment's "筛选" sends with nothing picked yet
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCarFilterActivity.class)
                .putExtra("brand_id", "0").putExtra("brand_name", "").putExtra("series_id", "0").putExtra("series_name", "")
                .putExtra("locations", "").putExtra("saleable_area", "").putExtra("price", "0").putExtra("price_custom", "0")
                .putExtra("color", "0");
        Activity activity = Robolectric.buildActivity(NewCarFilterActivity.class, intent).setup().get();
        server.request("new_car/config");
        // The failed config answer is given time to be handled before 确定 is tapped.
        LocalServer.settle(200);
        FingerTap.word(activity.findViewById(android.R.id.content), "确定");
        assertFalse(activity.isFinishing());
    }

    /** The text is on screen: its view is shown and has room. */
    private static boolean shown(View root, String text) {
        // withText returns null when no view has the text, so null is checked first; a height
        // above zero rules out a view that exists but is not laid out.
        View view = withText(root, text);
        return view != null && view.isShown() && view.getHeight() > 0;
    }
}
