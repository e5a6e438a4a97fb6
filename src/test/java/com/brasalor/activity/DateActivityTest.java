/*
 * Opens the date picker with the extras the sell-car form passes: a register-year range from 2000
 * to the current year, a title and a source. It then checks that the title holds the only back
 * control and that a tap on it closes the screen.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brasalor.testing.FingerTap;
import com.brasalor.testing.LocalServer;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The date picker: one back, the title's arrow, which a finger's tap closes it with. */
@RunWith(RobolectricTestRunner.class)
public class DateActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void thePickerShowsOneBack() {
        // SellCarFragment's app_date
        Intent intent = new Intent().putExtra("minRegYear", 2000).putExtra("maxRegYear", Calendar.getInstance().get(Calendar.YEAR))
                .putExtra("title", "选择上牌时间").putExtra("from", "sellCar");
        // BlankControlsShowTest.open builds the activity from the intent; the separate back view
        // under the title must stay hidden.
        DateActivity date = BlankControlsShowTest.open(DateActivity.class, intent);
        assertFalse("no second back under the title", date.findViewById(R.id.back).isShown());
        FingerTap.touch(BlankControlsShowTest.titleIcon(date, R.id.icon1));
        // isFinishing shows that the tap on the title's icon called finish.
        assertTrue(date.isFinishing());
    }
}
