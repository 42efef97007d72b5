/*
 * Walks through three panels: idle, recording and submit. Start begins RecordManager recording and
 * shows the recording panel. Stop ends it, and the result listener stores the file path and
 * duration, then posts an update showing the duration and the submit panel. Rerecord clears the
 * path and returns to idle. Submit uploads the file with its duration through SelfRepository and
 * dismisses on success. When the view is destroyed the recorder is stopped and the listener
 * cleared.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.mp3.Mp3Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Records a prompt tone (start, stop, record again) and uploads it; the list hears ToneAddedEvent.
 */
public class RecordTipsVoiceDialog extends DialogFragment {
    /**
     * Path of the last finished recording. It is null before any recording and after rerecord,
     * which makes submit do nothing.
     */
    private String mPath;
    /**
     * Read from the recorded file and shown as mDuration / 1000 by integer division, so 4800
     * displays as 4.
     */
    private long mDuration;

    public static RecordTipsVoiceDialog newInstance() {
        return new RecordTipsVoiceDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_greet_setting_add_audio, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stop is called so recording does not go on after the view is gone. The listener is
        // cleared so a late result cannot reach views of a destroyed layout.
        RecordManager.getInstance().stop();
        RecordManager.getInstance().setRecordResultListener(null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View idle = view.findViewById(R.id.cl_idle);
        View record = view.findViewById(R.id.cl_record);
        View submit = view.findViewById(R.id.cl_submit);
        TextView durationTV = view.findViewById(R.id.tv_duration);
        // Only the idle panel is visible at first.
        record.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the play icon keeps its space in the layout.
        view.findViewById(R.id.iv_play).setVisibility(View.INVISIBLE);
        RecordManager.getInstance().setRecordResultListener(file -> {
            mPath = file.getAbsolutePath();
            mDuration = Mp3Utils.getDuration(mPath);
            // The view changes are posted to durationTV so they run on the UI thread, whichever
            // thread delivered the result.
            durationTV.post(() -> {
                durationTV.setText(getString(R.string.app_greet_setting_audio_item, mDuration / 1000));
                record.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
            });
        });
        view.findViewById(R.id.iv_start).setOnClickListener((ThrottleClickListener) v -> {
            RecordManager.getInstance().start();
            idle.setVisibility(View.GONE);
            record.setVisibility(View.VISIBLE);
        });
        view.findViewById(R.id.iv_stop).setOnClickListener((ThrottleClickListener) v -> RecordManager.getInstance().stop());
        view.findViewById(R.id.iv_rerecord).setOnClickListener((ThrottleClickListener) v -> {
            // Dropping the path makes submit do nothing until a new recording finishes.
            mPath = null;
            durationTV.setText("");
            submit.setVisibility(View.GONE);
            idle.setVisibility(View.VISIBLE);
        });
        view.findViewById(R.id.iv_submit).setOnClickListener((ThrottleClickListener) v -> {
            // Guards against submitting before any recording has finished, or after rerecord.
            if (mPath == null) {
                return;
            }
            // Shown before the upload and hidden in doFinally, so it goes away on success, error
            // or disposal.
            CentralHub.getService(ILoading.class).showLoading();
            // The dialog closes only on success. On failure a toast shows and the dialog stays
            // open with the same recording, so submit can be tried again.
            SelfRepository.getInstance().uploadTone(new UploadInfoBean(mPath), mDuration)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(ok -> dismiss(), CentralHub.getService(IToast.class)::toastThrowable);
        });
    }
}
