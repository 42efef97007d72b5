/*
 * Records a spoken greeting of 6 to 60 seconds, lets the user replay or redo it, and uploads it
 * through AutoGreetRepository. The dialog moves between three panels chosen by changeState: idle,
 * recording, and a submit panel shown once a take is accepted. Recording runs in the shared
 * RecordManager singleton, whose result listener checks each finished file's length and fills
 * mRecordInfo, which playback, re-recording and upload all read. A timer shows elapsed seconds and
 * stops the recorder at the maximum length. On detach the recorder is stopped, the local file
 * deleted and the MediaPlayer released.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.FileUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.mp3.Mp3Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;

public class GreetSettingAddAudioDialog extends BaseDialog {
    private Listener mListener;
    /**
     * Takes shorter than this are discarded by the result listener; the upper limit is enforced by
     * the duration timer, not by the recorder.
     */
    private final long minRecordDuration = 6 * 1000;
    private final long maxRecordDuration = 60 * 1000;

    private ConstraintLayout idleCL;
    private ConstraintLayout recordCL;
    private TextView durationTV;
    private ImageView playIV;
    private ConstraintLayout submitCL;
    /**
     * Holds the accepted take; path stays null and duration 0 until the result listener accepts a
     * recording, and re-recording resets both.
     */
    private final RecordInfo mRecordInfo = new RecordInfo();
    /**
     * Created on first start and reused for later takes, being canceled rather than recreated
     * between them.
     */
    private CountDownTimer mTimer;

    private MediaPlayer mediaPlayer;
    /**
     * Set once the dialog leaves the window, so a recording result arriving afterwards deletes its
     * file instead of updating views.
     */
    private boolean isDetachedFromWindow;
    /**
     * True from start until the recorder delivers its file through the result listener.
     */
    private boolean isAwaitingRecordResult;

    public GreetSettingAddAudioDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_greet_setting_add_audio;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        idleCL = findViewById(R.id.cl_idle);
        recordCL = findViewById(R.id.cl_record);
        submitCL = findViewById(R.id.cl_submit);

        ImageView startIV = findViewById(R.id.iv_start);
        durationTV = findViewById(R.id.tv_duration);
        ImageView stopIV = findViewById(R.id.iv_stop);
        playIV = findViewById(R.id.iv_play);
        ImageView rerecordIV = findViewById(R.id.iv_rerecord);
        ImageView submitIV = findViewById(R.id.iv_submit);

        // Recording starts only after both microphone and storage permission are granted; on
        // refusal nothing happens and the idle panel stays shown.
        startIV.setOnClickListener((ThrottleClickListener) v -> {
            CentralHub.getService(IPermissionApplyManager.class).showApplyDialog(
                    new IPermissionApplyManager.OnPermissionChangeListener() {
                        @Override
                        public void onPermit() {
                            startRecord();
                        }

                        @Override
                        public void onRefuse() {

                        }
                    }, new PermissionApplyInfo("MICROPHONE",
                            true, true)
                    , new PermissionApplyInfo("STORAGE",
                            true, true));
        });

        // Stopping does not switch panels itself; the panel changes when the recorder hands its
        // file to the result listener.
        stopIV.setOnClickListener((ThrottleClickListener) v -> {
            stopRecord();
        });

        playIV.setOnClickListener((ThrottleClickListener) v -> {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stopVoice();
            } else {
                playVoice();
            }
        });

        // Playback is stopped before the file is deleted, and clearing path and duration keeps the
        // old take from being played or submitted.
        rerecordIV.setOnClickListener((ThrottleClickListener) v -> {
            stopVoice();
            FileUtils.delete(mRecordInfo.getPath());
            mRecordInfo.setPath(null);
            mRecordInfo.setDuration(0);
            changeState(0);
        });

        submitIV.setOnClickListener((ThrottleClickListener) v -> {
            stopVoice();
            CentralHub.getService(ILoading.class).showLoading();
            // doFinally hides the loading indicator on both success and error, and AutoDispose
            // drops the result if the submit button leaves the window first. On success the local
            // file is deleted, the dialog closes, and the listener gets the repository's
            // AudioBean.
            AutoGreetRepository.getInstance().addAudioWord(new UploadInfoAudioBean(mRecordInfo.getPath(), mRecordInfo.getDuration()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(ViewScopeProvider.from(submitIV)))
                    .subscribe(audioBean -> {
                        FileUtils.delete(mRecordInfo.getPath());
                        dismiss();
                        if (mListener != null) {
                            mListener.onAudioAddSuccess(GreetSettingAddAudioDialog.this, audioBean);
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);

        });

        // The listener lives on the RecordManager singleton, so it stays installed after the
        // dialog goes away unless cleared here or in onDetachedFromWindow.
        RecordManager.getInstance().setRecordResultListener(file -> {
            isAwaitingRecordResult = false;
            String newFilePath = file.getAbsolutePath();
            // A result arriving after detach is thrown away: its file is deleted and the listener
            // unregisters itself, the step onDetachedFromWindow skipped while the result was
            // pending.
            if (isDetachedFromWindow) {
                FileUtils.delete(newFilePath);
                RecordManager.getInstance().setRecordResultListener(null);
                return;
            }

            long duration = Mp3Utils.getDuration(newFilePath);

            // For example a take measured at 4500 is below 6000, so it is deleted, a too-short
            // toast is shown and the idle panel returns; 6000 or more is kept and the submit panel
            // shown.
            if (duration < minRecordDuration) {
                FileUtils.delete(newFilePath);
                CentralHub.getService(IToast.class).toastInfo(getContext().getString(R.string.app_activity_dynamic_record_voice_submit_time_short));
                changeState(0);
            } else {
                mRecordInfo.setPath(newFilePath);
                mRecordInfo.setDuration(duration);
                changeState(2);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetachedFromWindow = true;
        stopRecord();
        // While a result is pending the listener is left in place so it can delete the late file
        // itself; otherwise it is removed now.
        if (!isAwaitingRecordResult) {
            RecordManager.getInstance().setRecordResultListener(null);
        }
        FileUtils.delete(mRecordInfo.getPath());

        clearVoice();
    }

    public void setListener(GreetSettingAddAudioDialog.Listener mListener) {
        this.mListener = mListener;
    }

    final void startRecord() {
        // The flag is raised before the recorder starts, so a detach at any later point keeps the
        // listener registered for the pending file.
        isAwaitingRecordResult = true;
        RecordManager.getInstance().start();
        startDurationTimer();
        changeState(1);
    }

    private void stopRecord() {
        stopDurationTimer();
        RecordManager.getInstance().stop();
    }

    private void startDurationTimer() {
        stopDurationTimer();
        if (mTimer == null) {
            // Counts down from 60 s in 1 s steps; onFinish stops the recorder, ending the take at
            // the maximum length.
            mTimer = new CountDownTimer(maxRecordDuration, 1000) {
                @Override
                public void onTick(long l) {
                    // Turns remaining time into elapsed seconds, e.g. 42300 ms left gives (60000 -
                    // 42300) / 1000 = 17, shown as "17s".
                    durationTV.setText((maxRecordDuration - l) / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    stopRecord();
                }
            };
        }
        durationTV.setText("0s");
        mTimer.start();
    }

    private void stopDurationTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void playVoice() {
        // Going through stopVoice resets a reused player to its idle state, which setDataSource
        // requires.
        stopVoice();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(mp -> playIV.setImageResource(R.mipmap.app_icon_record_play));
        }
        try {
            mediaPlayer.setDataSource(mRecordInfo.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Preparation is asynchronous, so playback begins in the prepared callback while the icon
        // switches to the stop image right away.
        mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
        mediaPlayer.prepareAsync();

        playIV.setImageResource(R.mipmap.app_icon_record_reset);
    }

    private void stopVoice() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset runs even when nothing is playing so the next playVoice can set a new data
            // source.
            mediaPlayer.reset();
        }
        playIV.setImageResource(R.mipmap.app_icon_record_play);
    }

    private void clearVoice() {
        // Called only from onDetachedFromWindow, where the native player is released.
        stopVoice();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Shows exactly one of the three panels; any value other than 0, 1 or 2 leaves all panels as
     * they are.
     */
    private void changeState(int state) {
        switch (state) {
            case 0://空闲状态
                idleCL.setVisibility(View.VISIBLE);
                recordCL.setVisibility(View.GONE);
                submitCL.setVisibility(View.GONE);
                break;
            case 1://录音中状态
                idleCL.setVisibility(View.GONE);
                recordCL.setVisibility(View.VISIBLE);
                submitCL.setVisibility(View.GONE);
                break;
            case 2://录音结束上传状态
                idleCL.setVisibility(View.GONE);
                recordCL.setVisibility(View.GONE);
                submitCL.setVisibility(View.VISIBLE);
                break;
        }
    }

    public interface Listener {
        /**
         * Called after a successful upload, once the dialog has already been dismissed.
         */
        void onAudioAddSuccess(GreetSettingAddAudioDialog dialog, AudiosBean.AudioBean audioBean);
    }

    private static class RecordInfo {
        private String path;
        private long duration;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }
}
