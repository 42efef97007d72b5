/*
 * Turns storage keys and relative paths into full URLs on the configured file server. The server
 * base URL is read from the locally stored API config when the singleton is first built, and is
 * replaced whenever an ApiConfigChangedEvent arrives on the event bus. The image and
 * video-snapshot builders append a processing query string to the key before joining it to the
 * base, and empty input yields an empty string.
 */
package com.evdarex.common.services.resource;

import android.text.TextUtils;

import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResourcePathProviderImpl implements IResourcePathProvider {
    public static ResourcePathProviderImpl sInstance;
    /**
     * Format arguments are mode, height and width in that order; for example type fill, h 100 and
     * w 200 give ?x-oss-process=image/resize,m_fill,h_100,w_200.
     */
    private static final String PIC_MODE ="?x-oss-process=image/resize,m_%s,h_%s,w_%s";
    private static final String VIDEO_MODE="?x-oss-process=video/snapshot,t_0,m_fast,ar_auto";
    /**
     * Stays null until a config is found locally or an event arrives; every builder passes it
     * as-is to CommonUtil.buildUrl.
     */
    private String mFileServerUrl;
    private ResourcePathProviderImpl() {
        ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
        if (configBean != null) {
            mFileServerUrl = configBean.getFileServerUrl();
        }
        // Registering here ties the subscription to the single instance, so onApiConfigChanged
        // keeps mFileServerUrl current for as long as it lives.
        CommonRepository.getInstance().getEventBus().register(this);
    }
    public static ResourcePathProviderImpl getInstance() {
        if (sInstance == null) {
            sInstance = new ResourcePathProviderImpl();
        }
        return sInstance;
    }
    @Override
    public String buildImageFullUrl(String path, int w, int h) {
        // Defaults the resize mode to fill.
        return buildImageFullUrl(path, w, h, "fill");
    }

    @Override
    public String buildImageFullUrl(String path, int w, int h, String type) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Paths that StringUtil accepts as full URLs are returned untouched, with no resize query
        // added.
        if (StringUtil.isValidUrl(path)) {
            return path;
        }
        // resize parameters are only appended when both dimensions are given
        String params = w != 0 && h != 0 ? String.format(PIC_MODE, type, h, w) : "";
        // Example: path a.jpg with w 200 and h 100 joins
        // a.jpg?x-oss-process=image/resize,m_fill,h_100,w_200 to the base, while w 0 joins plain
        // a.jpg.
        return CommonUtil.buildUrl(mFileServerUrl, path + params);
    }

    @Override
    public String buildVideoFullUrl(String videoKey) {
        if (TextUtils.isEmpty(videoKey)) {
            return "";
        }
        return CommonUtil.buildUrl(mFileServerUrl, videoKey);
    }

    @Override
    public String buildVideoSnapshotFullUrl(String videoKey) {
        if (TextUtils.isEmpty(videoKey)) {
            return "";
        }
        // The snapshot query asks for a frame at time 0; the key itself is otherwise left
        // unchanged.
        return CommonUtil.buildUrl(mFileServerUrl, videoKey + VIDEO_MODE);
    }

    @Override
    public String buildFileFullUrl(String fileKey) {
        if (TextUtils.isEmpty(fileKey)) {
            return "";
        }
        return CommonUtil.buildUrl(mFileServerUrl,fileKey);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiConfigChanged(ApiConfigChangedEvent event) {
        // Delivered on the main thread; it replaces the base for every later build, but URLs
        // already built keep the old base.
        mFileServerUrl = event.getData().getFileServerUrl();
    }
}
