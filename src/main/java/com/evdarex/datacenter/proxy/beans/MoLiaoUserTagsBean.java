package com.evdarex.datacenter.proxy.beans;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MoLiaoUserTagsBean
{
    private List<TagBean> tags;

    public List<TagBean> getTags()
    {
        return tags;
    }

    @SerializedName("default")
    private TagBean defaultTag;

    public TagBean getDefault()
    {
        return defaultTag;
    }

    public static class TagBean
    {
        private String name;
        private String color;

        public String getName()
        {
            return name;
        }

        public String getColor()
        {
            return color;
        }
    }
}
