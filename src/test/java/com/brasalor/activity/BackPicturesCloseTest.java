package com.brasalor.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brasalor.data.DealRecord;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The blank strips that closed these screens: each screen shows one back, a picture in its title row, that a finger's tap closes it with. */
@RunWith(RobolectricTestRunner.class)
public class BackPicturesCloseTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        FreshDataLoader.reset();
    }

    private static void closesByItsBackPicture(Activity activity) {
        FingerTap.touch(BlankControlsShowTest.titleIcon(activity, R.id.icon1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachScreenClosesByItsBackPicture() throws Exception {
        // TipActivity opens it with no extras once a report is accepted; the title bar's back closes it, its duplicate waits hidden
        Activity submitted = BlankControlsShowTest.open(SubmitResultActivity.class, new Intent());
        assertFalse(submitted.findViewById(R.id.title_left_button).isShown());
        closesByItsBackPicture(submitted);

        // no caller in the app: a List of DealRecord (the stand-in's getHistoryCarList answer) and model_id
        ArrayList<DealRecord> records = new com.google.gson.Gson().fromJson(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/app/EvalResult/getHistoryCarList.json")), StandardCharsets.UTF_8),
                new com.google.gson.reflect.TypeToken<ArrayList<DealRecord>>() { }.getType());
        Activity deals = BlankControlsShowTest.open(MoreDealHistoryActivity.class, new Intent().putExtra("deal_history", records).putExtra("model_id", "510"));
        assertFalse(deals.findViewById(R.id.icon2).isShown());
        closesByItsBackPicture(deals);

        // no caller in the app: the add mode
        Activity saleRate = BlankControlsShowTest.open(AddSaleRateActivity.class, new Intent().putExtra("addSaleRateActivityType", 0));
        assertFalse(saleRate.findViewById(R.id.menu_back).isShown());
        closesByItsBackPicture(saleRate);
    }
}
