package com.evdarex.sliao.manager;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonTipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows queued notices one at a time on the resumed screen. A notice that arrives while no screen
 * is resumed waits for the next one.
 */
abstract class QueuedTipManager extends ResumedDialogManager<CommonTipDialog> {
    private final List<String> mTips = new ArrayList<>();

    protected void addTip(String tip) {
        mTips.add(tip);
        checkShow();
    }

    protected void clearTips() {
        mTips.clear();
    }

    @Override
    void checkShow() {
        if (mDialog != null || mResumedActivity == null || mTips.isEmpty()) {
            return;
        }
        mDialog = new CommonTipDialog(mResumedActivity);
        mDialog.setContent(mTips.remove(0));
        mDialog.setConfirm(Utils.getApp().getString(R.string.app_common_known));
        mDialog.setListener(CommonTipDialog::dismiss);
        mDialog.setOnDismissListener(d -> {
            mDialog = null;
            checkShow();
        });
        mDialog.show();
    }
}
