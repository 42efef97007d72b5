/*
 * Plays one video passed in through the intent in full screen, showing an optional cover image
 * until the first frame is drawn. A network URL is first resolved through LogUtils.getVideoPath on
 * a main-thread Handler. The Handler reposts itself while the result reports transcoding, and
 * plays only once a playable path comes back. A local path goes straight to callPlayVideo.
 * Playback loops on completion, and a playback error evicts the cached entry and closes the
 * screen, as does any pause.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.telrirex.moliaoplus.R;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import cache.LogUtils;

import util.ToastUtils;

import util.LogUtil;

public class Mb_HeartPublicCacheVideoActivity extends BaseAppCompatActivity {

    private VideoView videoView;
    private String videoUrl, coverUrl;
    private String targetId;
    private String userStatusId;
    private ImageView coverView;
    private String currentUrl = "";//当前视频地址，网络地址需要检查转码状态，本地地址直接播放
    private boolean checking = false;//标记正在检查状态中
    private Handler handler;
    private int retryCount = 10;


    @Override
    public int getLayoutId() {
        return R.layout.md_activity_my_video1;
    }

    /**
     * Launches the player. url must be non-empty or initView closes the screen at once. cover may
     * be empty. The two ids are only stored into fields and play no part in playback.
     */
    public static void start3(Activity activity, String url, String cover, String id, String sid) {
        Intent intent = new Intent(activity, Mb_HeartPublicCacheVideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("cover", cover);
        intent.putExtra("targetId", id);
        intent.putExtra("userStatusId", sid);
        activity.startActivity(intent);
    }

    @Override
    public void handleMessage2(String msg) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        videoUrl = getIntent().getStringExtra("url");
        coverUrl = getIntent().getStringExtra("cover");

        // Returns before any view or field setup, so coverView and videoView stay null on this
        // path.
        if (TextUtils.isEmpty(videoUrl)) {
            //视频错误
            ToastUtils.showToast(getString(R.string.aml_tip_video_err));
            finish();
            return;
        }
        LogUtil.d("cover:", coverUrl);
        LogUtil.d("videoUrl:", videoUrl);
        setStatusBar(true, R.color.transparent_base);
        coverView = this.findViewById(R.id.imgCover);
        if (!TextUtils.isEmpty(coverUrl)) {
            coverView.setVisibility(View.VISIBLE);
            ToastUtils.loadImage(getActivity(), coverView, coverUrl);
        }

        // This is a substring test, not a prefix test: a URL containing either scheme anywhere
        // goes through the status poll, and everything else is handed to VideoView as a path.
        if (videoUrl.contains("http://") || videoUrl.contains("https://")) {
            loadRemoteVideo(videoUrl);
        } else {
            callPlayVideo(videoUrl);
        }

        targetId = getIntent().getStringExtra("targetId");
        userStatusId = getIntent().getStringExtra("userStatusId");
        findViewById(R.id.layoutHeart).setVisibility(View.GONE);
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        // Finishing on every pause means the screen never survives going to the background, so no
        // restart logic is needed on return.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtils.clear(coverView);
        if (videoView != null) {
            videoView.suspend();
        }
        if (handler != null) {
            // Drops a pending status poll so it cannot run after destruction. The Runnable also
            // checks isFinishing as a second guard.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 加载网络视频
     */
    private void loadRemoteVideo(String url) {
        currentUrl = url;
        // The indicator is shown even when a poll is already running. That poll reads the
        // currentUrl field on its next run, so it picks up the new URL.
        showLoading("");
        if (checking) {
            //已开启轮训，等待轮询结束
            return;
        }
        retryCount = 10;
        checkVideoStatus();
    }

    /**
     * 轮询检查视频状态，如果成功则播放视频
     */
    private void checkVideoStatus() {
        if (handler == null) {
            handler = new Handler();
        }

        // Each check runs 10 ms later on the main thread, because the Handler is created from
        // initView's call chain. So getVideoPath also runs on the UI thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    //当前页面已经关闭，结束后续工作
                    return;
                }

                String videoUrl = LogUtils.getVideoPath(currentUrl);
                // A result containing "process:" means the video is still being prepared, so
                // another check is scheduled 10 ms later.
                if (videoUrl.contains("process:")) {
                    //还在转码中，继续轮询
                    retryCount = 200;
                    checkVideoStatus();
                } else if (videoUrl.contains("false")) {
                    //转码失败
                    hideLoading();
                    ToastUtils.showLongToast(getString(R.string.aml_tip_play_err));
                    checking = false;//关闭检查状态，本次过程结束
                } else {
                    //成功,开始播放
                    checking = false;//关闭检查状态，本次过程结束
                    // Any other result is treated as the playable path, so the resolved value, not
                    // currentUrl, is what the VideoView loads.
                    callPlayVideo(videoUrl);
                }
            }
        }, 10);
    }

    /**
     * 处理视频地址，播放视频
     */
    private void callPlayVideo(String url) {
        showLoading("");
        LogUtil.d("videoUrl3:", url);
        // videoView is looked up only here, so it stays null until playback is first attempted.
        // onPause and onDestroy check for that.
        videoView = this.findViewById(R.id.videoView);
        if (url.contains("http://") || url.contains("https://")) {
            //外部链接
            videoView.setVideoPath(url);
        } else {
            //其他格式，使用本地视频文件格式
            videoView.setVideoPath(url);
        }
        // Loops the video: on completion the stream is reopened with resume(), rewound to 0 and
        // started again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                }
                if (videoView != null) {
                    videoView.resume();
                    videoView.seekTo(0);
                    videoView.start();
                }
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The cover and loading indicator stay up until the first frame renders, which
                // avoids a black frame while the player prepares.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    //第一帧开始渲染，意味着开始播放
                    hideLoading();
                    coverView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Hides loading, deletes the cached file for this url so a later open fetches it
                // again, and closes the screen. Returning true marks the error handled, so
                // MediaPlayer does not also fire the completion listener.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtils.showLongToast(getString(R.string.aml_tip_play_err));
                        LogUtils.deleteCache(url);
                        finish();
                    }
                });
                return true;
            }
        });
        videoView.start();
    }
}
