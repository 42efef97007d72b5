// Stand-in for the zlw RecordManager library's RecordManager (JitPack only; its MP3 encoder is native): records with android.media.MediaRecorder.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * start() records the microphone into "record_yyyyMMdd_HH_mm_ss" + the format's extension in the
 * record directory; while recording the sound size (dB of the peak amplitude) is reported every
 * 100 ms; stop() closes the file and reports it on the main thread. MediaRecorder has no MP3
 * encoder, so an "MP3" recording is AAC in an MPEG-4 container under the .mp3 name (players and
 * Mp3Utils read it by its content).
 */
public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final RecordManager sInstance = new RecordManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RecordConfig mConfig = new RecordConfig();
    private RecordConfig.RecordFormat mFormat = RecordConfig.RecordFormat.MP3;
    private String mRecordDir;
    private RecordResultListener mResultListener;
    private RecordSoundSizeListener mSoundSizeListener;
    private MediaRecorder mRecorder;
    private File mFile;

    private final Runnable mSoundSizePoll = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            int amplitude = mRecorder.getMaxAmplitude();
            if (mSoundSizeListener != null) {
                mSoundSizeListener.onSoundSize(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
            }
            mMainHandler.postDelayed(this, 100);
        }
    };

    public static RecordManager getInstance() {
        return sInstance;
    }

    /** The record directory defaults to the app's files dir until changeRecordDir. */
    public void init(Application application, boolean showLog) {
        if (mRecordDir == null) {
            mRecordDir = application.getFilesDir().getAbsolutePath() + "/record";
        }
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        mFormat = format;
    }

    public RecordConfig getRecordConfig() {
        return mConfig;
    }

    public void changeRecordConfig(RecordConfig config) {
        mConfig = config;
    }

    public void changeRecordDir(String recordDir) {
        mRecordDir = recordDir;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mResultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        mSoundSizeListener = listener;
    }

    /** Ignored while a recording is running. */
    public void start() {
        if (mRecorder != null) {
            return;
        }
        File dir = new File(mRecordDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "can't create " + dir);
            return;
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE).format(new Date());
        mFile = new File(dir, name + mFormat.getExtension());
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(mConfig.getSampleRate());
            recorder.setOutputFile(mFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start recording failed", e);
            recorder.release();
            return;
        }
        mRecorder = recorder;
        mMainHandler.post(mSoundSizePoll);
    }

    /** Does nothing when not recording; a recording the recorder can't close is deleted, not reported. */
    public void stop() {
        MediaRecorder recorder = mRecorder;
        if (recorder == null) {
            return;
        }
        mRecorder = null;
        mMainHandler.removeCallbacks(mSoundSizePoll);
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop recording failed", e);
            ok = false;
        } finally {
            recorder.release();
        }
        File file = mFile;
        if (!ok) {
            file.delete();
            return;
        }
        mMainHandler.post(() -> {
            if (mResultListener != null) {
                mResultListener.onResult(file);
            }
        });
    }
}
