package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthnzLocationProvider;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.OAuthService;
import ca.evtara.fiberemote.core.connectivity.ConnectivityManager;
import ca.evtara.fiberemote.core.debug.DebuggerService;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.stb.StateManager;
import ca.evtara.fiberemote.core.stb.StbControlService;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

public interface PlatformSpecificServiceFactory
{
    AccessibilityService provideAccessibilityService();
    /**
     * The SerializableStandIn is typed on NavigationService and is passed in alongside the
     * Profiler the service receives.
     */
    NavigationService createNavigationService(SerializableStandIn<NavigationService> serializableNavigationService, Profiler profiler);
    ConnectivityManager createConnectivityManager();
    DebuggerService provideDebuggerService();
    AdminPanelService createAdminPanelService();
    MetaUserInterfaceService createMetaUserInterfaceService();
    StateManager createStateManager();
    StbControlService createStbControlService();
    /**
     * The result has the same type as the argument, so it may be the argument itself or another
     * instance, and callers have to use the returned value.
     */
    ParentalControlService wrapParentalControlService(ParentalControlService parentalControlService);
    OAuthService provideOAuthService();
    /**
     * Follows the same wrapping contract as wrapParentalControlService, so the returned
     * AuthenticationService is the one to keep.
     */
    AuthenticationService wrapAuthenticationService(AuthenticationService authenticationService);
    VideoDownloaderOperationFactory provideVideoDownloaderOperationFactory();
    AuthnzNetworkInfoProvider provideNetworkInfoProvider();
    AuthnzLocationProvider provideLocationProvider();
}
