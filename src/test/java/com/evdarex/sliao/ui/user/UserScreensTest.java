package com.evdarex.sliao.ui.user;

import static com.evdarex.sliao.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.SettingActivity;
import com.evdarex.sliao.ui.user.util.WechatViewHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** C55–C57: medal wall, viewing someone's WeChat, the level-up dialog. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // C55: the wall lists the medals for the user's gender and counts the lit ones; a tap shows one.
    @Test
    public void c55_medalWall() {
        for (int i = 1; i <= 3; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", 660000 + i);
            m.addProperty("name", "勋章" + i);
            m.addProperty("gender", i == 3 ? 0 : 2);
            StubServer.STORE.record("medals", m);
        }
        // the start's config check refreshes a medal config that an earlier screen of this run kept
        JsonObject u = com.evdarex.sliao.ui.message.family.FamilyScreensTest.login(1);
        await(() -> {
            ConfigBean kept = MoLiaoRepository.getInstance().getMedalConfigFromLocal();
            return kept == null || kept.getMedalById(660001) != null;
        });
        synchronized (StubServer.STORE) {
            StubServer.STORE.list(u, "medals").add(660001);
        }
        UserMedalWallActivity act = start(UserMedalWallActivity.class,
                new Intent().putExtras(UserMedalWallActivity.createBundle(u.get("userId").getAsLong())));
        TextView light = act.findViewById(R.id.tv_light);
        await(() -> light.getText().toString().endsWith("1/2"));
        assertEquals("我的勋章墙", ((TextView) act.findViewById(R.id.header_title)).getText().toString());
        // Tapping the lit medal tells the owner it is theirs.
        androidx.recyclerview.widget.RecyclerView wall = act.findViewById(R.id.rv_medal);
        click(wall.getChildAt(0));
        assertTrue(shown(R.id.tv_medal_state));
        assertEquals("勋章1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_medal_name)).getText().toString());
        assertEquals(act.getString(R.string.app_dialog_user_medal_gotten_self),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_medal_state)).getText().toString());
    }

    // C56: not set -> invite; set, not bought, little video time -> video call; else buy pays the price and shows the id.
    @Test
    public void c56_viewWechat() {
        JsonObject self = login(1);
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(self, "coins").addProperty("1", 1000);
        }
        JsonObject other = StubServer.STORE.newUser(null, null);
        long otherId = other.get("userId").getAsLong();
        SettingActivity host = start(SettingActivity.class, new Intent());

        WechatViewHandler.wechatView(host, otherId);
        await(() -> shown(R.id.btn_confirm));
        clickInDialog(R.id.btn_confirm);
        await(() -> StubServer.STORE.list(self, "wechatInvited").size() == 1);

        synchronized (StubServer.STORE) {
            other.addProperty("wechat", "wx_other01");
            other.addProperty("wechatPrice", 300);
        }
        // Too little video time together: a video call is offered first.
        WechatViewHandler.wechatView(host, otherId);
        await(() -> ShadowDialog.getLatestDialog() instanceof com.evdarex.sliao.ui.user.widget.WechatVideoCallDialog);
        ShadowDialog.getLatestDialog().dismiss();
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(self, "videoTime").addProperty(String.valueOf(otherId), 100000);
        }
        WechatViewHandler.wechatView(host, otherId);
        await(() -> shown(R.id.tv_content) && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().contains("300"));
        clickInDialog(R.id.btn_confirm);
        JsonArray bought = StubServer.STORE.list(self, "wechatBought");
        await(() -> bought.size() == 1);
        assertEquals(700, StubServer.STORE.map(self, "coins").get("1").getAsLong());
        await(() -> shown(R.id.tv_content) && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().contains("wx_other01"));
    }

    /** The latest dialog is showing and holds the view (the loading dialog does not). */
    private static boolean shown(int id) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null;
    }

    // C57: a wealth level-up pushed by the server shows the level-up dialog with the new level.
    @Test
    public void c57_levelUpDialog() {
        JsonObject u = login(1);
        SettingActivity host = start(SettingActivity.class, new Intent());
        JsonObject data = new JsonObject();
        data.addProperty("level", 5);
        JsonObject notify = new JsonObject();
        notify.addProperty("type", 1001003);
        notify.add("data", data);
        StubServer.notifyUser(u.get("userId").getAsLong(), notify);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_level_desc) != null);
        TextView desc = ShadowDialog.getLatestDialog().findViewById(R.id.tv_level_desc);
        assertTrue(desc.getText().toString().contains("LV5"));
    }
}
