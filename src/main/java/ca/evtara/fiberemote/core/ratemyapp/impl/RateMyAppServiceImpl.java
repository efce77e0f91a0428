/*
 * Decides when to show the app rating panel by combining five inputs into one observable: the
 * asked flag, the cumulative playback time and its threshold from preferences, whether the current
 * navigation section allows a prompt, and the rate-my-app feature state from the session
 * configuration. The derived observables, the bound feature flag and the subscription manager that
 * owns its binding are transient. initializeTransients rebuilds them both in the constructor and
 * after Java deserialization, so only the four constructor inputs are serialized. Recording that
 * the user was asked writes the same preference key that the panel observable reads.
 */
package ca.evtara.fiberemote.core.ratemyapp.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.statedata.FeaturesConfigurationStateDataTransformers;
import ca.evtara.fiberemote.core.demo.legacy.BellRetailDemoConfigurationHelper;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ratemyapp.RateMyAppService;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Set;

public class RateMyAppServiceImpl implements RateMyAppService {

    private transient BindableBoolean isAppRatingFeatureEnabled;
    private transient SCRATCHObservable<Boolean> displayAppRatingPanel;
    /**
     * Holds the subscription that binds isAppRatingFeatureEnabled to the feature state; each
     * rebuild makes a new manager.
     */
    private transient SCRATCHSubscriptionManager subscriptionManager;

    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration;
    private final BellRetailDemoConfigurationHelper bellRetailDemoConfiguration;
    private final SCRATCHObservable<NavigationSection> navigationSection;

    public RateMyAppServiceImpl(ApplicationPreferences applicationPreferences,
                                SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
                                BellRetailDemoConfigurationHelper bellRetailDemoConfiguration,
                                SCRATCHObservable<NavigationSection> navigationSection) {
        // The final fields must be set before initializeTransients, which reads all four of them.
        this.applicationPreferences = applicationPreferences;
        this.sessionConfiguration = sessionConfiguration;
        this.bellRetailDemoConfiguration = bellRetailDemoConfiguration;
        this.navigationSection = navigationSection;

        initializeTransients();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // defaultReadObject restores the final fields first, because the transient ones are
        // derived from them and come back null from the stream.
        in.defaultReadObject();
        initializeTransients();
    }

