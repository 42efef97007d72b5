/*
 * A room message for an emotion from a user. It carries the sender, the emotion as a long, the
 * sender's dresses and a flag for whether its animation has completed.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import java.util.List;

public class VoiceRoomMessageEmotionBean extends VoiceRoomMessageBaseBean {
    private final TUser from;
    private final long emotion;
    private final List<UserDressInfoBean> dresses;
    /**
     * The only non-final field, so a caller can flip it through setAnimationCompleted after the
     * message is built.
     */
    private boolean animationCompleted;

    public VoiceRoomMessageEmotionBean(long id, long time, TUser from, long emotion, List<UserDressInfoBean> dresses, boolean animationCompleted) {
        super(id, time);
        this.from = from;
        this.emotion = emotion;
        this.dresses = dresses;
        this.animationCompleted = animationCompleted;
    }

    public TUser getFrom() {
        return from;
    }

    public long getEmotion() {
        return emotion;
    }

    public List<UserDressInfoBean> getDresses() {
        return dresses;
    }

    public boolean isAnimationCompleted() {
        return animationCompleted;
    }

    public void setAnimationCompleted(boolean animationCompleted) {
        this.animationCompleted = animationCompleted;
    }
}
