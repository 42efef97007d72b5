/*
 * Abstract base for screens that play one video at a time in a MyVideoView it creates on first use
 * and keeps. A subclass calls attachVideoView with a cover view, places the returned view in its
 * own layout, then calls playVideo. The cover stays visible until the player reports the first
 * rendered frame, and the pause image replays the last URL. Playback loops on completion, pauses
 * in onPause and is suspended in onDestroy.
 */
package cn.telrirex.moliaoplus.activity;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.telrirex.moliaoplus.R;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.widget.MyVideoView;

import util.LogUtil;

import util.ToastUtils;

import util.LogUtil;

public abstract class Mb_BaseVideoActivity extends BaseAppCompatActivity {

    private MyVideoView videoView;
    //播放器覆盖页
    private View coverView;
    //暂停键
    private View pauseView;
    //视频路径
    private String videoUrl;

    /**
     * Makes the previous cover visible again before switching to the new one, so a cover hidden by
     * earlier playback is not left hidden. The view is built only once, with centred FrameLayout
     * params, and is not added to any parent here. The listeners and the pause click are wired
     * only on that first call, to the imgPause found then; later calls just rebind the views.
     */
    public MyVideoView attachVideoView(View coverView) {
        if (this.coverView != null) {
            this.coverView.setVisibility(View.VISIBLE);
        }
        pauseView = findViewById(R.id.imgPause);
        this.coverView = coverView;

        if (this.videoView == null) {
            videoView = new MyVideoView(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            videoView.setLayoutParams(lp);
            setupPlayerListeners();
            setupPauseClick();
        }
        videoView.bindViews(pauseView, coverView);
        return videoView;
    }

    private void setupPauseClick() {
        if (pauseView == null) {
            return;
        }

        // Tapping pause restarts from the stored URL through playVideo; it does nothing before
        // playVideo has stored one.
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {
                    return;
                }
                if (TextUtils.isEmpty(videoUrl)) {
                    return;
                }
                playVideo(videoUrl);
            }
        });
    }

    private void setupPlayerListeners() {
        if (videoView == null) {
            return;
        }

        // Loops playback by rewinding to zero and restarting.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoView == null) {
                    return;
                }
                videoView.seekTo(0);
                videoView.resume();
                videoView.start();
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                LogUtil.d("what:" + what + ",extra:" + extra);
                // Events are ignored while the view's stopped flag is set; playVideo clears it
                // before starting.
                if (videoView.stopped) {
                    return false;
                }
                // On the first rendered frame the spinner, cover and pause image are all hidden,
                // revealing the video.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    hideLoading();
                    if (coverView != null) {
                        coverView.setVisibility(View.GONE);
                    }
                    if (pauseView != null) {
                        pauseView.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtils.show(getString(R.string.aml_tip_play_err));
                        LogUtil.e(videoUrl);
                    }
                });
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the looping completion listener.
                return true;
            }
        });
    }

    /**
     * 暂停当前播放的视频
     */
    public void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * 播放视频
     *
     * @param videoUrl 视频路径
     */
    public void playVideo(String videoUrl) {
        // Works on a local copy of the field, and stops with an error toast if attachVideoView was
        // never called.
        final MyVideoView videoView = this.videoView;
        if (videoView == null) {
            ToastUtils.showError();
            LogUtil.d("VideoView == null");
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.show(getString(R.string.aml_tip_play_err));
            return;
        }
        LogUtil.d("videoUrl", videoUrl);
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
        // Stored before starting so that the pause button can replay it and the error listener can
        // log it.
        this.videoUrl = videoUrl;
        videoView.stopped = false;
        showLoading("");
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtils.release(coverView);

        // Pauses, then suspends the player if one was ever created.
        if (videoView != null) {
            pauseVideo();
            videoView.suspend();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing resumes on return; playback restarts only through the pause button or another
        // playVideo call.
        pauseVideo();
    }
}
