/*
 * Screen for searching one room user by keyword and making that user a room manager. Either the
 * keyboard Enter key or the search text triggers searchUser with the trimmed keyword, and only
 * when that keyword is non-empty. searchUser wraps the single result and its role in a list, and
 * setData gives that list both to tUsers and to the adapter. Because they share the list, click
 * positions index tUsers directly. Tapping an enabled row button calls addManager, which closes
 * the screen on success, and tapping the avatar opens that user's home page. Every request is
 * disposed at ON_DESTROY.
 */
package com.evdarex.sliao.ui.room.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class RoomAddManagerActivity extends BaseActivity {
    private ImageView         returnIV;
    private EditText          searchET;
    private ImageView         inputClearIV;
    private TextView          searchTV;
    private RecyclerView      addManagerRV;
    private BaseQuickAdapter<RoomAddManagerItemBean, BaseViewHolder> userAdapter;
    /**
     * Same list instance the adapter shows. It is null until the first search returns, but no rows
     * exist before then, so row clicks cannot reach it.
     */
    private List<RoomAddManagerItemBean> tUsers;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_add_manager;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        searchET = findViewById(R.id.et_search);
        inputClearIV = findViewById(R.id.iv_input_clear);
        searchTV = findViewById(R.id.tv_search);
        addManagerRV = findViewById(R.id.rv_add_manager);

        returnIV.setOnClickListener(v -> {
            finish();
        });
        // Returns false so the EditText still gets the key itself. A blank or whitespace-only
        // keyword does not start a search.
        searchET.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                String keyword = searchET.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    searchUser(keyword);
                }
            }
            return false;
        });
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible and clickable only while the trimmed text is
                // non-empty, so typing "  " hides it. INVISIBLE keeps the icon's space in the
                // layout.
                if (!s.toString().trim().isEmpty()) {
                    inputClearIV.setVisibility(View.VISIBLE);
                    inputClearIV.setEnabled(true);
                } else {
                    inputClearIV.setVisibility(View.INVISIBLE);
                    inputClearIV.setEnabled(false);
                }
            }
        });
        inputClearIV.setOnClickListener(v -> {
            // Clearing the text triggers afterTextChanged, which hides and disables the icon
            // again. The result list is left as it is.
            searchET.setText("");
        });
        searchTV.setOnClickListener(v -> {
            String keyword = searchET.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                searchUser(keyword);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        addManagerRV.setLayoutManager(layoutManager);

        // Reuses the black-list row layout; its btn_remove_black_list button serves here as the
        // add-manager button.
        userAdapter = new BaseQuickAdapter<RoomAddManagerItemBean, BaseViewHolder>(R.layout.app_item_room_balck_list) {
            @Override
            protected void convert(BaseViewHolder holder, RoomAddManagerItemBean item) {
                ImageUtil.getInstance().loadImage(
                        getContext(),
                        item.getUser().getPortrait(),
                        holder.getView(R.id.iv_user_header),
                        R.mipmap.app_tx_moren,
                        SizeUtils.dp2px(52),
                        SizeUtils.dp2px(52),
                        null
                );
                ImageUtil.getInstance().loadImageLocal(
                        RoomAddManagerActivity.this,
                        NumToNumImageUtile.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()),
                        holder.getView(R.id.iv_charmc_level),
                        null
                );
                ImageUtil.getInstance().loadImageLocal(
                        RoomAddManagerActivity.this,
                        NumToNumImageUtile.getInstance().getWealthLevelIcon(item.getUser().getLevel()),
                        holder.getView(R.id.iv_wealth_level),
                        null
                );
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                // Only role 2 enables the button. A disabled view delivers no click, so addManager
                // can be reached only for a user the search reported as addable.
                switch (item.getRole()) {
                    case 0:
                        //房主
                        holder.setEnabled(R.id.btn_remove_black_list, false);
                        holder.setText(R.id.btn_remove_black_list, getString(R.string.app_room_dialog_fangzhu));
                        break;
                    case 1:
                        //已是管理
                        holder.setEnabled(R.id.btn_remove_black_list, false);
                        holder.setText(R.id.btn_remove_black_list, getString(R.string.app_room_add_manager_already_add));
                        break;
                    case 2:
                        //可以添加为管理
                        holder.setEnabled(R.id.btn_remove_black_list, true);
                        holder.setText(R.id.btn_remove_black_list, getString(R.string.app_room_add_manager_add));
                        break;
                }
            }
        };
        // The adapter reports both the button and the avatar as child clicks. The position it
        // passes is valid for tUsers because setData hands the same list to both.
        userAdapter.addChildClickViewIds(R.id.btn_remove_black_list, R.id.iv_user_header);
        userAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_remove_black_list) {
                addManager(tUsers.get(position).getUser().getUserId());
            } else if (view.getId() == R.id.iv_user_header) {
                RouterImpl.getInstance().toUserHomeActivity(this, tUsers.get(position).getUser().getUserId());
            }

        });
        addManagerRV.setAdapter(userAdapter);
    }

    /**
     * Hides the keyboard first, then runs the query. The result is handled on the main thread and
     * dropped once the activity reaches ON_DESTROY, so it never touches destroyed views. A thrown
     * error only shows a toast and leaves the current list in place.
     */
    private void searchUser(String keyword) {
        KeyboardUtils.hideSoftInput(this);
        VoiceRoomRepository.getInstance()
                .searchRoomUser(keyword)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(v -> {
                    // A fresh list on each search, so an old result is replaced, never appended. A
                    // search yields at most one row.
                    List<RoomAddManagerItemBean> beans = new ArrayList<>();
                    // Code 0 means a user was found. Any other code shows the not-found toast and
                    // falls through with an empty list.
                    if (v.getCode() == 0) {
                        RoomAddManagerItemBean bean = new RoomAddManagerItemBean();
                        bean.setUser(v.getUser());
                        bean.setRole(v.getRole());
                        beans.add(bean);
                    } else {
                        CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_room_add_manager_user_not_found));
                    }
                    // Runs in both branches, so a not-found search also clears the row left from
                    // the previous search.
                    setData(beans);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Keeps the field and the adapter on one list so that click positions line up.
     */
    private void setData(List<RoomAddManagerItemBean> tUsers) {
        this.tUsers = tUsers;
        userAdapter.setList(tUsers);
    }

    /**
     * On success it shows a toast and finishes, returning to the previous screen without
     * refreshing this one. On error the toast shows and the screen stays open for another try.
     */
    private void addManager(long userId) {
        VoiceRoomRepository.getInstance()
                .roomAddManager(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(r -> {
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_common_operate_success));
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Pairs a found user with the role code from the search response; the role decides the
     * button's text and enabled state.
     */
    private static class RoomAddManagerItemBean {
        private TUser user;
        private int role;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return this.user;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return this.role;
        }
    }
}
