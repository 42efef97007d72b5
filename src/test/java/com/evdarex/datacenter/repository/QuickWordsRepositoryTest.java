package com.evdarex.datacenter.repository;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.get;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;
import com.evdarex.datacenter.repository.beans.MoLiaoQuickWordsListBean;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** D13: quick words and stickers, which no screen here reads, through MoLiaoRepository. */
@RunWith(RobolectricTestRunner.class)
public class QuickWordsRepositoryTest {
    private final MoLiaoRepository repo = MoLiaoRepository.getInstance();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The words, each marked "*" when it is the user's own. */
    private List<String> quickWords(int num) {
        List<String> words = new ArrayList<>();
        for (MoLiaoQuickWordsListBean.ItemBean item : get(repo.getQuickWords(num)).getWords()) {
            words.add(item.getWords() + (item.isCustom() ? "*" : ""));
        }
        return words;
    }

    // D13: the pool of the user's gender from the file the server config names, the user's own words
    // first (newest first), topped up from the pool; own words are kept per user
    @Test
    public void d13_quickWords() {
        login(0);
        await(repo::isQuickWordsOpen);
        Set<String> women = Set.of("今天过得怎么样", "我也喜欢旅行", "你平时喜欢听什么歌");
        assertEquals(women, Set.copyOf(quickWords(5)));

        assertTrue(repo.addCustomQuickWords("早点休息"));
        assertTrue(repo.addCustomQuickWords("晚安"));
        List<String> words = quickWords(3);
        assertEquals(List.of("晚安*", "早点休息*"), words.subList(0, 2));
        assertTrue(words.get(2), women.contains(words.get(2)));
        assertEquals(List.of("晚安*"), quickWords(1));
        assertTrue(repo.removeCustomQuickWords("晚安"));
        assertFalse(repo.removeCustomQuickWords("晚安"));
        assertEquals(List.of("早点休息*"), quickWords(1));

        login(1);
        assertEquals(Set.of("在忙什么呢", "周末有空吗"), Set.copyOf(quickWords(5)));
    }

    // D13: opening words from the short pool until the two users have interacted (a greeting)
    @Test
    public void d13_firstQuickWordsUntilGreeted() {
        long other = StubServer.STORE.newUser(null, null).get("userId").getAsLong();
        login(0);
        await(repo::isFirstQuickWordsOpen);
        String app = CentralHub.getService(IConfigProvider.class).getAppName();
        List<String> words = get(repo.getFirstQuickWords(other, 2));
        assertEquals(2, words.size());
        assertTrue(words.toString(), Set.of("嗨", "在吗", "欢迎来" + app).containsAll(words));
        get(repo.heartbeat(other));
        assertTrue(get(repo.getFirstQuickWords(other, 2)).isEmpty());
    }

    // D13: the sticker packets read from the server are kept and resolved locally
    @Test
    public void d13_stickers() {
        login(1);
        long packetId = StubServer.STORE.nextId();
        JsonObject packet = StubServer.GSON.fromJson("{\"id\":" + packetId + ",\"stickers\":[{\"id\":1},{\"id\":2}]}", JsonObject.class);
        StubServer.STORE.record("stickers", packet);
        StickersBean read = get(repo.getStickerSetsFromServer());
        synchronized (StubServer.STORE) {
            StubServer.STORE.records.get("stickers").remove(packet);
        }

        assertSame(read, repo.getStickerSetsFromLocal());
        assertSame(read, get(repo.getStickerSetsPreferLocal()));
        assertEquals(2, repo.resolveSticker(packetId, 2).getId());
        assertNull(repo.resolveSticker(packetId, 3));
        assertNull(repo.resolveSticker(packetId + 1, 2));
    }
}
