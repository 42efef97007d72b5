/*
 * Builds item lists for the recharge, VIP and gift shops from the virtual mall API. Most calls
 * first read the app configuration, preferring a local copy, to find which shop or gift ids to
 * request. They then map the returned goods into item beans. The maximum charge amount is fetched
 * directly from the user API.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.MaxChargeBean;
import com.evdarex.datacenter.repository.beans.DiscountRechargeShopItemBean;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopRepository
        extends BaseRepository {
    private static ShopRepository sInstance = null;

    private ShopRepository() {
        super();
    }

    public static ShopRepository getInstance() {
        if (sInstance == null) {
            sInstance = new ShopRepository();
        }
        return sInstance;
    }

    /**
     * Requests the charge shop's goods through goodsPurchasedOnly and turns each one into a
     * discount item, keeping the order of the response.
     */
    public Single<List<DiscountRechargeShopItemBean>> getDiscountRechargeShopItems() {
        // The configuration is delivered on the main thread, so the flatMap that starts the shop
        // request runs there; the thread of the later mapping depends on the API's Single.
        return MoLiaoRepository.getInstance()
                .getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(configBean -> Api.goodsPurchasedOnly(configBean.getChargeShopId()))
                .map(goodsBean -> {
                    List<DiscountRechargeShopItemBean> beans = new ArrayList<>(goodsBean.getGoods().length);
                    for (GoodsInfoBean infoBean : goodsBean.getGoods()) {
                        DiscountRechargeShopItemBean bean = new DiscountRechargeShopItemBean();
                        bean.setId(infoBean.getId());
                        bean.setName(infoBean.getName());
                        // Items without an original price use the current price instead. Example:
                        // an original price of null and a price of 30 give origin 30 and price 30,
                        // so the item reports no markdown.
                        bean.setOriginPrice(infoBean.getOriginalPrice() == null ? infoBean.getPrice() : infoBean.getOriginalPrice());
                        bean.setPrice(infoBean.getPrice());
                        beans.add(bean);
                    }
                    return beans;
                });
    }

    /**
     * Follows the same flow through goodsUnPurchaseOnly, with the conversion delegated to
     * RechargeShopItemBean.fromGoods.
     */
    public Single<List<RechargeShopItemBean>> getFirstRechargeDiscountRechargeShopItems() {
        return MoLiaoRepository.getInstance()
                .getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(configBean -> Api.goodsUnPurchaseOnly(configBean.getChargeShopId()))
                .map(goodsBean -> {
                    List<RechargeShopItemBean> shopItems = new ArrayList<>();
                    GoodsInfoBean[] shopData = goodsBean.getGoods();
                    for (GoodsInfoBean goods : shopData) {
                        RechargeShopItemBean bean = RechargeShopItemBean.fromGoods(goods);
                        shopItems.add(bean);
                    }
                    return shopItems;
                });
    }

    /**
     * Returns the raw goods response for the one VIP shop id in the configuration, without mapping
     * it.
     */
    public Single<GoodsBean> getVIPShopItems() {
        return MoLiaoRepository.getInstance()
                .getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(configBean -> Api.getGoods(Collections.singletonList(configBean.getVipShopId())));
    }

    public Single<MaxChargeBean> getMaxChargeAmount() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.mine.Api.maxCharge();
    }

    /**
     * Combines server prices with locally configured gift data, giving one item for each requested
     * id in the order of giftIds. Example: ids [5, 7], both present in the response and in the
     * configuration, give two items, 5 then 7; a duplicate id gives a duplicate item.
     */
    public Single<List<GiftShopItemBean>> getGiftShopItemWithDiscountById(List<Long> giftIds) {
        return MoLiaoRepository.getInstance()
                .getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(configBean ->
                        Api.giftGoodsWithDiscount(giftIds)
                                .map(giftGoodsWithDiscountBean -> {
                                    // Indexes the response's gifts by gift id; a later entry with
                                    // the same id replaces an earlier one.
                                    Map<Long, GoodsInfoBean> infoBeanMap = new HashMap<>(giftGoodsWithDiscountBean.getGifts().size());
                                    for (GiftGoodsBean.GiftBean giftBean : giftGoodsWithDiscountBean.getGifts()) {
                                        GoodsInfoBean goods = giftBean.getGoods();
                                        // Any returned gift without goods fails the whole result,
                                        // even when that gift was not requested.
                                        if (goods == null) {
                                            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_not_found));
                                        }
                                        infoBeanMap.put(giftBean.getId(), giftBean.getGoods());
                                    }
                                    List<GiftShopItemBean> giftShopItems = new ArrayList<>(giftIds.size());
                                    for (Long giftId : giftIds) {
                                        // A requested id missing from the configuration fails with
                                        // the parse-failed message, and one missing from the
                                        // response fails with the not-found message; throwing
                                        // inside map ends the Single with that Error.
                                        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean bean = configBean.getGiftById(giftId);
                                        if (bean == null) {
                                            throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                        }
                                        GoodsInfoBean infoBean = infoBeanMap.get(giftId);
                                        if (infoBean == null) {
                                            throw new Error(Utils.getApp().getString(R.string.datacenter_gift_not_found));
                                        }
                                        GiftShopItemBean shopItemBean = new GiftShopItemBean();
                                        shopItemBean.setGift(bean);
                                        shopItemBean.setPrice(infoBean.getPrice());
                                        // The original price is copied as it is, with no fallback
                                        // to the price as in getDiscountRechargeShopItems.
                                        shopItemBean.setOriginalPrice(infoBean.getOriginalPrice());
                                        giftShopItems.add(shopItemBean);
                                    }
                                    return giftShopItems;
                                })
                );
    }
}
