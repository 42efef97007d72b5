/*
 * Records a short voice greeting, plays it back for review, and uploads it together with an
 * optional line of text. The state field, 0 to 4, records which step the user is at, and
 * changeState updates it together with the visible controls. Recording runs through the
 * SpeechRecognizer singleton. Its completion callback stores the file path, moves to state 2 and
 * starts playback with recordCallback. That listener measures the duration into recordSeconds when
 * playback starts and moves to state 3 when it ends. Submitting uploads the file first and then
 * sends the returned server path, the text and the seconds.
 */
package cn.telrirex.moliaoplus.activity;

import cache.MobileCache;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.FileLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import java.io.File;

import permission.PermissionUtils;

import network.ApiClient;

import dialog.ConfirmDialog;

import audio.AudioRecorder;
import audio.SpeechRecognizer;

import util.ToastUtils;

import util.ClickUtil;
import util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 心动语音录制界面
 */
public class Mb_GreetRecordActivity extends BaseAppCompatActivity {

    private ImageView playGif;   //播放声音gif动画的容器
    private View playIcon,editLayout,playLayout;  //播放按钮
    private TextView timeText,secondsText,sureText,restText,recordText;
    private EditText wordEdit;

    private int recordSeconds;   //录制的秒数
    private String audioPath;//录制音频的路径

    private int state=0;       //界面显示状态 0：未录制  1：录制中  2：试听中  3：待试听  4：录制失败
    /**
     * Set to true just before the upload starts and back to false on every failure and success
     * branch; onDestroy reads it.
     */
    private boolean submitting=false;     //是否正在提交语音
    /**
     * Set in onPause and cleared in onResume, so that playback which only begins after the screen
     * was paused can be stopped straight away.
     */
    private boolean paused;

    /**
     * Clears the path, the seconds and the state before finishing, so the overridden finish sees
     * state 0 and an empty path and closes without asking again.
     */
    public static void closeActivity(Mb_GreetRecordActivity activity){
        activity.resetState();  //重置状态
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, R.color.transparent_base);
        setNavTitle("心动语音录制");
        playGif = findViewById(R.id.imgPlayGif);
        editLayout = findViewById(R.id.layoutEdit);
        secondsText = findViewById(R.id.tvSecond);
        playIcon = findViewById(R.id.imgPlay1);
        wordEdit = findViewById(R.id.etWord);
        timeText = findViewById(R.id.tvTime);
        sureText = findViewById(R.id.tvSure);
        restText = findViewById(R.id.tvRest);
        recordText = findViewById(R.id.tvRecord);
        playLayout=findViewById(R.id.layoutPlay);
        sureText.setOnClickListener(this);
        restText.setOnClickListener(this);
        recordText.setOnClickListener(this);
        playLayout.setOnClickListener(this);

