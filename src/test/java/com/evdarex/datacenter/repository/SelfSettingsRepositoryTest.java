/*
 * Exercises the self and MoLiao repositories against the stub server, which is started once for
 * the class. Each test logs in a fresh user with login, calls repository methods and unwraps each
 * answer with the imported get. Direct edits to the user's JsonObject and to its lists and maps
 * are made inside a synchronized block on StubServer.STORE. Failures are read through error, and
 * results are checked against the repositories' local caches as well as later server reads.
 */
package com.evdarex.datacenter.repository;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.api;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.get;
import static com.evdarex.sliao.ui.message.family.FamilyScreensTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.video.beans.MyBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskRewardInfo;
import com.evdarex.datacenter.repository.beans.MoLiaoChatPriceSettingInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationIncomeDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationRewardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationUserListBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** D5, D6, D7, D19, D22, D24: account security, wallet and VIP, tasks, chat prices, invitation, photos and video, through the repositories. */
@RunWith(RobolectricTestRunner.class)
public class SelfSettingsRepositoryTest {
    /**
     * Both repositories are singletons, so local state such as flags carries over from one test to
     * the next.
     */
    private final SelfRepository self = SelfRepository.getInstance();
    private final MoLiaoRepository moliao = MoLiaoRepository.getInstance();

    /**
     * Runs once before any test so that every repository call below reaches the stub server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Both outcomes go into the same AtomicReference, so whichever of value or Throwable arrives
     * first lands in got while await runs the main looper. A success fails the assertion with the
     * value as its message, so the returned string is always an error message.
     */
    private static String error(io.reactivex.Single<?> single) {
        AtomicReference<Object> got = new AtomicReference<>();
        single.subscribe(got::set, got::set);
        await(() -> got.get() != null);
        assertTrue(String.valueOf(got.get()), got.get() instanceof Throwable);
        return ((Throwable) got.get()).getMessage();
    }

    /**
     * Returns the code the store issued for the phone, as a user would type it.
     */
    private static String code(String phone) {
        return StubServer.STORE.sendCode(phone);
    }

    @Test
    public void d5_passwordsAndPhone() {
        // login returns the store's own user record, so later reads of u see the server's changes.
        JsonObject u = login(1);
        String phone = u.get("phone").getAsString();
        assertTrue(get(self.setPassword("abc123")));
        assertTrue(self.getSelfInfoFromLocal().getSetPassword());
        // The wrong old password is refused with the server's message and leaves abc123 in place
        // for the next update.
        assertEquals("原密码错误", error(self.updatePassword("wrong1", "def456")));
        get(self.updatePassword("abc123", "def456"));
        assertTrue(get(VerifyRepository.getInstance().loginByPhone(phone, "def456")));
        get(self.resetPassword(phone, code(phone), "ghi789"));
        // After the reset, the old password def456 must fail; error fails the test if it logs in.
        error(VerifyRepository.getInstance().loginByPhone(phone, "def456"));
        assertTrue(get(VerifyRepository.getInstance().loginByPhone(phone, "ghi789")));

        // a new phone after the old one is verified, with the code sent to the new one
        String cert = StubServer.GSON.toJsonTree(get(self.verifyPhone(phone, code(phone)))).getAsJsonObject().get("cert").getAsString();
        // New numbers are built from a prefix and the userId, so each test user gets distinct
        // phones; userId 42 gives 138142.
        String next = "1381" + u.get("userId").getAsString();
        get(self.changePhone(next, code(next), cert));
        assertEquals(next, self.getSelfInfoFromLocal().getPhone());
        // The phone has already changed, so reusing the same cert is refused with the message
        // asking to verify the original phone first.
        assertEquals("请先验证原手机号", error(self.changePhone(phone, code(phone), cert)));
        String other = "1382" + u.get("userId").getAsString();
        get(self.bindPhone(other, code(other)));
        assertEquals(other, self.getSelfInfoFromLocal().getPhone());
        // The bind shows on u without a re-read because u is the store's live record.
        assertEquals(other, u.get("phone").getAsString());
    }

