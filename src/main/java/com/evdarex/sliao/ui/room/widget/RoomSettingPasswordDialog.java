/*
 * Collects a room password, checks its length and sends it to the voice room repository, closing
 * after success. The eye icon flips a boolean that decides both the icon image and whether the
 * input field masks its characters. On confirm, the trimmed text is refused with a toast when it
 * is empty or longer than ten characters; otherwise it is passed as the last argument of
 * updateRoom, and the seven arguments before it are null. Success shows a toast and dismisses; an
 * error shows a toast and leaves the dialog open for another try.
 */
package com.evdarex.sliao.ui.room.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class RoomSettingPasswordDialog extends DialogFragment {
    private EditText passwordInputET;
    private ImageView passwordVisibleIV;
    private Button cancelBTN;
    private Button confirmBTN;
    /**
     * Starts false, so the first tap on the eye icon switches to the visible state.
     */
    private boolean isShowPassword = false;  //密码是否可见

    public static RoomSettingPasswordDialog newInstance() {
        return new RoomSettingPasswordDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_setting_password, null);
        passwordInputET = view.findViewById(R.id.et_password_input);
        passwordVisibleIV = view.findViewById(R.id.iv_password_visible);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        // The flag flips first, and the icon and transformation follow the new state.
        passwordVisibleIV.setOnClickListener((ThrottleClickListener) view1 -> {
            isShowPassword = !isShowPassword;
            if (isShowPassword) { //密码可见
                passwordVisibleIV.setBackgroundResource(R.mipmap.app_login_ic_password_visible);
                // HideReturnsTransformationMethod shows the characters as typed; switching back to
                // PasswordTransformationMethod masks them again.
                passwordInputET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {  //密码不可见
                passwordVisibleIV.setBackgroundResource(R.mipmap.app_login_ic_password_invisible);
                passwordInputET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Swapping the transformation method can move the cursor, so the selection is reset to
            // the end of the current text; the null check skips this when the field returns no
            // text.
            Spannable spanText = passwordInputET.getText();
            if (spanText != null) {
                Selection.setSelection(spanText, spanText.length());//保持光标在末端
            }
        });

        cancelBTN.setOnClickListener((ThrottleClickListener) view1 -> dismiss());
        confirmBTN.setOnClickListener((ThrottleClickListener) view1 -> {
            // Trimming first means input of only spaces counts as empty, and outer spaces neither
            // count toward the limit nor get sent; for example "  ab  " is sent as "ab".
            final String password = passwordInputET.getText().toString().trim();
            if (password.length() == 0) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_input_password_empty);
                return;
            }
            // The limit applies to the trimmed length: ten characters pass, while eleven are
            // refused with a toast and nothing is sent.
            if (password.length() > 10) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_input_password);
                return;
            }
            // The reply is observed on the main thread because it drives a toast and a dismissal,
            // and it is disposed at ON_DESTROY so no callback reaches a destroyed fragment.
            VoiceRoomRepository.getInstance().updateRoom(
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    password)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(optional -> {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_setting_successful);
                        // dismissAllowingStateLoss avoids the exception that plain dismiss would
                        // raise if the reply arrives after the host's state has been saved.
                        dismissAllowingStateLoss();
                    }, CentralHub.getService(IToast.class)::toastThrowable);

        });
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog cannot be null here because onCreateDialog has already run; the window is then
        // made full width, content height, centred and undimmed.
        Window dialogWindow = Objects.requireNonNull(getDialog()).getWindow();
        dialogWindow.setWindowAnimations(R.style.uikit_dialog_animation);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0;
            params.gravity = Gravity.CENTER; //设置位置
            dialogWindow.setAttributes(params);
        }
    }

}
