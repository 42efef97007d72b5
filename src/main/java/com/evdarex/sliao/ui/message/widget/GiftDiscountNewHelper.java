/*
 * Has a new-gift change handler whose body is empty.
 */
package com.evdarex.sliao.ui.message.widget;

import com.evdarex.datacenter.event.IsNewGiftChangedEvent;

public class GiftDiscountNewHelper {
    public void onIsNewGiftChanged(IsNewGiftChangedEvent event) {
    }
}
