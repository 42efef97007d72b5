/*
 * Singleton holding the user's tone list in memory only, plus an on/off flag persisted in MMKV.
 * Changes post events on the proxy's bus: ToneSettedEvent, ToneAddedEvent, ToneRemovedEvent,
 * ToneUpdatedEvent or ToneOpenedChangedEvent. The list starts empty and stays empty after a
 * restart until setTones is called, because nothing here reads it from storage.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.ArrayList;
import java.util.List;

public class SelfToneProxy extends BaseProxy {
    private static volatile SelfToneProxy sInstance;
    private List<ToneBean> mTones = new ArrayList<>();

    private SelfToneProxy() {
    }

    public static SelfToneProxy getInstance() {
        if (sInstance == null) {
            synchronized (SelfToneProxy.class) {
                if (sInstance == null) {
                    sInstance = new SelfToneProxy();
                }
            }
        }
        return sInstance;
    }

    public boolean isToneOpened() {
        // Stored as the int 1 or 0; a missing key reads as 0, so tones count as closed by default.
        return MMKVUtil.getMMKV().getInt("data_center_tone_opened", 0) == 1;
    }

    public void setIsToneOpened(boolean opened) {
        MMKVUtil.getMMKV().encode("data_center_tone_opened", opened ? 1 : 0);
        // Posts the event even when the stored value did not change.
        getEventBus().post(new ToneOpenedChangedEvent(opened));
    }

    public List<ToneBean> getTones() {
        // Shallow copy: callers can't add to or remove from the held list, but the ToneBean
        // objects themselves are shared.
        return new ArrayList<>(mTones);
    }

    public void setTones(List<ToneBean> tones) {
        mTones = tones;
        getEventBus().post(new ToneSettedEvent(mTones));
    }

    public void addTone(ToneBean tone) {
        mTones.add(tone);
        getEventBus().post(new ToneAddedEvent(tone));
    }

    public void removeTone(long toneId) {
        for (int i = 0; i < mTones.size(); i++) {
            // Removes only the first tone with this id; an unknown id changes nothing and posts no
            // event.
            if (mTones.get(i).getId() == toneId) {
                mTones.remove(i);
                getEventBus().post(new ToneRemovedEvent(toneId));
                return;
            }
        }
    }

    public void useTone(long toneId) {
        for (ToneBean tone : mTones) {
            // Sets isInUse true for tones with the given id and false for all others, posting an
            // update only when a flag flips. For example, with tone 1 in use and tone 2 not,
            // useTone(2) posts two events, and calling useTone(2) again posts none.
            if (tone.getIsInUse() != (tone.getId() == toneId)) {
                tone.setIsInUse(tone.getId() == toneId);
                getEventBus().post(new ToneUpdatedEvent(tone));
            }
        }
    }

    public ToneBean getUsedTone() {
        // Returns the first tone flagged as in use, or null when none is.
        for (ToneBean tone : mTones) {
            if (tone.getIsInUse())
                return tone;
        }
        return null;
    }
}
