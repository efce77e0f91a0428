/*
 * Derives the state of a show card's recording form from one schedule item on one channel. It
 * looks up the cached recorded, scheduled and series recordings in the PvrService and answers
 * predicate questions about them. Most predicates repeat their lookups on each call instead of
 * storing results, so answers follow the cache's current contents; the only mutable state is
 * endDate, which is filled lazily. createRecordingData combines these predicates to prefill a
 * RecordingData. The find and exists methods expose series recordings as observables for the
 * filter classes. Whether the card was opened from a series card changes several answers.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.ChannelInfo;
import ca.evtara.fiberemote.core.card.RecordingData;
import ca.evtara.fiberemote.core.card.ScheduleItemInfo;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.pvr.BasePvrItem;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.FrequencyChoice;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.core.search.indexer.SearchIndex;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Holds the card's channel, schedule item and origin, plus the service used for every recording
 * lookup.
 */
public class RecordingCardDataCreator implements Serializable
{
    private final PvrService pvrService;
    private final ChannelInfo channelInfo;
    private final ScheduleItemInfo scheduleItemInfo;
    private final ShowCard.Origin origin;
    /**
     * Not final because getEndDate fills it from start date plus duration when the constructor
     * received null, and keeps that value for later calls.
     */
    private KompatInstant endDate;

    RecordingCardDataCreator(PvrService pvrService, ChannelInfo channelInfo, ScheduleItemInfo scheduleItemInfo, ShowCard.Origin origin, KompatInstant endDate)
    {
        this.pvrService = pvrService;
        this.channelInfo = channelInfo;
        this.scheduleItemInfo = scheduleItemInfo;
        this.origin = origin;
        this.endDate = endDate;
    }

    /**
     * Starts from RecordingData defaults and overwrites only the fields that the matching case
     * knows. Cases are tried in order: a recorded airing (never from a series card, since
     * isRecorded excludes that origin), then a saved series, then an episode recording, then the
     * recorded item as the last case. For example, a series card on a recorded airing of a saved
     * series skips the first case and fills the series fields.
     */
    RecordingData createRecordingData()
    {
        RecordingData recordingData = new RecordingData();
        recordingData.setDefaults();

        if (hasRecordings())
        {
            if (isRecorded())
            {
                BaseSinglePvrItem pvrItem = getPvrRecordedRecording();
                recordingData.setKeepUntil(pvrItem.getKeepUntil());
                recordingData.setStopRecordingInMinutes(pvrItem.getEndPaddingDurationInMinutes());
                recordingData.setSeriesOrEpisode(RecordingData.SeriesOrEpisode.EPISODE);
            }
            else if (isSavedAsSeriesRecording())
            {
                PvrSeriesRecording pvrSeriesRecording = getPvrSeriesRecording();
                recordingData.setStartTimeChoice(pvrSeriesRecording.getStartTimeChoice());
                recordingData.setFirstRunRerunChoice(pvrSeriesRecording.getFirstRunRerunChoice());
                recordingData.setFrequencyChoice(pvrSeriesRecording.getFrequencyChoice());
                recordingData.setKeepUntil(pvrSeriesRecording.getKeepUntil());
                recordingData.setKeepAtMost(pvrSeriesRecording.getKeepAtMost());
                recordingData.setStopRecordingInMinutes(pvrSeriesRecording.getEndPaddingDurationInMinutes());
                recordingData.setPriority(pvrSeriesRecording.getPriority());
                recordingData.setSeriesOrEpisode(RecordingData.SeriesOrEpisode.SERIES);
            }
            else if (isRecordingEpisode())
            {
                // isRecordingEpisode held because the scheduled or the recorded lookup was
                // non-null, so when no scheduled item exists the recorded one is expected;
                // Validate.notNull enforces that before its fields are read.
                BaseSinglePvrItem pvrItem = getPvrScheduledRecording();
                if (pvrItem == null)
                {
                    pvrItem = getPvrRecordedRecording();
                    Validate.notNull(pvrItem);
                }
                recordingData.setKeepUntil(pvrItem.getKeepUntil());
                recordingData.setStopRecordingInMinutes(pvrItem.getEndPaddingDurationInMinutes());
                recordingData.setSeriesOrEpisode(RecordingData.SeriesOrEpisode.EPISODE);
                recordingData.setFrequencyChoice(pvrItem.getFrequencyChoice());
            }
            else
            {
                BaseSinglePvrItem pvrItem = getPvrRecordedRecording();
                recordingData.setKeepUntil(pvrItem.getKeepUntil());
                recordingData.setStopRecordingInMinutes(pvrItem.getEndPaddingDurationInMinutes());
                recordingData.setSeriesOrEpisode(RecordingData.SeriesOrEpisode.EPISODE);
            }
        }
        else
        {
            // With nothing recorded or scheduled yet, a series card on a recordable non-movie
            // preselects series, and a movie is preset to record once.
            if (shouldDisplayOnlySeriesOptions())
            {
                recordingData.setSeriesOrEpisode(RecordingData.SeriesOrEpisode.SERIES);
            }
            if (isAMovie())
            {
                recordingData.setFrequencyChoice(FrequencyChoice.ONCE);
            }
        }

        return recordingData;
    }

