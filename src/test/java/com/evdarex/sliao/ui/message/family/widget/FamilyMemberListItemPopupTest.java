/*
 * Checks, under Robolectric, the member-actions popup. It is shown against an anchor view with a
 * member bean, its option labels follow the bean, and a tapped option calls the matching listener
 * method and closes the popup. The same popup is shown twice, and the content view is fetched only
 * after the first show, so the second show must rebind that one view.
 */
package com.evdarex.sliao.ui.message.family.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.family.bean.FamilyMemberBeanPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FamilyMemberListItemPopupTest {

    // C38: the popup shows beside the member with the options its role and mute state call for, and reports the pick
    @Test
    public void c38_memberActionsPopup() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View anchor = new View(host);
        host.setContentView(anchor);
        FamilyMemberListItemPopup popup = new FamilyMemberListItemPopup(host);
        // A one-element array lets the anonymous listener record which callback ran, since a
        // captured local must be effectively final.
        String[] picked = {null};
        popup.setListener(new FamilyMemberListItemPopup.PopupWindowListener() {
            public void exchangePatriarch(FamilyMemberBeanPopup m) {
                picked[0] = "vice";
            }

            public void outMember(FamilyMemberBeanPopup m) {
                picked[0] = "kick";
            }

            public void toUserHome(FamilyMemberBeanPopup m) {
                picked[0] = "home";
            }

            public void noSpeakingTV(FamilyMemberBeanPopup m) {
                picked[0] = "mute";
            }
        });
        // Built from 2 and false, the bean gets the promote option and one mute label. Built from
        // 1 and true below, the promote row is hidden and the mute row shows its other label.
        popup.show(anchor, 0, new FamilyMemberBeanPopup(2, false));
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("设置为副族长", ((TextView) content.findViewById(R.id.tv_exchange_patriarch)).getText().toString());
        assertEquals("禁言", ((TextView) content.findViewById(R.id.tv_no_speaking)).getText().toString());
        click(content.findViewById(R.id.tv_exchange_patriarch));
        assertEquals("vice", picked[0]);
        assertFalse(popup.isShowing());

        // content was taken before this show, yet its rows are expected to change, so the popup
        // rebinds one content view rather than inflating a new one.
        popup.show(anchor, 1, new FamilyMemberBeanPopup(1, true));
        assertEquals(View.GONE, content.findViewById(R.id.tv_exchange_patriarch).getVisibility());
        assertEquals("解禁", ((TextView) content.findViewById(R.id.tv_no_speaking)).getText().toString());
        click(content.findViewById(R.id.tv_out_member));
        assertEquals("kick", picked[0]);
    }

    /**
     * Sleeps 510 ms so successive clicks are more than half a second apart. It then fails unless
     * performClick found a click listener, and drains the main looper so posted dismissal and
     * callbacks run before the caller asserts.
     */
    private static void click(View v) throws InterruptedException {
        Thread.sleep(510);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
