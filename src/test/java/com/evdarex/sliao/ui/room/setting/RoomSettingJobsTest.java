package com.evdarex.sliao.ui.room.setting;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.Screens;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.room.RoomActivity;
import com.evdarex.sliao.ui.room.Rooms;
import com.evdarex.sliao.ui.room.RoomNoticeEditActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Voice room setting jobs (B13–B18) through the setting screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A room of the owner on the server. */
    private static JsonObject newRoom(JsonObject owner) {
        return Rooms.newRoom(owner, 0, null);
    }

    /** Leaves any room and enters the room the way the app does, opening its screen. */
    private static RoomActivity open(JsonObject room) {
        return Rooms.open(room.get("id").getAsLong(), RoomActivity.class);
    }

    /** The owner opens the room's settings from its more menu. */
    private static RoomSettingActivity settings(JsonObject room) {
        RoomActivity screen = open(room);
        click(screen, R.id.iv_more);
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.app_room_dialog_more_operation_room_setting)));
        return follow(screen, RoomSettingActivity.class);
    }

    /** Starts the screen the activity started last. */
    private static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) {
        Intent intent = next(from);
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Screens.start(type, intent);
    }

    /** Lays the list out and gives its rows. */
    private static RecyclerView rows(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    /** Asks the server for the room config again, so that the operator's records just made are in it. */
    private static void refreshRoomConfig() {
        AtomicReference<Object> config = new AtomicReference<>();
        com.evdarex.datacenter.repository.VoiceRepository.getInstance().getRoomConfigFromServer().subscribe(config::set, config::set);
        await(() -> config.get() != null);
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The entries the list holds, shown or not. */
    private static int shown(RecyclerView rv) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    private static String name(RecyclerView rv, int row) {
        return String.valueOf(((TextView) rows(rv).getChildAt(row).findViewById(R.id.tv_user_name)).getText());
    }

    // B17 room notice: the owner's notice, capped at 600 characters, is saved on the server
    @Test
    public void b17_editNotice() {
        JsonObject room = newRoom(Screens.login(1));
        RoomActivity screen = open(room);
        RouterImpl.getInstance().toRoomEditNoticeActivity(screen, "旧公告");
        RoomNoticeEditActivity edit = follow(screen, RoomNoticeEditActivity.class);
        assertEquals("旧公告", ((TextView) edit.findViewById(R.id.et_modify_context)).getText().toString());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 601; i++) text.append((char) ('a' + i % 26));
        Screens.type(edit, R.id.et_modify_context, text.toString());
        click(edit, R.id.tv_save);
        Screens.awaitToast(edit.getString(R.string.app_room_dialog_setting_successful));
        assertEquals(text.substring(0, 600), room.get("notice").getAsString());
    }

    // B15 manage admins, from the settings' admins row: the owner finds a user by id and adds them, then removes them from the list
    @Test
    public void b15_addAndRemoveManager() {
        JsonObject visitor = Screens.login(0);
        JsonObject room = newRoom(Screens.login(1));
        RoomSettingActivity setting = settings(room);
        click(setting, R.id.ll_party_manager);
        RoomManagerActivity managers = follow(setting, RoomManagerActivity.class);
        click(managers, R.id.iv_add_manager);
        RoomAddManagerActivity add = follow(managers, RoomAddManagerActivity.class);
        Screens.type(add, R.id.et_search, "无此人");
        click(add, R.id.tv_search);
        Screens.awaitToast(add.getString(R.string.app_room_add_manager_user_not_found));
        Screens.type(add, R.id.et_search, " " + visitor.get("userId").getAsString() + " ");
        click(add, R.id.tv_search);
        RecyclerView found = add.findViewById(R.id.rv_add_manager);
        await(() -> rows(found).getChildCount() == 1);
        click(found.getChildAt(0).findViewById(R.id.btn_remove_black_list));
        Screens.awaitToast(add.getString(R.string.app_common_operate_success));
        assertEquals(visitor.get("userId").getAsLong(), room.getAsJsonArray("managers").get(0).getAsJsonObject().get("userId").getAsLong());

        managers = Screens.start(RoomManagerActivity.class, managers.getIntent());
        RecyclerView list = managers.findViewById(R.id.rv_manager);
        await(() -> rows(list).getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.btn_remove) != null);
        assertEquals(visitor.get("nickName").getAsString(), name(list, 0));
        click(list.getChildAt(0).findViewById(R.id.btn_remove));
        await(() -> room.getAsJsonArray("managers").size() == 0);
    }

    // B15 the admins list pages by cursor: a load-more adds the next page, a refresh starts again from the first
    @Test
    public void b15_managerListPages() {
        JsonArray added = new JsonArray();
        for (int i = 0; i < 11; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", StubServer.STORE.nextId());
            m.addProperty("userId", Screens.login(i % 2).get("userId").getAsLong());
            added.add(m);
        }
        JsonObject room = newRoom(Screens.login(1));
        synchronized (StubServer.STORE) {
            room.add("managers", added);
        }
        RoomActivity screen = open(room);
        RouterImpl.getInstance().toRoomManager(screen, 0);
        RoomManagerActivity managers = follow(screen, RoomManagerActivity.class);
        RecyclerView list = managers.findViewById(R.id.rv_manager);
        com.scwang.smart.refresh.layout.SmartRefreshLayout srl = managers.findViewById(R.id.srl_refresh);
        await(() -> shown(list) == 10 && srl.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        srl.autoLoadMore();
        await(() -> shown(list) == 11 && srl.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        srl.autoRefresh();
        await(() -> shown(list) == 10);
    }

    // B16 blacklist, from the settings' blacklist row: a blacklisted user is listed as such and taken off the list on the server
    @Test
    public void b16_blacklistRemove() {
        JsonObject visitor = Screens.login(0);
        JsonObject room = newRoom(Screens.login(1));
        JsonArray blacks = new JsonArray();
        blacks.add(visitor.get("userId").getAsLong());
        synchronized (StubServer.STORE) {
            room.add("blacks", blacks);
        }
        RoomSettingActivity setting = settings(room);
        click(setting, R.id.ll_black_list);
        RoomBlackListActivity black = follow(setting, RoomBlackListActivity.class);
        RecyclerView list = black.findViewById(R.id.rv_black_list);
        await(() -> rows(list).getChildCount() == 1);
        assertEquals(visitor.get("nickName").getAsString(), name(list, 0));
        click(list.getChildAt(0).findViewById(R.id.btn_remove_black_list));
        await(() -> room.getAsJsonArray("blacks").size() == 0 && rows(list).getChildCount() == 0);
    }

    // B13 room settings, opened from the room's more menu: the mic mode row switches the room to
    // ordered mics and the name row's edit renames the room on the server; the admins row opens the
    // admins screen
    @Test
    public void b13_roomSettings() {
        JsonObject room = newRoom(Screens.login(1));
        RoomSettingActivity setting = settings(room);
        click(setting, R.id.ll_wheat_list);
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setting.getString(R.string.app_room_dialog_mic_order)));
        await(() -> room.get("micUseType").getAsInt() == 1);
        assertEquals(setting.getString(R.string.app_room_dialog_mic_order), ((TextView) setting.findViewById(R.id.tv_wheat_list)).getText().toString());

        click(setting, R.id.ll_party_slogan);
        Intent edit = next(setting);
        cn.telrirex.moliaoplus.activity.Mb_EditSignActivity editor = Screens.start(cn.telrirex.moliaoplus.activity.Mb_EditSignActivity.class, edit);
        Screens.type(editor, cn.telrirex.moliaoplus.R.id.etSign, "新名字");
        click(editor, cn.telrirex.moliaoplus.R.id.right_click_region_a);
        shadowOf(setting).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> "新名字".equals(room.get("name").getAsString()));
        assertEquals("新名字", ((TextView) setting.findViewById(R.id.tv_party_slogan)).getText().toString());

        click(setting, R.id.ll_party_manager);
        follow(setting, RoomManagerActivity.class);
    }

    // B14 room background, from the settings' background row: one of the config's images is set as the room's background
    @Test
    public void b14_setBackground() {
        for (String url : new String[]{"bg/one.png", "bg/two.png"}) {
            JsonObject bg = new JsonObject();
            bg.addProperty("url", url);
            synchronized (StubServer.STORE) {
                StubServer.STORE.record("roomBackgrounds", bg);
            }
        }
        refreshRoomConfig();
        JsonObject room = newRoom(Screens.login(1));
        RoomSettingActivity setting = settings(room);
        click(setting, R.id.ll_party_bg);
        RoomBackgroundActivity background = follow(setting, RoomBackgroundActivity.class);
        RecyclerView list = background.findViewById(R.id.rv_bg);
        await(() -> rows(list).getChildCount() == 2);
        click(list.getChildAt(1).findViewById(R.id.btn_setting));
        Screens.awaitToast(background.getString(R.string.app_room_dialog_setting_successful));
        assertEquals("bg/two.png", room.get("background").getAsString());
    }

    // B18 room topic: a room with no topic keeps the entry for its owner; a topic picked from the topic dialog is set on
    // the server and shows after entering again
    @Test
    public void b18_setTopic() {
        JsonObject column = new JsonObject();
        column.addProperty("name", "热门");
        JsonArray topics = new JsonArray();
        long[] ids = {StubServer.STORE.nextId(), StubServer.STORE.nextId()};
        String[] names = {"聊天", "唱歌"};
        for (int i = 0; i < 2; i++) {
            JsonObject topic = new JsonObject();
            topic.addProperty("id", ids[i]);
            topic.addProperty("name", names[i]);
            topics.add(topic);
        }
        column.add("topics", topics);
        synchronized (StubServer.STORE) {
            StubServer.STORE.record("roomColumns", column);
        }
        refreshRoomConfig();
        JsonObject room = newRoom(Screens.login(1));
        RoomActivity screen = open(room);
        TextView topic = screen.findViewById(R.id.rl_ui).findViewById(R.id.tv_topic);
        // a room with no topic keeps the entry for its owner
        await(() -> topic.getVisibility() == View.VISIBLE && screen.getString(R.string.app_room_topic_choose).contentEquals(topic.getText()));
        click(topic);
        RecyclerView outer = ShadowDialog.getLatestDialog().findViewById(R.id.rv_topic_outer);
        await(() -> rows(outer).getChildCount() > 0);
        RecyclerView inner = rows(outer).getChildAt(outer.getChildCount() - 1).findViewById(R.id.rv_topic_inner);
        click(rows(inner).getChildAt(1).findViewById(R.id.tv_sign));
        await(() -> room.has("topicId") && room.get("topicId").getAsLong() == ids[1]);
        // entered again, the room shows the new topic's name
        TextView shown = open(room).findViewById(R.id.rl_ui).findViewById(R.id.tv_topic);
        await(() -> "唱歌".contentEquals(shown.getText()));
    }
}
