// Stand-in for the in-house Tencent TUIKit fork (com.tencent.qcloud.tim.uikit), built over the IM hub stand-in.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The input bar: a text field and send button, an emoji row and a "more" row for the app's menus. */
public class InputLayout extends LinearLayout {
    public interface MessageHandler {
        void sendMessage(V2TIMMessage message);
    }

    /**
     * This stub offers only these eight emoji as plain text, where TUIKit shows a face panel of
     * emoji images and sticker groups.
     */
    private static final String[] EMOJIS = {"😀", "😂", "😍", "😘", "😭", "😡", "👍", "🌹"};
    private static final int REQUEST_PHOTO = 0x71;
    private static final int REQUEST_CAPTURE = 0x72;

    private final EditText input;
    private final TextView emojiButton;
    private final TextView moreButton;
    private final LinearLayout emojiPanel;
    private final LinearLayout morePanel;
    private boolean audioInputDisabled;
    private MessageHandler messageHandler;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setHint(R.string.tuikit_input_hint);
        emojiButton = new TextView(context);
        emojiButton.setText("☺");
        emojiButton.setTextSize(22);
        emojiButton.setOnClickListener(v -> handleEmojiClicked());
        moreButton = new TextView(context);
        moreButton.setText("+");
        moreButton.setTextSize(22);
        moreButton.setOnClickListener(v -> toggleMore());
        Button send = new Button(context);
        send.setText(R.string.tuikit_send);
        send.setOnClickListener(v -> sendText());
        row.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(emojiButton);
        row.addView(moreButton);
        row.addView(send);
        addView(row);
        emojiPanel = new LinearLayout(context);
        for (String e : EMOJIS) {
            TextView t = new TextView(context);
            t.setText(e);
            t.setTextSize(24);
            t.setOnClickListener(v -> input.getText().insert(Math.max(input.getSelectionStart(), 0), e));
            emojiPanel.addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        emojiPanel.setVisibility(GONE);
        addView(emojiPanel);
        HorizontalScrollView moreScroll = new HorizontalScrollView(context);
        morePanel = new LinearLayout(context);
        moreScroll.addView(morePanel);
        // This stub's more row starts empty and hidden, whereas TUIKit fills its own with photo,
        // camera, video and file actions.
        morePanel.setVisibility(GONE);
        addView(moreScroll);
    }

    private void toggleMore() {
        morePanel.setVisibility(morePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }


    /** The stand-in has no voice input; this records the choice. */
    public void disableAudioInput(boolean disable) {
        audioInputDisabled = disable;
    }

    public void disableEmojiInput(boolean disable) {
        emojiButton.setVisibility(disable ? GONE : VISIBLE);
        if (disable) {
            emojiPanel.setVisibility(GONE);
        }
    }

    public void disableMoreInput(boolean disable) {
        moreButton.setVisibility(disable ? GONE : VISIBLE);
    }

    /** Adds a menu to the "more" row and makes the row reachable. */
    public void addInputMoreMenu(View menu) {
        morePanel.addView(menu);
        morePanel.setVisibility(VISIBLE);
    }

    public void handleEmojiClicked() {
        emojiPanel.setVisibility(emojiPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /** Opens the system image picker; the picked image is sent. */
    public void startSendPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        pick(intent, REQUEST_PHOTO);
    }

    /** Opens the camera; the shot (its thumbnail) is sent. */
    public void startCapture() {
        // This stub uses the system camera with no output file, so only the small bitmap in the
        // result is sent, whereas TUIKit opens its own camera screen.
        pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
    }

    private void sendText() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || messageHandler == null) {
            return;
        }
        messageHandler.sendMessage(V2TIMManager.getMessageManager().createTextMessage(text));
        input.setText("");
    }

    void sendImage(String path) {
        if (messageHandler != null) {
            messageHandler.sendMessage(V2TIMManager.getMessageManager().createImageMessage(path));
        }
    }

    private void pick(Intent intent, int request) {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof FragmentActivity)) {
            return;
        }
        PickFragment f = new PickFragment();
        f.owner = this;
        f.intent = intent;
        f.request = request;
        ((FragmentActivity) c).getSupportFragmentManager().beginTransaction().add(f, "tuikit_pick").commitAllowingStateLoss();
    }

    /** A headless fragment that starts the picker and sends what comes back. */
    public static class PickFragment extends Fragment {
        InputLayout owner;
        Intent intent;
        int request;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) {
                startActivityForResult(intent, request);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (owner != null && resultCode == Activity.RESULT_OK && data != null) {
                try {
                    File out = new File(requireContext().getCacheDir(), "tuikit_" + System.currentTimeMillis() + ".jpg");
                    if (requestCode == REQUEST_PHOTO && data.getData() != null) {
                        Uri uri = data.getData();
                        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
                             OutputStream os = new FileOutputStream(out)) {
                            in.transferTo(os);
                        }
                        owner.sendImage(out.getAbsolutePath());
                    } else if (requestCode == REQUEST_CAPTURE && data.getExtras() != null
                            && data.getExtras().get("data") instanceof Bitmap) {
                        try (OutputStream os = new FileOutputStream(out)) {
                            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, os);
                        }
                        owner.sendImage(out.getAbsolutePath());
                    }
                } catch (Exception ignored) {
                    // nothing readable came back: nothing is sent
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