    @Test
    public void d7_taskRewardOnce() {
        JsonObject u = login(0);
        synchronized (StubServer.STORE) {
            // Certification completes task 1, so its completeValue reads 1 and its reward can be
            // received.
            u.addProperty("isCertified", true);
        }
        assertEquals(1, get(moliao.getTaskInfo(1)).getCompleteValue());
        MoLiaoTaskRewardInfo reward = get(moliao.receiveTaskReward(1));
        // Task 1 rewards 20, which comes back as the double 20.0 in num.
        assertEquals(Arrays.asList(1, 20.0), Arrays.asList(reward.getId(), reward.getNum()));
        // A second receive of the same task is refused as already received, and task 27 is refused
        // as not yet complete.
        assertEquals("已领取", error(moliao.receiveTaskReward(1)));
        assertEquals("任务未完成", error(moliao.receiveTaskReward(27)));
        // The type 1 coin balance holds the 20 from task 1.
        assertEquals(20, get(self.getSelfCoinNum(1)).getNum());
        // the tasks of /api/user/task are the same tasks: a rule is a task
        synchronized (StubServer.STORE) {
            u.addProperty("isRealPerson", true);
        }
        // Index 1 of the v2 task list is task 27, whose completeValue becomes 1 once isRealPerson
        // is set.
        ListV2Bean.TaskBean realPerson = get(self.getTasklist()).getTasks()[1];
        assertEquals(Arrays.asList(27L, 1L), Arrays.asList(realPerson.getTaskInfo().getId(), realPerson.getCompleteValue()));
        get(self.taskReward(27));
        assertEquals("已领取", error(self.taskReward(27)));
        // 20 from task 1 plus 20 from task 27 gives 40.
        assertEquals(40, get(self.getSelfCoinNum(1)).getNum());
        assertEquals(1, get(self.getTaskState()).getStates().get(1).getRewardState());
        assertEquals(27, get(self.getTaskLog(27L, 20)).getLogs().get(0).getTaskId());
        // each reward is a diamond record
        assertEquals(Arrays.asList("+20", "+20"), get(self.getSelfCoinLogs(1, null, 20)).getLogs().stream()
                .map(LogsBean.LogBean::getAmount).collect(Collectors.toList()));
        // the received task leaves the welfare list once the refreshed list arrives
        await(() -> {
            // The welfare list refreshes asynchronously after a receive, so the wait runs until it
            // holds two tasks and none with id 1.
            MoLiaoTaskInfoBean list = moliao.getTaskList();
            return list != null && list.getWelfareTasks().size() == 2
                    && list.getWelfareTasks().stream().noneMatch(t -> t.getId() == 1);
        });
    }

    // D6: the photos are the album the second set keeps: listed, moved and deleted through the repository
    @Test
    public void d6_photosAreTheAlbum() {
        JsonObject u = login(1);
        // The store hands back the user's live album array, so photos added to it under the lock
        // are what the server lists.
        com.google.gson.JsonArray albums = StubServer.STORE.list(u, "albums");
        for (String name : new String[]{"a.png", "b.png"}) {
            JsonObject photo = new JsonObject();
            photo.addProperty("id", StubServer.STORE.nextId());
            photo.addProperty("filePath", name);
            synchronized (StubServer.STORE) {
                albums.add(photo);
            }
        }
        long userId = u.get("userId").getAsLong();
        // The list follows insertion order, a.png then b.png, as the getPhotoInfo check on the
        // second confirms.
        List<InfoBean> photos = get(self.getPhotoList(1, 10, userId)).getPhotos();
        long first = photos.get(0).getId();
        long second = photos.get(1).getId();
        assertEquals("b.png", get(self.getPhotoInfo(second)).getFilePath());
        get(self.movePhoto(second, 0));
        assertEquals(second, get(self.getPhotoList(1, 10, userId)).getPhotos().get(0).getId());
        get(self.deletePhoto(Arrays.asList(first)));
        // Deleting a.png by its id leaves only b.png.
        photos = get(self.getPhotoList(1, 10, userId)).getPhotos();
        assertEquals(1, photos.size());
        assertEquals("b.png", photos.get(0).getFilePath());
    }

    // D6: earned coins exchanged for diamonds are listed among the exchanges; the VIP's state and its end
    @Test
    public void d6_exchangeLogsAndVipPrivileges() {
        JsonObject u = login(1);
        synchronized (StubServer.STORE) {
            // Gives the user 1000 coins of type 2, enough to buy the first exchange shop item.
            StubServer.STORE.map(u, "coins").addProperty("2", 1000);
        }
        get(moliao.bugExchangeShopItem(get(moliao.getExchangeShopItems()).get(0).getId()));
        // The newest exchange log is that purchase, worth 60 diamonds.
        LogsBean.LogBean exchange = get(self.getSelfExchangeLogs(null, 20)).getLogs().get(0);
        assertEquals(Arrays.asList("兑换钻石", "+60"), Arrays.asList(exchange.getContent(), exchange.getAmount()));
        // The end is one day ahead in milliseconds, and the privileges read it back unchanged as
        // expireTime.
        long end = System.currentTimeMillis() + 24 * 3600 * 1000L;
        synchronized (StubServer.STORE) {
            u.addProperty("vip", 1);
            u.addProperty("vipExpireTime", end);
        }
        PrivilegesBean vip = get(moliao.getVipPrivileges());
        assertEquals(Arrays.asList(1L, end), Arrays.asList((long) vip.getVip(), vip.getExpireTime()));
    }

