/*
 * Connects the TUIKit instant-messaging layer to the app's IImSDK contract through one lazily
 * created instance. The constructor registers a single IMEventListener that passes each SDK event
 * on to the matching notify method inherited from IImSDK. Custom messages carry a UTF-8 JSON
 * payload whose integer "type" field decides how they are treated. resolveMessageCustomType reads
 * that field, isNotCareMessage uses it to hide messages, resolveMessageBrief turns it into a
 * one-line summary, and resolveOfflinePushDescContent turns it into push text for
 * generateOfflinePushInfo. Storage, sending and read-marking calls go straight to TUIKit's static
 * methods, and level icons come from NumToNumImageUtile.
 */
package com.evdarex.sliao.sdk;

import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoIMCallCanceledNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallFinishedNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGiftSentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGreetingTextNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGroupGiftSentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMGroupMuteNotify;
import com.evdarex.datacenter.notify.MoLiaoIMHeartbeatGiftPreSentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMHeartbeatNotify;
import com.evdarex.datacenter.notify.MoLiaoIMStickerNotify;
import com.evdarex.datacenter.notify.MoLiaoIMSystemTipRichTextNotify;
import com.evdarex.datacenter.notify.MoLiaoTextNotify;
import com.evdarex.datacenter.notify.PersonalSendGiftNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.world.message.WorldMessageManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.NumToNumImageUtile;

import io.reactivex.Single;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Extends IImSDK, whose notify methods receive the forwarded events, and implements
 * TUIKit.TUIKitHelper, so the overrides below answer TUIKit's questions about filtering, briefs,
 * push info and the world chat room.
 */
public class IMSDKTUIKit extends IImSDK implements TUIKit.TUIKitHelper {
    /**
     * volatile makes the double-checked locking in getInstance work: a thread that reads a
     * non-null value also sees the constructor's work finished, including the listener
     * registration.
     */
    private static volatile IMSDKTUIKit sInstance;