    public String getChannelId()
    {
        return channelInfo.getChannelId();
    }

    public int getChannelNumber()
    {
        return channelInfo.getChannelNumber();
    }

    public long getDurationInMinutes()
    {
        return scheduleItemInfo.getDurationInMinutes();
    }

    /**
     * Example: a start of 20:00 with a 90 minute duration and no end date given yields 21:30,
     * which is then cached in endDate. With no start date, a missing end date stays null.
     */
    public KompatInstant getEndDate()
    {
        KompatInstant startDate = getStartDate();
        if (endDate == null && startDate != null)
        {
            endDate = SCRATCHDateUtils.addMinutes(startDate, getDurationInMinutes());
        }
        return endDate;
    }

    public String getProgramId()
    {
        return scheduleItemInfo.getProgramId();
    }

    public PvrRecordedRecording getPvrRecordedRecording()
    {
        // Recording lookups are keyed by channel id, program id and start date, and they read the
        // service's cache.
        return pvrService.getCachedRecordedRecording(getChannelId(), getProgramId(), getStartDate());
    }

    public PvrScheduledRecording getPvrScheduledRecording()
    {
        return pvrService.getCachedScheduledRecording(getChannelId(), getProgramId(), getStartDate());
    }

    /**
     * Prefers the recorded item; the scheduled one is returned only when no recording exists, and
     * null when neither exists.
     */
    public BaseSinglePvrItem getPvrItem()
    {
        BaseSinglePvrItem pvrItem = getPvrRecordedRecording();
        PvrScheduledRecording pvrScheduledRecording = getPvrScheduledRecording();
        return pvrItem == null ? pvrScheduledRecording : pvrItem;
    }

    /***
     * Returns the pvrSeriesDefinitionId of the recorded or scheduled item, or null if there is no such item
     * @return
     */
    public String getPvrSeriesDefinitionId()
    {
        BaseSinglePvrItem item = getPvrItem();
        return item != null ? item.getPvrSeriesDefinitionId() : null;
    }

    /**
     * Takes the series id from the recorded or scheduled item, and falls back to the schedule
     * item's own id when there is no item or the item carries none.
     */
    public String getPvrSeriesId()
    {
        BasePvrItem item = getPvrItem();
        String pvrSeriesId = item != null ? item.getPvrSeriesId() : null;
        return pvrSeriesId != null ? pvrSeriesId : scheduleItemInfo.getPvrSeriesId();
    }

