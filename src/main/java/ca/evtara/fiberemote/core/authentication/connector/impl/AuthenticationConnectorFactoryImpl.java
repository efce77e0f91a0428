/*
 * Builds the authentication connectors for the v3 and v5 authentication APIs from one set of
 * dependencies captured at construction. Each create call assembles fresh collaborators for the
 * connector it returns: a filtered location stream, a context provider that reads the app's
 * identity from preferences at that moment, and a refresher driven by the shared timer factory and
 * application state. The location stream picks its source from two debug preferences, then is
 * filtered by distance and age settings kept in preferences, with the last known location cached
 * under its own preference key. Calling a create method twice yields two connectors with separate
 * location pipelines and context providers.
 */
package ca.evtara.fiberemote.core.authentication.connector.impl;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.CoreScope;
import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.authentication.AuthnzLocationProvider;
import ca.evtara.fiberemote.core.authentication.AuthnzNetworkInfoProvider;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.OAuthService;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationConnectorFactory;
import ca.evtara.fiberemote.core.authentication.connector.AuthenticationParameters;
import ca.evtara.fiberemote.core.authentication.connector.AuthnzMobileAuthenticationFactory;
import ca.evtara.fiberemote.core.authentication.connector.impl.v5.FonseV5AuthenticationConnector;
import ca.evtara.fiberemote.core.authentication.location.CanadaMercatorCoordinateDistanceCalculator;
import ca.evtara.fiberemote.core.authentication.location.FilteredAuthnzLocationProvider;
import ca.evtara.fiberemote.core.authentication.location.IsLocationFarEnoughPredicate_AdapterFromCoordinateDistanceCalculator;
import ca.evtara.fiberemote.core.authentication.location.IsLocationTimestampExpiredPredicate_AdapterFromDateProvider;
import ca.evtara.fiberemote.core.authentication.multifactor.MultiFactorService;
import ca.evtara.fiberemote.core.cache.ApplicationPreferencesPersistedObjectCache;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dateprovider.impl.DeviceTimeDateProvider;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.fonse.FonseV3NSIService;
import ca.evtara.fiberemote.core.fonse.ws.connector.AuthnzV3V4Connector;
import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;
import ca.evtara.fiberemote.core.fonse.ws.connector.v5.AuthnzV5ConnectorService;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzDevice;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocationImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocationMapper;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.concurrent.TimeUnit;

/**
 * This factory is responsible to create either a v3 authentication connector
 * or a v5 authentication connector
 */
public class AuthenticationConnectorFactoryImpl implements AuthenticationConnectorFactory
{
    /**
     * Source of every preference read here, including the debug toggles, the geocoding thresholds,
     * the cached last location and the app identity strings; it is also handed to both connectors.
     */
    private final ApplicationPreferences applicationPreferences;
    /**
     * Given to the v3 connector directly and to every context provider through a lazy reference;
     * the v5 connector gets it only through that context provider.
     */
    private final NetworkStateService networkStateService;
    /**
     * Raw platform location source, used only while neither fake-location preference is on, and
     * then debounced.
     */
    private final AuthnzLocationProvider authnzLocationProvider;
    private final SCRATCHObservable<DeviceEnrollment> deviceEnrollment;
    private final SCRATCHObservable<Boolean> isUsingBootstrapConfig;
    private final AuthnzMobileAuthenticationFactory authnzMobileAuthenticationFactory;
    private final SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfo;
    private final AuthenticationParameters authenticationParameters;
    private final SCRATCHTimerFactory foregroundAndBackgroundInteractiveTimerFactory;
    private final SCRATCHObservable<MobileApplicationState> mobileApplicationState;
    private final SCRATCHExecutionQueue executionQueue;
    /**
     * Passed to the v3 connector only.
     */
    private final String ssoToken;
    private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;
    /**
     * Given to both connectors and to each refresher; the location expiry check does not use it
     * but builds its own DeviceTimeDateProvider.
     */
    private final DateProvider deviceTimeDateProvider;
    private final AuthnzV3V4Connector authnzV3V4Connector;      // needed for v3
    /**
     * Used only as the location-change debug toaster, and only when the matching debug preference
     * is true at the moment a location stream is built.
     */
    private final Toaster toaster;
    /**
     * This service and the OAuth and multi-factor services below reach the v5 connector only.
     */
    private final AuthnzV5ConnectorService authnzV5ConnectorService;
    private final CrashlyticsAdapter crashlyticsAdapter;
    private final OAuthService oauthService;
    private final MultiFactorService multiFactorService;

