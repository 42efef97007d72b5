/*
 * Holds a list of text entries, each with a long id, the text string and an int state, each of
 * which can be set and read separately.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;

public class TextsBean
{
    private List<TextBean> texts;

    public List<TextBean> getTexts()
    {
        return texts;
    }

    /**
     * Each field has both a setter and a getter, so entries can be built locally; text stays null
     * until it is set.
     */
    public static class TextBean
    {
        private long id;
        private String text;
        private int state;

        public void setId(long id)
        {
            this.id = id;
        }

        public void setText(String text)
        {
            this.text = text;
        }

        public void setState(int state)
        {
            this.state = state;
        }

        public long getId()
        {
            return id;
        }

        public String getText()
        {
            return text;
        }

        public int getState()
        {
            return state;
        }
    }
}
