/*
 * Builds full URLs for resource file names by joining them to the dynamic resource server URL from
 * the server config. The URL is first taken from the locally saved config, then replaced on each
 * ServerConfigChangedEvent from the repository's event bus, delivered on the main thread.
 */
package com.evdarex.common.services.resource;

import android.text.TextUtils;

import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.centralhub.services.resource.IDyResourcePathProvider;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Joins resource file names onto the dynamic resource server from the server config, and follows
 * that config when it changes.
 */
public class DyResourcePathProviderImpl implements IDyResourcePathProvider {
    private static DyResourcePathProviderImpl sInstance;
    /**
     * Null until a config carrying data arrives, and kept as is when a later config lacks data.
     */
    private String mServerUrl;

    private DyResourcePathProviderImpl() {
        // Set before registering so URLs can be built before any change event.
        setServerConfig(CommonRepository.getInstance().getServerConfigFromLocal());
        CommonRepository.getInstance().getEventBus().register(this);
    }

    public static DyResourcePathProviderImpl getInstance() {
        if (sInstance == null) {
            sInstance = new DyResourcePathProviderImpl();
        }
        return sInstance;
    }

    @Override
    public String buildFileFullUrl(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            // An empty or null file name gives "" without building anything from the server URL.
            return "";
        }
        return CommonUtil.buildUrl(mServerUrl, fileName);
    }

    private void setServerConfig(ServerConfigBean config) {
        // A null config or null data leaves the previous URL in place instead of clearing it.
        if (config != null && config.getData() != null) {
            mServerUrl = config.getData().getDyResourceServer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        setServerConfig(event.getData());
    }
}
