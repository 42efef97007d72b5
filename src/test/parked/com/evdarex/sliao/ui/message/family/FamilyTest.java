package com.evdarex.sliao.ui.message.family;

import static com.evdarex.sliao.ui.message.family.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.family.bean.FamilyMemberBeanPopup;
import com.evdarex.sliao.ui.message.family.widget.FamilyMemberListItemPopup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.imsdk.v2.V2TIMHub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import cn.telrirex.moliaoplus.activity.Mb_EditSignActivity;
import stubserver.StubServer;

/** C32–C38 and D15: the family screens, and the family screens the routes open (create, detail, members, search, chat). */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    // C32: the own family is the header, the others are listed; search (toFamilySearchActivity) finds one by name
    @Test
    public void c32_homeListAndSearch() {
        JsonObject self = user("晨曦", 1);
        createFamily(self, "晨曦家族");
        createFamily(user("星光", 0), "星光家族");
        login(self);
        HomeFamilyActivity home = start(HomeFamilyActivity.class, new Intent());
        awaitText(home, "晨曦家族(1)");
        awaitText(home, "星光家族");
        View list = home.findViewById(R.id.rv_family);
        assertNull(find(list, "晨曦家族"));

        click(home.findViewById(R.id.iv_family_search));
        FamilySearchActivity search = start(FamilySearchActivity.class, next());
        ((EditText) search.findViewById(R.id.et_search)).setText("星光");
        click(search.findViewById(R.id.btn_search));
        click(awaitText(search, "星光家族"));
        assertEquals(FamilyDetailActivity.class.getName(), next().getComponent().getClassName());
    }

    // toCreateFamilyActivity: below level 5 a dialog refuses; at level 5 a name and badge create the family
    @Test
    public void createFamilyScreen() throws Exception {
        JsonObject self = login(user("创建者", 1));
        HomeFamilyActivity home = start(HomeFamilyActivity.class, new Intent());
        click(home.findViewById(R.id.tv_create_family));
        awaitText(home, "魅力等级或财富等级达到5级才可以创建家族");
        self.addProperty("level", 5);
        login(self);
        home = start(HomeFamilyActivity.class, new Intent());
        click(home.findViewById(R.id.tv_create_family));
        CreateFamilyActivity create = start(CreateFamilyActivity.class, next());
        click(create.findViewById(R.id.btn_confirm));
        awaitToast(create.getString(R.string.app_family_create_name_empty));
        ((EditText) create.findViewById(R.id.et_family_name)).setText("新月家族");
        click(create.findViewById(R.id.iv_family_badge));
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        File badge = new File(RuntimeEnvironment.getApplication().getCacheDir(), "badge.png");
        try (FileOutputStream out = new FileOutputStream(badge)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(badge.getPath());
        media.setRealPath(badge.getPath());
        media.setWidth(8);
        media.setHeight(8);
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        idle();
        click(create.findViewById(R.id.btn_confirm));
        await(() -> self.has("familyId"));
        assertEquals("新月家族", detail(self, self.get("familyId").getAsLong()).get("name").getAsString());
        await(create::isFinishing);
        assertEquals(FamilyDetailActivity.class.getName(), next().getComponent().getClassName());
    }

    // toFamilyDetailActivity + toFamilyChatActivity: a free-join family is joined from its detail; the member sends in its group
    @Test
    public void detailJoinAndChat() {
        JsonObject owner = user("族长", 1);
        long id = createFamily(owner, "自由家族");
        post(owner, "/api/family/setting", "{\"familyId\":" + id + ",\"isFreeJoin\":true}");
        JsonObject self = login(user("新人", 0));
        FamilyDetailActivity detail = start(FamilyDetailActivity.class, new Intent().putExtras(FamilyDetailActivity.createBundle(id)));
        awaitText(detail, "自由家族");
        click(detail.findViewById(R.id.btn_join_family));
        await(() -> detail.findViewById(R.id.btn_family_chat).isShown());
        assertEquals(id, self.get("familyId").getAsLong());
        assertFalse(detail.findViewById(R.id.btn_join_family).isShown());

        click(detail.findViewById(R.id.btn_family_chat));
        FamilyChatActivity chat = start(FamilyChatActivity.class, next());
        first(chat.findViewById(R.id.cl_chat), EditText.class).setText("大家好");
        click(find(chat.findViewById(R.id.cl_chat), chat.getString(R.string.tuikit_send)));
        awaitText(chat, "大家好");
        assertTrue(V2TIMHub.members(String.valueOf(id)).contains(owner.get("userId").getAsString()));
    }

    // C37: applying sends the text; a user already in a family is refused before any request
    @Test
    public void c37_applyToJoin() {
        JsonObject owner = user("审核族长", 1);
        long id = createFamily(owner, "审核家族");
        JsonObject self = login(user("申请人", 0));
        FamilyDetailActivity detail = start(FamilyDetailActivity.class, new Intent().putExtras(FamilyDetailActivity.createBundle(id)));
        awaitText(detail, "审核家族");
        click(detail.findViewById(R.id.btn_join_family));
        View dialog = detail.getSupportFragmentManager().findFragmentByTag("apply_join_family").requireView();
        ((EditText) dialog.findViewById(R.id.et_input_context)).setText("请让我加入");
        click(dialog.findViewById(R.id.btn_confirm));
        awaitToast("申请已提交");
        JsonArray applies = post(owner, "/api/family/apply/list", "{\"familyId\":" + id + ",\"pageSize\":20}").getAsJsonArray("applies");
        assertEquals("请让我加入", applies.get(0).getAsJsonObject().get("content").getAsString());

        createFamily(self, "自家");
        login(self);
        detail = start(FamilyDetailActivity.class, new Intent().putExtras(FamilyDetailActivity.createBundle(id)));
        awaitText(detail, "审核家族");
        click(detail.findViewById(R.id.btn_join_family));
        click(detail.getSupportFragmentManager().findFragmentByTag("apply_join_family").requireView().findViewById(R.id.btn_confirm));
        awaitToast("您需要退出当前家族才能加入新家族");
        assertEquals(1, post(owner, "/api/family/apply/list", "{\"familyId\":" + id + ",\"pageSize\":20}").getAsJsonArray("applies").size());
    }

    // C33: the owner opens the requests from the settings, accepts one (a member now) and ignores one after the confirm
    @Test
    public void c33_reviewRequests() {
        JsonObject self = user("管事", 1);
        long id = createFamily(self, "热闹家族");
        JsonObject a = user("甲", 0);
        JsonObject b = user("乙", 0);
        post(a, "/api/family/apply/join", "{\"familyId\":" + id + ",\"content\":\"甲来了\"}");
        post(b, "/api/family/apply/join", "{\"familyId\":" + id + ",\"content\":\"乙来了\"}");
        login(self);
        FamilySettingActivity setting = start(FamilySettingActivity.class, new Intent().putExtras(FamilySettingActivity.createBundle(id)));
        await(() -> ((TextView) setting.findViewById(R.id.tv_apply_num)).getText().toString().equals("2"));
        click(setting.findViewById(R.id.fl_family_apply));
        FamilyApplyListActivity review = start(FamilyApplyListActivity.class, next());
        View rowA = (View) awaitText(review, "甲来了").getParent().getParent();
        click(rowA.findViewById(R.id.tv_agree));
        await(() -> a.has("familyId"));
        View rowB = (View) awaitText(review, "乙来了").getParent().getParent();
        click(rowB.findViewById(R.id.tv_no_agree));
        clickInDialog("确定");
        awaitText(review, "已忽略");
        assertFalse(b.has("familyId"));
        assertEquals(2, detail(self, id).get("memberNum").getAsInt());
    }

    // C36 + toFamilyMemberListActivity: the owner's rows; the edited name is saved; the patriarch goes to the picked member; disband
    @Test
    public void c36_settings() {
        JsonObject self = user("老族长", 1);
        long id = createFamily(self, "旧名家族");
        JsonObject heir = user("继承人", 0);
        post(self, "/api/family/setting", "{\"familyId\":" + id + ",\"isFreeJoin\":true}");
        post(heir, "/api/family/join", "{\"familyId\":" + id + "}");
        login(self);
        FamilySettingActivity setting = start(FamilySettingActivity.class, new Intent().putExtras(FamilySettingActivity.createBundle(id)));
        await(() -> setting.findViewById(R.id.ll_dissolution_family).isShown());
        assertFalse(setting.findViewById(R.id.ll_edit_family).isShown());
        assertTrue(setting.findViewById(R.id.fl_exchange_patriarch).isShown());

        click(setting.findViewById(R.id.fl_family_name));
        Intent edit = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Mb_EditSignActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("旧名家族", edit.getStringExtra(Mb_EditSignActivity.EXTRA_RESULT));
        shadowOf(setting).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra(Mb_EditSignActivity.EXTRA_RESULT, "新名家族"));
        awaitToast("设置成功");
        assertEquals("新名家族", detail(self, id).get("name").getAsString());

        click(setting.findViewById(R.id.fl_exchange_patriarch));
        FamilyMemberListActivity members = start(FamilyMemberListActivity.class, next());
        awaitText(members, "继承人");
        assertNull(find(members.getWindow().getDecorView(), "老族长"));
        click((View) find(members.getWindow().getDecorView(), "继承人").getParent().getParent());
        clickInDialog("确定");
        await(() -> heir.get("userId").getAsLong() == detail(self, id).get("ownerId").getAsLong());

        FamilySettingActivity asMember = start(FamilySettingActivity.class, new Intent().putExtras(FamilySettingActivity.createBundle(id)));
        await(() -> asMember.findViewById(R.id.ll_edit_family).isShown());
        assertFalse(asMember.findViewById(R.id.ll_dissolution_family).isShown());
        assertFalse(asMember.findViewById(R.id.fl_family_apply).isShown());
    }

    // C34: the wealth page ranks the members by what they gave in the family
    @Test
    public void c34_rankList() {
        JsonObject self = user("大方", 1);
        long id = createFamily(self, "排行家族");
        JsonObject other = user("收礼", 0);
        post(self, "/api/family/setting", "{\"familyId\":" + id + ",\"isFreeJoin\":true}");
        post(other, "/api/family/join", "{\"familyId\":" + id + "}");
        self.addProperty("diamond", 1000);
        post(self, "/api/family/gift", "{\"familyId\":" + id + ",\"userIds\":[" + other.get("userId") + "],\"giftId\":2,\"giftNum\":2}");
        assertEquals(1000 - 198, self.get("diamond").getAsLong());
        login(self);
        FamilyRankListActivity rank = start(FamilyRankListActivity.class, new Intent().putExtras(FamilyRankListActivity.createBundle(id)));
        awaitText(rank, "1. 大方");
        awaitText(rank, "198");
    }

    // C35: the picker lists the other members; the picked one comes back under "user_list_data"
    @Test
    public void c35_pickGiftRecipients() {
        JsonObject self = user("送礼人", 1);
        long id = createFamily(self, "送礼家族");
        JsonObject other = user("收礼人", 0);
        post(self, "/api/family/setting", "{\"familyId\":" + id + ",\"isFreeJoin\":true}");
        post(other, "/api/family/join", "{\"familyId\":" + id + "}");
        login(self);
        FamilySendGiftUserListActivity pick = start(FamilySendGiftUserListActivity.class,
                new Intent().putExtras(FamilySendGiftUserListActivity.createBundle(id, new ArrayList<>())));
        click((View) awaitText(pick, "收礼人").getParent());
        assertNull(find(pick.findViewById(R.id.rv_user), "送礼人"));
        assertEquals("确认(1)", ((TextView) pick.findViewById(R.id.btn_confirm)).getText().toString());
        click(pick.findViewById(R.id.btn_confirm));
        ArrayList<TUser> picked = shadowOf(pick).getResultIntent().getParcelableArrayListExtra("user_list_data");
        assertEquals(other.get("userId").getAsLong(), picked.get(0).getUserId());
    }
}
