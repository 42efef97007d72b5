/*
 * Shows a paged, pull-to-refresh list of system notices fetched from the server. initView reads
 * the target id from the launching intent, finds the list, configures it in initList and then
 * calls refresh2 on it. The refresh callback passes each page number to loadPage, whose response
 * goes back to the list through setPageData. Loading page 1 marks the notices read for that target
 * id through NoticeReader, and onDestroy removes the pop-up chat message kept under the same id.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.SystemEntity;
import cn.telrirex.moliaoplus.widget.Mb_ChatPopView;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.base.RecyclerViews;

import notice.NoticeReader;

import network.ApiClient;

import util.ToastUtils;

/**
 * 系统通知
 */
public class Mb_SystemMsgActivity extends BaseAppCompatActivity {

    public static final String TYPE_3 = "3";
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";

    private RecyclerViews<SystemEntity.DataBean.Records> recyclerView;
    /**
     * Comes from the "targetId" extra set by start(). It is the key for both NoticeReader.markRead
     * and Mb_ChatPopView.removeChatMsg, and it is null if the extra is missing.
     */
    private String targetId;

    private void initList() {
        // The item callback fills each row's time and message views from its record; rows are laid
        // out vertically.
        recyclerView.setupRecyclerView(R.layout.mb_item_notify_system_list, new LinearLayoutManager(getActivity()), new RecyclerViews.ItemClickCallback<SystemEntity.DataBean.Records>() {
            @Override
            public void onItemClick(View rootView, SystemEntity.DataBean.Records m, int position) {
                TextView tvTime = rootView.findViewById(R.id.tvTime);
                TextView tvMsg = rootView.findViewById(R.id.tvMsg);
                View layoutGroup = rootView.findViewById(R.id.layoutGroup);

                tvTime.setText(m.getNoticeTime());
                tvMsg.setText(m.getContent());

                layoutGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a notice has no action
                    }
                });

            }
        });

        recyclerView.setPullRefresh(new RecyclerViews.RefreshCallback() {
            @Override
            public void refresh(int page) {

                loadPage(page);

                // Only page 1 marks the notices read, so loading further pages does not repeat the
                // call, but every refresh back to page 1 does.
                if (page == 1) {
                    NoticeReader.markRead(targetId);
                }
            }
        });

        recyclerView.setNoData(R.mipmap.mb_img_no_data, getString(R.string.aml_str_no_data_msg));
    }

    public static void start(Activity activity, String targetId) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_SystemMsgActivity.class);
        // Used together with CLEAR_TOP, an instance already in the task has the activities above
        // it cleared and is reused, so a second copy is not stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("targetId", targetId);
        activity.startActivity(intent);
    }

    private void loadPage(int page) {
        // Each request asks for the given page with the page size returned by setPageSize(10), so
        // the list and the request agree on the size.
        ApiClient.execute(ApiClient.getService().getSystemMsgs(page, recyclerView.setPageSize(10)), new ApiClient.ApiCallback<SystemEntity>(getActivity()) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                // The base callback handles the error message first, then resetPage is called on
                // the list because no data arrived for this page.
                recyclerView.resetPage();
            }

            @Override
            public void onSuccess(@NonNull SystemEntity entity) {
                // A response without data still reports the page to the list, with null records,
                // so getRecords is never called on a null body.
                if (entity.getData() == null) {
                    recyclerView.setPageData(page, null);
                } else {
                    recyclerView.setPageData(page, entity.getData().getRecords());
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.mb_activity_refresh_recyclerviewz;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        targetId = getIntent().getStringExtra("targetId");

        setNavTitle(getString(R.string.aml_title_system_notify));
        setStatusBar(true, R.color.transparent_base);

        // The list must be found before initList runs, because initList calls methods on it
        // directly.
        recyclerView = findViewById(R.id.recyclerViewz);
        recyclerView.setBackgroundResource(R.color.gray1_back);

        // The callbacks are installed before refresh2 so the first load has a refresh handler and
        // a row binder in place.
        initList();
        recyclerView.refresh2();
    }

    @Override
    public void handleMessage2(String msg) {

    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ToastUtils.release(recyclerView);
        // The pop-up chat message for this target is removed only when the screen is destroyed,
        // not when the list is opened.
        Mb_ChatPopView.removeChatMsg(targetId);
    }
}
