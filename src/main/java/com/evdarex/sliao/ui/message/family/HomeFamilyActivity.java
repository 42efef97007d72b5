/*
 * Shows a paged list of families with pull-to-refresh and load-more, plus a header card for the
 * user's own family when a family id is stored locally. onViewCreated wires the views and loads
 * page 1, and getHomeInfo fetches 20 families per page, drops the user's own family and replaces
 * or appends the adapter data. onStart draws the header from the local id, asks the server for the
 * id and registers for SelfFamilyIdChangedEvent, which re-runs updateFamilyDetail; onStop
 * unregisters. The field pageNo is shared by refresh, load-more and the error rollback in
 * getHomeInfo.
 */
package com.evdarex.sliao.ui.message.family;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ListBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFamilyActivity extends BaseActivity {
    private ImageView backHeader;
    private RecyclerView familyRV;
    private SmartRefreshLayout refreshSRL;
    private TextView createFamilyTV;
    private ImageView familySearchIV;
    private View topBannerVW;
    /**
     * Page currently requested; refresh resets it to 1, load-more pre-increments it, and a failed
     * load-more steps it back.
     */
    private int pageNo=1;
    private BaseQuickAdapter<MoLiaoFamilyListBean.FamilyBean, BaseViewHolder> mAdapter;
    /**
     * List header view for the user's own family, inflated once and reused; it is added to or
     * removed from the adapter as the family id changes.
     */
    private View header;
    /**
     * Empty-state view, attached to the adapter only after a response with no families.
     */
    private View empty;
    private Button createFamilyBTN;
    /**
     * Created lazily by showLevelDialog and reused on later calls.
     */
    private CommonWhiteDialog levelDialog;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        backHeader=findViewById(R.id.header_back);
        createFamilyTV=findViewById(R.id.tv_create_family);
        familySearchIV=findViewById(R.id.iv_family_search);
        topBannerVW=findViewById(R.id.vw_top_banner);
        familyRV=findViewById(R.id.rv_family);
        refreshSRL=findViewById(R.id.srl_refresh);
        // Both views are inflated without a parent, so explicit layout params are set below to
        // control their width and height inside the RecyclerView.
        header=View.inflate(this, R.layout.app_item_home_famify_header,null);
        empty=View.inflate(this, R.layout.app_item_home_famify_empty,null);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        createFamilyBTN=empty.findViewById(R.id.btn_create_family);
        backHeader.setOnClickListener((ThrottleClickListener) v -> finish());
        // This local ClassicsHeader shadows the header field; it is the pull-to-refresh indicator,
        // not the family card.
        ClassicsHeader header=new ClassicsHeader(this);
        header.setEnableLastTime(false);
        ClassicsFooter footer=new ClassicsFooter(this);
        refreshSRL.setRefreshHeader(header);
        refreshSRL.setRefreshFooter(footer);
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            pageNo=1;
            getHomeInfo(pageNo);
        });
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            // Pre-increment stores the next page in the field before the request, so a second
            // load-more asks for the page after it.
            getHomeInfo(++pageNo);
        });
        familySearchIV.setOnClickListener((ThrottleClickListener) v ->
                RouterImpl.getInstance().toFamilySearchActivity(HomeFamilyActivity.this));
        createFamilyTV.setOnClickListener((ThrottleClickListener) v -> onCreateFamily());
        createFamilyBTN.setOnClickListener((ThrottleClickListener) v -> onCreateFamily());
        topBannerVW.setOnClickListener((ThrottleClickListener) v ->
                RouterImpl.getInstance().toWeb(HomeFamilyActivity.this,CommonRepository.getInstance().getServerConfigFromLocal().getData().getFamilyIntroUrl(),"家族"));
        // Binds one family row; rows are recycled, so every branch below sets both states
        // explicitly rather than relying on layout defaults.
        mAdapter=new BaseQuickAdapter<MoLiaoFamilyListBean.FamilyBean, BaseViewHolder>(R.layout.app_item_home_famify) {
            @Override
            protected void convert(BaseViewHolder helper, MoLiaoFamilyListBean.FamilyBean item) {
                ImageUtil.getInstance().loadAvatar(HomeFamilyActivity.this,item.getPortrait(),helper.getView(R.id.iv_family_cover),null);
                helper.setText(R.id.tv_family_name,item.getName());
                helper.setText(R.id.tv_prestige_num,String.format(Locale.getDefault(),HomeFamilyActivity.this.getString(R.string.app_activity_family_home_item_exp_num),item.getExp()));
                helper.setText(R.id.tv_family_member_num,String.format(Locale.getDefault(),"%d人",item.getMemberNum()));
                helper.setText(R.id.tv_family_desc,item.getDesc());
                ImageView levelIcon=helper.getView(R.id.iv_family_level);
                // Level n maps to icon index n-1, e.g. level 3 loads index 2; a level of 0 or less
                // clears the image so a recycled row does not keep another family's icon.
                if (item.getLevel()>0){
                    ImageUtil.getInstance().loadImageLocal(HomeFamilyActivity.this,NumToNumImageUtile.getInstance().getFamilyNumIcon(item.getLevel()-1),levelIcon,null);
                }else {
                    levelIcon.setImageDrawable(null);
                }
                TextView joinFamily=helper.getView(R.id.tv_join_family);
                // Joinable only while memberNum is below maxMemberNum, e.g. 49/50 shows the join
                // state and 50/50 the full state.
                if (item.getMaxMemberNum()>item.getMemberNum()){
                    //可以加入
                    joinFamily.setText(R.string.app_activity_family_home_item_state_btn);
                    joinFamily.setTextColor(Color.parseColor("#ff7d6ef3"));
                    joinFamily.setBackgroundResource(R.drawable.app_home_family_item_join_btn_bg);
                }else {
                    //不可加入
                    joinFamily.setText(R.string.app_activity_family_home_item_state_btn2);
                    joinFamily.setTextColor(Color.parseColor("#B1B7C8"));
                    joinFamily.setBackgroundResource(R.drawable.app_home_family_item_join_btn_bg2);
                }
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Opens the detail screen for the tapped row's family id.
            ListBean.FamilyBean bean=mAdapter.getItem(position);
            RouterImpl.getInstance().toFamilyDetailActivity(HomeFamilyActivity.this,bean.getId());
        });
        familyRV.setLayoutManager(new LinearLayoutManager(HomeFamilyActivity.this,RecyclerView.VERTICAL,false));
        familyRV.setAdapter(mAdapter);
        getHomeInfo(pageNo);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Draws the header at once from the cached id (null removes it) before the server request
        // runs.
        updateFamilyDetail(SelfRepository.getInstance().getSelfFamilyIdFromLocal());
        // The emitted value is discarded and only errors are toasted; the subscription is disposed
        // on ON_DESTROY.
        SelfRepository.getInstance().getSelfFamilyIdFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),CentralHub.getService(IToast.class)::toastThrowable);
        // Registration here is paired with unregister in onStop, so the activity only receives
        // family-id events while started and is not registered twice across restarts.
        SelfRepository.getInstance().getEventBus().register(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        SelfRepository.getInstance().getEventBus().unregister(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_home_famify;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
    /**
     * The parameter pageNo shadows the field; it is the page this request was made for, while
     * HomeFamilyActivity.this.pageNo may change before the response arrives.
     */
    private void getHomeInfo(int pageNo){
        MoLiaoRepository.getInstance().getFamilyList(pageNo,20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(()->{
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean->{
                    // Read at response time, so the filter uses the id as of the reply, not as of
                    // the request.
                    Long selfFamilyId=SelfRepository.getInstance().getSelfFamilyIdFromLocal();
                    List<MoLiaoFamilyListBean.FamilyBean> without;
                    if (selfFamilyId==null){
                        without=bean.getFamilies();
                    }else {
                        // the user's own family is shown in the header, not in the list
                        without=new ArrayList<>();
                        for (MoLiaoFamilyListBean.FamilyBean familyBean:bean.getFamilies()){
                            // longValue() turns this into a numeric comparison of the two ids.
                            if (familyBean.getId()!=selfFamilyId.longValue()){
                                without.add(familyBean);
                            }
                        }
                    }
                    // Page 1 replaces the whole list, so a refresh drops stale rows; later pages
                    // append.
                    if (pageNo==1){
                        mAdapter.setList(without);
                    }else {
                        mAdapter.addData(without);
                    }
                    // Decided from the raw page size before filtering: 20 returned with the own
                    // family removed still shows 19 rows but allows another load-more, while 7
                    // returned marks the end.
                    refreshSRL.setNoMoreData(bean.getFamilies().size()>=20?false:true);
                    // Only when the server returned no families and no empty view is in place yet,
                    // so the empty view is set once rather than on every empty reply.
                    if (bean.getFamilies().isEmpty()&&(mAdapter.getEmptyLayout()==null||mAdapter.getEmptyLayout().getChildCount()==0)){
                        mAdapter.setEmptyView(empty);
                    }
                },throwable->{
                    // Rolls back a failed load-more so the next one retries the same page, e.g.
                    // page 3 fails and the field returns to 2, so the next load-more requests 3
                    // again. The equality check skips the rollback if a refresh has already reset
                    // the field.
                    if (pageNo>1&&HomeFamilyActivity.this.pageNo==pageNo){
                        HomeFamilyActivity.this.pageNo=pageNo-1;
                    }
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

    /**
     * A null id means the user has no family: the header is removed and the create entry shown;
     * otherwise the header is loaded and the create entry hidden.
     */
    private void updateFamilyDetail ( Long familyId){
        if (familyId==null){
            mAdapter.removeHeaderView(header);
            createFamilyTV.setVisibility(View.VISIBLE);
        }else{
            getFamilyDetail(familyId);
            createFamilyTV.setVisibility(View.GONE);
        }
    }
    private void getFamilyDetail(long familyId){
        // The header is placed at the top of the list before the request, so it stays visible with
        // its previous contents until initHeader fills it.
        mAdapter.setHeaderView(header,0);
        MoLiaoRepository.getInstance().getFamilyDetail(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::initHeader,CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Fills the shared header view from the family detail; it can run many times (each onStart and
     * each id event), so every field is overwritten.
     */
    private void initHeader(MoLiaoFamilyDetailBean bean){
        ImageView familyAvatar=header.findViewById(R.id.iv_family_avatar);
        TextView familyName=header.findViewById(R.id.tv_family_name_num);
        ImageView familyLevel=header.findViewById(R.id.iv_family_level);
        TextView patriarch=header.findViewById(R.id.tv_patriarch);
        TextView familyDesc=header.findViewById(R.id.tv_family_desc);
        LinearLayout memberLL=header.findViewById(R.id.ll_family_member);
        TextView prestigeNum=header.findViewById(R.id.tv_prestige_num);
        View toDetail=header.findViewById(R.id.vw_to_detail);

        ImageUtil.getInstance().loadAvatar(this,bean.getPortrait(),familyAvatar,null);
        toDetail.setOnClickListener((ThrottleClickListener) v ->
                RouterImpl.getInstance().toFamilyDetailActivity(HomeFamilyActivity.this,bean.getId()));
        // Same level-to-icon rule as the list rows: level n uses index n-1 and levels of 0 or less
        // clear the image.
        if (bean.getLevel().getLevel()>0){
            ImageUtil.getInstance().loadImageLocal(this,NumToNumImageUtile.getInstance().getFamilyNumIcon(bean.getLevel().getLevel()-1),familyLevel,null);
        }else {
            familyLevel.setImageDrawable(null);
        }
        // Shows the name followed by the member count, e.g. a family named A with 12 members reads
        // A(12).
        familyName.setText(String.format(Locale.getDefault(),"%s(%d)",bean.getName(),bean.getMemberNum()));
        // The owner label keeps the default color; only the appended nickname gets the highlight
        // color.
        SpanUtils.with(patriarch)
                .append(getString(R.string.app_activity_family_home_owner))
                .append(bean.getOwner().getNickName())
                .setForegroundColor(Color.parseColor("#F3BF75"))
                .create();
        prestigeNum.setText(String.format(Locale.getDefault(),getString(R.string.app_activity_family_home_item_exp_num),bean.getLevel().getExp()));
        familyDesc.setText(bean.getDesc());
        List<MoLiaoFamilyDetailBean.MemberBean> members=bean.getMembers();
        // Takes at most the first five members, e.g. 8 members show the first 5 and 3 members show
        // all 3.
        List<MoLiaoFamilyDetailBean.MemberBean> show=members.subList(0,Math.min(5,members.size()));
        // Clears earlier avatars, since initHeader reuses the same header view and would otherwise
        // stack rows on each call.
        memberLL.removeAllViews();
        for (MoLiaoFamilyDetailBean.MemberBean memberBean:show){
            View view=createMember(memberBean);
            memberLL.addView(view);
        }
        // fill the remaining slots up to five with placeholders
        int emptyCount=5-show.size();
        if (emptyCount>0){
            for (int i=0;i<emptyCount;i++){
                View view1=createMember(null);
                memberLL.addView(view1);
            }
        }
    }
    /**
     * Without a locally cached user nothing happens; otherwise the level check decides between the
     * dialog and the create screen.
     */
    private void onCreateFamily(){
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (null == self) {
            return;
        }

        // Blocked only when both levels are below 5, e.g. level 4 with charm level 6 may create a
        // family.
        if (self.getLevel() < 5 &&  self.getCharmLvl() < 5) {
            showLevelDialog();
            return;
        }
        RouterImpl.getInstance().toCreateFamilyActivity(this);
    }
    /**
     * Builds one member slot for the header row; a null bean produces an empty placeholder slot.
     */
    private View createMember(MoLiaoFamilyDetailBean.MemberBean bean){
        View memberLayout=View.inflate(this, R.layout.app_item_home_famify_user_member,null);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
        // Gap of 6dp after each slot, converted to pixels for the current screen density.
        layoutParams.setMarginEnd(SizeUtils.dp2px(6));
        memberLayout.setLayoutParams(layoutParams);
        ImageView avatar=memberLayout.findViewById(R.id.iv_user_avatar);
        ImageView role=memberLayout.findViewById(R.id.iv_role);
        TextView nickName=memberLayout.findViewById(R.id.tv_user_name);
        if (bean!=null){
            ImageUtil.getInstance().loadAvatar(this,bean.getUser().getPortrait(),avatar,null);
            avatar.setOnClickListener((ThrottleClickListener) v ->
                    RouterImpl.getInstance().toUserHomeActivity(HomeFamilyActivity.this,bean.getUser().getUserId()));
            //0族长1副族长2族员
            switch (bean.getRole()){
                case 0:
                    role.setImageResource(R.mipmap.app_family_info_member_owner_icon);
                    break;
                case 1:
                    role.setImageResource(R.mipmap.app_family_info_member_fu_icon);
                    break;
                case 2:
                    // Resource id 0 clears the role icon for ordinary members.
                    role.setImageResource(0);
                    break;
            }
            nickName.setText(bean.getUser().getNickName());
        }else {
            avatar.setImageResource(R.mipmap.app_family_info_member_empty_icon);
            nickName.setText(R.string.app_activity_family_home_member_empty);
            nickName.setTextColor(Color.parseColor("#B4BACA"));
        }
        return memberLayout;
    }
    /**
     * The dialog is built once and shown again on later calls; both buttons only dismiss it.
     */
    private void showLevelDialog() {
        if (null == levelDialog) {
            levelDialog = new CommonWhiteDialog(this);
            levelDialog.setTitle("温馨提示");
            levelDialog.setContent("魅力等级或财富等级达到5级才可以创建家族");
            levelDialog.disableCancel();
            levelDialog.setConfirm("好的");
            levelDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dlg) {
                    dlg.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dlg) {
                    dlg.dismiss();
                }
            });
        }
        levelDialog.show();
    }

    /**
     * MAIN delivers the event on the main thread, which updateFamilyDetail needs because it
     * changes views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfFamilyIdChanged(SelfFamilyIdChangedEvent event) {
        updateFamilyDetail(event.getId());
    }
}
