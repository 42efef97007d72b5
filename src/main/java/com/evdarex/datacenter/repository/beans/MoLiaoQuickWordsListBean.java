/*
 * Holds a list of quick-word items, each a text plus a flag telling whether it is custom. The
 * outer field and the item field share the name words but differ in type.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class MoLiaoQuickWordsListBean {
    private List<ItemBean> words;

    public void setWords(List<ItemBean> words) {
        this.words = words;
    }

    public List<ItemBean> getWords() {
        return words;
    }

    public static class ItemBean {
        private String words;
        /**
         * This defaults to false, so an item built without setCustom counts as not custom.
         */
        private boolean isCustom;

        public void setWords(String words) {
            this.words = words;
        }

        public String getWords() {
            return words;
        }

        public void setCustom(boolean custom) {
            isCustom = custom;
        }

        public boolean isCustom() {
            return isCustom;
        }
    }
}
