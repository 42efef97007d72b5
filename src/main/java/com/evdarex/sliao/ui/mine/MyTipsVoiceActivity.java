/*
 * Lists the user's prompt tones and lets the user play, select, remove and record them. The
 * adapter starts from the tones the repository already holds. Row taps play a tone, and the row
 * buttons call the repository to mark a tone in use or remove it, updating the list on success.
 * The record button opens a dialog, and event-bus subscriptions registered in onCreate and
 * unregistered in onDestroyView add a newly recorded tone or replace the whole list. Only one
 * MediaPlayer exists at a time, and oldView remembers the play icon of the row that started last,
 * so its image can be reset when another tone starts.
 */
package com.evdarex.sliao.ui.mine;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.widget.RecordTipsVoiceDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

public class MyTipsVoiceActivity extends BaseActivity {
    /**
     * Tag for the record dialog, used to keep at most one of them shown.
     */
    private static final String FRAGMENT_TAG_TIPS_VOICE = "record_voice";
    private CustomActionBar mActionbar;
    private RecyclerView tipsListRV;
    private Button recordVoiceBTN;
    private BaseQuickAdapter<ToneBean, BaseViewHolder> mAdapter;
    /**
     * Null whenever nothing is loaded; clearMediaPlayer releases it and sets it back to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Play icon of the row whose tone was started last; it is switched back to the play image when
     * another tone starts or loading fails.
     */
    private View oldView;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_tips_voice;
    }


    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        tipsListRV = findViewById(R.id.rv_tips_list);
        recordVoiceBTN = findViewById(R.id.btn_record_voice);
        mActionbar.setStyle(getString(R.string.app_mine_tips_voice_title));
        (mAdapter = new BaseQuickAdapter<ToneBean, BaseViewHolder>(R.layout.app_item_room_tips_list_manager, SelfRepository.getInstance().getTones()) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, ToneBean toneBean) {
                baseViewHolder.setText(R.id.tv_tips_voice_name, toneBean.getName());
                // Default tones never show remove; other tones hide it only while in use. Example:
                // a non-default tone that is not in use shows remove and the use button, and its
                // state label is invisible.
                if (toneBean.getIsDefault()) {
                    baseViewHolder.setGone(R.id.btn_remove, true);
                } else {
                    baseViewHolder.setGone(R.id.btn_remove, toneBean.getIsInUse());
                }
                // setVisible leaves hidden views in place as invisible, so the use button and the
                // state label swap without shifting the row layout.
                baseViewHolder.setVisible(R.id.btn_user, !toneBean.getIsInUse());
                baseViewHolder.setVisible(R.id.tv_tips_state, toneBean.getIsInUse());
            }
        }).addChildClickViewIds(
                R.id.btn_user,
                R.id.btn_remove);
        // A tap anywhere on the row plays its tone and passes that row's play icon so the image
        // can follow playback.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            ToneBean item = (ToneBean) adapter.getItem(position);
            voicePlay(item.getUrl(), view.findViewById(R.id.iv_play));
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ToneBean item = (ToneBean) adapter.getItem(position);
            int id = view.getId();
            if (id == R.id.btn_user) {
                SelfRepository.getInstance().useTone(item.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                bo -> mAdapter.notifyDataSetChanged(),
                                CentralHub.getService(IToast.class)::toastThrowable
                        );
            } else if (id == R.id.btn_remove) {
                SelfRepository.getInstance().removeTone(item.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(
                                bo -> {
                                    // A false result leaves the row in the list.
                                    if (bo) {
                                        mAdapter.remove(item);
                                    }
                                },
                                CentralHub.getService(IToast.class)::toastThrowable
                        );
            }
        });
        tipsListRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tipsListRV.setAdapter(mAdapter);
        recordVoiceBTN.setOnClickListener((ThrottleClickListener) v -> showRecordTipsVoiceDialog());
    }

    private void voicePlay(String url, View view) {
        // requireNonNull throws if no API config is cached locally; the tone URL is joined onto
        // the file server base URL.
        String baseURL = Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl();
        String realURL = CommonUtil.buildUrl(baseURL, url);
        // The tone that is playing stops before the next one starts.
        View lastView = oldView;
        clearMediaPlayer();
        // clearMediaPlayer also sets oldView to null, so the saved value is restored here to let
        // the previous row's icon be reset below.
        oldView = lastView;
        mediaPlayer = new MediaPlayer();
        // Returning false from the error listener makes MediaPlayer call the completion listener,
        // which puts the row's icon back to play.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
        // Playback and the icon change happen only once asynchronous preparation finishes.
        mediaPlayer.setOnPreparedListener(mp -> {
            mediaPlayer.start();
            view.setBackgroundResource(R.mipmap.app_icon_record_reset);
        });
        mediaPlayer.setOnCompletionListener(mp -> view.setBackgroundResource(R.mipmap.app_icon_record_play));
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(realURL);
            mediaPlayer.prepareAsync();
            // The previous row's icon goes back to play and this row becomes the tracked one
            // before preparation completes.
            if (oldView != null) {
                oldView.setBackgroundResource(R.mipmap.app_icon_record_play);
            }
            oldView = view;
        } catch (IOException e) {
            e.printStackTrace();
            if (oldView != null) {
                oldView.setBackgroundResource(R.mipmap.app_icon_record_play);
            }
            clearMediaPlayer();
            CentralHub.getService(IToast.class).toastThrowable(e);
        }
    }

    private void clearMediaPlayer() {
        // Stops only a playing player before release; both fields are always cleared so the next
        // play starts fresh.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        oldView = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is paused, not released, when the screen stops, and nothing resumes it on
        // return.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreate; the player is also released here.
        SelfRepository.getInstance().getEventBus().unregister(this);
        clearMediaPlayer();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens once per activity instance, so tone events update the list while
        // the screen exists.
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    private void showRecordTipsVoiceDialog() {
        // Skips showing the dialog when one with this tag is already attached.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TIPS_VOICE) == null) {
            RecordTipsVoiceDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_TIPS_VOICE);
        }
    }

    @Subscribe
    public void onToneAdded(ToneAddedEvent event) {
        // Appends the recorded tone data to the end of the list.
        mAdapter.addData(event.getData());
    }

    @Subscribe
    public void onToneSetted(ToneSettedEvent event) {
        // Does nothing if the adapter has not been built yet; otherwise the whole list is replaced
        // with the event's data.
        if (mAdapter != null) {
            mAdapter.setList(event.getData());
        }
    }
}
