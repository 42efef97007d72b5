/*
 * Wires this module's service implementations into CentralHub, keyed by the service interface each
 * one fulfils. Common is a lazily created singleton with no state of its own. Its init() makes
 * fifteen registerService calls, each pairing an interface class with the object returned by its
 * implementation's getInstance(). The code shown here never looks these services up. They are only
 * registered, so other code expecting them from CentralHub relies on init() having been called.
 */
package com.evdarex.common;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.centralhub.services.ICrashReport;
import com.evdarex.centralhub.services.IDeviceId;
import com.evdarex.centralhub.services.IErrorHandler;
import com.evdarex.centralhub.services.IHttpHeader;
import com.evdarex.centralhub.services.IInstallHelper;
import com.evdarex.centralhub.services.IInteraction;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.centralhub.services.resource.IDyResourcePathProvider;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.common.services.AudioPlayerImpl;
import com.evdarex.common.services.CrashReportImpl;
import com.evdarex.common.services.DeviceIdImpl;
import com.evdarex.common.services.ErrorHandlerImpl;
import com.evdarex.common.services.HttpHeaderImpl;
import com.evdarex.common.services.InstallHelperImpl;
import com.evdarex.common.services.InteractionImpl;
import com.evdarex.common.services.LoadingImpl;
import com.evdarex.common.services.LoggerImpl;
import com.evdarex.common.services.PictureSelectorRegisterImpl;
import com.evdarex.common.services.ToastImpl;
import com.evdarex.common.services.permission.PermissionApplyManagerImpl;
import com.evdarex.common.services.resource.DyResourceHelperImpl;
import com.evdarex.common.services.resource.DyResourcePathProviderImpl;
import com.evdarex.common.services.resource.ResourcePathProviderImpl;

public class Common {
    /**
     * Created on the first getInstance() call.
     */
    private static Common sInstance;

    /**
     * Private so that getInstance() is the only way to obtain an instance.
     */
    private Common() {

    }

    /**
     * The check-then-create step is unsynchronized, so the first call should happen on one thread.
     */
    public static Common getInstance() {
        if (sInstance == null) {
            sInstance = new Common();
        }
        return sInstance;
    }

    /**
     * Stateless apart from the registrations, so calling init() again re-registers the same
     * getInstance() results, with the outcome decided by CentralHub.
     */
    public void init() {
        // Each line pairs an interface with an implementation class of matching name. The order of
        // the calls is the only sequencing here.
        CentralHub.registerService(IDeviceId.class, DeviceIdImpl.getInstance());
        CentralHub.registerService(IToast.class, ToastImpl.getInstance());
        CentralHub.registerService(ICrashReport.class, CrashReportImpl.getInstance());
        CentralHub.registerService(ILogger.class, LoggerImpl.getInstance());
        CentralHub.registerService(IErrorHandler.class, ErrorHandlerImpl.getInstance());
        CentralHub.registerService(ILoading.class, LoadingImpl.getInstance());
        CentralHub.registerService(IAudioPlayer.class, AudioPlayerImpl.getInstance());
        // The three resource services are registered next to each other: the generic path
        // provider, the Dy path provider and the Dy resource helper.
        CentralHub.registerService(IResourcePathProvider.class, ResourcePathProviderImpl.getInstance());
        CentralHub.registerService(IDyResourcePathProvider.class, DyResourcePathProviderImpl.getInstance());
        CentralHub.registerService(IDyResourceHelper.class, DyResourceHelperImpl.getInstance());
        CentralHub.registerService(IHttpHeader.class, HttpHeaderImpl.getInstance());
        CentralHub.registerService(IInstallHelper.class, InstallHelperImpl.getInstance());
        CentralHub.registerService(IInteraction.class, InteractionImpl.getInstance());
        // Binds the permission dialog contract whose showApplyDialog takes PermissionApplyInfo
        // entries.
        CentralHub.registerService(IPermissionApplyManager.class, PermissionApplyManagerImpl.getInstance());
        CentralHub.registerService(IPictureSelectorRegister.class, PictureSelectorRegisterImpl.getInstance());
    }
}
