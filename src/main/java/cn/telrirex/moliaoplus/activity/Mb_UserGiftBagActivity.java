/*
 * Shows the gift bags of the user given by the intent in a four-column grid. initView reads the
 * target id and title, and if either is null or empty it shows an error toast and finishes.
 * Otherwise it sets the title and calls loadBags, which shows a loading indicator and fetches page
 * 1 with up to 100 entries. The result replaces the contents of bagList, and updateList creates
 * the adapter on its first call and afterwards only notifies it. The no-data view is shown exactly
 * when the list is empty.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.GiveGetEntity;
import cn.telrirex.moliaoplus.model.moliao.MyGiftBagEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import adapter.GiftBagAdapter;

import network.ApiClient;

import util.ToastUtils;

public class Mb_UserGiftBagActivity extends BaseAppCompatActivity {

    private RecyclerView recyclerView;
    private TextView noDataView;
    private GiftBagAdapter adapter;
    private String targetId = "";
    /**
     * The adapter is built over this same list object. The list is only ever cleared and refilled
     * in place, never replaced.
     */
    private List<GiveGetEntity.DataBean.BagsDTO> bagList = new ArrayList<>();

    private void loadBags() {

        showLoading("");

        // Only one request is made, for page 1 with size 100, so bags beyond the first 100 are not
        // fetched.
        ApiClient.execute(ApiClient.getService().getMyGiftBags(targetId, 1, 100), new ApiClient.ApiCallback<MyGiftBagEntity>(getActivity()) {
            @Override
            public void onError(String msg) {
                super.onError(msg);
                // hideLoading is called on both failure and success so the indicator from
                // showLoading is always dismissed.
                hideLoading();
            }

            @Override
            public void onSuccess(@NonNull MyGiftBagEntity entity) {

                hideLoading();

                // Clearing first makes a reload replace the previous bags instead of appending.
                // Null or empty data leaves the list empty.
                bagList.clear();
                if (entity.getData() != null && !entity.getData().isEmpty()) {
                    bagList.addAll(entity.getData());
                }
                updateList();
            }
        });
    }

    public static void start(Activity activity, String targetId, String title) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_UserGiftBagActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    private void updateList() {

        // On the first call the adapter and a 4-span GridLayoutManager are attached; every later
        // call just notifies the existing adapter of the changed list.
        if (adapter == null) {
            adapter = new GiftBagAdapter(getActivity(), R.layout.mb_item_user_gifts_list, bagList);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // For example, a response with zero bags leaves bagList empty, so the no-data view becomes
        // VISIBLE; one or more bags hide it.
        noDataView.setVisibility(bagList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_public_recycler;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        targetId = getIntent().getStringExtra("targetId");
        final String title = getIntent().getStringExtra("title");

        setStatusBar(true, R.color.transparent_base);
        recyclerView = findViewById(R.id.recyclerView);
        noDataView = findViewById(R.id.tvNoData);

        // The views are already looked up before this check, but no request is sent when the id or
        // title is missing.
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(title)) {
            ToastUtils.showEmptyError();
            finish();
        } else {
            setNavTitle(title);
            loadBags();
        }
    }

    @Override
    public void handleMessage2(String msg) {

    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
    }
}
