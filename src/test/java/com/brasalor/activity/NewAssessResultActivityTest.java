/*
 * Drives NewAssessResultActivity under Robolectric with the same assessInfo extra the quick
 * valuation screen sends, while a local server rule answers each endpoint the screen calls. Every
 * test builds its intent with quickAssessIntent and answers newGetBaseEvalPrice before setup, so
 * the first request finds a reply. Each test then waits for a visible sign of the result before it
 * checks views, request paths or the kept history. The history checks rely on the per-test setup,
 * so the count and the last entry belong to the current test alone.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.data.AssessHistoryInfo;
import com.brasalor.data.BaseAssessInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.fragment.AssessResultFragment2;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ShownToast;
import com.brasalor.testing.ViewTexts;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick valuation result as QuickAssessFragment opens it; the result is kept in the local history. */
@RunWith(RobolectricTestRunner.class)
public class NewAssessResultActivityTest {
    /**
     * Canned price answer under the success key. Its dealer_buy_price of "8" is the value the
     * history entry later keeps as "8.00", and the modelInfo registration years match the minimum
     * and maximum years set in the intent.
     */
    static final String RESULT = "{\"success\":{\"evalResult\":{\"dealer_buy_price\":\"8\",\"dealer_low_buy_price\":\"7.5\","
            + "\"dealer_price\":\"9.5\",\"dealer_low_sold_price\":\"9\",\"dealer_high_sold_price\":\"10\",\"individual_price\":\"9\","
            + "\"individual_low_sold_price\":\"8.6\",\"dealer_auction_price\":\"8.2\",\"dealer_low_auction_price\":\"7.9\","
            + "\"help_sold_price\":\"9.1\",\"low_help_sold_price\":\"8.8\"},"
            + "\"shareImg\":\"\",\"shareUrl\":\"\",\"shareTitle\":\"\",\"shareText\":\"\","
            + "\"factors\":{\"default\":\"1\",\"excellent\":\"1.05\",\"good\":\"1\",\"normal\":\"0.95\"},"
            + "\"modelInfo\":{\"price\":\"25.0\",\"year\":\"2015\",\"discharge_standard\":\"国五\",\"id\":\"3001\",\"sname\":\"宝马3系\","
            + "\"brand_name\":\"宝马\",\"min_reg_year\":\"2015\",\"max_reg_year\":\"2016\"},\"new_car_price_label\":{},"
            + "\"newCarPrice\":{\"status\":\"1\",\"price\":\"26.0\",\"stop_make\":\"0\"}}}";

    /**
     * Only the sign check is answered for every test. Each test adds the price answer it needs,
     * and further answers are chained onto the same rule.
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/app/EvalResult/checkEvalNeedSign", "{\"success\":{\"need_sign\":0}}");

    @Before
    public void cities() {
        // The kept history entry expects city id 11 to read as 南京, which needs the city data
        // loaded before any activity starts.
        CityData.load(RuntimeEnvironment.getApplication());
        com.brasalor.testing.FreshDataLoader.forgetAssessHistory();   // a fresh start reads the history from its (empty) table
    }

    /**
     * Builds the intent the quick valuation screen sends: a BaseAssessInfo under the "assessInfo"
     * extra with province and city 11, brand 5, series 66 and model 3001. The price request must
     * echo these back as query parameters.
     */
    static Intent quickAssessIntent() {
        BaseAssessInfo info = new BaseAssessInfo();
        info.setCity("11");
        info.setProv("11");
        info.setBrand("5");
        info.setBrandName("宝马");
        info.setSeries("66");
        info.setSeriesName("宝马3系");
        info.setModel("3001");
        info.setModelName("2015款 宝马320i");
        info.setMile("3.5");
        info.setRegDate("2016-03");
        info.setMinRegYear("2015");
        info.setMaxRegYear("2016");
        return new Intent(RuntimeEnvironment.getApplication(), NewAssessResultActivity.class).putExtra("assessInfo", info);
    }

