/*
 * Screen for recording a short voice clip, playing it back, and handing it to the caller as a
 * VoiceInfoBean. Recording goes through the RecordManager singleton, and a 31-second
 * CountDownTimer counts seconds into timeStr. The timer stops the recording either when its time
 * runs out or when the user taps stop. The result listener builds the bean from the recorded file,
 * and submit returns it under the extra key the caller supplied. isStart, timeStr, path and data
 * are shared by these steps. reStartRecord and onDestroyView reset them and release the player.
 */
package com.evdarex.sliao.ui.dynamic;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.home.bean.VoiceInfoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.zlw.main.recorderlib.RecordManager;

import java.io.IOException;
import java.util.Locale;

public class DynamicRecordVoiceActivity extends BaseActivity {

    /**
     * Bundle key built from the class name, under which the caller's chosen result key is passed
     * in and saved.
     */
    private final static String RETURN_DATA;

    static {
        String name = DynamicRecordVoiceActivity.class.getName();
        RETURN_DATA = name + ".return_data";
    }


    private CustomActionBar mActionbar;
    private ImageView voiceTopIV;
    private ImageView recordOkIV;
    private TextView voiceDurationTV;
    private ImageView startRecordIV;
    private TextView startRecordContextTV;
    private ImageView restartRecordIV;
    private ImageView playIV;
    private ImageView submitRecordIV;
    private Group recordCompleteGP;
    private String path;
    private CountDownTimer mTaskTimer;
    private boolean isStart = false;
    private long timeStr;
    private MediaPlayer mediaPlayer;
    private String oldUrl;
    private VoiceInfoBean data;
    /**
     * Key the caller chose for the result extra; submit puts the bean under this key, not a fixed
     * one.
     */
    private String returnData;

    /**
     * Callers put this bundle in the launch intent's extras so initBeforeView can read the result
     * key.
     */
    public static Bundle createBundle(String returnData){
        Bundle bundle = new Bundle();
        bundle.putString(RETURN_DATA,returnData);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A fresh start has no saved state, so the key comes from the launch intent; after
        // recreation it comes from onSaveInstanceState.
        savedInstanceState = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        returnData = savedInstanceState.getString(RETURN_DATA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(RETURN_DATA,returnData);
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        voiceTopIV = findViewById(R.id.iv_voice_top);
        recordOkIV = findViewById(R.id.iv_record_ok);
        voiceDurationTV = findViewById(R.id.tv_voice_duration);
        startRecordIV = findViewById(R.id.iv_start_record);
        startRecordContextTV = findViewById(R.id.tv_start_record_context);
        restartRecordIV = findViewById(R.id.iv_restart_record);
        playIV = findViewById(R.id.iv_play);
        submitRecordIV = findViewById(R.id.iv_submit_record);
        recordCompleteGP = findViewById(R.id.gp_record_complete);
        mActionbar.setStyle(getString(R.string.app_activity_dynamic_release_record_voice_play));
        initRecord();
        voiceDurationTV.setText(String.format(Locale.getDefault(), "%ds", 0));

        startRecordIV.setOnClickListener(v -> {
            // While a recording runs, the button acts as stop; otherwise it asks for permissions
            // before recording.
            if (isStart){
                // Clips under 6 counted seconds are thrown away: the recorder and timer stop and
                // the screen resets. For example, stopping when timeStr is 4 shows the too-short
                // toast and leaves no file path.
                if (timeStr < 6){
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_activity_dynamic_record_voice_submit_time_short));
                    RecordManager.getInstance().stop();
                    stopTaskTimer();
                    reStartRecord();
                }else {
                    stopRecord();
                }

            }else {
                reqPermissonUtile();
            }
        });

        restartRecordIV.setOnClickListener(v -> {
            reStartRecord();
        });

        playIV.setOnClickListener(v -> {
            // path is set only by the result listener, so play does nothing until a kept recording
            // exists.
            if (path != null) {
                voicePlay(path, playIV);
            }
        });

