/*
 * Robolectric tests open two screens that need a login, without any user logged in, and inspect
 * the decor view. The sell-car records screen must show exactly one 立即登录 prompt. Neither screen
 * may show the 重新加载 panel. Shown views are counted with the helper from NoNetworkReloadTest.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A visitor behind a login sees the login prompt and no no-network panel (its 重新加载 loads nothing for a visitor). */
@RunWith(RobolectricTestRunner.class)
public class VisitorNoReloadTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void sellCarRecords() {
        // Clears stored data so that the screen opens with no user logged in.
        FreshDataLoader.reset();
        View root = Robolectric.buildActivity(SellCarHistoryActivity.class).setup().get().getWindow().getDecorView();
        // Exactly one shown 立即登录 view is expected, not just at least one.
        assertEquals(1, NoNetworkReloadTest.shown(root, "立即登录").size());
        assertTrue(NoNetworkReloadTest.shown(root, "重新加载").isEmpty());
    }

    @Test
    public void favorites() {
        FreshDataLoader.reset();
        View root = Robolectric.buildActivity(FavoriteActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(NoNetworkReloadTest.shown(root, "重新加载").isEmpty());
    }
}
