package com.evdarex.sliao.ui.main;

import android.app.Activity;

import com.evdarex.sliao.R;

public class ExitUserDialog extends BaseUserExitDialog<ExitUserDialog> {

    public ExitUserDialog(Activity activity, int type, long userId) {
        super(activity, activity.getString(type == 0 ? R.string.app_exit_dialog_user_video : R.string.app_exit_dialog_unread), type == 0 ? R.string.app_exit_dialog_user_video_confirm : R.string.app_exit_dialog_unread_confirm, userId);
    }

    public interface Listener extends BaseUserExitDialog.Listener<ExitUserDialog> {
    }
}
