package cn.telrirex.moliaoplus.activity;

import static cn.telrirex.moliaoplus.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.telrirex.moliaoplus.R;
import com.vd.baselibrary.base.RecyclerViews;
import stubserver.StubServer;

/** A18–A20: blacklist, feedback, chat prices. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // A18: the blacklist lists the blocked user; removing it (after the confirm) leaves the list empty.
    @Test
    public void a18_blacklistRemove() {
        JsonObject u = login(newPhone());
        JsonObject blocked = StubServer.STORE.newUser("phone", newPhone());
        synchronized (StubServer.STORE) {
            StubServer.STORE.list(u, "blacks").add(blocked.get("userId"));
        }
        Mb_BlackListActivity act = open(Mb_BlackListActivity.class, Mb_BlackListActivity::start);
        RecyclerView list = ((RecyclerViews<?>) act.findViewById(R.id.recyclerView)).getRecyclerView();
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tvName) != null);
        assertEquals(blocked.get("nickName").getAsString(), ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        list.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        clickInDialog(act.getString(R.string.aml_str_sure));
        awaitToast(act.getString(R.string.aml_tip_remove_success));
        assertEquals(0, StubServer.STORE.list(u, "blacks").size());
    }

    // A19: feedback is sent and kept by the server; empty feedback is refused.
    @Test
    public void a19_sendFeedback() {
        JsonObject u = login(newPhone());
        Mb_SettingAdviseActivity act = open(Mb_SettingAdviseActivity.class, Mb_SettingAdviseActivity::start);
        click(act, R.id.tvDone);
        assertEquals(act.getString(R.string.aml_str_empty_advise), ShadowToast.getTextOfLatestToast());
        type(act, R.id.etAdvise, "希望增加夜间模式");
        click(act, R.id.tvDone);
        awaitToast(act.getString(R.string.aml_str_advise_success));
        List<JsonObject> kept = StubServer.STORE.records.get("feedback");
        JsonObject last = kept.get(kept.size() - 1);
        assertEquals("希望增加夜间模式", last.get("content").getAsString());
        assertEquals(u.get("userId").getAsLong(), last.get("from").getAsLong());
        assertTrue(act.isFinishing());
    }

    // A20/C31: the prices offered are those the charm level allows (as on the app's chat settings); a price
    // picked is stored and shown after the reload, and the message price is what a message to the user costs,
    // of which the user earns the message ratio (30%), shown in the wallet.
    @Test
    public void a20_setPrices() {
        JsonObject u = login(newPhone());
        Mb_SettingFeeActivity act = open(Mb_SettingFeeActivity.class, Mb_SettingFeeActivity::start);
        TextView video = act.findViewById(R.id.tvVideoPrice);
        await(() -> video.getText().length() > 0);
        click(act, R.id.tvVideoPrice);
        assertEquals(2, ((android.view.ViewGroup) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0)).getChildCount() - 1);
        clickInDialog("100钻石");
        awaitToast(act.getString(R.string.aml_str_set_success));
        assertEquals(100, u.get("videoPrice").getAsInt());
        await(() -> video.getText().toString().equals(act.getString(R.string.aml_str_format_diamond2, 100)));
        assertFalse(u.has("generalPrice"));

        // the video price's toast has the same text: the message price's own toast is awaited
        ShadowToast.reset();
        click(act, R.id.tvMsgPrice);
        clickInDialog("10钻石");
        awaitToast(act.getString(R.string.aml_str_set_success));
        JsonObject sender = StubServer.STORE.newUser("phone", newPhone());
        synchronized (StubServer.STORE) {
            StubServer.STORE.map(sender, "coins").addProperty("1", 15);
        }
        com.tencent.imsdk.v2.V2TIMMessage message = com.tencent.imsdk.v2.V2TIMManager.getMessageManager().createTextMessage("在吗");
        assertEquals(null, com.tencent.imsdk.v2.V2TIMHub.sendCheck.check(message, sender.get("userId").getAsString(), u.get("userId").getAsString(), null));
        assertEquals(5, StubServer.STORE.map(sender, "coins").get("1").getAsLong());
        assertTrue(com.tencent.imsdk.v2.V2TIMHub.sendCheck.check(message, sender.get("userId").getAsString(), u.get("userId").getAsString(), null) != null);
        assertEquals(5, StubServer.STORE.map(sender, "coins").get("1").getAsLong());
        Mb_MyWalletActivity wallet = open(Mb_MyWalletActivity.class, Mb_MyWalletActivity::start);
        TextView coins = wallet.findViewById(R.id.tvLiaobi);
        await(() -> coins.getText().toString().equals(wallet.getString(R.string.aml_str_format_coin, "3.0")));
    }
}
