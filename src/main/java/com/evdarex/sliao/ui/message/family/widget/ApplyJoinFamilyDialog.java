/*
 * A dialog where the user sends a request to join the family whose id it receives as an argument.
 * newInstance stores the id in the argument bundle, and onCreate reads it back. onViewCreated
 * wires the confirm button: if a family id is already stored locally, it shows a toast and stops;
 * otherwise it sends the typed text with applyJoinFamily. Success shows a toast and dismisses the
 * dialog, and failure shows a toast built from the error. onStart then sizes, centres and dims the
 * dialog window.
 */
package com.evdarex.sliao.ui.message.family.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

/**
 * 功能描述：申请加入对话框
 */
public class ApplyJoinFamilyDialog extends DialogFragment {
    /**
     * Bundle key shared by newInstance, which writes the id, and onCreate, which reads it.
     */
    private static final String FAMILY_ID = "family_id";


    /**
     * Read from the arguments in onCreate, so it is restored whenever the framework recreates the
     * fragment.
     */
    private long familyId;

    /**
     * The id goes into the arguments rather than a constructor, because the framework recreates
     * fragments through the no-argument constructor and restores only their arguments.
     */
    public static ApplyJoinFamilyDialog newInstance(long familyId) {
        ApplyJoinFamilyDialog multiDeviceLoginDialog = new ApplyJoinFamilyDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(FAMILY_ID, familyId);
        multiDeviceLoginDialog.setArguments(bundle);
        return multiDeviceLoginDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was not created through newInstance, and getLong
        // falls back to 0 if the key is absent.
        familyId = requireArguments().getLong(FAMILY_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_apply_join_family, container);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touching anywhere on the dialog body hides the soft keyboard; returning false leaves the
        // touch event unconsumed.
        view.setOnTouchListener((v, event) -> {
            KeyboardUtils.hideSoftInput(v);
            return false;
        });
        EditText editText = view.findViewById(R.id.et_input_context);
        view.findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            // A non-null locally stored family id blocks the request, so no network call is made
            // while the user is still in a family.
            if (SelfRepository.getInstance().getSelfFamilyIdFromLocal() != null) {
                CentralHub.getService(IToast.class).toastInfo("您需要退出当前家族才能加入新家族");
                return;
            }
            // The input text is sent as typed, even when empty. The result is observed on the main
            // thread because the callbacks show toasts and dismiss. The subscription is disposed
            // at ON_DESTROY, so a late response never reaches a destroyed fragment.
            MoLiaoRepository.getInstance()
                    .applyJoinFamily(familyId, editText.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(o -> {
                        CentralHub.getService(IToast.class).toastInfo("申请已提交");
                        // dismissAllowingStateLoss is used because the response can arrive after
                        // the state has been saved, and plain dismiss would throw at that point.
                        dismissAllowingStateLoss();
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if the fragment has no dialog at this point.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The width, height, 0.4 dim and centre gravity take effect only through the setAttributes
        // call that follows.
        if (windowParams != null) {
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.dimAmount = 0.4f;
            windowParams.gravity = Gravity.CENTER;
            window.setAttributes(windowParams);
        }
    }
}
