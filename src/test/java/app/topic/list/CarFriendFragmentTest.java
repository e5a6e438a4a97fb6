/*
 * Hosts the car-friend fragment against canned topic/list and topic/categorys replies and checks
 * the requests it makes and the screens it starts. The list request carries module_type=1 and a
 * column_id, and each category's posts sit in the ListView of the child page that the ViewPager
 * tags by position. A tap on the post button first requests the categories and then opens the
 * editor, so tests read that request before waiting for the started Activity. The tests that open
 * the editor log a user in before hosting.
 */
package app.topic.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.activity.R;
import com.brasalor.component.refresh.RefreshLayout;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FragmentHost;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.privetor.newcar.module.post.PostActivity;
import com.privetor.newcar.module.topic.detail.TopicDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The car-friend circle lists posts with category tabs; a post opens its detail, "post" opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendFragmentTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void listsPostsWithCategoriesAndOpensDetailAndEditor() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // Columns 5 and 6 become two tabs, and one post with uuid u1 becomes one row; the
        // categorys reply holds a single category whose column_id is 5.
        server.answer("/api/v284/topic/list", "{\"code\":1,\"data\":{\"column\":[{\"id\":\"5\",\"name\":\"用车\"},{\"id\":\"6\",\"name\":\"改装\"}],"
                        + "\"info\":[{\"uuid\":\"u1\",\"title\":\"我的新车\",\"author\":\"张三\",\"head_img\":\"\",\"short_content\":\"很好\","
                        + "\"cover_image\":\"\",\"post_time\":\"今天\",\"visit_count\":\"10\",\"comment_count\":\"2\"}]}}")
                .answer("/api/v284/topic/categorys", "{\"code\":1,\"data\":[{\"column_id\":\"5\",\"id\":\"5\",\"name\":\"用车\"}]}");
        CarFriendFragment fragment = FragmentHost.host(new CarFriendFragment());
        String body = server.request("/topic/list").getBody().readUtf8();
        // "column_id=" matches whether the first request sends an empty column id or a set one.
        assertTrue(body, body.contains("module_type=1") && body.contains("page=1") && body.contains("column_id="));
        RecyclerView tabs = fragment.requireView().findViewById(R.id.recycle);
        LocalServer.settle(() -> tabs.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getAdapter().getItemCount());
        // Position 0 of the ViewPager is the first category's page, found by its switcher tag.
        TopicListFragment page = (TopicListFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        ListView list = ((RefreshLayout) page.requireView().findViewById(R.id.refresh)).getListView();
        // A count above zero is enough, because the reply has a single post.
        LocalServer.settle(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("我的新车", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        // The start of the detail screen may be posted, so the test waits for it before reading
        // the intent.
        LocalServer.settle(() -> shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null);
        Intent detail = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("u1", detail.getStringExtra("uuid"));

        fragment.requireView().findViewById(R.id.iv_send).performClick();
        String categorys = server.request("/topic/categorys").getBody().readUtf8();
        // The categories are requested for the same module_type 1 as the list.
        assertTrue(categorys, categorys.contains("module_type=1"));
        LocalServer.settle(() -> shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null);
        Intent post = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        // Here 5 is both the first tab's id and the only category's column_id.
        assertEquals("5", post.getStringExtra("column_id"));
        // The category list travels as a Serializable extra.
        assertNotNull((List<?>) post.getSerializableExtra("categoryList"));
    }

    @Test
    public void theCategoryStripHasASizeAndATapSwitchesTheCategory() throws Exception {
        // Two columns and no posts; this test does not log in.
        server.answer("/api/v284/topic/list", "{\"code\":1,\"data\":{\"column\":[{\"id\":\"5\",\"name\":\"用车\"},"
                + "{\"id\":\"6\",\"name\":\"改装\"}],\"info\":[]}}");
        CarFriendFragment fragment = FragmentHost.host(new CarFriendFragment());
        RecyclerView tabs = fragment.requireView().findViewById(R.id.recycle);
        LocalServer.settle(() -> tabs.getAdapter().getItemCount() == 2);
        View host = fragment.requireActivity().getWindow().getDecorView();
        FragmentHost.phoneSize(host);
        assertTrue(tabs.getHeight() > 0);
        // The strip is laid out, so its second child view is the second tab.
        View second = tabs.getChildAt(1);
        assertEquals("改装", ((TextView) second.findViewById(R.id.item)).getText().toString());
        assertTrue(second.getRight() <= tabs.getWidth());

        second.performClick();
        ViewPager pager = fragment.requireView().findViewById(R.id.view_pager);
        // Two recorded requests are expected: the first list request and the one for column 6.
        LocalServer.settle(() -> pager.getCurrentItem() == 1 && server.paths().size() == 2);
        assertEquals(1, pager.getCurrentItem());
        String body = server.lastRequest("/topic/list").getBody().readUtf8();
        assertTrue(body, body.contains("column_id=6"));
    }

    /** With no categories in the topic list, a logged-in user's tap on the post button opens the editor. */
    @Test
    public void withNoCategoriesThePostButtonOpensTheEditor() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/topic/list", "{\"code\":1,\"data\":{\"column\":[],\"info\":[]}}")
                .answer("/api/v284/topic/categorys", "{\"code\":1,\"data\":[{\"column_id\":\"5\",\"id\":\"5\",\"name\":\"用车\"}]}");
        CarFriendFragment fragment = FragmentHost.host(new CarFriendFragment());
        // Reads the first list request, so loading has begun before the tap.
        server.request("/topic/list");
        FingerTap.touch(fragment.requireView().findViewById(R.id.iv_send));
        // The tap leads to a categories request before the editor opens.
        server.request("/topic/categorys");
        LocalServer.settle(() -> shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null);
        Intent post = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        // The categorys reply still has column_id 5, yet the editor gets no column_id when the
        // list had no columns.
        assertNull(post.getStringExtra("column_id"));
    }
}
