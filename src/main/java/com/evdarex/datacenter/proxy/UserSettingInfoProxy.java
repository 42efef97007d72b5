/*
 * Keeps the signed-in user's local settings and one-off display markers in memory and persists
 * them as JSON in that user's MMKV store. open(userId) loads them and close() drops them. In
 * between, each setter updates the in-memory object and rewrites the whole JSON. While nothing is
 * open, setters do nothing and getters return fixed defaults. Saves go to the store of whichever
 * self user SelfRepository reports at that moment, not to the id given to open.
 */
package com.evdarex.datacenter.proxy;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.proxy.beans.UserSettingInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.Collections;
import java.util.List;

public class UserSettingInfoProxy extends BaseProxy {

    /**
     * Volatile together with the double-checked lock in getInstance, so a thread that sees a
     * non-null reference sees a fully built instance.
     */
    private static volatile UserSettingInfoProxy sInstance;
    /**
     * Null before open and after close, and every getter and setter checks it first.
     */
    private UserSettingInfo mData;
    private UserSettingInfoProxy() {

    }

    public static UserSettingInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserSettingInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserSettingInfoProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces any settings already loaded with those of userId. The previous ones are not saved
     * here.
     */
    public void open(long userId){
        restore(userId);
    }

    public void close(){
        // After this, getters fall back to their defaults and setters are ignored until open is
        // called again.
        mData = null;
    }

    /**
     * Each setter follows the same steps: return when closed or when the value is unchanged,
     * update memory, then save only if a local self user exists. Without a self user the change
     * lives only in memory until close.
     */
    public void setLastShowSignTime(long lastShowSignTime){
        if (mData == null) {
            return;
        }
        if (mData.getLastShowSignTime() == lastShowSignTime) {
            return;
        }
        mData.setLastShowSignTime(lastShowSignTime);
        // The self user is looked up on every save. If it differs from the id given to open, the
        // settings are written to that other user's store.
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
    }

    public long getLastShowSignTime(){
        if (mData == null) {
            return 0L;
        }
        return mData.getLastShowSignTime();
    }

    public void setMessageNotifyOpen(boolean messageNotifyOpen){
        if (mData == null) {
            return;
        }
        if (mData.isMessageNotifyOpen() == messageNotifyOpen) {
            return;
        }
        mData.setMessageNotifyOpen(messageNotifyOpen);
        {
            TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (tUser != null) {
                save(tUser.getUserId());
            }
        }
    }

    public boolean isMessageNotifyOpen(){
        if (mData == null) {
            // Switch-style getters such as this one report true while closed. The shown-marker
            // getters report false and the time getters report 0.
            return true;
        }
        return mData.isMessageNotifyOpen();
    }

    public void setMessageTopOpen(boolean topOpen){
        if (mData == null) {
            return;
        }
        if (mData.isMessageTopOpen() == topOpen) {
            return;
        }
        mData.setMessageTopOpen(topOpen);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
    }

    public boolean isMessageTopOpen(){
        if (mData == null) {
            return true;
        }
        return mData.isMessageTopOpen();
    }

    public void setMessageSoundOpen(boolean soundOpen){
        if (mData == null) {
            return;
        }
        if (mData.isMessageSoundOpen() == soundOpen) {
            return;
        }
        mData.setMessageSoundOpen(soundOpen);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
    }

    public boolean isMessageSoundOpen(){
        if (mData == null) {
            return true;
        }
        return mData.isMessageSoundOpen();
    }

    public void setMessageVibrationOpen(boolean vibrationOpen){
        if (mData == null) {
            return;
        }
        if (mData.isMessageVibrationOpen() == vibrationOpen) {
            return;
        }
        mData.setMessageVibrationOpen(vibrationOpen);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
    }

    public boolean isMessageVibrationOpen(){
        if (mData == null) {
            return true;
        }
        return mData.isMessageVibrationOpen();
    }

    public void setCallNotifyOpen(boolean callNotifyOpen){
        if (mData == null) {
            return;
        }
        if (mData.isCallNotifyOpen() == callNotifyOpen) {
            return;
        }
        mData.setCallNotifyOpen(callNotifyOpen);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
        // Posted after every real change, even when no self user was found and nothing was saved.
        getEventBus().post(new CallNotifyOpenChangedEvent(callNotifyOpen));
    }

    public boolean isCallNotifyOpen(){
        if (mData == null) {
            return true;
        }
        return mData.isCallNotifyOpen();
    }

    public void setFateOpen(boolean fateOpen){
        if (mData == null) {
            return;
        }
        if (mData.isFateOpen() == fateOpen) {
            return;
        }
        mData.setFateOpen(fateOpen);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
    }

    public boolean isFateOpen(){
        if (mData == null) {
            return true;
        }
        return mData.isFateOpen();
    }

