/*
 * Tests the photo moment preview. Its helper refreshes the config, posts a one-image moment as the
 * author and opens it from the recommend list. It then starts the preview activity from the intent
 * the tap produced. The test checks that the heartbeat control shows for another user's moment. It
 * double-taps the like count and taps once more, and expects a count of 1 with a single like in
 * the store. It then checks that a heartbeat records the viewer on the author.
 */
package com.evdarex.sliao.ui.dynamic;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.util.CallHelperTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicGPreviewActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A photo moment by author, opened from the moments list as a user taps it. */
    public static DynamicGPreviewActivity openPhotoMoment(JsonObject author, String image) throws Exception {
        // the start screen's config check: the file server the photos are fetched from
        Object[] config = new Object[1];
        // Either a result or an error fills the slot, so the wait ends in both cases.
        CommonRepository.getInstance().checkConfig().subscribe(ok -> config[0] = ok, e -> config[0] = e);
        await(() -> config[0] != null);
        // Posts a type-1 moment with one 1 by 1 image at the given path, the path a test places on
        // the stub server.
        post(author, "/api/content/create", "{\"type\":1,\"content\":\"photo\",\"images\":[{\"url\":\"" + image + "\",\"width\":1,\"height\":1}]}");
        MainActivity main = DynamicFragmentTest.main();
        RecyclerView list = DynamicFragmentTest.page(main, 0);
        // Both the data and a bound view holder at position 0 are needed, since that row's view is
        // what gets clicked.
        await(() -> !DynamicFragmentTest.rows(list).isEmpty() && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("photo", DynamicFragmentTest.text(list, 0));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // Robolectric records a started activity instead of launching it, so the intent is taken
        // and the preview is started by hand.
        Intent intent = Screens.next(main);
        assertEquals(DynamicGPreviewActivity.class.getName(), intent.getComponent().getClassName());
        return Screens.start(DynamicGPreviewActivity.class, intent);
    }

    // C26: a photo moment opens the preview; like counts once however often tapped, heartbeat reaches the author
    @Test
    public void c26_photoPreviewLikesOnceAndSendsAHeartbeat() throws Exception {
        JsonObject self = Screens.login(1);
        JsonObject author = DynamicFragmentTest.author("13955550001");
        DynamicGPreviewActivity preview = openPhotoMoment(author, "moments/p.png");
        TextView likes = preview.findViewById(R.id.tv_likes);
        // The moment belongs to another user, so the heartbeat control is visible.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ll_heart_beat).getVisibility());
        assertEquals("0", likes.getText().toString());
        // a double tap once the control shows: the second lands before the first answer is handled
        await(() -> likes.getAlpha() == 1f);
        likes.performClick();
        likes.performClick();
        // Waits for the first like answer to change the count from 0.
        await(() -> !"0".equals(likes.getText().toString()));
        // A further tap after the answer still leaves the count at 1 in the assertion below.
        click(likes);
        Screens.idle();
        assertEquals("1", likes.getText().toString());
        // The newest moment record in the store is the one just posted, and its likes array must
        // hold self's id exactly once.
        List<JsonObject> moments = StubServer.STORE.records.get("moments");
        JsonArray liked = moments.get(moments.size() - 1).getAsJsonArray("likes");
        assertEquals(1, liked.size());
        assertEquals(self.get("userId"), liked.get(0));

        // The heartbeat is checked by the success toast and by self's id appearing in the author's
        // heartbeats array.
        click(preview, R.id.ll_heart_beat);
        Screens.awaitToast(preview.getString(R.string.app_common_heartbeat_success));
        assertTrue(author.getAsJsonArray("heartbeats").contains(self.get("userId")));
    }
}
