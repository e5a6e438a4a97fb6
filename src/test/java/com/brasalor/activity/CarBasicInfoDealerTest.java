/*
 * Loads the detail screen for car 505 with the server's own detail file as the answer, waits until
 * the 商家 seller-type text appears, then checks that both the dealer name and that text are shown.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ViewTexts;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A dealer's listing (the stand-in's car 505) shows its dealer card and the rest of the detail after it. */
@RunWith(RobolectricTestRunner.class)
public class CarBasicInfoDealerTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void aDealerListingShowsTheDealerAndItsSellerType() throws Exception {
        // The file is read from the directory the tests run in and served as the detail answer.
        server.answer("/app/CarDetail/getInfo/", new String(Files.readAllBytes(
                Paths.get("stubs/server/data/app/CarDetail/getInfo/505.json")), StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarBasicInfoActivity.class).putExtra("id", "505");
        View root = Robolectric.buildActivity(CarBasicInfoActivity.class, intent).setup().get().getWindow().getDecorView();
        // The seller-type text is what the test waits for; once it exists the dealer name is
        // expected to be there too.
        LocalServer.settle(() -> ViewTexts.withText(root, "商家") != null);
        View dealer = ViewTexts.withText(root, "浦东车行");
        assertTrue("dealer name shown", dealer != null && dealer.isShown());
        View sellerType = ViewTexts.withText(root, "商家");
        assertTrue("seller type 商家 shown after the dealer card", sellerType != null && sellerType.isShown());
    }
}
