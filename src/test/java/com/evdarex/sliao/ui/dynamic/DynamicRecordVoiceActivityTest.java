/*
 * Tests the voice recorder for moments. It grants audio and storage permissions and creates the
 * start screen first. It opens the recorder for "voice" and starts recording. It advances the main
 * looper 3 seconds, which is under the 6-second minimum, and stops. It expects the too-short toast
 * and the completed-record group to stay hidden.
 */
package com.evdarex.sliao.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.evdarex.sliao.R;

@RunWith(RobolectricTestRunner.class)
public class DynamicRecordVoiceActivityTest {

    // C27: a voice stopped before 6 seconds is refused and the screen goes back to recording anew
    @Test
    public void c27_tooShortVoiceIsRefused() {
        // Granted before the screen is built, so recording can start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app has been launched through its start screen.
        Robolectric.buildActivity(com.evdarex.sliao.ui.SplashActivity.class).create();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicRecordVoiceActivity.class)
                .putExtras(DynamicRecordVoiceActivity.createBundle("voice"));
        // setup() drives the activity through create, start and resume before its button is used.
        DynamicRecordVoiceActivity activity = Robolectric.buildActivity(DynamicRecordVoiceActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_start_record).performClick();
        // Advancing the main looper by 3 seconds moves the recording time the screen sees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The second tap on the same button stops the recording.
        activity.findViewById(R.id.iv_start_record).performClick();
        // Runs the work posted by the stop so the toast and view changes happen before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.app_activity_dynamic_record_voice_submit_time_short), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.gp_record_complete).getVisibility());
    }
}
