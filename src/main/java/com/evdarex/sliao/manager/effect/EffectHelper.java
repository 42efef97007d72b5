/*
 * Plays a gift's SVGA effect once, full screen over the top activity's content view, then calls
 * onEnd. The gift is looked up in the locally cached voice config; with no top activity, no such
 * gift or no effect path, onEnd runs at once. Once the view is added, the normal end, a parse
 * error and a thrown exception all go through the same finish runnable, which removes the view
 * before calling onEnd.
 */
package com.evdarex.sliao.manager.effect;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;

public class EffectHelper {

    private static final EffectHelper INSTANCE = new EffectHelper();

    public static EffectHelper getInstance() {
        return INSTANCE;
    }

    /**
     * onEnd may be null; each place that runs it checks for null first.
     */
    public void playHeartbeatEffect(long giftId, Runnable onEnd) {
        Activity top = ActivityUtils.getTopActivity();
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        ConfigBean.GiftBean gift = config == null ? null : config.getGiftById(giftId);
        if (top == null || gift == null || TextUtils.isEmpty(gift.getEffect())) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        ViewGroup root = top.findViewById(android.R.id.content);
        SVGAImageView effectView = new SVGAImageView(top);
        // Match-parent layout in android.R.id.content makes the effect cover the whole content
        // area.
        root.addView(effectView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Runnable finish = () -> {
            root.removeView(effectView);
            if (onEnd != null) {
                onEnd.run();
            }
        };
        // One loop, so onFinished fires after a single play and the view is then removed.
        effectView.setLoops(1);
        effectView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                finish.run();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        try {
            // The effect path is turned into a full url by the resource provider; a malformed
            // result throws and ends in finish.
            URL url = new URL(CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(gift.getEffect()));
            // onComplete hands the decoded animation to the view and starts it. onError removes
            // the view and calls onEnd without playing anything.
            SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    effectView.setVideoItem(videoItem);
                    effectView.startAnimation();
                }

                @Override
                public void onError() {
                    finish.run();
                }
            }, null);
        } catch (Exception e) {
            // Any exception while building the url or starting the decode still removes the view
            // and calls onEnd, so the caller is not left waiting.
            finish.run();
        }
    }
}
