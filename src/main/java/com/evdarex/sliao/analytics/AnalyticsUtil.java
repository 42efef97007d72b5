/*
 * Reports call, recharge and gift actions as analytics events through MobclickAgent, and tags each
 * one with the local user's gender and two level values. UI code calls the public methods
 * directly. The private ones are driven by EventBus subscriber methods, which are registered on
 * three repositories' buses when the singleton is first built, so getInstance must run before any
 * call event can be reported. Each subscriber checks the video room detail first and falls back to
 * the voice room detail, and it reports only when the role is 0. Call durations are the server
 * time minus the detail's count start time.
 */
package com.evdarex.sliao.analytics;

import com.blankj.utilcode.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomUserClosedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomUserClosedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnalyticsUtil {

    /**
     * Created on the first getInstance call and never cleared by this class, so the bus
     * registrations in the constructor happen once.
     */
    private static AnalyticsUtil sInstance;

    private AnalyticsUtil() {
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().register(this);
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Lazily builds the single instance; the first call is what wires up the event subscriptions.
     */
    public static AnalyticsUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsUtil();
        }
        return sInstance;
    }

    public void onVideoCallMatchEntered() {
        MobclickAgent.onEvent(Utils.getApp(), "goto_video_mate", generateCommonParams());
    }

    public void onVideoCallMatchClicked() {
        MobclickAgent.onEvent(Utils.getApp(), "click_video_mate", generateCommonParams());
    }

    private void onVideoCallMatchStarted() {
        MobclickAgent.onEvent(Utils.getApp(), "start_video_mate", generateCommonParams());
    }

    private void onVideoCallMatchCanceled() {
        MobclickAgent.onEvent(Utils.getApp(), "end_video_mate", generateCommonParams());
    }

    /**
     * from 0 maps to build_channel "mate", 1 to "call", and any other value to "unknown", so an
     * unexpected code still produces an event rather than being dropped.
     */
    private void onVideoCallCountStarted(int from) {
        Map<String, String> params = generateCommonParams();
        switch (from) {
            case 0:
                params.put("build_channel", "mate");
                break;
            case 1:
                params.put("build_channel", "call");
                break;
            default:
                params.put("build_channel", "unknown");
                break;
        }
        MobclickAgent.onEvent(Utils.getApp(), "start_video", params);
    }

    // Duration is given in milliseconds and reported in whole seconds, rounded up.
    private void onVideoCallEnded(String reason, long durationMillis) {
        // The reason string is stored as given; the subscribers below pass "money", "other" or
        // "self".
        Map<String, String> params = generateCommonParams();
        params.put("video_end_reson", reason);
        // Example: 61200 ms becomes 61.2 s, which ceil turns into 62; a small negative gap such as
        // -500 ms gives ceil(-0.5), which casts to 0.
        MobclickAgent.onEventValue(Utils.getApp(), "end_video", params, (int) Math.ceil(durationMillis / 1000.0));
    }

    public void onVideoCallDirectClicked() {
        MobclickAgent.onEvent(Utils.getApp(), "click_video", generateCommonParams());
    }

    private void onVideoCallDirectStarted() {
        MobclickAgent.onEvent(Utils.getApp(), "start_video_call", generateCommonParams());
    }

    /**
     * Same mapping as the count-start method: 0 is "mate", 1 is "call", anything else "unknown",
     * stored under call_source.
     */
    private void onVideoCallReceived(int callSource) {
        Map<String, String> params = generateCommonParams();
        switch (callSource) {
            case 0:
                params.put("call_source", "mate");
                break;
            case 1:
                params.put("call_source", "call");
                break;
            default:
                params.put("call_source", "unknown");
                break;
        }
        MobclickAgent.onEvent(Utils.getApp(), "receive_video", params);
    }

    /**
     * Public so the call screen can report the user's answer; callSource follows the same
     * 0/1/other mapping as the received event.
     */
    public void onVideoCallAgreed(int callSource) {
        Map<String, String> params = generateCommonParams();
        switch (callSource) {
            case 0:
                params.put("call_source", "mate");
                break;
            case 1:
                params.put("call_source", "call");
                break;
            default:
                params.put("call_source", "unknown");
                break;
        }
        MobclickAgent.onEvent(Utils.getApp(), "agree_video", params);
    }

    /**
     * Mirrors the agreed event with a different event id.
     */
    public void onVideoCallRefused(int callSource) {
        Map<String, String> params = generateCommonParams();
        switch (callSource) {
            case 0:
                params.put("call_source", "mate");
                break;
            case 1:
                params.put("call_source", "call");
                break;
            default:
                params.put("call_source", "unknown");
                break;
        }
        MobclickAgent.onEvent(Utils.getApp(), "refuse_video", params);
    }

    public void onVoiceCallMatchEntered() {
        MobclickAgent.onEvent(Utils.getApp(), "goto_voice_mate", generateCommonParams());
    }

    public void onVoiceCallMatchClicked() {
        MobclickAgent.onEvent(Utils.getApp(), "click_voice_mate", generateCommonParams());
    }

    private void onVoiceCallMatchStarted() {
        MobclickAgent.onEvent(Utils.getApp(), "start_voice_mate", generateCommonParams());
    }

    private void onVoiceCallMatchCanceled() {
        MobclickAgent.onEvent(Utils.getApp(), "end_voice_mate", generateCommonParams());
    }

    /**
     * Voice counterpart of the video count-start report, with the same from mapping into
     * build_channel.
     */
    private void onVoiceCallCountStarted(int from) {
        Map<String, String> params = generateCommonParams();
        switch (from) {
            case 0:
                params.put("build_channel", "mate");
                break;
            case 1:
                params.put("build_channel", "call");
                break;
            default:
                params.put("build_channel", "unknown");
                break;
        }
        MobclickAgent.onEvent(Utils.getApp(), "start_voice", params);
    }

    // Duration is given in milliseconds and reported in whole seconds, rounded up.
    private void onVoiceCallEnded(String reason, long durationMillis) {
        // The voice key uses its own name, so video and voice end reasons land under different
        // parameters.
        Map<String, String> params = generateCommonParams();
        params.put("voice_end_reson", reason);
        MobclickAgent.onEventValue(Utils.getApp(), "end_voice", params, (int) Math.ceil(durationMillis / 1000.0));
    }

    public void onVoiceCallDirectClicked() {
        MobclickAgent.onEvent(Utils.getApp(), "click_voice", generateCommonParams());
    }

    private void onVoiceCallDirectStarted() {
        MobclickAgent.onEvent(Utils.getApp(), "start_voice_call", generateCommonParams());
    }

    /**
     * Voice counterpart of the received report; callSource 0 is "mate", 1 is "call", otherwise
     * "unknown".
     */
    private void onVoiceCallReceived(int callSource) {
        Map<String, String> params = generateCommonParams();
        switch (callSource) {
            case 0:
                params.put("call_source", "mate");
                break;
            case 1:
                params.put("call_source", "call");
                break;
            default:
                params.put("call_source", "unknown");
                break;
        }
        MobclickAgent.onEvent(Utils.getApp(), "receive_voice", params);
    }

    public void onVoiceCallAgreed(int callSource) {
        Map<String, String> params = generateCommonParams();
        switch (callSource) {
            case 0:
                params.put("call_source", "mate");
                break;
            case 1:
                params.put("call_source", "call");
                break;
            default:
                params.put("call_source", "unknown");
                break;
        }
        MobclickAgent.onEvent(Utils.getApp(), "agree_voice", params);
    }

    public void onVoiceCallRefused(int callSource) {
        Map<String, String> params = generateCommonParams();
        switch (callSource) {
            case 0:
                params.put("call_source", "mate");
                break;
            case 1:
                params.put("call_source", "call");
                break;
            default:
                params.put("call_source", "unknown");
                break;
        }
        MobclickAgent.onEvent(Utils.getApp(), "refuse_voice", params);
    }

    /**
     * The pop-up source is recorded verbatim, so callers decide the vocabulary of
     * charge_pop_source.
     */
    public void onPopRecharge(String source) {
        Map<String, String> params = generateCommonParams();
        params.put("charge_pop_source", source);
        MobclickAgent.onEvent(Utils.getApp(), "pop_charge", params);
    }

    public void onGotoRecharge() {
        MobclickAgent.onEvent(Utils.getApp(), "goto_charge", generateCommonParams());
    }

    public void onSelectRechargeGoods(double goodsPrice) {
        // The value is the price times 100 rounded to the nearest whole number, e.g. 6.5
        // gives 650.
        MobclickAgent.onEventValue(Utils.getApp(), "select_diamond", generateCommonParams(), (int) Math.round(goodsPrice * 100));
    }

    /**
     * The channel is stored as a parameter, and the cost is scaled by 100 and rounded into the
     * event value; for example, 30.0 becomes 3000.
     */
    public void onDoRecharge(double cost, String channel) {
        Map<String, String> params = generateCommonParams();
        params.put("charge_channel", channel);
        MobclickAgent.onEventValue(Utils.getApp(), "click_charge", params, (int) Math.round(cost * 100));
    }

    private void onSendPrivateMessage() {
        MobclickAgent.onEvent(Utils.getApp(), "send_private_msg", generateCommonParams());
    }

    /**
     * giftId is turned into a decimal string parameter, while giftPrice is passed unchanged as the
     * numeric event value.
     */
    public void onSendGift(String giftPosition, long giftId, int giftPrice) {
        Map<String, String> params = generateCommonParams();
        params.put("give_gift_pos", giftPosition);
        params.put("gift_id", String.valueOf(giftId));
        MobclickAgent.onEventValue(Utils.getApp(), "give_gift", params, giftPrice);
    }

    /**
     * Returns a new HashMap on each call, so every caller can add its own keys without leaking
     * them into other events.
     */
    private static Map<String, String> generateCommonParams() {
        Map<String, String> params = new HashMap<>();
        TUser thisSelf = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (thisSelf != null) {
            // Gender 0 is reported as "woman", 1 as "man", and any other value as "unknown".
            switch (thisSelf.getGender()) {
                case 0:
                    params.put("sex", "woman");
                    break;
                case 1:
                    params.put("sex", "man");
                    break;
                default:
                    params.put("sex", "unknown");
                    break;
            }
            params.put("rich_level", String.valueOf(thisSelf.getLevel()));
            params.put("charm_level", String.valueOf(thisSelf.getCharmLvl()));
        } else {
            params.put("sex", "unknown");
            params.put("rich_level", "-1");
            params.put("charm_level", "-1");
        }
        return params;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStarted(MoLiaoCallStateChangedEvent event) {
        // Only state 1 is reported; the repository's current detail type then picks the event, 2
        // for video and 1 for voice, and any other type reports nothing.
        if (event.getState() == 1) {
            switch (MoLiaoCallRepository.getInstance().getDetail().getType()) {
                case 2:
                    onVideoCallDirectStarted();
                    break;
                case 1:
                    onVoiceCallDirectStarted();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify notify) {
        // The video room is checked first and the method returns after reporting it, so one notify
        // yields at most one count-start event even if both details exist.
        MoLiaoCallVideoRoomDetailBean videoDetail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        // Only a detail with role 0 is reported, and a null detail means that room kind is not
        // active.
        if (videoDetail != null && videoDetail.getRole() == 0) {
            onVideoCallCountStarted(videoDetail.getFrom());
            return;
        }
        MoLiaoCallVoiceRoomDetailBean voiceDetail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        if (voiceDetail != null && voiceDetail.getRole() == 0) {
            onVoiceCallCountStarted(voiceDetail.getFrom());
        }
    }

    /**
     * Runs when the balance runs out during a call; the reason reported is "money".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerNotEnoughMoney(MoLiaoCallConsumerNotEnoughMoneyNotify notify) {
        MoLiaoCallVideoRoomDetailBean videoDetail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        // The count start time must be present because the duration is measured from it; a call
        // that never started counting reports nothing.
        if (videoDetail != null
                && videoDetail.getRole() == 0
                && videoDetail.getCountStartTime() != null) {
            // Example: a server time of 1,090,000 ms and a count start of 1,000,000 ms give 90,000
            // ms, which is reported as 90 seconds.
            onVideoCallEnded("money", CommonRepository.getInstance().getServerTime() - videoDetail.getCountStartTime());
            return;
        }
        // Reached only when the video branch did not report, so the voice room is the fallback.
        MoLiaoCallVoiceRoomDetailBean voiceDetail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        if (voiceDetail != null
                && voiceDetail.getRole() == 0
                && voiceDetail.getCountStartTime() != null) {
            onVoiceCallEnded("money", CommonRepository.getInstance().getServerTime() - voiceDetail.getCountStartTime());
        }
    }

    /**
     * Same checks and video-first order as the money case, but the reason is "other", used when
     * the other side closes the room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoomNotify(MoLiaoCallOtherCloseRoomNotify notify) {
        MoLiaoCallVideoRoomDetailBean videoDetail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        if (videoDetail != null
                && videoDetail.getRole() == 0
                && videoDetail.getCountStartTime() != null) {
            onVideoCallEnded("other", CommonRepository.getInstance().getServerTime() - videoDetail.getCountStartTime());
            return;
        }
        MoLiaoCallVoiceRoomDetailBean voiceDetail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        if (voiceDetail != null
                && voiceDetail.getRole() == 0
                && voiceDetail.getCountStartTime() != null) {
            onVoiceCallEnded("other", CommonRepository.getInstance().getServerTime() - voiceDetail.getCountStartTime());
        }
    }

    /**
     * Reads the detail carried by the event rather than the repository's current one, so the
     * values are those of the room being closed; the reason is "self".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomUserClosed(MoLiaoCallVideoRoomUserClosedEvent event) {
        // Unlike the notify handlers, there is no null check on detail, so the event is expected
        // to always carry one.
        MoLiaoCallVideoRoomDetailBean detail = event.getData();
        if (detail.getRole() == 0
                && detail.getCountStartTime() != null) {
            onVideoCallEnded("self", CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
        }
    }

    /**
     * Voice counterpart of the self-close report, with the same role-0 and count-start-time
     * conditions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVoiceRoomUserClosedEvent(MoLiaoCallVoiceRoomUserClosedEvent event) {
        MoLiaoCallVoiceRoomDetailBean detail = event.getData();
        if (detail.getRole() == 0
                && detail.getCountStartTime() != null) {
            onVoiceCallEnded("self", CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
        }
    }
}
