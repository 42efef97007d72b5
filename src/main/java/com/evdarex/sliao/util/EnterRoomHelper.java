/*
 * Joins voice rooms. enterRoom checks whether the user is already in a different room; if so it
 * shows a switch-room dialog that carries the room id, password and inviter, otherwise it calls
 * joinRoom. joinRoom shows loading and calls the repository, then opens the room on success. Codes
 * 7 and -101 lead to a password dialog or a mode setting dialog, and the mode dialog calls
 * joinRoom again. Other errors are toasted, except PermissionException, and return to the main
 * screen when no room is current. Fragment dialogs use fixed tags so repeated calls do not stack
 * copies.
 */
package com.evdarex.sliao.util;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.PermissionException;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.room.widget.RoomGameModSettingDialog;
import com.evdarex.sliao.ui.widget.CommonEnterRoomPasswordDialog;
import com.evdarex.sliao.ui.widget.JoinRoomDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class EnterRoomHelper {
    private static EnterRoomHelper sInstance;
    /**
     * Prefixing with the class name keeps these tags apart from other fragments in the same
     * manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = EnterRoomHelper.class.getName() + "_";
    private static final String FRAGMENT_TAG_PASSWORD = FRAGMENT_TAG_PREFIX + "password";
    private static final String FRAGMENT_TAG_JOIN_ROOM = FRAGMENT_TAG_PREFIX + "join_room";

    public static EnterRoomHelper getInstance() {
        if (sInstance == null) {
            sInstance = new EnterRoomHelper();
        }
        return sInstance;
    }

    private EnterRoomHelper() {

    }

    /**
     * Overload with no inviter; it passes null.
     */
    public void enterRoom(long roomId, String password, FragmentActivity activity) {
        enterRoom(roomId, password, null, activity);
    }

    public void enterRoom(long roomId, String password, Long inviter, FragmentActivity activity) {
        // Only a different current room triggers the switch dialog; with no room, or the same room
        // id, joinRoom is called directly.
        if (VoiceRoomRepository.getInstance().getCurrentRoom() != null && VoiceRoomRepository.getInstance().getCurrentRoom().getRoom().getId() != roomId) {
            showExchangeRoomDialog(roomId, password, inviter, activity);
        } else {
            joinRoom(roomId, password, null, null, inviter, activity);
        }
    }

    /**
     * A null mode becomes 0 before the request, while gameMode is passed on as given, including
     * null.
     */
    public void joinRoom(long roomId, String password, @Nullable Integer mode, @Nullable Integer gameMode, Long inviter, FragmentActivity activity) {
        if (mode == null) {
            mode = 0;
        }
        CentralHub.getService(ILoading.class).showLoading();
        // Loading is hidden in doFinally on every outcome, and the subscription is disposed at the
        // activity's ON_DESTROY.
        VoiceRoomRepository.getInstance().joinRoom(roomId, password, mode, gameMode, inviter)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> RouterImpl.getInstance().toRoom(activity, bean), throwable -> {
                    if (throwable instanceof ApiException) {
                        int code = ((ApiException) throwable).getCode();
                        // Codes 7 and -101 return before the toast and the backToMain check, so
                        // the current screen stays while the dialog waits for input.
                        if (code == 7) {
                            //房间有密码
                            showEnterRoomPasswordDialog(roomId, inviter, activity);
                            return;
                        } else if (code == -101) {
                            //房间未进行模式设置，则弹出模式设置弹窗
                            showRoomModeSettingDialog(roomId, password, inviter, activity);
                            return;
                        }
                        CentralHub.getService(IToast.class).toastThrowable(throwable);
                        // Returns to main only when the user is in no room at all; if a room is
                        // still current, the user stays where they are.
                        if (VoiceRoomRepository.getInstance().getCurrentRoom() == null) {
                            //加入房间失败，回到主界面
                            RouterImpl.getInstance().backToMain(activity);
                        }
                        return;
                    }
                    // PermissionException skips the toast but still goes through the same
                    // backToMain check below.
                    if (throwable instanceof PermissionException) {
                        //权限被拒绝，不弹窗提示
                    } else {
                        CentralHub.getService(IToast.class).toastThrowable(throwable);
                    }
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() == null) {
                        //加入房间失败，回到主界面
                        RouterImpl.getInstance().backToMain(activity);
                    }
                });
    }

    private void showEnterRoomPasswordDialog(long roomId, Long inviter, FragmentActivity activity) {
        // showNow commits at once, so a second call right after sees the tagged fragment and does
        // not add another.
        if (activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PASSWORD) == null) {
            CommonEnterRoomPasswordDialog.newInstance(roomId, inviter).showNow(activity.getSupportFragmentManager(), FRAGMENT_TAG_PASSWORD);
        }
    }

    private void showExchangeRoomDialog(long roomId, String password, Long inviter, FragmentActivity activity) {
        if (activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_JOIN_ROOM) == null) {
            // Arguments are the content, title and confirm texts, a null fourth text, and the
            // target room id, password and inviter.
            JoinRoomDialogFragment.newInstance(activity.getString(R.string.app_room_please_recharge),
                            activity.getString(R.string.app_room_exchange_room),
                            activity.getString(R.string.app_login_dialog_determine),
                            null,
                            roomId,
                            password,
                            inviter)
                    .showNow(activity.getSupportFragmentManager(), FRAGMENT_TAG_JOIN_ROOM);
        }
    }

    /**
     * Unlike the fragment dialogs, this one has no tag check, so repeated -101 errors each create
     * a new dialog.
     */
    private void showRoomModeSettingDialog(long id, String password, Long inviter, FragmentActivity activity) {
        RoomGameModSettingDialog commonDialog = new RoomGameModSettingDialog(activity);
        commonDialog.setMode(2);
        commonDialog.setListener(new RoomGameModSettingDialog.RoomGameModSettingDialogListener() {
            @Override
            public void onCancel(RoomGameModSettingDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(RoomGameModSettingDialog dialog, int mode, @Nullable Integer gameMode) {
                // Retries with the chosen mode and gameMode and the same password and inviter;
                // another -101 opens this dialog again.
                dialog.dismiss();
                joinRoom(id, password, mode, gameMode, inviter, activity);
            }
        });
        commonDialog.show();
    }
}
