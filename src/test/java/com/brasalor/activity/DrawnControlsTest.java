/*
 * Robolectric tests that build each screen as its caller would and check that its controls are
 * shown with their text, or with a drawable of nonzero width, then tap some of them to see the
 * effect. The screens are settings, the maintenance query, the used-car list and car tab, the car
 * detail, and the listing detail with my posts. Each test starts from a reset loader with city
 * data loaded and answers the screen's requests from the local server rule. It waits through
 * LocalServer.settle for a loaded state before asserting. The private helpers shows and pictured
 * hold the shared checks, taps go through NoNetworkReloadTest.tap, and started screens are read
 * back from the activity's shadow.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.activity.comstoncamera.VinCameraActivity;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.NaviLink;
import com.brasalor.testing.ShownToast;
import com.brasalor.testing.ViewTexts;
import com.brasalor.util.CommonUtils;
import com.privetor.newcar.module.new_car.NewCarSaleDetailActivity;
import com.privetor.newcar.module.post.MyPostActivity;
import com.privetor.newcar.module.settings.PermissionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The controls that drew nothing show their word or picture, on the screens as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class DrawnControlsTest {
    /**
     * A JUnit rule, so the local server is set up and torn down around each test; tests register
     * answers on it before building the activity that requests them.
     */
    @Rule
    public LocalServer server = new LocalServer();

    /**
     * The Robolectric application, used for the intents, the login and the city data.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test: the loader is reset first and the city data loaded after, so every
     * test starts from the same loader state with cities present.
     */
    @Before
    public void fresh() {
        FreshDataLoader.reset();
        CityData.load(app);
    }

    /**
     * Passes only if the control is shown (itself and all its ancestors visible, as isShown
     * requires) and each word occurs in the texts ViewTexts collects from it; with no words, only
     * visibility is checked. The failure message lists the texts found.
     */
    private static void shows(View control, String... words) {
        assertTrue(control + " shown", control.isShown());
        for (String word : words) assertTrue(word + " in " + ViewTexts.texts(control), ViewTexts.texts(control).contains(word));
    }

    /**
     * Checks that an ImageView is shown, has a drawable, and that the drawable's intrinsic width
     * is above zero, so an empty or size-less drawable fails. Returns the same view so a caller
     * can tap it in one expression; a view that is not an ImageView fails with a
     * ClassCastException.
     */
    private static ImageView pictured(View control) {
        assertTrue(control + " shown", control.isShown());
        assertNotNull(control + " picture", ((ImageView) control).getDrawable());
        assertTrue(((ImageView) control).getDrawable().getIntrinsicWidth() > 0);
        return (ImageView) control;
    }

    /** Settings, as 我的's 设置 opens it: each row shows its word and the value beside it; a finger on a word taps its row. */
    @Test
    public void settingsRowsShowTheirWordsAndValues() {
        // setup() takes the activity through create, start and resume, so the rows exist and are
        // visible before the checks.
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class, new Intent(app, MoreActivity.class)).setup().get();
        TextView size = activity.findViewById(R.id.more_cache_size), server = activity.findViewById(R.id.server_text);
        // The cache size is filled in after start; waiting until it ends in M makes sure the row's
        // value is present before shows looks for it.
        LocalServer.settle(() -> size.getText().toString().endsWith("M"));
        shows(activity.findViewById(R.id.more_login), "登录");
        shows(activity.findViewById(R.id.more_cleancache), "清除缓存", size.getText().toString());
        // The server row's text is read from the screen, since only its prefix is fixed; the whole
        // text is then required inside the row.
        assertTrue(server.getText().toString().startsWith("当前服务器："));
        shows(activity.findViewById(R.id.more_change_url), "切换服务器", server.getText().toString());
        shows(activity.findViewById(R.id.fl_container), "系统权限");

        View root = activity.getWindow().getDecorView();
        // The tap target is found by its word on the decor view, so the tap lands on the text
        // itself and must still reach the row's handler.
        NoNetworkReloadTest.tap(ViewTexts.withText(root, "清除缓存"));
        assertEquals("清除完毕", ShownToast.text());
        NoNetworkReloadTest.tap(ViewTexts.withText(root, "系统权限"));
        // getNextStartedActivity takes the intent the activity started; the permissions screen is
        // the expected target.
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The maintenance query, as a car's detail opens it: the VIN camera and the clear button show pictures that a finger reaches. */
    @Test
    public void vinRowShowsItsCameraAndClearPictures() {
        // Login and the order-price answer are set before the activity is built, so they are in
        // place for its first requests.
        LoggedInUser.logIn(app);
        server.answer("/api/lib/util/Eval/order_price", "{\"status\":true,\"data\":\"19.9\"}");
        MaintenanceQueryActivity activity = Robolectric.buildActivity(MaintenanceQueryActivity.class,
                new Intent(app, MaintenanceQueryActivity.class)).setup().get();
        // The scroll content being shown is the loaded state that the checks wait for.
        LocalServer.settle(() -> activity.findViewById(R.id.scroll).isShown());
        EditText vin = activity.findViewById(R.id.et_vin);
        // Text is typed first, so the field ending up as an empty string proves that the delete
        // picture acted.
        vin.setText("LSVAU");
        NoNetworkReloadTest.tap(pictured(activity.findViewById(R.id.vin_del)));
        assertEquals("", vin.getText().toString());
        // The camera picture must start the VIN camera screen.
        NoNetworkReloadTest.tap(pictured(activity.findViewById(R.id.iv_vin)));
        assertEquals(VinCameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The list's list/grid toggle (opened by the home's link) and the 淘车 tab's filter icon show pictures. */
    @Test
    public void usedCarListToggleAndTheCarTabFilterShowPictures() {
        // A bare AppCompatActivity is the context for openLink; the intent it starts is then used
        // to build the list screen, so the list gets exactly the extras the link produces.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonUtils.openLink("che300://open/native/top_vpr_car", home, "", false);
        Activity list = Robolectric.buildActivity(FilterCarListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        pictured(list.findViewById(R.id.changeMode));

        // The car tab's filter icon may not exist until the tab is clicked, so the wait checks for
        // null before isShown.
        NaviActivity navi = NaviLink.open();
        navi.findViewById(R.id.car_tab).performClick();
        LocalServer.settle(() -> navi.findViewById(R.id.filterIcon) != null && navi.findViewById(R.id.filterIcon).isShown());
        pictured(navi.findViewById(R.id.filterIcon));
    }

    /** The used-car detail, as a list row opens it: favourite and call show pictures, the rows their words, the price alert its word. */
    @Test
    public void carDetailControlsShowTheirPicturesAndWords() {
        // The detail answer for car 501, the same id that the intent passes, with empty picture
        // and price-trace lists.
        server.answer("/app/CarDetail/getInfo/", "{\"success\":{\"id\":\"501\",\"model_name\":\"2016款 大众 速腾\",\"price\":9.8,"
                + "\"tel\":\"4001234567\",\"new_car_price\":{\"price\":\"15.0\"},\"modelInfo\":{\"level\":\"2\"},\"register_date\":\"2016-05-01\","
                + "\"mile_age\":\"4.2\",\"picUrls\":[],\"price_trace\":[],\"prov\":\"1\",\"city\":\"1\"}}");
        CarBasicInfoActivity activity = Robolectric.buildActivity(CarBasicInfoActivity.class,
                new Intent(app, CarBasicInfoActivity.class).putExtra("id", "501")).setup().get();
        // The instalment button showing marks the loaded detail, so it is the wait condition.
        LocalServer.settle(() -> activity.findViewById(R.id.btn_022).isShown());
        pictured(activity.findViewById(R.id.btn_favorite));
        pictured(activity.findViewById(R.id.btn_call));
        shows(activity.findViewById(R.id.btn_022), "分期购车");
        shows(activity.findViewById(R.id.layout_assess), "估值结果");
        shows(activity.findViewById(R.id.txt_maintenance), "维修保养查询");
        // The price-alert switch has no word of its own: it must be shown with a laid-out width,
        // and its word is looked for in its parent.
        View alert = activity.findViewById(R.id.switch_notify);
        assertTrue(alert.isShown() && alert.getWidth() > 0);
        shows((View) alert.getParent(), "价格变更提醒");
    }

    /** The listing detail (a listing row opens it, the listing on sale) and my posts (我的's 发布的帖子): their back arrows show and close. */
    @Test
    public void listingDetailAndMyPostsBackArrowsShowAndClose() {
        // The listing answer has status 1 and empty picture and recommendation lists.
        server.answer("/api/v284/new_car/detail", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"status\":\"1\",\"model_name\":\"奥迪A4L\","
                + "\"price\":\"26.5\",\"car_price\":\"32.18\",\"car_info\":{},\"pic_urls\":{\"msg\":\"\",\"list\":[]},"
                + "\"recommend_price\":[],\"recommend_series\":[],\"share_info\":{\"title\":\"t\",\"url\":\"u\"}}}");
        Activity detail = Robolectric.buildActivity(NewCarSaleDetailActivity.class,
                new Intent(app, NewCarSaleDetailActivity.class).putExtra("car_id", "77")).setup().get();
        // A non-empty title marks the loaded detail.
        LocalServer.settle(() -> ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);
        // Tapping the back arrow must finish the activity; isFinishing is true once finish() has
        // been called.
        NoNetworkReloadTest.tap(pictured(detail.findViewById(R.id.v_back)));
        assertTrue(detail.isFinishing());

        LoggedInUser.logIn(app);
        // My posts is built after login, and its back arrow must finish it in the same way.
        Activity posts = Robolectric.buildActivity(MyPostActivity.class, new Intent(app, MyPostActivity.class)).setup().get();
        NoNetworkReloadTest.tap(pictured(posts.findViewById(R.id.iv_back)));
        assertTrue(posts.isFinishing());
    }
}
