/*
 * Tests ListActivity for the two list kinds chosen by its type extra: car-friend articles and
 * recommended apps. Each test answers the list endpoint, checks the request's method or query, and
 * waits for the adapter to render. It then clicks or touches a row and checks that
 * SimpleWebViewActivity is started with that row's url, plus the title for articles.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ViewTexts;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Car-friend articles (first one as the header when opened from home) and recommended apps, each opening its page (an app's row under a finger too). */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        // Resets shared loader state so each test starts from empty lists.
        FreshDataLoader.reset();
    }

    /**
     * Builds one article JSON object; its url ends with the id, so the page a click opens shows
     * which row was hit.
     */
    private static String article(int id, String title) {
        return "{\"id\":\"" + id + "\",\"url\":\"http://www.carvalue.example/a/" + id + "\",\"title\":\"" + title
                + "\",\"pic_url\":\"\",\"post_date\":\"2024-05-01\",\"visit_times\":\"9\"}";
    }

    /**
     * With come=home, the first article fills the header text view, and the list's first data row
     * is the second article.
     */
    @Test
    public void carFriendArticlesFromHomeShowTheFirstAsHeader() throws Exception {
        server.answer("/api/v284/article", "{\"articles\":[" + article(1, "头条") + "," + article(2, "保养指南") + "]}");
        ListActivity activity = Robolectric.buildActivity(ListActivity.class,
                new Intent().putExtra("type", "car_friend").putExtra("come", "home")).setup().get();
        RecordedRequest request = server.request("/api/v284/article");
        assertEquals("GET", request.getMethod());
        // The first page of category 1 is requested.
        assertTrue(request.getPath(), request.getPath().contains("page=1&category=1"));
        LocalServer.settle(() -> "头条".equals(((TextView) activity.findViewById(R.id.textview)).getText().toString()));

        assertEquals("头条", ((TextView) activity.findViewById(R.id.textview)).getText().toString());
        ListView list = activity.findViewById(R.id.list);
        // ListView positions count header views first, so the first data row sits at
        // getHeaderViewsCount(); that row holds 保养指南, because 头条 went to the header.
        int row = list.getHeaderViewsCount();
        View view = list.getAdapter().getView(row, null, list);
        assertEquals("保养指南", ((TextView) view.findViewById(R.id.text_title)).getText().toString());
        // The click uses the same header-inclusive position for both position and id.
        list.performItemClick(view, row, row);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.carvalue.example/a/2", next.getStringExtra("url"));
        assertEquals("保养指南", next.getStringExtra("title"));
    }

    /**
     * Apps are requested from page 1; each row shows the app's name and desc and opens its url.
     */
    @Test
    public void recommendedAppsAreListed() throws Exception {
        server.answer("/api/v284/apps", "[{\"id\":3,\"url\":\"http://apps.carvalue.example/3\",\"name\":\"违章查询\",\"pic_url\":\"\","
                + "\"add_date\":\"2024-01-01\",\"is_android_show\":\"1\",\"desc\":\"查违章\"}]");
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("type", "apps")).setup().get();
        assertTrue(server.request("/api/v284/apps").getPath().contains("page=1"));
        ListView list = activity.findViewById(R.id.list);
        // Each poll builds row 0 afresh from the adapter, so the wait ends once the reply's data
        // has reached the adapter.
        LocalServer.settle(() -> "违章查询".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_app_name)).getText().toString()));

        View view = list.getAdapter().getView(0, null, list);
        assertEquals("违章查询", ((TextView) view.findViewById(R.id.text_app_name)).getText().toString());
        assertEquals("查违章", ((TextView) view.findViewById(R.id.text_desc)).getText().toString());

        View root = activity.getWindow().getDecorView();   // a finger on the row, beside its 打开, opens the app's page
        // This wait is for the row laid out in the window, not the adapter-built view above, since
        // only that row can take a touch.
        LocalServer.settle(() -> ViewTexts.withText(root, "查违章") != null);
        FingerTap.touch(ViewTexts.withText(root, "查违章"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://apps.carvalue.example/3", next.getStringExtra("url"));
    }
}
