/*
 * An AppCompat activity exposing one public handler that takes the self user info change event.
 */
package com.evdarex.sliao.ui.mine;

import androidx.appcompat.app.AppCompatActivity;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;

public class MyVisitorListActivity extends AppCompatActivity {
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
    }
}
