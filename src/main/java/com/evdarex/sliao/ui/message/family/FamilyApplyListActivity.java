/*
 * Shows a paged list of join requests for one family and lets the user accept or ignore them one
 * at a time or in bulk. The family id arrives through the bundle made by createBundle and is kept
 * across recreation. getFamilyMemberList fills the adapter in pages of 20, keyed by the id of the
 * last loaded item, while a select mode, toggled from the action bar, keeps the ids of pending
 * requests in selectionIds for the bottom buttons. familyApplyAgree and familyApplyIgnore send the
 * chosen ids, then set the matching rows' state in place and drop those ids from the selection
 * instead of reloading the list.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyApplyListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FamilyApplyListActivity extends BaseActivity
{
    private static final String NAME = FamilyApplyListActivity.class.getName();

    /**
     * Bundle key prefixed with the class name; createBundle, initBeforeView and
     * onSaveInstanceState all use it to carry the family id.
     */
    private static final String ARG_FAMILY_ID = NAME + ".family_id";

    private CustomActionBar actionBar;
    private RecyclerView memberRV;
    private SmartRefreshLayout refreshSRL;
    private LinearLayout bottomBtnLL;
    private TextView selectIconTV;//全选
    private Button noAgreebtn;
    private Button agreeBTN;
    /**
     * True while select mode is on: row select icons and the bottom button bar are shown.
     */
    private boolean isShowMultSelection = false;
    /**
     * Toggle state of the select-all control, read together with selectionIds to decide whether a
     * tap selects all or clears all.
     */
    private boolean isMultSelection = false;
    /**
     * Ids of the requests ticked for bulk actions; only state-0 (pending) items are added, and
     * handled ids are removed after a successful request.
     */
    private final List<Long> selectionIds = new ArrayList<>();

    private BaseQuickAdapter<MoLiaoFamilyApplyListBean.ItemBean,BaseViewHolder> mAdapter;

    private long familyId;
    /**
     * Id of the last item loaded so far, used as the paging cursor; null means the next load
     * starts from the first page.
     */
    private Long lastId;
    /**
     * Builds the extras this activity reads in initBeforeView; pass it when starting the activity.
     */
    public static Bundle createBundle(long familyId)
    {
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_FAMILY_ID, familyId);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A restored state is preferred over the intent extras, so after recreation the id written
        // by onSaveInstanceState is used.
        Bundle bundle = savedInstanceState != null
                ? savedInstanceState
                : getIntent().getExtras();

        this.familyId = bundle.getLong(ARG_FAMILY_ID);
    }

    @Override
    protected int getStatusBarId()
    {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.app_activity_apply_list;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the family id back so initBeforeView can read it from savedInstanceState when the
        // activity is recreated.
        outState.putLong(ARG_FAMILY_ID, familyId);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        memberRV = findViewById(R.id.rv_member);
        refreshSRL = findViewById(R.id.srl_refresh);
        bottomBtnLL = findViewById(R.id.ll_bottom_btn);
        selectIconTV = findViewById(R.id.tv_select_icon);
        noAgreebtn = findViewById(R.id.btn_no_agree);
        agreeBTN = findViewById(R.id.btn_agree);
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        //初始化标题
        actionBar.setStyle("申请审核");
        TextView headerMenuText = actionBar.getHeaderMenuText();
        headerMenuText.setOnClickListener(new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                // Flips select mode and the menu label between the two texts; selectionIds is not
                // touched, so turning the mode back on shows the same ticks.
                if(isShowMultSelection)
                {
                    isShowMultSelection = false;
                    headerMenuText.setText("选择");
                    bottomBtnLL.setVisibility(View.GONE);

                }else {
                    isShowMultSelection = true;
                    headerMenuText.setText("取消");
                    bottomBtnLL.setVisibility(View.VISIBLE);
                }
                // Every row has to rebind because convert shows or hides each row's select icon
                // from isShowMultSelection.
                mAdapter.notifyDataSetChanged();

            }
        });

        headerMenuText.setVisibility(View.VISIBLE);

        //刷新
        refreshSRL.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout)
            {
                // Resetting the cursor before the call makes the callback replace the whole list
                // instead of appending.
                lastId = null;
                getFamilyMemberList(null);
            }
        });
        //加载更多
        refreshSRL.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout)
            {
                // Passes the cursor left by the previous page; the callback then appends rather
                // than replaces.
                getFamilyMemberList(lastId);
            }
        });

        mAdapter = new BaseQuickAdapter<MoLiaoFamilyApplyListBean.ItemBean,BaseViewHolder>(R.layout.app_item_apply_list){
            @Override
            protected void convert(BaseViewHolder holder, MoLiaoFamilyApplyListBean.ItemBean bean) {


                ImageUtil.getInstance().loadAvatar(FamilyApplyListActivity.this, bean.getUser().getPortrait(),holder.getView(R.id.iv_user_avatar),null);
                holder.setText(R.id.tv_user_name,bean.getUser().getNickName());
                holder.setText(R.id.tv_apply_info,bean.getContent());
                TextView agreeTV = holder.getView(R.id.tv_agree);
                TextView noAgreeTV = holder.getView(R.id.tv_no_agree);
                // State 0 is pending and shows both actions; states 1, 2 and 3 hide the accept
                // view and reuse the ignore view as a status label. Any other value leaves the
                // views as the recycled holder last set them.
                switch (bean.getState())
                {
                    case 0:
                        agreeTV.setText("接受");
                        agreeTV.setBackgroundResource(R.drawable.app_family_apply_list_item_agree_btn_bg);
                        noAgreeTV.setText("忽略");
                        agreeTV.setVisibility(View.VISIBLE);
                        noAgreeTV.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        agreeTV.setVisibility(View.GONE);
                        noAgreeTV.setVisibility(View.VISIBLE);
                        noAgreeTV.setText("已同意");
                        break;
                    case 2:

                        agreeTV.setVisibility(View.GONE);
                        noAgreeTV.setVisibility(View.VISIBLE);
                        noAgreeTV.setText("已忽略");
                        break;
                    case 3:
                        agreeTV.setVisibility(View.GONE);
                        noAgreeTV.setVisibility(View.VISIBLE);
                        noAgreeTV.setText("已过期");
                        break;
                }

                ImageView selectIcon = holder.getView(R.id.iv_select_icon);
                // Only pending items can show a ticked icon; handled items always show the
                // unticked image, even if their id is still in selectionIds.
                if(isShowMultSelection)
                {
                    selectIcon.setVisibility(View.VISIBLE);
                    switch (bean.getState())
                    {
                        case 0:
                            if(selectionIds.contains(bean.getId())){
                                selectIcon.setImageResource(R.mipmap.app_user_selection_icon_ok);
                            }else {
                                selectIcon.setImageResource(R.mipmap.app_user_selection_icon_no);
                            }
                            break;
                        default:
                            selectIcon.setImageResource(R.mipmap.app_user_selection_icon_no);
                            break;
                    }

                }else {
                    selectIcon.setVisibility(View.GONE);
                }
            }
        };
        // Registers the four child views whose clicks reach the listener below, which tells them
        // apart by view id.
        mAdapter.addChildClickViewIds(R.id.iv_user_avatar,R.id.tv_agree,R.id.tv_no_agree,R.id.iv_select_icon);
        mAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                MoLiaoFamilyApplyListBean.ItemBean item = mAdapter.getItem(position);
               if(view.getId() == R.id.iv_user_avatar)
               {
                   RouterImpl.getInstance().toUserHomeActivity(FamilyApplyListActivity.this,item.getUser().getUserId());
               }else if(view.getId() == R.id.tv_agree)
               {
                   // Single-row actions only fire for pending requests, so tapping a status label
                   // on a handled row does nothing.
                   if(item.getState() == 0)
                       familyApplyAgree(Collections.singletonList(item.getId()));
               }else if(view.getId() == R.id.tv_no_agree)
               {
                   if(item.getState() == 0)
                       familyApplyIgnore(Collections.singletonList(item.getId()));
               }else if(view.getId() == R.id.iv_select_icon){
                  // Removal is allowed whatever the state, but only a pending item can be added;
                  // for example tapping the icon on a state-1 row that is not selected changes
                  // nothing, though the row is still rebound.
                  if(selectionIds.contains(item.getId())){
                      selectionIds.remove(item.getId());
                  }else if(item.getState() == 0){
                      selectionIds.add(item.getId());
                  }
                  mAdapter.notifyItemChanged(position);
               }
            }
        });
        memberRV.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        memberRV.setAdapter(mAdapter);

        //忽略
        noAgreebtn.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // A copy is sent so the list handed to the request, and checked again in its
                // callback, stays fixed while selectionIds is edited.
                familyApplyIgnore(new ArrayList<>(selectionIds));
            }
        });

        //同意
        agreeBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                 familyApplyAgree(new ArrayList<>(selectionIds));
            }
        });

        //全选
        selectIconTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Clears all only when the flag is set and something is selected; otherwise it
                // selects. Example: after select-all the user unticks every row by hand, so
                // selectionIds is empty and the next tap selects all pending items again instead
                // of clearing.
                if(isMultSelection && !selectionIds.isEmpty())
                {
                    isMultSelection = false;
                    //移除所有id
                    selectionIds.clear();
                    mAdapter.notifyItemRangeChanged(0,mAdapter.getData().size());
                }else {
                    isMultSelection = true;
                    List<MoLiaoFamilyApplyListBean.ItemBean> data = mAdapter.getData();
                    for (MoLiaoFamilyApplyListBean.ItemBean item:data)
                    {
                        if(item.getState() == 0 && !selectionIds.contains(item.getId())){
                            selectionIds.add(item.getId());
                            // Rebinds only the rows whose id was newly added, found by their
                            // position in the adapter data.
                            mAdapter.notifyItemChanged(data.indexOf(item));
                        }

                    }

                }
            }
        });
        getFamilyMemberList(null);
    }

    /**
     * 获取家族申请列表
     * @param lastId null表示第一页，否则为上一页最后一条的id
     */
    private void getFamilyMemberList(Long lastId)
    {

        // Loads one page of at most 20 items; lastId null asks for the first page, otherwise items
        // after that id. Results are observed on the main thread because the callback touches the
        // adapter and refresh layout.
        MoLiaoRepository.getInstance()
                .getFamilyApplyList(familyId,lastId,20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() ->
                {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((MoLiaoFamilyApplyListBean moLiaoFamilyApplyListBean) ->
                        {
                            List<MoLiaoFamilyApplyListBean.ItemBean> items = moLiaoFamilyApplyListBean.getItems();
                            // Tests the parameter, not the field, so the choice between replacing
                            // and appending follows what this call asked for.
                            if(lastId == null) {
                                mAdapter.setList(items);
                            } else {
                                mAdapter.addData(items);
                            }
                            int size = items.size();
                            if (size > 0) {
                                this.lastId = items.get(size-1).getId();
                            }
                            // A page shorter than 20 means the end was reached. Example: 20 items
                            // move the cursor to the 20th id and keep load-more on; 7 items move
                            // it to the 7th id and turn load-more off; an empty page leaves the
                            // cursor as it was and also turns it off.
                            refreshSRL.setNoMoreData(size < 20);
                        }
                        , CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 同意
     */
    private void familyApplyAgree(List<Long> apply)
    {
        // Sends the accept request straight away, with no confirmation, unlike ignore.
        MoLiaoRepository.getInstance()
                .familyApplyAgree(familyId,apply)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((Optional optional)->{

                    // On success each loaded row whose id was sent is set to state 1 and rebound,
                    // so it shows the accepted label without reloading the page.
                    List<MoLiaoFamilyApplyListBean.ItemBean> data = mAdapter.getData();
                    for (MoLiaoFamilyApplyListBean.ItemBean item:data)
                    {
                        if(apply.contains(item.getId()))
                        {
                            item.setState(1);
                            mAdapter.notifyItemChanged(data.indexOf(item));

                        }
                    }
                    // handled ids leave the selection, so a later bulk action does not send them again
                    selectionIds.removeAll(new ArrayList<>(apply));
                },CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 忽略
     */
    private void familyApplyIgnore(List<Long> applies)
    {
        // Ignoring asks for confirmation first; cancelling only dismisses the dialog and sends
        // nothing.
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setContent("确定忽略申请吗？");
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener()
        {
            @Override
            public void onCancel(CommonWhiteDialog whiteDialog)
            {
                whiteDialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog whiteDialog)
            {
                whiteDialog.dismiss();
                // Sent only after the user confirms; the subscription is scoped to this activity's
                // ON_DESTROY, like the other requests.
                MoLiaoRepository.getInstance()
                        .familyApplyIgnore(familyId,applies)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyApplyListActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe((Optional optional)->{

                            List<MoLiaoFamilyApplyListBean.ItemBean> data = mAdapter.getData();
                            for (MoLiaoFamilyApplyListBean.ItemBean item:data)
                            {
                                 // Matching rows are set to state 2 and rebound, so they show the
                                 // ignored label and no longer count as pending for single taps or
                                 // select-all.
                                 if(applies.contains(item.getId()))
                                 {
                                     item.setState(2);
                                     mAdapter.notifyItemChanged(data.indexOf(item));

                                 }
                            }
                            selectionIds.removeAll(new ArrayList<>(applies));

                        },CentralHub.getService(IToast.class)::toastThrowable);
            }
        });
        dialog.show();
    }



}
