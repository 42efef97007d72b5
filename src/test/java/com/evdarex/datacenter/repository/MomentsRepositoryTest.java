/*
 * Tests moments, comments, replies, likes and the interaction notices of MomentsRepository against
 * a stub server started once for the class. The logged-in author writes through the repository
 * while a second store user acts through raw api calls. That user's likes, comments and replies
 * become notices for the author. They arrive asynchronously, so each test waits on the unread
 * count before notice() picks one by its bean class.
 */
package com.evdarex.datacenter.repository;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.api;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.get;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.beans.MomentCommentAndReplyListBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveBaseBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyReplyBean;
import com.evdarex.sliao.Screens;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** D14 (C25's data): moments, comments, replies and likes through MomentsRepository, and the interaction notices an author receives. */
@RunWith(RobolectricTestRunner.class)
public class MomentsRepositoryTest {
    private final MomentsRepository repo = MomentsRepository.getInstance();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static long id(JsonObject u) {
        return u.get("userId").getAsLong();
    }

    /**
     * Takes alternating key and value arguments; each key must be a String, and an odd count runs
     * past the end of the array.
     */
    private static JsonObject body(Object... keyValues) {
        java.util.HashMap<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return StubServer.GSON.toJsonTree(map).getAsJsonObject();
    }

    /**
     * Returns the first notice of the given bean class in the full list, and fails the test if
     * there is none.
     */
    private <T extends MomentInteractiveBaseBean> T notice(Class<T> type) {
        for (MomentInteractiveBaseBean b : get(repo.getAllInteractiveList())) {
            if (type.isInstance(b)) return type.cast(b);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // D14: a new moment comes back with its id and is found, counted and listed; another user's like and comment reach the
    // author as notices resolved to what they say; a reply to the author's reply names the reply it answers; the comments
    // list with their replies and the likes; deleted, the moment is gone
    @Test
    public void d14_momentCommentsRepliesLikesAndNotices() throws Exception {
        JsonObject self = login(1);
        Screens.push(id(self), "{\"type\":-1}");
        long moment = get(repo.createTextMoment("第一条")).getContentId();
        List<JsonObject> moments = StubServer.STORE.records.get("moments");
        // The returned content id must match the id of the last moment the store recorded.
        assertEquals(moments.get(moments.size() - 1).get("id").getAsLong(), moment);
        assertEquals("第一条", get(repo.getMomentById(moment)).getContent().getContent());
        assertEquals(1, get(repo.getUserMomentList(id(self), null, 20)).size());
        assertEquals(1, get(repo.getUserMomentCount(id(self))).getCount());
        assertEquals(moment, (long) get(repo.getUserHomeMoments(id(self))).getContents().get(0).getId());

        JsonObject fan = StubServer.STORE.newUser(null, null);
        // This like and the comment below, both by another user, make the two unread notices
        // awaited next.
        api(fan, "/api/content/like", body("contentId", moment, "like", true));
        long comment = api(fan, "/api/content/comment/create", body("contentId", moment, "content", "好看"))
                .getAsJsonObject().get("commentId").getAsLong();
        // Notices arrive asynchronously, so the count is polled until it reaches 2.
        await(() -> get(repo.getUnreadInteractiveCount()) == 2);
        MomentInteractiveCommentBean commented = notice(MomentInteractiveCommentBean.class);
        // The comment notice is resolved to the comment, the moment's text and the commenting
        // user.
        assertEquals(comment, (long) commented.getComment().getId());
        assertEquals("第一条", commented.getMoment().getContent());
        assertEquals(id(fan), commented.getUser().getUserId());

        // The author replies to the fan's comment, addressed to the fan; the fan then answers that
        // reply by its id, which makes the third notice.
        long reply = get(repo.createReply(moment, comment, null, id(fan), "谢谢")).getReplyId();
        long answer = api(fan, "/api/content/reply/create", body("commentId", comment, "replyId", reply, "content", "不客气"))
                .getAsJsonObject().get("replyId").getAsLong();
        await(() -> get(repo.getUnreadInteractiveCount()) == 3);
        MomentInteractiveReplyReplyBean replied = notice(MomentInteractiveReplyReplyBean.class);
        // The notice names the reply it answers as its source and the fan's answer as the reply
        // itself.
        assertEquals(reply, (long) replied.getSrcReply().getId());
        assertEquals(answer, (long) replied.getReply().getId());

        MomentCommentAndReplyListBean comments = get(repo.getCommentAndReplyList(moment, null, 20));
        assertEquals(1, comments.getComments().size());
        // Both replies sit under the single comment, the author's first.
        assertEquals(2, comments.getComments().get(0).getReplies().size());
        assertEquals(reply, (long) comments.getComments().get(0).getReplies().get(0).getId());
        assertEquals(id(fan), get(repo.getLikeList(moment, null, 20)).getLikes().get(0).getUser().getUserId());
        // The comment count is 1; the two replies don't add to it.
        assertEquals(1, get(repo.getMomentById(moment)).getContent().getCommentNum());

        get(repo.deleteMoment(moment));
        AtomicReference<Object> gone = new AtomicReference<>();
        // After deletion, loading the moment ends in an ApiException; value and error share one
        // reference, so the wait ends either way.
        repo.getMomentById(moment).subscribe(gone::set, gone::set);
        await(() -> gone.get() != null);
        assertTrue(String.valueOf(gone.get()), gone.get() instanceof ApiException);
    }

    // D14: only the author deletes a moment; a comment of the author's own moment sends no notice
    @Test
    public void d14_onlyTheAuthorDeletesAndOwnActsSendNoNotice() throws Exception {
        JsonObject self = login(1);
        Screens.push(id(self), "{\"type\":-1}");
        long moment = get(repo.createTextMoment("我的")).getContentId();
        get(repo.createComment(moment, "自己评论"));
        JsonObject other = StubServer.STORE.newUser(null, null);
        // A delete attempt by another user, posted as a form body, is answered with a refusal
        // text.
        String refused = com.evdarex.sliao.util.CallHelperTest.post(other, "/api/content/delete", "contentId=" + moment);
        assertTrue(refused, refused.contains("没有权限"));
        api(other, "/api/content/like", body("contentId", moment, "like", true));
        await(() -> get(repo.getUnreadInteractiveCount()) == 1);
        List<MomentInteractiveBaseBean> notices = get(repo.getAllInteractiveList());
        assertEquals(1, notices.size());
        assertTrue(notices.get(0) instanceof com.evdarex.datacenter.repository.beans.MomentInteractiveLikeMomentBean);
    }
}
