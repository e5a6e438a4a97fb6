/*
 * Opens the About screen in Robolectric and checks that its version and service-phone text views
 * show the fixed expected strings.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brasalor.testing.FreshAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About page (from the personal centre): the app's version and the service phone. */
@RunWith(RobolectricTestRunner.class)
public class AboutWeActivityTest {
    @Before
    public void setUp() {
        FreshAppManager.reset();
    }

    @Test
    public void theVersionAndServicePhoneAreShown() {
        // setup() runs the activity through create, start, postCreate, resume and visible, so the
        // views are filled before they are read.
        AboutWeActivity activity = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
        assertEquals("V2.9.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("400-555-0100", ((TextView) activity.findViewById(R.id.tv_tel)).getText().toString());
    }
}
