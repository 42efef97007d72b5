/*
 * Tests the home rank boards and the user filter and search screen. The rank test gives the second
 * logged-in user coins and sends 10,000 gifts to the first through the app's gift call. It then
 * opens the wealth, charm and pair boards, each in a fresh host activity, and checks first place
 * and its value in W. The filter tests open the screen with a HomeScreenBean and read the bean
 * returned as its result. The search test checks the length rule on the id and the home screen it
 * opens.
 */
package com.evdarex.sliao.ui.home;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.find;
import static com.evdarex.sliao.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.home.bean.HomeScreenBean;
import com.evdarex.sliao.ui.home.rankList.RankListItemFragment;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Home rank boards (B37) and the user filter / search screen (B38). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static long id(JsonObject u) {
        return u.get("userId").getAsLong();
    }

    /** The logged-in user sends count gifts of 520 to the receiver through the app's gift call. */
    private static void sendGifts(long receiver, int count) {
        // Loads the config first, preferring the local copy, and waits whether it succeeds or
        // fails before sending.
        AtomicReference<Object> config = new AtomicReference<>();
        MoLiaoRepository.getInstance().getConfigPreferLocal().subscribe(config::set, config::set);
        await(() -> config.get() != null);
        AtomicReference<Object> sent = new AtomicReference<>();
        // Either the answer or an error fills the slot. A Throwable fails the test with its text
        // as the message.
        MoLiaoRepository.getInstance().giftShop(receiver, 3, count, 0).subscribe(sent::set, sent::set);
        await(() -> sent.get() != null);
        assertFalse(String.valueOf(sent.get()), sent.get() instanceof Throwable);
    }

    private static RankListItemFragment board(int flag) {
        // Each board gets its own fresh host activity. commitNow attaches the fragment at once, so
        // its view exists as soon as this returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RankListItemFragment fragment = RankListItemFragment.newInstance(flag);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String text(RankListItemFragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    // B37 rank boards: the day's wealth, charm and intimacy boards are computed from the gifts sent;
    // the first place is in the header with its value scaled to W, and another user's avatar opens their home
    @Test
    public void b37_rankBoardsFromGiftsSent() {
        JsonObject receiver = Screens.login(0);
        // The later login makes user 1 the current user, so the gifts below are sent by sender.
        JsonObject sender = Screens.login(1);
        synchronized (StubServer.STORE) {
            // Coin balance for the sender, enough to cover the 10,000 gifts.
            StubServer.STORE.map(sender, "coins").addProperty("1", 10_000_000);
        }
        // 10,000 gifts of 520 make 5,200,000. In units of W (10,000) that is 5,200,000 / 10,000 =
        // 520.0, the value shown on all three boards.
        sendGifts(id(receiver), 10_000);

        RankListItemFragment wealth = board(10);
        await(() -> text(wealth, R.id.tv_user_name1).length() > 0);
        assertEquals(sender.get("nickName").getAsString(), text(wealth, R.id.tv_user_name1));
        assertEquals("财富值：520.0W", text(wealth, R.id.tv_user_num1));

        RankListItemFragment charm = board(20);
        await(() -> text(charm, R.id.tv_user_name1).length() > 0);
        assertEquals(receiver.get("nickName").getAsString(), text(charm, R.id.tv_user_name1));
        assertEquals("魅力值：520.0W", text(charm, R.id.tv_user_num1));
        // Tapping the first place's avatar starts the home screen of that user, whose id arrives
        // as the targetId string extra.
        click(charm.requireView().findViewById(R.id.iv_user_avatar1));
        Intent home = next(charm.requireActivity());
        assertEquals(String.valueOf(id(receiver)), home.getStringExtra("targetId"));

        // the pair: the woman's side is the "other" user
        RankListItemFragment love = board(50);
        await(() -> text(love, R.id.tv_user_name1).length() > 0);
        assertEquals(sender.get("nickName").getAsString(), text(love, R.id.tv_user_name1));
        assertEquals(receiver.get("nickName").getAsString(), text(love, R.id.tv_other_user_name1));
        assertEquals("恩爱度：520.0W℃", text(love, R.id.tv_user_num1));
    }

    /**
     * Opens the filter screen with the given bean as its starting choices.
     */
    private static RoomUserScreenActivity screen(HomeScreenBean bean) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RoomUserScreenActivity.class);
        intent.putExtras(RoomUserScreenActivity.createBundle(bean));
        return Screens.start(RoomUserScreenActivity.class, intent);
    }

    /** Clicks the entry of the latest dialog whose text ends with the given text. */
    private static void choose(String text) {
        // Searches the latest dialog's whole view tree, so entries inside nested layouts are found
        // too.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertTrue("no " + text, v != null);
        click(v);
    }


    // B38 filter: the chosen gender and certification come back as the screen's result
    @Test
    public void b38_filterReturnsChoices() {
        Screens.login(1);
        HomeScreenBean bean = new HomeScreenBean();
        RoomUserScreenActivity screen = screen(bean);
        // With an empty bean and user 1 logged in, the gender shows 女.
        assertEquals("女", ((TextView) screen.findViewById(R.id.tv_gender)).getText().toString());
        click(screen, R.id.ll_screen_gender);
        choose("男");
        click(screen, R.id.ll_user_authentication);
        choose("未认证");
        assertEquals("未认证", ((TextView) screen.findViewById(R.id.tv_user_authentication)).getText().toString());
        click(screen, R.id.btn_confirm);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        HomeScreenBean result = shadowOf(screen).getResultIntent().getParcelableExtra(RoomUserScreenActivity.USER_SCREEN);
        // Choosing 男 gives gender 1 in the result.
        assertEquals(1, result.getUserGender());
        // 未认证 comes back as Boolean.FALSE, not null. The real-person choice was never touched and
        // stays null.
        assertEquals(Boolean.FALSE, result.getUserAuthentication());
        assertNull(result.getRealPerson());
    }

    // B38 reset: the filter is cleared to the gender opposite to the user's own
    @Test
    public void b38_resetClearsToOppositeGender() {
        Screens.login(0);
        HomeScreenBean bean = new HomeScreenBean();
        bean.setUserAuthentication(true);
        bean.setUserAgeStart(20);
        bean.setUserAgeEnd(30);
        RoomUserScreenActivity screen = screen(bean);
        // The age range from the bean shows as start~end.
        assertEquals("20~30", ((TextView) screen.findViewById(R.id.tv_user_age)).getText().toString());
        click(screen, R.id.btn_reset);
        // Reset alone sets the result, with no confirm tap. Authentication and age go back to
        // null, and gender becomes 1 for logged-in user 0.
        HomeScreenBean result = shadowOf(screen).getResultIntent().getParcelableExtra(RoomUserScreenActivity.USER_SCREEN);
        assertEquals(1, result.getUserGender());
        assertNull(result.getUserAuthentication());
        assertNull(result.getUserAgeStart());
    }

    // B38 search: an id of 6 digits or more enables search, which opens that user's home
    @Test
    public void b38_searchOpensUserHome() {
        // The first login is only used for its id; the second makes user 1 the one who searches.
        JsonObject other = Screens.login(0);
        Screens.login(1);
        RoomUserScreenActivity screen = screen(new HomeScreenBean());
        // Five digits keep search disabled; the other user's full id enables it.
        Screens.type(screen, R.id.et_search_user, "12345");
        assertFalse(screen.findViewById(R.id.btn_search).isEnabled());
        Screens.type(screen, R.id.et_search_user, String.valueOf(id(other)));
        assertTrue(screen.findViewById(R.id.btn_search).isEnabled());
        click(screen, R.id.btn_search);
        AtomicReference<Intent> home = new AtomicReference<>();
        // The search goes through the server, so it polls until a started activity intent appears.
        await(() -> {
            home.set(next(screen));
            return home.get() != null;
        });
        assertEquals(String.valueOf(id(other)), home.get().getStringExtra("targetId"));
    }
}
