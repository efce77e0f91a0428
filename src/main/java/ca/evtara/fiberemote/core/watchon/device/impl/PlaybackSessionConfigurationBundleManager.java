/*
 * Turns one playback session configuration bundle into a stream of retry configurations, moving to
 * a fallback streaming url each time a retry signal arrives. from restarts the whole pipeline
 * whenever the long-buffer flag changes, and builds a fresh StreamingUrlAdapter that keeps its own
 * cursor and failure count. The adapter first rewrites the bundle's urls from playback
 * preferences. Then, on each true retry value, it either hands back the bundle as it is, rewrites
 * its player config with the next url, bookmark and live-buffer timing, or emits empty once no
 * candidates are left. The same bundle instance is mutated in place and emitted again, and stream
 * failure data is published alongside each switch.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfigImpl;
import ca.evtara.fiberemote.core.playback.service.VariableStreamingUrlService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.error.StreamFailureData;
import ca.evtara.fiberemote.ticore.playback.error.StreamFailureDataImpl;
import ca.evtara.fiberemote.ticore.playback.model.AlternateStreamingUrl;
import ca.evtara.fiberemote.ticore.playback.model.StreamingUrlType;
import ca.evtara.fiberemote.ticore.playback.session.AlternateStreamingUrlsAdapter;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.impl.AlternateStreamingUrlsAdapterImpl;
import ca.evtara.fiberemote.ticore.playback.session.impl.StreamingUrlValidity;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public final class PlaybackSessionConfigurationBundleManager {

    /**
     * Create a PlaybackSessionConfigurationBundle for the specified input params.
     */
    public static SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> from(final SCRATCHObservable<Boolean> retryPlaybackSessionConfigurationAdapter,
                                                                                              final VariableStreamingUrlService variableStreamingUrlService,
                                                                                              final PlaybackInfoProvider playbackInfoProvider,
                                                                                              final PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle,
                                                                                              final ApplicationPreferences applicationPreferences,
                                                                                              final SCRATCHBehaviorSubject<SCRATCHOptional<StreamFailureData>> streamFailureData,
                                                                                              final SCRATCHObservable<Integer> positionInSeconds,
                                                                                              final SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime,
                                                                                              final SCRATCHDateProvider dateProvider,
                                                                                              final Logger logger) {
        // distinctUntilChanged stops a repeated flag value from discarding the current adapter and
        // its cursor, and switchMap drops the old adapter's stream when the flag does change.
        // createStreamingUrlAdapter runs once per flag value, when the outer lambda runs, so every
        // retry emission for that flag goes through one adapter instance. share lets several
        // subscribers reuse one upstream subscription.
        return variableStreamingUrlService.useLongBuffer().distinctUntilChanged().switchMap(
                useLongBuffer -> retryPlaybackSessionConfigurationAdapter.switchMap(createStreamingUrlAdapter(useLongBuffer,
                        variableStreamingUrlService,
                        playbackInfoProvider,
                        playbackSessionConfigurationBundle,
                        applicationPreferences,
                        streamFailureData,
                        positionInSeconds,
                        epgCurrentTime,
                        dateProvider,
                        logger))).share();
    }

    /**
     * Create an adapter that, each time the retryPlaybackSessionConfigurationAdapter observable emits true, updates the
     * playbackSessionConfigurationBundle with the next available streaming url (the long pause buffer urls when using the
     * long buffer, otherwise the alternate urls of the initial playback session configuration).
     * <p/>
     * When there's no more streaming url candidate, an empty optional will be emitted, otherwise the updated
     * PlaybackSessionConfigurationBundle will be emitted.
     */
    private static StreamingUrlAdapter createStreamingUrlAdapter(
            final boolean useLongBuffer,
            final VariableStreamingUrlService variableStreamingUrlService,
            final PlaybackInfoProvider playbackInfoProvider,
            final PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle,
            final ApplicationPreferences applicationPreferences,
            final SCRATCHBehaviorSubject<SCRATCHOptional<StreamFailureData>> streamFailureData,
            final SCRATCHObservable<Integer> positionInSeconds,
            final SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime,
            final SCRATCHDateProvider dateProvider,
            final Logger logger) {

        // The provider is told about the mode when the adapter is created, before any retry value
        // for this mode is handled.
        playbackInfoProvider.notifyIsUsingLongPauseBuffer(useLongBuffer);

        // Without the long buffer, a constant empty target leaves the measured timeshift unchanged
        // in UpdatePlaybackSessionConfigurationBundleForRetry, while still giving the combined
        // triple a third value.
        final SCRATCHObservable<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBufferObservable = useLongBuffer
                ? variableStreamingUrlService.targetLiveTimeShiftOnLongBuffer() : SCRATCHObservables.just(SCRATCHOptional.<Integer>empty());

        return new StreamingUrlAdapter(
                useLongBuffer,
                targetLiveTimeShiftOnLongBufferObservable,
                playbackInfoProvider,
                playbackSessionConfigurationBundle,
                applicationPreferences,
                streamFailureData,
                positionInSeconds,
                epgCurrentTime,
                dateProvider,
                logger);
    }

    /**
     * A stateful function from a retry flag to the next bundle emission. index and
     * streamFailureCount carry over between calls, so the outcome of each call depends on the
     * retry values handled before it.
     */
    private static class StreamingUrlAdapter implements SCRATCHFunction<Boolean, SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>>> {

        private final boolean useLongPauseBuffer;
        private final SCRATCHObservable<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBufferObservable;
        private final PlaybackInfoProvider playbackInfoProvider;
        private final PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle;
        private final SCRATCHObservable<Integer> positionInSeconds;
        private final SCRATCHBehaviorSubject<SCRATCHOptional<StreamFailureData>> streamFailureData;
        private final SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime;
        private final SCRATCHDateProvider dateProvider;
        private final Logger logger;
        /**
         * Read once in the constructor, after the preference override. apply picks this list or
         * longBufferStreamingUrls according to the mode.
         */
        private final List<AlternateStreamingUrl> alternateStreamingUrls;
        private final List<AlternateStreamingUrl> longBufferStreamingUrls;
        /**
         * A value of -1 means the configured url has not been handed back yet, which happens only
         * when the long buffer is off. Otherwise it is the position of the next candidate in the
         * selected list, advanced in getUpdatePlaybackSessionConfigurationBundleForRetry.
         */
        private int index;
        /**
         * Failures reported so far. It grows only when a candidate is used through the index <
         * size branch, not on the first long-buffer attempt and not once candidates run out.
         */
        private int streamFailureCount;

        public StreamingUrlAdapter(final boolean useLongPauseBuffer,
                                   final SCRATCHObservable<SCRATCHOptional<Integer>> targetLiveTimeShiftOnLongBufferObservable,
                                   final PlaybackInfoProvider playbackInfoProvider,
                                   final PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle,
                                   final ApplicationPreferences applicationPreferences,
                                   final SCRATCHBehaviorSubject<SCRATCHOptional<StreamFailureData>> streamFailureData,
                                   final SCRATCHObservable<Integer> positionInSeconds,
                                   final SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTime,
                                   final SCRATCHDateProvider dateProvider,
                                   final Logger logger) {
            this.targetLiveTimeShiftOnLongBufferObservable = targetLiveTimeShiftOnLongBufferObservable;
            this.playbackInfoProvider = playbackInfoProvider;
            // overrideStreamingUrls mutates the bundle it was given and returns that same bundle,
            // so this field and the constructor parameter refer to one object.
            this.playbackSessionConfigurationBundle = new IntegrationTestStreamingUrlAdapter(
                    applicationPreferences,
                    playbackSessionConfigurationBundle,
                    logger).overrideStreamingUrls();
            this.positionInSeconds = positionInSeconds;
            this.streamFailureData = streamFailureData;
            this.epgCurrentTime = epgCurrentTime;
            this.dateProvider = dateProvider;
            this.logger = logger;

            this.useLongPauseBuffer = useLongPauseBuffer;
            // With the long buffer on, the first retry goes straight to the first long-buffer url.
            // Otherwise -1 makes the first retry replay the configured url before any alternate is
            // tried.
            this.index = useLongPauseBuffer ? 0 : -1;

            // This read must come after the override above. Through the parameter, which is the
            // same bundle, it sees the url lists produced from the preferences rather than the
            // lists the bundle held before.
            final PlaybackSessionPlayerConfig playerConfig = playbackSessionConfigurationBundle.getPlaybackSessionConfiguration().getPlaybackSession().getPlayerConfig();
            this.alternateStreamingUrls = TiCollectionsUtils.copyOfList(playerConfig.getAlternateStreamingUrls());
            this.longBufferStreamingUrls = TiCollectionsUtils.copyOfList(playerConfig.getLongPauseBufferStreamingUrls());
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> apply(Boolean tryNext) {
            final List<AlternateStreamingUrl> streamingUrls = useLongPauseBuffer ? longBufferStreamingUrls : alternateStreamingUrls;
            logger.i("TryNextAlternateUrl: %s, useLongPauseBuffer: %s, index: %s, streamingUrls: %s", tryNext, useLongPauseBuffer, index, streamingUrls);
            // A false retry value yields empty without moving the cursor or touching the failure
            // data.
            if (!tryNext) {
                return SCRATCHObservables.just(SCRATCHOptional.<PlaybackSessionConfigurationBundle>empty());
            }
            // With the long pause buffer, the first attempt uses the first long buffer url and clears the stream failure data
            if (useLongPauseBuffer && index == 0 && !longBufferStreamingUrls.isEmpty()) {
                // getUpdatePlaybackSessionConfigurationBundleForRetry consumes index 0 and leaves
                // it at 1, so this branch runs at most once. With two long-buffer urls, retries
                // give url 0 with the failure data cleared, then url 1 with failure count 1, then
                // empty with count 2. With an empty long-buffer list this branch is skipped, and
                // the first true value reaches the exhausted branch and reports count 1.
                return getUpdatePlaybackSessionConfigurationBundleForRetry(longBufferStreamingUrls).doOnEvent(new EmptyStreamFailureData(streamFailureData));
            }
            // Example with two alternates and no long buffer: successive true values give the
            // unchanged bundle (index -1 becomes 0), alternate 0 with failure count 1, alternate 1
            // with count 2, and then empty with count 3 on this retry and every later one.
            if (index == -1) {
                index = 0;
                // If we are waiting for the first Failure to happen or retry on that streamingUrl , return the current PlaybackSessionConfigurationBundle
                return SCRATCHObservables.just(SCRATCHOptional.ofNullable(playbackSessionConfigurationBundle));
            } else if (index < streamingUrls.size()) {
                // The receiver expression is evaluated before the argument, so index has already
                // advanced when the callback is built. The pre-increment makes the reported count
                // the new count. The callback captures the player config's url as it stands when
                // apply runs, before the mapped function replaces it.
                return getUpdatePlaybackSessionConfigurationBundleForRetry(streamingUrls).doOnEvent(createStreamFailureDataNotificationCallback(++streamFailureCount));
            } else {
                // The incremented count is not stored back, so every retry after exhaustion
                // reports the same value, one past the last recorded failure.
                return SCRATCHObservables.just(SCRATCHOptional.<PlaybackSessionConfigurationBundle>empty())
                        .doOnEvent(createStreamFailureDataNotificationCallback(streamFailureCount + 1));
            }
        }

        /**
         * The parameter shadows the field; callers pass in the count to report.
         */
        private NotifyStreamFailureData createStreamFailureDataNotificationCallback(final int streamFailureCount) {
            final String previousStreamingUrl = this.playbackSessionConfigurationBundle.getPlaybackSessionConfiguration().getPlaybackSession().getPlayerConfig().getStreamingUrl();
            return new NotifyStreamFailureData(streamFailureData, previousStreamingUrl, streamFailureCount);
        }

        private SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>> getUpdatePlaybackSessionConfigurationBundleForRetry(List<AlternateStreamingUrl> streamingUrls) {
            // first() takes only the first combined position, EPG time and target timeshift, so
            // the bundle is rewritten once per retry and not on every later position tick. index++
            // passes the current index and advances the cursor when this observable is built, not
            // when it emits.
            return new SCRATCHObservableCombineTriple<>(positionInSeconds, epgCurrentTime, targetLiveTimeShiftOnLongBufferObservable)
                    .first()
                    .map(new UpdatePlaybackSessionConfigurationBundleForRetry(
                            playbackInfoProvider,
                            playbackSessionConfigurationBundle,
                            streamingUrls,
                            dateProvider,
                            index++,
                            logger));
        }

        /**
         * Clears the failure data through notifyEventIfChanged when the first long-buffer url is
         * emitted.
         */
        private static class EmptyStreamFailureData implements SCRATCHConsumer<SCRATCHOptional<PlaybackSessionConfigurationBundle>> {

            private final SCRATCHBehaviorSubject<SCRATCHOptional<StreamFailureData>> streamFailureData;

            EmptyStreamFailureData(SCRATCHBehaviorSubject<SCRATCHOptional<StreamFailureData>> streamFailureData) {
                this.streamFailureData = streamFailureData;
            }

            @Override
            public void accept(SCRATCHOptional<PlaybackSessionConfigurationBundle> playbackSessionConfigurationBundleSCRATCHOptional) {
                streamFailureData.notifyEventIfChanged(SCRATCHOptional.<StreamFailureData>empty());
            }
        }

        /**
         * Publishes the previous url and the failure count whenever the retry observable emits,
         * whether the emission holds a bundle or is empty.
         */
        private static class NotifyStreamFailureData implements SCRATCHConsumer<SCRATCHOptional<PlaybackSessionConfigurationBundle>> {
            private final SCRATCHBehaviorSubject<SCRATCHOptional<StreamFailureData>> streamFailureData;
            private final String previousStreamingUrl;
            private final int streamFailureCount;

            NotifyStreamFailureData(
                    final SCRATCHBehaviorSubject<SCRATCHOptional<StreamFailureData>> streamFailureData,
                    final String previousStreamingUrl,
                    final int streamFailureCount) {
                this.streamFailureData = streamFailureData;
                this.previousStreamingUrl = previousStreamingUrl;
                this.streamFailureCount = streamFailureCount;
            }

            @Override
            public void accept(SCRATCHOptional<PlaybackSessionConfigurationBundle> playbackSessionConfigurationBundleSCRATCHOptional) {
                streamFailureData.notifyEventIfChanged(SCRATCHOptional.<StreamFailureData>ofNullable(StreamFailureDataImpl.builder()
                        .streamingUrl(previousStreamingUrl)
                        .streamFailureCount(streamFailureCount)
                        .build())
                );
            }
        }

        /**
         * Rewrites the shared session for one candidate, covering url and type, bookmark and
         * live-buffer timing, then returns that same bundle.
         */
        private static class UpdatePlaybackSessionConfigurationBundleForRetry implements SCRATCHFunction<SCRATCHObservableCombineTriple
                .TripleValue<Integer, SCRATCHStateData<KompatInstant>, SCRATCHOptional<Integer>>, SCRATCHOptional<PlaybackSessionConfigurationBundle>> {

            private final PlaybackInfoProvider playbackInfoProvider;
            private final PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle;
            private final List<AlternateStreamingUrl> streamingUrls;
            private final SCRATCHDateProvider dateProvider;
            private final int index;
            private final Logger logger;

            public UpdatePlaybackSessionConfigurationBundleForRetry(
                    final PlaybackInfoProvider playbackInfoProvider,
                    final PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle,
                    final List<AlternateStreamingUrl> streamingUrls,
                    final SCRATCHDateProvider dateProvider,
                    final int index,
                    final Logger logger) {
                this.playbackInfoProvider = playbackInfoProvider;
                this.playbackSessionConfigurationBundle = playbackSessionConfigurationBundle;
                this.streamingUrls = streamingUrls;
                this.dateProvider = dateProvider;
                this.index = index;
                this.logger = logger;
            }

            @Override
            public SCRATCHOptional<PlaybackSessionConfigurationBundle> apply(final SCRATCHObservableCombineTriple.TripleValue<Integer, SCRATCHStateData<KompatInstant>, SCRATCHOptional<Integer>> input) {
                final PlaybackSession playbackSession = playbackSessionConfigurationBundle.getPlaybackSessionConfiguration().getPlaybackSession();
                final PlaybackSessionPlayerConfig playerConfig = playbackSession.getPlayerConfig();

                final String previousStreamingUrl = playerConfig.getStreamingUrl();
                final StreamingUrlType previousStreamingUrlType = playerConfig.getStreamingUrlType();

                // index was fixed when this function was built, and apply's branch checks keep it
                // below the list size.
                final AlternateStreamingUrl streamingUrl = this.streamingUrls.get(index);
                final String newStreamingUrl = streamingUrl.url();
                final StreamingUrlType newStreamingUrlType = streamingUrl.type();
                logger.i("Updating playbackSessionConfigurationBundle with index: %s previousStreamingUrl: %s newStreamingUrl: %s previousStreamingUrlType: %s newStreamingUrlType: %s",
                        index,
                        previousStreamingUrl,
                        newStreamingUrl,
                        previousStreamingUrlType,
                        newStreamingUrlType);

                // The builder starts from the current config, so only the url and type change. The
                // candidate lists stay as the override set them.
                playbackSession.setPlayerConfig(PlaybackSessionPlayerConfigImpl.builder(playerConfig).streamingUrl(newStreamingUrl).streamingUrlType(newStreamingUrlType).build());

                // Live sessions restart without a bookmark
                final Integer positionInSecondsValue = input.first();
                // A missing position also falls back to bookmark 0.
                if (positionInSecondsValue != null && !playbackSession.getPlaybackSessionType().isLivePlaybackSessionType())  {
                    logger.i("New positionInSeconds: %s", positionInSecondsValue);
                    playbackSession.setBookmarkInSeconds(positionInSecondsValue);
                } else {
                    playbackSession.setBookmarkInSeconds(0);
                }

                final SCRATCHStateData<KompatInstant> epgCurrentTimeStateData = input.second();
                // With no EPG state, the live-buffer fields and resetAfterStreamChange are left
                // untouched.
                if (epgCurrentTimeStateData != null)  {
                    final KompatInstant epgCurrentTimeContent = epgCurrentTimeStateData.getData();
                    final SCRATCHOptional<Integer> targetLiveTimeShiftOnLongBufferSec = input.third();

                    int timeshiftSec;
                    KompatInstant epgCurrentTime;
                    if (epgCurrentTimeContent != null) {
                        // The timeshift is the secondsBetweenDates value from the EPG current time
                        // to now, cast to int. When there is no EPG instant, the timeshift is 0
                        // and now is used as the EPG time.
                        timeshiftSec = (int) SCRATCHDateUtils.secondsBetweenDates(epgCurrentTimeContent, dateProvider.now());
                        epgCurrentTime = epgCurrentTimeContent;
                    } else {
                        timeshiftSec = 0;
                        epgCurrentTime = dateProvider.now();
                    }

                    // When using the long buffer, keep the target timeshift to the live and move the epg current time accordingly
                    if (targetLiveTimeShiftOnLongBufferSec.isPresent()) {
                        final int targetTimeShiftOnLongBuffer = targetLiveTimeShiftOnLongBufferSec.get();
                        // Example: a measured timeshift of 20 with a target of 60 moves the EPG
                        // time by 20 - 60 = -40 seconds and sets the timeshift to 60.
                        epgCurrentTime = SCRATCHDateUtils.addSeconds(epgCurrentTime, timeshiftSec - targetTimeShiftOnLongBuffer);
                        timeshiftSec = targetTimeShiftOnLongBuffer;
                    }

                    logger.i("timeShiftInSeconds: %s epgCurrentTime: %s", timeshiftSec, epgCurrentTime);
                    playbackSession.setLiveBufferTimeShiftInSeconds(timeshiftSec);
                    playbackSession.setLiveBufferEpgCurrentTime(epgCurrentTime);

                    // Called with the final, possibly adjusted EPG time, after both live-buffer
                    // fields are set.
                    playbackInfoProvider.resetAfterStreamChange(epgCurrentTime);
                }

                // This is the same instance that was given in, so holders of the bundle see the
                // mutated session.
                return SCRATCHOptional.ofNullable(playbackSessionConfigurationBundle);
            }
        }

    }


    /**
     * Applies playback preferences to the bundle before any retry. It replaces the bundle's url
     * lists and streaming url with those chosen by AlternateStreamingUrlsAdapterImpl.
     */
    private static class IntegrationTestStreamingUrlAdapter {

        private final ApplicationPreferences applicationPreferences;

        private final PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle;

        private final Logger logger;

        public IntegrationTestStreamingUrlAdapter(final ApplicationPreferences applicationPreferences,
                                                  final PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle,
                                                  final Logger logger) {
            this.applicationPreferences = applicationPreferences;
            this.playbackSessionConfigurationBundle = playbackSessionConfigurationBundle;
            this.logger = logger;
        }

        public PlaybackSessionConfigurationBundle overrideStreamingUrls() {
            final PlaybackSession playbackSession = playbackSessionConfigurationBundle.getPlaybackSessionConfiguration().getPlaybackSession();
            final PlaybackSessionPlayerConfig playerConfig = playbackSession.getPlayerConfig();

            final String originalStreamingUrl = playerConfig.getStreamingUrl();
            final StreamingUrlType originalStreamingUrlType = playerConfig.getStreamingUrlType();

            // These flags, together with DEBUG_REQUEST_INVALID_URL, are passed into
            // AlternateStreamingUrlsAdapterImpl along with the current url lists, url and type.
            final StreamingUrlValidity streamingUrlValidity = applicationPreferences.getChoice(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALTERNATE_STREAMING_URLS_VALIDITY);
            final boolean duplicateStreamingUrlInAlternateUrls = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DUPLICATE_STREAMING_URL_IN_ALTERNATE_URLS);
            final boolean invalidateAlternateUrls = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INVALIDATE_ALTERNATE_URLS);
            final AlternateStreamingUrlsAdapter adapter = new AlternateStreamingUrlsAdapterImpl(
                    streamingUrlValidity,
                    duplicateStreamingUrlInAlternateUrls,
                    playerConfig.getAlternateStreamingUrls(),
                    playerConfig.getLongPauseBufferStreamingUrls(),
                    applicationPreferences.getString(FonseApplicationPreferenceKeys.DEBUG_REQUEST_INVALID_URL),
                    originalStreamingUrl,
                    originalStreamingUrlType,
                    invalidateAlternateUrls,
                    logger
            );

            // The streaming url type is carried over from the existing config; only the url and
            // the two lists are replaced.
            playbackSession.setPlayerConfig(PlaybackSessionPlayerConfigImpl.builder(playerConfig)
                    .alternateStreamingUrls(adapter.getAlternateStreamingUrls())
                    .longPauseBufferStreamingUrls(adapter.getLongBufferStreamingUrls())
                    .streamingUrl(adapter.getStreamingUrl())
                    .build());

            // The input instance, now mutated in place; StreamingUrlAdapter relies on this
            // identity when it reads the lists through its constructor parameter.
            return playbackSessionConfigurationBundle;
        }
    }

}
