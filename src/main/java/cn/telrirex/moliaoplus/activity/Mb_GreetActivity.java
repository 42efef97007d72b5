/*
 * Shows a paged list of greeting entries, each with optional text, a review status and a voice
 * clip, and a manage mode for deleting selected entries. Pages arrive through the list's
 * pull-refresh callback from getGreetList, and the data of the latest non-null response is kept in
 * greetData, which the header, footer and delete step all read. Voice playback is shared by all
 * rows: playLayout, playGifView and playTimeText point at the views of the row being played, and
 * playState holds 0 for idle or 1 for playing. playListener callbacks move their view updates onto
 * the UI thread. Toggling manage mode, pausing, or reloading page 1 stops playback first.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.GreetAllEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.base.RecyclerViews;

import network.ApiClient;

import audio.AudioRecorder;

import util.ToastUtils;

import adapter.AdapterExtras;

import util.ClickUtil;

public class Mb_GreetActivity extends BaseAppCompatActivity {
    /**
     * Its item callback sets every view of a row and attaches the row's listeners, so each row's
     * look is fully derived from its entry plus manageMode.
     */
    private RecyclerViews<GreetAllEntity.DataBean.Dio> recyclerView;
    private TextView deleteText, rightNavText;
    /**
     * When true, rows show selection markers, the delete text is visible and the footer's add link
     * is hidden.
     */
    private boolean manageMode = false;
    /**
     * Overwritten on each successful load whose data is non-null; a null-data response leaves the
     * previous value in place.
     */
    private GreetAllEntity.DataBean greetData;

    /**
     * 语音
     */
    private final AudioRecorder.PlayListener playListener = new AudioRecorder.PlayListener() {
        @Override
        public void onError(String message) {
            // Each callback bails out once the activity is finishing. It then posts its view work
            // with runOnUiThread, so the views change on the UI thread whichever thread calls
            // back.
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Restores the time captured when playback started, then returns the row to
                    // idle and shows the error text.
                    showPlayTime(playingSecond);
                    setPlayState(0);
                    ToastUtils.show(message);
                }
            });
        }


        @Override
        public void onProgress(int second) {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPlayTime(second);
                }
            });
        }


        @Override
        public void onCompletion(int second) {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPlayTime(second);
                    setPlayState(0);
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
                    // onPause sets paused and stops playback, but a start callback can still
                    // arrive later; in that case playback is stopped again instead of showing the
                    // playing state.
                    if (paused) {
                        AudioRecorder.stopPlay();
                    } else {
                        // Integer division by 1000 drops the remainder, so a position of 2500
                        // becomes 2.
                        playingSecond = (int) (AudioRecorder.getPosition() / 1000L);
                        showPlayTime(playingSecond);
                        setPlayState(1);
                    }
                }
            });
        }
    };
    /**
     * Views of the row currently playing, assigned when playback starts in a row. playLayout
     * actually holds that row's play icon, and a tap compares it with the tapped row's icon to
     * tell a switch from a stop.
     */
    private View playLayout;
    private ImageView playGifView;
    private TextView playTimeText;
    /**
     * 0 means idle and 1 means playing; setPlayState writes it and updates the current row's views
     * together.
     */
    private int playState = 0;
    /**
     * Position in seconds taken at the start callback, reused by onError to put the time text
     * back.
     */
    private int playingSecond = 0;


    @Override
    public int getLayoutId() {
        return R.layout.md_activity_greet;
    }


    /**
     * Launches the screen with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_GreetActivity.class);
        activity.startActivity(intent);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, R.color.transparent_base);
        setNavTitle("心动招呼");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setBackgroundResource(R.color.gray_f4_base);
        setupRecyclerView();
        recyclerView.refresh2();

        deleteText = findViewById(R.id.tvDelete);
        rightNavText = findViewById(R.id.nav_right_text);
        // Both stay hidden at first. The header binding shows the manage button only for a
        // non-empty list, and the delete text appears only in manage mode.
        rightNavText.setVisibility(View.GONE);
        deleteText.setVisibility(View.GONE);


        setNavRightTextColor(R.color.black_base);
        rightNavText.setText("管理");

        // The activity itself listens to both views; noFastClick below tells them apart by id.
        rightNavText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }


    private void setupRecyclerView() {
        recyclerView.setupRecyclerView(R.layout.mb_layout_all_greet_item, new LinearLayoutManager(getActivity()), new RecyclerViews.ItemClickCallback<GreetAllEntity.DataBean.Dio>() {
            @Override
            public void onItemClick(View view, GreetAllEntity.DataBean.Dio dio, int position) {
                TextView msgText = view.findViewById(R.id.tvMsg);
                TextView reviewText = view.findViewById(R.id.tvReview);
                ImageView reviewImage = view.findViewById(R.id.imgReview);
                View selectView = view.findViewById(R.id.imgSelect);
                View layoutPlay = view.findViewById(R.id.layoutPlay);
                TextView secondText = view.findViewById(R.id.tvSecond);
                ImageView playView = view.findViewById(R.id.imgPlay1);
                ImageView playGifView = view.findViewById(R.id.imgPlayGif);

                // Every bind resets the icon and image to idle, because row views are reused and
                // could otherwise keep another row's playing look.
                playView.setSelected(false);
                ToastUtils.loadImage(activity, playGifView, R.mipmap.mb_icon_greet_voice_0);

                // Approval status 0 is under review, 1 is approved and 2 is rejected; any other
                // value hides the status image.
                if (dio.getApprovalStatus() == 0) {
                    reviewImage.setVisibility(View.VISIBLE);
                    ToastUtils.loadImage(activity, reviewImage, R.mipmap.mb_icon_greet_review_0);
                    reviewText.setText("审核中");
                } else if (dio.getApprovalStatus() == 1) {
                    reviewImage.setVisibility(View.VISIBLE);
                    ToastUtils.loadImage(activity, reviewImage, R.mipmap.mb_icon_greet_review_1);
                    reviewText.setText("审核通过");
                } else if (dio.getApprovalStatus() == 2) {
                    reviewImage.setVisibility(View.VISIBLE);
                    ToastUtils.loadImage(activity, reviewImage, R.mipmap.mb_icon_greet_review_2);
                    reviewText.setText("审核不过");
                } else {
                    reviewImage.setVisibility(View.GONE);
                }

                // For example, a duration of 15 shows "15s"; showPlayTime overwrites this text
                // while the row plays.
                secondText.setText(dio.getVoiceDuration() + "s");

                if (TextUtils.isEmpty(dio.getGreetingContent())) {
                    msgText.setVisibility(View.GONE);
                } else {
                    msgText.setVisibility(View.VISIBLE);
                    msgText.setText(dio.getGreetingContent());
                }

                // The selected flag is stored on the entry itself, so a selection survives
                // rebinds. The toggle listener is attached only in manage mode.
                selectView.setVisibility(manageMode ? View.VISIBLE : View.GONE);
                selectView.setSelected(dio.isSelect());
                if (manageMode) {
                    selectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtil.isFastClick()) {
                                return;
                            }
                            // Flips the model flag first and then mirrors it on the view, so
                            // deleteSelected sees the same state the user sees.
                            dio.setSelect(!dio.isSelect());
                            v.setSelected(dio.isSelect());
                        }
                    });
                }

                layoutPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        // From idle, the row's views are recorded before playback starts, so
                        // listener callbacks update this row.
                        if (playState == 0) {
                            if (!TextUtils.isEmpty(dio.getVoiceUrl())) {
                                playLayout = playView;
                                Mb_GreetActivity.this.playGifView = playGifView;
                                playTimeText = secondText;
                                setPlayState(1);
                                AudioRecorder.startPlay(dio.getVoiceUrl(),
                                        false, playListener);
                            } else {
                                ToastUtils.show("语音路径错误！");
                            }
                        } else {
                            // While playing, any tap stops playback first. If the tapped icon is
                            // the one already playing, the tap ends as a plain stop.
                            setPlayState(0);
                            AudioRecorder.stopPlay();
                            // a different item was tapped: switch playback to it
                            if (!playView.equals(playLayout)) {
                                if (TextUtils.isEmpty(dio.getVoiceUrl())) {
                                    ToastUtils.show("语音路径错误！");
                                    return;
                                }
                                playLayout = playView;
                                Mb_GreetActivity.this.playGifView = playGifView;
                                playTimeText = secondText;
                                setPlayState(1);
                                AudioRecorder.startPlay(dio.getVoiceUrl(),
                                        false, playListener);
                            }
                        }
                    }
                });
            }
        });
        recyclerView.setPullRefresh(new RecyclerViews.RefreshCallback() {
            @Override
            public void refresh(int page) {
                // Page 1 is a fresh reload, which rebuilds the rows, so any playback is stopped
                // before the row it points at is replaced.
                if (page == 1 && playState == 1) {
                    stopVoice();
                }
                loadPage(page);
            }
        });
        // The header shows current and maximum counts and reveals the manage button only when
        // greetData has a non-empty list.
        recyclerView.getAdapterz().setHeadView(R.layout.mb_layout_all_greet_head, new AdapterExtras.HeadCallback() {
            @Override
            public void bindView(View view, int count) {
                TextView numText = view.findViewById(R.id.tvNum);
                if (greetData != null) {
                    numText.setText(getString(R.string.aml_str_greet_num_text, greetData.getCurrentCount(), greetData.getMaxCount()));
                    rightNavText.setVisibility(greetData.getList() != null && !greetData.getList().isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    numText.setText("");
                    rightNavText.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.getAdapterz().setFootView(R.layout.mb_layout_all_greet_foot, new AdapterExtras.FootCallback() {
            @Override
            public void onBind(View view, int count) {
                // The add link shows only outside manage mode and below the limit. For example, 2
                // entries with a maximum of 3 show it, while 3 of 3 hide it.
                if (greetData != null && greetData.getList() != null && greetData.getList().size() < greetData.getMaxCount() && !manageMode) {
                    View textView = view.findViewById(R.id.tvMsg);
                    textView.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtil.isFastClick()) {
                                return;
                            }
                            Mb_GreetRecordActivity.launch(activity);
                        }
                    });
                } else {
                    View textView = view.findViewById(R.id.tvMsg);
                    textView.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.setEmptyText("");
        recyclerView.setBottomText("");
        recyclerView.setNoData(0, "");
    }


    /**
     * 加载第几页
     */
    private void loadPage(int page) {
        // Requests the given page with a page size of 10, which is also handed to the list.
        ApiClient.execute(
                ApiClient.getService().getGreetList(page, recyclerView.setPageSize(10)),
                new ApiClient.ApiCallback<GreetAllEntity>(getActivity()) {
                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        // On failure the list's page state is reset and the loading indicator
                        // hidden.
                        recyclerView.resetPage();
                        Mb_GreetActivity.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(@NonNull GreetAllEntity greetEntity) {
                        // A response without data passes null as the page contents and leaves
                        // greetData unchanged.
                        if (greetEntity.getData() == null) {
                            recyclerView.setPageData(page, null);
                        } else {
                            greetData = greetEntity.getData();
                            recyclerView.setPageData(page, greetEntity.getData().getList());
                        }
                    }
                }
        );
    }


    @Override
    public void noFastClick(View view) {
        super.noFastClick(view);
        if (view.getId() == R.id.nav_right_text) {
            // The same nav button enters and leaves manage mode.
            manageMode = !manageMode;
            refreshManageUi();
        } else if (view.getId() == R.id.tvDelete) {
            deleteSelected();
        }
    }


    private void refreshManageUi() {
        // Stops playback before rows are rebound, since rebinding resets their play views.
        if (playState == 1) {
            stopVoice();
        }
        rightNavText.setText(manageMode ? "完成" : "管理");
        deleteText.setVisibility(manageMode ? View.VISIBLE : View.GONE);
        // Rebinding makes rows show or hide their selection markers and makes the footer recheck
        // its condition.
        recyclerView.notifyDataChanged();
    }


    private void deleteSelected() {
        // Only the entries held in greetData can be selected, so there is nothing to delete
        // without them.
        if (greetData == null || greetData.getList() == null || greetData.getList().isEmpty()) {
            ToastUtils.show("无对象！");
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (GreetAllEntity.DataBean.Dio item : greetData.getList()) {
            if (item.isSelect()) {
                // Builds a space-separated list that is then trimmed and turned into commas; ids 5
                // and 9 give " 5 9", then "5 9", then "5,9". This holds only while ids contain no
                // spaces.
                ids.append(" ").append(item.getId());
            }
        }
        String selectedIds = ids.toString().trim().replace(" ", ",");
        // The string is empty when no entry is selected.
        if (TextUtils.isEmpty(selectedIds)) {
            ToastUtils.show("你没选择对象哦！");
            return;
        }
        showLoading();
        ApiClient.execute(
                ApiClient.getService().deleteGreet(selectedIds),
                new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        // On failure, manage mode and the current selection are kept so the user
                        // can retry.
                        Mb_GreetActivity.this.hideLoading();
                    }


                    @Override
                    public void onSuccess(@NonNull ResultEntity resultEntity) {
                        Mb_GreetActivity.this.hideLoading();
                        // On success the screen leaves manage mode and reloads from the start.
                        manageMode = false;
                        refreshManageUi();
                        recyclerView.refresh2();
                    }
                });
    }


    private void showPlaying() {
        // Does nothing until some row has started playback and registered its views.
        if (playGifView == null || playLayout == null) {
            return;
        }
        ToastUtils.loadGif(activity, playGifView, R.mipmap.mb_gif_record_play);
        playLayout.setSelected(true);
    }


    private void showIdle() {
        if (playGifView == null || playLayout == null) {
            return;
        }
        ToastUtils.loadGif(activity, playGifView, R.mipmap.mb_icon_greet_voice_0);
        playLayout.setSelected(false);
    }


    /**
     * Only 0 and 1 change the views; any other value just updates the field.
     */
    private void setPlayState(int playState) {
        this.playState = playState;
        switch (playState) {
            case 1:
                showPlaying();
                break;
            case 0:
                showIdle();
                break;
        }
    }


    private void showPlayTime(int second) {
        // Writes into the time text of the row being played, if any.
        if (playTimeText == null) {
            return;
        }
        playTimeText.setText(second + "s");
    }


    private void stopVoice() {
        // Stops the recorder first, then returns the current row to its idle look.
        AudioRecorder.stopPlay();
        setPlayState(0);
    }


    /**
     * Set in onPause and cleared in onResume; the start callback reads it to refuse playback while
     * the screen is in the background.
     */
    private boolean paused = false;


    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Playback never continues once the screen is paused.
        stopVoice();
    }


    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }


    @Override
    public void handleMessage2(String message) {
        // Any other message is ignored. This one leaves manage mode and reloads the list from the
        // start, as a successful delete does.
        if (message.equals("REFRESH_HEART_GREET")) {
            manageMode = false;
            refreshManageUi();
            recyclerView.refresh2();
        }
    }
}
