/*
 * Shows a paged, pull-to-refresh list of official messages, with the same flow as the system
 * notice screen: initView reads the target id, initList sets up rows and refresh, and refresh2
 * starts loading. loadPage passes each page of results straight to the list. Unlike system
 * notices, a row can be tapped to open its H5 page in WebActivity, titled with the message title.
 * Page 1 marks the notices read for the target id, and onDestroy clears the pop-up chat message
 * under that id.
 */
package cn.telrirex.moliaoplus.activity;

import helper.UrlUtils;
import com.evdarex.sliao.ui.common.web.WebActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.OfficialEntity;
import cn.telrirex.moliaoplus.widget.Mb_ChatPopView;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.base.RecyclerViews;

import notice.NoticeReader;

import network.ApiClient;

import util.ToastUtils;

/**
 * 官方消息
 */
public class Mb_SystemOfficeActivity extends BaseAppCompatActivity {

    public static final String TYPE_3 = "3";
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";

    private RecyclerViews<OfficialEntity.DataBean> recyclerView;
    /**
     * Read from the "targetId" extra in initView. It keys both the read marking and the pop-up
     * message removal, and it is null if the extra is missing.
     */
    private String targetId;

    private void initList() {
        recyclerView.setupRecyclerView(R.layout.mb_item_notify_official_list, new LinearLayoutManager(getActivity()), new RecyclerViews.ItemClickCallback<OfficialEntity.DataBean>() {
            @Override
            public void onItemClick(View rootView, OfficialEntity.DataBean m, int position) {
                // Each row is bound from one message: its time and content text, plus a click
                // listener on the row's group layout.
                TextView tvTime = rootView.findViewById(R.id.tvTime);
                TextView tvMsg = rootView.findViewById(R.id.tvMsg);
                View layoutGroup = rootView.findViewById(R.id.layoutGroup);

                tvTime.setText(m.getNoticeTime());
                tvMsg.setText(m.getContent());

                layoutGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Rows whose H5 url is null or empty do nothing when tapped.
                        if (!TextUtils.isEmpty(m.getH5Url())) {

                            // The url is passed through UrlUtils.format before it is bundled with
                            // the message title, and WebActivity is started from this activity.
                            getActivity().startActivity(new Intent(getActivity(), WebActivity.class).putExtras(WebActivity.createBundle(UrlUtils.format(m.getH5Url()), m.getTitle())));
                        }
                    }
                });

            }
        });

        recyclerView.setPullRefresh(new RecyclerViews.RefreshCallback() {
            @Override
            public void refresh(int page) {

                loadPage(page);

                // Marking read happens only for page 1, so paging further down does not repeat it.
                if (page == 1) {
                    NoticeReader.markRead(targetId);
                }
            }
        });

        recyclerView.setNoData(R.mipmap.mb_img_no_data, getString(R.string.aml_str_no_data_msg));
    }

    public static void start(Activity activity, String targetId) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_SystemOfficeActivity.class);
        // With CLEAR_TOP, an existing instance has the activities above it removed and is reused
        // rather than a second one being opened.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("targetId", targetId);
        activity.startActivity(intent);
    }

    private void loadPage(int page) {
        // Asks the server for the given page, using the page size returned by setPageSize(10) on
        // the list.
        ApiClient.execute(ApiClient.getService().getOfficialMsgs(page, recyclerView.setPageSize(10)), new ApiClient.ApiCallback<OfficialEntity>(getActivity()) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                // resetPage is called after the base callback reports the error, because the
                // requested page brought no data.
                recyclerView.resetPage();
            }

            @Override
            public void onSuccess(@NonNull OfficialEntity entity) {
                // The data list is passed as is, including null, with no null check here.
                recyclerView.setPageData(page, entity.getData());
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

        setNavTitle(getString(R.string.aml_title_office));
        setStatusBar(true, R.color.transparent_base);

        recyclerView = findViewById(R.id.recyclerViewz);
        recyclerView.setBackgroundResource(R.color.gray1_back);

        initList();
        // initList has to run before refresh2 so the refresh callback and row binding exist for
        // the first load.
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
        Mb_ChatPopView.removeChatMsg(targetId);
    }
}
