/*
 * Shows the signed-in user's visitors as a paged list inside a RecyclerViews widget. initView
 * finds the widget, sets up row binding, pull-to-refresh and the empty and bottom texts, then
 * calls refresh2 on it. The refresh callback passes each page number to loadVisitors, which
 * requests that page with a page size of 10 and hands the rows back through setPageData, or calls
 * resetPage on error. Tapping a row opens RoomSingleChatActivity for that visitor's user id and
 * nickname. The static accessors let the anonymous callbacks reach the private list field and the
 * host activity.
 */
package cn.telrirex.moliaoplus.activity;

import com.evdarex.sliao.ui.room.RoomSingleChatActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.VisitorListEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.base.RecyclerViews;

import network.ApiClient;

import util.ToastUtils;

public class Mb_MyVisitorActivity extends BaseAppCompatActivity {
    /**
     * Set in initView; until then every accessor and callback that reads it would see null.
     */
    private RecyclerViews<VisitorListEntity.DataBean.Data> visitorList;


    /**
     * Static accessor so the API callback in loadVisitors can reach the private list field.
     */
    public static RecyclerViews recyclerOf(Mb_MyVisitorActivity mb_visitorActivity) {

        return mb_visitorActivity.visitorList;
    }

    public static Activity activityOf(Mb_MyVisitorActivity mb_visitorActivity) {

        return mb_visitorActivity.getActivity();
    }

    /**
     * Returns the base class's activity field, whereas activityOf calls getActivity; the row click
     * handler uses this one.
     */
    public static Activity hostActivityOf(Mb_MyVisitorActivity mb_visitorActivity) {

        return mb_visitorActivity.activity;
    }

    /**
     * Entry point for the pull-to-refresh callback; forwards the page number the widget asks for.
     */
    public static void loadPage(Mb_MyVisitorActivity mb_visitorActivity, int page) {

        mb_visitorActivity.loadVisitors(page);
    }

    private void initRecyclerView(){
        //设置Adapter
        visitorList.setupRecyclerView(R.layout.mb_item_my_visitor, new LinearLayoutManager(
                getActivity()), new RecyclerViews.ItemClickCallback< VisitorListEntity.DataBean.Data>() {
            // Runs for each row the widget binds: it fills the row views from the bean and sets
            // the row's click handler.
            @Override public void onItemClick(View view, final VisitorListEntity.DataBean.Data bean, int index) {
                ImageView imgPortrait = (ImageView) view.findViewById(R.id.imgPortrait);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
                TextView tvAge = (TextView) view.findViewById(R.id.tvAge);
                TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
                View layoutBack = view.findViewById(R.id.layoutBack);
                // State 1 gets the white background and any other state gets the violet one.
                layoutBack.setBackgroundResource(bean.getState() == 1 ? R.color.white_base : R.color.qianViolet);

                ToastUtils.loadImage(getActivity(),imgPortrait, bean.getAvatarUrl());
                tvName.setText(bean.getNickname());
                tvTime.setText(bean.getUpdateTime());
                tvAge.setText(String.valueOf(bean.getAge()));
                tvMsg.setText(bean.getSignature());
                // Selected state marks gender 1, so the layout's selector can style the age badge.
                tvAge.setSelected(bean.getGender() == 1);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Long.parseLong throws NumberFormatException if getUserIds is not a plain
                        // decimal number, so the chat screen opens only for numeric ids.
                        hostActivityOf(Mb_MyVisitorActivity.this).startActivity(new Intent(hostActivityOf(Mb_MyVisitorActivity.this), RoomSingleChatActivity.class).putExtras(RoomSingleChatActivity.createBundle(Long.parseLong(bean.getUserIds()), bean.getNickname())));
                    }
                });
            }
        });

        //下拉刷新接口实现
        visitorList.setPullRefresh(new RecyclerViews.RefreshCallback() {
            @Override public void refresh(int page) {
                loadPage(Mb_MyVisitorActivity.this, page);
            }
        });
        // Image and text the widget shows when a page comes back with no rows.
        visitorList.setNoData(R.mipmap.mb_img_no_data, getString(R.string.aml_tip_no_data));
        visitorList.setBottomText("就这么多咯！");
    }

    /**
     * Launches the screen with an explicit intent and no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_MyVisitorActivity.class);
        activity.startActivity(intent);
    }

    //网络请求
    private void loadVisitors(final int page) {
        // The value returned by setPageSize(10) is sent as the page-size argument, so the server
        // and the widget agree on 10 rows per page.
        ApiClient.execute(ApiClient.getService().getVisitorList(page, visitorList.setPageSize(10)),
                new ApiClient.ApiCallback<VisitorListEntity>(getActivity()) {
                    @Override public void onError(String msg) {
                        // The base callback does its default error handling first, then the
                        // widget's paging is reset so the next refresh starts over.
                        super.onError(msg);
                        //重置
                        recyclerOf(Mb_MyVisitorActivity.this).resetPage();
                    }

                    @Override public void onSuccess(@NonNull VisitorListEntity res) {
                        // A missing data wrapper is still reported for this page as null, so the
                        // widget can settle into its no-data or end-of-list state instead of
                        // waiting.
                        if (res.getData() == null) {
                            recyclerOf(Mb_MyVisitorActivity.this).setPageData(page, null);
                        }else {
                            recyclerOf(Mb_MyVisitorActivity.this).setPageData(page, res.getData().getData());
                        }
                    }
                });
    }

    @Override public int getLayoutId() {
        return R.layout.mb_activity_refresh_recyclerviewz_visitor;
    }

    @Override public void initView(Bundle savedInstanceState) {
        setNavTitle(getString(R.string.aml_title_my_visitor));
        setStatusBar(true, R.color.transparent_base);
        visitorList = (RecyclerViews) findViewById(R.id.recyclerView);
        initRecyclerView();
        // Starts the first load once the widget and its callbacks are in place; this must come
        // after initRecyclerView.
        visitorList.refresh2();
    }

    /**
     * No broadcast messages are handled on this screen.
     */
    @Override public void handleMessage2(String message) {

    }

    @Override public void noFastClick(View v) {
        super.noFastClick(v);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Releases the list view through ToastUtils after the base teardown.
        ToastUtils.releaseView(visitorList);

    }
}
