package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brasalor.testing.CityData;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.NaviLink;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** NaviActivity's 我的 and 估值 tabs show each entry as a row with its word, and a finger's tap on one reaches its case. */
@RunWith(RobolectricTestRunner.class)
public class NaviTabsWordsTest {
    @Rule
    public LocalServer server = new LocalServer().answer("/api/lib/home/total_eval", "{\"count\":1234567,\"rate\":\"30\"}");

    /** Opens the tab by a finger's tap and checks each word shows once, on a row a finger can take. */
    static View tab(NaviActivity navi, int tab, String... words) {
        NoNetworkReloadTest.tap(navi.findViewById(tab));
        View root = navi.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a frame lays the tab out
        for (String word : words) {
            View shown = one(root, word);
            assertTrue(word, shown.getHeight() > 0 && shown.getWidth() > 0);
        }
        return root;
    }

    static View one(View root, String word) {
        assertEquals(word, 1, NoNetworkReloadTest.shown(root, word).size());
        return NoNetworkReloadTest.shown(root, word).get(0);
    }

    @Test
    public void theMineTabShowsItsEntries() {
        NaviActivity navi = NaviLink.open();
        View root = tab(navi, R.id.mine_tab, "立即登录", "我的消息", "定价订单", "车史订单", "维修保养", "我的收藏", "我的订阅", "卖车记录",
                "估值记录", "检测报告", "我的优惠券", "车友福利", "浏览记录", "意见反馈", "关于我们", "设置");
        NoNetworkReloadTest.tap(one(root, "我的消息"));
        assertEquals(LoginActivity.class.getName(), shadowOf(navi).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theValuationTabShowsItsRows() {
        CityData.load(RuntimeEnvironment.getApplication());
        NaviActivity navi = NaviLink.open();
        tab(navi, R.id.quick_assess_tab);
        View page = (View) navi.findViewById(R.id.btn_buy_check).getParent();   // the 快速估值 page
        for (String word : new String[] {"车型", "上牌时间", "行驶里程", "所在城市", "买车查价", "爱车估值"})
            assertTrue(word, one(page, word).getHeight() > 0);
        NoNetworkReloadTest.tap(one(page, "车型"));
        assertEquals(CarSelectorActivity.class.getName(), shadowOf(navi).getNextStartedActivity().getComponent().getClassName());
    }
}