    /**
     * 获取/创建实例
     */
    public static IMSDKTUIKit getInstance() {
        // The outer check skips the lock once the instance exists. The inner check under the lock
        // stops two racing threads from each building an instance, which would register the event
        // listener twice.
        if (sInstance == null) {
            synchronized (IMSDKTUIKit.class) {
                if (sInstance == null) {
                    sInstance = new IMSDKTUIKit();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way in and the listener below is added once per process.
     * Each callback calls super first and then passes the same arguments to the IImSDK notify
     * method of the same name.
     */
    private IMSDKTUIKit() {
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onRefreshConversation(List<V2TIMConversation> conversations) {
                super.onRefreshConversation(conversations);
                notifyRefreshConversation(conversations);
            }

            @Override
            public void onReceiveGroupJoinApplication(String groupId, V2TIMGroupMemberInfo user,
                    String opReason) {
                super.onReceiveGroupJoinApplication(groupId, user, opReason);

                notifyReceiveGroupJoinApplication(groupId, user, opReason);
            }

            @Override
            public void onMemberEnter(String groupId,
                    List<V2TIMGroupMemberInfo> memberList) {
                super.onMemberEnter(groupId, memberList);

                notifyMemberEnter(groupId, memberList);
            }

            @Override
            public void onKickOffFromGroup(String groupId) {
                super.onKickOffFromGroup(groupId);
                // 退出本页面
                ChatInfo info = GroupChatManagerKit.getInstance().getCurrentChatInfo();
                if (info != null && info.getId().equals(groupId)) {
                    RouterImpl.getInstance().backToMain(ActivityUtils.getTopActivity());
                }
                // Listeners are notified whether or not a chat screen for this group was open.
                notifyKickOffFromGroup(groupId);
            }

            @Override
            public void onGroupDismissed(String groupId,
                    V2TIMGroupMemberInfo opUser) {
                super.onGroupDismissed(groupId, opUser);
                // 退出本页面
                ChatInfo info = GroupChatManagerKit.getInstance().getCurrentChatInfo();
                if (info != null && info.getId().equals(groupId)) {
                    RouterImpl.getInstance().backToMain(ActivityUtils.getTopActivity());
                }
                notifyGroupDismissed(groupId, opUser);
            }

            @Override
            public void onMessageReceived(V2TIMMessage msg) {
                super.onMessageReceived(msg);
                notifyMessageReceived(msg);
            }

            @Override
            public void onMessageInserted(V2TIMMessage msg) {
                super.onMessageInserted(msg);
                notifyMessageInserted(msg);
            }

            @Override
            public void onMessageSend(V2TIMMessage msg, boolean offline, String errMsg) {
                super.onMessageSend(msg, offline, errMsg);
                notifyMessageSend(msg, offline, errMsg);
            }

            @Override
            public void onC2CMessageReaded(String userid) {
                super.onC2CMessageReaded(userid);
                notifyC2CMessageReaded(userid);
            }

            @Override
            public void onGroupMessageReaded(String groupId) {
                super.onGroupMessageReaded(groupId);
                notifyGroupMessageReaded(groupId);
            }
        });
    }

    /**
     * Returns true for messages to hide. Group tip elements are always hidden. Custom elements are
     * decided by their payload type code. Every other element type, listed or not, is kept
     * (false).
     */
    @Override
    public boolean isNotCareMessage(V2TIMMessage message) {
        boolean ret = false;
        int elemType = message.getElemType();
        switch (elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                // 过滤群提示消息
                ret = true;
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                // Null means the payload is not JSON or has no integer "type"; such custom
                // messages are kept.
                Integer messageCustomType = resolveMessageCustomType(message);
                if (messageCustomType != null) {
                    switch (messageCustomType) {
                        case 3024:
                        case 3026:
                        case 3027:
                        case 3028:
                        case 3029:
                        case 3030:
                        case 3031:
                        case 3032:
                        case 3033:
                        case 1000002:
                        case 1000003:
                        case 1000004:
                        case 1000005:
                        case 1000024:
                            // 过滤来自自己设备的自定义消息
                            ret = message.isSelf();
                            break;
                        case 1000019:
                            // 过滤不是来自自己设备的自定义消息
                            ret = !message.isSelf();
                            break;
                        case 1000023:
                            // 不是针对自己的禁言消息不关心
                            MoLiaoIMGroupMuteNotify moLiaoIMGroupMuteNotify = new Gson()
                                    .fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8),
                                            MoLiaoIMGroupMuteNotify.class);
                            // The payload is decoded again into the mute notify class so its
                            // target user can be compared with the locally cached self info.
                            final SelfInfo.Info info = SelfRepository.getInstance()
                                    .getSelfInfoFromLocal();
                            // Hidden only when self info is known and the muted user differs from
                            // it. With no local self info the message is kept. Example: own id 42
                            // and payload user 42 gives false, so it is shown.
                            ret = info != null && info.getUserId() != moLiaoIMGroupMuteNotify.getData().getUser();
                            break;
                        default:
                            // 过滤未知自定义消息
                            ret = false;
                            break;
                    }
                } else {
                    ret = false;
                }
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Reads the boolean "illegal" from the message's cloud custom data. Null or empty data,
     * malformed JSON, a missing key or a non-boolean value all leave the result false, because the
     * JSONException is swallowed.
     */
    @Override
    public boolean isIllegalMessage(V2TIMMessage message) {
        boolean isIllegal = false;
        String cloudCustomData = message.getCloudCustomData();
        if (!TextUtils.isEmpty(cloudCustomData)) {
            try {
                JSONObject jsonObject = new JSONObject(cloudCustomData);
                isIllegal = jsonObject.getBoolean("illegal");
            } catch (JSONException e) {
                // do nothing
            }
        }
        return isIllegal;
    }

    /**
     * Builds the one-line summary, for example for a conversation list. The checks run in a fixed
     * order: hidden messages give an empty string, then revoked, then illegal from others, then
     * custom payloads, and anything else uses TUIKit's MessageInfo text. Revocation is checked
     * before content, so a revoked message never shows what it said.
     */
    @Override
    public CharSequence resolveMessageBrief(V2TIMMessage message) {
        CharSequence ret;
        if (isNotCareMessage(message)) {
            // 如果是不需要关心的消息，直接不理
            ret = "";
        } else {
            // Local revocation replaces the content with a revoke tip whose wording depends on who
            // sent it and where.
            if (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
                // 如果是撤回消息
                if (message.isSelf()) {
                    ret = Utils.getApp().getString(R.string.revoke_tips_you);
                } else {
                    // An empty group id means a one-to-one chat, where the sender's name can be
                    // shown.
                    if (TextUtils.isEmpty(message.getGroupID())) {
                        // A sender of "administrator" or no sender at all gets the generic tip
                        // with no name in front.
                        if ("administrator".equals(message.getSender()) ||
                                TextUtils.isEmpty(message.getSender())) {
                            ret = Utils.getApp().getString(R.string.revoke_tips);
                        } else {
                            // 单聊
                            List<TUser> users =
                                    UserRepository.getInstance().getUserInfosNullable(
                                            Collections
                                                    .singletonList(
                                                            IDConverterUtil.getUserIdByIMId(
                                                                    message.getSender())));
                            // The IM id is converted to an app user id for the lookup. A null
                            // entry, treated as an unknown user, falls back to the generic tip.
                            TUser userInfo = users.get(0);
                            if (userInfo == null) {
                                ret = Utils.getApp().getString(R.string.revoke_tips);
                            } else {
                                // Example: a user shown as "Lee" gives "Lee " followed by the
                                // revoke tip text.
                                ret = userInfo.getShowName() + " "
                                        + Utils.getApp().getString(R.string.revoke_tips);
                            }
                        }
                    } else {
                        // 群聊
                        ret = Utils.getApp().getString(R.string.revoke_tips_other);
                    }
                }
            } else if (!message.isSelf() && isIllegalMessage(message)) {
                // 如果待解析消息不是来自自己设备，且为非法消息
                ret = Utils.getApp().getString(R.string.app_im_message_brief_illegal);
            } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                // The payload is parsed twice: once as a JSONObject to read "type", then with Gson
                // into the notify class for that type. Either parse failing is caught below and
                // gives the unknown brief.
                String str = new String(message.getCustomElem().getData(),
                        StandardCharsets.UTF_8);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int type = jsonObject.getInt("type");
                    // Type codes not listed here fall to default and get the generic
                    // unknown-message brief.
                    switch (type) {
                        case 3025:
                            // The content field of the text notify is shown unchanged as the
                            // brief.
                            MoLiaoTextNotify.MoLiaoTextData moLiaoTextData = new Gson()
                                    .fromJson(str, MoLiaoTextNotify.class).getData();
                            ret = moLiaoTextData.getContent();
                            break;
                        case 3027:
                            ret = Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_fate_reward);
                            break;
                        case 3028:
                            ret = Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_fate_reward_send_back);
                            break;
                        case 1000008:
                            ret = Utils.getApp().getString(R.string.app_im_custom_message_inv_real_person) +
                                    Utils.getApp().getString(R.string.app_real_person_certify);
                            break;
                        case 3013:
                            // 个人送礼
                            PersonalSendGiftNotify personalSendGiftNotify = new Gson()
                                    .fromJson(str, PersonalSendGiftNotify.class);
                            // The gift name is looked up by id in the locally cached voice config.
                            // An id not found there uses the unknown-gift string, so the brief is
                            // still produced.
                            ConfigBean.GiftBean personalSendGiftGiftEntity = VoiceRepository.getInstance().getConfigFromLocal()
                                    .getGiftById(personalSendGiftNotify.getData().getGift().getId());
                            String personalSendGiftGiftName = personalSendGiftGiftEntity == null ? Utils.getApp().getString(R.string.app_common_gift_unknown) : personalSendGiftGiftEntity.getName();
                            // The format gets the gift name and then the amount. Example: a gift
                            // missing from config with amount 3 formats the unknown-gift text with
                            // 3.
                            ret = String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_personal_send_gift), personalSendGiftGiftName, personalSendGiftNotify.getData().getAmount());
                            break;
                        case 3021:
                            // The same greeting code reads differently depending on whether this
                            // account sent it.
                            ret = message.isSelf() ?
                                    Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_greet_self) :
                                    Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_greet_other);
                            break;
                        case 3029:
                            ret = Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_greet_reward);
                            break;
                        case 3030:
                            ret = Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_greet_reward_send_back);
                            break;
                        case 3033:
                            ret = Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_pay_send_back);
                            break;
                        case 1000000:
                            ret = Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_comment_moment);
                            break;
                        case 1000001:
                            ret = Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_like_moment);
                            break;
                        // Both codes share one brief string.
                        case 3031:
                        case 1000024:
                            ret = Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_fate);
                            break;
                        case 1000022:
                            // 群礼物广播
                            final MoLiaoIMGroupGiftSentNotify groupGiftSentNotify = new Gson()
                                    .fromJson(str, MoLiaoIMGroupGiftSentNotify.class);
                            // Same lookup and fallback as for 3013, but this payload's fields are
                            // giftId and giftNum.
                            ConfigBean.GiftBean giftEntity = VoiceRepository.getInstance().getConfigFromLocal()
                                    .getGiftById(groupGiftSentNotify.getData().getGiftId());
                            String giftName = giftEntity == null ? Utils.getApp().getString(R.string.app_common_gift_unknown) : giftEntity.getName();
                            ret = String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_group_gift_sent), giftName, groupGiftSentNotify.getData().getGiftNum());
                            break;
                        case 1000023:
                            // Unlike isNotCareMessage, this does not compare the target user. Only
                            // the muted flag picks the mute or unmute text.
                            final MoLiaoIMGroupMuteNotify moLiaoIMGroupMuteNotify = new Gson()
                                    .fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8),
                                            MoLiaoIMGroupMuteNotify.class);
                            ret = Utils.getApp()
                                    .getString(
                                            (moLiaoIMGroupMuteNotify.getData().isMuted() ?
                                                    R.string.app_im_custom_message_mute :
                                                    R.string.app_im_custom_message_unmute)
                                    );
                            break;
                        case 1000025:
                            // The greeting content is used as-is. The same payload also feeds the
                            // offline push text.
                            final MoLiaoIMGreetingTextNotify moLiaoIMGreetingTextNotify = new Gson()
                                    .fromJson(new String(message.getCustomElem().getData(),
                                            StandardCharsets.UTF_8), MoLiaoIMGreetingTextNotify.class);
                            ret = moLiaoIMGreetingTextNotify.getData().getContent();
                            break;
                        case 1000026:
                            ret = Utils.getApp().getString(R.string.audio_extra);
                            break;
                        case 1000027:
                            ret = Utils.getApp().getString(R.string.picture_extra);
                            break;
                        case 1000017:
                            // 送礼
                            MoLiaoIMGiftSentNotify giftSentNotify = new Gson()
                                    .fromJson(str, MoLiaoIMGiftSentNotify.class);
                            // Uses the same format string as 3013, filled with this payload's
                            // giftId lookup and giftNum.
                            ConfigBean.GiftBean giftSentGiftEntity = VoiceRepository.getInstance().getConfigFromLocal()
                                    .getGiftById(giftSentNotify.getData().getGiftId());
                            String giftSentGiftName = giftSentGiftEntity == null ? Utils.getApp().getString(R.string.app_common_gift_unknown) : giftSentGiftEntity.getName();
                            ret = String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_personal_send_gift), giftSentGiftName, giftSentNotify.getData().getGiftNum());
                            break;
                        case 1000019:
                            // 个人送礼
                            MoLiaoIMHeartbeatGiftPreSentNotify heartbeatGiftPreSentNotify = new Gson()
                                    .fromJson(str, MoLiaoIMHeartbeatGiftPreSentNotify.class);
                            // Same name lookup and format as 1000017. isNotCareMessage hides this
                            // code when it did not come from this account.
                            ConfigBean.GiftBean heartbeatGiftPreSentGiftEntity = VoiceRepository.getInstance().getConfigFromLocal()
                                    .getGiftById(heartbeatGiftPreSentNotify.getData().getGiftId());
                            String heartbeatGiftPreSentGiftName = heartbeatGiftPreSentGiftEntity == null ? Utils.getApp().getString(R.string.app_common_gift_unknown) : heartbeatGiftPreSentGiftEntity.getName();
                            ret = String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_personal_send_gift), heartbeatGiftPreSentGiftName, heartbeatGiftPreSentNotify.getData().getGiftNum());
                            break;
                        case 1000020:
                            // The sticker's name is inserted into the sticker format string. The
                            // offline push text uses the same formatting.
                            final MoLiaoIMStickerNotify moLiaoIMStickerNotify = new Gson()
                                    .fromJson(str, MoLiaoIMStickerNotify.class);
                            // 表情
                            ret = String.format(Locale.getDefault(), Utils.getApp().getString(R.string.app_im_message_brief_sticker), moLiaoIMStickerNotify.getData().getName());
                            break;
                        case 1000018:
                            // 心动
                            MoLiaoIMHeartbeatNotify moLiaoIMHeartbeatNotify = new Gson().fromJson(str, MoLiaoIMHeartbeatNotify.class);
                            ret = moLiaoIMHeartbeatNotify.getData().getContent();
                            break;
                        case 1000012:
                            // 呼叫结束
                            MoLiaoIMCallFinishedNotify moLiaoIMCallFinishedNotify = new Gson().fromJson(str, MoLiaoIMCallFinishedNotify.class);
                            // A call type of 1 picks the audio call brief and any other value
                            // picks video. The refused, timeout and canceled cases below use the
                            // same rule.
                            ret = moLiaoIMCallFinishedNotify.getData().getType() == 1 ?
                                    Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_audio) :
                                    Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_video);
                            break;
                        case 1000016:
                            // 呼叫拒绝
                            MoLiaoIMCallRefusedNotify moLiaoIMCallRefusedNotify = new Gson().fromJson(str, MoLiaoIMCallRefusedNotify.class);
                            ret = moLiaoIMCallRefusedNotify.getData().getType() == 1 ?
                                    Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_audio) :
                                    Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_video);
                            break;
                        case 1000013:
                            // 呼叫超时
                            MoLiaoIMCallTimeoutNotify moLiaoIMCallTimeoutNotify = new Gson().fromJson(str, MoLiaoIMCallTimeoutNotify.class);
                            ret = moLiaoIMCallTimeoutNotify.getData().getType() == 1 ?
                                    Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_audio) :
                                    Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_video);
                            break;
                        case 1000011:
                            // 呼叫取消
                            MoLiaoIMCallCanceledNotify moLiaoIMCallCanceledNotify = new Gson().fromJson(str, MoLiaoIMCallCanceledNotify.class);
                            ret = moLiaoIMCallCanceledNotify.getData().getType() == 1 ?
                                    Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_audio) :
                                    Utils.getApp().getString(R.string.app_im_message_brief_mo_liao_im_call_video);
                            break;
                        case 1000015:
                            MoLiaoIMSystemTipRichTextNotify moLiaoIMSystemTipRichTextNotify = new Gson().fromJson(str, MoLiaoIMSystemTipRichTextNotify.class);
                            // The content is HTML. Jsoup parses it and text() keeps only the
                            // visible text, so "<b>Hi</b> there" becomes "Hi there".
                            ret = Jsoup.parse(moLiaoIMSystemTipRichTextNotify.getData().getContent()).text();
                            break;
                        default:
                            ret = Utils.getApp().getString(R.string.app_im_message_brief_unknown);
                            break;
                    }
                } catch (JSONException | JsonSyntaxException e) {
                    // Catches both org.json and Gson parse failures, so a bad payload gives the
                    // unknown brief.
                    ret = Utils.getApp().getString(R.string.app_im_message_brief_unknown);
                }
            } else {
                // Non-custom elements such as text or images use TUIKit's MessageInfo, whose extra
                // field holds the display text. A null MessageInfo gives an empty brief.
                MessageInfo info = MessageInfoUtil.createMessageInfo(message);
                if (info == null) {
                    ret = "";
                } else {
                    ret = (String) info.getExtra();
                }
            }
        }
        return ret;
    }

    /**
     * Returns the integer "type" from a custom element's UTF-8 JSON payload. Non-custom messages,
     * unparsable payloads and payloads without an integer "type" give null, and callers treat null
     * as no known type.
     */
    @Override
    public Integer resolveMessageCustomType(V2TIMMessage message) {
        Integer ret;
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            try {
                String str = new String(message.getCustomElem().getData(), StandardCharsets.UTF_8);
                JSONObject jsonObject = new JSONObject(str);
                ret = jsonObject.getInt("type");
            } catch (JSONException e) {
                ret = null;
            }
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Builds the push settings attached when sending. The ext argument is checked as a group id,
     * and a world chat room match disables push. So does a message that
     * resolveOfflinePushDescContent cannot describe. Otherwise it sets the channel, title and
     * description from the current user's locally stored profile.
     */
    @Override
    public V2TIMOfflinePushInfo generateOfflinePushInfo(String ext, boolean isGroup,
            V2TIMMessage maybeHasAtSelf, String notificationTitle) {
        V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
        if (isWorldChatRoom(ext)) {
            info.disablePush(true);
            return info;
        }
        // A null here is the signal that this message type should not produce an offline push.
        String content = resolveOfflinePushDescContent(maybeHasAtSelf);
        if (content == null) {
            info.disablePush(true);
            return info;
        }

        //自定义OPPO消息渠道
        info.setAndroidOPPOChannelID("message");
        // The nickname comes from the current user's locally stored profile. If it is not cached,
        // only the description is set.
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (isGroup) {
            // Group pushes use the caller's title and put the nickname in front with a full-width
            // colon. Example: nickname "Ann" and content "Hello" give "Ann：Hello".
            info.setTitle(notificationTitle);
            if (userInfo == null) {
                info.setDesc(content);
            } else {
                String s = userInfo.getNickName() + "：" + content;
                info.setDesc(s);
            }
        } else {
            if (userInfo == null) {
                info.setDesc(content);
            } else {
                // One-to-one pushes put the nickname in the title and leave the description as the
                // bare content.
                info.setTitle(userInfo.getNickName());
                info.setDesc(content);
            }
        }
        return info;
    }

    @Override
    public boolean isWorldChatRoom(String groupId) {
        // Compares against the world chat room id in the local config. Objects.equals treats two
        // nulls as equal, so a null id matches when the config has no world room set.
        return Objects.equals(MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom(), groupId);
    }

    @Override
    public Single<List<V2TIMMessage>> getWorldChatRoomHistoryMessageList(int count, V2TIMMessage lastMsg) {
        // Delegates to WorldMessageManager; note that it takes the anchor message first and the
        // count second.
        return WorldMessageManager.getInstance().loadMessages(lastMsg, count);
    }

    @Override
    public int getLevelIcon(int level) {
        // Maps a wealth level to its icon value through NumToNumImageUtile.
        return NumToNumImageUtile.getInstance().getWealthLevelIcon(level);
    }

    @Override
    public int getCharmLevelIcon(int level) {
        // Same mapping for charm levels.
        return NumToNumImageUtile.getInstance().getCharmLevelIcon(level);
    }

    @Override
    public void deleteMessageFromLocalStorage(V2TIMMessage info, V2TIMCallback callback) {
        // The storage, send and read-mark methods below pass their arguments to TUIKit's static
        // methods unchanged and return its result.
        TUIKit.deleteMessageFromLocalStorage(info, callback);
    }

    @Override
    public String insertC2CMessageToLocalStorage(V2TIMMessage v2TIMMessage, String fromUser,
            String toUser,
            V2TIMValueCallback<V2TIMMessage> v2TIMValueCallback) {
        return TUIKit.insertC2CMessageToLocalStorage(v2TIMMessage, fromUser, toUser,
                v2TIMValueCallback);
    }

    @Override
    public String insertGroupMessageToLocalStorage(V2TIMMessage v2TIMMessage, String sender,
            String groupID,
            V2TIMValueCallback<V2TIMMessage> v2TIMValueCallback) {
        return TUIKit.insertGroupMessageToLocalStorage(v2TIMMessage, sender, groupID,
                v2TIMValueCallback);
    }

    @Override
    public String sendMessage(V2TIMMessage message, String receiver, String groupID,
            int priority,
            boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
            V2TIMSendCallback<V2TIMMessage> callBack) {
        // Passes a fixed false as TUIKit's leading boolean argument and forwards all other
        // arguments unchanged.
        return TUIKit.sendMessage(false, message, receiver, groupID, priority,
                onlineUserOnly, offlinePushInfo, callBack);
    }

    @Override
    public void markC2CMessageAsRead(String userId, V2TIMCallback v2TIMCallback) {
        TUIKit.markC2CMessageAsRead(userId, v2TIMCallback);
    }

    @Override
    public void markGroupMessageAsRead(String groupId, V2TIMCallback v2TIMCallback) {
        TUIKit.markGroupMessageAsRead(groupId, v2TIMCallback);
    }

    /**
     * Returns the push description, or null to suppress the push. Text messages give their raw
     * text. Images, sound and video give placeholder strings. Only four custom codes give text.
     * Empty and group-tip elements, plus any element type not listed (no default case), give null.
     */
    private String resolveOfflinePushDescContent(V2TIMMessage message) {
        String content = null;
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_NONE:
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                content = message.getTextElem().getText();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                // A custom message whose type cannot be read leaves content null, so no push is
                // sent.
                final Integer messageCustomType = resolveMessageCustomType(message);
                if (messageCustomType == null) {
                    break;
                }
                switch (messageCustomType) {
                    case 1000025:
                        // The greeting payload is decoded with Gson. Its content becomes the push
                        // text, matching its brief.
                        final MoLiaoIMGreetingTextNotify notify = new Gson()
                                .fromJson(new String(message.getCustomElem().getData(),
                                                StandardCharsets.UTF_8),
                                        MoLiaoIMGreetingTextNotify.class);
                        content = notify.getData().getContent();
                        break;
                    case 1000026:
                        content = Utils.getApp().getString(R.string.audio_extra);
                        break;
                    case 1000027:
                        content = Utils.getApp().getString(R.string.picture_extra);
                        break;
                    case 1000020:
                        final MoLiaoIMStickerNotify moLiaoIMStickerNotify = new Gson()
                                .fromJson(new String(message.getCustomElem().getData(),
                                                StandardCharsets.UTF_8),
                                        MoLiaoIMStickerNotify.class);
                        // 表情
                        content = String.format(Locale.getDefault(),
                                Utils.getApp().getString(R.string.app_im_message_brief_sticker),
                                moLiaoIMStickerNotify.getData().getName());
                        break;
                    // Any other custom code gives null, so only the greeting, audio, picture and
                    // sticker codes produce pushes.
                    default:
                        content = null;
                        break;
                }
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                content = Utils.getApp().getString(R.string.picture_extra);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                content = Utils.getApp().getString(R.string.audio_extra);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                content = Utils.getApp().getString(R.string.video_extra);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                content = null;
                break;
        }
        return content;
    }
}
