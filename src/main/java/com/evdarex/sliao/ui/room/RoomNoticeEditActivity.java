/*
 * Edits a room's notice text. The starting text comes in through the bundle from createBundle, or
 * from saved state after recreation. The editor is prefilled and capped at maxNum characters, and
 * a counter is redrawn after every edit. Save sends the edited text to updateRoom as its only
 * non-null argument. The screen closes on success; on failure it shows the error as a toast and
 * stays open.
 */
package com.evdarex.sliao.ui.room;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class RoomNoticeEditActivity extends BaseActivity {
    private static final String NAME = RoomNoticeEditActivity.class.getName();
    /**
     * Prefixing the key with the class name keeps it apart from other extras in the same intent.
     */
    private static final String ACTIVITY_CONTEXT = NAME + ".context";

    private ImageView returnIV;
    private TextView titleTV;
    private TextView saveTV;
    private EditText modifyContextET;
    private TextView txtNumTV;
    private LinearLayout inputContextLL;
    /**
     * Shared by the length filter and the counter text, so both show the same limit.
     */
    private final int maxNum = 600;
    private String context;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_find_party_modify;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Callers attach this bundle as intent extras; initBeforeView reads it back with the same key.
     */
    public static Bundle createBundle(String context){
        Bundle bundle = new Bundle();
        bundle.putString(ACTIVITY_CONTEXT,context);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On a fresh start the text comes from the intent extras; after recreation it comes from
        // the value written in onSaveInstanceState.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        context = bundle.getString(ACTIVITY_CONTEXT);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //状态恢复
        outState.putString(ACTIVITY_CONTEXT,context);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        modifyContextET = findViewById(R.id.et_modify_context);
        saveTV = findViewById(R.id.tv_save);
        titleTV = findViewById(R.id.tv_title);
        txtNumTV = findViewById(R.id.tv_txt_num);
        inputContextLL = findViewById(R.id.ll_input_context);
        titleTV.setText(R.string.app_room_notice_edit);
        modifyContextET.setText(context);
        // The format receives the current length, then maxNum; a null notice counts as 0, and a
        // 45-character one passes 45 and 600.
        txtNumTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_notice_text_num), context==null?0:context.length(), maxNum));
        // Typed or pasted input is cut off at 600 characters.
        modifyContextET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputContextLL.getLayoutParams();
        // Sets the input area's height to 300dp, converted to pixels.
        params.height = SizeUtils.dp2px(300f);
        params.weight = -1f;
        inputContextLL.setLayoutParams(params);
        saveTV.setOnClickListener(v->{
            setRoom(modifyContextET.getText().toString());
        });
        modifyContextET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounts the whole text after each change, so deletions and pastes update the
                // counter as well.
                txtNumTV.setText(String.format(Locale.getDefault(),
                        getString(R.string.app_room_notice_text_num), s.toString().length(), maxNum));
            }
        });
        returnIV.setOnClickListener(v -> finish());
    }
    private void setRoom(String notice) {
        // Only the fourth argument, the notice, carries a value; every other argument is passed as
        // null.
        VoiceRoomRepository.getInstance().updateRoom(null,
                null,
                null,
                notice,
                null,
                null,
                null,
                null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomCreateBean -> {
                    // The screen closes only after the server accepts the update; the error
                    // handler below toasts and leaves the editor open for another try.
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_setting_successful);
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
