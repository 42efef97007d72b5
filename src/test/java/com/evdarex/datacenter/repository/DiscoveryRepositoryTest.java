/*
 * Checks the discovery lists of MoLiaoRepository and UserRepository against a stub server started
 * once for the class. The main test seeds users straight into StubServer.STORE with a region,
 * gender, days since registration, age and distance north of the origin, and lets one of them act
 * through api calls. It then logs in and compares the returned user ids, in order, with what the
 * seeds imply. A region name made unique by System.nanoTime keeps each run's users apart in the
 * shared store.
 */
package com.evdarex.datacenter.repository;

import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.api;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.get;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFateUsersBean;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** D9: the home lists and discovery calls no screen here makes, through MoLiaoRepository and UserRepository. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryRepositoryTest {
    /**
     * Milliseconds in a day, 86,400,000, typed long so that days * DAY is computed in long
     * arithmetic; 30 days is 2,592,000,000 ms, past the int range.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final MoLiaoRepository repo = MoLiaoRepository.getInstance();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static long id(JsonObject u) {
        return u.get("userId").getAsLong();
    }

    /** A user of the region, registered days ago, born years ago, km north of the equator's 0 point. */
    private static JsonObject user(String region, int gender, int days, int years, double km) {
        // The new user's fields are set while holding the STORE's monitor, so these edits don't
        // interleave with other code that locks the store.
        JsonObject u = StubServer.STORE.newUser(null, null);
        synchronized (StubServer.STORE) {
            u.addProperty("gender", gender);
            u.addProperty("region", region);
            u.addProperty("registerTime", System.currentTimeMillis() - days * DAY);
            // Uses a year of 365.25 days; 22 years is about 694,195,200,000 ms before now,
            // truncated to a long.
            u.addProperty("birthday", System.currentTimeMillis() - (long) (years * 365.25 * DAY));
            JsonObject gps = new JsonObject();
            // About 111.195 km span one degree of latitude, so 1 km gives about 0.008993 degrees;
            // with the viewer at 0,0 this puts the user about 1000 m away, as the distance
            // assertion below expects.
            gps.addProperty("latitude", km / 111.195);
            gps.addProperty("longitude", 0);
            u.add("gps", gps);
            return u;
        }
    }

    private static JsonObject body(String key, Object value) {
        return StubServer.GSON.toJsonTree(java.util.Map.of(key, value)).getAsJsonObject();
    }

    private static List<Long> ids(List<MoLiaoExtendUserBean> users) {
        List<Long> ids = new ArrayList<>();
        for (MoLiaoExtendUserBean u : users) ids.add(u.getUser().getUserId());
        return ids;
    }

    // D9: nearby, newcomer and recommended users of a region, each with its extend info, whether it
    // can be greeted (online), its voice and video intro
    @Test
    public void d9_hallUserLists() throws Exception {
        String region = "测试市" + System.nanoTime();
        // near is 1 km away, registered 1 day ago and 22 years old; old is 2 km, 30 days, 40
        // years; far is 5 km, 2 days, 25 years. The user at 0.5 km is the nearest, has the same
        // value 1 that the viewer's login(1) passes, and is expected in no list.
        JsonObject near = user(region, 0, 1, 22, 1);
        JsonObject old = user(region, 0, 30, 40, 2);
        JsonObject far = user(region, 0, 2, 25, 5);
        user(region, 1, 1, 25, 0.5);
        JsonObject video = new JsonObject();
        video.addProperty("url", "video/" + id(near) + ".mp4");
        video.addProperty("duration", 15);
        // Only near gets a video intro; far's video is expected to be null.
        api(near, "/api/user/video/upload", video);
        JsonObject self = login(1);
        JsonObject gps = new JsonObject();
        gps.addProperty("latitude", 0.0);
        gps.addProperty("longitude", 0.0);
        // The viewer reports the origin, the point all seeded distances are measured from.
        api(self, "/api/user/report_gps", gps);
        get(SelfRepository.getInstance().focus(id(far), 0));

        // the other gender only, nearest first
        List<MoLiaoExtendUserBean> nearby = get(repo.getNearbyUsers(null, null, null, null, region, 1, 20, null));
        // Ordered by distance: near at 1 km, old at 2 km, far at 5 km. far was followed through
        // SelfRepository.focus just before, which the isFocus check on the last entry relies on.
        assertEquals(List.of(id(near), id(old), id(far)), ids(nearby));
        MoLiaoExtendUserBean first = nearby.get(0);
        assertEquals(1000, first.getDistance(), 5);
        assertEquals("video/" + id(near) + ".mp4", first.getVideo().getUrl());
        // near made a request as itself (the video upload) and is reported greetable; far made
        // none and is not.
        assertTrue(first.isCanHeartbeat());
        assertTrue(first.getIsNewComer());
        assertNotNull(first.getExtend());
        assertEquals(String.valueOf(id(near)), first.getImId());
        MoLiaoExtendUserBean last = nearby.get(2);
        assertNull(last.getVideo());
        assertFalse(last.isCanHeartbeat());
        assertTrue(last.getIsFocus());
        assertFalse(nearby.get(1).getIsNewComer());
        // Pages start at 1: with a page size of 1, page 1 holds near and page 2 holds old.
        assertEquals(List.of(id(near)), ids(get(repo.getNearbyUsers(null, null, null, null, region, 1, 1, null))));
        assertEquals(List.of(id(old)), ids(get(repo.getNearbyUsers(null, null, null, null, region, 2, 1, null))));

        // newcomers: registered in the last week, newest first
        assertEquals(List.of(id(near), id(far)), ids(get(repo.getNewComerUsers(null, null, null, null, region, 1, 20, null))));

        // recommended: online first; the age filter
        assertEquals(List.of(id(near), id(far), id(old)), ids(get(repo.getRecommendUsers(null, null, null, null, region, 1, 20, null))));
        // Ages 24 to 30 keep only far (25); near (22) and old (40) fall outside.
        assertEquals(List.of(id(far)), ids(get(repo.getRecommendUsers(null, 24, 30, null, region, 1, 20, null))));
        assertTrue(get(repo.getRecommendUsers(null, null, null, null, region + "无", 1, 20, null)).isEmpty());

        // the voice hall's lists
        UserRepository users = UserRepository.getInstance();
        assertNotNull(get(users.userNearby(1)));
        assertNotNull(get(users.userActive(1)));
        assertNotNull(get(users.userNewComer(1)));
        assertNotNull(get(users.userNewComerV2(1, 20, 2)));
        assertNotNull(get(users.userRecommend(1)));
        assertNotNull(get(users.userRecommendV2(1, 20, 2)));

        // a user who sets a message price takes paid chats (type 2)
        assertEquals(1, (int) get(repo.getUserType(List.of(id(near)))).getUsers()[0].getType());
        api(near, "/api/chat/setting/general_price", body("price", 10));
        assertEquals(2, (int) get(repo.getUserType(List.of(id(near)))).getUsers()[0].getType());
    }

    // D9: fate users (online women) for a man once a day; a woman gets none; a random video match
    @Test
    public void d9_fateUsersOncePerDay() {
        JsonObject woman1 = login(0);
        JsonObject woman2 = login(0);
        JsonObject man = login(1);
        List<Long> fate = new ArrayList<>();
        // Every fate user returned to the man must have gender 0.
        for (MoLiaoFateUsersBean.ItemBean item : get(repo.getFateUsers()).getItems()) {
            assertEquals(0, item.getUser().getGender());
            fate.add(item.getUser().getUserId());
        }
        assertTrue(fate.toString(), fate.contains(id(woman1)) && fate.contains(id(woman2)));
        // A second call on the same day returns nothing.
        assertTrue(get(repo.getFateUsers()).getItems().isEmpty());
        assertNotEquals(Long.valueOf(id(man)), get(repo.getRandomVideoMatchUser()).getUserId());

        // A fresh login with argument 0 gets an empty fate list.
        login(0);
        assertTrue(get(repo.getFateUsers()).getItems().isEmpty());
    }

    // D9: a tag's color from the bundled tag list; an unknown tag takes the default color
    @Test
    public void d9_userTagColors() {
        assertEquals("#FF7BAC", repo.getUserTagColor("温柔"));
        // An unknown tag falls back to the default entry of the loaded tag list.
        assertEquals(repo.loadUserTags().getDefault().getColor(), repo.getUserTagColor("不存在的标签"));
    }
}
