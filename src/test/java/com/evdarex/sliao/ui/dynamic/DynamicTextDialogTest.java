/*
 * Tests the reply dialog for moments. It is shown over a plain activity with the name of the user
 * replied to, and a listener collects each text handed on. The test checks the hint, that one full
 * ENTER press hands the text on once, and that the send button hands it on again.
 */
package com.evdarex.sliao.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.evdarex.sliao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicTextDialogTest {

    // C28: the reply input hints at the user replied to and hands the text on, once per ENTER and per send
    @Test
    public void c28_replyTextIsHandedOnOncePerEnterAndSend() {
        // A bare Activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> texts = new ArrayList<>();
        DynamicTextDialog dialog = new DynamicTextDialog(activity, "小鹿");
        dialog.setListener((d, text) -> texts.add(text));
        dialog.show();
        // Lets the dialog finish showing before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = dialog.findViewById(R.id.et_modify_name);
        assertEquals("回复 小鹿 :", input.getHint().toString());
        input.setText("你好");
        // Down and up together form one ENTER press, and only one text must result, not one per
        // key event.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, texts.size());
        // Send adds a second entry with the same input text.
        dialog.findViewById(R.id.btn_speak_send).performClick();
        assertEquals(2, texts.size());
        assertEquals("你好", texts.get(1));
    }
}
