/*
 * Shows the blacklist as a paged pull-to-refresh list and lets each entry be removed after
 * confirmation. initView sets up the RecyclerViews with a row callback and a refresh callback that
 * requests pages of 10 from getBlackList. It then starts the first load with refresh2. Removing an
 * entry goes through a ConfirmDialog and calls removeBlack with the entry's blackUserId. On
 * success it calls refresh2 to reload the list. onDestroy hands the list to ToastUtils.release.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.BlackListEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.base.RecyclerViews;

import network.ApiClient;

import dialog.ConfirmDialog;

import util.ToastUtils;

/**
 * 说明：黑名单列表
 */
public class Mb_BlackListActivity extends BaseAppCompatActivity {

    /**
     * Shared by the row callback, the refresh callback and the removal callback, all of which run
     * only after initView assigns it.
     */
    public RecyclerViews<BlackListEntity.DataBean> recyclerView;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_BlackListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setNavTitle(getString(R.string.aml_title_black_list));
        setStatusBar(true, R.color.transparent_base);
        recyclerView = (RecyclerViews<BlackListEntity.DataBean>) findViewById(R.id.recyclerView);
        recyclerView.setupRecyclerView(R.layout.mb_item_black_list, new LinearLayoutManager(getActivity()),
                new RecyclerViews.ItemClickCallback<BlackListEntity.DataBean>() {
                    @Override
                    public void onItemClick(View view, BlackListEntity.DataBean data, int position) {
                        ImageView imgPortrait = (ImageView) view.findViewById(R.id.imgPortrait);
                        ImageView imgSex = (ImageView) view.findViewById(R.id.imgSex);
                        TextView tvName = (TextView) view.findViewById(R.id.tvName);
                        TextView tvAge = (TextView) view.findViewById(R.id.tvAge);
                        TextView tvId = (TextView) view.findViewById(R.id.tvId);

                        ToastUtils.loadImage(Mb_BlackListActivity.this.getActivity(),imgPortrait,data.getAvatarUrl());
                        // The selected state of the sex icon is driven by getGender() compared
                        // with 2.
                        imgSex.setSelected(data.getGender() == 2);
                        tvName.setText(data.getNickname());
                        tvAge.setText(getString(R.string.aml_str_format_age,data.getAge()));
                        // The id is shown as the blackUserId, the same value later sent to
                        // removeBlack.
                        tvId.setText(getString(R.string.aml_str_format_id,String.valueOf(data.getBlackUserId())));
                        // setOnClickListener replaces any earlier listener on the view, so the
                        // delete button acts on the data from the latest call.
                        view.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                removeBlackUser(data);
                            }
                        });
                    }
                });

        recyclerView.setPullRefresh(new RecyclerViews.RefreshCallback() {
            @Override
            public void refresh(int page) {
                // setPageSize(10) is called inside the request arguments, and its return value is
                // passed as the page-size parameter. page is the number supplied by RecyclerViews.
                ApiClient.execute(ApiClient.getService().getBlackList(page,recyclerView.setPageSize(10)),
                        new ApiClient.ApiCallback<BlackListEntity>(Mb_BlackListActivity.this.getActivity()) {
                            @Override
                            public void onFailure(String msg) {
                                super.onFailure(msg);
                                // On failure the list's page state is reset with resetPage, and no
                                // data is stored.
                                recyclerView.resetPage();
                            }

                            @Override
                            public void onSuccess(@NonNull BlackListEntity data) {
                                // The page number from the refresh call is passed back together
                                // with the returned rows.
                                recyclerView.setPageData(page, data.getData());
                            }
                        });
            }
        });
        // refresh2 starts the first load; the empty-state image and text are set right after it.
        recyclerView.refresh2();
        recyclerView.setNoData(R.mipmap.mb_img_no_data,getString(R.string.aml_tip_no_data));
    }

    /**
     * 移除黑名单
     */
    private void removeBlackUser(BlackListEntity.DataBean data) {
        // Nothing is removed until the positive button is tapped; the negative button has a null
        // listener and only dismisses.
        new ConfirmDialog(getActivity())
                .setTitle(getString(R.string.aml_tip_tip))
                .setMessage(getString(R.string.aml_tip_format_sure_remove_black_name,data.getNickname()))
                .setPositiveButton(getString(R.string.aml_str_sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("");
                        // The callback's data parameter shadows the entry passed in, and onSuccess
                        // does not read it: the list is reloaded with refresh2 instead of being
                        // edited locally.
                        ApiClient.execute(ApiClient.getService().removeBlack(data.getBlackUserId()),
                                new ApiClient.ApiCallback<BlackListEntity>(Mb_BlackListActivity.this.getActivity()) {
                                    @Override
                                    public void onFailure(String msg) {
                                        super.onFailure(msg);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onSuccess(@NonNull BlackListEntity data) {
                                        hideLoading();
                                        ToastUtils.show(getString(R.string.aml_tip_remove_success));
                                        recyclerView.refresh2();
                                    }
                                });
                    }
                })
                .setNegativeButton(getString(R.string.aml_tip_cancel),null)
                .show();
    }

    @Override
    public void noFastClick(View v) {
        // Only defers to the base class; this screen adds no click handling of its own.
        super.noFastClick(v);
    }

    @Override
    public void handleMessage2(String msg) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_refresh_recyclerviews;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is handed to ToastUtils.release only after the base class's onDestroy has run.
        ToastUtils.release(recyclerView);
    }
}
