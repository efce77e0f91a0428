/*
 * Builds one playback analytics reporter per playback session by combining collaborators shared
 * across sessions with the observables of a single session. The constructor stores the shared
 * services once, and each call to create hands them, together with three delay values read from
 * preferences at that moment, to a new PlaybackEventsReporterImpl. Every reporter made by one
 * factory receives the same dispatch queue, logger, timer factory and stopwatch factory. The
 * factory keeps no record of the reporters it returns.
 */
package ca.evtara.fiberemote.ticore.analytics;

import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStopwatchFactory;
import ca.evtara.fiberemote.ticore.playback.error.DisplayAuthorization;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorPlaceholder;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackSessionParameters;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.videocapabilities.VideoCapabilitiesService;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public class PlaybackEventsReporterFactoryImpl implements PlaybackEventsReporterFactory {

    private final AnalyticsLogger analyticsLogger;
    private final SCRATCHStopwatchFactory stopwatchFactory;
    private final SCRATCHTimerFactory timerFactory;
    private final VideoCapabilitiesService videoCapabilitiesService;
    private final SCRATCHDateProvider dateProvider;
    /**
     * A single queue instance that every reporter created by this factory shares, so work those
     * reporters post to it runs on the same queue.
     */
    private final SCRATCHDispatchQueue playbackEventsReporterSerialQueue;
    private final TitePreferencesKeysWrapper preferencesKeysWrapper;
    private final DateFormatter dateFormatter;
    private final WidevineSecurityLevelSelector widevineSecurityLevelSelector;

    /**
     * The dispatch queue comes last in this parameter list but sits in the middle of the field
     * list. Callers must follow this parameter order, not the field order, when wiring the
     * factory.
     */
    public PlaybackEventsReporterFactoryImpl(AnalyticsLogger analyticsLogger,
                                             SCRATCHStopwatchFactory stopwatchFactory,
                                             SCRATCHTimerFactory timerFactory,
                                             VideoCapabilitiesService videoCapabilitiesService,
                                             SCRATCHDateProvider dateProvider,
                                             TitePreferencesKeysWrapper preferencesKeysWrapper,
                                             DateFormatter dateFormatter,
                                             WidevineSecurityLevelSelector widevineSecurityLevelSelector,
                                             SCRATCHDispatchQueue playbackEventsReporterSerialQueue) {
        this.analyticsLogger = analyticsLogger;
        this.stopwatchFactory = stopwatchFactory;
        this.timerFactory = timerFactory;
        this.videoCapabilitiesService = videoCapabilitiesService;
        this.dateProvider = dateProvider;
        this.preferencesKeysWrapper = preferencesKeysWrapper;
        this.dateFormatter = dateFormatter;
        this.widevineSecurityLevelSelector = widevineSecurityLevelSelector;
        this.playbackEventsReporterSerialQueue = playbackEventsReporterSerialQueue;
    }

    /**
     * Returns a new reporter on every call, so two calls with the same session parameters give two
     * independent reporters. The shared collaborators are passed by reference, while the ten
     * observables are the per-session inputs the reporter listens to.
     */
    @Override
    public PlaybackEventsReporter create(PlaybackSessionParameters playbackSessionParameters,
                                         SCRATCHObservable<PlaybackSessionAnalyticsContext> playbackSessionAnalyticsContextObservable,
                                         SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> ongoingPlaybackInfoStateObservable,
                                         SCRATCHObservable<String> chosenAudioTrackObservable,
                                         SCRATCHObservable<String> chosenSubtitlesTrackObservable,
                                         SCRATCHObservable<PlaybackErrorPlaceholder> playbackErrorObservable,
                                         SCRATCHObservable<DisplayAuthorization> displayAuthorizationSCRATCHObservable,
                                         SCRATCHObservable<Boolean> appInForegroundObservable,
                                         SCRATCHObservable<Integer> appVolumeSettingObservable,
                                         SCRATCHObservable<Boolean> internetIsReachableObservable) {

        // The heartbeat delay and the two minimum buffering delays are read from the preferences
        // wrapper here, at creation time, not in the constructor. A changed preference therefore
        // reaches only reporters created after the change. The delay arguments come between the
        // date provider and the date formatter, and the per-session observables follow the queue,
        // matching the order the reporter's constructor takes them.
        PlaybackEventsReporterImpl playbackEventsReporter = new PlaybackEventsReporterImpl(
                analyticsLogger,
                stopwatchFactory,
                timerFactory,
                videoCapabilitiesService,
                dateProvider,
                preferencesKeysWrapper.playbackAnalyticsHeartbeatDelayInMillis(),
                preferencesKeysWrapper.playbackAnalyticsMinimumDelayBeforeSendingBufferingAfterPlayableStartedInMs(),
                preferencesKeysWrapper.playbackAnalyticsMinimumDelayBeforeSendingBufferingAfterSeekEventInMs(),
                dateFormatter,
                widevineSecurityLevelSelector,
                playbackEventsReporterSerialQueue,
                playbackSessionParameters,
                playbackSessionAnalyticsContextObservable,
                ongoingPlaybackInfoStateObservable,
                chosenAudioTrackObservable,
                chosenSubtitlesTrackObservable,
                playbackErrorObservable,
                displayAuthorizationSCRATCHObservable,
                appInForegroundObservable,
                appVolumeSettingObservable,
                internetIsReachableObservable);

        // The local variable holds the concrete type, but callers receive it only through the
        // PlaybackEventsReporter interface.
        return playbackEventsReporter;

    }


}
