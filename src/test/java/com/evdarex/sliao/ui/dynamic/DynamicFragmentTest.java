/*
 * Tests the two moments lists on the main screen: recommend (flag 0) and follow (flag 1). Its
 * static helpers are also used by other moment tests. They create an author, start MainActivity,
 * find a list by flag once its fragment has a view, read the adapter rows and trigger load-more.
 * The test posts 21 moments by a followed author and one by another author. Recommend is expected
 * to page all 22 newest first, 20 per page, and follow only the followed author's 21.
 */
package com.evdarex.sliao.ui.dynamic;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.util.CallHelperTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Creates a user with the given phone, then sets gender 0 on it while holding the store's
     * lock, as the other store edits in these tests do.
     */
    public static JsonObject author(String phone) {
        JsonObject u = StubServer.STORE.newUser("phone", phone);
        synchronized (StubServer.STORE) {
            u.addProperty("gender", 0);
        }
        return u;
    }

    /**
     * Starts the main screen on the app's context.
     */
    public static MainActivity main() {
        return Screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The list of the moments page with this flag (0 recommend, 1 follow), once it is shown. */
    public static RecyclerView page(MainActivity main, int flag) {
        // The one-slot array carries the matching fragment out of the polling lambda.
        DynamicItemFragment[] page = new DynamicItemFragment[1];
        await(() -> {
            // The moments screen is the fragment in fl_content, and its pages are its child
            // fragments. A page is taken only once its view exists, since the list is read from
            // that view.
            Fragment dynamic = main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
            for (Fragment f : dynamic.getChildFragmentManager().getFragments()) {
                if (f instanceof DynamicItemFragment && ((DynamicItemFragment) f).getFlag() == flag && f.getView() != null) page[0] = (DynamicItemFragment) f;
            }
            return page[0] != null;
        });
        return page[0].getView().findViewById(R.id.rv_dynamic);
    }

    /**
     * The unchecked cast assumes the list's adapter is a BaseQuickAdapter of moments. The returned
     * list is the adapter's own data, so later reads see newly loaded rows.
     */
    @SuppressWarnings("unchecked")
    public static List<MomentInfoBean> rows(RecyclerView rv) {
        return ((BaseQuickAdapter<MomentInfoBean, ?>) rv.getAdapter()).getData();
    }

    static String text(RecyclerView rv, int index) {
        return rows(rv).get(index).getContent().getContent();
    }

    /**
     * Assumes the list sits directly inside a SmartRefreshLayout. It waits for the layout to be at
     * rest, triggers load-more, then waits until at least the expected number of rows exist.
     */
    static void loadMore(RecyclerView rv, int expected) {
        SmartRefreshLayout srl = (SmartRefreshLayout) rv.getParent();
        await(() -> srl.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        srl.autoLoadMore();
        await(() -> rows(rv).size() >= expected);
    }

    // C25: recommend pages every moment newest first by page number; follow lists only followed authors by last id
    @Test
    public void c25_recommendPagesAllMomentsAndFollowOnlyFollowedOnes() throws Exception {
        JsonObject self = Screens.login(1);
        JsonObject followed = author("13944440001");
        JsonObject other = author("13944440002");
        // 21 moments is one more than the 20 rows of the first page, so exactly one more page is
        // needed for the last.
        for (int i = 0; i < 21; i++) post(followed, "/api/content/create", "type=0&content=followed" + i);
        post(other, "/api/content/create", "type=0&content=other");
        // The follow is written straight into the store's focuses list for self, with no API call.
        synchronized (StubServer.STORE) {
            StubServer.STORE.list(self, "focuses").add(followed.get("userId").getAsLong());
        }

        MainActivity main = main();
        RecyclerView recommend = page(main, 0);
        // The first page holds 20 of the 22 moments.
        await(() -> rows(recommend).size() == 20);
        // Newest first: other was posted last, so it comes before followed20.
        assertEquals("other", text(recommend, 0));
        assertEquals("followed20", text(recommend, 1));
        // 22 rows are 21 followed plus 1 other. After "other" and followed20 down to followed2 (20
        // rows), the second page brings followed1 and followed0 at indexes 20 and 21.
        loadMore(recommend, 22);
        assertEquals("followed1", text(recommend, 20));
        assertEquals("followed0", text(recommend, 21));

        // Switching to the follow tab makes the flag-1 page appear.
        Screens.click(main, R.id.header_follow_title);
        RecyclerView follow = page(main, 1);
        await(() -> rows(follow).size() == 20);
        assertEquals("followed20", text(follow, 0));
        // 21 followed moments: 20 on the first page and the single followed0 on the next.
        loadMore(follow, 21);
        assertEquals(21, rows(follow).size());
        assertEquals("followed0", text(follow, 20));
        for (MomentInfoBean m : rows(follow)) assertTrue(m.getContent().getUser().getUserId() == followed.get("userId").getAsLong());
    }
}
