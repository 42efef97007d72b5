/*
 * Screen listing the hammers the user holds. It loads the bag items once when the view is created
 * and keeps those whose hammer value is not zero. It writes one line for each of them, or a
 * no-hammer message when none is left. A load error is shown as a toast, and the request is
 * disposed when the activity is destroyed.
 */
package com.evdarex.sliao.ui.room.games.egg;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoBagItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 砸蛋 (golden egg) of a room, in its plainest form: the hammers the user holds for it, from the bag.
 */
public class RoomGoldenEggActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_golden_egg;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.iv_return).setOnClickListener((ThrottleClickListener) v -> finish());
        TextView hammersTV = findViewById(R.id.tv_hammers);
        MoLiaoRepository.getInstance().getBagItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(items -> {
                    StringBuilder text = new StringBuilder();
                    for (MoLiaoBagItemBean item : items) {
                        // An item whose hammer value is 0 is some other bag item and is skipped,
                        // so a bag holding only such items ends in the no-hammer message.
                        if (item.getHammer() != 0) {
                            // Each line formats the hammer value and the item count into the
                            // resource string and ends in a newline. For example, two hammer items
                            // give two lines and the text keeps a trailing newline.
                            text.append(getString(R.string.app_room_egg_hammer, item.getHammer(), item.getNum())).append('\n');
                        }
                    }
                    // The builder's length tells whether any hammer was found; an empty bag list
                    // and a bag with no hammers both show the same message.
                    hammersTV.setText(text.length() == 0 ? getString(R.string.app_room_egg_no_hammer) : text);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
