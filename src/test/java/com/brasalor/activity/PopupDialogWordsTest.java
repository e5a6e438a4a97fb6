/*
 * Checks that popups and dialogs show their closing control: a cancel word, a close word, a tinted
 * area below the options, or a close image. The popup tests tap a shown view with
 * NoNetworkReloadTest's helpers and then read the application's latest popup window. The update
 * dialog test opens a navigation link and polls the shown dialogs until the update dialog appears.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.NaviLink;
import com.privetor.newcar.module.new_car.NewCarListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The popups' closing controls show a word or a colour, beside the options they close over. */
@RunWith(RobolectricTestRunner.class)
public class PopupDialogWordsTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void fresh() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
    }

    /** The latest popup's content, after a finger's tap on the shown view with the word. */
    static View popupAfterTapping(Activity activity, String word) {
        // get(0) takes the first shown view with the word and throws when none is shown; the popup
        // read afterwards is whichever one the application opened last.
        NoNetworkReloadTest.tap(NoNetworkReloadTest.shown(activity.getWindow().getDecorView(), word).get(0));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void installmentPickerShowsItsCancel() {
        Activity activity = Robolectric.buildActivity(InstallmentBuyActivity.class, new Intent().putExtra("source", "android_loan")
                .putExtra("city", "南京").putExtra("last_class_name", "HomeFragment")).setup().get();
        // The picker opens from the view that shows the loan_first string, and its popup must show
        // 取消 exactly once.
        View popup = popupAfterTapping(activity, activity.getString(R.string.loan_first));
        assertEquals(1, NoNetworkReloadTest.shown(popup, "取消").size());
    }

    @Test
    public void rankInfoShowsItsClose() throws Exception {
        Activity activity = Robolectric.buildActivity(CarRankActivity.class).setup().get();
        View describe = activity.findViewById(R.id.price_maintenance_describe);
        describe.requestRectangleOnScreen(new Rect(0, 0, describe.getWidth(), describe.getHeight()), true);   // scrolled to
        // The tap goes through the window, so the view has to be on screen before it.
        NoNetworkReloadTest.tap(describe);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, NoNetworkReloadTest.shown(popup, "关闭").size());
    }

    @Test
    public void newCarPriceShowsItsOptionsOverADimmedRoom() throws Exception {
        server.answer("/api/v284/new_car/config", "{\"code\":1,\"data\":{\"price\":[{\"name\":\"10-20万\",\"value\":\"10-20\"}],\"color\":[]}}");
        Activity activity = Robolectric.buildActivity(NewCarListActivity.class).setup().get();
        // Waits for the config request, so the price options exist before 价格 is tapped.
        server.request("new_car/config");
        View popup = popupAfterTapping(activity, "价格");
        View dim = popup.findViewById(R.id.model_top);
        // The view with id model_top must be tinted with a colour that is not fully transparent.
        assertTrue(dim.getBackground() instanceof ColorDrawable && ((ColorDrawable) dim.getBackground()).getAlpha() > 0);
        TextView confirm = (TextView) NoNetworkReloadTest.shown(popup, "确定").get(0);
        // The confirm button must have a height and end at or above the tinted area's top, so the
        // options sit above the dimmed part.
        assertTrue(confirm.getHeight() > 0 && dim.getTop() >= confirm.getBottom());
    }

    @Test
    public void naviUpdateDialogShowsItsClose() {
        // The version answer carries update_status 2, a title, a description and an empty
        // update_url.
        server.answer("/api/app/version", "{\"code\":2000,\"data\":{\"update_status\":\"2\",\"version\":\"3.0.1\","
                + "\"title\":\"新版本\",\"desc\":\"修复问题\",\"update_url\":\"\"}}");
        NaviLink.open();
        Dialog[] update = new Dialog[1];
        // The matching dialog is stored in a one-element array because a local captured by a
        // lambda must be effectively final; the dialog is recognised by having a version view.
        LocalServer.settle(() -> (update[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.version) != null).findFirst().orElse(null)) != null);
        ImageView close = update[0].findViewById(R.id.iv_close);
        // The close image must be shown and must have a drawable.
        assertTrue(close.isShown() && close.getDrawable() != null);
    }
}
