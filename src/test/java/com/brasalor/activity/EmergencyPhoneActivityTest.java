/*
 * Tests the emergency numbers screen against the local server. A stubbed answer fills the
 * insurance and road-assistance lists and is kept, so DataLoader returns it for the same path. A
 * tapped row shows a confirm dialog whose ok button starts a dial intent. A second test builds the
 * screen with no answer registered, waits for the reload control, then registers the answer and
 * taps reload to fill the lists.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.data.DataLoader;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Emergency numbers from api/lib/Emergency_tel, kept in the cache; a tapped number is confirmed, then dialled. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyPhoneActivityTest {
    /**
     * One entry per list; in the insurance entry tel and tel_text differ, so the test can tell
     * which one the row shows and which one is dialled.
     */
    private static final String TELS = "{\"insurance_tel\":[{\"desc\":\"平安车险\",\"full_icon\":\"\",\"tel\":\"95511,2\",\"tel_text\":\"95511转2\"}],"
            + "\"road_assistance\":[{\"desc\":\"道路救援\",\"tel\":\"4008123123\",\"tel_text\":\"400-812-3123\"}]}";

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
    }

    @Test
    public void listsTheNumbersAndDialsTheConfirmedOne() throws Exception {
        // Registered before the build, since the activity requests the list while starting.
        server.answer("/api/lib/Emergency_tel", TELS);
        EmergencyPhoneActivity activity = Robolectric.buildActivity(EmergencyPhoneActivity.class).setup().get();
        // The recorded request for the path must be a GET.
        RecordedRequest request = server.request("/api/lib/Emergency_tel");
        assertEquals("GET", request.getMethod());
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.lv_insurance)).getAdapter().getCount() == 1);

        ListView insurance = activity.findViewById(R.id.lv_insurance);
        assertEquals(1, insurance.getAdapter().getCount());
        android.view.View row = insurance.getAdapter().getView(0, null, insurance);
        assertEquals("平安车险", ((TextView) row.findViewById(R.id.service_desc)).getText().toString());
        assertEquals("95511转2", ((TextView) row.findViewById(R.id.tv_service_phone)).getText().toString());
        // The cached text for the path must equal the answer as sent, with spaces removed.
        assertEquals(TELS.replace(" ", ""), DataLoader.getInstance(activity).load(activity, "api/lib/Emergency_tel", null));

        // An item click at position 0 opens the confirm dialog; its message uses tel_text, while
        // the dial intent below carries the raw tel, comma kept.
        insurance.performItemClick(row, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message view is looked up with the R class of the dialog layout's module.
        assertEquals("拨打电话95511转2?", ((TextView) dialog.findViewById(com.example.umengsocial.R.id.message)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95511,2", dial.getDataString());
    }

    @Test
    public void aServerErrorOffersReload() throws Exception {
        // No answer is registered for this path yet, so the first load does not succeed and the
        // reload control appears.
        EmergencyPhoneActivity activity = Robolectric.buildActivity(EmergencyPhoneActivity.class).setup().get();
        // The first request is taken from the server before the error state is waited for.
        server.request("/api/lib/Emergency_tel");
        LocalServer.settle(() -> activity.findViewById(R.id.reload).isShown());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.reload).getVisibility());
        // The answer is registered only now, so the request sent by reload is the one that
        // succeeds; the road-assistance list gaining its one row shows that the reloaded data
        // reached the lists.
        server.answer("/api/lib/Emergency_tel", TELS);
        activity.findViewById(R.id.reload).performClick();
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.lv_road_save)).getAdapter().getCount() == 1);
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_road_save)).getAdapter().getCount());
    }
}
