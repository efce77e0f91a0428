/*
 * Builds the Android versions of the services the core asks the platform for. The constructor
 * reads the TV flag, builds one ServiceComponent, and creates the location and network-info
 * providers from the companion SDK. Those providers and the downloader factory come back as the
 * same instances on every call, while the create* and most other provide* methods build a new
 * object each time. The navigation service type depends on the TV flag stored at construction.
 * OAuth falls back to the shared None instance, and the wrap* methods return their input
 * unchanged.
 */
package ca.evtara.fiberemote;

import android.content.Context;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.accessibility.service.AndroidAccessibilityService;
import ca.evtara.fiberemote.admin.AndroidAdminPanelService;
import ca.evtara.fiberemote.authentication.AndroidAuthnzLocationProvider;
import ca.evtara.fiberemote.authentication.AndroidAuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.connectivity.ConnectivityManagerImpl;
import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.PlatformSpecificServiceFactory;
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
import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.stb.StateManager;
import ca.evtara.fiberemote.core.stb.StbControlService;
import ca.evtara.fiberemote.injection.component.ApplicationComponent;
import ca.evtara.fiberemote.injection.component.ServiceComponent;
import ca.evtara.fiberemote.pairing.CompanionStbControlService;
import ca.evtara.fiberemote.ticore.profiler.Profiler;
import ca.evtara.fiberemote.tv.AndroidTvNavigationServiceProxy;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;

public class AndroidPlatformSpecificServiceFactory implements PlatformSpecificServiceFactory
{
    private final boolean isAndroidTv;
    private final ServiceComponent component;
    private final ApplicationPreferences applicationPreferences;
    private final CompanionSDK companionSdk;
    private final Context androidContext;
    private final VideoDownloaderOperationFactory videoDownloaderOperationFactory;
    private final AndroidAuthnzLocationProvider locationProvider;
    private final AndroidAuthnzNetworkInfoProvider networkInfoProvider;

    public AndroidPlatformSpecificServiceFactory(ApplicationComponent applicationComponent,
                                                 ApplicationPreferences applicationPreferences,
                                                 CompanionSDK companionSdk,
                                                 FibeRemoteApplication application,
                                                 VideoDownloaderOperationFactory videoDownloaderOperationFactory,
                                                 FonseNSIConnector fonseNSIConnector)
    {
        // Read once; createNavigationService branches on this stored value and not on a fresh
        // check.
        this.isAndroidTv = application.isCurrentDeviceTv();
        // Built once per factory and passed to every CompanionStbControlService this factory
        // creates.
        this.component = applicationComponent.serviceComponentBuilder().build();
        this.applicationPreferences = applicationPreferences;
        this.companionSdk = companionSdk;
        this.androidContext = application.getApplicationContext();
        this.videoDownloaderOperationFactory = videoDownloaderOperationFactory;
        // Both providers are created eagerly here so their provide* methods hand out one shared
        // instance each.
        locationProvider = new AndroidAuthnzLocationProvider(companionSdk.getLocationMonitor());
        networkInfoProvider = new AndroidAuthnzNetworkInfoProvider(companionSdk.getConnectivityMonitor(), androidContext, fonseNSIConnector);
    }

    @NonNull
    @Override
    public ConnectivityManager createConnectivityManager()
    {
        // The connectivity manager gets an observable of the preference for reporting network
        // connectivity to analytics, rather than a one-time value.
        return new ConnectivityManagerImpl(companionSdk, androidContext,
                applicationPreferences.observableValue(FonseApplicationPreferenceKeys.ANALYTICS_REPORT_NETWORK_CONNECTIVITY));
    }

    @NonNull
    @Override
    public StbControlService createStbControlService()
    {
        // The minimum delay between playbacks is taken through an adapter over this preference
        // key, not from a fixed number.
        MutableIntAdapterFromApplicationPreferences minimumDelayBetweenPlaybacksInMillis = new MutableIntAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.COMPANION_REMOTE_SETTINGS_MINIMUM_DELAY_BETWEEN_PLAYBACKS_IN_MILLIS);
        return new CompanionStbControlService(companionSdk.getStbManager(), minimumDelayBetweenPlaybacksInMillis, component);
    }

    @NonNull
    @Override
    public StateManager createStateManager()
    {
        return new CompanionStateManager(companionSdk);
    }

    @NonNull
    @Override
    public NavigationService createNavigationService(SerializableStandIn<NavigationService> navigationServiceBinding, Profiler profiler)
    {
        // TV devices get the TV proxy and all others the mobile proxy; both receive the same
        // binding and profiler.
        if (isAndroidTv)
        {
            return new AndroidTvNavigationServiceProxy(navigationServiceBinding, profiler);
        }
        else
        {
            return new AndroidNavigationServiceProxy(navigationServiceBinding, profiler);
        }
    }

    @NonNull
    @Override
    public MetaUserInterfaceService createMetaUserInterfaceService()
    {
        // A new instance is built on each call.
        return new AndroidMetaUserInterfaceServiceProxy();
    }

    @NonNull
    @Override
    public AdminPanelService createAdminPanelService()
    {
        return new AndroidAdminPanelService();
    }

    @NonNull
    @Override
    public DebuggerService provideDebuggerService()
    {
        return new AndroidDebuggerService();
    }

    @NonNull
    @Override
    public AccessibilityService provideAccessibilityService()
    {
        return new AndroidAccessibilityService(androidContext, applicationPreferences);
    }

    @NonNull
    @Override
    public OAuthService provideOAuthService()
    {
        // This platform provides no OAuth; the shared None instance is returned.
        return OAuthService.None.sharedInstance();
    }

    @NonNull
    @Override
    public AuthnzLocationProvider provideLocationProvider()
    {
        // Returns the instance created in the constructor, the same one on every call.
        return locationProvider;
    }

    @NonNull
    @Override
    public AuthnzNetworkInfoProvider provideNetworkInfoProvider()
    {
        return networkInfoProvider;
    }

    @NonNull
    @Override
    public VideoDownloaderOperationFactory provideVideoDownloaderOperationFactory()
    {
        return videoDownloaderOperationFactory;
    }

    @NonNull
    @Override
    public AuthenticationService wrapAuthenticationService(AuthenticationService service)
    {
        // Returned as given: this platform adds no wrapper around authentication.
        return service;
    }

    @NonNull
    @Override
    public ParentalControlService wrapParentalControlService(ParentalControlService service)
    {
        // Parental control is likewise returned unwrapped.
        return service;
    }
}
