/*
 * Records a spoken sample of a randomly chosen prompt, plays it back for review, and uploads it.
 * The speech recognizer reports recording progress and the finished file path. Playback then
 * starts automatically through a shared listener, which also works out the length in whole
 * seconds. A single int state, set through applyState, drives the button label and icon and
 * whether the submit and reset views are shown, and the record button's click depends on it.
 * Submitting uploads the file, then sends the returned server path with the duration, and hands
 * that path back to a caller that used launchForResult.
 */
package cn.telrirex.moliaoplus.activity;

import cache.MobileCache;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.FileLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import java.io.File;
import java.util.List;
import java.util.Random;

import words.WordProvider;

import network.ApiClient;

import dialog.ConfirmDialog;

import audio.SpeechRecognizer;
import audio.AudioRecorder;

import util.ToastUtils;

import util.LogUtil;
import util.ClickUtil;

import permission.PermissionUtils;

public class Mb_AudioRecordActivity extends BaseAppCompatActivity {

    // 音频录入-------------------------------------------------------------------------------------
    private void startRecording() {
        if (!PermissionUtils.checkPermission(getActivity())) {
            return;
        }
        SpeechRecognizer.SpeechRequest speechRequest = new SpeechRecognizer.SpeechRequest();
        speechRequest.setTimeout(120_000);
        speechRequest.setToken(MobileCache.getToken());
        SpeechRecognizer.getInstance().recognize(speechRequest, new SpeechRecognizer.SpeechListener() {
            @Override
            public void onProgress(int second) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A progress of 0 marks the start of recording, so the screen switches to
                        // the recording state; later ticks only update the elapsed-time label.
                        if (second == 0) {
                            applyState(STATE_BEFORE_RECORD);
                        } else {
                            renderTime(second);
                        }
                    }
                });
            }

            @Override
            public void onDone(String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("second:done");
                        // The path is kept for later playback and upload. Playback then starts at
                        // once, which puts the screen in the reviewing state.
                        audioPath = path;
                        applyState(STATE_BEFORE_REPEAT);
                        AudioRecorder.startPlaying(audioPath, recordCallback);
                    }
                });
            }

            @Override
            public void onResult(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A recognition error shows its message, and the error state clears any
                        // path and duration so the record button can start again.
                        ToastUtils.show(message);
                        applyState(STATE_RECORD_ERROR);
                    }
                });
            }
        });
    }

    /**
     * Works in two steps and is guarded by uploading, so a second tap while a request is running
     * is ignored. Recognition and playback are stopped first. The checks need a path and a
     * duration of at least 5 seconds. Duration only gets a nonzero value in the playback start
     * callback, so it stays 0 until the recording has started playing at least once.
     */
    private void submitRecording() {
        if (uploading) {
            return;
        }
        stopAll();
        if (TextUtils.isEmpty(audioPath)) {
            ToastUtils.show("你还没有录制呢！");
            return;
        }
        if (duration < 5) {
            ToastUtils.show("上传录音长度必须大于5秒哦！");
            return;
        }
        uploading = true;
        showLoading("上传中");
        ApiClient.upload(audioPath, new ApiClient.ApiCallback<FileLoadEntity>(true) {
            @Override
            public void onSuccess(@NonNull FileLoadEntity respEntity) {
                // The first response must carry a non-empty file path; that server path, not the
                // local file, is what submitVoice registers along with the duration.
                if (respEntity.getData() != null && !TextUtils.isEmpty(respEntity.getData().getFilePath())) {
                    String voiceUrl = respEntity.getData().getFilePath();
                    ApiClient.execute(ApiClient.getService().submitVoice(voiceUrl, duration), new ApiClient.ApiCallback<ResultEntity>(true) {
                        @Override
                        public void onSuccess(@NonNull ResultEntity respEntity) {
                            // uploading is cleared before resetAndFinish, so when onDestroy runs
                            // later it still does the preload.
                            uploading = false;
                            ToastUtils.showSuccess("上传录音成功，请静待审核通过！");
                            if (!isFinishing()) {
                                hideLoading();
                            }
                            // The server path goes back under "voiceUrl" with RESULT_OK for
                            // callers that used launchForResult.
                            Intent intent = new Intent();
                            intent.putExtra("voiceUrl", voiceUrl);
                            setResult(RESULT_OK, intent);
                            resetAndFinish();
                        }

                        @Override
                        public void onFailure(String message) {
                            super.onFailure(message);
                            uploading = false;
                            if (!isFinishing()) {
                                hideLoading();
                            }
                        }
                    });
                } else {
                    // Every failure branch clears uploading and hides the loading view unless the
                    // activity is already finishing, so the user can submit again.
                    uploading = false;
                    ToastUtils.show("文件上传失败！");
                    if (!isFinishing()) {
                        hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                uploading = false;
                if (!isFinishing()) {
                    hideLoading();
                }
            }
        });
    }

    /**
     * True from the start of an upload until its success or failure callback; it blocks repeat
     * submissions and stops onDestroy from preloading.
     */
    private boolean uploading = false;

    // 试听回调
    private final AudioRecorder.PlayListener recordCallback = new AudioRecorder.PlayListener() {
        @Override
        public void onError(final String error) {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(error);
                }
            });
        }

        @Override
        public void onProgress(final int position) {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    renderTime(position);
                }
            });
        }

        @Override
        public void onCompletion(final int duration) {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // At the end of playback the label shows the reported length, and the state
                    // allows a replay or a submission.
                    renderTime(duration);
                    applyState(STATE_AFTER_RECORD);
                }
            });
        }

        @Override
        public void start() {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyState(STATE_BEFORE_REPEAT);
                    // The recorder's elapsed time is cut down to whole seconds. For example, 7400
                    // ms gives 7, while 4900 ms gives 4, which shows the length warning and later
                    // blocks submission.
                    long millis = AudioRecorder.getElapsedMillis();
                    duration = (int) (millis / 1000);
                    renderTime(duration);
                    if (duration < 5) {
                        ToastUtils.show("录音长度必须大于5秒哦！");
                    }
                    // Playback can start after onPause has already stopped everything; the paused
                    // flag catches that case and stops it again.
                    if (paused) {
                        AudioRecorder.stopPlaying();
                    }
                }
            });
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops recognition and playback; paused lets a playback start that
        // arrives afterwards stop itself.
        paused = true;
        stopAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The preload runs only when no upload is in flight.
        if (!uploading) {
            Mb_ReleaseNewsActivity.preloadResources();
        }
    }

    // 全局操作------------------------------------------------------------------------------------
    private boolean paused = false;

    // 停止所有活动
    private void stopAll() {
        // Used before submitting, on pause and by the reset button.
        SpeechRecognizer.getInstance().cancel();
        AudioRecorder.stopPlaying();
    }

    // 停止语音识别
    private void stopSpeech() {
        // Cancels only the recognizer; the record button uses it while recording.
        SpeechRecognizer.getInstance().cancel();
    }

    // 退出页面处理
    private void resetAndFinish() {
        // State is cleared before finish() so the override below sees the resting state with no
        // path and exits without the confirmation dialog; 0 is STATE_RESTING.
        audioPath = null;
        duration = 0;
        state = 0;
        finish();
    }

    @Override
    public void finish() {
        // 不在录音、试听中且没有有效录音时直接退出
        if (state != STATE_BEFORE_RECORD && state != STATE_BEFORE_REPEAT && (TextUtils.isEmpty(audioPath) || duration < 5)) {
            super.finish();
            return;
        }
        // 录音、试听期间或已有录音
        new ConfirmDialog(getActivity())
                .setTitle("温馨提示")
                .setMessage("您正在录制音频，确定放弃当前录制退出？")
                .setPositiveButton("确定退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetAndFinish();
                    }
                })
                .setNegativeButton("点错了", null)
                .show();
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.aml_title_audio_sign));
        setStatusBar(true, R.color.transparent_base);
        wordView = findViewById(R.id.tvWord);
        timeView = findViewById(R.id.tvTime);
        sureView = findViewById(R.id.tvSure);
        restView = findViewById(R.id.tvRest);
        recordView = findViewById(R.id.tvRecord);
        findViewById(R.id.tvChange).setOnClickListener(this);
        findViewById(R.id.tvSure).setOnClickListener(this);
        findViewById(R.id.tvRest).setOnClickListener(this);
        findViewById(R.id.tvRecord).setOnClickListener(this);
        // Shows a first prompt and starts in the resting state, which also sets the time label to
        // 00:00.
        wordView.setText(randomWord());
        applyState(STATE_RESTING);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_audio_record;
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        switch (v.getId()) {
            case R.id.tvChange:
                wordView.setText(randomWord());
                break;
            case R.id.tvRecord:
                // One button acts by state: it starts from resting or error, cancels recognition
                // while recording, and stops playback while reviewing. After playback it replays
                // only if the recorded file still exists on disk.
                if (state == STATE_RESTING || state == STATE_RECORD_ERROR) {
                    startRecording();
                } else if (state == STATE_BEFORE_RECORD) {
                    stopSpeech();
                } else if (state == STATE_BEFORE_REPEAT) {
                    AudioRecorder.stopPlaying();
                } else if (state == STATE_AFTER_RECORD && !TextUtils.isEmpty(audioPath) && new File(audioPath).exists()) {
                    AudioRecorder.startPlaying(audioPath, recordCallback);
                }
                break;
            case R.id.tvSure:
                submitRecording();
                break;
            case R.id.tvRest:
                stopAll();
                applyState(STATE_RESTING);
                break;
        }
    }

    /**
     * Formats seconds as mm:ss with two-digit padding, e.g. 75 gives "01:15"; minutes above 99
     * take more digits.
     */
    private void renderTime(int second) {
        int minutes = second / 60;
        int seconds = second % 60;
        String ms, ss;
        if (minutes < 10) {
            ms = "0" + minutes;
        } else {
            ms = "" + minutes;
        }
        if (seconds < 10) {
            ss = "0" + seconds;
        } else {
            ss = "" + seconds;
        }
        timeView.setText(ms + ":" + ss);
    }

    // 显示录音过程
    private void applyState(int state) {
        this.state = state;
        if (state == STATE_RESTING) {
            renderTime(0);
            sureView.setVisibility(View.GONE);
            restView.setVisibility(View.GONE);
            ClickUtil.loadIcon(getActivity(), recordView, R.mipmap.mb_icon_record_start, 50, 50);
            recordView.setText("点击开始录制");
            audioPath = "";
            duration = 0;
        } else if (state == STATE_BEFORE_RECORD) {
            renderTime(0);
            sureView.setVisibility(View.GONE);
            restView.setVisibility(View.GONE);
            ClickUtil.loadIcon(getActivity(), recordView, R.mipmap.mb_icon_record_recording, 50, 50);
            recordView.setText("录制中");
        } else if (state == STATE_AFTER_RECORD) {
            renderTime(duration);
            sureView.setVisibility(View.VISIBLE);
            restView.setVisibility(View.VISIBLE);
            ClickUtil.loadIcon(getActivity(), recordView, R.mipmap.mb_icon_record_play, 50, 50);
            recordView.setText("暂停");
        } else if (state == STATE_BEFORE_REPEAT) {
            // The time label is left alone here because playback progress updates it.
            sureView.setVisibility(View.VISIBLE);
            restView.setVisibility(View.VISIBLE);
            ClickUtil.loadIcon(getActivity(), recordView, R.mipmap.mb_icon_record_pause, 50, 50);
            recordView.setText("试听中");
        } else if (state == STATE_RECORD_ERROR) {
            renderTime(0);
            sureView.setVisibility(View.GONE);
            restView.setVisibility(View.GONE);
            ClickUtil.loadIcon(getActivity(), recordView, R.mipmap.mb_icon_record_start, 50, 50);
            recordView.setText("录制失败");
            audioPath = "";
            duration = 0;
        }
    }

    @Override
    public void handleMessage2(String msgCode) {

    }

    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_AudioRecordActivity.class);
        activity.startActivity(intent);
    }

    /**
     * After a successful upload the result Intent carries the server file path under "voiceUrl".
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_AudioRecordActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The values are not in flow order: BEFORE_REPEAT (2) is the playback state and AFTER_RECORD
     * (3) comes after it.
     */
    private static final int STATE_RESTING = 0;
    private static final int STATE_BEFORE_RECORD = 1;
    private static final int STATE_AFTER_RECORD = 3;
    private static final int STATE_BEFORE_REPEAT = 2;
    private static final int STATE_RECORD_ERROR = 4;

    /**
     * Loads the word list once, on first use. With no list or an empty one it returns a fixed
     * prompt asking the user to speak their own text. Otherwise nextInt(size) picks an index from
     * 0 to size-1.
     */
    private String randomWord() {
        if (words == null) {
            words = WordProvider.getWords();
        }
        if (words == null || words.isEmpty()) {
            return "请自定一段话录制！";
        }
        if (random == null) {
            random = new Random();
        }
        int index = random.nextInt(words.size());
        if (index >= words.size() || index < 0) {
            index = 0;
        }
        return words.get(index);
    }

    private String audioPath;
    private TextView wordView;
    private TextView timeView;
    private TextView sureView;
    private TextView restView;
    private TextView recordView;
    private Random random;
    private List<String> words;

    /**
     * Follows the last value passed to applyState, except in resetAndFinish, which writes 0
     * directly.
     */
    private int state = STATE_RESTING;
    /**
     * Recording length in whole seconds, checked before submitting and sent with the upload.
     */
    private int duration;
}
