/*
 * Robolectric tests that drive the family screens against the local StubServer. Other users act
 * through api(), which posts JSON over HTTP with a token from STORE.login, so they never touch the
 * app's session. The app's own user acts through activities started with the Screens helpers,
 * clicks and injected activity results. Outcomes are read back from the server through detail(),
 * server(), hasMember() and memberOf(), which often view the family as a freshly created user.
 * Family names carry a user id, so names differ between the tests that share the one store.
 */
package com.evdarex.sliao.ui.message.family;

import static com.evdarex.sliao.Screens.await;
import static com.evdarex.sliao.Screens.awaitToast;
import static com.evdarex.sliao.Screens.click;
import static com.evdarex.sliao.Screens.clickInDialog;
import static com.evdarex.sliao.Screens.next;
import static com.evdarex.sliao.Screens.start;
import static com.evdarex.sliao.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {

    /**
     * Started once per class; every test in this class uses the same running server and its STORE.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Calls the stand-in server as the given user (another device) with a JSON body; returns the data. */
    public static JsonElement api(JsonObject user, String path, JsonObject body) throws Exception {
        // The token header comes from STORE.login(user), so the call acts as that user
        // independently of whoever is logged in on the app.
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", StubServer.STORE.login(user));
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject r = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // Any non-zero code fails with the whole response as the message; server() turns that
        // failure into a value c36 waits on.
        assertEquals(r.toString(), 0, r.get("code").getAsInt());
        return r.get("data");
    }

    /**
     * Takes alternating keys and values: even indexes are cast to String, odd ones go through
     * GSON, so a long[] becomes a JSON array. An odd count runs past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    static JsonObject body(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], StubServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A new user logged in, with the configs the start screen loads. */
    public static JsonObject login(int gender) {
        // Mirrors the start screen: the config is fetched only after the version check succeeds,
        // and either the value or the error is recorded.
        AtomicReference<Object> done = new AtomicReference<>();
        com.evdarex.datacenter.repository.CommonRepository.getInstance().checkVersion()
                .flatMap(v -> com.evdarex.datacenter.repository.CommonRepository.getInstance().checkConfig())
                .subscribe(done::set, done::set);
        await(() -> done.get() != null);
        // An error instead of TRUE fails here, before Screens.login creates and logs in the user.
        assertEquals(Boolean.TRUE, done.get());
        return com.evdarex.sliao.Screens.login(gender);
    }

    static long id(JsonObject user) {
        return user.get("userId").getAsLong();
    }

    /** A family made by a new user on another device; its sign-in puts it ahead of families without exp. */
    static long family(JsonObject owner, String name) throws Exception {
        // Reads the new id from data.id, then signs in once as the owner so the family has exp.
        long id = api(owner, "/api/family/create", body("name", name, "portrait", "p.png")).getAsJsonObject().get("id").getAsLong();
        api(owner, "/api/family/sign", body("familyId", id));
        return id;
    }

    static JsonObject detail(JsonObject viewer, long familyId) throws Exception {
        return api(viewer, "/api/family/detail", body("familyId", familyId)).getAsJsonObject();
    }

    /** The self family id the app keeps, refreshed from the server. */
    static void refreshSelfFamily() {
        // Waits for success or error without asserting; afterwards getSelfFamilyIdFromLocal
        // returns whatever this call stored.
        AtomicReference<Object> done = new AtomicReference<>();
        SelfRepository.getInstance().getSelfFamilyIdFromServer().subscribe(done::set, done::set);
        await(() -> done.get() != null);
    }

    public static View row(RecyclerView rv, int position) {
        // The list is measured and laid out at a fixed 1080 x 4000 so holders exist for positions
        // within that height; a position outside it has no holder, and .itemView then throws a
        // NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static int indexOf(BaseQuickAdapter<?, ?> adapter, java.util.function.Predicate<Object> test) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            // Adds the header count because adapter positions include headers. For example, one
            // header and a match at data index 2 give position 3. The result is -1 when nothing
            // matches.
            if (test.test(adapter.getData().get(i))) return i + adapter.getHeaderLayoutCount();
        }
        return -1;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // C32: the own family heads the list, the others are listed below it without it
    @Test
    public void c32_homeListShowsOwnFamilyAsHeader() throws Exception {
        JsonObject self = login(1);
        // The other family belongs to a fresh user, and its sign-in puts it in the ranked list.
        long other = family(StubServer.STORE.newUser(null, null), "别家" + id(self));
        long mine = family(self, "我家" + id(self));
        // The app must know its own family id before the home screen loads, or it cannot move that
        // family into the header.
        refreshSelfFamily();
        HomeFamilyActivity home = start(HomeFamilyActivity.class, new Intent());
        RecyclerView rv = home.findViewById(R.id.rv_family);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The header must exist and show the own family's name followed by (1).
        await(() -> adapter.getHeaderLayoutCount() == 1 && text(adapter.getHeaderLayout(), R.id.tv_family_name_num).equals("我家" + id(self) + "(1)"));
        await(() -> indexOf(adapter, f -> ((com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean.FamilyBean) f).getId() == other) >= 0);
        // The own family appears only in the header and never as a list row.
        assertEquals(-1, indexOf(adapter, f -> ((com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean.FamilyBean) f).getId() == mine));
        // A user who already has a family is not offered the create entry.
        assertEquals(View.GONE, home.findViewById(R.id.tv_create_family).getVisibility());
    }

    static JsonObject server(long familyId) {
        try {
            // A brand-new viewer reads the detail. Checked exceptions become AssertionError so the
            // await lambdas can call this, and so the disband check can treat a failed read as the
            // family being gone.
            return detail(StubServer.STORE.newUser(null, null), familyId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static boolean hasMember(long familyId, JsonObject user) throws Exception {
        // Looks only at the members array of the detail response.
        for (JsonElement m : server(familyId).getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userId").getAsLong() == id(user)) return true;
        }
        return false;
    }

    // Route toCreateFamilyActivity: a user of wealth level 5 names a family, picks its badge and creates it
    @Test
    public void createFamily() throws Exception {
        JsonObject self = login(1);
        // Level 5 is set on the server, and the user info is then reloaded so the app's cached
        // profile allows creation.
        synchronized (StubServer.STORE) {
            self.addProperty("level", 5);
        }
        AtomicReference<Object> info = new AtomicReference<>();
        SelfRepository.getInstance().getSelfUserInfoFromServer().subscribe(info::set, info::set);
        await(() -> info.get() != null);
        HomeFamilyActivity home = start(HomeFamilyActivity.class, new Intent());
        click(home, R.id.tv_create_family);
        CreateFamilyActivity create = start(CreateFamilyActivity.class, next(home));
        click(create, R.id.iv_family_badge);
        // A temp file starting with the PNG signature bytes stands in as the picked badge. It is
        // handed back with receiveResult against the intent the badge click fired, so the screen
        // sees a normal picker result.
        java.io.File png = java.io.File.createTempFile("badge", ".png");
        java.nio.file.Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(png.getPath());
        media.setRealPath(png.getPath());
        media.setWidth(64);
        media.setHeight(64);
        org.robolectric.Shadows.shadowOf(create).receiveResult(next(create), android.app.Activity.RESULT_OK,
                com.luck.picture.lib.PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.Collections.singletonList(media))));
        type(create, R.id.et_family_name, "新家" + id(self));
        click(create, R.id.btn_confirm);
        AtomicReference<Intent> shown = new AtomicReference<>();
        // Polls until the confirm flow starts an activity; the first intent found is kept, so
        // later polls cannot replace it with null.
        await(() -> {
            if (shown.get() == null) shown.set(next(create));
            return shown.get() != null;
        });
        assertEquals(FamilyDetailActivity.class.getName(), shown.get().getComponent().getClassName());
        refreshSelfFamily();
        // Reads the family through the id the app stored locally after the refresh, which also
        // checks that the app learned its new family.
        JsonObject family = server(SelfRepository.getInstance().getSelfFamilyIdFromLocal());
        assertEquals("新家" + id(self), family.get("name").getAsString());
        assertEquals(id(self), family.get("ownerId").getAsLong());
        // The portrait key must exist in STORE.files, meaning the badge was uploaded before the
        // family was created.
        assertTrue(StubServer.STORE.files.containsKey(family.get("portrait").getAsString()));
    }

    // Route toFamilyDetailActivity: a family in the list opens its detail, where a free-join family is joined
    @Test
    public void detailJoinsFreeFamily() throws Exception {
        JsonObject owner = StubServer.STORE.newUser(null, null);
        long other = family(owner, "自由" + id(owner));
        // Free join lets the app user join without an owner review.
        api(owner, "/api/family/setting", body("familyId", other, "isFreeJoin", true));
        JsonObject self = login(0);
        HomeFamilyActivity home = start(HomeFamilyActivity.class, new Intent());
        RecyclerView rv = home.findViewById(R.id.rv_family);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The list fills asynchronously, so the test waits until the family's row is in the data.
        await(() -> indexOf(adapter, f -> ((com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean.FamilyBean) f).getId() == other) >= 0);
        // the user scrolls the list to the family
        int at = indexOf(adapter, f -> ((com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean.FamilyBean) f).getId() == other);
        // the row stays on screen while the list's later answers are laid out
        await(() -> {
            // Each pass scrolls, re-measures at the current size, lays out and advances the main
            // looper by 510 ms, until the row's holder is shown with a non-zero height and can
            // take a click.
            rv.scrollToPosition(at);
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(510));
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(at);
            return holder != null && holder.itemView.isShown() && holder.itemView.getHeight() > 0;
        });
        click(rv.findViewHolderForAdapterPosition(at).itemView);
        FamilyDetailActivity detail = start(FamilyDetailActivity.class, next(home));
        // The name is read from the decor view; waiting on it makes sure the detail has loaded
        // before the join button is pressed.
        await(() -> text(detail.getWindow().getDecorView(), R.id.tv_family_name).equals("自由" + id(owner)));
        click(detail, R.id.btn_join_family);
        // The chat button appearing marks the join as done on the screen side.
        await(() -> detail.findViewById(R.id.btn_family_chat).getVisibility() == View.VISIBLE);
        assertTrue(hasMember(other, self));
        // The local self family id must now point at the joined family.
        assertEquals(other, (long) SelfRepository.getInstance().getSelfFamilyIdFromLocal());
    }

    // Route toFamilySearchActivity: a family is found by its name
    @Test
    public void searchFindsFamilyByName() throws Exception {
        JsonObject owner = StubServer.STORE.newUser(null, null);
        long other = family(owner, "寻找" + id(owner));
        login(1);
        HomeFamilyActivity home = start(HomeFamilyActivity.class, new Intent());
        click(home, R.id.iv_family_search);
        FamilySearchActivity search = start(FamilySearchActivity.class, next(home));
        type(search, R.id.et_search, "寻找" + id(owner));
        click(search, R.id.btn_search);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) search.findViewById(R.id.rv_list)).getAdapter();
        // Exactly one result is expected for the unique name.
        await(() -> adapter.getData().size() == 1);
        assertEquals(other, ((com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean.FamilyBean) adapter.getData().get(0)).getId());
    }

    // C37: an application with its text reaches the family; a user already in a family is stopped
    @Test
    public void c37_applyToJoin() throws Exception {
        JsonObject owner = StubServer.STORE.newUser(null, null);
        long other = family(owner, "申请" + id(owner));
        JsonObject self = login(0);
        FamilyDetailActivity detail = start(FamilyDetailActivity.class,
                new Intent().putExtras(FamilyDetailActivity.createBundle(other)));
        await(() -> detail.findViewById(R.id.btn_join_family).getVisibility() == View.VISIBLE);
        click(detail, R.id.btn_join_family);
        // The join button opens a dialog with a text field for the application text.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_input_context)).setText("请让我加入");
        clickInDialog(R.id.btn_confirm);
        awaitToast("申请已提交");
        JsonObject applies = api(owner, "/api/family/apply/list", body("familyId", other, "pageSize", 20)).getAsJsonObject();
        // The owner's first listed application is taken as the app user's, the only one made to
        // this family.
        JsonObject apply = applies.getAsJsonArray("applies").get(0).getAsJsonObject();
        assertEquals(id(self), apply.get("userId").getAsLong());
        assertEquals("请让我加入", apply.get("content").getAsString());

        // The app user now owns a family, and the refresh lets the app know it before the second
        // join attempt.
        api(self, "/api/family/create", body("name", "自己" + id(self), "portrait", "p.png"));
        refreshSelfFamily();
        long third = family(StubServer.STORE.newUser(null, null), "第三");
        FamilyDetailActivity detail2 = start(FamilyDetailActivity.class,
                new Intent().putExtras(FamilyDetailActivity.createBundle(third)));
        await(() -> detail2.findViewById(R.id.btn_join_family).getVisibility() == View.VISIBLE);
        click(detail2, R.id.btn_join_family);
        clickInDialog(R.id.btn_confirm);
        awaitToast("您需要退出当前家族才能加入新家族");
        // A fresh user reads the third family's pending count, which must stay 0 because the
        // refused join sent nothing.
        assertEquals(0, api(StubServer.STORE.newUser(null, null), "/api/family/apply/unhandled_num", body("familyId", third))
                .getAsJsonObject().get("num").getAsInt());
    }

    // C33: the owner accepts one application from the settings' review list and ignores another
    @Test
    public void c33_reviewJoinRequests() throws Exception {
        JsonObject self = login(1);
        long mine = family(self, "审核" + id(self));
        JsonObject a = StubServer.STORE.newUser(null, null);
        JsonObject b = StubServer.STORE.newUser(null, null);
        api(a, "/api/family/apply/join", body("familyId", mine, "content", "a"));
        api(b, "/api/family/apply/join", body("familyId", mine, "content", "b"));
        FamilySettingActivity setting = start(FamilySettingActivity.class, new Intent().putExtras(FamilySettingActivity.createBundle(mine)));
        // Both applications must show in the settings count before the review list is opened.
        await(() -> text(setting.getWindow().getDecorView(), R.id.tv_apply_num).equals("2"));
        click(setting, R.id.fl_family_apply);
        FamilyApplyListActivity list = start(FamilyApplyListActivity.class, next(setting));
        RecyclerView rv = list.findViewById(R.id.rv_member);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        await(() -> adapter.getData().size() == 2);
        // Rows are found by their content text, not by a fixed order.
        int rowA = indexOf(adapter, x -> "a".equals(((com.evdarex.datacenter.repository.beans.MoLiaoFamilyApplyListBean.ItemBean) x).getContent()));
        click(row(rv, rowA).findViewById(R.id.tv_agree));
        // The row's button label turns into the accepted text once the server has answered.
        await(() -> text(row(rv, rowA), R.id.tv_no_agree).equals("已同意"));
        assertTrue(hasMember(mine, a));
        int rowB = indexOf(adapter, x -> "b".equals(((com.evdarex.datacenter.repository.beans.MoLiaoFamilyApplyListBean.ItemBean) x).getContent()));
        // Ignoring asks for confirmation in a dialog first.
        click(row(rv, rowB).findViewById(R.id.tv_no_agree));
        clickInDialog(R.id.btn_confirm);
        await(() -> text(row(rv, rowB), R.id.tv_no_agree).equals("已忽略"));
        assertFalse(hasMember(mine, b));
        // With one application accepted and one ignored, nothing is left pending.
        assertEquals(0, api(self, "/api/family/apply/unhandled_num", body("familyId", mine)).getAsJsonObject().get("num").getAsInt());
    }

    static JsonObject joined(long familyId) throws Exception {
        // Makes a fresh user, applies, and has the owner (looked up in STORE.users by the detail's
        // ownerId) accept the first listed application. That is the new user's only when no other
        // application is pending.
        JsonObject m = StubServer.STORE.newUser(null, null);
        api(m, "/api/family/apply/join", body("familyId", familyId, "content", ""));
        JsonObject owner = StubServer.STORE.users.get(server(familyId).get("ownerId").getAsLong());
        long apply = api(owner, "/api/family/apply/list", body("familyId", familyId, "pageSize", 20)).getAsJsonObject()
                .getAsJsonArray("applies").get(0).getAsJsonObject().get("id").getAsLong();
        api(owner, "/api/family/apply/agree", body("familyId", familyId, "applies", new long[]{apply}));
        return m;
    }

    // C36: a member sees the member rows and quits; an owner sees the owner rows, renames the family and disbands it
    @Test
    public void c36_familySettings() throws Exception {
        JsonObject self = login(0);
        long other = family(StubServer.STORE.newUser(null, null), "设置" + id(self));
        // The app user joins through the API, is accepted by the owner and then made a manager, so
        // the first screen is the manager's view.
        api(self, "/api/family/apply/join", body("familyId", other, "content", ""));
        JsonObject owner = StubServer.STORE.users.get(server(other).get("ownerId").getAsLong());
        long apply = api(owner, "/api/family/apply/list", body("familyId", other, "pageSize", 20)).getAsJsonObject()
                .getAsJsonArray("applies").get(0).getAsJsonObject().get("id").getAsLong();
        api(owner, "/api/family/apply/agree", body("familyId", other, "applies", new long[]{apply}));
        api(owner, "/api/family/setting", body("familyId", other, "notice", "周末聚会"));
        api(owner, "/api/family/member/add_manager", body("familyId", other, "userId", id(self)));
        FamilySettingActivity admin = start(FamilySettingActivity.class, new Intent().putExtras(FamilySettingActivity.createBundle(other)));
        // A manager does not get the rename row, but does get the application and description
        // rows.
        await(() -> admin.findViewById(R.id.fl_family_name).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, admin.findViewById(R.id.fl_family_apply).getVisibility());
        assertEquals(View.VISIBLE, admin.findViewById(R.id.fl_family_desc).getVisibility());
        // After demotion a new settings screen is opened, so it loads the plain member role.
        api(owner, "/api/family/member/remove_manager", body("familyId", other, "userId", id(self)));
        FamilySettingActivity member = start(FamilySettingActivity.class, new Intent().putExtras(FamilySettingActivity.createBundle(other)));
        await(() -> member.findViewById(R.id.fl_family_name).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, member.findViewById(R.id.ll_edit_family).getVisibility());
        // Awaited, because the row hides only once the role has loaded.
        await(() -> member.findViewById(R.id.fl_family_apply).getVisibility() == View.GONE);
        assertEquals(View.GONE, member.findViewById(R.id.ll_dissolution_family).getVisibility());
        click(member, R.id.ll_family_notice);
        assertEquals("周末聚会", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_context));
        // For a member this row leads to the quit confirmation; the screen then finishes or starts
        // another one.
        click(member, R.id.ll_edit_family);
        clickInDialog(R.id.btn_confirm);
        await(() -> member.isFinishing() || next(member) != null);
        assertFalse(hasMember(other, self));

        long mine = api(self, "/api/family/create", body("name", "旧名" + id(self), "portrait", "p.png")).getAsJsonObject().get("id").getAsLong();
        FamilySettingActivity setting = start(FamilySettingActivity.class, new Intent().putExtras(FamilySettingActivity.createBundle(mine)));
        // For the owner the quit row is hidden, while disband and transfer are shown.
        await(() -> setting.findViewById(R.id.ll_edit_family).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.ll_dissolution_family).getVisibility());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.fl_exchange_patriarch).getVisibility());
        click(setting, R.id.fl_family_name);
        Intent edit = next(setting);
        // The edit screen receives the current name, and the new name comes back in the same extra
        // as a result.
        assertEquals("旧名" + id(self), edit.getStringExtra(cn.telrirex.moliaoplus.activity.Mb_EditSignActivity.EXTRA_RESULT));
        org.robolectric.Shadows.shadowOf(setting).receiveResult(edit, android.app.Activity.RESULT_OK,
                new Intent().putExtra(cn.telrirex.moliaoplus.activity.Mb_EditSignActivity.EXTRA_RESULT, "新名" + id(self)));
        awaitToast("设置成功");
        assertEquals("新名" + id(self), server(mine).get("name").getAsString());
        // Switching on no-check join must reach the server as isFreeJoin true.
        click(setting, R.id.toggle_no_check_join);
        await(() -> server(mine).get("isFreeJoin").getAsBoolean());
        // Switching off public needs a confirmation and must reach the server as isPublic false.
        click(setting, R.id.toggle_public_family);
        clickInDialog(R.id.btn_confirm);
        await(() -> !server(mine).get("isPublic").getAsBoolean());
        click(setting, R.id.ll_dissolution_family);
        clickInDialog(R.id.btn_confirm);
        // The disband is done when reading the detail fails; an Exception or the AssertionError
        // that server() throws both end the wait.
        await(() -> {
            try {
                server(mine);
                return false;
            } catch (Exception | AssertionError gone) {
                return true;
            }
        });
    }

    // Route toFamilyMemberListActivity: the owner picks a member in the transfer list and hands the family over
    @Test
    public void transferToPickedMember() throws Exception {
        JsonObject self = login(1);
        long mine = family(self, "转让" + id(self));
        JsonObject m = joined(mine);
        FamilySettingActivity setting = start(FamilySettingActivity.class, new Intent().putExtras(FamilySettingActivity.createBundle(mine)));
        await(() -> setting.findViewById(R.id.fl_exchange_patriarch).getVisibility() == View.VISIBLE);
        click(setting, R.id.fl_exchange_patriarch);
        FamilyMemberListActivity list = start(FamilyMemberListActivity.class, next(setting));
        RecyclerView rv = list.findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // Only one row is expected: the member that joined(), the owner not among them.
        await(() -> adapter.getData().size() == 1);
        click(row(rv, 0));
        clickInDialog(R.id.btn_confirm);
        awaitToast("转让成功");
        // The picked member is now the server's owner.
        assertEquals(id(m), server(mine).get("ownerId").getAsLong());
    }

    // C34: the rank pages list the members by the wealth they gave and the charm they received
    @Test
    public void c34_rankList() throws Exception {
        JsonObject self = login(0);
        long mine = family(self, "排行" + id(self));
        JsonObject m = joined(mine);
        synchronized (StubServer.STORE) {
            // Gives the app user coins under key "1" while holding the store lock, so the gift
            // call can be paid.
            StubServer.STORE.map(self, "coins").addProperty("1", 1000);
        }
        api(self, "/api/family/gift", body("familyId", mine, "userIds", new long[]{id(m)}, "giftId", 2, "giftNum", 1));
        FamilyDetailActivity detail = start(FamilyDetailActivity.class, new Intent().putExtras(FamilyDetailActivity.createBundle(mine)));
        click(detail, R.id.btn_family_rank);
        FamilyRankListActivity rank = start(FamilyRankListActivity.class, next(detail));
        // rows() returns null until the page's fragment has a view, so both the null check and the
        // size are awaited.
        await(() -> rows(rank, 0) != null && rows(rank, 0).size() == 2);
        assertEquals("1. " + self.get("nickName").getAsString(), rows(rank, 0).get(0)[0]);
        // The giver tops the wealth page; its second column must read 99.
        assertEquals("99", rows(rank, 0).get(0)[1]);
        ((androidx.viewpager2.widget.ViewPager2) rank.findViewById(R.id.vp_rank_type)).setCurrentItem(1, false);
        await(() -> rows(rank, 1) != null && rows(rank, 1).size() == 2);
        assertEquals("1. " + m.get("nickName").getAsString(), rows(rank, 1).get(0)[0]);
    }

    @SuppressWarnings("unchecked")
    static java.util.List<String[]> rows(FamilyRankListActivity rank, int type) {
        for (androidx.fragment.app.Fragment f : rank.getSupportFragmentManager().getFragments()) {
            if (f instanceof FamilyRankListIFragment && f.requireArguments().getInt("type") == type && f.getView() != null) {
                return ((BaseQuickAdapter<String[], ?>) ((RecyclerView) f.getView()).getAdapter()).getData();
            }
        }
        return null;
    }

    // C35: the gift picker lists the other members; the picked one is handed back
    @Test
    public void c35_pickGiftRecipients() throws Exception {
        JsonObject self = login(1);
        long mine = family(self, "送礼" + id(self));
        JsonObject m = joined(mine);
        FamilySendGiftUserListActivity pick = start(FamilySendGiftUserListActivity.class,
                new Intent().putExtras(FamilySendGiftUserListActivity.createBundle(mine, new java.util.ArrayList<>())));
        RecyclerView rv = pick.findViewById(R.id.rv_user);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // The owner is left out of the list, so the one joined member is the only row.
        await(() -> adapter.getData().size() == 1);
        click(row(rv, 0));
        click(pick, R.id.btn_confirm);
        java.util.ArrayList<com.evdarex.datacenter.db.entity.TUser> users = org.robolectric.Shadows.shadowOf(pick).getResultIntent()
                .getParcelableArrayListExtra("user_list_data");
        assertEquals(1, users.size());
        assertEquals(id(m), users.get(0).getUserId());
    }

    // Route toFamilyChatActivity: a member opens the family chat from its detail and sends a message to the family group
    @Test
    public void familyChatSendsToGroup() throws Exception {
        JsonObject self = login(0);
        long mine = family(self, "群聊" + id(self));
        FamilyDetailActivity detail = start(FamilyDetailActivity.class, new Intent().putExtras(FamilyDetailActivity.createBundle(mine)));
        await(() -> detail.findViewById(R.id.btn_family_chat).getVisibility() == View.VISIBLE);
        click(detail, R.id.btn_family_chat);
        FamilyChatActivity chat = start(FamilyChatActivity.class, next(detail));
        send(chat.findViewById(R.id.cl_chat), "大家好" + id(self));
        // The family id serves as the IM group id, and the sent text must be that group's latest
        // message.
        assertEquals("大家好" + id(self), lastText(String.valueOf(mine)));
    }

    /** Types the text in a chat's input bar and presses send. */
    public static void send(com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout chat, String text) {
        // Relies on the input bar's layout: the text field is its first child and the send button
        // its last.
        android.view.ViewGroup bar = (android.view.ViewGroup) chat.getInputLayout().getChildAt(0);
        ((TextView) bar.getChildAt(0)).setText(text);
        click(bar.getChildAt(bar.getChildCount() - 1));
    }

    /** The text of the last message of an IM group, as its members get it. */
    public static String lastText(String groupId) {
        AtomicReference<java.util.List<com.tencent.imsdk.v2.V2TIMMessage>> got = new AtomicReference<>();
        // Each pass asks for one message of history; errors are ignored, so the wait keeps
        // retrying until a non-empty list arrives.
        await(() -> {
            com.tencent.imsdk.v2.V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 1, null,
                    new com.tencent.imsdk.v2.V2TIMValueCallback<java.util.List<com.tencent.imsdk.v2.V2TIMMessage>>() {
                        public void onSuccess(java.util.List<com.tencent.imsdk.v2.V2TIMMessage> list) {
                            got.set(list);
                        }

                        public void onError(int code, String desc) {
                        }
                    });
            return got.get() != null && !got.get().isEmpty();
        });
        return got.get().get(0).getTextElem().getText();
    }

    /** The value of a repository call, waited for on the main looper. */
    public static <T> T get(io.reactivex.Single<T> single) {
        // Records either the value or the error. A Single never emits null, so a null record means
        // nothing has arrived yet.
        AtomicReference<Object> got = new AtomicReference<>();
        single.subscribe(got::set, got::set);
        await(() -> got.get() != null);
        // An error is rethrown as AssertionError, which fails the test with its cause.
        if (got.get() instanceof Throwable) throw new AssertionError((Throwable) got.get());
        @SuppressWarnings("unchecked") T t = (T) got.get();
        return t;
    }

    static JsonObject memberOf(long familyId, JsonObject user) throws Exception {
        // Asks for up to 50 members as the user itself and returns that user's entry, or null if
        // it is not among them.
        JsonObject list = api(user, "/api/family/member/list", body("familyId", familyId, "pageSize", 50)).getAsJsonObject();
        for (JsonElement m : list.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userId").getAsLong() == id(user)) return m.getAsJsonObject();
        }
        return null;
    }

    // C32: below wealth and charm level 5 the create entry only explains the rule
    @Test
    public void c32_createNeedsLevelFive() {
        // A fresh user has neither level at 5, so the create entry shows the rule dialog and
        // starts no screen.
        login(0);
        HomeFamilyActivity home = start(HomeFamilyActivity.class, new Intent());
        click(home, R.id.tv_create_family);
        assertEquals("魅力等级或财富等级达到5级才可以创建家族", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
        assertEquals(null, next(home));
    }

    // D15: the family calls no screen here makes: own role, sign-in, managers, mute, kick and visitors
    @Test
    public void d15_familyMemberManagement() throws Exception {
        JsonObject self = login(1);
        long mine = api(self, "/api/family/create", body("name", "管理" + id(self), "portrait", "p.png")).getAsJsonObject().get("id").getAsLong();
        com.evdarex.datacenter.repository.MoLiaoRepository repo = com.evdarex.datacenter.repository.MoLiaoRepository.getInstance();
        // The repository reports role 0 for the creator.
        assertEquals(Integer.valueOf(0), get(repo.getFamilySelfRole(mine)).getRole()); // the owner
        get(repo.familySign(mine));
        assertTrue(detail(self, mine).get("isSigned").getAsBoolean());
        JsonObject m = joined(mine);
        get(repo.addFamilyManager(mine, id(m)));
        // A manager reads back role 1 and, after removal, role 2.
        assertEquals(1, memberOf(mine, m).get("role").getAsInt());
        get(repo.removeFamilyManager(mine, id(m)));
        assertEquals(2, memberOf(mine, m).get("role").getAsInt());
        get(repo.shutUpFamilyUser(mine, id(m), 600));
        // Muting for 600 must leave a shutUpTime later than now.
        assertTrue(memberOf(mine, m).get("shutUpTime").getAsLong() > System.currentTimeMillis());
        get(repo.kickOutFamilyUser(mine, id(m)));
        assertFalse(hasMember(mine, m));
        JsonObject visitor = StubServer.STORE.newUser(null, null);
        api(visitor, "/api/family/visitor/join", body("familyId", mine));
        // The one visitor who joined must head the first visitor page.
        assertEquals(id(visitor), get(repo.getFamilyVisitorList(mine, 1, 20)).getVisitors().get(0).getUser().getUserId());
    }

    // C33: select-all accepts every pending application at once; a later bulk ignore leaves the accepted ones alone
    @Test
    public void c33_bulkAcceptThenIgnore() throws Exception {
        JsonObject self = login(0);
        long mine = family(self, "批量" + id(self));
        JsonObject a = StubServer.STORE.newUser(null, null);
        JsonObject b = StubServer.STORE.newUser(null, null);
        api(a, "/api/family/apply/join", body("familyId", mine, "content", "a"));
        api(b, "/api/family/apply/join", body("familyId", mine, "content", "b"));
        FamilyApplyListActivity list = start(FamilyApplyListActivity.class, new Intent().putExtras(FamilyApplyListActivity.createBundle(mine)));
        RecyclerView rv = list.findViewById(R.id.rv_member);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        await(() -> adapter.getData().size() == 2);
        // The action bar's menu text turns on selection mode, which shows a tick icon on each row.
        click(((com.evdarex.sliao.ui.widget.CustomActionBar) list.findViewById(R.id.actionbar)).getHeaderMenuText());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.iv_select_icon).getVisibility());
        // Select-all ticks every row before the bulk accept.
        click(list, R.id.tv_select_icon);
        click(list, R.id.btn_agree);
        await(() -> text(row(rv, 0), R.id.tv_no_agree).equals("已同意") && text(row(rv, 1), R.id.tv_no_agree).equals("已同意"));
        assertTrue(hasMember(mine, a) && hasMember(mine, b));
        click(list, R.id.btn_no_agree);
        clickInDialog(R.id.btn_confirm);
        // The bulk ignore gives no visible sign, so the looper is idled, the test sleeps 300 ms
        // and idles again to let any request finish before checking.
        com.evdarex.sliao.Screens.idle();
        Thread.sleep(300);
        com.evdarex.sliao.Screens.idle();
        assertEquals("已同意", text(row(rv, 0), R.id.tv_no_agree));
        // The server still reports state 1 for the first application after the ignore.
        assertEquals(1, api(self, "/api/family/apply/list", body("familyId", mine, "pageSize", 20)).getAsJsonObject()
                .getAsJsonArray("applies").get(0).getAsJsonObject().get("state").getAsInt());
    }

    // C33: unticking an applicant after select-all keeps that applicant out of the bulk accept
    @Test
    public void c33_untickAfterSelectAll() throws Exception {
        JsonObject self = login(0);
        long mine = family(self, "反选" + id(self));
        JsonObject a = StubServer.STORE.newUser(null, null);
        JsonObject b = StubServer.STORE.newUser(null, null);
        api(a, "/api/family/apply/join", body("familyId", mine, "content", "a"));
        api(b, "/api/family/apply/join", body("familyId", mine, "content", "b"));
        FamilyApplyListActivity list = start(FamilyApplyListActivity.class, new Intent().putExtras(FamilyApplyListActivity.createBundle(mine)));
        RecyclerView rv = list.findViewById(R.id.rv_member);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        await(() -> adapter.getData().size() == 2);
        int rowA = indexOf(adapter, x -> "a".equals(((com.evdarex.datacenter.repository.beans.MoLiaoFamilyApplyListBean.ItemBean) x).getContent()));
        click(((com.evdarex.sliao.ui.widget.CustomActionBar) list.findViewById(R.id.actionbar)).getHeaderMenuText());
        // Ticks a, then select-all, then unticks a, so only b stays selected.
        click(row(rv, rowA).findViewById(R.id.iv_select_icon));
        click(list, R.id.tv_select_icon);
        click(row(rv, rowA).findViewById(R.id.iv_select_icon));
        click(list, R.id.btn_agree);
        // With two rows and no header the positions are 0 and 1, so 1 - rowA is b's row.
        await(() -> text(row(rv, 1 - rowA), R.id.tv_no_agree).equals("已同意"));
        assertTrue(hasMember(mine, b));
        assertFalse(hasMember(mine, a));
    }
}
