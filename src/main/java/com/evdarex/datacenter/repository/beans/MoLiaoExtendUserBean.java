/*
 * Extended user profile for display. It combines the stored user and extend-info entities with a
 * nullable distance, IM id, relation and status flags, an optional voice clip and an optional
 * video. Everything is set and read through plain setters and getters with no checks or derived
 * values.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;

public class MoLiaoExtendUserBean {
    private TUser user;
    /**
     * Boxed, so null can mark a distance that was not provided, apart from a real 0.0.
     */
    private Double distance;
    private boolean isFocus;
    private TUserExtendInfo extend;
    private String imId;
    /**
     * Unlike distance, these flags cannot be absent; a new instance reads false until a setter
     * runs.
     */
    private boolean isNewComer;
    private boolean canHeartbeat;
    private VoiceBean voice;
    /**
     * Reuses the video type nested in MoLiaoUserVideoInfoBean instead of defining its own.
     */
    private MoLiaoUserVideoInfoBean.ItemBean.VideoBean video;
    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getDistance() {
        return distance;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public boolean getIsFocus() {
        return isFocus;
    }

    public void setExtend(TUserExtendInfo extend) {
        this.extend = extend;
    }

    public TUserExtendInfo getExtend() {
        return extend;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImId() {
        return imId;
    }

    public void setIsNewComer(boolean isNewComer) {
        this.isNewComer = isNewComer;
    }

    public boolean getIsNewComer() {
        return isNewComer;
    }

    public void setCanHeartbeat(boolean canHeartbeat) {
        this.canHeartbeat = canHeartbeat;
    }

    public boolean isCanHeartbeat() {
        return canHeartbeat;
    }

    public void setVoice(VoiceBean voice) {
        this.voice = voice;
    }

    public VoiceBean getVoice() {
        return voice;
    }

    public void setVideo(MoLiaoUserVideoInfoBean.ItemBean.VideoBean video) {
        this.video = video;
    }

    public MoLiaoUserVideoInfoBean.ItemBean.VideoBean getVideo() {
        return video;
    }

    /**
     * Voice clip given by a URL and a duration. The duration is 0 on a new instance, and its unit
     * is set by whoever fills it.
     */
    public static class VoiceBean{
        private String url;
        private long duration;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }
    }
}