    private void initializeTransients() {
        subscriptionManager = new SCRATCHSubscriptionManager();

        SCRATCHObservable<SCRATCHStateData<Boolean>> rateMyAppFeatureObservable = RateMyAppServiceImpl.getRateMyAppFeatureObservable(sessionConfiguration);

        // Starts at false and then follows the feature state data through the binding held by
        // subscriptionManager.
        isAppRatingFeatureEnabled = new BindableBoolean(false).bindToStateData(rateMyAppFeatureObservable, subscriptionManager);

        // These three preference observables feed both the combined stream and the function, which
        // uses them as keys to pick out each latest value.
        SCRATCHObservable<Boolean> hasAlreadyAskedUserToRateAppObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.RATE_MY_APP_DEVICE_ASKED);
        SCRATCHObservable<Integer> cumulativePlaybackTimeThresholdInSecondsObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.RATE_MY_APP_DEVICE_CUMULATIVE_PLAYBACK_TIME_THRESHOLD_IN_SECONDS);
        SCRATCHObservable<Integer> cumulativePlaybackTimeInSecondsObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.DEVICE_CUMULATIVE_PLAYBACK_TIME_IN_SECONDS);
        SCRATCHObservable<Boolean> canPromptInCurrentNavigationSectionObservable = RateMyAppServiceImpl.getCanPromptInCurrentNavigationSectionObservable(navigationSection);

        // The combined values are mapped through ShouldAskUserToRateAppFunction, which receives
        // the same observable instances that were appended, so values.from can look up the latest
        // value of each one.
        displayAppRatingPanel = new SCRATCHObservableCombineLatest.Builder()
                .append(hasAlreadyAskedUserToRateAppObservable)
                .append(cumulativePlaybackTimeThresholdInSecondsObservable)
                .append(cumulativePlaybackTimeInSecondsObservable)
                .append(canPromptInCurrentNavigationSectionObservable)
                .append(rateMyAppFeatureObservable)
                .buildEx()
                .map(new ShouldAskUserToRateAppFunction(
                        bellRetailDemoConfiguration,
                        hasAlreadyAskedUserToRateAppObservable,
                        cumulativePlaybackTimeThresholdInSecondsObservable,
                        cumulativePlaybackTimeInSecondsObservable,
                        canPromptInCurrentNavigationSectionObservable,
                        rateMyAppFeatureObservable));
    }

    /**
     * Maps session configuration state into state data saying whether Feature.RATE_MY_APP is
     * enabled; keeping the state wrapper lets callers check isSuccess before reading the flag.
     */
    private static SCRATCHObservable<SCRATCHStateData<Boolean>> getRateMyAppFeatureObservable(SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfigurationObservable) {
        return sessionConfigurationObservable.compose(FeaturesConfigurationStateDataTransformers.isFeatureEnabled(Feature.RATE_MY_APP));
    }

    private static SCRATCHObservable<Boolean> getCanPromptInCurrentNavigationSectionObservable(SCRATCHObservable<NavigationSection> navigationSection) {
        // HOME is the only section in which prompting is allowed.
        final Set<NavigationSection> supportedNavigationSections = TiCollectionsUtils.setOf(NavigationSection.HOME);

        // distinctUntilChanged drops repeats, so moving between two non-HOME sections emits false
        // once rather than twice.
        return navigationSection
                .map(new SCRATCHFunction<NavigationSection, Boolean>() {
                    @Override
                    public Boolean apply(NavigationSection section) {
                        return supportedNavigationSections.contains(section);
                    }
                })
                .distinctUntilChanged();
    }

    @Override
    public SCRATCHObservable<Boolean> displayAppRatingPanel() {
        // Validate.notNull guards against use before the transient fields are built.
        return Validate.notNull(displayAppRatingPanel);
    }

    @Override
    public void markUserHasBeenAskedToRateApp() {
        // Once the asked flag is set, the panel condition stays false from then on, because apply
        // negates that preference; the current application version is stored alongside it.
        applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.RATE_MY_APP_DEVICE_ASKED, true);
        applicationPreferences.putString(FonseApplicationPreferenceKeys.RATE_MY_APP_VERSION_WHEN_LAST_ASKED, applicationPreferences.getString(FonseApplicationPreferenceKeys.APPLICATION_VERSION));
    }

    @Override
    public boolean isAppRatingFeatureEnabled() {
        // Reads the bound flag, which starts at false.
        return Validate.notNull(isAppRatingFeatureEnabled).getValue();
    }

    @Override
    public int appRatingPanelIndex() {
        // Read straight from preferences; nothing in this class writes the index.
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.RATE_MY_APP_PANEL_INDEX);
    }

    /**
     * Turns one set of latest values into the show-panel decision, reading each input back by the
     * observable it came from.
     */
    private static class ShouldAskUserToRateAppFunction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> {
        private final BellRetailDemoConfigurationHelper bellRetailDemoConfiguration;
        private final SCRATCHObservable<Boolean> hasAlreadyAskedUserToRateAppObservable;
        private final SCRATCHObservable<Integer> cumulativePlaybackTimeThresholdInSecondsObservable;
        private final SCRATCHObservable<Integer> cumulativePlaybackTimeInSecondsObservable;
        private final SCRATCHObservable<Boolean> canPromptInCurrentNavigationSectionObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> rateMyAppFeatureObservable;

        public ShouldAskUserToRateAppFunction(
                BellRetailDemoConfigurationHelper bellRetailDemoConfiguration,
                SCRATCHObservable<Boolean> hasAlreadyAskedUserToRateAppObservable,
                SCRATCHObservable<Integer> cumulativePlaybackTimeThresholdInSecondsObservable,
                SCRATCHObservable<Integer> cumulativePlaybackTimeInSecondsObservable,
                SCRATCHObservable<Boolean> canPromptInCurrentNavigationSectionObservable,
                SCRATCHObservable<SCRATCHStateData<Boolean>> rateMyAppFeatureObservable) {
            this.bellRetailDemoConfiguration = bellRetailDemoConfiguration;
            this.hasAlreadyAskedUserToRateAppObservable = hasAlreadyAskedUserToRateAppObservable;
            this.cumulativePlaybackTimeThresholdInSecondsObservable = cumulativePlaybackTimeThresholdInSecondsObservable;
            this.cumulativePlaybackTimeInSecondsObservable = cumulativePlaybackTimeInSecondsObservable;
            this.canPromptInCurrentNavigationSectionObservable = canPromptInCurrentNavigationSectionObservable;
            this.rateMyAppFeatureObservable = rateMyAppFeatureObservable;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues values) {
            SCRATCHStateData<Boolean> rateMyAppFeatureWrapped = values.from(rateMyAppFeatureObservable);
            // Any state data that is not a success yields false without reading the other inputs.
            if (!rateMyAppFeatureWrapped.isSuccess()) {
                return false;
            }

            Boolean rateMyAppFeature = rateMyAppFeatureWrapped.getNonNullData();
            Boolean hasAlreadyAskedUserToRateApp = values.from(hasAlreadyAskedUserToRateAppObservable);
            Integer cumulativePlaybackTimeThresholdInSeconds = values.from(cumulativePlaybackTimeThresholdInSecondsObservable);
            Integer cumulativePlaybackTimeInSeconds = values.from(cumulativePlaybackTimeInSecondsObservable);
            Boolean canPromptInCurrentNavigationSection = values.from(canPromptInCurrentNavigationSectionObservable);
            // All five conditions must hold, and every value must be non-null, because the Boolean
            // and Integer values are unboxed here. Example: with the feature on, demo mode off,
            // the user not yet asked, the section HOME and 3600 seconds played against a 3600
            // threshold, the result is true; at 3599 seconds it is false.
            return rateMyAppFeature &&
                    !bellRetailDemoConfiguration.isDemoModeActivated() &&
                    !hasAlreadyAskedUserToRateApp &&
                    cumulativePlaybackTimeInSeconds >= cumulativePlaybackTimeThresholdInSeconds &&
                    canPromptInCurrentNavigationSection;
        }
    }
}
