/*
 * Keeps the list of sticker packets in memory, restored from MMKV JSON when the singleton is built
 * and saved back on each change. It also finds one sticker by its packet id and sticker id.
 */
package com.evdarex.datacenter.proxy;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoStickerProxy {
    private static volatile MoLiaoStickerProxy sInstance;

    private MoLiaoStickerProxy() {
        restore();
    }

    public static MoLiaoStickerProxy getInstance() {
        // Double-checked locking on a volatile field means only the first caller that reaches the
        // locked block builds the instance.
        if (sInstance == null)
            synchronized (MoLiaoStickerProxy.class) {
                if (sInstance == null)
                    sInstance = new MoLiaoStickerProxy();
            }
        return sInstance;
    }

    private StickersBean mData;

    public void setData(StickersBean data) {
        if (mData == data)
            return;
        mData = data;
        save();
    }

    public StickersBean getData() {
        return mData;
    }

    public @Nullable
    StickersBean.PacketBean.StickerBean resolveSticker(long packetId, long stickerId) {
        // Reading mData once into a local means a setData during the loop cannot switch the data
        // being searched.
        StickersBean mStickerData = mData;
        if (mStickerData == null)
            return null;
        for (StickersBean.PacketBean pack : mStickerData.getPackets())
            if (pack.getId() == packetId) {
                for (StickersBean.PacketBean.StickerBean sticker : pack.getStickers())
                    if (sticker.getId() == stickerId)
                        return sticker;
                break;
            }
        return null;
    }

    private void restore() {
        String data = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_sticker");
        // A missing key leaves mData null, so resolveSticker returns null until setData is called.
        if (data == null)
            mData = null;
        else
            mData = new Gson().fromJson(data, StickersBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_sticker", new Gson().toJson(mData));
    }
}