    public void setRecommendOpen(boolean recommendOpen){
        if (mData == null) {
            return;
        }
        if (mData.isRecommendOpen() == recommendOpen) {
            return;
        }
        mData.setRecommendOpen(recommendOpen);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
    }

    public boolean isRecommendOpen(){
        if (mData == null) {
            return true;
        }
        return mData.isRecommendOpen();
    }

    public void setLastShowFateTime(long lastShowFateTime){
        if (mData == null) {
            return;
        }
        if (mData.getLastShowFateTime() == lastShowFateTime) {
            return;
        }
        mData.setLastShowFateTime(lastShowFateTime);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
    }

    public long getLastShowFateTime(){
        if (mData == null) {
            return 0L;
        }
        return mData.getLastShowFateTime();
    }

    public void setMomentLikeCommentTipShowed(boolean momentLikeCommentTipShowed){
        if (mData == null) {
            return;
        }
        if (mData.isMomentLikeCommentTipShowed() == momentLikeCommentTipShowed) {
            return;
        }
        mData.setMomentLikeCommentTipShowed(momentLikeCommentTipShowed);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
    }

    public boolean isMomentLikeCommentTipShowed(){
        // While closed this reports false, so a caller would treat the tip as not yet shown.
        if (mData == null) {
            return false;
        }
        return mData.isMomentLikeCommentTipShowed();
    }

    public long getLastNotShowVideoCallRefuseTime() {
        if (mData == null) {
            return 0L;
        }
        return mData.getLastNotShowVideoCallRefuseTime();
    }

    public void setLastNotShowVideoCallRefuseTime(long lastNotShowVideoCallRefuseTime) {
        if (mData == null) {
            return;
        }
        if (mData.getLastNotShowVideoCallRefuseTime() == lastNotShowVideoCallRefuseTime) {
            return;
        }
        mData.setLastNotShowVideoCallRefuseTime(lastNotShowVideoCallRefuseTime);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
    }

    public long getLastNotShowVIPIntroTime() {
        if (mData == null) {
            return 0L;
        }
        return mData.getLastNotShowVIPIntroTime();
    }

    public void setLastNotShowVIPIntroTime(long lastNotShowVIPIntroTime) {
        if (mData == null) {
            return;
        }
        if (mData.getLastNotShowVIPIntroTime() == lastNotShowVIPIntroTime) {
            return;
        }
        mData.setLastNotShowVIPIntroTime(lastNotShowVIPIntroTime);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
    }

    public boolean isIntimacyGuideShowed(){
        if (mData == null) {
            return false;
        }
        return mData.isIntimacyGuideShowed();
    }

    public void setIntimacyGuideShowed(boolean intimacyGuideShowed){
        if (mData == null) {
            return;
        }
        if (mData.isIntimacyGuideShowed() == intimacyGuideShowed) {
            return;
        }
        mData.setIntimacyGuideShowed(intimacyGuideShowed);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
    }

    /**
     * There is no equality check here, so every call while open rewrites the stored JSON, and a
     * null list is passed straight to the settings object.
     */
    public void setCustomQuickWords(@Nullable List<String> wordList){
        if (mData == null) {
            return;
        }
        mData.setCustomQuickWords(wordList);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
    }

    public List<String> getCustomQuickWords(){
        if (mData == null) {
            // While closed this returns Collections.emptyList(), which throws on add, so callers
            // must not modify the result.
            return Collections.emptyList();
        }
        return mData.getCustomQuickWords();
    }

    /**
     * Returns true and saves on every call while settings are loaded, whether or not the list
     * actually changed. It returns false only when closed.
     */
    public boolean addCustomQuickWords(@Nullable String word){
        if (mData == null) {
            return false;
        }
        mData.addCustomQuickWords(word);
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null) {
            save(selfUserInfo.getUserId());
        }
        return true;
    }

    public boolean removeCustomQuickWords(@Nullable String word){
        if (mData == null) {
            return false;
        }
        // Saves only when the settings object reports a removal, so removing an absent word writes
        // nothing.
        boolean result = mData.removeCustomQuickWords(word);
        if (result) {
            TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUserInfo != null) {
                save(selfUserInfo.getUserId());
            }
        }
        return result;
    }

    private void restore(long userId){
        // Each user has a separate MMKV store under the same key, so opening a different user
        // reads a different record.
        String json = MMKVUtil.getUserMMKV(userId).decodeString("data_center_user_extend_info");
        if (json == null) {
            // With no stored record yet, the settings start from UserSettingInfo's own defaults,
            // which are written only on the first change.
            mData = new UserSettingInfo();
        } else {
            // Parse errors in the stored JSON are not caught here, so a malformed record makes
            // open throw.
            mData = new Gson().fromJson(json, UserSettingInfo.class);
        }
    }

    private void save(long userId){
        // Writes the whole settings object, not just the changed field, so one save per change
        // keeps the store in step with memory.
        MMKVUtil.getUserMMKV(userId).encode("data_center_user_extend_info", new Gson().toJson(mData));
    }
}
