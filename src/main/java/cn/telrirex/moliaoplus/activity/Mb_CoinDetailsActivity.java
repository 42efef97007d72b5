/*
 * Shows the user's coin records for one month as a paged, pull-to-refresh list. initView fills the
 * month label with the current month, wires the list and starts the first load. Each page request
 * goes through loadPage, which sends the page index, a page size of 10 and selectedMonth to the
 * coin-details service and passes the returned records to the list. Picking another month in the
 * picker replaces selectedMonth and reloads, so every request after that uses the new month.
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
import cn.telrirex.moliaoplus.model.moliao.CoinDetailsEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;
import com.vd.baselibrary.base.RecyclerViews;

import java.util.Calendar;

import network.ApiClient;

import dialog.MonthPicker;

public class Mb_CoinDetailsActivity extends BaseAppCompatActivity {
    private MonthPicker monthPicker;
    private TextView dateView;
    /**
     * Month sent with each request, as year, dash and two-digit month; showCurrentMonth overwrites
     * this value in initView before the first load.
     */
    private String selectedMonth = "2022-01";
    private RecyclerViews<CoinDetailsEntity.DataBean.Records>  recordList;

    @Override
    public void initView(Bundle savedInstanceState) {
        setNavTitle(getString(R.string.aml_title_coin_details));
        setStatusBar(true, R.color.transparent_base);
        dateView =  (TextView) findViewById(R.id.tvDate);
        recordList = findViewById(R.id.recyclerView);
        dateView.setOnClickListener(this);
        // The month has to be set before refresh2 so that the first page is requested for the
        // current month.
        showCurrentMonth();
        initList();
        recordList.refresh2();
    }

    private void showCurrentMonth() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH counts from 0, hence the +1; the length check zero-pads, so month index 2
        // gives "3" and then "-03", while index 11 gives "12" and then "-12".
        String month = (instance.get(Calendar.MONTH) + 1) + "";
        if (month.length() == 1) {
            month = "-0" + month;
        } else month = "-" + month;
        selectedMonth = instance.get(Calendar.YEAR) + month;
        dateView.setText(selectedMonth);
    }

    private void initList() {
        recordList.setupRecyclerView(R.layout.mb_item_details_list, new LinearLayoutManager(getActivity()), new RecyclerViews.ItemClickCallback<CoinDetailsEntity.DataBean.Records>() {
            @Override
            public void onItemClick(View view, CoinDetailsEntity.DataBean.Records dataBean, int position) {
                // Fills the row's day, content and coin texts from the record.
                TextView tvDay =  view.findViewById(R.id.tvDay);
                TextView tvContent =  view.findViewById(R.id.tvContent);
                TextView tvDetail =  view.findViewById(R.id.tvDetail);
                tvDay.setText(dataBean.getCreateTime());
                tvContent.setText(dataBean.getContent());
                tvDetail.setText(dataBean.getCoin());
            }
        });
        recordList.setPullRefresh(new RecyclerViews.RefreshCallback() {
            @Override
            public void refresh(int i) {
                // Every pull-refresh page request goes to loadPage with the index the list
                // supplies.
                loadPage(i);
            }
        });
        recordList.setNoData(R.mipmap.mb_img_no_data, getString(R.string.aml_str_month_no_data));
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_details;
    }

    public static void launch(Activity activity) {
        Intent intent=new Intent();
        intent.setClass(activity, Mb_CoinDetailsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
        if (v.getId() == R.id.tvDate) {
            showMonthPicker();
        }
    }

    private void showMonthPicker() {
        // The picker is built on the first tap and reused afterwards.
        if(null == monthPicker)
            monthPicker = new MonthPicker(getActivity(), new MonthPicker.OnMonthSelectedListener() {
                @Override
                public void onMonthSelected(String month) {
                    // selectedMonth is updated before refresh2 so the reload queries the chosen
                    // month.
                    selectedMonth = month;
                    dateView.setText(month);
                    recordList.refresh2();
                }
            });
        monthPicker.show();
    }

    @Override
    public void handleMessage2(String message) {
    }

    private void loadPage(final int pageIndex) {
        // The page size of 10 goes through setPageSize, and its return value is what the request
        // sends as the size.
        ApiClient.execute(ApiClient.getService().getCoinDetails(pageIndex, recordList.setPageSize(10), selectedMonth),
                new ApiClient.ApiCallback<CoinDetailsEntity>(getActivity()) {
                    @Override
                    public void onError(String errMessage) {
                        super.onError(errMessage);
                        // On failure the list's page state is reset instead of being given data.
                        recordList.resetPage();
                    }

                    @Override
                    public void onSuccess(@NonNull CoinDetailsEntity result) {
                        // A response without a data block still reports the page, with null
                        // records, so the list hears back for every successful request.
                        if (result.getData() == null) recordList.setPageData(pageIndex, null);
                        else recordList.setPageData(pageIndex, result.getData().getRecords());
                    }
                });
    }
}
