/*
 * Opens screens that need typed extras, such as maps, lists and serializable data objects, through
 * BlankControlsShowTest.open. Each intent is built the way the comment beside it names its caller.
 * The tests check that title icons, column close buttons, and the camera and album pictures are
 * shown with drawables. Several checks tap a control with FingerTap and expect the screen to
 * finish, a compare column to go, or the album to start. The loader is reset before each test, and
 * the local server rule answers the compare screen's request.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasalor.data.CarInfo;
import com.brasalor.data.DataUtil;
import com.brasalor.data.TwoInfo;
import com.brasalor.data.post.PostGetCategorysInfo;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ViewTexts;
import com.brasalor.util.CommonUtils;
import com.privetor.newcar.module.post.PostActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Controls of the screens opened with typed extras show a word or a picture, and a finger reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ExtraScreensControlsTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        FreshDataLoader.reset();
    }

    /**
     * Fails unless the view is shown and, cast to ImageView, holds a drawable; unlike a width
     * check, any drawable passes.
     */
    private static void shownPicture(View view) {
        assertTrue(view.isShown());
        assertNotNull(((ImageView) view).getDrawable());
    }

    @Test
    public void closeStripsAreTitleIcons() {
        HashMap<String, String> conditions = new HashMap<>();   // RequireSelectFragment's 查看N条车型: 12-18万
        conditions.put("price", "12-18");
        conditions.put("city", "11");
        // The map carries the price range and the city; tapping the title icon must finish the
        // result screen.
        Activity result = BlankControlsShowTest.open(SelectResultActivity.class, new Intent().putExtra("map", conditions));
        FingerTap.touch(BlankControlsShowTest.titleIcon(result, R.id.icon1));
        assertTrue(result.isFinishing());

        HashMap<String, String> dealers = new HashMap<>();   // the valuation result's promotion block 更多
        dealers.put("type", "1");
        dealers.put("city_id", "11");
        // The same check on the dealer list, here given a plain HashMap as its loadMap extra.
        Activity sellers = BlankControlsShowTest.open(EasySellerActivity.class, new Intent().putExtra("title", "本地车商").putExtra("loadMap", dealers));
        FingerTap.touch(BlankControlsShowTest.titleIcon(sellers, R.id.icon1));
        assertTrue(sellers.isFinishing());

        ArrayList<String> pictures = new ArrayList<>();   // NewCarSaleDetailActivity's gallery
        pictures.add("https://img.carvalue.example/new_car/77/1.jpg");
        // imgIndex is passed as a string and the pictures as an ArrayList of urls; the title icon
        // is checked, and the back view must stay hidden.
        Activity gallery = BlankControlsShowTest.open(CarImageActivity.class, new Intent().putExtra("imgIndex", "0").putExtra("list", pictures));
        // Called for its checks only; the returned icon is not used.
        BlankControlsShowTest.titleIcon(gallery, R.id.icon1);
        assertFalse(gallery.findViewById(R.id.back).isShown());

        // An empty BaseAssessInfo is passed as info; the title icon is checked, and the left
        // button must stay hidden.
        Activity configure = BlankControlsShowTest.open(CarConfigureActivity.class, new Intent().putExtra("info", new com.brasalor.data.BaseAssessInfo()));
        BlankControlsShowTest.titleIcon(configure, R.id.icon1);
        assertFalse(configure.findViewById(R.id.btn_left).isShown());

        for (String type : new String[] {"price", "year", "mile", "liter", "booking_price"}) {   // the filter's picker rows
            // Each picker gets a 不限 selection whose attached value comes from
            // translateFilterToValue for that type.
            TwoInfo none = new TwoInfo();
            none.setMain("不限");
            none.setAttach(CommonUtils.translateFilterToValue(type, "不限"));
            Activity picker = BlankControlsShowTest.open(BookCarContainsCustomItemActivity.class,
                    new Intent().putExtra("title", "选择").putExtra("type", type).putExtra("select", none));
            BlankControlsShowTest.titleIcon(picker, R.id.icon1);
            // The type is the assertion message, so a failure names the picker.
            assertFalse(type, picker.findViewById(R.id.back).isShown());
        }
    }

    @Test
    public void compareColumnsShowTheirCloseAndTheCategory() {
        // Two cars, 11 and 12, each with one 基本参数 entry; the answer's keys match the ids extra.
        server.answer("/api/v284/util/car/compare_cars", "{\"11\":{\"基本参数\":{\"排量\":\"1.4T\"}},\"12\":{\"基本参数\":{\"排量\":\"2.0L\"}}}");
        ArrayList<CarInfo> cars = new ArrayList<>();   // CarInfoCmpSelectActivity.startCompare
        for (String id : new String[] {"11", "12"}) {
            CarInfo car = new CarInfo();
            car.setCarID(id);
            cars.add(car);
        }
        Activity compare = BlankControlsShowTest.open(CarInfoCmpActivity.class, new Intent().putExtra("ids", "11,12").putExtra("carInfos", cars));
        ViewGroup columns = compare.findViewById(R.id.columns);
        // More than two children means the columns have been filled in; close buttons are looked
        // for at every second child from 0.
        LocalServer.settle(() -> columns.getChildCount() > 2);
        assertNotNull(ViewTexts.withText(compare.findViewById(R.id.category_toggle), "基本参数"));
        assertTrue(compare.findViewById(R.id.category_toggle).isShown());
        int shown = columns.getChildCount();
        for (int i = 0; i < shown; i += 2) shownPicture(columns.getChildAt(i).findViewById(R.id.close));
        // Closing the first column must remove two children, as the count check asserts.
        FingerTap.touch(columns.getChildAt(0).findViewById(R.id.close));
        assertEquals(shown - 2, columns.getChildCount());
    }

    @Test
    public void postShowsItsAlbumAndCamera() {
        // Parsed with a TypeToken, so the list holds PostGetCategorysInfo objects rather than
        // maps; column_id matches the extra.
        ArrayList<PostGetCategorysInfo> categories = new com.google.gson.Gson().fromJson("[{\"column_id\":\"5\",\"id\":\"50\",\"name\":\"用车\"}]",
                new com.google.gson.reflect.TypeToken<ArrayList<PostGetCategorysInfo>>() { }.getType());
        Activity post = BlankControlsShowTest.open(PostActivity.class, new Intent().putExtra("categoryList", categories).putExtra("column_id", "5"));
        shownPicture(post.findViewById(R.id.iv_camera));
        shownPicture(post.findViewById(R.id.iv_pic));
        // Storage permissions are granted before the tap that opens the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FingerTap.touch(post.findViewById(R.id.iv_pic));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity still
        // finds it afterwards.
        LocalServer.settle(() -> shadowOf(post).peekNextStartedActivity() != null);   // the album
        assertNotNull(shadowOf(post).getNextStartedActivity());
    }

    @Test
    public void subscriptionListShowsItsBrowseModeSwitch() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // The subscription is built from JSON through DataUtil; only the browse-mode switch icon
        // is checked.
        Activity list = BlankControlsShowTest.open(SubscriptionCarListActivity.class, new Intent().putExtra("title", "我的订阅").putExtra("subscribeInfo",
                DataUtil.getSubscribeInfoFromJson(new JSONObject("{\"subKey\":\"S1\",\"brandId\":\"15\",\"brandName\":\"宝马\","
                        + "\"cityId\":\"11\",\"provId\":\"11\",\"carPrice\":\"0-20\",\"title\":\"南京，宝马，20万以下\"}"))));
        BlankControlsShowTest.titleIcon(list, R.id.imgSwitchBrowsMode);
    }
}
