/*
 * An activity whose one handler, for the user's own info changes, has an empty body.
 */
package com.evdarex.sliao.ui.mine;

import androidx.appcompat.app.AppCompatActivity;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;

public class AccountSettingsActivity extends AppCompatActivity {
    public void onSelfInfoChanged(SelfInfoChangedEvent event) {
    }
}
