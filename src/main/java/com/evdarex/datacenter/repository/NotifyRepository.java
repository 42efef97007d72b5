/*
 * Turns stored notification records into display-ready system notices and relays notification
 * events and settings. Incoming MQTT messages reach handleNotify through the handler registered
 * with VerifyRepository. There they are parsed into unread TNotify records and stored through
 * NotifyProxy. Reads go the other way: NotifyProxy returns TNotify records, and
 * resolveSystemNotice decodes each record's JSON data by its type into a localized content string
 * inside a SystemNotifyBean. Events from NotifyProxy and UserSettingInfoProxy are re-posted on
 * this repository's own event bus, and newly added notices are resolved before they are posted.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.ResolvedSystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.BoxOpenedNotify;
import com.evdarex.datacenter.notify.ClubApplyRefusedNotify;
import com.evdarex.datacenter.notify.ClubBeRemovedNotify;
import com.evdarex.datacenter.notify.ClubDismissedNotify;
import com.evdarex.datacenter.notify.ClubInviteRefusedNotify;
import com.evdarex.datacenter.notify.ClubMemberQuitNotify;
import com.evdarex.datacenter.notify.GuildApplyOperatedNotify;
import com.evdarex.datacenter.notify.GuildApplyReceivedNotify;
import com.evdarex.datacenter.notify.GuildBeRemovedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTSystemNotifyRichTextNotify;
import com.evdarex.datacenter.notify.MoLiaoVisitNotify;
import com.evdarex.datacenter.notify.PartyApplyAgreeNotify;
import com.evdarex.datacenter.notify.PartyApplyReceivedNotify;
import com.evdarex.datacenter.notify.PartyCanceledNotify;
import com.evdarex.datacenter.proxy.NotifyProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.repository.beans.SystemNotifyBean;

import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyRepository
        extends BaseRepository
        implements INotifyHandler {
    private static final String TAG = NotifyRepository.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile NotifyRepository sInstance = null;

    /**
     * Subscribes to both proxies' event buses and registers itself as a notify handler; the
     * constructor runs once per instance, and getInstance only ever creates one instance.
     */
    private NotifyRepository() {
        super();
        UserSettingInfoProxy.getInstance().getEventBus().register(this);
        NotifyProxy.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    public static NotifyRepository getInstance() {
        if (sInstance == null) {
            synchronized (NotifyRepository.class) {
                if (sInstance == null) {
                    sInstance = new NotifyRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads a page of stored notices, marks the system notices read, then resolves each record
     * into a bean. The mark-read call runs before any record is resolved and whatever the page
     * holds, so the unread count is cleared even for an empty page. The Single fails if loading,
     * marking or any single resolution fails.
     */
    public Single<List<SystemNotifyBean>> getSystemNoticeList(Long lastNoticeTime, int count) {
        return NotifyProxy.getInstance()
                .getSystemNoticeList(lastNoticeTime, count)
                .flatMap(objects -> NotifyProxy.getInstance()
                        .markSystemNoticeReaded()
                        .flatMap(integer -> {
                            // Single.zip needs at least one source before it can emit a list, so
                            // an empty page returns an empty list directly.
                            if (objects.size() == 0) {
                                return Single.just(new ArrayList<>());
                            }
                            List<Single<SystemNotifyBean>> singles = new ArrayList<>(objects.size());
                            for (TNotify tNotify : objects) {
                                singles.add(resolveSystemNotice(tNotify));
                            }
                            // Zip emits once every resolution has finished and passes the results
                            // in the order of the singles, so the beans keep the order returned by
                            // the proxy.
                            return Single.zip(singles, objs -> {
                                List<SystemNotifyBean> beans = new ArrayList<>(objs.length);
                                for (Object obj : objs) {
                                    beans.add((SystemNotifyBean) obj);
                                }
                                return beans;
                            });
                        }));
    }

    /**
     * Returns the count synchronously from the proxy, unlike the other notice calls, which return
     * a Single.
     */
    public int getSystemNoticeUnreadNum() {
        return NotifyProxy.getInstance().getSystemNoticeUnreadNum();
    }

    public Single<Integer> markSystemNoticeReaded() {
        return NotifyProxy.getInstance().markSystemNoticeReaded();
    }

    public Single<Integer> deleteAllSystemNotice() {
        return NotifyProxy.getInstance().deleteAllSystemNotice();
    }

    public Single<Boolean> deleteSystemNoticeById(long id) {
        return NotifyProxy.getInstance().deleteById(id);
    }

    /**
     * Emits an empty Optional when no notice is stored; otherwise it emits the last one, resolved
     * the same way as the list entries.
     */
    public Single<com.evdarex.core.Optional<SystemNotifyBean>> getLastSystemNotice() {
        return NotifyProxy.getInstance()
                .getLastSystemNotice()
                .flatMap(tNotify -> {
                    if (tNotify.isPresent()) {
                        return resolveSystemNotice(tNotify.get())
                                .map(com.evdarex.core.Optional::of);
                    }
                    return Single.just(com.evdarex.core.Optional.empty());
                });
    }

    /**
     * This setter and the getter and setter pairs below only forward to UserSettingInfoProxy and
     * keep no state here.
     */
    public void setMessageNotifyOpen(boolean open) {
        UserSettingInfoProxy.getInstance().setMessageNotifyOpen(open);
    }

    public boolean isMessageNotifyOpen() {
        return UserSettingInfoProxy.getInstance().isMessageNotifyOpen();
    }

    public void setMessageTopOpen(boolean open) {
        UserSettingInfoProxy.getInstance().setMessageTopOpen(open);
    }

    public boolean isMessageTopOpen() {
        return UserSettingInfoProxy.getInstance().isMessageTopOpen();
    }

    public void setMessageSoundOpen(boolean open) {
        UserSettingInfoProxy.getInstance().setMessageSoundOpen(open);
    }

    public boolean isMessageSoundOpen() {
        return UserSettingInfoProxy.getInstance().isMessageSoundOpen();
    }

    public void setMessageVibrationOpen(boolean open) {
        UserSettingInfoProxy.getInstance().setMessageVibrationOpen(open);
    }

    public boolean isMessageVibrationOpen() {
        return UserSettingInfoProxy.getInstance().isMessageVibrationOpen();
    }

    public void setCallNotifyOpen(boolean open) {
        UserSettingInfoProxy.getInstance().setCallNotifyOpen(open);
    }

    public boolean isCallNotifyOpen() {
        return UserSettingInfoProxy.getInstance().isCallNotifyOpen();
    }

    /**
     * Unlike the switches above, the moment and recommendation settings are read and written
     * through the HTTP setting API.
     */
    public Single<InfoBean> getMomentAndRecommendSetting() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.info();
    }

    /**
     * Maps the empty success response to true; a failed request surfaces as an error and never as
     * false.
     */
    public Single<Boolean> setMomentNotifyOpen(boolean open) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.contentNotification(open)
                .map(aVoid -> true);
    }

    public Single<Boolean> setRecommendOpen(boolean open) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.oppositeSexRecommend(open)
                .map(aVoid -> true);
    }

    /**
     * Builds the bean from the record's id and time, one fixed localized title for every type, and
     * the resolved content, which arrives asynchronously only on the VIP visit path.
     */
    private Single<SystemNotifyBean> resolveSystemNotice(TNotify notify) {
        return resolveSystemNoticeContent(notify)
                .map(content -> {
                    SystemNotifyBean bean = new SystemNotifyBean();
                    bean.setId(notify.getId());
                    bean.setTime(notify.getTime());
                    bean.setTitle(Utils.getApp().getString(R.string.datacenter_notify_title));
                    bean.setContent(content);
                    return bean;
                });
    }

    /**
     * Wraps the text between the prefix and suffix string resources; the rich text type and
     * unknown types skip this wrapper.
     */
    private String convertSystemNoticeContent2Html(String content) {
        return Utils.getApp().getString(R.string.datacenter_notify_prefix) + content + Utils.getApp().getString(R.string.datacenter_notify_suffix);
    }

    /**
     * Picks a format string by record type and fills it from the record's JSON data, which Gson
     * parses into the payload class of the matching notify type. If the data is null or malformed,
     * or a payload lacks a nested object that a case reads, this method throws itself rather than
     * returning a failed Single. Every case except the VIP visit path returns a Single that is
     * already resolved.
     */
    private Single<String> resolveSystemNoticeContent(TNotify notify) {
        switch (notify.getType()) {
            case 1013: {
                PartyCanceledNotify.PartyCanceledData data = new Gson().fromJson(notify.getData(), PartyCanceledNotify.PartyCanceledData.class);
                String content = convertSystemNoticeContent2Html(String.format(Utils.getApp().getString(R.string.datacenter_notify_party_canceled), data.getParty().getName()));
                return Single.just(content);
            }
            case 1004: {
                ClubDismissedNotify.ClubDismissedData data = new Gson().fromJson(notify.getData(), ClubDismissedNotify.ClubDismissedData.class);
                String content = convertSystemNoticeContent2Html(String.format(Utils.getApp().getString(R.string.datacenter_notify_club_dismissed), data.getClub().getName()));
                return Single.just(content);
            }
            case 1006: {
                ClubMemberQuitNotify.ClubMemberQuitData data = new Gson().fromJson(notify.getData(), ClubMemberQuitNotify.ClubMemberQuitData.class);
                String content = convertSystemNoticeContent2Html(String.format(
                        Utils.getApp().getString(R.string.datacenter_notify_club_member_quit),
                        data.getUser().getShowName(), data.getClub().getName()));
                return Single.just(content);
            }
            case 1012: {
                PartyApplyAgreeNotify.PartyApplyAgreeData data = new Gson().fromJson(notify.getData(), PartyApplyAgreeNotify.PartyApplyAgreeData.class);
                // Gift names come from the locally cached voice configuration; an id that is not
                // found there shows the unknown-gift text instead of failing.
                ConfigBean.GiftBean giftBean = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(data.getGift().getId());
                String content = convertSystemNoticeContent2Html(String.format(
                        Locale.getDefault(),
                        Utils.getApp().getString(R.string.datacenter_notify_party_apply_agree),
                        data.getParty().getName(),
                        giftBean == null ? Utils.getApp().getString(R.string.datacenter_unknown_gift) : giftBean.getName(),
                        data.getCoin()));
                return Single.just(content);
            }
            case 1011: {
                PartyApplyReceivedNotify.PartyApplyReceivedData data = new Gson().fromJson(notify.getData(), PartyApplyReceivedNotify.PartyApplyReceivedData.class);
                String content = convertSystemNoticeContent2Html(String.format(
                        Utils.getApp().getString(R.string.datacenter_notify_party_apply_received),
                        data.getApplicant().getShowName(), data.getParty().getName()));
                return Single.just(content);
            }
            case 1008: {
                GuildApplyReceivedNotify.GuildApplyReceivedData data = new Gson().fromJson(notify.getData(), GuildApplyReceivedNotify.GuildApplyReceivedData.class);
                String content = convertSystemNoticeContent2Html(String.format(
                        Utils.getApp().getString(R.string.datacenter_notify_guild_apply_received),
                        data.getApplicant().getShowName(), data.getFamily().getName()));
                return Single.just(content);
            }
            case 1009: {
                GuildApplyOperatedNotify.GuildApplyOperatedData data = new Gson().fromJson(notify.getData(), GuildApplyOperatedNotify.GuildApplyOperatedData.class);
                String content;
                // Payload type 0 selects the agreed text; every other value selects the refused
                // text.
                switch (data.getType()) {
                    case 0: {
                        content = convertSystemNoticeContent2Html(String.format(
                                Utils.getApp().getString(R.string.datacenter_notify_guild_apply_agree),
                                data.getFamily().getName()));
                    }
                    break;
                    default: {
                        content = convertSystemNoticeContent2Html(String.format(
                                Utils.getApp().getString(R.string.datacenter_notify_guild_apply_refused),
                                data.getFamily().getName()));
                    }
                    break;
                }
                return Single.just(content);
            }
            case 1005: {
                ClubBeRemovedNotify.ClubBeRemovedData data = new Gson().fromJson(notify.getData(), ClubBeRemovedNotify.ClubBeRemovedData.class);
                return Single.just(convertSystemNoticeContent2Html(String.format(Utils.getApp().getString(R.string.datacenter_notify_club_be_removed), data.getClub().getName())));
            }
            case 1010: {
                GuildBeRemovedNotify.GuildBeRemovedData data = new Gson().fromJson(notify.getData(), GuildBeRemovedNotify.GuildBeRemovedData.class);
                return Single.just(convertSystemNoticeContent2Html(String.format(Utils.getApp().getString(R.string.datacenter_notify_guild_be_removed), data.getFamily().getName())));
            }
            case 1003: {
                ClubInviteRefusedNotify.ClubInviteRefusedData data = new Gson().fromJson(notify.getData(), ClubInviteRefusedNotify.ClubInviteRefusedData.class);
                return Single.just(convertSystemNoticeContent2Html(String.format(Utils.getApp().getString(R.string.datacenter_notify_club_invite_refused), data.getInvitee().getShowName())));
            }
            case 1002: {
                ClubApplyRefusedNotify.ClubApplyRefusedData data = new Gson().fromJson(notify.getData(), ClubApplyRefusedNotify.ClubApplyRefusedData.class);
                return Single.just(convertSystemNoticeContent2Html(String.format(Utils.getApp().getString(R.string.datacenter_notify_club_apply_refused), data.getClub().getName())));
            }
            case 1014: {
                BoxOpenedNotify.BoxOpenedData data = new Gson().fromJson(notify.getData(), BoxOpenedNotify.BoxOpenedData.class);
                ConfigBean.GiftBean giftBean = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(data.getGift().getId());
                // Win and loss pass the same arguments (user name, gift name, count) and differ
                // only in the format string.
                if (data.getIsWin()) {
                    return Single.just(convertSystemNoticeContent2Html(String.format(
                            Utils.getApp().getString(R.string.datacenter_notify_box_open_success),
                            data.getUser().getShowName(),
                            giftBean == null ? Utils.getApp().getString(R.string.datacenter_unknown_gift) : giftBean.getName(),
                            data.getNum())));
                }
                return Single.just(convertSystemNoticeContent2Html(String.format(
                        Utils.getApp().getString(R.string.datacenter_notify_box_open_failed),
                        data.getUser().getShowName(),
                        giftBean == null ? Utils.getApp().getString(R.string.datacenter_unknown_gift) : giftBean.getName(),
                        data.getNum())));
            }
            case 1023: {
                MoLiaoVisitNotify.MoLiaoVisitData data = new Gson().fromJson(notify.getData(), MoLiaoVisitNotify.MoLiaoVisitData.class);
                // For a VIP user the visitor is looked up in the local user store by id so that
                // the name can be shown; a non-VIP user gets a fixed text without any name.
                if (SelfRepository.getInstance().isSelfVip()) {
                    return UserRepository.getInstance()
                            .getUserInfoFromLocal(data.getUser().getUserId())
                            .map(user -> {
                                // Falls back to the user object carried in the payload when the
                                // local store has no entry for that id.
                                TUser tUser = user.isPresent() ? user.get() : data.getUser();
                                return convertSystemNoticeContent2Html(String.format(Utils.getApp().getString(R.string.datacenter_notify_mo_liao_visit_vip), tUser.getShowName()));
                            });
                }
                return Single.just(convertSystemNoticeContent2Html(Utils.getApp().getString(R.string.datacenter_notify_mo_liao_visit)));
            }
            // Rich text notices already carry their final content, so it is returned as it is,
            // without the prefix and suffix wrapper.
            case 1001000: {
                MoLiaoMQTTSystemNotifyRichTextNotify.Data data = new Gson().fromJson(notify.getData(), MoLiaoMQTTSystemNotifyRichTextNotify.Data.class);
                return Single.just(data.getContent());
            }
            // An unknown type still produces a notice, with empty content, so one unrecognized
            // record does not fail a whole page in getSystemNoticeList.
            default: {
                Log.e(TAG, "Wrong notify type: " + notify.getType());
                return Single.just("");
            }
        }
    }

    /**
     * Only types listed by NotifyProxy.getHandledNotifyTypes are stored; any other type returns
     * without logging anything.
     */
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        for (Integer notifyType : NotifyProxy.getInstance().getHandledNotifyTypes()) {
            // notifyType is an Integer, so == against the int type unboxes it and compares values,
            // not references.
            if (notifyType == type) {
                JSONObject jsonObject;
                long time;
                String data;
                try {
                    jsonObject = new JSONObject(event.getMessage());
                    // A message that is not JSON, or that has no numeric time field, is logged and
                    // dropped, and nothing is stored.
                    time = jsonObject.getLong("time");
                } catch (JSONException e) {
                    Log.e(TAG, "handleNotify exception", e);
                    return;
                }
                // The data field is optional: when it is absent the record stores null, and when
                // it is present but not a JSON object the message is dropped. Example:
                // {"time":100,"data":{"x":1}} stores time 100 and data {"x":1}.
                if (jsonObject.has("data")) {
                    try {
                        data = jsonObject.getJSONObject("data").toString();
                    } catch (JSONException e) {
                        Log.e(TAG, "handleNotify exception", e);
                        return;
                    }
                } else {
                    data = null;
                }
                TNotify notify = new TNotify();
                notify.setType(type);
                notify.setTime(time);
                notify.setData(data);
                // New records start unread, so they count toward the unread number until
                // markSystemNoticeReaded runs.
                notify.setRead(false);
                // The write is fire-and-forget: this method returns before the write completes,
                // and a failed write is only logged.
                NotifyProxy.getInstance().add(notify)
                        .subscribe(Functions.emptyConsumer(), e -> {
                            Log.e(TAG, "add notify exception", e);
                        });
                // Stops after the first match, so a type listed twice is still stored only once.
                break;
            }
        }
    }

    /**
     * Re-posts unread count changes unchanged on this repository's event bus for its own
     * subscribers.
     */
    @Subscribe
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Resolves the raw record before re-posting, so subscribers get the same bean that
     * getSystemNoticeList returns; if resolution fails, nothing is posted.
     */
    @Subscribe
    public void onSystemNotifyAdded(SystemNotifyAddedEvent event) {
        resolveSystemNotice(event.getData())
                .subscribe(systemNotifyBean -> getEventBus().post(new ResolvedSystemNotifyAddedEvent(systemNotifyBean)),
                        e -> {
                            Log.e(TAG, "resolveSystemNotice exception", e);
                        });
    }

    /**
     * Forwards the event unchanged, as with the unread-count event.
     */
    @Subscribe
    public void onCallNotifyOpenChanged(CallNotifyOpenChangedEvent event) {
        getEventBus().post(event);
    }
}
