/*
 * Mostly thin wrappers that return RxJava Singles straight from the Api classes, with no caching
 * of their own. Hall config calls delegate to MoLiaoRepository. The room config is cached through
 * VoiceRoomConfigProxy: getRoomConfigFromServer stores each fetched value, and
 * getRoomConfigPreferLocal uses the cached value when there is one. getDressShopItems chains the
 * hall config into a virtual mall goods query and filters the result.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NextTaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.proxy.VoiceRoomConfigProxy;
import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Voice-side configs and lookups. The hall config is the one MoLiaoRepository keeps: this app's
 * hall config extends the voice one, so callers may cast it to the MoLiao config.
 */
public class VoiceRepository extends BaseRepository {
    private static volatile VoiceRepository sInstance;

    private VoiceRepository() {
    }

    public static VoiceRepository getInstance() {
        if (sInstance == null) {
            synchronized (VoiceRepository.class) {
                if (sInstance == null) {
                    sInstance = new VoiceRepository();
                }
            }
        }
        return sInstance;
    }

    public ConfigBean getConfigFromLocal() {
        return MoLiaoRepository.getInstance().getConfigFromLocal();
    }

    public Single<ConfigBean> getConfigFromServer() {
        // The identity map changes only the Single's declared type to ConfigBean; Java generics
        // are invariant, so a Single of a subtype is not a Single<ConfigBean>.
        return MoLiaoRepository.getInstance().getConfigFromServer().map(config -> config);
    }

    public Single<ConfigBean> getConfigPreferLocal() {
        return MoLiaoRepository.getInstance().getConfigPreferLocal().map(config -> config);
    }

    public com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean getRoomConfigFromLocal() {
        return VoiceRoomConfigProxy.getInstance().getData();
    }

    public Single<com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean> getRoomConfigFromServer() {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.config()
                .map(config -> {
                    // Caching happens inside map, so only a successful response reaches the proxy;
                    // an error skips this step and leaves the stored config as it was.
                    VoiceRoomConfigProxy.getInstance().setData(config);
                    return config;
                });
    }

    public Single<com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean> getRoomConfigPreferLocal() {
        // Read when the method is called, not at subscription. For example, with nothing stored
        // yet this fetches from the server, which also caches the result; the next call returns
        // Single.just of that cached object and no longer contacts the server.
        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean data = getRoomConfigFromLocal();
        return data == null ? getRoomConfigFromServer() : Single.just(data);
    }

    /**
     * This method and the next five pass their arguments unchanged to the Api calls and add no
     * caching or events.
     */
    public Single<OwnBean> getUserManageRoomList(long userId) {
        return com.evdarex.datacenter.http.modules.business.voice.room.common.Api.own(userId);
    }

    public Single<InfoBean> getVoiceIdentifyInfo(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.base.user.voice.Api.info(userIds);
    }

    public Single<NextTaskInfoBean> getClubNextTaskInfo(long groupId) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.nextTaskInfo(groupId);
    }

    public Single<DetailBean> getGuildDetail(long guildId) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.detail(guildId);
    }

    public Single<Optional<Object>> applyGuild(long guildId, String msg) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.apply(guildId, msg);
    }

    public Single<Optional<Object>> deleteGuildMember(long guildId, long userId) {
        return com.evdarex.datacenter.http.modules.business.voice.guild.common.Api.deleteMember(guildId, userId);
    }

    /**
     * The dress shop's goods of one dress type, the shop named by the hall config.
     */
    public Single<List<VoiceDressShopItemBean>> getDressShopItems(int type) {
        // The hall config comes first because the goods query needs its dress shop id; the id is
        // wrapped with singletonList because getGoods takes a list.
        return getConfigPreferLocal()
                .flatMap(config -> com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.getGoods(Collections.singletonList(config.getDressShopId())))
                .map(goodsBean -> {
                    List<VoiceDressShopItemBean> items = new ArrayList<>();
                    for (GoodsBean.ItemBean goods : goodsBean.getGoods()) {
                        // Keeps only goods of the requested type that have dress data. For
                        // example, goods of types 1, 2 and 1, the last with a null dress, yield
                        // one item for type 1.
                        if (goods.getType() == type && goods.getDress() != null) {
                            items.add(new VoiceDressShopItemBean(goods.getId(), goods.getName(), goods.getPrice(), goods.getDress()));
                        }
                    }
                    return items;
                });
    }

    /**
     * 购买装扮（sic "bug"）
     */
    public Single<Boolean> bugDressShopItem(long goodsId, int num) {
        // Any successful order response becomes true; a failure arrives as an error from the
        // Single, never as false.
        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.submitOrder(goodsId, num, null)
                .map(bean -> true);
    }
}
