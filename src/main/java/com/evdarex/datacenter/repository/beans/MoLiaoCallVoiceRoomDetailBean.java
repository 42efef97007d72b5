/*
 * Mutable state of one voice call, held only through setters and getters with no logic between
 * them. It keeps call and user identifiers, the voice details from AgreeBean, a nullable start
 * time and three flags, and mirrors the video-call holder except for the media type and the
 * speaker flag.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;

public class MoLiaoCallVoiceRoomDetailBean {
    private long callId;
    private int role;
    private long userId;
    private int from;
    private AgreeBean.VoiceBean voice;
    /**
     * Boxed, so it is null until set. Unboxing it without a null check throws
     * NullPointerException.
     */
    private Long countStartTime;
    /**
     * All three flags start false on a new instance.
     */
    private boolean isQuietOn;
    private boolean isSpeakerOn;
    private boolean isOtherJoined;

    public void setCallId(long callId) {
        this.callId = callId;
    }

    public long getCallId() {
        return callId;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    public void setVoice(AgreeBean.VoiceBean voice) {
        this.voice = voice;
    }

    public AgreeBean.VoiceBean getVoice() {
        return voice;
    }

    public void setCountStartTime(Long countStartTime) {
        this.countStartTime = countStartTime;
    }

    public Long getCountStartTime() {
        return countStartTime;
    }

    public void setIsQuietOn(boolean isQuietOn) {
        this.isQuietOn = isQuietOn;
    }

    public boolean getIsQuietOn() {
        return isQuietOn;
    }

    public void setIsSpeakerOn(boolean isSpeakerOn) {
        this.isSpeakerOn = isSpeakerOn;
    }

    public boolean getIsSpeakerOn() {
        return isSpeakerOn;
    }

    public void setIsOtherJoined(boolean isOtherJoined) {
        this.isOtherJoined = isOtherJoined;
    }

    public boolean getIsOtherJoined() {
        return isOtherJoined;
    }
}
