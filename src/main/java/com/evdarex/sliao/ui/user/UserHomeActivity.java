/*
 * An AppCompat activity exposing two public handlers, one for a moment-created event and one for a
 * moment-deleted event.
 */
package com.evdarex.sliao.ui.user;

import androidx.appcompat.app.AppCompatActivity;
import com.evdarex.datacenter.event.MomentCreatedEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;

public class UserHomeActivity extends AppCompatActivity {
    public void onMomentCreated(MomentCreatedEvent event) {
    }

    public void onMomentDeleted(MomentDeletedEvent event) {
    }
}
