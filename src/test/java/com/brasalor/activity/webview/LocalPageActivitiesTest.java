package com.brasalor.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasalor.R;
import com.brasalor.activity.NewHomeActivity;
import com.brasalor.data.DataLoader;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ViewTexts;
import com.brasalor.util.AppManager;
import com.brasalor.util.CommonUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Price feedback / award, local pages (sell Q&A, more parameters) and emission standards: each shows its page from the HTML bundle and acts on its links. */
@RunWith(RobolectricTestRunner.class)
public class LocalPageActivitiesTest {
    @Before
    public void setUp() {
        FreshAppManager.reset();
        // Storage permissions are granted up front, so the bundle can be unpacked to files without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    /** The page the screen loaded (its url, as the web view was given it) from the unpacked bundle. */
    private static WebView shown(BaseWebViewActivity activity, String page) {
        // Built from the same folder the app uses, so the expected url matches the one the
        // activity builds.
        String file = "file:///" + new File(AppManager.getHtmlDir(), page).getAbsolutePath();
        // The url is set once loading is under way, so the test waits for it and then asserts,
        // giving a readable failure.
        LocalServer.settle(() -> file.equals(activity.url));
        assertEquals(file, activity.url);
        // The file must really exist on disk, which proves the bundle was unpacked and not just
        // named.
        assertTrue(new File(AppManager.getHtmlDir(), page).exists());
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void priceFeedbackFillsTheFormOpensTheAwardAndClosesWhenSent() {
        // condition good is what the page is told to activate after it loads; the other extras are
        // only passed through.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriceFeedActivity.class)
                .putExtra("factors", "f1").putExtra("logId", "L9").putExtra("evalResult", "12.5").putExtra("condition", "good");
        PriceFeedActivity activity = Robolectric.buildActivity(PriceFeedActivity.class, intent).setup().get();
        assertTrue(ViewTexts.texts(activity.getWindow().getDecorView()).contains("价格反馈"));
        WebView webView = shown(activity, "price_feedback.html");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Nothing runs in the test web view, so the page's end of loading is signalled by hand to
        // trigger the follow-up script.
        client.onPageFinished(webView, webView.getUrl());
        // The quotes in the script are double quotes, and the value is inserted as it was given.
        assertEquals("javascript:activeCondition(\"good\")", shadowOf(webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, "carapp://open/webv/award.html"));
        Intent award = shadowOf(activity).getNextStartedActivity();
        assertEquals(AwardActivity.class.getName(), award.getComponent().getClassName());
        AwardActivity awardPage = Robolectric.buildActivity(AwardActivity.class, award).setup().get();
        WebView awardView = shown(awardPage, "award.html");
        shadowOf(awardView).getWebViewClient().shouldOverrideUrlLoading(awardView, "che300://open/webv/http://127.0.0.1/prize");
        Intent browser = shadowOf(awardPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/prize", browser.getDataString());

        // This goes back to the feedback page's client; the award page does not affect it.
        client.shouldOverrideUrlLoading(webView, "carapp://finishFeedback");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreParametersAsksThePageForTheModelsConfiguration() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreCarParamsActivity.class).putExtra("modelId", "555");
        MoreCarParamsActivity activity = Robolectric.buildActivity(MoreCarParamsActivity.class, intent).setup().get();
        WebView webView = shown(activity, "detail_more.html");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        // The model id from the extra is sent together with the app's current server, both in
        // single quotes.
        assertEquals("javascript:getModelConfigure('555', '" + DataLoader.CURRENT_SERVER + "')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void sellQuestionsShowTheirPageAndOpenLinksInTheApp() {
        SellCarQAActivity activity = Robolectric.buildActivity(SellCarQAActivity.class).setup().get();
        WebView webView = shown(activity, "sell.html");
        // http links from sell Q&A stay in the app: they start SimpleWebViewActivity with the same
        // url.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/answer");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1/answer", next.getStringExtra("url"));
    }

    @Test
    public void theEmissionStandardsLinkShowsItsPageAfterTheNotice() {
        // the home page (NewHomeActivity, attached behind its signature check) opens native:limit_ingoing
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).get();
        CommonUtils.openLink("che300://open/native/limit_ingoing", home, "", false);
        // The link shows a notice first; the page starts only after its ok button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        // The started web view must load the emission-standards file from the bundle.
        shown(Robolectric.buildActivity(SimpleWebViewActivity.class, page).setup().get(), "emission_standard.html");
    }
}
