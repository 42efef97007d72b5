/*
 * An activity whose one handler, for changes to the user-info tasks, has an empty body.
 */
package com.evdarex.sliao.ui.mine;

import androidx.appcompat.app.AppCompatActivity;
import com.evdarex.datacenter.event.MoLiaoUserInfoTasksChangedEvent;

public class EditInformationActivity extends AppCompatActivity {
    public void onMoLiaoUserInfoTasksChanged(MoLiaoUserInfoTasksChangedEvent event) {
    }
}
