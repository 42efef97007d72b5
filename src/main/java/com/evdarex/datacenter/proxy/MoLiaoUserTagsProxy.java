/*
 * Reads the user tag table once from the bundled asset datacenter/tags.json when the singleton is
 * built. It indexes the tags by name so that getTagColor can return a tag's color, or the default
 * tag's color for any name not found. Nothing is written back.
 */
package com.evdarex.datacenter.proxy;

import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.Gson;
import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;

import java.util.HashMap;
import java.util.Map;

public class MoLiaoUserTagsProxy extends BaseProxy {
    private static volatile MoLiaoUserTagsProxy sInstance;

    private MoLiaoUserTagsProxy() {
        restore();
    }

    public static MoLiaoUserTagsProxy getInstance() {
        if (sInstance == null)
            synchronized (MoLiaoUserTagsProxy.class) {
                if (sInstance == null)
                    sInstance = new MoLiaoUserTagsProxy();
            }
        return sInstance;
    }

    private MoLiaoUserTagsBean mData;
    private Map<String, MoLiaoUserTagsBean.TagBean> mTagMap;

    public MoLiaoUserTagsBean getData() {
        return mData;
    }

    public String getTagColor(String tagName) {
        // A name that is not in the map, including null, falls back to mData's default color.
        MoLiaoUserTagsBean.TagBean tag = mTagMap.get(tagName);
        if (tag != null)
            return tag.getColor();
        return mData.getDefault().getColor();
    }

    private void restore() {
        mData = new Gson().fromJson(ResourceUtils.readAssets2String("datacenter/tags.json", "UTF-8"), MoLiaoUserTagsBean.class);
        // If two tags share a name, put keeps the later one in the map.
        mTagMap = new HashMap<>(mData.getTags().size());
        for (MoLiaoUserTagsBean.TagBean tag : mData.getTags())
            mTagMap.put(tag.getName(), tag);
    }
}