    public PvrSeriesRecording getPvrSeriesRecording()
    {
        // Series recordings are keyed by channel and series id rather than by airing, so every
        // airing with the same series id on this channel finds the same one.
        return pvrService.getCachedSeriesRecording(getChannelId(), getPvrSeriesId());
    }

    public KompatInstant getStartDate()
    {
        return scheduleItemInfo.getStartDate();
    }

    /**
     * True when any recorded, scheduled or saved series recording exists. Because
     * isRecordingEpisode counts a recorded item regardless of origin, a recording opened from a
     * series card still counts here even though isRecorded is false.
     */
    boolean hasRecordings()
    {
        return isRecordingEpisode() || isSavedAsSeriesRecording() || isRecorded();
    }

    boolean isAMovie()
    {
        return scheduleItemInfo.getShowType() == ShowType.MOVIE;
    }

    boolean isNotAMovie()
    {
        return !isAMovie();
    }

    /**
     * A schedule item counts as a recordable series when it carries a non-blank series id or is
     * typed as a TV show.
     */
    private boolean isARecordableSeries()
    {
        return StringUtils.isNotBlank(scheduleItemInfo.getPvrSeriesId()) || scheduleItemInfo.getShowType() == ShowType.TV_SHOW;
    }

    boolean isCurrentlyRecording()
    {
        return getPvrRecordedRecording() != null && getPvrRecordedRecording().isCurrentlyRecording();
    }

    boolean isNotCurrentlyRecording()
    {
        return !isCurrentlyRecording();
    }

    /**
     * Flags a recording that ended before the airing's end. Example: the airing ends at 21:30 and
     * the recording ended at 21:10, so the result is true; an equal or later end, or either date
     * missing, gives false.
     */
    boolean hasInterruptedRecording()
    {
        boolean hasRecordingInterrupted = false;
        PvrRecordedRecording recordedRecording = getPvrRecordedRecording();

        if (recordedRecording != null)
        {
            KompatInstant recordingEndDate = recordedRecording.getRecordingEndDate();
            KompatInstant endTime = getEndDate();
            if (recordingEndDate != null && endTime != null && recordingEndDate.compareTo(endTime) < 0)
            {
                hasRecordingInterrupted = true;
            }
        }

        return hasRecordingInterrupted;
    }

    public boolean isEditingExistingRecording()
    {
        return hasRecordings();
    }

    boolean isNotEditingExistingRecording()
    {
        return !hasRecordings();
    }

    public boolean isPastEpisode()
    {
        return SCRATCHDateUtils.isInThePast(EnvironmentFactory.currentServiceFactory.provideDateProvider().now(), getEndDate());
    }

    boolean isNotPastEpisode()
    {
        return !isPastEpisode();
    }

    /**
     * Requires an origin other than a series card, so from a series card an airing never counts as
     * recorded; several filters rely on this to show series options instead.
     */
    public boolean isRecorded()
    {
        return getPvrRecordedRecording() != null
                && originIsNotSeriesCard();
    }

    protected boolean isNotRecorded()
    {
        return !isRecorded();
    }

    public boolean isRecordingEpisode()
    {
        return getPvrScheduledRecording() != null || getPvrRecordedRecording() != null;
    }

    boolean isNotRecordingEpisode()
    {
        return !isRecordingEpisode();
    }

    private boolean isRecordingOptionSeriesVisible()
    {
        // The series option applies to a non-movie recordable series that either has no recording
        // of this airing or is already saved as a series recording.
        return !isAMovie() && isARecordableSeries() && (getPvrRecordedRecording() == null || isSavedAsSeriesRecording());
    }

    public boolean isSavedAsSeriesRecording()
    {
        return getPvrSeriesRecording() != null;
    }

    boolean isScheduledInTheFuture()
    {
        return getPvrScheduledRecording() != null && !isPastEpisode();
    }

    boolean originIsSeriesCard()
    {
        return origin == ShowCard.Origin.SERIES_CARD;
    }

