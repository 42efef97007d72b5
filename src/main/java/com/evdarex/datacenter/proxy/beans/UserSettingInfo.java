/*
 * Holds seven on/off switches, two more boolean markers, four long values and a list of quick
 * words. The constructor turns all seven switches on and creates an empty word list. The long
 * fields start at 0 and the other two booleans start at false, by Java defaults. The quick-word
 * list is edited in place through addCustomQuickWords and removeCustomQuickWords, and both assume
 * the list is not null.
 */
package com.evdarex.datacenter.proxy.beans;

import java.util.ArrayList;
import java.util.List;

public class UserSettingInfo {

    private boolean isMessageNotifyOpen;
    private boolean isMessageTopOpen;
    private boolean isMessageSoundOpen;
    private boolean isMessageVibrationOpen;
    private boolean isCallNotifyOpen;
    private boolean isFateOpen;
    private boolean isRecommendOpen;
    /**
     * These long values start at 0 and change only through their setters. Nothing in this class
     * compares or updates them by itself.
     */
    private long lastShowFateTime;
    private long lastShowSignTime;
    private boolean isMomentLikeCommentTipShowed;
    private long lastNotShowVideoCallRefuseTime;
    private long lastNotShowVIPIntroTime;
    private boolean isIntimacyGuideShowed;
    private List<String> customQuickWords;

    /**
     * Without these assignments the switches would default to false, so a fresh instance would
     * report every switch as off.
     */
    public UserSettingInfo() {
        isMessageNotifyOpen = true;
        isMessageTopOpen = true;
        isMessageSoundOpen = true;
        isMessageVibrationOpen = true;
        isCallNotifyOpen = true;
        isFateOpen = true;
        isRecommendOpen = true;
        customQuickWords = new ArrayList<>();

    }

    public void setLastShowSignTime(long lastShowSignTime) {
        this.lastShowSignTime = lastShowSignTime;
    }

    public long getLastShowSignTime() {
        return lastShowSignTime;
    }

    public void setMessageNotifyOpen(boolean isMessageNotifyOpen) {
        this.isMessageNotifyOpen = isMessageNotifyOpen;
    }

    public boolean isMessageNotifyOpen() {
        return isMessageNotifyOpen;
    }

    public void setMessageTopOpen(boolean isMessageTopOpen) {
        this.isMessageTopOpen = isMessageTopOpen;
    }

    public boolean isMessageTopOpen() {
        return isMessageTopOpen;
    }

    public void setMessageSoundOpen(boolean isMessageSoundOpen) {
        this.isMessageSoundOpen = isMessageSoundOpen;
    }

    public boolean isMessageSoundOpen() {
        return isMessageSoundOpen;
    }

    public void setMessageVibrationOpen(boolean isMessageVibrationOpen) {
        this.isMessageVibrationOpen = isMessageVibrationOpen;
    }

    public boolean isMessageVibrationOpen() {
        return isMessageVibrationOpen;
    }

    public void setCallNotifyOpen(boolean isCallNotifyOpen) {
        this.isCallNotifyOpen = isCallNotifyOpen;
    }

    public boolean isCallNotifyOpen() {
        return isCallNotifyOpen;
    }

    public void setFateOpen(boolean isFateOpen) {
        this.isFateOpen = isFateOpen;
    }

    public boolean isFateOpen() {
        return isFateOpen;
    }

    public void setRecommendOpen(boolean isRecommendOpen) {
        this.isRecommendOpen = isRecommendOpen;
    }

    public boolean isRecommendOpen() {
        return isRecommendOpen;
    }

    public void setLastShowFateTime(long lastShowFateTime) {
        this.lastShowFateTime = lastShowFateTime;
    }

    public long getLastShowFateTime() {
        return lastShowFateTime;
    }

    public void setMomentLikeCommentTipShowed(boolean isMomentLikeCommentTipShowed) {
        this.isMomentLikeCommentTipShowed = isMomentLikeCommentTipShowed;
    }

    public boolean isMomentLikeCommentTipShowed() {
        return isMomentLikeCommentTipShowed;
    }

    public long getLastNotShowVideoCallRefuseTime() {
        return lastNotShowVideoCallRefuseTime;
    }

    public void setLastNotShowVideoCallRefuseTime(long lastNotShowVideoCallRefuseTime) {
        this.lastNotShowVideoCallRefuseTime = lastNotShowVideoCallRefuseTime;
    }

    public long getLastNotShowVIPIntroTime() {
        return lastNotShowVIPIntroTime;
    }

    public void setLastNotShowVIPIntroTime(long lastNotShowVIPIntroTime) {
        this.lastNotShowVIPIntroTime = lastNotShowVIPIntroTime;
    }

    public boolean isIntimacyGuideShowed() {
        return isIntimacyGuideShowed;
    }

    public void setIntimacyGuideShowed(boolean intimacyGuideShowed) {
        isIntimacyGuideShowed = intimacyGuideShowed;
    }

    /**
     * Stores the given reference as it is. Passing null makes later add or remove calls throw
     * NullPointerException.
     */
    public void setCustomQuickWords(List<String> customQuickWords) {
        this.customQuickWords = customQuickWords;
    }

    public List<String> getCustomQuickWords() {
        return customQuickWords;
    }

    /**
     * Inserts at index 0, so the newest word comes first: adding "b" to ["a"] gives ["b", "a"].
     * Duplicates are not checked, so adding "a" again gives ["a", "b", "a"].
     */
    public void addCustomQuickWords(String word) {
        this.customQuickWords.add(0,word);
    }

    /**
     * Uses List.remove(Object), which drops only the first equal entry and returns whether one was
     * found. Removing "a" from ["a", "b", "a"] leaves ["b", "a"] and returns true.
     */
    public boolean removeCustomQuickWords(String word) {
        return this.customQuickWords.remove(word);
    }
}
