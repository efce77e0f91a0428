/*
 * Turns a series search result, plus live channel and next-episode streams, into a stream of
 * recording cards. from joins the two streams with a combine-latest builder and maps each combined
 * snapshot through SeriesCardRecordingCardMapper. The mapper reports pending while either input is
 * pending. It reports errors when either input has errors or the channel is null. Otherwise it
 * succeeds with a card: a conflicts card when the series recording is in conflict, a series
 * recording card when schedule info can be built, or null.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.ChannelInfo;
import ca.evtara.fiberemote.core.card.ScheduleItemInfo;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.SeriesSearchResultItem;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public final class SeriesCardRecordingCardObservable
{
    /**
     * The TypedValue handles returned by addObservable are how the mapper finds each input inside
     * the combined Object[] snapshot. They must come from this same builder, and both must be
     * passed to the mapper.
     */
    public static SCRATCHObservable<SCRATCHStateData<BaseRecordingCard>> from(SeriesSearchResultItem series,
                                                                              SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
                                                                              SCRATCHObservable<SCRATCHStateData<ProgramSearchResultItem>> nextEpisodeObservable,
                                                                              PvrService pvrService,
                                                                              CardService cardService)
    {
        SCRATCHObservableCombineLatest.Builder combineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> epgChannelTypedValue = combineLatestBuilder.addObservable(channelObservable);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramSearchResultItem>> nextEpisodeTypedValue = combineLatestBuilder.addObservable(nextEpisodeObservable);

        return combineLatestBuilder
                .build()
                .map(new SeriesCardRecordingCardMapper(epgChannelTypedValue, nextEpisodeTypedValue, series, pvrService, cardService));
    }

    private static class SeriesCardRecordingCardMapper implements SCRATCHFunction<Object[], SCRATCHStateData<BaseRecordingCard>>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> epgChannelTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramSearchResultItem>> nextEpisodeTypedValue;
        private final SeriesSearchResultItem series;
        private final PvrService pvrService;
        private final CardService cardService;

        SeriesCardRecordingCardMapper(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> epgChannelTypedValue,
                                      SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramSearchResultItem>> nextEpisodeTypedValue,
                                      SeriesSearchResultItem series,
                                      PvrService pvrService,
                                      CardService cardService)
        {
            this.epgChannelTypedValue = epgChannelTypedValue;
            this.nextEpisodeTypedValue = nextEpisodeTypedValue;
            this.series = series;
            this.pvrService = pvrService;
            this.cardService = cardService;
        }

        @Override
        public SCRATCHStateData<BaseRecordingCard> apply(Object[] value)
        {
            SCRATCHStateData<EpgChannel> channelStateData = this.epgChannelTypedValue.getFromArray(value);
            SCRATCHStateData<ProgramSearchResultItem> nextEpisodePairSCRATCHStateData = nextEpisodeTypedValue.getFromArray(value);
            // Pending is checked first, so a pending input hides any error carried by the other
            // input.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(channelStateData, nextEpisodePairSCRATCHStateData))
            {
                return SCRATCHStateData.createPending();
            }
            else if (SCRATCHStateDataUtils.anyStateDataHasErrors(channelStateData, nextEpisodePairSCRATCHStateData) || channelStateData.getData() == null)
            {
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(channelStateData, nextEpisodePairSCRATCHStateData), null);
            }
            else // success
            {
                // The next episode may be null here; getScheduleItemInfo handles that. The success
                // state itself may carry a null card.
                return SCRATCHStateData.createSuccess(createRecordingOrRecordingConflictCard(channelStateData.getData(), nextEpisodePairSCRATCHStateData.getData()));
            }
        }

        private BaseRecordingCard createRecordingOrRecordingConflictCard(EpgChannel channel, ProgramSearchResultItem nextEpisode)
        {
            // The series recording is looked up again each time a snapshot is mapped. A change to
            // the recording alone does not produce a new card; the card is rebuilt only when the
            // channel or next-episode stream emits.
            final PvrSeriesRecording seriesRecording = pvrService.getCachedSeriesRecording(series.getChannelId(), series.getPvrSeriesId());
            ScheduleItemInfo scheduleItemInfo = getScheduleItemInfo(seriesRecording, nextEpisode);
            ChannelInfo channelInfo = ChannelInfoImpl.fromEpgChannel(channel);

            BaseRecordingCard recordingCard = null;
            // The conflict case takes priority. In that branch the schedule info is always
            // non-null, because it was built from this same non-null recording.
            if (seriesRecording != null && seriesRecording.isInConflict())
            {
                recordingCard = cardService.createRecordingConflictsCard(scheduleItemInfo, channelInfo, seriesRecording);
            }
            else if (scheduleItemInfo != null)
            {
                recordingCard = cardService.createSeriesRecordingCard(ShowCard.Origin.SERIES_CARD, scheduleItemInfo, channelInfo);
            }
            return recordingCard;
        }

        /**
         * Prefers the existing series recording over the next episode. The recording path uses the
         * recording's title, a duration of 0 and TV_SHOW. The next-episode path uses the series
         * title with the episode's program id, start instant, duration and show type. Both paths
         * take artworks, channel id and series ids from the series. Returns null when both inputs
         * are null.
         */
        private ScheduleItemInfo getScheduleItemInfo(PvrSeriesRecording seriesRecording, ProgramSearchResultItem nextEpisodeSearchResultItem)
        {
            ScheduleItemInfo scheduleItemInfo = null;
            if (seriesRecording != null)
            {
                scheduleItemInfo = new ScheduleItemInfoImpl(
                        series.getArtworks(),
                        seriesRecording.getTitle(),
                        series.getChannelId(),
                        seriesRecording.getProgramId(),
                        seriesRecording.getStartDate(),
                        0,
                        ShowType.TV_SHOW,
                        series.getSeriesId(),
                        series.getPvrSeriesId());
            }
            else if (nextEpisodeSearchResultItem != null)
            {
                scheduleItemInfo = new ScheduleItemInfoImpl(
                        series.getArtworks(),
                        series.getTitle(),
                        series.getChannelId(),
                        nextEpisodeSearchResultItem.getProgramId(),
                        nextEpisodeSearchResultItem.getStartDate(),
                        nextEpisodeSearchResultItem.getDurationInMinutes(),
                        nextEpisodeSearchResultItem.getShowType(),
                        series.getSeriesId(),
                        series.getPvrSeriesId());
            }

            return scheduleItemInfo;
        }
    }
}
