/*
 * Tests LoanConsumptionActivity with a logged-in user, against a server answering the
 * consumption-loan city list and the application endpoint. A city is chosen by delivering a
 * LimitedCityActivity result, and the picked 苏州 is sent as code 125. The form is driven two ways:
 * with setText and performClick, and with finger touches and keyboard commits. A draft saved on
 * back is restored in a new instance.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.brasalor.testing.CityData;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ViewTexts;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Consumption loan: the served cities are offered, and the application goes to loan/add_consumption. */
@RunWith(RobolectricTestRunner.class)
public class LoanConsumptionActivityTest {
    /**
     * The city list reply is CityData.JSON, so the picker receives the same cities the loaded city
     * data knows.
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/util/city/list_consumption_loan_city", CityData.JSON)
            .answer("/api/v284/loan/add_consumption", "{\"status\":true}");

    @Before
    public void setUp() {
        FreshAppManager.reset();
        CityData.load(RuntimeEnvironment.getApplication());
        // Logged in after the city data is loaded, so the phone field is prefilled with the user's
        // phone.
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aServedCityIsPickedAndTheApplicationSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanConsumptionActivity.class)
                .putExtra("car_id", "888").putExtra("source", "car_detail");
        LoanConsumptionActivity activity = Robolectric.buildActivity(LoanConsumptionActivity.class, intent).setup().get();
        server.request("list_consumption_loan_city");
        // Lets the city list reply be handled before the form is used.
        LocalServer.settle(300);
        assertEquals(LoggedInUser.TEL, ((TextView) activity.findViewById(R.id.phone)).getText().toString());

        activity.findViewById(R.id.city).performClick();
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(LimitedCityActivity.class.getName(), pick.getComponent().getClassName());
        // The served cities are handed to the picker as a serializable list of three entries.
        assertEquals(3, ((List<?>) pick.getSerializableExtra("limitedCities")).size());
        // Delivers the picker's result as if 苏州 were chosen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "苏州"));
        ((TextView) activity.findViewById(R.id.name)).setText("李四");

        activity.findViewById(R.id.submit).performClick();
        String body = server.request("loan/add_consumption").getBody().readUtf8();
        // customer_name is 李四 URL-encoded as UTF-8, and the city goes out as code 125.
        for (String part : new String[]{"city=125", "customer_tel=" + LoggedInUser.TEL, "customer_name=%E6%9D%8E%E5%9B%9B", "source=car_detail", "car_id=888"})
            assertTrue(part + " in " + body, body.contains(part));
        // Waits for the success dialog shown after the reply.
        LocalServer.settle(() -> ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("卖车成功"));
        assertTrue(ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("卖车成功"));
    }

    /** A finger's tap on the field, then the keyboard's text over what it holds: the field takes focus and the typed words. */
    private static void typeInto(View field, String text) {
        // Touches the field first, as a user would; the focus check shows the touch reached the
        // field.
        FingerTap.touch(field);
        assertTrue(field + " has the focus", field.isFocused());
        InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
        assertNotNull(keyboard);
        // Selecting all existing text before committing makes the commit replace it, so an empty
        // string clears the field.
        keyboard.setSelection(0, ((TextView) field).getText().length());
        keyboard.commitText(text, 1);
    }

    /**
     * Drives the same application with touches and keyboard input instead of setText and
     * performClick; the typed phone replaces the prefilled one in customer_tel.
     */
    @Test
    public void theNameAndPhoneAreTypedAndTheCityRowTapped() throws Exception {
        // no caller in the app: the extras its code reads (car_id, source, last_class_name)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanConsumptionActivity.class)
                .putExtra("car_id", "501").putExtra("source", "android_loan").putExtra("last_class_name", "HomeFragment");
        LoanConsumptionActivity activity = Robolectric.buildActivity(LoanConsumptionActivity.class, intent).setup().get();
        LocalServer.settle(300);   // the served cities (kept by the app once loaded)
        typeInto(activity.findViewById(R.id.phone), "13912345678");
        typeInto(activity.findViewById(R.id.name), "李四");

        FingerTap.touch(activity.findViewById(R.id.city));
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(LimitedCityActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "苏州"));

        // The submit control is found by its 提交 text and touched.
        FingerTap.touch(ViewTexts.withText(activity.getWindow().getDecorView(), "提交"));
        String body = server.request("loan/add_consumption").getBody().readUtf8();
        for (String part : new String[]{"city=125", "customer_tel=13912345678", "customer_name=%E6%9D%8E%E5%9B%9B", "car_id=501"})
            assertTrue(part + " in " + body, body.contains(part));
    }

    /**
     * Backing out with a filled form saves a draft. Backing out again after clearing the phone
     * leaves that draft in place, so a third instance restores both fields.
     */
    @Test
    public void goingBackWithThePhoneClearedKeepsTheSavedDraft() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanConsumptionActivity.class)
                .putExtra("car_id", "501").putExtra("source", "android_loan");
        LoanConsumptionActivity first = Robolectric.buildActivity(LoanConsumptionActivity.class, intent).setup().get();
        LocalServer.settle(300);
        typeInto(first.findViewById(R.id.phone), "13912345678");
        typeInto(first.findViewById(R.id.name), "李四");
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key finishes the activity.
        assertTrue(first.isFinishing());

        LoanConsumptionActivity second = Robolectric.buildActivity(LoanConsumptionActivity.class, intent).setup().get();
        LocalServer.settle(300);
        typeInto(second.findViewById(R.id.phone), "");
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        LoanConsumptionActivity third = Robolectric.buildActivity(LoanConsumptionActivity.class, intent).setup().get();
        // Checked right after setup with no settle, so the draft is restored during creation.
        assertEquals("13912345678", ((TextView) third.findViewById(R.id.phone)).getText().toString());
        assertEquals("李四", ((TextView) third.findViewById(R.id.name)).getText().toString());
    }
}
