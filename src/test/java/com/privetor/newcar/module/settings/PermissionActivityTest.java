/*
 * Grants only the camera permission, opens PermissionActivity and waits for its four permission
 * rows. It checks that the location row offers "设置" while the camera row shows "已允许", then taps
 * the location row's action and checks that the started intent opens this app's details page in
 * the system settings.
 */
package com.privetor.newcar.module.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system permissions page — one row per group, its state, and the way to the system settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void rowsShowEachGroupsStateAndOpenTheAppSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the camera is granted, so the location row must show the not-allowed state with its
        // settings action.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The rows are bound asynchronously, so the test waits until all four are laid out before
        // reading children by index.
        LocalServer.settle(() -> ((RecyclerView) activity.findViewById(R.id.rv_permission)).getChildCount() == 4);

        assertEquals("系统权限", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_permission);
        assertEquals(4, list.getChildCount());
        View location = list.getChildAt(0);
        View camera = list.getChildAt(1);
        assertEquals("允许汽车报价访问位置信息权限", ((TextView) location.findViewById(R.id.store_name)).getText().toString());
        assertEquals("设置", ((TextView) location.findViewById(R.id.action)).getText().toString());
        assertEquals("允许汽车报价访问相机权限", ((TextView) camera.findViewById(R.id.store_name)).getText().toString());
        assertEquals("已允许", ((TextView) camera.findViewById(R.id.action)).getText().toString());

        // Tapping the action of a row that is not allowed is what should lead to the system
        // settings.
        location.findViewById(R.id.action).performClick();
        LocalServer.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // The data URI names this app's package, so the settings page opened is this app's own.
        assertEquals("package:" + app.getPackageName(), next.getDataString());
    }
}
