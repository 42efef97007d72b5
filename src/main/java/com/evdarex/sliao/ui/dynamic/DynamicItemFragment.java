/*
 * Backs one tab of the moments feed, chosen by the integer flag: 0 pages by page number, 1 pages
 * by the id of the last item loaded, and any other value fails every load with an ApiException.
 * DynamicListHelper owns the list and refresh views and calls the SourceProvider for refresh,
 * load-more and deletions. The provider keeps the paging cursor (pageNo or lastId) in this
 * fragment. Refresh resets the cursor before fetching, each successful non-empty page advances it
 * on the main thread, and a deletion recomputes it from the items still held.
 */
package com.evdarex.sliao.ui.dynamic;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.dynamic.util.DynamicListHelper;
import com.evdarex.uikit.fragment.BaseFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class DynamicItemFragment extends BaseFragment
{
    /**
     * Argument key for the feed flag that newInstance stores and onCreate reads back.
     */
    private static final String FLAG = "flag";

    public static DynamicItemFragment newInstance(int flag) {
        DynamicItemFragment fragment = new DynamicItemFragment();
        Bundle args = new Bundle();
        args.putInt(FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    private DynamicListHelper mHelper;

    private int flag;
    /**
     * Next page to request in the flag 0 feed; starts at 1 and rises by one per non-empty page.
     */
    private int pageNo = 1;
    /**
     * Id of the last loaded item in the flag 1 feed; null asks the repository for the first page.
     */
    private Long lastId;

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_item_dynamic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to 0, the paged feed.
        flag = requireArguments().getInt(FLAG, 0);
        mHelper = new DynamicListHelper(this, this, new DynamicListHelper.SourceProvider() {
            @Override
            public Single<List<MomentInfoBean>> onRefresh(int pageSize) {
                switch (flag){
                    case 0:{
                        // The cursor must be reset before the call, because getRecommendMomentList
                        // reads pageNo when the request is built.
                        pageNo = 1;
                        return getRecommendMomentList(pageSize);
                    }
                    case 1:{
                        // Cleared before the call so the request is built from the start of the
                        // feed.
                        lastId = null;
                        return getFocusMomentList(pageSize);
                    }
                    default:{
                        return Single.error(new ApiException(
                                1,
                                Utils.getApp().getString(R.string.datacenter_http_code_failed)
                        ));
                    }
                }
            }

            @Override
            public Single<List<MomentInfoBean>> onLoadMore(int pageSize) {
                switch (flag){
                    case 0:{
                        return getRecommendMomentList(pageSize);
                    }
                    case 1:{
                        return getFocusMomentList(pageSize);
                    }
                    default:{
                        return Single.error(new ApiException(
                                1,
                                Utils.getApp().getString(R.string.datacenter_http_code_failed)
                        ));
                    }
                }
            }

            @Override
            public void onMomentDeleted(int index, int pageSize, List<MomentInfoBean> data) {
                switch (flag){
                    case 0:{
                        // Counts the pages the remaining items still fill and asks for the page
                        // after them: 19 items with pageSize 10 gives ceil(1.9) = 2, so pageNo
                        // becomes 3.
                        pageNo = (int)( 1+Math.ceil((data.size() * 1.0 / pageSize)));
                        break;
                    }
                    case 1:{
                        // The cursor only has to move when the removed item sat at the end, so
                        // index equals the new size. The new last item becomes the cursor, or null
                        // when nothing is left.
                        if(index == data.size()){
                            lastId = data.isEmpty() ? null : data.get(data.size() - 1).getContent().getId();
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHelper.onViewCreated(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHelper.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHelper != null){
            mHelper.onDestroyView();
        }
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Scrolls the list to the top, then starts the refresh layout's refresh, which leads to
     * onRefresh.
     */
    public void refresh() {
        mHelper.getDynamicRV().getLayoutManager().scrollToPosition(0);
        mHelper.getRefreshSRL().autoRefresh();
    }

    /**
     * Reads pageNo when the request is built; the map after observeOn updates it on the main
     * thread once the page arrives.
     */
    private Single<List<MomentInfoBean>> getRecommendMomentList(int pageSize) {
        return MomentsRepository.getInstance()
                .getRecommendMomentList(pageNo, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    // An empty page leaves pageNo unchanged, so the next load-more asks for the
                    // same page again.
                    if (!list.isEmpty()) {
                        pageNo++;
                    }
                    return list;
                });
    }

    private Single<List<MomentInfoBean>> getFocusMomentList(int pageSize) {
        return MomentsRepository.getInstance()
                .getFocusMomentList(lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    // Advances the cursor to the last returned item's id; an empty result keeps
                    // the previous cursor.
                    if (!list.isEmpty()) {
                        lastId = list.get(list.size() - 1).getContent().getId();
                    }
                    return list;
                });
    }

}
