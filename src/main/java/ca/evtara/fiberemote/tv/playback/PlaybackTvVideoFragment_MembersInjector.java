/*
 * Static setters that each copy one dependency, whether a service, a helper or an observable, into
 * a field of a PlaybackTvVideoFragment. Each call overwrites only its own field, so they can run
 * in any order, and a repeated call replaces the earlier value. None of them checks for null.
 */
package ca.evtara.fiberemote.tv.playback;

import ca.evtara.fiberemote.consumption.v2.playback.MediaSessionControlsManager;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.injection.module.ExternalPlayerFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

public final class PlaybackTvVideoFragment_MembersInjector {
    /**
     * The thread the queue runs on is not fixed here; the fragment gets whichever
     * SCRATCHDispatchQueue is passed.
     */
    public static void injectDispatchQueue(PlaybackTvVideoFragment playbackTvVideoFragment, SCRATCHDispatchQueue dispatchQueue) {
        playbackTvVideoFragment.dispatchQueue = dispatchQueue;
    }

    public static void injectApplicationPreferences(PlaybackTvVideoFragment playbackTvVideoFragment, ApplicationPreferences applicationPreferences) {
        playbackTvVideoFragment.applicationPreferences = applicationPreferences;
    }

    /**
     * The field is named applicationStateService even though the value's type is
     * MobileApplicationStateService, unlike the field in the activity's injector.
     */
    public static void injectApplicationStateService(PlaybackTvVideoFragment playbackTvVideoFragment, MobileApplicationStateService mobileApplicationStateService) {
        playbackTvVideoFragment.applicationStateService = mobileApplicationStateService;
    }

    /**
     * Stores the observable rather than a resolved configuration, so the fragment must subscribe
     * to follow session changes.
     */
    public static void injectSessionConfiguration(PlaybackTvVideoFragment playbackTvVideoFragment, SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
        playbackTvVideoFragment.sessionConfiguration = sessionConfiguration;
    }

    /**
     * Only the selector object is stored; no Widevine level is chosen at injection time.
     */
    public static void injectWidevineSecurityLevelSelector(PlaybackTvVideoFragment playbackTvVideoFragment, WidevineSecurityLevelSelector widevineSecurityLevelSelector) {
        playbackTvVideoFragment.widevineSecurityLevelSelector = widevineSecurityLevelSelector;
    }

    public static void injectMediaSessionControlsManager(PlaybackTvVideoFragment playbackTvVideoFragment, MediaSessionControlsManager mediaSessionControlsManager) {
        playbackTvVideoFragment.mediaSessionControlsManager = mediaSessionControlsManager;
    }

    /**
     * The factory is kept as is; no player is built during injection.
     */
    public static void injectExternalPlayerFactory(PlaybackTvVideoFragment playbackTvVideoFragment, ExternalPlayerFactory externalPlayerFactory) {
        playbackTvVideoFragment.externalPlayerFactory = externalPlayerFactory;
    }

    public static void injectMediaPlayer(PlaybackTvVideoFragment playbackTvVideoFragment, MediaPlayer mediaPlayer) {
        playbackTvVideoFragment.mediaPlayer = mediaPlayer;
    }

    /**
     * A Boolean observable rather than a fixed flag, so the fragment can react each time the mode
     * changes.
     */
    public static void injectIsSafeForWorkModeEnabled(PlaybackTvVideoFragment playbackTvVideoFragment, SCRATCHObservable<Boolean> isSafeForWorkModeEnabled) {
        playbackTvVideoFragment.isSafeForWorkModeEnabled = isSafeForWorkModeEnabled;
    }

    /**
     * The same CrashlyticsAdapter type that InsufficientProtectionDetector takes for recording
     * exceptions.
     */
    public static void injectCrashlyticsAdapter(PlaybackTvVideoFragment playbackTvVideoFragment, CrashlyticsAdapter crashlyticsAdapter) {
        playbackTvVideoFragment.crashlyticsAdapter = crashlyticsAdapter;
    }

    public static void injectAnalyticsLogger(PlaybackTvVideoFragment playbackTvVideoFragment, AnalyticsLogger analyticsLogger) {
        playbackTvVideoFragment.analyticsLogger = analyticsLogger;
    }

    public static void injectDownloadAssetObservableFactory(PlaybackTvVideoFragment playbackTvVideoFragment, DownloadAssetObservableFactory downloadAssetObservableFactory) {
        playbackTvVideoFragment.downloadAssetObservableFactory = downloadAssetObservableFactory;
    }

    /**
     * Stored as given; no network state is read during injection.
     */
    public static void injectNetworkStateService(PlaybackTvVideoFragment playbackTvVideoFragment, NetworkStateService networkStateService) {
        playbackTvVideoFragment.networkStateService = networkStateService;
    }

    public static void injectAccessibilityService(PlaybackTvVideoFragment playbackTvVideoFragment, AccessibilityService accessibilityService) {
        playbackTvVideoFragment.accessibilityService = accessibilityService;
    }

    /**
     * Only the factory is stored; injection creates nothing from it.
     */
    public static void injectPlayableProgressFactory(PlaybackTvVideoFragment playbackTvVideoFragment, PlayableProgressFactory playableProgressFactory) {
        playbackTvVideoFragment.playableProgressFactory = playableProgressFactory;
    }
}
