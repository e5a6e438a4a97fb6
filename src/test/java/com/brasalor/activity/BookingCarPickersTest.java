/*
 * Opens the help-buy booking screen through the app's link handler, expands the optional rows,
 * then taps each row label in turn and checks which activity the tap starts. One table of label
 * and expected activity class drives a single loop, and each tap's started intent is taken off the
 * queue before the next tap.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.testing.CityData;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.LocalServer;
import com.brasalor.util.CommonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Help-buy booking, opened by its link: each row of the form (the optional ones after 展开选填项) opens its picker. */
@RunWith(RobolectricTestRunner.class)
public class BookingCarPickersTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void eachRowOpensItsPicker() {
        // City data is loaded into the application before any screen is built.
        CityData.load(RuntimeEnvironment.getApplication());
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The link is opened from a bare host activity, so the booking screen's intent is read
        // back from that host's started activities and then built for real on the next line.
        CommonUtils.openLink("che300://open/native/booking_car", page, "", false);
        BookingCarActivity activity = Robolectric.buildActivity(BookingCarActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The optional rows are tapped only after this expand label, so it must come before the
        // loop.
        FingerTap.word(screen, "展开选填项");
        Class<?> custom = BookCarContainsCustomItemActivity.class;
        // Each entry pairs a row's label with the activity class its tap must start; most rows
        // share the custom-item picker.
        Object[][] rows = {{"选择价格", custom}, {"选择年限", custom}, {"选择车辆级别", CarTypeActivity.class}, {"选择里程", custom},
                {"选择颜色", CarColorSelectActivity.class}, {"选择排量", custom}, {"选择变速箱", custom}, {"选择发动机", custom},
                {"选择排放标准", custom}, {"选择产地", custom}};
        for (Object[] row : rows) {
            FingerTap.word(screen, (String) row[0]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own tap started.
            Intent picker = shadowOf(activity).getNextStartedActivity();
            // The label is the failure message; if no activity started, the expected class name
            // differs from null and the test fails here, before the title check reads the intent.
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), picker == null ? null : picker.getComponent().getClassName());
            // The title extra is checked only when the picker gets one, and then it must equal the
            // row label.
            if (picker.hasExtra("title")) assertEquals(row[0], picker.getStringExtra("title"));
        }
    }
}
