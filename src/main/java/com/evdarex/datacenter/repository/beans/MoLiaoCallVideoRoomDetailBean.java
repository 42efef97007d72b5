/*
 * Mutable state of one video call, held only through setters and getters with no checks or logic
 * between them. It groups call and user identifiers, the video details from AgreeBean, a nullable
 * start time, and four flags about the call's progress. Every field can be changed at any time by
 * any holder of the instance.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;

public class MoLiaoCallVideoRoomDetailBean {
    private long callId;
    private int role;
    private long userId;
    private int from;
    private AgreeBean.VideoBean video;
    /**
     * Boxed, so it stays null until set. Code that unboxes it must check for null first.
     */
    private Long countStartTime;
    /**
     * These primitive flags start false on a new instance until a setter changes them.
     */
    private boolean isQuietOn;
    private boolean isFirstRemoteVideoDecoded;
    private boolean isOtherJoined;
    private boolean isFaceDetectReported;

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

    public void setVideo(AgreeBean.VideoBean video) {
        this.video = video;
    }

    public AgreeBean.VideoBean getVideo() {
        return video;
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

    public void setIsFirstRemoteVideoDecoded(boolean isFirstRemoteVideoDecoded) {
        this.isFirstRemoteVideoDecoded = isFirstRemoteVideoDecoded;
    }

    public boolean getIsFirstRemoteVideoDecoded() {
        return isFirstRemoteVideoDecoded;
    }

    public void setIsOtherJoined(boolean isOtherJoined) {
        this.isOtherJoined = isOtherJoined;
    }

    public boolean getIsOtherJoined() {
        return isOtherJoined;
    }

    /**
     * Uses is/set naming, unlike the getIs/setIs pairs of the other flags. Both methods touch only
     * this field.
     */
    public boolean isFaceDetectReported() {
        return isFaceDetectReported;
    }

    public void setFaceDetectReported(boolean faceDetectReported) {
        isFaceDetectReported = faceDetectReported;
    }
}
