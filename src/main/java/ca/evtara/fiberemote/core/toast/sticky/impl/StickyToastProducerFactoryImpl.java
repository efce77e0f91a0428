/*
 * Builds sticky toast producers for three cases: no network, no space left while downloading, and
 * a lost account. All of them draw on sources given once at construction. Every request for the
 * no-network producer derives new Boolean streams: whether the current navigation section works
 * offline, whether the media player is shown, a debounced background flag, a debounced
 * connectivity flag and the launcher safe-mode feature flag. The other two producers receive
 * stored observables unchanged. Preferences supply the debounce delays, and a nested function
 * picks the connectivity delay for each value from both connectivity and session configuration.
 */
package ca.evtara.fiberemote.core.toast.sticky.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueState;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.navigation.transformer.NavigationSectionSupportsOfflineModeTransformer;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.ToasterActionType;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastProducer;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastProducerFactory;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.Collection;

public class StickyToastProducerFactoryImpl implements StickyToastProducerFactory {
    private final Toaster toaster;

    private final ToasterActionType toasterActionType;

    private final NavigationService navigationService;

    private final NetworkStateService networkStateService;

    private final ApplicationPreferences applicationPreferences;

    private final SCRATCHObservable<MobileApplicationState> mobileApplicationState;

    private final SCRATCHObservable<MediaPlayer.Mode> mediaPlayerMode;

    private final SCRATCHObservable<Boolean> isDownloadAndGoAvailable;

    private final SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> pausedDownloadObservable;

    private final SCRATCHObservable<DownloadAssetQueueState> downloadAssetQueueStateObservable;

    private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;

