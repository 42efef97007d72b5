/*
 * Carries a list of price options. Each option has a description, a flag for whether it can be
 * chosen, and a numeric value. The code holds only plain state and does not check or filter
 * anything.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class MoLiaoChatPriceSettingInfoBean {
    /**
     * Null until setItems is called. The given list is stored, not copied.
     */
    private List<ItemBean> items;

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    /**
     * One option. The choosable flag and the value are independent; nothing here stops a
     * non-choosable item from carrying a value.
     */
    public static class ItemBean{
        private String desc;
        private boolean isChoosable;
        private long value;

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setChoosable(boolean isChoosable) {
            this.isChoosable = isChoosable;
        }

        public boolean isChoosable() {
            return isChoosable;
        }

        public void setValue(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }
}
