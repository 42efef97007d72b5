/*
 * Shows the call-type dialog fragment in a host activity that implements its listener, taps an
 * option and checks that the host hears it. The dialog is given no listener of its own, so the
 * choice reaches Host through the activity. Each show uses its own tag, so the second lookup
 * cannot find the first dialog.
 */
package com.evdarex.sliao.ui.message.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.sliao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallVideoAndVoiceDialogTest {

    public static class Host extends FragmentActivity implements CallVideoAndVoiceDialog.CallVideoAndVoiceDialogListener {
        /**
         * Last kind of call reported to the host; null until an option is tapped.
         */
        String chosen;

        @Override
        public void callVoiceOnclickListener() {
            chosen = "voice";
        }

        @Override
        public void callVideoOnclickListener() {
            chosen = "video";
        }
    }

    // C40: the host hears the chosen kind of call and the dialog closes; locked calls show unselected
    @Test
    public void c40_chooseVoiceOrVideoCall() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // showNow commits synchronously, so the dialog's view can be fetched straight away.
        CallVideoAndVoiceDialog.newInstance(false).showNow(host.getSupportFragmentManager(), "call");
        View view = host.getSupportFragmentManager().findFragmentByTag("call").requireView();
        assertTrue(view.findViewById(R.id.tv_video).isSelected());
        view.findViewById(R.id.fl_video).performClick();
        // Dismissal is posted, so the looper is drained before the fragment is expected to be
        // gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("video", host.chosen);
        assertNull(host.getSupportFragmentManager().findFragmentByTag("call"));

        CallVideoAndVoiceDialog.newInstance(true).showNow(host.getSupportFragmentManager(), "locked");
        view = host.getSupportFragmentManager().findFragmentByTag("locked").requireView();
        assertFalse(view.findViewById(R.id.tv_voice).isSelected());
        // No looper idle here: the callback is asserted right after the click, so it must run
        // inside performClick.
        view.findViewById(R.id.fl_voice).performClick();
        assertEquals("voice", host.chosen);
    }
}
