/*
 * Derives the recording status of a program from PvrService lookups and chooses which recording
 * card to build. getRecordingStates gathers independent flags (conflict, series, recorded,
 * currently recording) into a set that is never empty. getRecordingState and
 * getRecordingStateForDetail then reduce that set to a single state by priority. The conflict
 * lookup checks the scheduled episode before the series, both in getPvrRecordingInConflict and in
 * the observable version, whose two cached streams are paired and reduced by
 * PvrItemInConflictMapper. All members are static and keep no state; every lookup goes to the
 * PvrService passed in.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ScheduleItemInfo;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.impl.ChannelInfoImpl;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.BasePvrItem;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.HashSet;
import java.util.Set;

public class RecordingHelper {
    /**
     * True only when the channel is non-null and recordable and a show id is given.
     */
    public static boolean isRecordable(EpgChannel channel, String showId) {
        return channel != null && channel.isRecordable() && showId != null;
    }

    /**
     * Reduces the set by priority, for example {RECORDING_SERIES, RECORDED} gives
     * RECORDING_SERIES, {RECORDING_SERIES} alone gives NONE, and {RECORDING_EPISODE, RECORDED}
     * gives RECORDING_EPISODE. The set must be non-null.
     */
    public static RecordingState getRecordingState(Set<RecordingState> recordingStates) {
        if (recordingStates.contains(RecordingState.RECORDING_CONFLICT)) {
            // RECORDING_CONFLICT because it overrides all other states
            return RecordingState.RECORDING_CONFLICT;
        }
        if (recordingStates.contains(RecordingState.RECORDING_SERIES)) {
            // A series recording only counts when this episode is also scheduled or recorded
            if (recordingStates.contains(RecordingState.RECORDING_EPISODE) || recordingStates.contains(RecordingState.RECORDED)) {
                return RecordingState.RECORDING_SERIES;
            }
        } else if (recordingStates.contains(RecordingState.RECORDING_EPISODE)) {
            return RecordingState.RECORDING_EPISODE;
        } else if (recordingStates.contains(RecordingState.RECORDED)) {
            return RecordingState.RECORDED;
        }
        // Also reached when a series is present without an episode or recorded flag, because the
        // else-if branches are skipped once RECORDING_SERIES is found.
        return RecordingState.NONE;
    }

    /**
     * Variant of <b>getRecordingState(Set<RecordingState> recordingStates)</b> for the detail, where
     * RECORDING_SERIES takes precedence over the episode and recorded states even when it is alone.
     *
     * @param recordingStates The set of states to evaluate
     * @return {@link RecordingState} based on the priority described above
     */
    public static RecordingState getRecordingStateForDetail(Set<RecordingState> recordingStates) {
        if (recordingStates.contains(RecordingState.RECORDING_CONFLICT)) {
            // RECORDING_CONFLICT because it overrides all other states
            return RecordingState.RECORDING_CONFLICT;
        }
        if (recordingStates.contains(RecordingState.RECORDING_SERIES)) {
            // RECORDING_SERIES is more important that the others for the detail
            return RecordingState.RECORDING_SERIES;
        }
        if (recordingStates.contains(RecordingState.RECORDING_EPISODE)) {
            return RecordingState.RECORDING_EPISODE;
        }
        if (recordingStates.contains(RecordingState.RECORDED)) {
            return RecordingState.RECORDED;
        }
        return RecordingState.NONE;
    }

    /**
     * A null channel returns {NONE} at once, without querying pvrService; otherwise only the
     * channel id is used.
     */
    public static Set<RecordingState> getRecordingStates(PvrService pvrService, EpgChannel channel, String programId,
                                                         KompatInstant startTime, String seriesId) {
        if (channel == null) {
            return TiCollectionsUtils.setOf(RecordingState.NONE);
        }
        return getRecordingStates(pvrService, channel.getId(), programId, startTime, seriesId);
    }

    /**
     * Each flag is tested on its own, so several can coexist; for example, a series whose episode
     * was recorded gives {RECORDING_SERIES, RECORDED}. RECORDING_EPISODE is added only when the
     * recorded item reports that it is recording now, so a scheduled-only episode adds no flag
     * here unless it is in conflict. The returned set is mutable and never empty.
     */
    public static Set<RecordingState> getRecordingStates(PvrService pvrService, String channelId, String programId,
                                                         KompatInstant startTime, String seriesId) {
        Set<RecordingState> result = new HashSet<RecordingState>();
        if (isInConflict(pvrService, channelId, programId, startTime, seriesId)) {
            result.add(RecordingState.RECORDING_CONFLICT);
        }
        if (isRecordingSeries(pvrService, channelId, seriesId)) {
            result.add(RecordingState.RECORDING_SERIES);
        }
        if (isRecorded(pvrService, channelId, programId, startTime)) {
            result.add(RecordingState.RECORDED);
        }
        if (isCurrentlyRecordingEpisode(pvrService, channelId, programId, startTime)) {
            result.add(RecordingState.RECORDING_EPISODE);
        }
        if (result.isEmpty()) {
            result.add(RecordingState.NONE);
        }
        return result;
    }

    /**
     * Builds the same kind of set from items the caller already holds instead of service lookups.
     * The runtime type of pvrItem picks the episode flag, and a non-null series recording adds
     * RECORDING_SERIES. Either argument may be null; with both null the result is {NONE}.
     */
    public static Set<RecordingState> getRecordingStates(BaseSinglePvrItem pvrItem, PvrSeriesRecording recording, SCRATCHDateProvider dateProvider) {
        Set<RecordingState> result = new HashSet<RecordingState>();
        if ((pvrItem != null && pvrItem.isInConflict()) || (recording != null && recording.isInConflict())) {
            result.add(RecordingState.RECORDING_CONFLICT);
        }
        if (pvrItem instanceof PvrScheduledRecording) {
            result.add(RecordingState.RECORDING_EPISODE);
        }
        if (pvrItem instanceof PvrRecordedRecording) {
            // dateProvider is read only on this path, so it must be non-null when pvrItem is a
            // recorded recording. A recording still in progress at now() counts as the episode
            // being recorded rather than as recorded.
            if (pvrItem.isLocallyRecording(dateProvider.now())) {
                result.add(RecordingState.RECORDING_EPISODE);
            } else {
                result.add(RecordingState.RECORDED);
            }
        }
        if (recording != null) {
            result.add(RecordingState.RECORDING_SERIES);
        }
        if (result.isEmpty()) {
            result.add(RecordingState.NONE);
        }
        return result;
    }

    /**
     * epgChannel and showInfo are dereferenced unconditionally and must be non-null. The returned
     * card is the conflict card when a conflicting item exists, otherwise the recording card.
     */
    public static BaseRecordingCard createRecordingOrRecordingConflictCard(
        CardService cardService,
        PvrService pvrService,
        EpgChannel epgChannel,
        ScheduleItemInfo showInfo) {
        BasePvrItem recordingInConflict = getPvrRecordingInConflict(
            pvrService,
            epgChannel.getId(),
            showInfo.getProgramId(),
            showInfo.getStartDate(),
            showInfo.getPvrSeriesId());
        if (recordingInConflict != null) {
            return cardService.createRecordingConflictsCard(showInfo, ChannelInfoImpl.fromEpgChannel(epgChannel), recordingInConflict);
        }

        return cardService.createRecordingCard(ShowCard.Origin.WATCH_ON_DEVICE, showInfo, ChannelInfoImpl.fromEpgChannel(epgChannel));
    }

    /**
     * When both the scheduled episode and the series are in conflict, the episode is returned
     * because it is checked first. Returns null when neither exists or neither is in conflict.
     */
    public static BasePvrItem getPvrRecordingInConflict(PvrService pvrService, String channelId, String programId,
                                                        KompatInstant startDate, String seriesId) {
        BasePvrItem pvrScheduledRecording = getPvrScheduledRecording(pvrService, channelId, programId, startDate);
        if (pvrScheduledRecording != null && pvrScheduledRecording.isInConflict()) {
            return pvrScheduledRecording;
        }

        BasePvrItem pvrSeriesRecording = getPvrSeriesRecording(pvrService, channelId, seriesId);
        if (pvrSeriesRecording != null && pvrSeriesRecording.isInConflict()) {
            return pvrSeriesRecording;
        }

        return null;
    }

    /**
     * Reactive counterpart of getPvrRecordingInConflict: the scheduled-episode and series
     * observables are paired, and each pair goes through PvrItemInConflictMapper, giving an empty
     * optional when nothing conflicts.
     */
    public static SCRATCHObservable<SCRATCHOptional<BasePvrItem>> getPvrRecordingInConflictObservable(
        PvrService pvrService, String channelId, String programId,
        KompatInstant startDate, SCRATCHOptional<String> seriesId) {

        SCRATCHObservable<SCRATCHOptional<PvrScheduledRecording>> scheduledRecordingInConflict
            = getPvrScheduledRecordingObservable(pvrService, channelId, programId, startDate);

        SCRATCHObservable<SCRATCHOptional<PvrSeriesRecording>> seriesRecordingInConflict
            = getPvrSeriesRecordingObservable(pvrService, channelId, seriesId);

        return new SCRATCHObservableCombinePair<>(scheduledRecordingInConflict, seriesRecordingInConflict)
            .map(new PvrItemInConflictMapper());
    }

    /**
     * The scheduled episode is examined first, then the series, matching getPvrRecordingInConflict.
     */
    private static boolean isInConflict(
        PvrService pvrService,
        String channelId,
        String programId,
        KompatInstant startTime,
        String seriesId) {
        if (isRecordingEpisode(pvrService, channelId, programId, startTime)) {
            BasePvrItem pvrScheduledRecording = getPvrScheduledRecording(pvrService, channelId, programId, startTime);
            if (pvrScheduledRecording != null && pvrScheduledRecording.isInConflict()) {
                return true;
            }
        }
        // Once a series exists, its conflict flag alone decides, so an episode that exists but
        // does not conflict falls through to this check.
        if (isRecordingSeries(pvrService, channelId, seriesId)) {
            BasePvrItem pvrSeriesRecording = getPvrSeriesRecording(pvrService, channelId, seriesId);
            return pvrSeriesRecording != null && pvrSeriesRecording.isInConflict();
        }
        return false;
    }

    /**
     * showId is forwarded as the series id to the series lookup.
     */
    private static boolean isRecordingSeries(PvrService pvrService, String channelId, String showId) {
        return getPvrSeriesRecording(pvrService, channelId, showId) != null;
    }

    private static boolean isRecordingEpisode(PvrService pvrService, String channelId, String showId,
                                              KompatInstant startTime) {
        return getPvrScheduledRecording(pvrService, channelId, showId, startTime) != null;
    }

    private static boolean isRecorded(PvrService pvrService, String channelId, String showId,
                                      KompatInstant startTime) {
        return getPvrRecordedRecording(pvrService, channelId, showId, startTime) != null;
    }

    /**
     * Relies on the item's own isCurrentlyRecording, whereas the item-based getRecordingStates
     * calls isLocallyRecording with dateProvider.now().
     */
    private static boolean isCurrentlyRecordingEpisode(PvrService pvrService, String channelId, String showId,
                                                       KompatInstant startTime) {
        BaseSinglePvrItem pvrRecordedRecording = getPvrRecordedRecording(pvrService, channelId, showId, startTime);
        return pvrRecordedRecording != null && pvrRecordedRecording.isCurrentlyRecording();
    }

    /**
     * This and the following private getters are thin delegates to PvrService, so every lookup in
     * the class passes through them.
     */
    private static PvrScheduledRecording getPvrScheduledRecording(PvrService pvrService, String channelId,
                                                                  String programId, KompatInstant startTime) {
        return pvrService.getCachedScheduledRecording(channelId, programId, startTime);
    }

    private static SCRATCHObservable<SCRATCHOptional<PvrScheduledRecording>> getPvrScheduledRecordingObservable(
        PvrService pvrService, String channelId, String programId, KompatInstant startTime) {
        return pvrService.getCachedScheduledRecordingObservable(channelId, programId, startTime);
    }

    private static PvrSeriesRecording getPvrSeriesRecording(PvrService pvrService, String channelId,
                                                            String seriesId) {
        return pvrService.getCachedSeriesRecording(channelId, seriesId);
    }

    private static SCRATCHObservable<SCRATCHOptional<PvrSeriesRecording>> getPvrSeriesRecordingObservable(
        PvrService pvrService, String channelId, SCRATCHOptional<String> seriesId) {
        return pvrService.getCachedSeriesRecordingObservable(channelId, seriesId);
    }

    private static PvrRecordedRecording getPvrRecordedRecording(PvrService pvrService, String channelId,
                                                                String programId, KompatInstant startTime) {
        return pvrService.getCachedRecordedRecording(channelId, programId, startTime);
    }

    /**
     * Stateless reducer for the paired values: the first is the scheduled episode and the second
     * is the series, checked in that order.
     */
    private static class PvrItemInConflictMapper
        implements SCRATCHFunction<
        SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<PvrScheduledRecording>, SCRATCHOptional<PvrSeriesRecording>>,
        SCRATCHOptional<BasePvrItem>> {

        @Override
        public SCRATCHOptional<BasePvrItem> apply(
            SCRATCHObservableCombinePair.PairValue<SCRATCHOptional<PvrScheduledRecording>, SCRATCHOptional<PvrSeriesRecording>> input) {

            SCRATCHOptional<PvrScheduledRecording> scheduledRecording = input.first();
            // An absent optional is skipped rather than read, so either stream may emit empty.
            if (scheduledRecording.isPresent() && scheduledRecording.get().isInConflict()) {
                return SCRATCHOptional.ofNullable(scheduledRecording.get());
            }

            SCRATCHOptional<PvrSeriesRecording> seriesRecording = input.second();
            if (seriesRecording.isPresent() && seriesRecording.get().isInConflict()) {
                return SCRATCHOptional.ofNullable(seriesRecording.get());
            }

            // Empty when both are absent, or when they are present but neither is in conflict.
            return SCRATCHOptional.empty();
        }
    }
}
