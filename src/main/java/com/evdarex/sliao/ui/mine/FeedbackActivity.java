/*
 * Collects one feedback submission: a category from a radio group, report text capped at 300
 * characters, up to six images picked through the picture selector service, and a contact string.
 * The text watcher trims overflow, updates the counter and toggles the submit button. The image
 * grid's add cell appends picked media, and tapping an image opens a full-screen preview of the
 * whole current list. On submit, the click handler checks lengths, turns media into upload beans
 * and calls feedback, which sends everything through the repository and, on success, returns to
 * the main screen and finishes.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.picselector.GridImageAdapter;
import com.evdarex.sliao.view.FlowRadioGroup;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    private CustomActionBar mActionbar;
    private EditText mEtUserContact;
    private EditText mEtReport;
    private TextView mTvEtNum;
    private RecyclerView mRecyclerView;
    private GridImageAdapter mAdapter;
    private FlowRadioGroup mRgAll;
    private Button mBtnNext;
    /**
     * Caps the grid, and also sets how many more images the selector may return: six minus the
     * current count.
     */
    private final int maxSelectNum = 6;
    /**
     * Hard limit on report length, enforced in afterTextChanged and shown as the counter's
     * denominator.
     */
    private final int maxInputNum = 300;
    /**
     * Category index sent with the feedback; it stays 0 until a radio button other than rb_1 is
     * checked, so an untouched group submits category 0.
     */
    private int type = 0;

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Registers with the picture selector service before the view exists; the grid's add
        // callback later calls obtain(this) on the same service.
        CentralHub.getService(IPictureSelectorRegister.class).register(this);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        KeyboardUtils.fixAndroidBug5497(this);
        mActionbar = findViewById(R.id.actionbar);
        mBtnNext = findViewById(R.id.btn_next);

        mRgAll = findViewById(R.id.rg_all);
        mEtReport = findViewById(R.id.et_report);
        mTvEtNum = findViewById(R.id.tv_et_num);
        mRecyclerView = findViewById(R.id.recycler);
        mEtUserContact = findViewById(R.id.et_user_contact);
        mActionbar.setStyle(getString(R.string.app_mine_customer_feedback));
        // Starts disabled; updateButton, called from the text watcher, is the only place that
        // enables it.
        mBtnNext.setEnabled(false);

        initSelectPic();

        // Maps rb_1..rb_9 to type 0..8; a checked id outside these leaves type unchanged.
        mRgAll.setOnCheckedChangeListener((group, checkedId) -> {
            int idItem = group.getCheckedRadioButtonId();
            if (idItem == R.id.rb_1) {
                type = 0;
            } else if (idItem == R.id.rb_2) {
                type = 1;
            } else if (idItem == R.id.rb_3) {
                type = 2;
            } else if (idItem == R.id.rb_4) {
                type = 3;
            } else if (idItem == R.id.rb_5) {
                type = 4;
            } else if (idItem == R.id.rb_6) {
                type = 5;
            } else if (idItem == R.id.rb_7) {
                type = 6;
            } else if (idItem == R.id.rb_8) {
                type = 7;
            } else if (idItem == R.id.rb_9) {
                type = 8;
            }
        });

        mBtnNext.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Upload beans are built only when the grid holds images; with an empty grid
                // picList stays null and is passed to feedback as null.
                List<LocalMedia> list = mAdapter.getData();
                List<UploadInfoBean> picList = null;
                if (list.size() > 0) {
                    picList = new ArrayList<>();
                    for (LocalMedia media : list) {
                        // Uses the real path when present and falls back to getPath when it is
                        // empty.
                        String filePath = TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
                        UploadInfoBean bean = new UploadInfoBean(filePath,media.getFileName());
                        picList.add(bean);
                    }
                }
                // The trimmed report needs at least 5 characters even though any non-blank text
                // enables the button, so "abc" enables it but only toasts here. The contact is
                // then limited to 20 trimmed characters, and an empty contact passes.
                if (mEtReport.getText().toString().trim().length() < 5) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_feedback_toasty_num2);
                } else {
                    String linkStr = mEtUserContact.getText().toString().trim();
                    if (linkStr.length() > 20) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_feedback_toasty_num);
                    } else {
                        feedback(type, mEtReport.getText().toString().trim(), picList, linkStr);
                    }
                }


            }
        });

        mEtReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Truncates overflow, so 305 characters become the first 300; the delete re-enters
                // afterTextChanged, which then sees exactly 300 and only refreshes the counter.
                if (s.length() > maxInputNum) {
                    s.delete(maxInputNum, s.length());//删除多余
                }
                // Length after truncation, so the counter never shows more than 300/300.
                int editStart = s.length();
                mTvEtNum.setText(String.format(Locale.getDefault(), "%d/%d", editStart, maxInputNum));
                updateButton();
            }
        });
    }


    private void initSelectPic() {
        // One spacing value feeds both the item decoration and the cell size below, keeping them
        // consistent.
        final int spacing = SizeUtils.dp2px(8);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
        mRecyclerView.setItemAnimator(null);
        // The cell size needs the measured width, so it waits for a layout pass in which the list
        // is shown, computes once and removes itself; e.g. width 1000 px with 24 px spacing gives
        // (1000 - 48) / 3 = 317.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRecyclerView.isShown()) {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mAdapter.setSize((mRecyclerView.getWidth() - spacing * (3 - 1)) / 3);
                }
            }
        });
        // Add-cell callback: asks only for the remaining slots, e.g. 4 images already chosen gives
        // selectImage(2). Loading shows first and is hidden in doFinally after success, error or
        // disposal, and the subscription is disposed at ON_DESTROY.
        mAdapter = new GridImageAdapter(this, () -> {
            CentralHub.getService(ILoading.class).showLoading();
            CentralHub.getService(IPictureSelectorRegister.class).obtain(FeedbackActivity.this)
                    .selectImage(maxSelectNum - mAdapter.getData().size())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(
                            AutoDispose.autoDisposable(
                                    AndroidLifecycleScopeProvider.from(FeedbackActivity.this, Lifecycle.Event.ON_DESTROY)
                            )
                    )
                    .subscribe(new Consumer<List<LocalMedia>>() {
                        @Override
                        public void accept(List<LocalMedia> selectedList) {
                            // An empty selection leaves the grid untouched.
                            if (selectedList.isEmpty()) {
                                return;
                            }
                            // Appends to the list from getData, hands it back with setList and
                            // redraws the whole grid.
                            List<LocalMedia> newList = mAdapter.getData();
                            newList.addAll(selectedList);
                            mAdapter.setList(newList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
        // The add cell shows only this background: icon 0 and an empty label remove the icon and
        // text.
        mAdapter.setAddImageBgIcon(R.mipmap.app_mine_feed_back_add_image_bg_icon);
        mAdapter.setAddPictureIcon(0);
        mAdapter.setAddTextIcon("");
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);

        // Builds a preview entry for every image so the preview can page across all of them,
        // opening at the tapped position.
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.isEmpty()) {
                return;
            }
            // Requires the locally stored user, whose id goes into the preview bundle; without it
            // the tap does nothing.
            final TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (self == null) {
                return;
            }
            List<Object> configMList = new ArrayList<>(selectList.size());
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia media = selectList.get(i);
                HeartImageAndVideoBean config = new HeartImageAndVideoBean();
                String url;
                // Picks the file to show: cropped-only media use the crop path, any compressed
                // media use the compressed file, and all others use the original path.
                if (media.isCut() && !media.isCompressed()) {
                    //裁剪过
                    url = media.getCutPath();
                } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                    //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    url = media.getCompressPath();
                } else {
                    //原图
                    url = media.getPath();
                }
                config.setiUrl(url);
                config.setLocalUrl(true);
                config.setType(1);
                // Stays empty when the cell has no laid-out view holder or lacks the fiv view;
                // otherwise it holds that thumbnail's visible on-screen bounds, passed to the
                // preview as the item bounds.
                Rect rect = new Rect();
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    View itemView = holder.itemView;
                    View fiv = itemView.findViewById(R.id.fiv);
                    if (fiv != null) {
                        fiv.getGlobalVisibleRect(rect);
                    }
                }
                config.setItemBonds(rect);
                configMList.add(config);
            }
            GPreviewBuilder.from(this)
                    .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(self.getUserId(), false, false))
                    .setData(configMList)
                    .setUserFragment(CustomPhotoFragment.class)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start(DynamicImageLoader.getInstance());
        });
    }


    /**
     * Keeps enabled state and background in step; whitespace-only text counts as empty.
     */
    private void updateButton() {
        if (StringUtils.isEmpty(mEtReport.getText().toString().trim())) {
            mBtnNext.setEnabled(false);
            mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        } else {
            mBtnNext.setEnabled(true);
            mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg);
        }
    }

    /**
     * Sends the submission and handles the result on the main thread, with disposal tied to this
     * activity's lifecycle. Success goes back to the main screen, shows a thank-you toast and
     * finishes; failure only toasts the error, so the form stays filled for another attempt.
     */
    private void feedback(int type, String feedback, List<UploadInfoBean> pics, String linkInfo) {
        MoLiaoRepository.getInstance()
                .feedback(type, feedback, pics, linkInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this)))
                .subscribe(results -> {
                    RouterImpl.getInstance().backToMain(FeedbackActivity.this);
                    CentralHub.getService(IToast.class).toastInfo("已提交，感谢您的反馈");
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_feedback;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

}
