/*
 * Builds and publishes a status post made of trimmed text plus either pictures or a single video,
 * keeping the draft in static fields so it outlives the activity and can be filled in by a share
 * from another screen. A text watcher copies the text into contentText, picked or shared media go
 * into pci, and flag records whether the draft holds pictures or a video. The grid adapter is
 * built over the same pci list, and its delete buttons change that list directly. Publishing takes
 * two requests: uploadFilesThenSubmit sends the local files with ApiClient.uploadFiles, then
 * submitRelease posts the returned server paths as JSON and clears the draft on success. Static
 * entry points decide whether to reopen a saved draft or first ask which kind of media to add.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.FileLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.FilesLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.RongUserEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.mediaz.activity.PublicPageImageActivity;
import com.vd.mediaz.bean.MediaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picker.MediaPickerHelper;

import dialog.ActionSheet;
import dialog.ChoiceDialog;
import dialog.ConfirmDialog;

import util.ToastUtils;

import adapter.AdapterExtras;

import util.ClickUtil;
import util.LogUtil;

import permission.PermissionUtils;

import network.ApiClient;

import http.MediaTypes;

import org.greenrobot.eventbus.EventBus;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 类描述：发布动态页
 */
public class Mb_ReleaseNewsActivity extends BaseAppCompatActivity {

    //需要配置、便于跨页面操作
    public static String contentText = "";
    /**
     * These TYPE values are stored in flag and are also sent unchanged as the "type" field of the
     * release request.
     */
    public static final int TYPE_NONE = 0x00;
    public static final int TYPE_PICTURE = 0x01;
    public static final int TYPE_VIDEO = 0x02;
    /**
     * Media kind of the current draft. It is static so it stays in step with pci across activity
     * instances, and it is reset to TYPE_NONE when the last item is deleted.
     */
    public static int flag = TYPE_NONE;
    /**
     * Draft media shared by the whole page. The adapter wraps this same list object, so any change
     * here shows in the grid after refreshMediaList. The picker caps it at 9 pictures or 1 video.
     */
    public static List<MediaBean> pci = new ArrayList<>();

    //私有
    private MediaAdapter adapter;
    /**
     * Created on the first pickMedia call and reused after that. onActivityResult forwards picker
     * results to it.
     */
    private MediaPickerHelper helper;
    private EditText et;
    private TextView tvCount, tvRelease;
    private RecyclerView recyclerView;


