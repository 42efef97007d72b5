/*
 * Exercises gift sending, the gift bag, intimacy and guard lists, and the new-gift flag of
 * MoLiaoRepository and SelfRepository against a stub server started once for the class. Tests give
 * the logged-in sender coins or bag items directly in StubServer.STORE and send gifts through the
 * repository. They then read balances and received counts back from the store's live maps. The
 * code helper turns a failing Single into its ApiException code.
 */
package com.evdarex.datacenter.repository;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.get;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.MoLiaoBagItemBean;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** D20: gifts bought or taken from the bag, the bag and the new-gift flag, through MoLiaoRepository and SelfRepository. */
@RunWith(RobolectricTestRunner.class)
public class GiftBagRepositoryTest {
    private final MoLiaoRepository repo = MoLiaoRepository.getInstance();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static int code(io.reactivex.Single<?> single) {
        AtomicReference<Object> got = new AtomicReference<>();
        // Value and error land in the same reference, so the wait ends either way; a success then
        // fails the instanceof check.
        single.subscribe(got::set, got::set);
        await(() -> got.get() != null);
        assertTrue(String.valueOf(got.get()), got.get() instanceof ApiException);
        return ((ApiException) got.get()).getCode();
    }

    // D20: a gift bought with diamonds, one taken from the bag; the bag lists what is left; too few
    // diamonds (13, not enough money) or bag gifts are refused, and an unknown gift before any request
    @Test
    public void d20_giftShopAndBag() {
        JsonObject self = login(1);
        JsonObject receiver = StubServer.STORE.newUser(null, null);
        long to = receiver.get("userId").getAsLong();
        // A live map of the receiver's gifts, read again after each send.
        JsonObject received = StubServer.STORE.map(receiver, "gifts");
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(self, "coins").addProperty("1", 100);
        }
        get(repo.giftShop(to, 1, 3, 0));
        // 3 of gift 1 took 100 down to 70, so each costs 10.
        assertEquals(70, StubServer.STORE.map(self, "coins").get("1").getAsLong());
        assertEquals(3, received.get("1").getAsLong());
        // 8 more would cost 80 against the 70 left; the call is refused with code 13 and no coins
        // are taken.
        assertEquals(13, code(repo.giftShop(to, 1, 8, 0)));
        assertEquals(70, StubServer.STORE.map(self, "coins").get("1").getAsLong());
        // An unknown gift id throws an Error from the call itself, before there is a Single to
        // subscribe to.
        assertThrows(Error.class, () -> repo.giftShop(to, 999, 1, 0));

        synchronized (StubServer.STORE) {
            StubServer.STORE.map(self, "bags").addProperty("2", 2);
        }
        List<MoLiaoBagItemBean> bag = get(repo.getBagItems());
        assertEquals(1, bag.size());
        assertEquals(2L, (long) bag.get(0).getGift().getGiftId());
        assertEquals(2, bag.get(0).getNum());
        get(repo.giftBag(to, 2, 1, 0));
        assertEquals(1, received.get("2").getAsLong());
        // Only 1 of gift 2 is left in the bag, so asking for 2 is refused with code 1.
        assertEquals(1, code(repo.giftBag(to, 2, 2, 0)));
        List<BagItemBean> voiceBag = get(SelfRepository.getInstance().getSelfVoiceBagItems());
        assertEquals(1, voiceBag.size());
        assertEquals(2L, (long) voiceBag.get(0).getGift().getGiftId());
        assertEquals(1, voiceBag.get(0).getNum());
    }

    // D8/D12: the intimacy of two users and the guard lists are computed from the gifts between them
    @Test
    public void d12_intimacyAndGuardsFromGifts() {
        JsonObject self = login(1);
        JsonObject receiver = StubServer.STORE.newUser(null, null);
        long to = receiver.get("userId").getAsLong();
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(self, "coins").addProperty("1", 100);
        }
        get(repo.giftShop(to, 1, 3, 0));
        // 3 gifts at 10 each give an intimacy of 30.
        assertEquals(30, get(UserRepository.getInstance().getUserIntimacyInfosFromServer(List.of(to))).get(0).getIntimacy(), 0);
        List<MoLiaoGuardListBean.ItemBean> guards = get(repo.getGuardUsers(to, 1, 10)).getItems();
        assertEquals(1, guards.size());
        assertEquals(self.get("userId").getAsLong(), (long) guards.get(0).getUser().getUserId());
        assertEquals(30, guards.get(0).getIntimacy().getPayout());
        assertEquals(to, (long) get(repo.getSelfGuards(1, 10)).getItems().get(0).getUser().getUserId());
        // The sender received no gifts, so nobody guards them.
        assertTrue(get(repo.getGuardUsers(self.get("userId").getAsLong(), 1, 10)).getItems().isEmpty());
    }

    // D20: a hall config whose gift version changed marks new gifts until they are viewed
    @Test
    public void d20_newGiftFlag() {
        login(1);
        // Marks gifts viewed first so the flag starts false whatever earlier tests left.
        repo.setNewGiftViewed();
        get(repo.getConfigFromServer());
        assertFalse(repo.isNewGiftNotView());
        // Raising the store's gift version makes the next config fetch see a change.
        StubServer.STORE.giftVersion++;
        try {
            get(repo.getConfigFromServer());
            assertTrue(repo.isNewGiftNotView());
            repo.setNewGiftViewed();
            assertFalse(repo.isNewGiftNotView());
        } finally {
            // Restores the version, refetches the config and marks gifts viewed, so later tests
            // meet the state this test found.
            StubServer.STORE.giftVersion--;
            get(repo.getConfigFromServer());
            repo.setNewGiftViewed();
        }
    }
}
