/*
 * Read-only shape of a response whose data holds a list of content entries. No setters exist, so
 * the fields can only be filled by reflection, as JSON binders do. Only each entry's content text
 * has a getter, and getData or getContent return null when nothing filled them.
 */
package cn.telrirex.moliaoplus.bean;

import java.util.List;

public class WordBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Content> content;

        public List<Content> getContent() {
            return content;
        }
    }

    public static class Content {

        private String title;
        private String content;
        private String bottom_slogan;

        public String getContent() {
            return content;
        }
    }
}
