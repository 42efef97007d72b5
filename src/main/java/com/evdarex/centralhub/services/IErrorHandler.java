/*
 * Callbacks for bad data met in IM messages and conversations, sound playback and image preview.
 */
package com.evdarex.centralhub.services;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * Receives data anomalies that the app survives but wants reported.
 */
public interface IErrorHandler {
    void onMessageSenderEmpty(V2TIMMessage message);

    void onC2CConversationUserIdEmpty(V2TIMConversation conversation);

    void onGroupConversationGroupIdEmpty(V2TIMConversation conversation);

    /**
     * AudioPlayerImpl.playResSound calls this when MediaPlayer.create returns null for the
     * resource id, and then returns 0.
     */
    void onPlayResSoundMediaPlayerNull(int resId);

    void onPreviewWrongIndex(List<?> imgUrls, int currentIndex);
}
