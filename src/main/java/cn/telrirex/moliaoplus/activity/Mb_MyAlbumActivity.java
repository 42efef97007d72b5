/*
 * Shows the user's album as a three-column grid, lets them add photos up to MAX_SELECT_COUNT and
 * delete single ones, and reports back whether anything changed. Picked images are first added to
 * the list as placeholder items with pro set to 1. They are shown through a refresh that, with
 * appending set, reuses the local list instead of asking the server. The files are then uploaded,
 * their returned paths are saved through uploadAlbum, and refresh2 with appending cleared reloads
 * the list from the server. Deletes go through a confirm dialog and an API call, then either
 * remove the row locally or reload. The back arrow and back key both finish with result code 10
 * and an isEdit extra.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.bean.UploadAlbumRequest;
import cn.telrirex.moliaoplus.model.moliao.AlbumEntity;
import cn.telrirex.moliaoplus.model.moliao.AlbumListEntity;
import cn.telrirex.moliaoplus.model.moliao.FileLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.FilesLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.base.RecyclerViews;
import com.vd.mediaz.activity.PublicPageImageActivity;
import com.vd.mediaz.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

import picker.MediaPickerHelper;

import json.JsonBuilder;

import network.ApiClient;

import dialog.ConfirmDialog;

import util.ToastUtils;

import util.ClickUtil;

import http.MediaTypes;

import okhttp3.RequestBody;

public class Mb_MyAlbumActivity extends BaseAppCompatActivity {


    /**
     * Caps the album at nine items. It is also the list's page size and the base of the picker's
     * limit: with 4 items shown the picker allows 5 more.
     */
    public final static int MAX_SELECT_COUNT = 9;//最大上传数量
    private RecyclerViews<AlbumListEntity.DataBean> recyclerView;
    private ConfirmDialog confirmDialog;
    /**
     * Set true by the picker callback just before autoRefresh, and cleared either by loadAlbumPage
     * after one use or by uploadAlbum's callbacks.
     */
    private boolean appending = false;//是否追加数据
    private TextView updateView;
    /**
     * Set when a delete or album save is sent, before its outcome is known. finishWithResult
     * returns it as isEdit.
     */
    private boolean edited = false;
    private MediaPickerHelper mediaPickerHelper;


    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_MyAlbumActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_my_album;
    }

    @Override
    public void handleMessage2(String msg) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setNavTitle("我的相册");
        setStatusBar(true, R.color.transparent_base);
        updateView = findViewById(R.id.tvUpdate);
        recyclerView = findViewById(R.id.recyclerViewz);
        setupRecyclerView();
        recyclerView.autoRefresh();

        updateView.setOnClickListener(this);
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        switch (v.getId()) {
            case R.id.nav_left_region:
                finishWithResult();
                break;
            case R.id.tvUpdate:
                pickMedia();
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mediaPickerHelper != null) {
            // Forwards every result to the picker helper. The helper exists only after pickMedia
            // has run once, hence the null check.
            mediaPickerHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ToastUtils.clear(recyclerView);
    }

    private void setupRecyclerView() {
        // The callback fills a cell's views from bean and attaches its click listeners, so a
        // cell's behaviour depends on the bean's pro value.
        recyclerView.setupRecyclerView(R.layout.mb_item_pictures_item, new GridLayoutManager(getActivity(), 3), new RecyclerViews.ItemClickCallback<AlbumListEntity.DataBean>() {
            @Override
            public void onItemClick(View view, AlbumListEntity.DataBean bean, int position) {
                ImageView iconImage = view.findViewById(R.id.imgPortrait);
                ImageView imgDelete = view.findViewById(R.id.imgDelete);
                ProgressBar proBar = view.findViewById(R.id.proBar);
                TextView agaView = view.findViewById(R.id.tvAgain);
                View layoutFront = view.findViewById(R.id.layoutFront);
                // Prefers the small image URL and falls back to the original when litimg is empty.
                if (!TextUtils.isEmpty(bean.getLitimg())) {
                    ToastUtils.loadThumbnail(activityForLoad(Mb_MyAlbumActivity.this), iconImage, bean.getLitimg());
                } else {
                    ToastUtils.loadThumbnail(activityForLoadFallback(Mb_MyAlbumActivity.this), iconImage, bean.getOriginal());
                }
                // pro 0 marks a saved item: it gets preview and delete. Any other value, including
                // the 1 set on placeholders, shows the overlay and progress bar and attaches no
                // listeners.
                if (bean.getPro() == 0) {
                    layoutFront.setVisibility(View.GONE);
                    agaView.setVisibility(View.GONE);
                    proBar.setVisibility(View.GONE);
                    imgDelete.setVisibility(View.VISIBLE);
                    //点击图片预览
                    iconImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtil.isFastClick()) {
                                return;
                            }
                            // The preview gets the original URL of every list item and opens at
                            // this cell's position. With three items and a tap on the second, it
                            // receives three URLs and index 1.
                            ArrayList<CharSequence> imageList = new ArrayList<>();
                            for (int i = 0; i < getRecyclerView(Mb_MyAlbumActivity.this).getDataList().size(); i++) {
                                imageList.add(((AlbumListEntity.DataBean) getRecyclerView(Mb_MyAlbumActivity.this).getDataList().get(i)).getOriginal());
                            }
                            // The shared-element name is built from the position, for example
                            // imgPortrait2 for the third cell.
                            Pair<View, String>[] p = new Pair[]{
                                    new Pair<>(v, "imgPortrait" + position),
                            };
                            @SuppressWarnings("unchecked")
                            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activityForTransition(Mb_MyAlbumActivity.this), p).toBundle();
                            PublicPageImageActivity.start(activityForPreview(Mb_MyAlbumActivity.this), imageList, position, bundle);
                        }
                    });
                    imgDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only opens the confirm dialog; nothing is sent until the positive
                            // button is pressed.
                            requestDelete(Mb_MyAlbumActivity.this, bean.getMediaId(), position);
                        }
                    });
                } else {
                    //未上传成功的
                    layoutFront.setVisibility(View.VISIBLE);
                    proBar.setVisibility(View.VISIBLE);
                    agaView.setVisibility(View.GONE);
                    imgDelete.setVisibility(View.GONE);

                }
            }
        });
        recyclerView.setPullRefresh(new RecyclerViews.RefreshCallback() {
            @Override
            public void refresh(int page) {
                // The whole album comes back from one request, so only page 1 loads. Any later
                // page just resets paging and never triggers another request.
                if (page == 1) {
                    loadAlbum(Mb_MyAlbumActivity.this, page);
                } else {
                    getRecyclerView(Mb_MyAlbumActivity.this).resetPage();
                }
            }
        });
        recyclerView.setBottomText("");
        recyclerView.setFootText("");
        recyclerView.setNoData(R.mipmap.mb_img_no_data, "你还没有上传相册哦！");
        recyclerView.setNoDataTextColor(R.color.white_base);
        // With a page size of nine, a full album fills exactly one page.
        recyclerView.setPageSize(MAX_SELECT_COUNT);
    }

    /**
     * 打开图片选择器
     */
    private void pickMedia() {
        if (mediaPickerHelper == null) {
            mediaPickerHelper = new MediaPickerHelper(getActivity(), new MediaPickerHelper.MediaSelectCallback() {
                @Override
                public void onMediaPicked(List<MediaBean> mediaList) {
                    // Only images (type 0) become placeholders, built from their cover path with
                    // pro 1. The full list, videos included, is still passed on, and
                    // uploadSelectedMedia filters it again.
                    if (mediaList != null && !mediaList.isEmpty()) {
                        for (int i = 0; i < mediaList.size(); i++) {
                            if (mediaList.get(i).getType() == 0) {
                                AlbumListEntity.DataBean bean = new AlbumListEntity.DataBean(mediaList.get(i).getCover());
                                bean.setPro(1);
                                getRecyclerView(Mb_MyAlbumActivity.this).getDataList().add(bean);
                            }
                        }
                        // appending must be set before autoRefresh. Otherwise loadAlbumPage would
                        // replace the list from the server and the new placeholders would vanish.
                        setAppending(Mb_MyAlbumActivity.this, true);
                        getRecyclerView(Mb_MyAlbumActivity.this).autoRefresh();
                        onMediaSelected(Mb_MyAlbumActivity.this, mediaList);
                    }
                }
            });
        }
        // The picker limit is the remaining room. With 9 or more items shown, only a toast
        // appears.
        if (recyclerView.getDataList().size() < MAX_SELECT_COUNT) {
            // 仅选图片，总数不超过9张
            mediaPickerHelper.getOptions()
                    .setMediaType(0)
                    .setMaxCount(MAX_SELECT_COUNT - recyclerView.getDataList().size());
            mediaPickerHelper.open();
        } else {
            ToastUtils.showToast("暂时只支持上传9张照片呢");
        }
    }


    /**
     * 发起删除请求
     *
     * @param mediaId  目标Id
     * @param position 删除的位置
     */
    private void sendDeleteRequest(long mediaId, int position) {
        // Marked edited even if the request then fails.
        edited = true;
        ApiClient.execute(ApiClient.getService().deleteAlbum(mediaId), new ApiClient.ApiCallback<ResultEntity>(getActivity()) {
            @Override
            public void onError(String err) {
                super.onError(err);
                // On failure the list is reloaded from the server so it matches the album as
                // stored.
                getRecyclerView(Mb_MyAlbumActivity.this).autoRefresh();
            }

            @Override
            public void onSuccess(@NonNull ResultEntity entity) {
                // Position 0 and below only reload the list. For a valid index, for example 3 of
                // 5, the row is removed locally and rows 3 onward are rebound so their listeners
                // capture the shifted positions. An index at or past the list size changes
                // nothing.
                if (position < 1) {
                    //这个地方只能进行刷新页面
                    getRecyclerView(Mb_MyAlbumActivity.this).autoRefresh();
                } else if (position < getRecyclerView(Mb_MyAlbumActivity.this).getDataList().size()) {
                    getRecyclerView(Mb_MyAlbumActivity.this).getDataList().remove(position);
                    getRecyclerView(Mb_MyAlbumActivity.this).getAdapterz().notifyItemRemoved(position);
                    getRecyclerView(Mb_MyAlbumActivity.this).getAdapterz().notifyItemRangeChanged(position, getRecyclerView(Mb_MyAlbumActivity.this).getAdapterz().getItemCount());
                }
            }
        });
    }

    /**
     * 带回自定义结果
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isEdit", edited);
        // The caller has to test for result code 10 and read isEdit.
        setResult(10, intent);
        finish();
    }

    private void uploadSelectedMedia(List<MediaBean> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        List<String> list = new ArrayList<>();
        // An exception while collecting paths is swallowed, leaving whatever was gathered before
        // it.
        try {
            for (int i = 0; i < mediaList.size(); i++) {
                // Keeps only images with a non-empty local path.
                if (!TextUtils.isEmpty(mediaList.get(i).getCover()) && mediaList.get(i).getType() == 0) {
                    //莫打开了其他路径的图片这里可能为空，处理下这个特殊异常
                    list.add(mediaList.get(i).getCover());
                }
            }
        } catch (Exception e) {
        }
        if (list.isEmpty()) {
            ToastUtils.showToast("文件错误，请选择其他重试");
            return;
        }
        // A two-step save: files are uploaded first, and their returned server paths are then
        // stored in the album by uploadAlbum.
        ApiClient.uploadFiles(list, new ApiClient.ApiCallback<FilesLoadEntity>(true) {
            @Override
            public void onSuccess(@NonNull FilesLoadEntity loadFile) {
                if (loadFile.getData() != null && !loadFile.getData().isEmpty()) {
                    List<UploadAlbumRequest> list = new ArrayList<>();
                    // getData is cast through a raw List to reach the element type.
                    for (FileLoadEntity.DataBean bean : (List<FileLoadEntity.DataBean>) (List) loadFile.getData()) {
                        if (!TextUtils.isEmpty(bean.getFilePath())) {
                            // Each request carries only the uploaded path, with null as the second
                            // argument.
                            list.add(new UploadAlbumRequest(bean.getFilePath(), null));
                        }
                    }
                    if (!list.isEmpty()) {
                        uploadFiles(Mb_MyAlbumActivity.this, list);
                    } else {
                        ToastUtils.showToast("图片上传失败！");
                    }
                } else {
                    ToastUtils.showToast("图片上传失败！");
                }
            }
        });
    }

    private void loadAlbumPage(int page) {
        // Consumes the flag once: the current list, placeholders included, is copied into a new
        // list and set as page 1, so the next refresh goes to the server again.
        if (appending) {
            //添加相册返回，只显示当前数据，不需要请求后台数据
            List<AlbumListEntity.DataBean> mList = new ArrayList<>();
            if (!recyclerView.getDataList().isEmpty()) {
                mList.addAll(recyclerView.getDataList());
            }
            recyclerView.setPageData(1, mList);
            appending = false;
        } else {
            showLoading();
            // page is not sent: the whole album is requested and always shown as page 1.
            ApiClient.execute(ApiClient.getService().getAlbumList(), new ApiClient.ApiCallback<AlbumListEntity>(getActivity()) {
                @Override
                public void onError(String err) {
                    super.onError(err);
                    hideLoading();
                }
                @Override
                public void onSuccess(@NonNull AlbumListEntity albumListEntity) {
                    hideLoading();
                    getRecyclerView(Mb_MyAlbumActivity.this).setPageData(1, (List) albumListEntity.getData());
                }
            });
        }
    }

    /**
     * 更新相册
     */
    private void uploadAlbum(List<UploadAlbumRequest> list) {
        edited = true;
        // The album save is sent as a JSON array built from the UploadAlbumRequest list.
        RequestBody body = RequestBody.create(MediaTypes.JSON, new JsonBuilder().toJson(list));
        ApiClient.execute(ApiClient.getService().uploadAlbum(body), new ApiClient.ApiCallback<AlbumEntity>(true) {
            @Override
            public void onError(String err) {
                super.onError(err);
                // Reload from the server so the placeholders of the failed save are dropped.
                setAppending(Mb_MyAlbumActivity.this, false);
                getRecyclerView(Mb_MyAlbumActivity.this).refresh2();
            }

            @Override
            public void onSuccess(@NonNull AlbumEntity entity) {
                // The server's list replaces the placeholders, even while their refresh is still
                // running (which drops an autoRefresh) or has not yet shown them.
                setAppending(Mb_MyAlbumActivity.this, false);
                getRecyclerView(Mb_MyAlbumActivity.this).refresh2();
            }
        });
    }

    /**
     * The dialog is created once and reused. The positive listener is replaced on every call so it
     * deletes the latest mediaId and position.
     */
    private void showDeleteDialog(final long mediaId, final int position) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setMessage("确定要删除此图片吗？");
        }
        confirmDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlbumItem(Mb_MyAlbumActivity.this, mediaId, position);
            }
        });
        confirmDialog.setNegativeButton("取消", null);
        confirmDialog.show();
    }

    /**
     * These static forwarders let the anonymous callbacks reach private fields and methods through
     * an explicit activity reference. Each returns a field or forwards a call, except
     * setAppending, which writes appending and returns the value it was given.
     */
    public static RecyclerViews getRecyclerView(Mb_MyAlbumActivity mb_myAlbumActivity) {
        return mb_myAlbumActivity.recyclerView;
    }

    public static Activity activityForLoad(Mb_MyAlbumActivity mb_myAlbumActivity) {
        return mb_myAlbumActivity.getActivity();
    }

    public static Activity activityForLoadFallback(Mb_MyAlbumActivity mb_myAlbumActivity) {
        return mb_myAlbumActivity.getActivity();
    }

    public static void uploadFiles(Mb_MyAlbumActivity mb_myAlbumActivity, List list) {
        mb_myAlbumActivity.uploadAlbum(list);
    }

    public static Activity activityForTransition(Mb_MyAlbumActivity mb_myAlbumActivity) {
        return mb_myAlbumActivity.getActivity();
    }

    public static Activity activityForPreview(Mb_MyAlbumActivity mb_myAlbumActivity) {
        return mb_myAlbumActivity.getActivity();
    }

    public static boolean setAppending(Mb_MyAlbumActivity mb_myAlbumActivity, boolean appending) {
        mb_myAlbumActivity.appending = appending;
        return appending;
    }

    public static void requestDelete(Mb_MyAlbumActivity mb_myAlbumActivity, long mediaId, int position) {
        mb_myAlbumActivity.showDeleteDialog(mediaId, position);
    }

    public static void loadAlbum(Mb_MyAlbumActivity mb_myAlbumActivity, int page) {
        mb_myAlbumActivity.loadAlbumPage(page);
    }

    public static void deleteAlbumItem(Mb_MyAlbumActivity mb_myAlbumActivity, long mediaId, int position) {
        mb_myAlbumActivity.sendDeleteRequest(mediaId, position);
    }

    public static void onMediaSelected(Mb_MyAlbumActivity mb_myAlbumActivity, List list) {
        mb_myAlbumActivity.uploadSelectedMedia(list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over to finish with the isEdit result, and super.onKeyDown is skipped for
        // this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下返回键
            finishWithResult();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
