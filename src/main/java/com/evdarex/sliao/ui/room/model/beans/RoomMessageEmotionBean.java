/*
 * A room message with a sending user, an emotion, a bubble dress and an animationCompleted flag.
 * The flag is mutable state kept on the message itself, so code that plays the emotion can set it
 * and later reads of the same message see it.
 */
package com.evdarex.sliao.ui.room.model.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class RoomMessageEmotionBean extends RoomMessageBaseBean {
    private TUser from;
    private EmotionUtil.Config.Emotion emotion;
    /**
     * Stays false until it is set; the getter is named getAnimationCompleted rather than
     * isAnimationCompleted.
     */
    private boolean animationCompleted;
    private ConfigBean.DressBean bubble;

    public TUser getFrom() {
        return from;
    }

    public void setFrom(TUser from) {
        this.from = from;
    }

    public EmotionUtil.Config.Emotion getEmotion() {
        return emotion;
    }

    public void setEmotion(EmotionUtil.Config.Emotion emotion) {
        this.emotion = emotion;
    }

    public boolean getAnimationCompleted() {
        return animationCompleted;
    }

    public void setAnimationCompleted(boolean animationCompleted) {
        this.animationCompleted = animationCompleted;
    }

    public ConfigBean.DressBean getBubble() {
        return bubble;
    }

    public void setBubble(ConfigBean.DressBean bubble) {
        this.bubble = bubble;
    }
}
