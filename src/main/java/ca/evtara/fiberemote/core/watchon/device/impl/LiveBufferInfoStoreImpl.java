/*
 * Persists one live-pause buffer record as a JSON string under a single application preference and
 * restores it later for the same account and channel. The record holds the account, channel,
 * playback start time, EPG current time and the moment it was written. Reads and writes happen
 * only while the enabled flag, fed by the observable given to the constructor, is true, and only
 * for an EpgChannel in a CHANNEL session. Restoring checks the record's age against a configurable
 * expiry, then moves its EPG current time to now or clamps it to the maximum buffer. A restore
 * that finds nothing usable wipes the stored string. Saves either build a record at once or wait
 * for playback-start and EPG-time values from observables before writing.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.DateUtils;
import ca.evtara.fiberemote.ticore.logging.LivePauseLoggerBuilder;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfoImpl;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfoMapper;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProviderTransformers;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.concurrent.atomic.AtomicBoolean;

public class LiveBufferInfoStoreImpl implements LiveBufferInfoStore {

    private final Logger logger = LivePauseLoggerBuilder.createLogger(LiveBufferInfoStoreImpl.class);
    /**
     * Holds the subscriptions of the enabled-flag callback and of every save() callback; both
     * callbacks reach this store as their weak parent through it.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
    /**
     * Last value pushed by the enabled observable. It starts false, so nothing is saved or
     * restored until that observable emits true.
     */
    private final AtomicBoolean isLivePauseEnabledValue = new AtomicBoolean();

    private final ApplicationPreferences applicationPreferences;
    private final DateProvider dateProvider;
    private final SCRATCHJsonParser jsonParser;
    private final LivePauseBufferInfoMapper livePauseBufferInfoMapper;

    public LiveBufferInfoStoreImpl(ApplicationPreferences applicationPreferences, DateProvider dateProvider, SCRATCHJsonParser jsonParser, LivePauseBufferInfoMapper livePauseBufferInfoMapper,
                                   SCRATCHObservable<Boolean> isLivePauseEnabledValueObservable) {
        this.applicationPreferences = applicationPreferences;
        this.dateProvider = dateProvider;
        this.jsonParser = jsonParser;
        this.livePauseBufferInfoMapper = livePauseBufferInfoMapper;

        // Subscribes during construction, so the flag follows the observable for as long as the
        // subscription lives.
        isLivePauseEnabledValueObservable.subscribe(new IsLivePauseFeatureEnabledCallback(subscriptionManager, this));
    }

    /**
     * Returns the record only when restoring is allowed, a record exists, its account and channel
     * both match, and it is younger than the expiry delay. Every other path falls through to
     * clear() and returns null, so a lookup for another channel or account also discards whatever
     * was stored.
     */
    @Override
    public LivePauseBufferInfo getLivePauseBufferInfo(Playable playable, String tvAccountId) {
        logger.d("Trying to restore live pause buffer info for channel %s and tvAccountId %s",
                playable.getAssetId(), tvAccountId);
        if (canRestoreInfo(playable)) {
            LivePauseBufferInfo livePauseBufferInfo = restoreLivePauseBufferFromPreferences();
            if (livePauseBufferInfo != null) {
                // The cast is guarded by canRestoreInfo, which has already checked that the
                // playable is an EpgChannel.
                String channelId = ((EpgChannel) playable).getId();
                // equals is called on tvAccountId, so the caller must pass a non-null account id.
                if (tvAccountId.equals(livePauseBufferInfo.tvAccountId()) &&
                        channelId.equals(livePauseBufferInfo.channelId())) {
                    // Truncated to the whole second; this value is used both to measure age and as
                    // the new EPG current time inside the adjustment.
                    final KompatInstant now = DateUtils.roundDownToThePreviousSecond(dateProvider.now());
                    // Age of the record. Example: written at 10:00:00 and read at 10:00:45 gives
                    // 45; with an expiry of 60 the record is restored, with 45 it is not, because
                    // the test below is strict.
                    int secondsBetweenDates = (int) SCRATCHDateUtils.secondsBetweenDates(livePauseBufferInfo.now(), now);

                    int delayBeforeClearingPersistedBufferInfo = applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_DELAY_BEFORE_CLEARING_PERSISTED_BUFFER_INFO_IN_SECONDS);
                    if (secondsBetweenDates < delayBeforeClearingPersistedBufferInfo) {
                        LivePauseBufferInfo adjustedLivePauseBufferInfo = adjustLiveBufferInfoEpgCurrentTimeIfNecessary(livePauseBufferInfo, now);
                        logger.d("Restoring live pause buffer info  with success %s", adjustedLivePauseBufferInfo);
                        return adjustedLivePauseBufferInfo;
                    } else {
                        logger.d("Live pause buffer info is expired, data will be cleared");
                    }
                }
            }
        }
        clear();
        return null;
    }

    /**
     * Yields null when the key holds nothing or the empty string that clear() writes. Otherwise
     * the JSON is parsed and mapped back into a record.
     */
    private LivePauseBufferInfo restoreLivePauseBufferFromPreferences() {
        String persistedLivePauseBufferInfo = applicationPreferences.getString(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO);
        if (SCRATCHStringUtils.isNotEmpty(persistedLivePauseBufferInfo)) {
            return livePauseBufferInfoMapper.mapObject(jsonParser.parse(persistedLivePauseBufferInfo));
        }
        return null;
    }

    /**
     * timeShift is how far behind live the viewer was when the record was written. Within the
     * tolerance the viewer counts as at the live edge, so the EPG current time jumps to now.
     * Otherwise the paused position is kept, unless it now lies more than the maximum buffer
     * behind. Example: tolerance 5, maximum 3600, saved EPG time 9:00:00, saved now 9:10:00, shift
     * 600. Read at 10:30:00 that is 5400 seconds back, so the EPG time becomes 9:30:00.
     */
    private LivePauseBufferInfo adjustLiveBufferInfoEpgCurrentTimeIfNecessary(LivePauseBufferInfo livePauseBufferInfo, KompatInstant now) {
        int tolerance = applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_IS_TIME_SHIFTED_TOLERANCE_IN_SECONDS);

        KompatInstant epgCurrentTime = livePauseBufferInfo.epgCurrentTime();
        int timeShift = (int) SCRATCHDateUtils.secondsBetweenDates(epgCurrentTime, livePauseBufferInfo.now());
        if (timeShift <= tolerance) {
            return LivePauseBufferInfoImpl.builder(livePauseBufferInfo)
                    .epgCurrentTime(now)
                    .build();
        }
        // The maximum buffer is read only on the time-shifted path; records at the live edge never
        // need clamping.
        int maximumBufferInSeconds = applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_MAXIMUM_BUFFER_IN_SECONDS);
        int secondsBetweenDates = (int) SCRATCHDateUtils.secondsBetweenDates(epgCurrentTime, now);
        if (secondsBetweenDates > maximumBufferInSeconds) {
            epgCurrentTime = SCRATCHDateUtils.addSeconds(now, -maximumBufferInSeconds);
            livePauseBufferInfo = LivePauseBufferInfoImpl
                    .builder(livePauseBufferInfo)
                    .epgCurrentTime(epgCurrentTime)
                    .build();
        }
        return livePauseBufferInfo;
    }

    /**
     * Writes an empty string instead of removing the key; restoreLivePauseBufferFromPreferences
     * treats that as no record.
     */
    private void clear() {
        logger.d("Clearing live pause buffer info");
        applicationPreferences.putString(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO, "");
    }

    /**
     * Keeps the playback start time of a still-valid record for this account and channel,
     * otherwise uses now; the EPG current time is always set to now. Because
     * getLivePauseBufferInfo runs first, an expired or mismatched record is cleared before the new
     * one is written. The subject emits its result and completes before it is returned.
     */
    @Override
    public SCRATCHObservable<Boolean> saveWithPreviousStartTime(Playable playable, String tvAccountId) {
        final SCRATCHObservableImpl<Boolean> completion = SCRATCHObservables.behaviorSubject();
        if (canSaveInfo(playable)) {
            LivePauseBufferInfo livePauseBufferInfo = getLivePauseBufferInfo(playable, tvAccountId);
            KompatInstant previousPlaybackStartTime = livePauseBufferInfo != null ? livePauseBufferInfo.playbackStartTime() : dateProvider.now();
            KompatInstant playbackStartTime = previousPlaybackStartTime;
            // dateProvider.now() is called again here and inside the builder overload, so the
            // written times can differ slightly from the start time taken above.
            saveLivePauseBufferInfoInApplicationPreferences(playbackStartTime, dateProvider.now(), (EpgChannel) playable, tvAccountId);
            completion.notifyEvent(Boolean.TRUE);
        } else {
            completion.notifyEvent(Boolean.FALSE);
        }
        completion.dispatchOnCompleted();
        return completion;

    }

    /**
     * Rewrites the stored record with its EPG current time equal to its own saved now. timeShift
     * is then 0, so the next restore treats it as live edge for any non-negative tolerance.
     * Account and channel are not compared here, and the promise resolves TRUE even when no record
     * was stored.
     */
    @Override
    public SCRATCHPromise<Boolean> resetLivePauseBufferToLiveEdge(Playable playable) {
        if (!canRestoreInfo(playable)) {
            return SCRATCHPromise.resolved(Boolean.FALSE);
        }
        final LivePauseBufferInfo livePauseBufferInfo = restoreLivePauseBufferFromPreferences();
        if (livePauseBufferInfo != null) {
            // This overload writes the record as given, keeping its old now instead of stamping a
            // new one, so its age is unchanged.
            saveLivePauseBufferInfoInApplicationPreferences(LivePauseBufferInfoImpl
                                                                    .builder(livePauseBufferInfo)
                                                                    .epgCurrentTime(livePauseBufferInfo.now())
                                                                    .build()
            );
        }
        return SCRATCHPromise.resolved(Boolean.TRUE);
    }

    /**
     * When epgCurrentTime is given it is used as a fixed value; when null it is derived from the
     * playback info provider. It is then paired with the provider's playback start time. When
     * accepted, the result arrives only once the pair emits, through the callback that also
     * completes the subject. When refused, FALSE is emitted and the subject completes at once.
     */
    @Override
    public SCRATCHObservable<Boolean> save(SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProviderObservable, Playable playable,
                                           String tvAccountId, KompatInstant epgCurrentTime) {
        final SCRATCHBehaviorSubject<Boolean> completion = SCRATCHObservables.behaviorSubject();

        if (canSaveInfo(playable)) {
            final SCRATCHObservable<SCRATCHStateData<KompatInstant>> epgCurrentTimeObservable;
            if (epgCurrentTime != null) {
                epgCurrentTimeObservable = SCRATCHObservables.just(SCRATCHStateData.createSuccess(epgCurrentTime));
            } else {
                epgCurrentTimeObservable = playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asEpgCurrentTime());
            }

            SCRATCHObservableCombinePair<SCRATCHStateData<KompatInstant>, SCRATCHStateData<KompatInstant>> combinedObservables =
                    new SCRATCHObservableCombinePair<>(
                            playbackInfoProviderObservable.compose(PlaybackInfoProviderTransformers.asPlaybackStartTime()),
                            epgCurrentTimeObservable);

            // Only the first combined pair is handled, so at most one record is written for each
            // call.
            combinedObservables.first().subscribe(new PlaybackStartTimeAndEpgCurrentTimeCombinedCallback(
                    subscriptionManager, this,
                    (EpgChannel) playable,
                    tvAccountId,
                    completion)
            );

        } else {
            completion.notifyEvent(Boolean.FALSE);
            completion.dispatchOnCompleted();
        }
        return completion;
    }

    /**
     * Returns FALSE when saving is not allowed or a still-valid record exists for this channel,
     * leaving that record in place. Otherwise it writes a fresh record with playback start time
     * and EPG current time both set to now. getLivePauseBufferInfo runs before the check, so an
     * expired or mismatched record is cleared even when the result is FALSE.
     */
    @Override
    public SCRATCHObservable<Boolean> saveBeforeStartingCastSession(Playable playable, String tvAccountId) {
        final SCRATCHObservableImpl<Boolean> completion = SCRATCHObservables.behaviorSubject();
        LivePauseBufferInfo livePauseBufferInfo = getLivePauseBufferInfo(playable, tvAccountId);
        if (!canSaveInfo(playable) || (livePauseBufferInfo != null &&
                livePauseBufferInfo.channelId().equals(((EpgChannel) playable).getId()))) {
            completion.notifyEvent(Boolean.FALSE);
        } else {
            // Start cast so we reset playback start time and epg current time
            KompatInstant now = dateProvider.now();
            saveLivePauseBufferInfoInApplicationPreferences(now, now, (EpgChannel) playable, tvAccountId);
            completion.notifyEvent(Boolean.TRUE);

        }
        completion.dispatchOnCompleted();
        return completion;
    }

    /**
     * Restoring and saving share one rule, so a record can be read back under the same conditions
     * that allowed it to be written.
     */
    private boolean canRestoreInfo(Playable playable) {
        return canSaveInfo(playable);
    }

    /**
     * All three must hold: the feature flag, an EpgChannel playable, and a CHANNEL session type.
     */
    private boolean canSaveInfo(Playable playable) {
        return isLivePauseEnabledValue.get() && 
                playable instanceof EpgChannel &&
                playable.getPlaybackSessionType() == PlaybackSessionType.CHANNEL;
    }

    /**
     * Stamps the record with dateProvider.now() as its now. Restore later measures the record's
     * age and its time shift from that value.
     */
    private void saveLivePauseBufferInfoInApplicationPreferences(KompatInstant playbackStartTime, KompatInstant epgCurrentTime, EpgChannel channel, String tvAccountId) {
        saveLivePauseBufferInfoInApplicationPreferences(LivePauseBufferInfoImpl
                                                                .builder()
                                                                .tvAccountId(tvAccountId)
                                                                .channelId(channel.getId())
                                                                .playbackStartTime(playbackStartTime)
                                                                .epgCurrentTime(epgCurrentTime)
                                                                .now(dateProvider.now())
                                                                .build());
    }

    /**
     * Serializes through the mapper into the single preference key, replacing any previous record.
     */
    private void saveLivePauseBufferInfoInApplicationPreferences(LivePauseBufferInfo livePauseBufferInfo) {
        logger.d("Saving live pause buffer info %s", livePauseBufferInfo);
        applicationPreferences.putString(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO,
                                                     livePauseBufferInfoMapper.objectToString(livePauseBufferInfo));
    }

    private static class IsLivePauseFeatureEnabledCallback extends SCRATCHObservableCallbackWithWeakParent<Boolean, LiveBufferInfoStoreImpl> {

        private IsLivePauseFeatureEnabledCallback(SCRATCHSubscriptionManager subscriptionManager, LiveBufferInfoStoreImpl parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(Boolean value, LiveBufferInfoStoreImpl parent) {
            // Stored in the atomic flag so canSaveInfo reads the latest pushed value.
            parent.isLivePauseEnabledValue.set(value);
        }
    }

    /**
     * Declared as an inner class so it can use the outer logger. It carries the channel, account
     * and subject of one save() call.
     */
    private class PlaybackStartTimeAndEpgCurrentTimeCombinedCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<KompatInstant>, SCRATCHStateData<KompatInstant>>, LiveBufferInfoStoreImpl> {

        private final EpgChannel epgChannel;
        private final String tvAccountId;
        private final SCRATCHBehaviorSubject<Boolean> completion;

        private PlaybackStartTimeAndEpgCurrentTimeCombinedCallback(SCRATCHSubscriptionManager subscriptionManager, LiveBufferInfoStoreImpl parent, EpgChannel epgChannel, String tvAccountId, SCRATCHBehaviorSubject<Boolean> completion) {
            super(subscriptionManager, parent);
            this.epgChannel = epgChannel;
            this.tvAccountId = tvAccountId;
            this.completion = completion;
        }

        @Override
        protected void onEvent(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<KompatInstant>, SCRATCHStateData<KompatInstant>> event, LiveBufferInfoStoreImpl parent) {
            final SCRATCHStateData<KompatInstant> playbackStartTimeStateData = event.first();
            final SCRATCHStateData<KompatInstant> epgCurrentTimeStateData = event.second();
            logger.d("Trying to save pause buffer with playbackStartTime: %s and epgCurrentTime: %s", playbackStartTimeStateData, epgCurrentTimeStateData);
            // If either time is missing, FALSE is reported and nothing is written.
            if (playbackStartTimeStateData.getData() == null || epgCurrentTimeStateData.getData() == null) {
                completion.notifyEvent(Boolean.FALSE);
            } else {
                parent.saveLivePauseBufferInfoInApplicationPreferences(playbackStartTimeStateData.getData(), epgCurrentTimeStateData.getData(), epgChannel, tvAccountId);
                completion.notifyEvent(Boolean.TRUE);
            }
            // Completes after the single handled pair, matching the first() subscription in
            // save().
            completion.dispatchOnCompleted();
        }
    }
}
