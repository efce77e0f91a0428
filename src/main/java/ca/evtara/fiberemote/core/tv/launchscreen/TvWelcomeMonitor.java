/*
 * Decides when to open the unlimited-internet launch screen for a non-guest account. Starting the
 * daemon combines four observables: the session configuration, whether the current section is one
 * of six listed sections, whether recommendation opt-in is still required, and the application
 * state. A preference-configured debounce sits in front of ShowWelcomeScreenIfNeededConsumer,
 * which calls showWelcomeIfNeeded only when every gate passes. The preference
 * DID_SHOW_UNLIMITED_INTERNET_LAUNCH_SCREEN_NETWORK holds the network last evaluated. A second
 * subscription sets it back to UNKNOWN whenever the asGuestTvAccount-transformed session stream
 * emits.
 */
package ca.evtara.fiberemote.core.tv.launchscreen;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.SessionConfigurationTransformers;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.personalizedrecommendations.PersonalizedRecommendationsSettingsService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class TvWelcomeMonitor extends Daemon
{
    /**
     * isEqualToAnyOf maps a section to true only if it appears here, so any other section makes
     * the screen ineligible.
     */
    private static final NavigationSection sectionsToDisplayMessage[] = {
            NavigationSection.HOME,
            NavigationSection.GUIDE,
            NavigationSection.SHOWS,
            NavigationSection.MOVIES,
            NavigationSection.SEARCH,
            NavigationSection.RECORDINGS,
    };

    private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
    private final NavigationService navigationService;
    private final ApplicationPreferences applicationPreferences;
    private final ControllerFactory controllerFactory;
    private final PersonalizedRecommendationsSettingsService personalizedRecommendationsSettingsService;
    private final MobileApplicationStateService mobileApplicationStateService;

    public TvWelcomeMonitor(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                            NavigationService navigationService,
                            ApplicationPreferences applicationPreferences,
                            ControllerFactory controllerFactory,
                            PersonalizedRecommendationsSettingsService personalizedRecommendationsSettingsService,
                            MobileApplicationStateService mobileApplicationStateService)
    {
        this.sessionConfigurationObservable = sessionConfigurationObservable;
        this.navigationService = navigationService;
        this.applicationPreferences = applicationPreferences;
        this.controllerFactory = controllerFactory;
        this.personalizedRecommendationsSettingsService = personalizedRecommendationsSettingsService;
        this.mobileApplicationStateService = mobileApplicationStateService;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The delay is read once per start, so a changed preference takes effect only on the next
        // start.
        final int debounceDurationInMilliseconds = applicationPreferences.getInt(FonseApplicationPreferenceKeys.UNLIMITED_INTERNET_LAUNCH_SCREEN_DEBOUNCE_DURATION_IN_MILLISECONDS);

        // SUB_SECTION_CONTROLLER emissions are dropped rather than mapped to false. While a
        // subsection such as the launch screen is open, the combined value keeps the previous
        // visibility.
        SCRATCHObservable<Boolean> sectionIsVisible = navigationService.currentNavigationSection()
                .filter(section -> section != NavigationSection.SUB_SECTION_CONTROLLER)
                .map(SCRATCHMappers.isEqualToAnyOf(sectionsToDisplayMessage));

        SCRATCHObservable<Boolean> requiresOptInConfigurationObservable = personalizedRecommendationsSettingsService.requiresOptInConfiguration();

        SCRATCHObservable<MobileApplicationState> applicationStateObservable = mobileApplicationStateService.onApplicationStateChanged();

        // LatestValues is looked up by observable instance, so the consumer receives these exact
        // four instances. The debounce collapses a burst into one check on the last values. With a
        // 500 ms delay, moving from HOME to GUIDE within 200 ms triggers a single check.
        SCRATCHObservableCombineLatest.builder()
                .append(sessionConfigurationObservable)
                .append(sectionIsVisible)
                .append(requiresOptInConfigurationObservable)
                .append(applicationStateObservable)
                .buildEx()
                .debounce(SCRATCHDuration.ofMillis(debounceDurationInMilliseconds))
                .subscribe(subscriptionManager, new ShowWelcomeScreenIfNeededConsumer(navigationService,
                        applicationPreferences, controllerFactory,
                        sessionConfigurationObservable, sectionIsVisible, requiresOptInConfigurationObservable, applicationStateObservable));

        // Runs independently of the debounced chain, so the stored network is reset as soon as
        // this stream emits.
        sessionConfigurationObservable
                .compose(SessionConfigurationTransformers.asGuestTvAccount())
                .map(SCRATCHMappers.toNoContent())
                .subscribe(subscriptionManager, new ResetDidShowWelcomeScreenFlagConsumer(applicationPreferences));
    }

    /**
     * The observable fields serve only as keys into LatestValues and must be the instances
     * appended to the combiner.
     */
    private static class ShowWelcomeScreenIfNeededConsumer implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues>
    {
        private final NavigationService navigationService;
        private final ApplicationPreferences applicationPreferences;
        private final ControllerFactory controllerFactory;
        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
        private final SCRATCHObservable<Boolean> canNavigateObservable;
        private final SCRATCHObservable<Boolean> requiresOptInConfigurationObservable;
        private final SCRATCHObservable<MobileApplicationState> applicationStateObservable;

        ShowWelcomeScreenIfNeededConsumer(NavigationService navigationService,
                                          ApplicationPreferences applicationPreferences,
                                          ControllerFactory controllerFactory,
                                          SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                          SCRATCHObservable<Boolean> canNavigateObservable,
                                          SCRATCHObservable<Boolean> requiresOptInConfigurationObservable,
                                          SCRATCHObservable<MobileApplicationState> applicationStateObservable)
        {
            this.navigationService = navigationService;
            this.applicationPreferences = applicationPreferences;
            this.controllerFactory = controllerFactory;
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.canNavigateObservable = canNavigateObservable;
            this.requiresOptInConfigurationObservable = requiresOptInConfigurationObservable;
            this.applicationStateObservable = applicationStateObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            final SessionConfiguration sessionConfiguration = latestValues.from(sessionConfigurationObservable);
            // Both Boolean values are unboxed into primitives, so their sources must emit non-null
            // values.
            final boolean canNavigate = latestValues.from(canNavigateObservable);
            final boolean requiresOptInConfiguration = latestValues.from(requiresOptInConfigurationObservable);
            final MobileApplicationState applicationState = latestValues.from(applicationStateObservable);
            // All three gates must hold at once. For example, FOREGROUND in GUIDE with opt-in
            // still required does nothing until opt-in is no longer required.
            if (canNavigate && !requiresOptInConfiguration && applicationState == MobileApplicationState.FOREGROUND)
            {
                showWelcomeIfNeeded(sessionConfiguration, navigationService, applicationPreferences, controllerFactory);
            }
        }
    }

    /**
     * Makes the decision without throwing or reporting a result; it either navigates or returns
     * silently.
     */
    private static void showWelcomeIfNeeded(SessionConfiguration sessionConfiguration,
                                            NavigationService navigationService,
                                            ApplicationPreferences applicationPreferences,
                                            ControllerFactory controllerFactory)
    {

        final boolean featureIsDisplayUnlimitedInternetWarning = sessionConfiguration.isFeatureEnabled(Feature.WARN_IF_USER_DOES_NOT_HAVE_UNLIMITED_INTERNET);

        // Guest accounts, or sessions without the warning feature, return before the stored
        // network is read or written.
        if (sessionConfiguration.getMasterTvAccount().isGuest() || !featureIsDisplayUnlimitedInternetWarning)
        {
            return;
        }

        // Only NetworkType values are written to this key in this class.
        NetworkType didShowUnlimitedInternetLaunchScreenNetwork = applicationPreferences.getChoice(
                FonseApplicationPreferenceKeys.DID_SHOW_UNLIMITED_INTERNET_LAUNCH_SCREEN_NETWORK);

        // These two cases are the only ones that warrant the screen. Any other network, or in-home
        // Wi-Fi with unlimited internet, only updates the stored value.
        final boolean accountIsOutOfHomeWifi = sessionConfiguration.getMasterTvAccount().getNetwork() == NetworkType.WIFI_OUT_OF_HOME;
        final boolean accountIsInHomeWifiWithoutUnlimitedInternetFeatureFlag = (sessionConfiguration.getMasterTvAccount().getNetwork() == NetworkType.WIFI_IN_HOME &&
                !sessionConfiguration.isFeatureEnabled(Feature.USER_HAS_UNLIMITED_INTERNET));

        // The launch screen is shown at most once per network change
        final NetworkType masterTvAccountNetwork = sessionConfiguration.getMasterTvAccount().getNetwork();
        // Suppose the stored value is WIFI_IN_HOME and the account is now WIFI_OUT_OF_HOME. The
        // values differ, so OUT_OF_HOME is saved and the screen opens. Later checks on the same
        // network do nothing.
        if (masterTvAccountNetwork != didShowUnlimitedInternetLaunchScreenNetwork)
        {
            // The network is saved before navigating, so a later debounced check cannot open a
            // second screen. It is saved even when nothing is shown.
            applicationPreferences.putChoice(FonseApplicationPreferenceKeys.DID_SHOW_UNLIMITED_INTERNET_LAUNCH_SCREEN_NETWORK, masterTvAccountNetwork);

            // If the subsection is unsupported, the network is still recorded, so the screen is
            // skipped for this network until it changes or the flag is reset.
            if ((accountIsOutOfHomeWifi
                    || accountIsInHomeWifiWithoutUnlimitedInternetFeatureFlag)
                    && navigationService.supportNavigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER))
            {
                // A new controller is created for each opening.
                navigationService.navigateToSubsection(NavigationSection.SUB_SECTION_CONTROLLER,
                        controllerFactory.newTvUnlimitedInternetLaunchScreenController(),
                        NavigationService.Transition.ANIMATED);
            }
        }
    }


    /**
     * Ignores the content and only triggers the reset, so each emission of the guest stream clears
     * the stored network.
     */
    private static class ResetDidShowWelcomeScreenFlagConsumer implements SCRATCHConsumer<SCRATCHNoContent>
    {
        private final ApplicationPreferences applicationPreferences;

        ResetDidShowWelcomeScreenFlagConsumer(ApplicationPreferences applicationPreferences)
        {
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public void accept(SCRATCHNoContent content)
        {
            resetDidShowWelcomeScreenFlag(applicationPreferences);
        }
    }

    private static void resetDidShowWelcomeScreenFlag(ApplicationPreferences applicationPreferences)
    {
        // After the reset, the next eligible check on a known network differs from UNKNOWN and is
        // evaluated again. An account whose network is itself UNKNOWN still matches and shows
        // nothing.
        applicationPreferences.putChoice(FonseApplicationPreferenceKeys.DID_SHOW_UNLIMITED_INTERNET_LAUNCH_SCREEN_NETWORK, NetworkType.UNKNOWN);
    }
}
