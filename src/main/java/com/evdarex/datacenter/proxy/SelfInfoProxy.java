/*
 * Holds the signed-in user's own state. A SelfInfo record (token, info and family id) is persisted
 * as JSON in MMKV, while the user row, extended info, diamond count, first-recharge discount
 * deadline and VIP info live only in memory. Each setter except setToken posts a change event on
 * the shared event bus, and the three record setters also save the whole record. clear resets
 * every part through these setters, so listeners are told of every reset that changes a value.
 */
package com.evdarex.datacenter.proxy;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.SelfDiamondChangedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.Objects;

public final class SelfInfoProxy extends BaseProxy {
    private static volatile SelfInfoProxy sInstance;

    private SelfInfoProxy() {
        restore();
    }

    public static SelfInfoProxy getInstance() {
        if (sInstance == null)
            synchronized (SelfInfoProxy.class) {
                if (sInstance == null)
                    sInstance = new SelfInfoProxy();
            }
        return sInstance;
    }

    private SelfInfo mInfo;
    private TUser mUserInfo;
    private TUserExtendInfo mUserExtendInfo;
    private long diamond;
    private long firstRechargeDiscountDeadline;
    private InfoBean vip;
    private final Object mTokenLock = new Object();

    public void setUserInfo(TUser data) {
        // There is no equality check here, so an event is posted on every call, including clear's
        // reset to null.
        mUserInfo = data;
        getEventBus().post(new SelfUserInfoChangedEvent(data));
    }

    public @Nullable
    TUser getUserInfo() {
        return mUserInfo;
    }

    public void setUserExtendInfo(TUserExtendInfo data) {
        mUserExtendInfo = data;
        getEventBus().post(new SelfUserExtendInfoChangedEvent(data));
    }

    public @Nullable
    TUserExtendInfo getUserExtendInfo() {
        return mUserExtendInfo;
    }

    public void setToken(String token) {
        // Comparison, update and save run under one lock, so concurrent setToken calls cannot
        // interleave. No other setter takes this lock.
        synchronized (mTokenLock) {
            if (Objects.equals(mInfo.getToken(), token))
                return;
            mInfo.setToken(token);
            save();
        }
    }

    public String getToken() {
        synchronized (mTokenLock) {
            return mInfo.getToken();
        }
    }

    public void setInfo(SelfInfo.Info info) {
        // This is a reference comparison, so an equal but distinct Info object is still saved and
        // announced.
        if (info == mInfo.getInfo())
            return;
        mInfo.setInfo(info);
        save();
        getEventBus().post(new SelfInfoChangedEvent(info));
    }

    public SelfInfo.Info getInfo() {
        return mInfo.getInfo();
    }

    public void setFamilyId(Long familyId) {
        // Objects.equals compares Long values, so the same id arriving in a different boxed object
        // posts nothing.
        if (Objects.equals(familyId, mInfo.getFamilyId()))
            return;
        mInfo.setFamilyId(familyId);
        save();
        getEventBus().post(new SelfFamilyIdChangedEvent(familyId));
    }

    public Long getFamilyId() {
        return mInfo.getFamilyId();
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long data) {
        // For example, setDiamond(0) while the count is already 0 neither updates the field nor
        // posts an event.
        if (diamond == data)
            return;
        diamond = data;
        getEventBus().post(new SelfDiamondChangedEvent(diamond));
    }

    public long getFirstRechargeDiscountDeadline() {
        return firstRechargeDiscountDeadline;
    }

    public void setFirstRechargeDiscountDeadline(long data) {
        if (firstRechargeDiscountDeadline == data)
            return;
        firstRechargeDiscountDeadline = data;
        getEventBus().post(new FirstRechargeDiscountDeadlineChangedEvent(firstRechargeDiscountDeadline));
    }

    public @Nullable
    InfoBean getVip() {
        return vip;
    }

    public void setVip(@Nullable InfoBean data) {
        // Uses InfoBean's equals, so which changes count as a change depends on that class.
        if (Objects.equals(vip, data))
            return;
        vip = data;
        getEventBus().post(new VipChangedEvent(data));
    }

    public void clear() {
        setUserInfo(null);
        setUserExtendInfo(null);
        setToken(null);
        setInfo(null);
        setFamilyId(null);
        setDiamond(0L);
        setFirstRechargeDiscountDeadline(0L);
        setVip(null);
    }

    private void restore() {
        String data = MMKVUtil.getMMKV().decodeString("data_center_self_info_1");
        // A missing key gives an empty SelfInfo, so the record getters and setters have an object
        // to work on.
        if (data == null)
            mInfo = new SelfInfo();
        else
            mInfo = new Gson().fromJson(data, SelfInfo.class);
    }

    private void save() {
        // The whole record is rewritten on every change to the token, the info or the family id.
        MMKVUtil.getMMKV().encode("data_center_self_info_1", new Gson().toJson(mInfo));
    }
}
