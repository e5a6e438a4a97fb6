/*
 * Starts the deal-history screen with two records and a chosen model id in its intent, then checks
 * the list's rows. populateItems lays out the list's children so each row's flag can be read by
 * position. The second row, whose model id matches 556, is the one with a visible flag, and the
 * first row's flag is gone. Price, deal time and registration date are checked as the formatted
 * text the rows show.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brasalor.data.DealRecord;
import com.brasalor.testing.ViewTexts;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** More deal records: every record passed in is listed, the chosen model's one marked. */
@RunWith(RobolectricTestRunner.class)
public class MoreDealHistoryActivityTest {
    /**
     * Fills every field a row displays; only the model id and name differ between the two records.
     */
    private static DealRecord record(String modelId, String name) {
        DealRecord r = new DealRecord();
        r.setModel_id(modelId);
        r.setModel_name(name);
        r.setSold_price("12.5");
        r.setCity_name("南京");
        r.setMile_age("3");
        r.setReg_date("2018-06-01");
        r.setUpdate_time("2020-03-08 10:20:00");
        return r;
    }

    @Test
    public void theRecordsAreListedWithTheChosenModelMarked() {
        ArrayList<DealRecord> records = new ArrayList<>();
        records.add(record("555", "2020款 40 TFSI"));
        records.add(record("556", "2020款 45 TFSI"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreDealHistoryActivity.class)
                .putExtra("deal_history", records).putExtra("model_id", "556");
        MoreDealHistoryActivity activity = Robolectric.buildActivity(MoreDealHistoryActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lvDealHistory);
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        // The sold price gains the 万 unit, the update time is cut to its day with dots as
        // separators, and the registration date is cut to year and month.
        assertTrue(ViewTexts.texts(list).toString(), ViewTexts.texts(list).containsAll(java.util.Arrays.asList("12.5万", "成交于2020.03.08", "2018-06上牌")));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.selected_flag).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.selected_flag).getVisibility());
    }
}
