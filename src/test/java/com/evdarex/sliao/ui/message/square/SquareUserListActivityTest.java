/*
 * Drives the square user picker with a logged-in user and three users created on the stub server:
 * one man and two women, one of whom arrives already selected through the launch bundle. Rows are
 * found by user id on the page fragments and tapped to toggle selection. The confirm button's
 * count and the result intent's user list are then checked. The page and index helpers read the
 * fragments' lists directly, so the test does not depend on where a row sits.
 */
package com.evdarex.sliao.ui.message.square;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.start;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.login;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SquareUserListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // C39: a man and a woman are picked on their pages and handed back; a user picked before is unpicked on its page
    @Test
    public void c39_pickSquareUsers() {
        login(1);
        JsonObject man = StubServer.STORE.newUser(null, null);
        // Stored users are changed under the store's lock, as everywhere the store is edited in
        // these tests.
        synchronized (StubServer.STORE) {
            man.addProperty("gender", 1);
        }
        JsonObject woman = StubServer.STORE.newUser(null, null);
        synchronized (StubServer.STORE) {
            woman.addProperty("gender", 0);
        }
        JsonObject before = StubServer.STORE.newUser(null, null);
        synchronized (StubServer.STORE) {
            before.addProperty("gender", 0);
        }
        // The earlier choice goes into the bundle with only its id and gender set; gender 0
        // matches the page it is later found on.
        TUser picked = new TUser();
        picked.setUserId(before.get("userId").getAsLong());
        picked.setGender(0);
        ArrayList<TUser> selected = new ArrayList<>();
        selected.add(picked);
        SquareUserListActivity square = start(SquareUserListActivity.class,
                new Intent().putExtras(SquareUserListActivity.createBundle(selected)));
        RecyclerView men = page(square, 0);
        RecyclerView women = page(square, 1);
        // The lists fill asynchronously, so the test polls until all three users are present;
        // index returns -1 while a user is still missing.
        await(() -> index(men, man) >= 0 && index(women, woman) >= 0 && index(women, before) >= 0);
        click(row(men, index(men, man)));
        click(row(women, index(women, woman)));
        // Tapping the preselected user unpicks it, so two picks remain: the confirm label shows 2,
        // and the result lists the man, then the woman.
        click(row(women, index(women, before)));
        assertEquals("确认(2)", ((TextView) square.findViewById(R.id.btn_confirm)).getText().toString());
        click(square, R.id.btn_confirm);
        // The picked users come back as a parcelable list under the user_list_data extra of the
        // activity's result intent.
        ArrayList<TUser> users = shadowOf(square).getResultIntent().getParcelableArrayListExtra("user_list_data");
        assertEquals(2, users.size());
        assertEquals(man.get("userId").getAsLong(), users.get(0).getUserId());
        assertEquals(woman.get("userId").getAsLong(), users.get(1).getUserId());
    }

    /**
     * Finds the attached page fragment whose page argument matches and takes its root view as the
     * list. Fails the test if no such fragment is attached.
     */
    private static RecyclerView page(SquareUserListActivity square, int page) {
        for (Fragment f : square.getSupportFragmentManager().getFragments()) {
            if (f instanceof SquareUserListFragment && f.requireArguments().getInt("page") == page) {
                return (RecyclerView) f.getView();
            }
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * Scans the adapter's data, comparing user ids, and returns the position, or -1 when the user
     * is not listed yet.
     */
    private static int index(RecyclerView rv, JsonObject user) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((TUser) adapter.getData().get(i)).getUserId() == user.get("userId").getAsLong()) return i;
        }
        return -1;
    }
}
