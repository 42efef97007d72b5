/*
 * Shows one month of diamond records as a paged list, along with a label for the chosen month. The
 * `month` field holds that month as a "yyyy-MM" string. initView sets it to the current month and
 * then starts the first load. Each page request goes through the refresh callback into
 * fetchRecords, which sends the page number, a page size of 10 and `month`. When the user picks a
 * month in MonthPicker, `month` and the label are overwritten and the list reloads, so later pages
 * use the new month.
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
import cn.telrirex.moliaoplus.model.moliao.DiamondsDetailsEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.base.RecyclerViews;

import java.util.Calendar;

import network.ApiClient;

import dialog.MonthPicker;

public class Mb_MyDiamondDetailActivity extends BaseAppCompatActivity {
    private RecyclerViews<DiamondsDetailsEntity.DataBean.Records> recordList;
    private TextView dateView;
    /**
     * Sent with every page request; initCurrentMonth replaces this default before the first load.
     */
    private String month = "2022-01";
    private MonthPicker monthPicker;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_MyDiamondDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setStatusBar(true, R.color.transparent_base);
        setNavTitle(getString(R.string.aml_title_diamond_details));

        recordList = findViewById(R.id.recyclerView);
        dateView = findViewById(R.id.tvDate);
        dateView.setOnClickListener(this);

        // Must run after dateView is found, since it writes the label, and before refresh2, so the
        // first request already carries the current month.
        initCurrentMonth();
        setupList();
        recordList.refresh2();
    }

    private void initCurrentMonth(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH counts from zero, hence the +1. Month index 2 gives "3", which has one
        // digit and so becomes "-03"; index 10 gives "11", which is used unpadded.
        String mon = "" + (calendar.get(Calendar.MONTH) + 1);
        String time = (mon.length() == 1) ?
                calendar.get(Calendar.YEAR) + "-0" + mon :
                calendar.get(Calendar.YEAR) + "-" + mon;
        month = time;
        dateView.setText(month);
    }

    private void setupList() {
        recordList.setupRecyclerView(R.layout.mb_item_details_list, new LinearLayoutManager(getActivity()), new RecyclerViews.ItemClickCallback<DiamondsDetailsEntity.DataBean.Records>() {
            @Override
            public void onItemClick(View view, DiamondsDetailsEntity.DataBean.Records model, int position) {
                TextView tvDay = view.findViewById(R.id.tvDay);
                TextView tvContent = view.findViewById(R.id.tvContent);
                TextView tvDetail = view.findViewById(R.id.tvDetail);

                tvDay.setText(model.getRechargeTime());
                tvContent.setText(model.getContent());
                tvDetail.setText(model.getDiamonds());
            }
        });

        // This callback is the only path by which page numbers reach fetchRecords.
        recordList.setPullRefresh(new RecyclerViews.RefreshCallback() {
            @Override
            public void refresh(int page) {
                fetchRecords(page);
            }
        });
        recordList.setNoData(R.mipmap.mb_img_no_data, getString(R.string.aml_str_month_no_data));
    }

    private void fetchRecords(int page){
        // `month` is read when the request is built, so a month picked later only affects requests
        // made after that.
        ApiClient.execute(
                ApiClient.getService().getDiamondsDetails(page, recordList.setPageSize(10),month),
                new ApiClient.ApiCallback<DiamondsDetailsEntity>(getActivity()){
                    @Override
                    public void onSuccess(@NonNull DiamondsDetailsEntity modelEntity) {
                        if (modelEntity.getData() == null){
                            // A response without data still hands the page to the list, with null
                            // records, rather than leaving the page unanswered.
                            recordList.setPageData(page,null);
                        }else {
                            recordList.setPageData(page, modelEntity.getData().getRecords());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        super.onFailure(msg);
                        // The base callback handles the message first; the list's paging is then
                        // reset so a later refresh starts cleanly.
                        recordList.resetPage();
                    }
                });
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        // tvDate is the only view this screen registers, so it is the only case.
        switch (v.getId()){
            case R.id.tvDate:
                showMonthPicker();
                break;
        }
    }

    private void showMonthPicker(){
        // Created once and reused, so the one listener always writes into this activity's fields.
        if (monthPicker == null){
            monthPicker = new MonthPicker(getActivity(), new MonthPicker.OnMonthSelectedListener() {
                @Override
                public void onMonthSelected(String time) {
                    // `month` is updated before refresh2 so the reload queries the newly picked
                    // month.
                    month = time;
                    dateView.setText(time);

                    recordList.refresh2();
                }
            });
        }
        monthPicker.show();
    }

    @Override
    public void handleMessage2(String msg) {

    }
}