        submitRecordIV.setOnClickListener((ThrottleClickListener) v -> {
            if (path == null){
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_room_dialog_more_operation_tips_voice_no));
                return;
            }
            Intent intent = new Intent();
            // data is the bean the result listener built; path being non-null implies it was set
            // in the same callback.
            intent.putExtra(returnData, data);
            setResult(RESULT_OK,intent);
            finish();
        });

    }

    /**
     * Returns the UI to its pre-recording state and drops the recorded path, the bean and the
     * player, so a later submit shows the no-voice toast.
     */
    private void reStartRecord() {
        startRecordContextTV.setText(R.string.app_activity_dynamic_record_voice_start);
        recordCompleteGP.setVisibility(View.GONE);
        recordOkIV.setVisibility(View.GONE);
        startRecordIV.setVisibility(View.VISIBLE);
        startRecordContextTV.setVisibility(View.VISIBLE);
        ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_icon_record_stop, startRecordIV, null);
        isStart = false;
        path = null;
        data = null;
        voiceDurationTV.setText(String.format(Locale.getDefault(), "%ds", 0));
        clearMediaPlayer();
    }


    private void reqPermissonUtile(){
        // Recording starts only once both microphone and storage access are granted; refusal
        // leaves the screen idle.
        CentralHub.getService(IPermissionApplyManager.class).showApplyDialog(new IPermissionApplyManager.OnPermissionChangeListener() {

            @Override
            public void onPermit() {
                startRecord();
            }

            @Override
            public void onRefuse() {
            }

        },new PermissionApplyInfo("MICROPHONE", true, true),new PermissionApplyInfo("STORAGE", true, true));

    }


    private void initRecord(){
        RecordManager.getInstance().setRecordResultListener(file -> {
            // A file that arrives while the completion group is hidden, as it is after
            // reStartRecord, is ignored. stopRecord shows the group before stopping, so normal
            // stops are kept.
            if (recordCompleteGP.getVisibility() != View.VISIBLE) {
                return;
            }
            path = file.getAbsolutePath();
            data = new VoiceInfoBean();
            data.setFileName(file.getName());
            data.setLocalPath(file.getAbsolutePath());
            // timeStr counts whole seconds, so 12 becomes a duration of 12000 ms.
            data.setmDuration(timeStr * 1000);

        });
        RecordManager.getInstance().setRecordSoundSizeListener(soundSize -> {

        });
    }


    private void startRecord() {
        startRecordContextTV.setText(R.string.app_activity_dynamic_record_voice_stop);
        startRecordIV.setImageResource(R.mipmap.app_icon_record_reset);
        ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_icon_record_reset, startRecordIV, null);
        RecordManager.getInstance().start();
        startTaskTimer();
    }

    /**
     * Shows the completion group before calling stop so the result listener accepts the file.
     */
    private void stopRecord(){
        recordCompleteGP.setVisibility(View.VISIBLE);
        startRecordIV.setVisibility(View.GONE);
        startRecordContextTV.setVisibility(View.GONE);
        recordOkIV.setVisibility(View.VISIBLE);
        RecordManager.getInstance().stop();
        stopTaskTimer();
    }

    private void startTaskTimer(){
        stopTaskTimer();
        // Starts at -1 because CountDownTimer fires onTick as soon as it starts, so the display
        // reads 0 at start and 1 after a second.
        timeStr = -1;
        //启动录音计时器
        isStart = true;
        // Runs 31 seconds with one-second ticks, which caps the recording length.
        mTaskTimer = new CountDownTimer(1000 * 31, 1000) {
            @Override
            public void onTick(long l) {
                timeStr++;
                voiceDurationTV.setText(String.format(Locale.getDefault(), "%ds", timeStr));
            }

            @Override
            public void onFinish() {
                // Counts the final second the last tick did not cover, then ends the recording as
                // a tap on stop would.
                timeStr++;
                stopRecord();
            }
        };
        mTaskTimer.start();
    }


    /**
     * Also clears isStart, so the record button's next tap starts a new recording.
     */
    private void stopTaskTimer(){
        isStart = false;
        if (mTaskTimer != null){
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }


    /**
     * The player is created lazily with listeners that start playback once preparation finishes
     * and swap the icon. Later calls with the same url toggle pause and resume, and a new url
     * resets and prepares it again.
     */
    private void voicePlay(String url, final ImageView imageView) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            mediaPlayer.setOnPreparedListener(mp -> {
                mediaPlayer.start();
                imageView.setImageResource(R.mipmap.app_icon_record_reset);
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                imageView.setImageResource(R.mipmap.app_icon_record_play);
            });
        }
        try {
            // oldUrl marks which source the player already holds; null means nothing has been
            // loaded yet.
            if (oldUrl != null) {
                if (oldUrl.equals(url)) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        imageView.setImageResource(R.mipmap.app_icon_record_play);
                    } else {
                        mediaPlayer.start();
                        imageView.setImageResource(R.mipmap.app_icon_record_reset);
                    }
                } else {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                    oldUrl = url;
                    // The play icon stays until the prepared listener starts playback and switches
                    // it.
                    imageView.setImageResource(R.mipmap.app_icon_record_play);
                }
            } else {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                oldUrl = url;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops playback if needed and releases the player. Nulling it and oldUrl makes the next
     * voicePlay build a new player and load the source again.
     */
    private void clearMediaPlayer(){
        if (mediaPlayer != null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        oldUrl = null;
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Stops an active recording and detaches both listeners from the RecordManager singleton
        // so no later callbacks reach this screen's views.
        if (isStart) {
            RecordManager.getInstance().stop();
        }
        stopTaskTimer();
        RecordManager.getInstance().setRecordResultListener(null);
        RecordManager.getInstance().setRecordSoundSizeListener(null);
        clearMediaPlayer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_dynamic_record_voice;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