    @Test
    public void requestsThePriceOfTheChosenCarAndKeepsItInTheHistory() throws Exception {
        server.answer("/app/EvalResult/newGetBaseEvalPrice", RESULT);
        NewAssessResultActivity activity = Robolectric.buildActivity(NewAssessResultActivity.class, quickAssessIntent()).setup().get();
        // The share icon turning visible is taken as the sign that the price answer was applied,
        // so the path and the history are read only after it.
        LocalServer.settle(() -> activity.findViewById(R.id.ivShare).getVisibility() == View.VISIBLE);

        // Parameters travel in the request path, so each expected key=value pair is a substring
        // check. eval_channel=buy_car_eval is not in the intent, so the screen adds it for this
        // entry.
        String path = server.request("/app/EvalResult/newGetBaseEvalPrice").getPath();
        for (String p : new String[] {"prov=11", "city=11", "brand=5", "series=66", "model=3001", "regDate=2016-03", "mile=3.5", "eval_channel=buy_car_eval"})
            assertTrue(path, path.contains(p));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivShare).getVisibility());

        List<AssessHistoryInfo> history = DataLoader.getInstance(activity).getAssessHistory();
        // The entry this run added is expected at the end of the list, so the last item is read.
        AssessHistoryInfo kept = history.get(history.size() - 1);
        assertEquals("2015款 宝马320i", kept.getTitle());
        assertEquals("南京", kept.getCity());
        // dealer_buy_price "8" is kept with two decimals, and the type "buy" goes with the
        // buy_car_eval channel.
        assertEquals("8.00", kept.getPrice());
        assertEquals("buy", kept.getType());
    }

    @Test
    public void aServerErrorIsShownAndNothingIsKept() throws Exception {
        server.answer("/app/EvalResult/newGetBaseEvalPrice", "{\"error\":\"车型不存在\"}");
        // Counted before the screen starts, so the last assertion can show that an error answer
        // adds no history row.
        int before = DataLoader.getInstance(RuntimeEnvironment.getApplication()).getAssessHistory().size();
        NewAssessResultActivity activity = Robolectric.buildActivity(NewAssessResultActivity.class, quickAssessIntent()).setup().get();
        // An answer with an error key instead of success is expected to surface its message as a
        // toast.
        LocalServer.settle(() -> "车型不存在".equals(ShownToast.text()));
        assertEquals("车型不存在", ShownToast.text());
        assertEquals(before, DataLoader.getInstance(activity).getAssessHistory().size());
    }

    /** The 买车查价 page with cars on sale and local dealers shows their prices, the three condition words and the dealers; the title row holds back and share. */
    @Test
    public void theBuyPageShowsTheCarsOnSaleTheConditionsAndTheDealers() throws Exception {
        // Row template with two %d slots: the first completes the id and the second the whole part
        // of the price. For example, format(car, 3, 19) yields id 503 and price 19.80, which is
        // shown as 19.8万.
        String car = "{\"id\":\"50%d\",\"model_name\":\"2016款 速腾\",\"price\":\"%d.80\",\"register_date\":\"2016-05\",\"mile_age\":\"4.2\","
                + "\"city_name\":\"南京\",\"source_name\":\"个人\",\"model_id\":\"510\",\"price_reduce_offset\":\"0\",\"update_time\":\"2024-05-01\",\"vpr\":80}";
        server.answer("/app/EvalResult/newGetBaseEvalPrice", RESULT)
                .answer("/api/lib/util/car/on_sale_car", "[" + String.format(car, 1, 9) + "," + String.format(car, 2, 15) + "," + String.format(car, 3, 19) + "]")
                .answer("/demo/PromotionStick/get_stick_list", "{\"code\":1,\"data\":{\"title\":\"本地车商\",\"has_more\":0,"
                        + "\"record\":[{\"dealer_name\":\"南京好车行\",\"onsale_count\":\"12\",\"onsale_brands\":\"大众\"}]}}");
        NewAssessResultActivity activity = Robolectric.buildActivity(NewAssessResultActivity.class, quickAssessIntent()).setup().get();
        View page = activity.getWindow().getDecorView();
        // Waits for both the last car's price and the dealer title, because the car list and the
        // dealer list come from separate requests.
        LocalServer.settle(() -> ViewTexts.withText(page, "19.8万") != null && ViewTexts.withText(page, "本地车商") != null);
        for (String shown : new String[] {"9.8万", "15.8万", "19.8万", "车况优秀", "车况良好", "车况一般", "车身颜色", "本地车商"})
            assertTrue(shown, ViewTexts.withText(page, shown).isShown());
        for (int word : new int[] {R.id.btn1, R.id.btn2, R.id.btn3})   // the 爱车估值 page's condition buttons
            assertTrue(((TextView) activity.findViewById(word)).getText().toString().startsWith("车况"));
        // The refresh icon must hold a drawable, not just exist.
        assertNotNull(((ImageView) activity.findViewById(R.id.price_refresh_icon)).getDrawable());
        BlankControlsShowTest.titleIcon(activity, R.id.titleBarBackBtn);
        BlankControlsShowTest.titleIcon(activity, R.id.ivShare);
        // The close button must sit directly inside the banner layout.
        assertEquals(activity.findViewById(R.id.bannerLayout), activity.findViewById(R.id.ivBannerClose).getParent());
        FingerTap.touch(activity.findViewById(R.id.titleBarBackBtn));
        assertTrue(activity.isFinishing());
    }

    /** The 爱车估值 page shows the deal records of the car (the stand-in's three) when there are five or fewer. */
    @Test
    public void theValuationPageShowsTheDealRecords() throws Exception {
        server.answer("/app/EvalResult/newGetBaseEvalPrice", RESULT)
                .answer("/app/EvalResult/getHistoryCarList", BrowseHistoryActivityTest.standIn("app/EvalResult/getHistoryCarList.json"));
        NewAssessResultActivity activity = Robolectric.buildActivity(NewAssessResultActivity.class, quickAssessIntent()).setup().get();
        View screen = activity.getWindow().getDecorView();
        LocalServer.settle(() -> ViewTexts.withText(screen, "爱车估值") != null);
        FingerTap.word(screen, "爱车估值");
        // The deal records live in the AssessResultFragment2 that the 爱车估值 tap brings up. Its view
        // is therefore found through the fragment manager rather than the activity's own views.
        View page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AssessResultFragment2).findFirst().get().getView();
        // Exactly three records are expected from the served list; the hidden-entry assertion
        // below depends on that count being five or fewer.
        LocalServer.settle(() -> ((ListView) page.findViewById(R.id.deal_record_list)).getAdapter().getCount() == 3);
        for (String model : new String[] {"2016款 速腾 1.4T 自动舒适型", "2018款 雅阁 2.0L 精英版", "2017款 宝马3系 320Li 时尚型"})
            assertTrue(model, ViewTexts.withText(page, model).isShown());
        assertFalse(ViewTexts.withText(page, "历史成交记录").isShown());   // the entry to more shows past five
    }

    /** On the stand-in's own answer the shown share icon reaches the share builder (its stand-in reports the share cancelled). */
    @Test
    public void theShareIconReachesTheShareBuilder() throws Exception {
        // Reads the JSON file as UTF-8 from a path relative to the directory the tests run in.
        server.answer("/app/EvalResult/newGetBaseEvalPrice", new String(Files.readAllBytes(
                Paths.get("stubs/server/data/app/EvalResult/newGetBaseEvalPrice.json")), StandardCharsets.UTF_8));
        NewAssessResultActivity activity = Robolectric.buildActivity(NewAssessResultActivity.class, quickAssessIntent()).setup().get();
        LocalServer.settle(() -> activity.findViewById(R.id.ivShare).isShown());
        FingerTap.touch(activity.findViewById(R.id.ivShare));
        // The test passes only if the tap reaches the share code that shows this toast.
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("分享取消了"));
    }
}
