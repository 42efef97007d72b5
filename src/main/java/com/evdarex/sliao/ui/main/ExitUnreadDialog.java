package com.evdarex.sliao.ui.main;

import android.app.Activity;

import com.evdarex.sliao.R;

public class ExitUnreadDialog extends BaseUserExitDialog<ExitUnreadDialog> {

    public ExitUnreadDialog(Activity activity, long userId) {
        super(activity, activity.getString(R.string.app_exit_dialog_unread), R.string.app_exit_dialog_unread_confirm, userId);
    }

    public interface Listener extends BaseUserExitDialog.Listener<ExitUnreadDialog> {
    }
}
