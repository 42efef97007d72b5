/*
 * Shows the user's diamond balance and a grid of recharge options, and opens a payment dialog for
 * the option the user taps. loadDiamonds fetches the balance and options, refills rechargeList in
 * place, then calls initRechargeAdapter. That method builds the three-column adapter on the first
 * load and only refreshes it afterwards. Each option's isSelect flag drives the selected look of
 * its cell, and a tap makes exactly that option selected before showing the payment dialog with
 * its rechargeId. A PAY_SUCESS message repeats the whole load.
 */
package cn.telrirex.moliaoplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.telrirex.moliaoplus.R;
import cn.telrirex.moliaoplus.model.moliao.DiamondsEntity;

import com.vd.baselibrary.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import dialog.RechargeDialog;

import network.ApiClient;

import adapter.AdapterExtras;

import common.App2;

public class  Mb_RechargeDiamondActivity extends BaseAppCompatActivity {
    private TextView diamondBalanceView;

    private RecyclerView recyclerView;

    /**
     * Never reassigned: the list object passed to the adapter when it is created is the same one
     * loadDiamonds clears and refills.
     */
    private List<DiamondsEntity.DataBean.Recharge> rechargeList = new ArrayList<>();
    private AdapterExtras<DiamondsEntity.DataBean.Recharge> adapter;
    /**
     * Created on first use and reused; each showPayDialog call replaces its pay listener.
     */
    private RechargeDialog rechargeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.md_activity_recharge_diamond;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setNavTitle(getString(R.string.aml_title_recharge_diamond));
        setStatusBar(true, R.color.transparent_base);
        diamondBalanceView = findViewById(R.id.tvDiamond);
        recyclerView = findViewById(R.id.recyclerView);
        // The first load also builds the adapter once the response arrives.
        loadDiamonds();


    }

    @Override
    public void noFastClick(View v) {
        super.noFastClick(v);
    }

    //展示充值
    private void showPayDialog(int rechargeId) {
        if(rechargeDialog==null)rechargeDialog=new RechargeDialog(getActivity());
        // The listener captures rechargeId from this call, so choosing another option and then
        // paying passes the newest id to selectPayType.
        rechargeDialog.setOnPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRechargeDialog(Mb_RechargeDiamondActivity.this).selectPayType( rechargeId);
            }
        }).show();

    }

    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, Mb_RechargeDiamondActivity.class);
        activity.startActivity(intent);
    }


    /**
     * 加载用户钻石余额和充值选项
     */
    private void loadDiamonds() {

        // Shown here and hidden in both callbacks; on success it is hidden before any view is
        // updated.
        this.showLoading("");
        ApiClient.execute(ApiClient.getService().getDiamonds(1), new ApiClient.ApiCallback<DiamondsEntity>(getActivity()) {
            @Override
            public void onError(String message) {
                super.onError(message);
                Mb_RechargeDiamondActivity.this.hideLoading();
            }

            @Override
            public void onSuccess(@NonNull DiamondsEntity entity) {

                Mb_RechargeDiamondActivity.this.hideLoading();
                if (entity.getData() != null) {
                    // If data is missing, the balance keeps its previous text.
                    getDiamondBalanceView(Mb_RechargeDiamondActivity.this).setText(String.valueOf(entity.getData().getDiamondsBalance()));
                }
                // The list is cleared even when data is null, so a response without options leaves
                // an empty grid rather than stale entries.
                getRechargeList(Mb_RechargeDiamondActivity.this).clear();
                if (entity.getData() != null && entity.getData().getRecharge() != null) {
                    getRechargeList(Mb_RechargeDiamondActivity.this).addAll(entity.getData().getRecharge());

                }
                // Called after every successful load, whether or not the options changed.
                initRechargeAdapter();
            }
        });
    }


    private void initRechargeAdapter() {
        if (adapter == null) {
            // The first option is preselected only when the adapter is built; later reloads skip
            // this, so selection then depends on the flags of the newly loaded entries.
            if (!rechargeList.isEmpty())
                rechargeList.get(0).isSelect = true;

            // onItemClick receives the cell view, its data and its position, and fills in the
            // diamond count, price, badge, bonus text and selected colors.
            adapter = new AdapterExtras<DiamondsEntity.DataBean.Recharge>(getActivity(), R.layout.mb_item_diamond_dto_list, rechargeList) {
                @Override
                public void onItemClick(View view, DiamondsEntity.DataBean.Recharge data, int position) {
                    TextView tvDiamond = view.findViewById(R.id.tvDiamond);
                    TextView tvPrice = view.findViewById(R.id.tvPrice);
                    View layoutGroup = view.findViewById(R.id.layoutGroup);
                    TextView tvDesc = view.findViewById(R.id.tvDesc);
                    TextView tvSign = view.findViewById(R.id.tvSign);
                    View viewSign = view.findViewById(R.id.viewSign);
                    View line0=view.findViewById(R.id.line0);
                    View line1=view.findViewById(R.id.line1);
                    View imgDiamond1=view.findViewById(R.id.imgDiamond1);
                    View imgDiamond2=view.findViewById(R.id.imgDiamond2);

                    tvDiamond.setText(String.valueOf(data.getDiamonds()));
                    // The price is turned into text with String.valueOf and inserted into the
                    // money format.
                    tvPrice.setText(App2.app.getString(R.string.aml_str_format_money, String.valueOf(data.getPrice())));
                    //0不显示，1首充，2热卖
                    if (data.getHot() == 1) {
                        viewSign.setVisibility(View.VISIBLE);
                        imgDiamond1.setVisibility(View.GONE);
                        imgDiamond2.setVisibility(View.VISIBLE);
                        tvSign.setText("首充特惠");
                    } else if (data.getHot() == 2) {
                        viewSign.setVisibility(View.VISIBLE);
                        imgDiamond1.setVisibility(View.GONE);
                        imgDiamond2.setVisibility(View.VISIBLE);
                        tvSign.setText("热卖");
                    } else {
                        // Reached for 0 and for any value other than 1 or 2, for example 3, which
                        // hides the badge and shows imgDiamond1.
                        viewSign.setVisibility(View.GONE);
                        imgDiamond1.setVisibility(View.VISIBLE);
                        imgDiamond2.setVisibility(View.GONE);
                    }
                    // The bonus line appears only when giveDiamonds is positive; zero or a
                    // negative value hides it.
                    if (data.getGiveDiamonds() > 0) {
                        tvDesc.setVisibility(View.VISIBLE);
                        tvDesc.setText(App2.app.getString(R.string.aml_str_format_more_give_diamond, data.getGiveDiamonds()));
                    } else {
                        tvDesc.setVisibility(View.GONE);
                    }
                    // Selected state reaches the text views and the group through setSelected,
                    // while the description color and both lines switch explicitly between white
                    // and orange or gray.
                    tvSign.setSelected(data.isSelect);
                    tvDiamond.setSelected(data.isSelect);
                    tvPrice.setSelected(data.isSelect);
                    tvDesc.setTextColor(Mb_RechargeDiamondActivity.this.getResources().getColor(data.isSelect ? R.color.white_base : R.color.orange1));
                    line0.setBackgroundResource( (data.isSelect ? R.color.white_base : R.color.gray_10_base));
                    line1.setBackgroundResource( (!data.isSelect ? R.color.gray_10_base : R.color.white_base));
                    layoutGroup.setSelected(data.isSelect);

                    // A new listener is attached each time the cell is filled, capturing this
                    // position.
                    layoutGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: with three options and a tap on position 2, the flags
                            // become false, false, true, so exactly one option is selected.
                            for (int i = 0; i < getRechargeList(Mb_RechargeDiamondActivity.this).size(); i++) {
                                getRechargeList(Mb_RechargeDiamondActivity.this).get(i).isSelect = (i == position);
                            }
                            // A full refresh redraws every cell, since the previously selected
                            // cell must also lose its highlight.
                            getRechargeAdapter(Mb_RechargeDiamondActivity.this).notifyDataSetChanged();
                            // The id is read from the list at the captured position and handed to
                            // showPayDialog.
                            callSelectRecharge(Mb_RechargeDiamondActivity.this,getRechargeList(Mb_RechargeDiamondActivity.this).get(position).getRechargeId());
                        }
                    });

                }
            };
            // Lays out three options per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(adapter);
        } else {
            // The list was already refilled in place, so a refresh is enough.
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void handleMessage2(String msg) {
        // Only this exact string triggers a reload; other messages are ignored.
        if (msg.equals("PAY_SUCESS"))loadDiamonds();
    }

    /**
     * These static accessors give the inner listeners access to the fields and to showPayDialog of
     * the given instance.
     */
    private static TextView getDiamondBalanceView(Mb_RechargeDiamondActivity mb_rechargeDiamondActivity) {
        return mb_rechargeDiamondActivity.diamondBalanceView;
    }

    private static List<DiamondsEntity.DataBean.Recharge> getRechargeList(Mb_RechargeDiamondActivity mb_rechargeDiamondActivity) {
        return mb_rechargeDiamondActivity.rechargeList;
    }
    private static AdapterExtras getRechargeAdapter(Mb_RechargeDiamondActivity mb_rechargeDiamondActivity) {
        return mb_rechargeDiamondActivity.adapter;
    }
    private static void callSelectRecharge(Mb_RechargeDiamondActivity mb_rechargeDiamondActivity,int id) {
        mb_rechargeDiamondActivity.showPayDialog(id );
    }

    private static RechargeDialog getRechargeDialog(Mb_RechargeDiamondActivity mb_rechargeDiamondActivity) {
        return mb_rechargeDiamondActivity.rechargeDialog;
    }

}
