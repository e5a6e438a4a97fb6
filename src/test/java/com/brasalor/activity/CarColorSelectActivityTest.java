/*
 * Opens the colour picker with 黑色 already selected, waits for the server's three colours to load
 * with a POST, picks one more and confirms, then checks the result code and the comma-joined
 * colours returned.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brasalor.testing.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Advanced filter: the colours come from the server, the earlier choice stays checked, the new one is added. */
@RunWith(RobolectricTestRunner.class)
public class CarColorSelectActivityTest {
    @Rule
    public LocalServer server = new LocalServer().answer("/api/v284/util/car/car_color", "[\"黑色\",\"白色\",\"红色\"]");

    @Test
    public void addsAColourToTheEarlierChoice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarColorSelectActivity.class).putExtra("select", "黑色");
        CarColorSelectActivity activity = Robolectric.buildActivity(CarColorSelectActivity.class, intent).setup().get();
        // The list holds four rows for three server colours, one more than the answer, and the
        // test waits for that count.
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount() == 4);
        assertEquals("POST", server.request("/util/car/car_color").getMethod());

        ListView list = activity.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        // Position 2 is clicked; the result shows it adds 白色 after the earlier 黑色.
        shadowOf(list).performItemClick(2);
        activity.findViewById(R.id.bottom).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result joins the earlier and the new choice with a comma, the earlier one first.
        assertEquals("黑色,白色", shadow.getResultIntent().getStringExtra("colors"));
    }
}