    /**
     * Only stores the dependencies as given; nothing is read or subscribed here, so derived
     * streams are built only when a producer is requested.
     */
    public StickyToastProducerFactoryImpl(Toaster toaster,
                                          ToasterActionType toasterActionType,
                                          NavigationService navigationService,
                                          NetworkStateService networkStateService,
                                          ApplicationPreferences applicationPreferences,
                                          SCRATCHObservable<MobileApplicationState> mobileApplicationState,
                                          SCRATCHObservable<MediaPlayer.Mode> mediaPlayerMode,
                                          SCRATCHObservable<Boolean> isDownloadAndGoAvailable,
                                          SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> pausedDownloadObservable,
                                          SCRATCHObservable<DownloadAssetQueueState> downloadAssetQueueStateObservable,
                                          SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {

        this.toaster = toaster;
        this.toasterActionType = toasterActionType;
        this.navigationService = navigationService;
        this.networkStateService = networkStateService;
        this.applicationPreferences = applicationPreferences;
        this.mobileApplicationState = mobileApplicationState;
        this.mediaPlayerMode = mediaPlayerMode;
        this.isDownloadAndGoAvailable = isDownloadAndGoAvailable;
        this.pausedDownloadObservable = pausedDownloadObservable;
        this.downloadAssetQueueStateObservable = downloadAssetQueueStateObservable;
        this.sessionConfigurationObservable = sessionConfigurationObservable;
    }

    @Override
    public StickyToastProducer newNoNetworkConnectionStickyToastProducer() {
        // Each call creates a new producer over newly composed observable chains, and preference
        // delays are read at this point rather than at construction.
        return new NoNetworkConnectionStickyToastProducer(toaster,
                toasterActionType,
                navigationService,
                currentNavigationSectionSupportsOfflineMode(),
                mediaPlayerIsVisible(),
                isInBackground(),
                hasConnectivity(),
                isDownloadAndGoAvailable,
                isFeatureSafeModeEnabled());
    }

    private SCRATCHObservable<Boolean> currentNavigationSectionSupportsOfflineMode() {
        return navigationService.currentNavigationSection().compose(new NavigationSectionSupportsOfflineModeTransformer());
    }

    private SCRATCHObservable<Boolean> mediaPlayerIsVisible() {
        // True for every player mode other than HIDDEN, so any shown mode counts as visible.
        return mediaPlayerMode.map(SCRATCHMappers.isNotEqualTo(MediaPlayer.Mode.HIDDEN));
    }

    private SCRATCHObservable<Boolean> isInBackground() {
        // Read once per call and captured by the debounce function below, so a preference change
        // only affects producers created afterwards.
        final long foregroundStateDelayInMillis = applicationPreferences.getInt(FonseApplicationPreferenceKeys.NO_NETWORK_CONNECTION_STICKY_TOAST_FOREGROUND_STATE_DEBOUNCE_DELAY_IN_MILLIS);
        return mobileApplicationState.map(new SCRATCHFunction<MobileApplicationState, Boolean>() {
            @Override
            public Boolean apply(MobileApplicationState input) {
                // Any state other than FOREGROUND counts as background, not just one explicit
                // background state.
                return input != MobileApplicationState.FOREGROUND;
            }
        }).debounce(new SCRATCHFunction<Boolean, Long>() {
            @Override
            public Long apply(Boolean isInBackground) {
                // Uneven delay: a true (background) value gets 0 ms, while a false (foreground)
                // value gets the preference delay. With a preference of 500, switching to
                // background is passed on at once, but a return to foreground waits 500 ms.
                return isInBackground ? 0L : foregroundStateDelayInMillis;
            }
        }).distinctUntilChanged();
    }

    private SCRATCHObservable<Boolean> hasConnectivity() {
        // Connectivity is paired with session configuration only so the debounce function can
        // check the safe-mode feature; the map then drops the configuration. A configuration
        // change alone can emit a new pair and so repeat the same Boolean, since no distinct
        // filter follows.
        return new SCRATCHObservableCombinePair<>(networkStateService.hasConnectivity(), sessionConfigurationObservable)
                .debounce(new DebounceDurationFromSessionConfiguration(applicationPreferences))
                .map(Mappers.<Boolean, SessionConfiguration>firstValueOfPairValue());
    }

    private SCRATCHObservable<Boolean> isFeatureSafeModeEnabled() {
        // Re-evaluates the LAUNCHER_SAFE_MODE feature through the transformer on each session
        // configuration value.
        return sessionConfigurationObservable.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.LAUNCHER_SAFE_MODE));
    }

    @Override
    public StickyToastProducer newNoSpaceLeftOnDeviceWhenDownloadingStickyToastProducer() {
        return new NoSpaceLeftOnDeviceWhenDownloadingStickyToastProducer(pausedDownloadObservable, downloadAssetQueueStateObservable, toaster);
    }

    @Override
    public StickyToastProducer newLostWifiAccountStickyToastProducer() {
        return new LostAccountStickyToastProducer(sessionConfigurationObservable);
    }

    /**
     * Picks a debounce delay for each paired value. Having connectivity passes through
     * immediately, while losing it waits a delay from preferences, with a separate key when
     * launcher safe mode is enabled.
     */
    private static class DebounceDurationFromSessionConfiguration implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, SessionConfiguration>, Long> {

        private final ApplicationPreferences applicationPreferences;

        DebounceDurationFromSessionConfiguration(ApplicationPreferences applicationPreferences) {
            this.applicationPreferences = applicationPreferences;
        }

        @Override
        public Long apply(SCRATCHObservableCombinePair.PairValue<Boolean, SessionConfiguration> input) {
            // True means connected, which gets no delay at all.
            if (input.first()) {
                return 0L;
            } else {
                final SessionConfiguration sessionConfiguration = input.second();
                final int debounceDelay;
                // Preferences are read on every value here, unlike the foreground delay, so a
                // change applies to the next disconnection. For example, a disconnection with safe
                // mode on uses the safe-mode key's value.
                if (sessionConfiguration.isFeatureEnabled(Feature.LAUNCHER_SAFE_MODE)) {
                    debounceDelay = applicationPreferences.getInt(FonseApplicationPreferenceKeys.SAFE_MODE_NO_NETWORK_CONNECTION_STICKY_TOAST_CONNECTIVITY_DEBOUNCE_DELAY_IN_MILLIS);
                } else {
                    debounceDelay = applicationPreferences.getInt(FonseApplicationPreferenceKeys.NO_NETWORK_CONNECTION_STICKY_TOAST_CONNECTIVITY_DEBOUNCE_DELAY_IN_MILLIS);
                }
                // Widened from the int preference to the Long the debounce function must return.
                return (long) debounceDelay;
            }
        }
    }
}