    /**
     * Stores each dependency as given with no checks, so a missing one surfaces only when a create
     * method uses it.
     */
    public AuthenticationConnectorFactoryImpl(ApplicationPreferences applicationPreferences,
                                              NetworkStateService networkStateService,
                                              AuthnzLocationProvider authnzLocationProvider,
                                              SCRATCHObservable<DeviceEnrollment> deviceEnrollment,
                                              SCRATCHObservable<Boolean> isUsingBootstrapConfig,
                                              AuthnzMobileAuthenticationFactory authnzMobileAuthenticationFactory,
                                              SCRATCHObservable<AuthnzNetworkInfoProvider.NetworkInfo> networkInfo,
                                              AuthenticationParameters authenticationParameters,
                                              SCRATCHTimerFactory foregroundAndBackgroundInteractiveTimerFactory,
                                              SCRATCHObservable<MobileApplicationState> mobileApplicationState,
                                              SCRATCHExecutionQueue executionQueue,
                                              String ssoToken,
                                              PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                                              DateProvider deviceTimeDateProvider,
                                              AuthnzV3V4Connector authnzV3V4Connector,
                                              Toaster toaster,
                                              AuthnzV5ConnectorService authnzV5ConnectorService,
                                              CrashlyticsAdapter crashlyticsAdapter,
                                              OAuthService oauthService,
                                              MultiFactorService multiFactorService)
    {
        this.applicationPreferences = applicationPreferences;
        this.networkStateService = networkStateService;
        this.authnzLocationProvider = authnzLocationProvider;
        this.deviceEnrollment = deviceEnrollment;
        this.isUsingBootstrapConfig = isUsingBootstrapConfig;
        this.authnzMobileAuthenticationFactory = authnzMobileAuthenticationFactory;
        this.networkInfo = networkInfo;
        this.authenticationParameters = authenticationParameters;
        this.foregroundAndBackgroundInteractiveTimerFactory = foregroundAndBackgroundInteractiveTimerFactory;
        this.mobileApplicationState = mobileApplicationState;
        this.executionQueue = executionQueue;
        this.ssoToken = ssoToken;
        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
        this.deviceTimeDateProvider = deviceTimeDateProvider;
        this.authnzV3V4Connector = authnzV3V4Connector;
        this.toaster = toaster;
        this.authnzV5ConnectorService = authnzV5ConnectorService;
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.oauthService = oauthService;
        this.multiFactorService = multiFactorService;
    }

    @Override
    public AuthenticationConnector createFonseV3Connector()
    {
        // The NSI connector is looked up from CoreScope on every call, so it must be registered
        // there before a v3 connector is created; unlike the v5 path, this connector also takes
        // the SSO token, the v3/v4 connector and the network state service.
        return new FonseV3AuthenticationConnector(isUsingBootstrapConfig,
                getAuthnzLocationObservable(),
                authnzMobileAuthenticationFactory,
                networkInfo,
                authenticationParameters,
                getFonseContextProvider(),
                foregroundAndBackgroundInteractiveTimerFactory,
                applicationPreferences,
                executionQueue,
                ssoToken,
                new FonseV3NSIService(CoreScope.get().<FonseNSIConnector>get(FonseNSIConnector.class)),
                platformSpecificImplementationsFactory,
                deviceTimeDateProvider,
                authnzV3V4Connector,
                crashlyticsAdapter,
                new FonseAuthenticationRefresher(
                        Validate.notNull(foregroundAndBackgroundInteractiveTimerFactory),
                        mobileApplicationState, deviceTimeDateProvider),
            networkStateService);
    }

    @Override
    public AuthenticationConnector createFonseV5Connector()
    {
        // Gets its own location stream, context provider and refresher, none shared with any other
        // connector from this factory; the refresher is built from the same arguments as in the v3
        // path.
        return new FonseV5AuthenticationConnector(applicationPreferences,
                deviceTimeDateProvider,
                authnzV5ConnectorService,
                authenticationParameters,
                getAuthnzLocationObservable(),
                executionQueue,
                crashlyticsAdapter,
                getFonseContextProvider(),
                isUsingBootstrapConfig,
                foregroundAndBackgroundInteractiveTimerFactory,
                networkInfo,
                oauthService,
                multiFactorService,
                new FonseAuthenticationRefresher(Validate.notNull(foregroundAndBackgroundInteractiveTimerFactory),
                        mobileApplicationState, deviceTimeDateProvider));
    }

