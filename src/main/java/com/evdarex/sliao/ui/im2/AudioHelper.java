/*
 * Renders custom audio messages in a chat list and plays them on tap. Parsing turns a custom
 * message of type 1000026 into an AudioMessageInfo holding a URL and a duration. Binding inflates
 * the bubble, sizes it by duration, prefetches the file and wires a click that downloads the audio
 * and then plays it. A single shared instance keeps one CompositeDisposable for every bound row,
 * and stopAsync cancels all of them at once.
 */
package com.evdarex.sliao.ui.im2;

import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageAudioHolder;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.datacenter.notify.MoLiaoIMGreetingAudioNotify;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.IMSDKTUIKit;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioHelper extends BaseCustomHelper<AudioMessageInfo, AudioViewHolder> {
    /**
     * Created lazily on the first getInstance call, so every caller shares the same instance and
     * its disposables.
     */
    private static AudioHelper sInstance;

    public static AudioHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AudioHelper();
        }
        return sInstance;
    }

    private CompositeDisposable mDisposables = new CompositeDisposable();

    private AudioHelper(){

    }

    @Override
    public void stopAsync() {
        super.stopAsync();
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // made to keep later binds working.
        if (mDisposables.size() > 0){
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
    }

    @Override
    public List<Integer> getCustomMessageType() {
        List<Integer> list = new ArrayList<>();
        list.add(1000026);
        return list;
    }

    @Override
    public AudioMessageInfo resolveMessageInfo(V2TIMMessage v2TIMMessage) {
        Integer customType = IMSDKTUIKit.getInstance().resolveMessageCustomType(v2TIMMessage);
        if (customType == 1000026) {
            // The custom element bytes are decoded as UTF-8 JSON into the notify bean, whose data
            // part supplies the URL and duration.
            MoLiaoIMGreetingAudioNotify customMsgBean =new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGreetingAudioNotify.class);
            return new AudioMessageInfo(customMsgBean.getData().getUrl(),customMsgBean.getData().getDuration());
        }
        // Messages of any other custom type are not handled here.
        return null;
    }

    @Override
    public AudioViewHolder createViewHolder(ViewGroup parent) {
        return new AudioViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(
        AudioViewHolder holder,
        AudioMessageInfo info,
        int position,
        List<Object> payloads
    ) {
        // A non-empty payload list means a partial refresh, so nothing is rebuilt, though the
        // method still returns true.
        if (payloads.isEmpty()) {
            // The view is inflated without attaching; addMessageContentView puts it into the
            // holder further down.
            View audioView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.message_adapter_content_audio, holder.msgContentFrame, false);
            TextView timeText = audioView.findViewById(R.id.audio_time_tv);
            final ImageView audioPlay = audioView.findViewById(R.id.audio_play_iv);
            RelativeLayout audioContentLayout = audioView.findViewById(R.id.audio_content_ll);
            RelativeLayout contentLayout = audioView.findViewById(R.id.content_layout);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.CENTER_VERTICAL);
            if (info.isSelf()) {
                rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                audioPlay.setImageResource(R.drawable.voice_msg_playing_6);
                // Removing and re-adding moves the play icon to the last position for own messages
                // and to index 0 for others, which puts it on opposite sides of the time text.
                contentLayout.removeView(audioPlay);
                contentLayout.addView(audioPlay);
                timeText.setTextColor(0xffffffff);
                holder.unreadAudioText.setVisibility(View.GONE);
            } else {
                rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                audioPlay.setImageResource(R.drawable.voice_msg_playing_3);
                contentLayout.removeView(audioPlay);
                contentLayout.addView(audioPlay, 0);
                timeText.setTextColor(0xff000000);

                // A customInt of 0 marks an incoming audio that has not been played yet, so the
                // unread marker is shown; the click handler sets it to 1.
                if (info.getCustomInt() == 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.isReadText.getLayoutParams();
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.leftMargin = 10;
                    holder.unreadAudioText.setVisibility(View.VISIBLE);
                    holder.unreadAudioText.setLayoutParams(params);
                } else {
                    holder.unreadAudioText.setVisibility(View.GONE);
                }
            }

            audioContentLayout.setLayoutParams(rl);

            final String audioPath = info.getUrl();
            // The stored path is expanded to a full URL before it is downloaded.
            final String audioUrl = CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(audioPath);
            // Prefetches the file at bind time, ignores the returned path and only toasts an
            // error.
            mDisposables.add(
                downloadAudio(audioUrl)
                    .subscribe(
                        Functions.emptyConsumer(),
                        e -> CentralHub.getService(IToast.class).toastThrowable(e)
                    )
            );

            // Whole units come from dividing by 1000, for example 2500 gives 2; any value under
            // 1000 gives 0 and is raised to 1 on the next line.
            int audioTime = (int) (info.getDuration() / 1000);
            audioTime = audioTime == 0 ? 1 : audioTime;
            // Bubble width grows with the audio length, capped at the maximum width
            ViewGroup.LayoutParams layoutParams = holder.msgContentFrame.getLayoutParams();
            // Each unit adds 0.1 dp, so 30 adds 3 dp to the minimum width before the maximum cap
            // applies.
            layoutParams.width = MessageAudioHolder.AUDIO_MIN_WIDTH + ScreenUtil.getPxByDp(0.1f * audioTime);
            if (layoutParams.width > MessageAudioHolder.AUDIO_MAX_WIDTH) {
                layoutParams.width = MessageAudioHolder.AUDIO_MAX_WIDTH;
            }
            holder.msgContentFrame.setLayoutParams(layoutParams);

            // Renders the length with two apostrophes, for example 2''.
            timeText.setText(String.format(Locale.getDefault(), "%d''", audioTime));
            holder.addMessageContentView(audioView);

            holder.msgContentFrame.setOnClickListener(v -> {
                // A tap while anything is playing only stops playback and does not start this
                // message.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stopPlay();
                    return;
                }
                if (info.isSelf()) {
                    timeText.setTextColor(0xffffffff);
                    audioPlay.setImageResource(R.drawable.play_voice_message);
                } else {
                    audioPlay.setImageResource(R.drawable.play_other_voice_message);
                    timeText.setTextColor(0xff000000);
                }
                // The cast works only while the two play resources set just above are animation
                // drawables.
                AnimationDrawable drawable = (AnimationDrawable) audioPlay.getDrawable();
                drawable.start();
                info.setCustomInt(1);

                holder.unreadAudioText.setVisibility(View.GONE);
                // Downloads again on tap and plays the resulting local path, so playback needs no
                // prior prefetch.
                mDisposables.add(
                    downloadAudio(audioUrl)
                        .subscribe(
                            path -> AudioPlayer.getInstance()
                                .startPlay(
                                    path,
                                    isCompleted -> audioPlay.post(() -> {
                                        // The completion callback is posted to the icon's view, so
                                        // the animation stop and icon reset run on the UI thread.
                                        drawable.stop();
                                        if (info.isSelf()) {
                                            audioPlay.setImageResource(R.drawable.voice_msg_playing_6);
                                        } else {
                                            audioPlay.setImageResource(R.drawable.voice_msg_playing_3);
                                        }
                                    })
                                ),
                            e -> {
                                CentralHub.getService(IToast.class).toastThrowable(e);
                                // On a download error, the icon is restored to the same idle image
                                // used after playback completes.
                                drawable.stop();
                                if (info.isSelf()) {
                                    audioPlay.setImageResource(R.drawable.voice_msg_playing_6);
                                } else {
                                    audioPlay.setImageResource(R.drawable.voice_msg_playing_3);
                                }
                            }

                        )
                );
            });
        }
        // Returns true for every call, including partial refreshes.
        return true;
    }

    @Override
    public int getMsgType() {
        // The view type this helper reports, separate from the custom message type it parses.
        return 100017;
    }

    /**
     * Wraps the callback-based downloader in a Single that emits the local file path or the
     * download error.
     */
    private Single<String> downloadAudio(String url){
        return Single.<String>create(emitter -> {
                    CentralHub.getService(IDownloader.class).download(url,3,false,null, new IDownloader.CompletionListener() {
                        @Override
                        public void onSuccess(IDownloader downloader, String path) {
                            emitter.onSuccess(path);
                        }

                        @Override
                        public void onError(IDownloader downloader, Throwable error) {
                            emitter.onError(error);
                        }
                    });
                }
        ).subscribeOn(AndroidSchedulers.mainThread())
        ;
    }
}
