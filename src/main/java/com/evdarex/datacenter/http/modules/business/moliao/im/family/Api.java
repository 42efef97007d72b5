/*
 * Builds the request side of the family feature's HTTP calls. Each static method turns its
 * arguments into a JSON body, pairs it with one of the fixed paths below, and hands both to a
 * fresh HttpBuilder, which returns an RxJava Single of the matching bean. The class keeps no
 * mutable state, so calls are independent and need no set order. Most bodies are JSON objects that
 * carry familyId; id and baseInfo instead send a bare JSON array of ids. Calls finishing with
 * build(...) yield Single<T>, those finishing with buildOptional(...) yield Single<Optional<T>>,
 * and a JSONException while building a body is returned as Single.error rather than thrown.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family;

import androidx.annotation.IntDef;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyDeleteBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyIgnoreBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyJoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyUnhandledNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BagGiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DisbandBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.GiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.IDBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.JoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.KickOutBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberAddManagerBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberRemoveManagerBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.QuitBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.SettingBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ShutUpBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.SignBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.TransferBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    /**
     * Sent unchanged as the sortType field of memberList; the two constants are the only values
     * the SortType annotation below lists, 0 for the all-time ranking and 1 for today's.
     */
    public static final int SORT_TYPE_EXP_TOTAL = 0;//贡献榜-累计
    public static final int SORT_TYPE_EXP_TODAY = 1;//贡献榜-今日

    /**
     * With SOURCE retention this annotation exists only for lint and the compiler. At runtime
     * memberList accepts any int, so a caller passing 2 still compiles (lint may warn) and the
     * server receives sortType 2.
     */
    @IntDef({
            SORT_TYPE_EXP_TOTAL,
            SORT_TYPE_EXP_TODAY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SortType {
    }

    /**
     * Paths are relative and go to HttpBuilder.url as they stand, so no host or scheme is chosen
     * in this class.
     */
    private static final String PATH_ID = "/api/family/id";
    private static final String PATH_BASE_INFO = "/api/family/base_info";
    private static final String PATH_BAG_GIFT = "/api/family/bag_gift";
    private static final String PATH_ROLE = "/api/family/role";
    private static final String PATH_LEVEL_CONFIG = "/api/family/level_config";
    private static final String PATH_SIGN = "/api/family/sign";
    private static final String PATH_DETAIL = "/api/family/detail";
    private static final String PATH_CREATE = "/api/family/create";
    private static final String PATH_JOIN = "/api/family/join";
    private static final String PATH_DISBAND = "/api/family/disband";
    private static final String PATH_TRANSFER = "/api/family/transfer";
    private static final String PATH_SHUT_UP = "/api/family/shut_up";
    private static final String PATH_QUIT = "/api/family/quit";
    private static final String PATH_SETTING = "/api/family/setting";
    private static final String PATH_GIFT = "/api/family/gift";
    private static final String PATH_LIST = "/api/family/list";

    /**
     * The member operations sit under /member/, except kick_out, which sits directly under
     * /api/family; keep the exact strings when moving constants around.
     */
    private static final String PATH_MEMBER_LIST = "/api/family/member/list";
    private static final String PATH_KICK_OUT = "/api/family/kick_out";
    private static final String PATH_MEMBER_ADD_MANAGER = "/api/family/member/add_manager";
    private static final String PATH_MEMBER_REMOVE_MANAGER = "/api/family/member/remove_manager";

    /**
     * Paths for join applications. applyAgree, applyIgnore and applyDelete all send the same body
     * shape, so only the path separates them.
     */
    private static final String PATH_APPLY_UNHANDLED_NUM = "/api/family/apply/unhandled_num";
    private static final String PATH_APPLY_LIST = "/api/family/apply/list";
    private static final String PATH_APPLY_JOIN = "/api/family/apply/join";
    private static final String PATH_APPLY_AGREE = "/api/family/apply/agree";
    private static final String PATH_APPLY_IGNORE = "/api/family/apply/ignore";
    private static final String PATH_APPLY_DELETE = "/api/family/apply/delete";

    /**
     * Sends the ids as a bare JSON array, so the list [3, 8] becomes the body "[3,8]" and an empty
     * list sends "[]". No try block is needed because JSONArray.put(Object) declares no checked
     * exception. A null list throws NullPointerException from the loop at call time rather than
     * producing an error Single.
     */
    public static Single<IDBean> id(List<Long> familyIds) {
        JSONArray jsonParams = new JSONArray();
        for (Long familyId : familyIds) {
            jsonParams.put(familyId);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_ID)
                .jsonParams(jsonParams.toString())
                .build(IDBean.class);
    }

    /**
     * Builds the same array body as id; only the path and the result bean differ, so a change to
     * one request format likely applies to both.
     */
    public static Single<BaseInfoBean> baseInfo(List<Long> familyIds) {
        JSONArray jsonParams = new JSONArray();
        for (Long familyId : familyIds) {
            jsonParams.put(familyId);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_BASE_INFO)
                .jsonParams(jsonParams.toString())
                .build(BaseInfoBean.class);
    }

    /**
     * For familyId 5, userIds [1, 2], giftId 9 and giftNum 3 the body is
     * {"familyId":5,"userIds":[1,2],"giftId":9,"giftNum":3}. The body is identical to the one gift
     * builds; the only difference is the bag_gift path.
     */
    public static Single<Optional<BagGiftBean>> bagGift(long familyId, List<Long> userIds, long giftId, long giftNum) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            JSONArray jsonUserIds = new JSONArray();
            for (Long userId : userIds) {
                jsonUserIds.put(userId);
            }
            jsonParams.put("userIds", jsonUserIds);
            jsonParams.put("giftId", giftId);
            jsonParams.put("giftNum", giftNum);
        }
        catch (JSONException e) {
            // Returning Single.error keeps the failure inside the Rx chain, so subscribers get it
            // through onError in the same way as a failed request, and no HttpBuilder is created.
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_BAG_GIFT)
                .jsonParams(jsonParams.toString())
                .buildOptional(BagGiftBean.class);
    }

    /**
     * Body is just {"familyId":id}; the result is a plain Single, so a response that cannot become
     * a RoleBean has to surface as an error rather than an empty Optional.
     */
    public static Single<RoleBean> role(long familyId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_ROLE)
                .jsonParams(jsonParams.toString())
                .build(RoleBean.class);
    }


    /**
     * Nothing is put into the object, so the body is the literal "{}" and no catch is needed; the
     * server receives no parameters.
     */
    public static Single<LevelConfigBean> levelConfig() {
        JSONObject jsonParams = new JSONObject();
        return HttpBuilder
                .newInstance()
                .url(PATH_LEVEL_CONFIG)
                .jsonParams(jsonParams.toString())
                .build(LevelConfigBean.class);
    }

    /**
     * Same one-field body as role, but it goes through buildOptional, so callers must unwrap an
     * Optional<SignBean> instead of receiving the bean directly.
     */
    public static Single<Optional<SignBean>> sign(long familyId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_SIGN)
                .jsonParams(jsonParams.toString())
                .buildOptional(SignBean.class);
    }

    /**
     * Sends only familyId and, like role and list, uses build, so the Single carries the
     * DetailBean itself.
     */
    public static Single<DetailBean> detail(long familyId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_DETAIL)
                .jsonParams(jsonParams.toString())
                .build(DetailBean.class);
    }

    /**
     * The badge argument is sent under the key portrait, the same key setting uses, so renaming
     * the parameter must not change the key. With Android's org.json, putting a null value removes
     * the key, so a null name or badge is left out of the body rather than sent as JSON null.
     */
    public static Single<CreateBean> create(String name, String badge) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("name", name);
            jsonParams.put("portrait", badge);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_CREATE)
                .jsonParams(jsonParams.toString())
                .build(CreateBean.class);
    }

    /**
     * Direct join sends only familyId; applyJoin posts to a different path and adds a content
     * field.
     */
    public static Single<Optional<JoinBean>> join(long familyId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_JOIN)
                .jsonParams(jsonParams.toString())
                .buildOptional(JoinBean.class);
    }

    /**
     * Same one-field body as quit and join; only the path decides which action the server takes.
     */
    public static Single<Optional<DisbandBean>> disband(long familyId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_DISBAND)
                .jsonParams(jsonParams.toString())
                .buildOptional(DisbandBean.class);
    }

    /**
     * Body is {"familyId":f,"userId":u}, the same shape kickOut, memberAddManager and
     * memberRemoveManager build, so passing the wrong user id is not caught here.
     */
    public static Single<Optional<TransferBean>> transfer(long familyId, long userId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            jsonParams.put("userId", userId);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_TRANSFER)
                .jsonParams(jsonParams.toString())
                .buildOptional(TransferBean.class);
    }

    /**
     * duration is copied into the body as given, with no unit conversion or range check, so
     * callers must already hold the value in whatever unit the endpoint expects.
     */
    public static Single<Optional<ShutUpBean>> shutUp(long familyId, long userId, long duration) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            jsonParams.put("userId", userId);
            jsonParams.put("duration", duration);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_SHUT_UP)
                .jsonParams(jsonParams.toString())
                .buildOptional(ShutUpBean.class);
    }

    public static Single<Optional<QuitBean>> quit(long familyId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_QUIT)
                .jsonParams(jsonParams.toString())
                .buildOptional(QuitBean.class);
    }

    /**
     * familyId is always sent. Each other field is added only when its argument is non-null, so a
     * call that changes only the notice, with familyId 7, sends {"familyId":7,"notice":"hi"}.
     * Every field left out is simply missing from the body.
     */
    public static Single<Optional<SettingBean>> setting(long familyId, String name, String portrait,
                                                        String desc, String notice, Boolean isPublic,
                                                        Boolean isShutUpVisitor, Boolean isFreeJoin) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            if (name != null) {
                jsonParams.put("name", name);
            }
            if (portrait != null) {
                jsonParams.put("portrait", portrait);
            }
            if (desc != null) {
                jsonParams.put("desc", desc);
            }
            if (notice != null) {
                jsonParams.put("notice", notice);
            }
            // The flags are boxed Booleans so that null means "leave out"; Boolean.FALSE is still
            // sent as false, which a primitive boolean parameter could not tell apart from an
            // absent value.
            if (isPublic != null) {
                jsonParams.put("isPublic", isPublic);
            }
            if (isShutUpVisitor != null) {
                jsonParams.put("isShutUpVisitor", isShutUpVisitor);
            }
            if (isFreeJoin != null) {
                jsonParams.put("isFreeJoin", isFreeJoin);
            }
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_SETTING)
                .jsonParams(jsonParams.toString())
                .buildOptional(SettingBean.class);
    }

    /**
     * Builds the same body as bagGift; only the gift path differs. The userIds order is kept in
     * the array, and duplicate ids are sent as duplicates.
     */
    public static Single<Optional<GiftBean>> gift(long familyId, List<Long> userIds, long giftId, long giftNum) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            JSONArray jsonUserIds = new JSONArray();
            for (Long userId : userIds) {
                jsonUserIds.put(userId);
            }
            jsonParams.put("userIds", jsonUserIds);
            jsonParams.put("giftId", giftId);
            jsonParams.put("giftNum", giftNum);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_GIFT)
                .jsonParams(jsonParams.toString())
                .buildOptional(GiftBean.class);
    }

    /**
     * pageNo and pageSize go into the body unchecked, so zero or negative values reach the server
     * as they are; whether pages count from 0 or 1 is not set here.
     */
    public static Single<ListBean> list(int pageNo, int pageSize) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("pageNo", pageNo);
            jsonParams.put("pageSize", pageSize);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_LIST)
                .jsonParams(jsonParams.toString())
                .build(ListBean.class);
    }

    /**
     * Body example: familyId 4, page 1, size 20, SORT_TYPE_EXP_TODAY gives
     * {"familyId":4,"pageNo":1,"pageSize":20,"sortType":1}.
     */
    public static Single<MemberListBean> memberList(long familyId, int pageNo, int pageSize, @SortType int sortType) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            jsonParams.put("pageNo", pageNo);
            jsonParams.put("pageSize", pageSize);
            jsonParams.put("sortType", sortType);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_MEMBER_LIST)
                .jsonParams(jsonParams.toString())
                .build(MemberListBean.class);
    }

    /**
     * Uses the shared familyId plus userId body and the kick_out path, which lies outside the
     * /member/ group the two manager calls use.
     */
    public static Single<Optional<KickOutBean>> kickOut(long familyId, long userId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            jsonParams.put("userId", userId);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_KICK_OUT)
                .jsonParams(jsonParams.toString())
                .buildOptional(KickOutBean.class);
    }

    /**
     * Body and result handling match memberRemoveManager; only the path tells the server whether
     * to add or remove the manager role.
     */
    public static Single<Optional<MemberAddManagerBean>> memberAddManager(long familyId, long userId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            jsonParams.put("userId", userId);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_MEMBER_ADD_MANAGER)
                .jsonParams(jsonParams.toString())
                .buildOptional(MemberAddManagerBean.class);
    }

    public static Single<Optional<MemberRemoveManagerBean>> memberRemoveManager(long familyId, long userId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            jsonParams.put("userId", userId);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_MEMBER_REMOVE_MANAGER)
                .jsonParams(jsonParams.toString())
                .buildOptional(MemberRemoveManagerBean.class);
    }

    /**
     * Sends only familyId and uses build, so the count arrives inside ApplyUnhandledNumBean rather
     * than wrapped in an Optional.
     */
    public static Single<ApplyUnhandledNumBean> applyUnhandledNum(long familyId) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_APPLY_UNHANDLED_NUM)
                .jsonParams(jsonParams.toString())
                .build(ApplyUnhandledNumBean.class);
    }

    /**
     * Paging here uses a cursor, not a page number: lastId is a nullable Long so the first request
     * can omit it entirely.
     */
    public static Single<ApplyListBean> applyList(long familyId, Long lastId, int pageSize) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            // When lastId is null the body is {"familyId":f,"pageSize":n}; passing, say, 120 on a
            // later call adds "lastId":120 between the two.
            if (lastId != null) {
                jsonParams.put("lastId", lastId);
            }
            jsonParams.put("pageSize", pageSize);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_APPLY_LIST)
                .jsonParams(jsonParams.toString())
                .build(ApplyListBean.class);
    }

    /**
     * Unlike the optional fields in setting, content is put without a null check; under Android's
     * org.json a null content removes the key, so the body then holds only familyId.
     */
    public static Single<Optional<ApplyJoinBean>> applyJoin(long familyId, String content) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            jsonParams.put("content", content);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_APPLY_JOIN)
                .jsonParams(jsonParams.toString())
                .buildOptional(ApplyJoinBean.class);
    }

    /**
     * Each application id in applies is copied in list order into the applies array, so several
     * applications can be handled in one request; an empty list sends "applies":[].
     */
    public static Single<Optional<ApplyAgreeBean>> applyAgree(long familyId, List<Long> applies) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            JSONArray jsonApplies = new JSONArray();
            for (Long apply : applies) {
                jsonApplies.put(apply);
            }
            jsonParams.put("applies", jsonApplies);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_APPLY_AGREE)
                .jsonParams(jsonParams.toString())
                .buildOptional(ApplyAgreeBean.class);
    }

    /**
     * Same body as applyAgree and applyDelete; only the ignore path changes the action.
     */
    public static Single<Optional<ApplyIgnoreBean>> applyIgnore(long familyId, List<Long> applies) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            JSONArray jsonApplies = new JSONArray();
            for (Long apply : applies) {
                jsonApplies.put(apply);
            }
            jsonParams.put("applies", jsonApplies);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_APPLY_IGNORE)
                .jsonParams(jsonParams.toString())
                .buildOptional(ApplyIgnoreBean.class);
    }

    /**
     * Same body again with the delete path; a null list throws NullPointerException from the loop
     * before any request is built.
     */
    public static Single<Optional<ApplyDeleteBean>> applyDelete(long familyId, List<Long> applies) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("familyId", familyId);
            JSONArray jsonApplies = new JSONArray();
            for (Long apply : applies) {
                jsonApplies.put(apply);
            }
            jsonParams.put("applies", jsonApplies);
        }
        catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_APPLY_DELETE)
                .jsonParams(jsonParams.toString())
                .buildOptional(ApplyDeleteBean.class);
    }
}