    // D24: the video introduction uploaded is the user's own video
    @Test
    public void d24_myVideoIsTheOneUploaded() throws Exception {
        login(0);
        // A four-byte temp file is enough to upload, and the 15 passed with it is the duration
        // read back.
        File file = File.createTempFile("intro", ".mp4");
        Files.write(file.toPath(), new byte[]{0, 1, 2, 3});
        get(moliao.uploadVideo(new UploadInfoVideoBean(file.getPath(), 720, 1280, 15), null));
        MyBean video = get(moliao.getMyVideoInfo());
        assertEquals(15, video.getDuration());
        assertTrue(video.getUrl(), video.getUrl().endsWith(".mp4"));
    }

    @Test
    public void d19_chatPricesAndFlags() {
        JsonObject u = login(1);
        List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = get(moliao.getChatVoicePriceSettingInfo()).getItems();
        // Five price items: at charm level 0 the second is choosable, while the third, 100 per
        // minute, needs level 1.
        assertEquals(5, items.size());
        assertTrue(items.get(1).isChoosable());
        assertFalse(items.get(2).isChoosable());
        assertEquals("100金币/分钟（等级1可设置）", items.get(2).getDesc());
        get(moliao.setChatGeneralPrice(10));
        // Setting 100 at level 0 is refused with the charm level message.
        assertEquals("魅力等级不足，无法设置该价格", error(moliao.setChatVoicePrice(100)));
        synchronized (StubServer.STORE) {
            // Raising charmLvl to 1 makes the third item choosable and the 100 voice price
            // accepted.
            u.addProperty("charmLvl", 1);
        }
        assertTrue(get(moliao.getChatGeneralVideoSettingInfo()).getItems().get(2).isChoosable());
        get(moliao.setChatVoicePrice(100));
        get(moliao.setChatMatchSwitch(false));
        com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean info = get(moliao.getChatSettingInfo());
        // The setting info carries general price 10, voice price 100 and the match switch off.
        assertEquals(Arrays.asList(10L, 100L, false), Arrays.asList(info.getGeneralPrice(), info.getVoicePrice(), info.isMatch()));

        // These tip and guide flags are held by the repository, so each is checked before and
        // after its setter.
        assertTrue(moliao.shouldShowVideoCallRefuseTip());
        moliao.setTodayNotShowVideoCallRefuseTip();
        assertFalse(moliao.shouldShowVideoCallRefuseTip());
        assertFalse(moliao.isIntimacyGuideShowed());
        moliao.setIntimacyGuideShowed();
        assertTrue(moliao.isIntimacyGuideShowed());
        // The fate and recommend flags are flipped and checked, then restored so that later tests
        // start from the values found.
        boolean fate = moliao.isFateOpen(), recommend = moliao.isRecommendOpen();
        moliao.setFateOpen(!fate);
        moliao.setRecommendOpen(!recommend);
        assertEquals(Arrays.asList(!fate, !recommend), Arrays.asList(moliao.isFateOpen(), moliao.isRecommendOpen()));
        moliao.setFateOpen(fate);
        moliao.setRecommendOpen(recommend);
    }

    @Test
    public void d22_invitedUserListedWithIncome() throws Exception {
        JsonObject u = login(0);
        String code = get(moliao.getSelfInvitationCode());
        JsonObject invitee = StubServer.STORE.newUser(null, null);
        long id = invitee.get("userId").getAsLong();
        // A second store user binds this user's code through the raw api, as the invitee's own app
        // would.
        api(invitee, "/api/user/invitation/bind", StubServer.GSON.toJsonTree(Map.of("code", code)).getAsJsonObject());
        assertEquals(1, get(moliao.getInvitationCount()).getCount());
        List<MoLiaoInvitationUserListBean.ItemBean> users = get(moliao.getInvitationUserList(null, 20)).getItems();
        assertEquals(1, users.size());
        assertEquals(id, users.get(0).getUser().getUserId());
        // Passing the only item's id as the cursor gives an empty next page.
        assertTrue(get(moliao.getInvitationUserList(users.get(0).getId(), 20)).getItems().isEmpty());

        // the invitee's recharges earned the inviter 6.5
        synchronized (StubServer.STORE) {
            // Income is keyed by the invitee's id as a string, so 6.5 is read back as that
            // invitee's amount.
            StubServer.STORE.map(u, "inviteIncome").addProperty(String.valueOf(id), 6.5);
        }
        List<MoLiaoInvitationIncomeDetailBean.ItemBean> income = get(moliao.getInvitationIncomeDetail(1, 20)).getItems();
        assertEquals(id, income.get(0).getUser().getUserId());
        assertEquals(6.5, income.get(0).getAmount(), 0);
        List<MoLiaoInvitationRewardListBean.ItemBean> rank = get(moliao.getInvitationRewardRankList(1, 20)).getItems();
        // With this user as the only earner, the rank list puts them first, with rank 1.
        assertEquals(Arrays.asList(1, u.get("nickName").getAsString()), Arrays.asList(rank.get(0).getRank(), rank.get(0).getNickname()));
    }
}