        // State 0 also clears any path and seconds, hides the confirm and reset buttons and shows
        // the idle voice image.
        changeState(0);
        showVoiceIdle();
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_greet_record;
    }

    @Override
    public void handleMessage2(String what) {

    }


    /**
     * States 0 and 4 throw away audioPath and recordSeconds, so a reset or a failed recording
     * leaves nothing to submit. State 3 shows the stored duration. A value outside 0 to 4 only
     * updates the field.
     */
    private void changeState(int stat){
        state=stat;
        switch (stat){
            case 0:
                refreshTime(0);
                sureText.setVisibility(View.GONE);
                restText.setVisibility(View.GONE);
                ClickUtil.setDrawable(getActivity(), recordText,R.mipmap.mb_icon_record_start,50,50);
                recordText.setText("点击开始录制");

                audioPath="";
                recordSeconds=0;
                editLayout.setVisibility(View.GONE);
                showVoiceIdle();
                break;
            case 1:
                refreshTime(0);
                sureText.setVisibility(View.GONE);
                restText.setVisibility(View.GONE);
                ClickUtil.setDrawable(getActivity(), recordText,R.mipmap.mb_icon_record_recording,50,50);
                recordText.setText("录制中");
                editLayout.setVisibility(View.GONE);
                showVoiceIdle();
                break;
            case 2:
                sureText.setVisibility(View.VISIBLE);
                restText.setVisibility(View.VISIBLE);
                ClickUtil.setDrawable(getActivity(), recordText,R.mipmap.mb_icon_record_pause,50,50);
                recordText.setText("试听中");
                editLayout.setVisibility(View.VISIBLE);
                // This only switches the animation and selects the play icon; the caller starts
                // the actual playback with AudioRecorder.play.
                startPlayback();
                break;
            case 3:
                refreshTime(recordSeconds);
                sureText.setVisibility(View.VISIBLE);
                restText.setVisibility(View.VISIBLE);
                ClickUtil.setDrawable(getActivity(), recordText,R.mipmap.mb_icon_record_play,50,50);
                recordText.setText("点击试听");
                editLayout.setVisibility(View.VISIBLE);
                showVoiceIdle();
                break;
            case 4:
                refreshTime(0);
                sureText.setVisibility(View.GONE);
                restText.setVisibility(View.GONE);
                ClickUtil.setDrawable(getActivity(), recordText,R.mipmap.mb_icon_record_start,50,50);
                recordText.setText("录制失败");

                audioPath="";
                recordSeconds=0;
                editLayout.setVisibility(View.GONE);
                showVoiceIdle();
                break;
        }

    }

    /**
     * 显示指定的秒数
     * @param second
     */
    private void refreshTime(int second){
        // Example: 125 gives minute 2 and sec 5, so the time reads "02:05" and the seconds text
        // reads "125s". At 6000 seconds or more the minutes show three digits.
        int minute=second/60;
        int sec=second%60;
        String minstr=minute<10?("0"+minute):(""+minute);
        String secon=sec<10?("0"+sec):(""+sec);
        secondsText.setText((second+"s"));
        timeText.setText(minstr+":"+secon);
    }

    //开始启动录制
    private void startRecording(){
        // Without permission it returns silently and the state does not change.
        if(!PermissionUtils.hasPermissions(getActivity())){
            return;
        }
        SpeechRecognizer.SpeechRequest request=new SpeechRecognizer.SpeechRequest();
        // 120 * 1000 ms is two minutes.
        request.setMaxDuration(120 * 1000);//音频最多录制两分钟
        request.setUserId(MobileCache.getUserId());
        SpeechRecognizer.getInstance().start(request, new SpeechRecognizer.SpeechListener() {
            @Override
            public void onError(String msg) {

                // Recognizer callbacks are moved onto the UI thread before any view is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(msg);
                        changeState(4);
                    }
                });

            }

            @Override
            public void onProgress(int second) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A progress value of 0 marks the start of recording and switches to state
                        // 1. Later values only update the clock.
                        if(second==0){
                            changeState(1);
                        }else{
                            refreshTime(second);
                        }
                    }
                });
            }

            @Override
            public void onComplete(String mPath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log("second:done");
                        // recordSeconds is not set here. recordCallback.start sets it later from
                        // the player's duration, not from the recognizer's progress.
                        audioPath=mPath;
                        changeState(2);
                        AudioRecorder.play(audioPath,recordCallback);
                    }
                });
            }
        });
    }

    /**
     * 启动录制界面
     * @param activity
     */
    public static void launch(Activity activity){
        // Uses no extras; the screen always opens in state 0.
        Intent starter = new Intent();
        starter.setClass(activity, Mb_GreetRecordActivity.class);
        activity.startActivity(starter);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused=true;
        // Stops both the recognizer and the player whenever the screen leaves the foreground.
        stopAudio();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused=false;
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        switch (v.getId()){
            case R.id.tvSure:
                submitRecording();
                break;
            case R.id.tvRest:
                stopAudio();
                changeState(0);
                break;
            case R.id.tvRecord:
                // The record button does something different in each state: 0 or 4 starts
                // recording, 1 stops the recognizer, 2 stops playback, and 3 replays the file if
                // it still exists on disk.
                if(state==0||state==4){
                    startRecording();
                }else if(state==1){
                    stopSpeech();
                }else if(state==2){
                    AudioRecorder.stop();
                }else if(state==3){
                    // Checks that the path is set and the file exists, because the recorded file
                    // may have been removed.
                    if(!TextUtils.isEmpty(audioPath)&&new File(audioPath).exists()){
                        AudioRecorder.play(audioPath,recordCallback);
                    }
                }
                break;
            case R.id.layoutPlay:
                // The play area only responds in state 3, where it replays, and state 2, where it
                // stops.
                if(state==3){
                    if(!TextUtils.isEmpty(audioPath)&&new File(audioPath).exists()){
                        AudioRecorder.play(audioPath,recordCallback);
                    }
                }else if(state==2){
                    AudioRecorder.stop();
                }
                break;
        }
    }

    private void startPlayback(){
        if(playGif!=null&&playIcon!=null){
            ToastUtils.loadImage(activity, playGif, R.mipmap.mb_gif_record_play);
            playIcon.setSelected(true);
        }
    }

    private void stopAudio() {
        SpeechRecognizer.getInstance().stop();
        AudioRecorder.stop();
    }

    //提交录制的心动语音内容
    private void submitRecording() {
        // Stops any recording or playback before the checks, so a file that is still being written
        // is not uploaded.
        stopAudio();
        if(TextUtils.isEmpty(audioPath)){
            ToastUtils.showToast("你还没有录制呢！");
            return;
        }
        if (!new File(audioPath).exists()) {
            LogUtil.log("录音文件不存在");
            ToastUtils.showToastIn(getActivity(), "录音文件不存在！");
            return;
        }
        // recordSeconds comes from the player duration, cut down to whole seconds. For example,
        // 4900 ms becomes 4, and the upload is refused.
        if (recordSeconds < 5) {
            ToastUtils.showToast("上传录音长度必须大于5秒哦！");
            return;
        }
        LogUtil.log("second:"+recordSeconds);

        //发送语音文件
        String word=wordEdit.getText().toString().trim();
        showLoading("上传中",false);
        submitting=true;
        // Two steps: the file upload returns a server file path, and only that path, not the local
        // file, goes into submitGreetVoice.
        ApiClient.upload(audioPath, new ApiClient.ApiCallback<FileLoadEntity>(true) {
            @Override
            public void onFailure(String errMsg) {
                super.onFailure(errMsg);
                submitting=false;
                hideLoading();
            }
            @Override
            public void onSuccess(@NonNull FileLoadEntity result) {
                // A success response with no data or an empty file path is handled the same way as
                // a failed upload.
                if (result.getData() != null && !TextUtils.isEmpty(result.getData().getFilePath())) { //上传语音文件成功
                    //发送语音到服务器
                    ApiClient.execute(ApiClient.getService().submitGreetVoice(word,result.getData().getFilePath(),recordSeconds), new ApiClient.ApiCallback<ResultEntity>(true) {
                        @Override
                        public void onFailure(String errMsg) {
                            super.onFailure(errMsg);
                            submitting=false;
                            hideLoading();
                        }
                        @Override
                        public void onSuccess(@NonNull ResultEntity result) {
                            ToastUtils.showToast("提交语音成功！");
                            submitting=false;
                            //发送刷新指令
                            EventBus.getDefault().post("REFRESH_HEART_GREET");
                            // Hides the loader and closes only if the screen is not already
                            // finishing. closeActivity resets the state first, so no exit dialog
                            // appears.
                            if (!isFinishing()) {
                                hideLoading(); //关闭加载框
                                closeActivity(Mb_GreetRecordActivity.this);
                            }
                        }

                    });
                } else { //上传语音文件失败
                    submitting=false;
                    ToastUtils.showToast("提交语音失败啦，再试试吧！");
                    hideLoading();
                }

            }
        });
    }

    private void stopSpeech(){
        SpeechRecognizer.getInstance().stop();
    }

    /**
     * One listener is shared by every AudioRecorder.play call on this screen. Each callback does
     * nothing once the activity is finishing.
     */
    private final AudioRecorder.PlayListener recordCallback=new AudioRecorder.PlayListener() {
        @Override
        public void start() {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeState(2);

                    //查询录音长度
                    long duration=AudioRecorder.getDuration();
                    // Integer division truncates, so 7999 ms gives 7 seconds. The short-length
                    // toast is only a warning here; submitRecording enforces the limit.
                    recordSeconds=(int)(duration / 1000);
                    refreshTime(recordSeconds);
                    if (recordSeconds < 5) {
                        ToastUtils.showToast("录音长度必须大于5秒哦！");
                    }
                    if(paused){  //如果此时调用了暂停
                        AudioRecorder.stop();  //停止播放
                    }
                }
            });
        }

        @Override
        public void onCompletion(final int second) {
            //播放完毕了
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshTime(second);
                    // changeState(3) redraws the clock from recordSeconds, so the final display
                    // shows the measured length rather than the second value passed in.
                    changeState(3);
                }
            });
        }

        @Override
        public void onProgress(final int second) {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshTime(second);
                }
            });
        }

        @Override
        public void onError(String msg) {
            //播放失败
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A playback error only shows a toast and leaves the state as it is.
                    ToastUtils.showToast(msg);
                }
            });
        }
    };

    /**
     * state is set to 0 directly instead of through changeState, so the views are not redrawn just
     * before the screen closes.
     */
    private void resetState() {
        audioPath=null;
        recordSeconds=0;
        state=0;
        finish();
    }

    //退出前确认
    @Override
    public void finish() {
        // For example, state 3 with a 6-second recording asks for confirmation. State 3 with a
        // 4-second recording, or state 0, exits immediately.
        if(state==1||state==2||(!TextUtils.isEmpty(audioPath)&&recordSeconds>=5)){  //正在录制、试听中或已有有效录音时，确认是否退出
            new ConfirmDialog(getActivity()).setTitle("温馨提示").setMessage("您正在录制音频，确定放弃当前录制退出？").setPositiveButton("确定退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The recursive finish that follows sees the reset state and goes straight to
                    // super.finish.
                    closeActivity(Mb_GreetRecordActivity.this);
                }
            }).setNegativeButton("点错了",null).show();
        }else{
            super.finish();
        }
    }

    private void showVoiceIdle(){
        if(playGif!=null&&playIcon!=null){
            ToastUtils.loadImage(activity, playGif, R.mipmap.mb_icon_greet_voice_0);
            playIcon.setSelected(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resources are only preloaded if no submission is still in progress.
        if(!submitting){
            Mb_ReleaseNewsActivity.preloadResources();
        }
    }
}
