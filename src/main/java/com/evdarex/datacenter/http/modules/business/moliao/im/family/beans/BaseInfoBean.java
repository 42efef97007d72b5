/*
 * Holds a list of families, each with a nullable Long id, a name and a portrait string. The outer
 * list has only a getter, so it stays null until it is filled reflectively. The nested entries
 * also have setters, so they can be built by hand.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

public class BaseInfoBean
{
    private List<FamilyBean> families;

    public List<FamilyBean> getFamilies()
    {
        return families;
    }

    public static class FamilyBean
    {
        private Long id;
        private String name;
        private String portrait;

        public void setId(Long id)
        {
            this.id = id;
        }

        public Long getId()
        {
            return id;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public void setPortrait(String portrait)
        {
            this.portrait = portrait;
        }

        public String getPortrait()
        {
            return portrait;
        }
    }
}
