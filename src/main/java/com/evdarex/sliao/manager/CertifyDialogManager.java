/*
 * Registers on VerifyRepository's event bus when first fetched, and on each certify event shows a
 * dialog over the current top activity. Both public methods go through showDialog, which builds a
 * white dialog with the common title and the given message. Cancel only dismisses; confirm
 * dismisses and then runs the routing action. Events are heard only once getInstance has created
 * the instance.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Asks for real-name or real-person certification when the server requires it. Confirm opens the
 * certification screen.
 */
public class CertifyDialogManager {
    private static CertifyDialogManager sInstance;

    private CertifyDialogManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static CertifyDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new CertifyDialogManager();
        }
        return sInstance;
    }

    public void showRealPersonDialog(Activity activity) {
        showDialog(activity, R.string.app_real_person_certify, () -> RouterImpl.getInstance().toMyRealAuthenticationActivity(activity));
    }

    public void showRealNameDialog(Activity activity) {
        showDialog(activity, R.string.app_real_name_certify, () -> RouterImpl.getInstance().toAuthentication(activity));
    }

    private void showDialog(Activity activity, int contentResId, Runnable onConfirm) {
        CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
        dialog.setTitle(activity.getString(R.string.app_common_dialog_title));
        dialog.setContent(activity.getString(contentResId));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // Dismissed first, so the dialog is gone before the routing opens the next screen.
                dialog.dismiss();
                onConfirm.run();
            }
        });
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCertify(NeedCertifyEvent event) {
        showRealNameDialog(ActivityUtils.getTopActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedRealPerson(NeedRealPersonEvent event) {
        showRealPersonDialog(ActivityUtils.getTopActivity());
    }
}
