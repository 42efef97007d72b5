/*
 * Drives TaskRewardHelper directly, with no chat screen. It builds a type 1000004 custom message
 * from JSON, resolves it into message info and binds it to a holder created against a plain
 * FrameLayout. Visibility of the task rows is then checked. The same holder is bound a second time
 * with one task marked done, to see that row hidden.
 */
package com.evdarex.sliao.ui.im2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.FrameLayout;

import com.evdarex.sliao.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TaskRewardHelperTest {

    // C30: the task-reward cell lists the open tasks, each row with its own icon
    @Test
    public void c30_taskRewardCellShowsEachOpenTaskWithItsIcon() {
        // Both tasks are marked incomplete, so both the second and the third row are expected on
        // screen, each with a background icon.
        String json = "{\"type\":1000004,\"data\":{\"reward\":5,\"isRealPersonTaskCompleted\":false,\"isNoviceTaskCompleted\":false}}";
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
        TaskRewardHelper helper = TaskRewardHelper.getInstance();
        // The FrameLayout only serves as a parent for inflation, with the application as its
        // context.
        TaskRewardViewHolder holder = helper.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        // Position 0 and an empty payload list ask for a full bind rather than a partial update.
        helper.bindViewHolder(holder, helper.resolveMessageInfo(message), 0, Collections.emptyList());

        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.second_layout).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.third_layout).getVisibility());
        assertNotNull(holder.itemView.findViewById(R.id.second_iv).getBackground());
        assertNotNull(holder.itemView.findViewById(R.id.third_iv).getBackground());

        // The same holder is reused, so this also checks that a rebind hides a row the first bind
        // had shown; per these assertions the second row belongs to the real-person task.
        json = "{\"type\":1000004,\"data\":{\"reward\":5,\"isRealPersonTaskCompleted\":true,\"isNoviceTaskCompleted\":false}}";
        message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
        helper.bindViewHolder(holder, helper.resolveMessageInfo(message), 0, Collections.emptyList());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.second_layout).getVisibility());
    }
}
