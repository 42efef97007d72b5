/*
 * Builds UserUpLevelDialog on a bare activity for two level types and checks the title and
 * description it fills in.
 */
package com.evdarex.sliao.ui.user.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserUpLevelDialogTest {

    // C57: the dialog names the kind of level, the new level and its title
    @Test
    public void c57_levelUpDialog() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A type of 0 selects the wealth wording: level 12 with title "富豪" gives
        // "…财富值已经升级到LV12富豪". The same title also fills its own view.
        UserUpLevelDialog wealth = new UserUpLevelDialog(host, 0, new TUser(), 12, "富豪");
        wealth.show();
        assertTrue(wealth.isShowing());
        assertEquals("富豪", ((TextView) wealth.findViewById(R.id.tv_user_title)).getText().toString());
        assertEquals("恭喜，你的财富值已经升级到LV12富豪", ((TextView) wealth.findViewById(R.id.tv_level_desc)).getText().toString());

        // A type of 1 switches to the charm wording, so level 3 with "甜心" reads "…魅力值已经升级到LV3甜心".
        UserUpLevelDialog charm = new UserUpLevelDialog(host, 1, new TUser(), 3, "甜心");
        charm.show();
        assertEquals("恭喜，你的魅力值已经升级到LV3甜心", ((TextView) charm.findViewById(R.id.tv_level_desc)).getText().toString());
    }
}
