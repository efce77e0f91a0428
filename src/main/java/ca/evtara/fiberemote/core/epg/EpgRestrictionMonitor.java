/*
 * Daemon that, once started, watches network type, the unlimited-internet status, the derived need
 * for unlimited internet and the session configuration. It debounces their combined values for two
 * seconds and lets values through only while the navigation section is GUIDE. The callback then
 * may show a warning toast depending on network location and plan. The subscription is registered
 * on the manager passed to doStart, so it ends with that manager.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public class EpgRestrictionMonitor extends Daemon {

    private final Toaster toaster;
    private final SCRATCHObservable<NavigationSection> navigationSection;
    private final SCRATCHObservable<NetworkType> authenticationNetworkType;
    private final SCRATCHObservable<Boolean> userHasUnlimitedInternet;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    /**
     * True when the VLAN36 feature is disabled. For example, with the feature enabled this is
     * false, and out-of-home users get the plain warning instead of the unlimited-internet one.
     */
    private final SCRATCHObservable<Boolean> needsUnlimitedInternet;

    public EpgRestrictionMonitor(final Toaster toaster,
                                 final SCRATCHObservable<NavigationSection> navigationSection,
                                 final SCRATCHObservable<NetworkType> authenticationNetworkType,
                                 final SCRATCHObservable<Boolean> userHasUnlimitedInternet,
                                 final SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
        this.toaster = toaster;
        this.navigationSection = navigationSection;
        this.authenticationNetworkType = authenticationNetworkType;
        this.userHasUnlimitedInternet = userHasUnlimitedInternet;
        this.sessionConfiguration = sessionConfiguration;
        this.needsUnlimitedInternet = sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.VLAN36))
                .map(Mappers.isFalse());
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {

        // The callback reads each value through values.from with the same observable, so every
        // observable it reads must be appended here. The navigation section is used only as a gate
        // and is not combined.
        new SCRATCHObservableCombineLatest.Builder()
                .append(authenticationNetworkType)
                .append(userHasUnlimitedInternet)
                .append(needsUnlimitedInternet)
                .append(sessionConfiguration)
                .buildEx()
                .debounce(SCRATCHDuration.ofSeconds(2L))
                .compose(SCRATCHTransformers.onlyWhen(navigationSection, SCRATCHFilters.isEqualTo(NavigationSection.GUIDE)))
                .subscribe(subscriptionManager, new NetworkNavigationSectionCallback(toaster, authenticationNetworkType, userHasUnlimitedInternet, needsUnlimitedInternet, sessionConfiguration));
    }

    /**
     * Holds the same observables only as keys into LatestValues; it does not subscribe to them.
     */
    private static class NetworkNavigationSectionCallback implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues> {

        private final Toaster toaster;
        private final SCRATCHObservable<NetworkType> authenticationNetworkType;
        private final SCRATCHObservable<Boolean> userHasUnlimitedInternetObservable;
        private final SCRATCHObservable<Boolean> needsUnlimitedInternetObservable;
        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;

        private NetworkNavigationSectionCallback(Toaster toaster, SCRATCHObservable<NetworkType> authenticationNetworkType, SCRATCHObservable<Boolean> userHasUnlimitedInternetObservable, SCRATCHObservable<Boolean> needsUnlimitedInternetObservable, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
            this.toaster = toaster;
            this.authenticationNetworkType = authenticationNetworkType;
            this.userHasUnlimitedInternetObservable = userHasUnlimitedInternetObservable;
            this.needsUnlimitedInternetObservable = needsUnlimitedInternetObservable;
            this.sessionConfigurationObservable = sessionConfigurationObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues values) {
            // Disable out of home checks when out of home casting is enabled
            if (values.from(sessionConfigurationObservable).isFeatureEnabled(Feature.CASTING_LIVE_AVAILABLE_OUT_OF_HOME)) {
                return;
            }

            // Unboxing the Boolean into a boolean requires the unlimited-internet observable to
            // have emitted a non-null value.
            NetworkType type = values.from(authenticationNetworkType);
            boolean hasUnlimitedInternet = values.from(userHasUnlimitedInternetObservable);

            // Out of home, the warning appears whatever the plan. In home, it appears only without
            // unlimited internet. For example, WIFI_IN_HOME with unlimited internet, or any other
            // network type, shows nothing.
            if (type == NetworkType.WIFI_OUT_OF_HOME) {
                // The out-of-home message depends on whether unlimited internet is needed, meaning
                // VLAN36 is disabled.
                String warningMessage = values.from(needsUnlimitedInternetObservable) ?
                        CoreLocalizedStrings.EPG_TV_OUT_OF_HOME_UNLIMITED_WARNING.get() : CoreLocalizedStrings.EPG_TV_OUT_OF_HOME_WARNING.get();
                toaster.make(new StringToastImpl(warningMessage, Toast.Style.WARNING));
            } else if ((type == NetworkType.WIFI_IN_HOME) && !hasUnlimitedInternet) {
                toaster.make(new StringToastImpl(CoreLocalizedStrings.EPG_TV_LIMITED_INTERNET_WARNING.get(), Toast.Style.WARNING));
            }
        }
    }
}
