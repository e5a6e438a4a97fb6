/*
 * Drives the news feed fragment under Robolectric against a local HTTP server that replays canned
 * topic-list JSON, then checks both what the fragment sent and what it drew. Each test registers
 * its answers first, hosts the fragment, reads the recorded request body, and waits with
 * LocalServer.settle until asynchronous loading has filled the tab strip or the list. The first
 * test goes from the category tabs through an article row and an ad row to a tab switch. The
 * second taps an ad row and checks the opened landing page and the click report sent to the
 * monitor endpoint.
 */
package app.discover.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasalor.activity.R;
import com.brasalor.activity.webview.AdWebviewActivity;
import com.brasalor.component.refresh.RefreshLayout;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FragmentHost;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ViewTexts;
import com.privetor.newcar.module.topic.detail.TopicDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news feed asks topic/list for module 2 with the ad parameters, shows category tabs, articles and ad rows. */
@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {
    /**
     * Answers must be registered on this rule before the fragment is hosted, because the first
     * list request is read right after hosting.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void showsArticlesAndAdsAndOpensThem() throws Exception {
        // The landing page is built from the app.server property, so the ad points back at the
        // same local server.
        String landing = System.getProperty("app.server") + "/ad/landing.html";
        // Two columns (ids 8 and 9) become two tabs, and two info items become two rows: a plain
        // article with uuid n1, and an ad item with an empty uuid that carries ads_info, whose
        // description the ad row shows.
        server.answer("/api/v284/topic/list", "{\"code\":1,\"data\":{\"column\":[{\"id\":\"8\",\"name\":\"新车\"},{\"id\":\"9\",\"name\":\"导购\"}],\"info\":["
                + "{\"uuid\":\"n1\",\"title\":\"新车上市\",\"cover_image\":\"\",\"visit_count\":\"99\"},"
                + "{\"uuid\":\"\",\"title\":\"买车送礼\",\"cover_image\":\"\",\"ads_info\":{\"title\":\"买车送礼\",\"description\":\"限时\","
                + "\"image\":\"\",\"landing_url\":\"" + landing + "\",\"deep_link\":\"\",\"content_id\":\"3\"}}]}}");
        InformationFragment fragment = FragmentHost.host(new InformationFragment());
        String body = server.request("/topic/list").getBody().readUtf8();
        // The density check only proves the key is present; any value, even an empty one, passes.
        assertTrue(body, body.contains("module_type=2") && body.contains("page=1") && body.contains("adtype=1")
                && body.contains("density="));
        RecyclerView tabs = fragment.requireView().findViewById(R.id.recycle);
        // The tab adapter fills after the reply arrives, so the counts are asserted only once both
        // columns are in.
        LocalServer.settle(() -> tabs.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getAdapter().getItemCount());

        // A ViewPager fragment adapter tags each page "android:switcher:<pager id>:<position>", so
        // this is the page for the first category.
        TopicFragment page = (TopicFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        ListView list = ((RefreshLayout) page.requireView().findViewById(R.id.refresh)).getListView();
        // The count must be above one so that both the article and the ad item have arrived.
        LocalServer.settle(() -> list.getAdapter().getCount() > 1);
        // The row is built straight from the adapter, so it needs no layout pass of the list.
        View article = list.getAdapter().getView(0, null, list);
        assertEquals("新车上市", ((TextView) article.findViewById(R.id.title_tv)).getText().toString());
        article.performClick();
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity still returns it.
        LocalServer.settle(() -> shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("n1", detail.getStringExtra("uuid"));

        // Position 1 is the ad item; its row shows the ad section with the description, not the
        // title.
        View ad = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.rl_topic_ad).getVisibility());
        assertEquals("限时", ((TextView) ad.findViewById(R.id.ad_usual_mess_tv)).getText().toString());

        // at a phone size the strip has a height and each tab its own width; a tap switches the category
        View host = fragment.requireActivity().getWindow().getDecorView();
        // The window is laid out at a phone size so that the strip's height and the tabs' bounds
        // can be measured.
        FragmentHost.phoneSize(host);
        assertTrue(tabs.getHeight() > 0);
        View second = tabs.getChildAt(1);
        assertEquals("导购", ((TextView) second.findViewById(R.id.item)).getText().toString());
        // The second tab's right edge lies inside the strip, so it is not cut off.
        assertTrue(second.getRight() <= tabs.getWidth());
        second.performClick();
        ViewPager pager = fragment.requireView().findViewById(R.id.view_pager);
        // Two recorded requests are expected: the first list request and the one for the newly
        // selected category.
        LocalServer.settle(() -> pager.getCurrentItem() == 1 && server.paths().size() == 2);
        assertEquals(1, pager.getCurrentItem());
        String sent = server.lastRequest("/topic/list").getBody().readUtf8();
        // 9 is the id of the second column in the reply.
        assertTrue(sent, sent.contains("column_id=9"));
    }

    @Test
    public void aTapOnAnImageTextAdOpensItsPageAndIsReportedAsAClick() throws Exception {
        String landing = System.getProperty("app.server") + "/ad/landing.html";
        String click = System.getProperty("app.server") + "/ad/click";
        // A single ad item with a click_url list; the monitor and click paths get empty JSON
        // answers, so the reports after the tap have replies.
        server.answer("/api/v284/topic/list", "{\"code\":1,\"data\":{\"info\":[{\"uuid\":\"\",\"title\":\"买车送礼\",\"cover_image\":\"\","
                + "\"ads_info\":{\"title\":\"买车送礼\",\"description\":\"限时\",\"image\":\"\",\"landing_url\":\"" + landing + "\",\"deep_link\":\"\","
                + "\"content_id\":\"3\",\"click_url\":[\"" + click + "\"]}}]}}")
                .answer("/api/advertise/monitor", "{}").answer("/ad/click", "{}");
        InformationFragment fragment = FragmentHost.host(new InformationFragment());
        View root = fragment.requireActivity().getWindow().getDecorView();
        // Waits until a view showing the ad's description exists anywhere in the window.
        LocalServer.settle(() -> ViewTexts.withText(root, "限时") != null);
        Thread.sleep(400); // the rows' click guard

        // The tap goes through touch events on the description view, not through performClick.
        FingerTap.touch(ViewTexts.withText(root, "限时"));
        Intent open = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(AdWebviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(landing, open.getStringExtra("url"));
        String body = server.request("/api/advertise/monitor").getBody().readUtf8();
        // The report names the link type and the ad's content_id of 3 from the reply.
        assertTrue(body, body.contains("link_type=click_url") && body.contains("content_id=3"));
        Thread.sleep(400); // the click guard, shared by every row, lets the next tap through
    }
}