    private SCRATCHObservable<AuthnzLocation> getAuthnzLocationObservable()
    {
        // The platform source is re-chosen whenever either fake-location preference changes.
        SCRATCHObservable<AuthnzLocation> platformObservable = createPlatformLocationObservable();
        // The debug preference is read once here, so toggling it later does not affect a stream
        // already built; when it is false the provider receives null instead of a toaster.
        Toaster trackingToaster = (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_LOCATION_SHOW_TOAST_ON_LOCATION_CHANGED)) ? toaster : null;
        // Wraps the platform stream with a distance predicate, a timestamp-expiry predicate and a
        // preference-backed cache of the last known location, and returns the filtered stream; the
        // threshold adapters are given the preferences and keys rather than values read here.
        return new FilteredAuthnzLocationProvider(
            new IsLocationFarEnoughPredicate_AdapterFromCoordinateDistanceCalculator(
                new CanadaMercatorCoordinateDistanceCalculator(),
                // if location to verify differs less than this amount, it's not considered new and will be ignored
                new MutableIntAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.SDK_GEOCODING_UPDATE_DISTANCE_METERS)
            ),
            new IsLocationTimestampExpiredPredicate_AdapterFromDateProvider(
                new DeviceTimeDateProvider(),
                // if time difference from our last known location timestamp is greater than a specific time interval,
                // timestamp is expired and will be replaced by our newer location
                new MutableIntAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.SDK_GEOCODING_UPDATE_INTERVAL_MS)
            ),
            ApplicationPreferencesPersistedObjectCache.createNew(
                    applicationPreferences,
                    FonseApplicationPreferenceKeys.SDK_GEOCODING_LAST_KNOWN_LOCATION,
                    new AuthnzLocationMapper()),
            platformObservable,
            trackingToaster
            ).location();
    }

    private SCRATCHObservable<AuthnzLocation> createPlatformLocationObservable()
    {
        // Copied into a local so the lambda below captures the provider rather than this.
        final AuthnzLocationProvider provider = authnzLocationProvider;

        // Fake missing location preference takes precedence on outside Canada preference, in that order
        SCRATCHObservable<Boolean> isOutsideCanadaObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.OUTSIDE_CANADA_FAKE_LOCATION);
        SCRATCHObservable<Boolean> isFakeMissingLocationObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_MISSING_LOCATION_ENABLED);
        // Each emission of either preference re-runs the choice below, and switchMap drops the
        // previously chosen source, so turning a fake preference on stops following the platform
        // stream and turning both off subscribes to it again.
        return new SCRATCHObservableCombinePair<>(isFakeMissingLocationObservable, isOutsideCanadaObservable)
                .switchMap(data -> {
                    Boolean isFakeMissingLocationEnabled = data.first();
                    Boolean isOutsideCanada = data.second();
                    // Fake missing location is checked first, so it wins when both are on.
                    // Example: (true, true) gives an empty location, (false, true) gives the fixed
                    // location, (false, false) gives the platform stream.
                    if (isFakeMissingLocationEnabled)
                    {
                        // Emits once an AuthnzLocationImpl with no fields set.
                        return SCRATCHObservables.just((AuthnzLocation) new AuthnzLocationImpl());
                    }
                    else if (isOutsideCanada)
                    {
                        // Emits one fixed location outside Canada with location services reported
                        // as enabled; nothing from the platform is used while this preference is
                        // on.
                        return SCRATCHObservables.just(
                                (AuthnzLocation) AuthnzLocationImpl.builder()
                                        .country("United States")
                                        .locality("Boley")
                                        .isLocationServiceEnabled(true)
                                        .latitude(35.4934062)
                                        .longitude(-96.4836221)
                                        .postalCode("74829")
                                        .province("Oklahoma").build());
                    }
                    else
                    {
                        // Only the real platform stream is debounced: a value is passed on after
                        // one second with no newer one, so a burst of updates collapses to its
                        // last value.
                        return provider.location().debounce(1, TimeUnit.SECONDS);
                    }
                });
    }

    private FonseContextProvider getFonseContextProvider()
    {
        // Device info, version, name and language are read on each call, so a preference changed
        // after a connector is created affects only connectors created later.
        final AuthnzDevice deviceInfo = platformSpecificImplementationsFactory.getDeviceInfo();
        final String appVersion = applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_VERSION);
        final String clientName = applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_NAME);
        final NetworkStateService networkStateService = this.networkStateService;
        // The network state service reaches the context provider inside a LazyInitReference whose
        // supplier returns the instance already held.
        return new FonseContextProvider(
                deviceInfo,
                deviceEnrollment,
                clientName,
                appVersion,
                CoreFlavor.getCurrentFlavor().name(),
                applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_LANGUAGE_CODE_ISO639_1),
                new LazyInitReference<>(() -> networkStateService));
    }
}