    boolean originIsNotSeriesCard()
    {
        return !originIsSeriesCard();
    }

    /**
     * True only on a series card, since the first term negates originIsNotSeriesCard.
     */
    private boolean shouldDisplayOnlySeriesOptions()
    {
        return !originIsNotSeriesCard() && isRecordingOptionSeriesVisible();
    }

    /**
     * Prefers the index keyed by series definition id, falls back to the series id index, and
     * emits a single empty list when neither id is known. Pending index states are dropped, and a
     * null, empty or unsuccessful state maps to an empty list.
     */
    SCRATCHObservable<List<PvrRecordedRecording>> findRecordedRecordingsForSeries()
    {
        final String pvrSeriesDefinitionId = getPvrSeriesDefinitionId();
        if(pvrSeriesDefinitionId != null)
        {
            return pvrService.recordedProgramsSearchIndexByPvrSeriesDefinitionId().filter(SCRATCHFilters.isNotPending()).map(new SCRATCHFunction<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>, List<PvrRecordedRecording>>()
            {
                @Override
                public List<PvrRecordedRecording> apply(SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>> searchIndexSCRATCHStateData)
                {
                    if (searchIndexSCRATCHStateData != null && searchIndexSCRATCHStateData.getData() != null && searchIndexSCRATCHStateData.isSuccess())
                    {
                        Collection<PvrRecordedRecording> matches = searchIndexSCRATCHStateData.getData().matches(pvrSeriesDefinitionId);
                        return TiCollectionsUtils.copyOfList(matches);
                    }
                    return Collections.emptyList();
                }
            }).share();
        }
        // Reached only when no definition id exists; getPvrSeriesId may still supply an id from
        // the schedule item.
        final String pvrSeriesId = getPvrSeriesId();
        if(pvrSeriesId != null)
        {
            return pvrService.recordedProgramsSearchIndexByPvrSeriesId().filter(SCRATCHFilters.isNotPending()).map(new SCRATCHFunction<SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>>, List<PvrRecordedRecording>>()
            {
                @Override
                public List<PvrRecordedRecording> apply(SCRATCHStateData<SearchIndex<String, PvrRecordedRecording>> searchIndexSCRATCHStateData)
                {
                    if (searchIndexSCRATCHStateData != null && searchIndexSCRATCHStateData.getData() != null && searchIndexSCRATCHStateData.isSuccess())
                    {
                        Collection<PvrRecordedRecording> matches = searchIndexSCRATCHStateData.getData().matches(pvrSeriesId);
                        return TiCollectionsUtils.copyOfList(matches);
                    }
                    return Collections.emptyList();
                }
            });

        }
        return SCRATCHObservables.<List<PvrRecordedRecording>>just(Collections.<PvrRecordedRecording>emptyList());
    }

    public SCRATCHObservable<SCRATCHOptional<String>> findRecordingSeriesId()
    {
        // The definition id is read when this method is called, so the emitted value is fixed at
        // that point; the optional is empty when there is no recorded or scheduled item.
        return SCRATCHObservables.just(SCRATCHOptional.ofNullable(getPvrSeriesDefinitionId()));
    }

    /**
     * Example: a series with two recordings gives true, and a single recording gives false; each
     * new list from the index produces a new value.
     */
    SCRATCHObservable<Boolean> existsMoreThanOneRecordingFromSeries()
    {
        return findRecordedRecordingsForSeries().map(new SCRATCHFunction<List<PvrRecordedRecording>, Boolean>()
        {
            @Override
            public Boolean apply(List<PvrRecordedRecording> recordedRecordings)
            {
                return recordedRecordings != null && recordedRecordings.size() > 1;
            }
        });
    }

    public ChannelInfo getChannelInfo()
    {
        return channelInfo;
    }

    public ScheduleItemInfo getScheduleItemInfo()
    {
        return scheduleItemInfo;
    }
}
