/*
 * Tests the traffic-violation query. It covers the city list load and its failure toast, and the
 * city picker's result, which sets the plate prefix and chooses the engine or VIN field. It also
 * checks the form body of the query, the violation screen's totals, each field's own hint, the
 * labels beside a violation's numbers, and the history's back arrow. The first test follows
 * control from IllegalQueryActivity through GetIllegalQueryCityActivity and back by a result
 * intent, then into IllegalHistoryActivity built from the intent the query started.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.data.IllegalInfo;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ShownToast;
import com.brasalor.testing.ViewTexts;
import com.brasalor.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Traffic-violation query: city rules, the city picker, the query and the violation summary; the fields' hints, the words of a violation's numbers, the back arrow. */
@RunWith(RobolectricTestRunner.class)
public class IllegalQueryActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        // App state is cleared, city data is loaded and a user is logged in, because the query
        // paths are the authorized ones.
        FreshAppManager.reset();
        CityData.load(RuntimeEnvironment.getApplication());
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aCityIsPickedThePlateQueriedAndTheViolationsSummed() throws Exception {
        // 南京 asks for 6 engine-number digits and no frame number. 北京 asks for the reverse.
        server.answer("/api/v284/util/illegal_query_authorized/get_all_carorg", "{\"provinces\":{"
                + "\"江苏\":[{\"name\":\"南京\",\"carorg\":\"nanjing\",\"engineno\":6,\"frameno\":0,\"lsnum\":\"\",\"lsprefix\":\"苏A\"}],"
                + "\"北京\":[{\"name\":\"北京\",\"carorg\":\"beijing\",\"engineno\":0,\"frameno\":6,\"lsnum\":\"\",\"lsprefix\":\"京\"}]}}");
        // Two violations: 200 + 150 = 350 yuan in fines, 6 + 0 = 6 points, 2 times.
        server.answer("/api/v284/util/illegal_query_authorized", "[{\"address\":\"中山路\",\"content\":\"闯红灯\",\"price\":\"200\",\"score\":\"6\",\"time\":\"2020-01-01\"},"
                + "{\"address\":\"北京东路\",\"content\":\"违停\",\"price\":\"150\",\"score\":\"0\",\"time\":\"2020-02-01\"}]");
        IllegalQueryActivity query = Robolectric.buildActivity(IllegalQueryActivity.class).setup().get();
        server.request("get_all_carorg");
        // The loading dialog closes once the city list has been handled.
        LocalServer.settle(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        query.findViewById(R.id.ll_city).performClick();
        Intent pick = shadowOf(query).getNextStartedActivity();
        assertEquals(GetIllegalQueryCityActivity.class.getName(), pick.getComponent().getClassName());
        GetIllegalQueryCityActivity picker = Robolectric.buildActivity(GetIllegalQueryCityActivity.class, pick).setup().get();
        // This is the province list, whose two entries are the two stubbed provinces.
        ListView provinces = picker.findViewById(2131231716);
        assertEquals(2, provinces.getAdapter().getCount());
        shadowOf(provinces).performItemClick(1);                 // 江苏 (北京 comes first)
        ListView cities = picker.findViewById(2131230940);
        shadowOf(cities).performItemClick(0);
        // Picking a city finishes the picker with a result intent naming the province.
        assertTrue(picker.isFinishing());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("江苏", chosen.getStringExtra("prov"));
        // The query receives the picker's result as it would from onActivityResult.
        shadowOf(query).receiveResult(pick, Activity.RESULT_OK, chosen);

        assertEquals("南京", ((TextView) query.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("苏A", ((TextView) query.findViewById(R.id.tv_isprefix)).getText().toString());
        // The engine field shows because engineno is 6. The VIN field is hidden because frameno is
        // 0.
        assertEquals(View.VISIBLE, query.findViewById(R.id.ll_engine_num).getVisibility());
        assertEquals(View.GONE, query.findViewById(R.id.ll_vin_num).getVisibility());
        ((EditText) query.findViewById(R.id.et_license_num)).setText("b12345");
        ((EditText) query.findViewById(R.id.et_engine_num)).setText("654321");
        ShadowLooper.idleMainLooper();
        query.findViewById(R.id.btn_submit).performClick();

        String body = server.requestAt("/api/v284/util/illegal_query_authorized").getBody().readUtf8();
        // The plate typed as b12345 is sent as B12345, beside the city's carorg and the engine
        // number.
        assertTrue(body, body.contains("carorg=nanjing") && body.contains("lsnum=B12345") && body.contains("engineno=654321"));
        // The history is started only after the query answer arrives, so the test waits for it.
        LocalServer.settle(() -> shadowOf(query).peekNextStartedActivity() != null);
        Intent result = shadowOf(query).getNextStartedActivity();
        assertEquals(IllegalHistoryActivity.class.getName(), result.getComponent().getClassName());

        IllegalHistoryActivity history = Robolectric.buildActivity(IllegalHistoryActivity.class, result).setup().get();
        // The history shows the city prefix 苏A joined with the plate B12345.
        assertEquals("苏AB12345", ((TextView) history.findViewById(R.id.tv_licensenum)).getText().toString());
        // Counts, points and fines are the totals of the two stubbed violations, with 次, 分 and 元
        // appended.
        assertEquals("2次", ((TextView) history.findViewById(R.id.tv_jltimes)).getText().toString());
        assertEquals("6分", ((TextView) history.findViewById(R.id.tv_jfs)).getText().toString());
        assertEquals("350元", ((TextView) history.findViewById(R.id.tv_fkjes)).getText().toString());
        assertEquals(2, ((ListView) history.findViewById(R.id.lv_history)).getAdapter().getCount());
    }

    @Test
    public void aFailedCityLoadShowsTheServersMessage() throws Exception {
        // A status of false makes the screen toast the server's error text.
        server.answer("/api/v284/util/illegal_query_authorized/get_all_carorg", "{\"status\":false,\"error\":\"服务暂停\"}");
        IllegalQueryActivity query = Robolectric.buildActivity(IllegalQueryActivity.class).setup().get();
        server.request("get_all_carorg");
        LocalServer.settle(() -> "服务暂停".equals(ShownToast.text()));
        assertEquals("服务暂停", ShownToast.text());
    }

    @Test
    public void theFieldsShowTheirHintsAndTheHistorysBackArrowClosesIt() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonUtils.openLink("che300://open/native/illegal_query", page, "", false);
        IllegalQueryActivity query = Robolectric.buildActivity(IllegalQueryActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        Set<String> hints = new HashSet<>();
        // Each field must be showing and carry a non-empty hint. hints.add returns false on a
        // repeat, so two fields sharing a hint fail.
        for (int id : new int[] {R.id.tv_city, R.id.et_license_num, R.id.et_engine_num, R.id.et_vin_num}) {
            TextView field = query.findViewById(id);
            assertTrue(field.isShown());
            CharSequence hint = field.getHint();
            assertTrue("a hint of its own: " + field, hint != null && hint.length() > 0 && hints.add(hint.toString()));
        }

        // the history as MSG_RESULT opens it
        IllegalInfo info = new IllegalInfo();
        info.setAddress("中山路");
        info.setContent("闯红灯");
        info.setPrice("200");
        info.setScore("6");
        info.setTime("2020-01-01");
        ArrayList<IllegalInfo> list = new ArrayList<>();
        list.add(info);
        Intent result = new Intent(query, IllegalHistoryActivity.class).putExtra("license", "苏AB12345").putExtra("list", list);
        IllegalHistoryActivity history = Robolectric.buildActivity(IllegalHistoryActivity.class, result).setup().get();
        ListView rows = history.findViewById(R.id.lv_history);
        LocalServer.settle(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        // Each number sits in the same parent as its label, 罚款 for the fine and 扣分 for the points.
        assertEquals(row.findViewById(R.id.tv_price).getParent(), ViewTexts.withText(row, "罚款").getParent());
        assertEquals(row.findViewById(R.id.tv_score).getParent(), ViewTexts.withText(row, "扣分").getParent());
        // Touching the title bar's icon1 closes the history.
        FingerTap.touch(BlankControlsShowTest.titleIcon(history, R.id.icon1));
        assertTrue(history.isFinishing());
    }
}