    @Override
    public void initView(Bundle savedInstanceState) {
        // The intent extra replaces any flag kept from an earlier visit. When the extra is
        // missing, the default 0 gives TYPE_NONE.
        flag = getIntent().getIntExtra("flag", 0);
        setNavTitle(getString(R.string.aml_title_release_status));
        setStatusBar(true, R.color.transparent_base);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvCount = (TextView) findViewById(R.id.tvCount);
        et = (EditText) findViewById(R.id.etWord);
        tvRelease = (TextView) findViewById(R.id.tvRelease);
        findViewById(R.id.tvRelease).setOnClickListener(this);

        //添加事件监听
        findViewById(R.id.nav_left_region).setOnClickListener(this);

        //word
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is stored, so the counter ignores outer spaces: typing "  hi "
                // shows 2/200. The 200 is only displayed here and is not enforced by this
                // listener.
                contentText = et.getText().toString().trim();
                tvCount.setText(contentText.length() + "/" + "200");
            }
        });
        //pictures
        refreshMediaList();

        //---------------------------------------------------------------
        //恢复上一次编辑的内容
        et.setText(contentText);

        //是否需要打开选择照片或者视频
        if (getIntent().hasExtra("isSelect")) {
            // isSelect true opens the album and false opens the camera for the current flag. The
            // extra is removed so this intent triggers the picker only once.
            pickMedia(getIntent().getBooleanExtra("isSelect", true));
            getIntent().removeExtra("isSelect");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mb_activity_release_news;
    }

    @Override
    public void handleMessage2(String flag) {

    }

    @Override
    public void noFastClick(View view) {
        super.noFastClick(view);
        // Clicks arrive here through the base class's noFastClick override rather than a plain
        // onClick.
        switch (view.getId()) {
            case R.id.nav_left_region:
                //返回退出
                confirmExit();
                break;

            case R.id.tvRelease:
                // Text is required. Because contentText is trimmed, text made only of spaces
                // counts as empty.
                if (TextUtils.isEmpty(contentText)) {
                    ToastUtils.show(getString(R.string.aml_tip_word_empty));
                    return;
                }
                //flag用于获取选择image还是video combination
                if (flag == TYPE_NONE || pci.isEmpty()) {
                    // This is reached when no media kind is set or no media are picked. Text-only
                    // posts are never submitted.
                    LogUtil.log("flag:" + flag, "pci.size:" + pci.size());
                    ToastUtils.show(getString(R.string.aml_tip_no_support_only_word));
                    return;
                }
                if (flag == TYPE_PICTURE && pci.isEmpty()) {
                    ToastUtils.show(getString(R.string.aml_tip_no_picture));
                    return;
                }
                if (flag == TYPE_VIDEO && pci.isEmpty()) {
                    ToastUtils.show(getString(R.string.aml_tip_no_video));
                    return;
                }

                //上传多个文件
                uploadFilesThenSubmit();
                break;
        }
    }


    //上传多个文件（视频同时上传其预览图）
    private void uploadFilesThenSubmit() {
        // Builds the upload order. Pictures add one path each, and a video adds its cover and then
        // its video. For example, one video gives [cover, video]. submitRelease reads index 0 as
        // the screenshot and index 1 as the video, so this order must be kept.
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < pci.size(); i++) {
            if (flag == TYPE_PICTURE) {
                paths.add(pci.get(i).getCover());

            } else if (flag == TYPE_VIDEO) {
                paths.add(pci.get(i).getCover());//先截图
                paths.add(pci.get(i).getVideoPath());//再视频

            } else {
                // A draft with items but flag TYPE_NONE stops here, before the button is disabled
                // or loading is shown.
                ToastUtils.show(getString(R.string.aml_tip_no_support_only_word));
                return;
            }
        }
        if (paths.isEmpty()) {
            ToastUtils.show(getString(R.string.aml_tip_no_support_only_word));
            return;
        }
        //----------------------------------------------------------------

        //Loading开启
        tvRelease.setEnabled(false);
        // The button stays disabled while files upload, so a second tap cannot start another
        // upload. Each failure path below enables it again and hides the loading view.
        showLoading(getString(R.string.aml_str_release_ing), false);


        //批量上传文件
        ApiClient.uploadFiles(paths, new ApiClient.ApiCallback<FilesLoadEntity>(true) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Views are only touched while the page is still open. A callback that arrives
                // after finish leaves them alone.
                if (!isFinishing()) {
                    //Loading解除
                    tvRelease.setEnabled(true);
                    hideLoading();
                }
            }

            @Override
            public void onSuccess(@NonNull FilesLoadEntity data) {
                //上传文件成功
                if (data.getData() == null || data.getData().isEmpty()) {
                    //Loading解除
                    tvRelease.setEnabled(true);
                    hideLoading();
                    ToastUtils.show("文件上传失败！");
                    return;
                }

                // Non-blank server paths are collected in response order. Blank entries are
                // skipped, so this list can be shorter than the upload list. submitRelease checks
                // that a video still has at least two paths.
                List<String> paths = new ArrayList<>();
                for (FileLoadEntity.DataBean bean : data.getData()) {
                    if (!TextUtils.isEmpty(bean.getFilePath())) {
                        paths.add(bean.getFilePath());
                    }
                }

                if (paths.isEmpty()) {
                    //Loading解除
                    tvRelease.setEnabled(true);
                    hideLoading();
                    ToastUtils.show("文件上传失败！");
                    return;
                }

                // The loading view stays visible here. submitRelease or its callback hides it when
                // the request ends.
                submitRelease(paths.toArray(new String[]{}));
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the permission is granted and the request code is 2, 3 or 4, the media chooser
        // opens again so the user can carry on.
        boolean result = PermissionUtils.isGranted(getActivity(), permissions, grantResults, false);
        if (result && (requestCode == 2 || requestCode == 3 || requestCode == 4)) {
            showMediaChooser();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helper != null) {
            // A null helper means no picker was opened from this instance, so there is no result
            // to forward.
            helper.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }


    //收起本页面
    @Override
    public void onDestroy() {
        // preloadResources clears the picker cache only when the draft has no media. A draft saved
        // in confirmExit therefore keeps its files for the next visit.
        super.onDestroy();
        ToastUtils.releaseRecyclerView(recyclerView);
        //回收资源
        preloadResources();
    }

    //写返回键的逻辑
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Back goes through the same save-or-discard prompt as the nav
        // button, and the event is consumed.
        if (keyCode == 4) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //在原本的activity上接收参数
    @Override
    public void onNewIntent(Intent intent) {
        // An existing instance is reused. It redraws the grid and the text from static draft
        // state, which shareMedia or a picker may have changed while this instance was alive.
        super.onNewIntent(intent);
        //pictures
        refreshMediaList();

        //恢复上一次编辑的内容
        et.setText(contentText);
    }


    //---------------------------------------------------------------------
    //
    //---------------------------------------------------------------------
    public static void openMediaPicker(Mb_ReleaseNewsActivity activity, boolean isAlbumSelect) {
        // The action-sheet listeners use this static wrapper to open the picker on the given page.
        activity.pickMedia(isAlbumSelect);
    }

    //分享外部图片或视频过来
    public static void shareMedia(Activity activity, MediaBean... objects) {
        // Shared items are only added to an empty draft. The first non-null item sets flag. Each
        // later item must have the same getType as the first, and the list must be under the cap,
        // which is 9 for pictures and 1 for video. For example, three shared pictures give pci
        // size 3 with TYPE_PICTURE. Two shared videos add the first and stop at the second.
        if (objects != null && objects.length > 0) {
            //状态不对，比如上次没有结束的状态
            if (!pci.isEmpty()) {
                ToastUtils.show("你有保留的动态未发布哦！先发布了再分享吧！");
            } else {
                //分享部分参数检查
                for (int i = 0; i < objects.length; i++) {
                    if (objects[i] == null) {
                        continue;
                    }
                    if (pci.isEmpty()) {
                        // Any item that is not a picture is treated as a video here.
                        flag = objects[i].isPicture() ? TYPE_PICTURE : TYPE_VIDEO;
                        pci.add(objects[i]);

                    } else if (pci.get(0) == null || !pci.get(0).isPicture() && !pci.get(0).isVideo()
                            || pci.get(0).getType() != objects[i].getType()
                            || pci.size() >= (pci.get(0).isPicture() ? 9 : 1)) {
                        // The loop stops at the first item that does not match. Items added before
                        // it stay in the draft.
                        ToastUtils.show("分享部分参数或类型不匹配！");
                        break;

                    } else {
                        // flag is always taken from the first item, so the draft keeps a single
                        // media kind.
                        flag = pci.get(0).isPicture() ? TYPE_PICTURE : TYPE_VIDEO;
                        pci.add(objects[i]);
                    }
                }
            }
        }

        //直接跳
        if (pci.isEmpty()) {
            // This also runs when the draft was already full at the start. The toast above is
            // followed by reopening that existing draft.
            ToastUtils.show("没有东西可分享哦！");
        } else {
            // The draft now has media, so hasContent is true and showReleaseChooser opens the page
            // directly instead of showing its dialog.
            showReleaseChooser(activity);
        }
    }

    //获取此页面的静态对象：创建动态页面的输入框
    public static EditText getEditWord(Mb_ReleaseNewsActivity rna) {
        // Returns the field as it is. It is null until initView has run on that instance.
        return rna.et;
    }

    //获取此页面的静态对象：创建动态页面的统计文字输入量
    public static TextView getCountText(Mb_ReleaseNewsActivity rna) {
        return rna.tvCount;
    }

    /**
     * Skips the upload step. paths must already be server paths in the order submitRelease
     * expects.
     */
    public static void submitWithUrls(Mb_ReleaseNewsActivity rna, String[] paths) {
        //网络请求----发布动态
        rna.submitRelease(paths);
    }

    //---------------------------------------------------------------------
    //
    //---------------------------------------------------------------------
    private void pickMedia(boolean isAlbum) {
        //打开图片选择器（可选择视频）
        if (helper == null) {
            // Picked items are appended to pci. The first item's type decides the kind: type 0 is
            // treated as pictures and type 1 as a video. A batch of any other type is not added,
            // but the grid is still refreshed.
            helper = new MediaPickerHelper(getActivity(), new MediaPickerHelper.PickCallback() {
                @Override
                public void onPicked(List<MediaBean> medias) {
                    // Hides the loading view before the results are checked, so it is cleared even
                    // when nothing was picked.
                    hideLoading();
                    if (medias == null || medias.isEmpty()) {
                        return;
                    }

                    //保存，并按类型设置flag
                    if (medias.get(0).getType() == 0) {
                        pci.addAll(medias);
                        flag = TYPE_PICTURE;

                    } else if (medias.get(0).getType() == 1) {
                        pci.addAll(medias);
                        flag = TYPE_VIDEO;
                    }
                    //刷新UI
                    refreshMediaList();
                }
            });
        }

        //打开系统相册并选择
        if (isAlbum) {
            // Works out how many more items the album may return. With 4 pictures the limits are 5
            // pictures and 0 videos, because the flag check zeroes the video limit. With an empty
            // draft and TYPE_NONE, both limits stay at 9 and 1.
            int limitCountPicture = 9 - pci.size();
            int limitCountVideo = 1 - pci.size();

            //以第一个选择图片或视频为准
            if (!pci.isEmpty()) {
                // When media already exist, the first item decides flag, overriding whatever the
                // chooser set before calling this.
                if (pci.get(0).getType() == 0) {
                    flag = TYPE_PICTURE;

                } else if (pci.get(0).getType() == 1) {
                    flag = TYPE_VIDEO;
                }
            }

            //根据全局flag，决定如果仅仅选择视频或图片，则另外一参数为0
            if (flag == TYPE_PICTURE) {
                limitCountVideo = 0;

            } else if (flag == TYPE_VIDEO) {
                limitCountPicture = 0;
            }

            //不管之前有没有选择，每次本地选择都要计算出最大可选择值
            helper.getConfig().setMaxPictureCount(limitCountPicture).setMaxVideoCount(limitCountVideo);

            //统一
            helper.openAlbum();

        } else if (flag == TYPE_PICTURE) {
            // The camera path depends on flag. With TYPE_NONE neither branch runs and nothing
            // opens.
            helper.takePhoto();

        } else if (flag == TYPE_VIDEO) {
            helper.takeVideo();
        }
    }


    //准备选择相册的图像或视频
    private void refreshMediaList() {
        // The adapter is created only once, over the shared pci list, and laid out in a 3-column
        // grid.
        if (adapter == null) {
            adapter = new MediaAdapter(this, getActivity(), R.layout.mb_item_pictrue_list, pci);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(adapter);
        }

        // The "add" tile is removed once the cap is reached. For example, 8 pictures still show
        // the tile, while 9 pictures or 1 video hide it.
        if ((flag == TYPE_VIDEO && pci.size() >= 1) || pci.size() >= 9) {
            adapter.finishFootView();
        } else {
            // The footer reuses the item layout with an add icon, and tapping it opens the media
            // chooser.
            adapter.addFootView(R.layout.mb_item_pictrue_list, new AdapterExtras.FootCallback() {
                @Override
                public void onBind(View itemView, int position) {
                    ImageView imageView = itemView.findViewById(R.id.imgPortrait);

                    //选择照片
                    imageView.setImageResource(R.mipmap.mb_icon_release_add);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMediaChooser();
                        }
                    });
                }
            });
        }
        // Needed after every change to pci, because the adapter shares the list rather than
        // copying it.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the action sheet from the draft state. With pictures present it offers album photo
     * and take photo. With a video present it offers album video and take video. With an empty
     * draft it offers all four, and each entry sets flag before opening the picker or camera.
     */
    private void showMediaChooser() {
        //提示后续操作
        ActionSheet sheet = new ActionSheet(getActivity());

        //项0,项1,项2,项3
        if (!pci.isEmpty() && flag == TYPE_PICTURE) {//选择照片
            sheet.addItem(getString(R.string.aml_str_photo), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMediaPicker(Mb_ReleaseNewsActivity.this, true);
                }
            });
        } else if (!pci.isEmpty() && flag == TYPE_VIDEO) {//选择视频
            sheet.addItem(getString(R.string.aml_str_video), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMediaPicker(Mb_ReleaseNewsActivity.this, true);
                }
            });
        } else {
            sheet.addItem(getString(R.string.aml_str_photo), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flag = TYPE_PICTURE;
                    openMediaPicker(Mb_ReleaseNewsActivity.this, true);
                }
            });
            sheet.addItem(getString(R.string.aml_str_video), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flag = TYPE_VIDEO;
                    openMediaPicker(Mb_ReleaseNewsActivity.this, true);
                }
            });
        }
        if (pci.isEmpty() || flag == TYPE_PICTURE) {//拍摄照片
            sheet.addItem(getString(R.string.aml_str_take_photo), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flag = TYPE_PICTURE;
                    openMediaPicker(Mb_ReleaseNewsActivity.this, false);//拍摄
                }
            });
        }
        if (pci.isEmpty() || flag == TYPE_VIDEO) {//拍摄视频
            sheet.addItem(getString(R.string.aml_str_take_video), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flag = TYPE_VIDEO;
                    openMediaPicker(Mb_ReleaseNewsActivity.this, false);//拍摄
                }
            });
        }
        //展示弹窗
        sheet.show();
    }

    /**
     * Binds each MediaBean to a grid tile that has a delete button and opens a preview on tap. It
     * keeps the host activity so the static listeners can refresh the grid and read strings.
     */
    public static class MediaAdapter extends AdapterExtras<MediaBean> {

        private final Mb_ReleaseNewsActivity host;

        public MediaAdapter(Mb_ReleaseNewsActivity host, Context context, int layoutId, List<MediaBean> datas) {
            super(context, layoutId, datas);
            this.host = host;
        }

        /**
         * Lets the static nested listeners reach the adapter's context, which the preview casts to
         * an Activity.
         */
        public static Context contextOf(MediaAdapter adapter) {
            return adapter.context;
        }

        @Override
        public void convert(View itemView, final MediaBean data) {
            // Every media tile shows a delete button. The add tile is bound separately through the
            // footer callback.
            itemView.findViewById(R.id.imgDelete).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.imgDelete).setOnClickListener(new RemoveClickListener(this, data));

            ImageView imageView = itemView.findViewById(R.id.imgPortrait);
            // A cover is loaded only when it is present. Video tiles show their cover image too.
            if (!TextUtils.isEmpty(data.getCover())) {
                ToastUtils.loadImage(getHostActivityForAdapter(host), imageView, data.getCover());
            }

            //查看视频时，其视频截图就是预览图片
            //查看图片
            //查看单个
            itemView.setOnClickListener(new PreviewClickListener(this, data, imageView));
        }


        /**
         * Removes one item from the shared draft and redraws the grid.
         */
        private static class RemoveClickListener implements View.OnClickListener {
            private final MediaAdapter adapter;
            private final MediaBean bean;

            public RemoveClickListener(MediaAdapter adapter, MediaBean bean) {
                this.adapter = adapter;
                this.bean = bean;
            }

            @Override
            public void onClick(View v) {
                // Removes the first element equal to bean from the shared list.
                pci.remove(bean);

                // Emptying the draft resets flag, so the chooser offers both pictures and video
                // again.
                if (pci.isEmpty()) {
                    flag = TYPE_NONE;
                }

                // The redraw also brings back the add tile if the count has dropped below the cap.
                refreshPictures(adapter.host);
            }
        }


        private static class PreviewClickListener implements View.OnClickListener {
            private final MediaAdapter adapter;
            private final MediaBean bean;
            private final ImageView imageView;

            public PreviewClickListener(MediaAdapter adapter, MediaBean bean, ImageView imageView) {
                this.adapter = adapter;
                this.bean = bean;
                this.imageView = imageView;
            }

            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so two preview pages do not open.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                //查看视频时，其视频截图就是预览图片
                if (bean.getType() == 0) {
                    //当前view上的附加信息
                    Pair<View, String> pair = new Pair<>(imageView, "imgPortrait0");
                    // The cast needs the adapter's context to be an Activity. refreshMediaList
                    // builds the adapter with getActivity(), which meets this.
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) contextOf(adapter), pair);
                    Bundle bundle = compat.toBundle();
                    if (!TextUtils.isEmpty(bean.getCover())) {
                        // For pictures the cover is the image itself, the same path that
                        // uploadFilesThenSubmit uploads. The bundle carries the shared-element
                        // transition.
                        PublicPageImageActivity.start(getHostActivityForClick(adapter.host), bean.getCover(), bundle);
                    } else {
                        ToastUtils.show(adapter.host.getString(R.string.aml_tip_no_file));
                    }

                } else if (bean.getType() == 1) {
                    if (!TextUtils.isEmpty(bean.getVideoPath())) {
                        // Videos open the player with the local video path and use the cover as
                        // its preview.
                        Mb_HeartPublicCacheVideoActivity.start3(getHostActivity(adapter.host), bean.getVideoPath(), bean.getCover(), null, null);
                    } else {
                        ToastUtils.show(adapter.host.getString(R.string.aml_tip_no_file));
                    }
                }
            }
        }
    }


    //校验媒体选择的合法性------总体结束后就进行发布动态的网络请求
    private void submitRelease(String... urls) {

        //post--发布动态
        Map<String, Object> map = new HashMap<>();
        // The JSON fields are content (trimmed text), type (flag), and fixed values for status 1,
        // lat 0 and lon 0.
        map.put("content", contentText);
        map.put("type", flag);
        map.put("status", 1);
        map.put("lat", 0);
        map.put("lon", 0);
        if (flag == TYPE_PICTURE) {
            // Pictures send the whole path array under "urls".
            map.put("urls", urls);

        } else if (flag == TYPE_VIDEO) {
            // A video needs at least two paths. Only the first two are used: urls[0] as the
            // screenshot and urls[1] as the video.
            if (urls != null && urls.length >= 2) {
                map.put("videoScreenshotUrls", urls[0]);
                map.put("videoUrls", urls[1]);
            } else {
                //Loading解除
                tvRelease.setEnabled(true);
                hideLoading();
                ToastUtils.show("文件上传异常！");
                return;
            }

        } else {
            //Loading解除
            tvRelease.setEnabled(true);
            // A draft with no media kind is not sent. The loading state is cleared before
            // returning.
            hideLoading();
            ToastUtils.show("暂不支持提交此类型动态！");
            return;
        }

        //将参数转换成JSON请求体
        RequestBody body = RequestBody.create(MediaTypes.JSON,
                new JSONObject(map).toString());

        //提交动态
        ApiClient.execute(ApiClient.getService().releaseStatus(body), new ApiClient.ApiCallback<RongUserEntity>(true) {
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                if (!isFinishing()) {
                    //Loading解除
                    tvRelease.setEnabled(true);
                    hideLoading();
                }
            }

            // The draft is cleared before the isFinishing check, so it is gone even if the page
            // has already closed. Setting contentText to null still counts as empty for
            // hasContent, which uses TextUtils.isEmpty.
            @Override
            public void onSuccess(@NonNull RongUserEntity data) {
                //清除缓存参数
                contentText = null;
                pci.clear();
                ToastUtils.show(getString(R.string.aml_str_release_success));
                // Posts a plain string event that subscribers can use to reload their status
                // lists.
                EventBus.getDefault().post("REFRESH_STATUS_NEWS");

                //收起
                if (!isFinishing()) {
                    //Loading解除
                    tvRelease.setEnabled(true);
                    hideLoading();
                    //关闭页面
                    finish();
                }
            }
        });
    }


    //显示Dialog
    public static void showReleaseChooser(Activity activity) {
        //保存的状态跳转
        if (hasContent()) {
            //直接跳
            start4(activity, flag);

        } else {
            //弹出Dialog，让用户选择
            new ChoiceDialog(activity).setOnSelectPhotoClick(new View.OnClickListener() {
                // A saved draft, with either text or media, reopens directly with its flag.
                // Otherwise each of the dialog's four choices launches the page with a media kind
                // and isSelect, which is true for the album and false for the camera.
                @Override
                public void onClick(View v) {
                    //启动选择图片
                    launchWithFlag(activity, TYPE_PICTURE, true);
                }
            }).setOnSelectVideoClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //启动选择视频
                    launchWithFlag(activity, TYPE_VIDEO, true);
                }
            }).setOnTakePhotoClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //启动拍摄图片
                    launchWithFlag(activity, TYPE_PICTURE, false);
                }
            }).setOnTakeVideoClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //启动拍摄视频
                    launchWithFlag(activity, TYPE_VIDEO, false);
                }
            }).show();
        }
    }

    /**
     * initView reads both extras. isSelect is read once and then removed.
     */
    public static void launchWithFlag(Activity activity, int flag, boolean isSelect) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_ReleaseNewsActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("isSelect", isSelect);
        activity.startActivity(intent);
    }


    //详细打开方式
    public static void start4(Activity activity, int flag) {
        // No isSelect extra is added, so the page opens without a picker and only restores the
        // saved draft.
        Intent intent = new Intent();
        intent.setClass(activity, Mb_ReleaseNewsActivity.class);
        intent.putExtra("flag", flag);
        activity.startActivity(intent);
    }


    //退出页面
    private void confirmExit() {
        // With no text and no media the page closes at once. Otherwise Save keeps the static draft
        // and Give up clears it.
        if (TextUtils.isEmpty(contentText) && pci.isEmpty()) {
            //直接关闭
            finish();
        } else {
            //保存对话框
            new ConfirmDialog(getActivity())
                    .setTitleText(getString(R.string.aml_tip_tip))
                    .setContentText(getString(R.string.aml_str_save_edit_tip))
                    .setConfirmButton(getString(R.string.aml_str_save), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //保留状态，关闭
                            finish();
                        }
                    })
                    .setCancelButton(getString(R.string.aml_str_give_up), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //清除状态，关闭
                            contentText = null;
                            // Clearing before finish means onDestroy later sees an empty pci, and
                            // preloadResources then clears the picker cache.
                            pci.clear();
                            finish();
                        }
                    })
                    .show();
        }
    }

    //只要判断以下参数即可
    public static boolean hasContent() {
        // A draft counts as present if it has any text or any media.
        return !TextUtils.isEmpty(contentText) || !pci.isEmpty();
    }

    //释放资源
    public static void preloadResources() {
        // The cache is cleared on a background thread, and only when no media are kept in the
        // draft.
        if (pci == null || pci.isEmpty()) {
            //在子线程处理
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaPickerHelper.clearCache();
                }
            }).start();
        }
    }

    /**
     * RemoveClickListener uses this wrapper to redraw the host's grid from the static nested
     * class.
     */
    public static void refreshPictures(Mb_ReleaseNewsActivity activity) {
        activity.refreshMediaList();
    }

    /**
     * All three getHostActivity wrappers return the same getActivity() result.
     */
    public static Activity getHostActivity(Mb_ReleaseNewsActivity activity) {
        return activity.getActivity();
    }

    public static Activity getHostActivityForAdapter(Mb_ReleaseNewsActivity activity) {
        return activity.getActivity();
    }

    public static Activity getHostActivityForClick(Mb_ReleaseNewsActivity activity) {
        return activity.getActivity();
    }

    /**
     * This is a static way to open the media chooser on a given page instance.
     */
    public static void showMediaChooserFor(Mb_ReleaseNewsActivity activity) {
        activity.showMediaChooser();
    }

    /**
     * Returns the release button field. Like the other view getters, it is null until initView has
     * run.
     */
    public static TextView getReleaseText(Mb_ReleaseNewsActivity activity) {
        return activity.tvRelease;
    }

}
