/*
 * Adapts EPG schedule items, schedule-item search results and single PVR items into streams of
 * recording-marker keys. Each adapter is a mapped state-data observable whose applyForSuccess
 * wraps the successful input in an anonymous key whose four getters delegate to it. Fixed inputs
 * are first wrapped in a one-value success stream. As a result every overload returns the same
 * stream type that the recording-marker observable switch-maps on.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ScheduleItemSearchResultItem;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHMappedStateDataObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public final class EpgScheduleItemRecordingMarkerKeyFactory
{
    /**
     * Live variant: a new key is built each time the schedule item stream succeeds, so the marker
     * follows changes to the item.
     */
    public static SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>> createKey(SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> stateDataSCRATCHObservable)
    {
        return new Key_EpgScheduleItemObservable(stateDataSCRATCHObservable);
    }

    public static SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>> createKey(EpgScheduleItem scheduleItem)
    {
        // Wraps a fixed schedule item in a one-value success stream so it reuses the same adapter
        // as the live variant.
        return new Key_EpgScheduleItemObservable(SCRATCHObservables.just(SCRATCHStateData.createSuccess(scheduleItem)));
    }

    public static SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>> createKey(ProgramSearchResultItem item)
    {
        // A program search result is passed where a ScheduleItemSearchResultItem is expected, so
        // it is read through that type's getters.
        return new Key_ScheduleItemSearchResultItem(item);
    }

    public static SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingMarkerKey>> createKey(BaseSinglePvrItem item)
    {
        return new Key_PvrItem(item);
    }

    /**
     * Adapts a single PVR item; its stream is fixed at construction, so only one key is ever
     * produced.
     */
    private static class Key_PvrItem extends SCRATCHMappedStateDataObservable<BaseSinglePvrItem, EpgScheduleItemRecordingMarkerKey>
    {
        public Key_PvrItem(BaseSinglePvrItem scheduleItems)
        {
            super(SCRATCHObservables.just(SCRATCHStateData.createSuccess(scheduleItems)));
        }

        @Override
        public SCRATCHStateData<EpgScheduleItemRecordingMarkerKey> applyForSuccess(final BaseSinglePvrItem successInput)
        {
            // Each getter reads from the captured item on every call instead of storing values, so
            // the key reflects the item as it is when the lookup runs.
            EpgScheduleItemRecordingMarkerKey key = new EpgScheduleItemRecordingMarkerKey()
            {
                @Override
                public String channelId()
                {
                    // Only the first of the item's channel ids is used for the lookup.
                    return SCRATCHCollectionUtils.firstOrNull(successInput.getChannelIds());
                }

                @Override
                public KompatInstant startDate()
                {
                    return successInput.getStartDate();
                }

                @Override
                public String programId()
                {
                    return successInput.getProgramId();
                }

                @Override
                public String pvrSeriesId()
                {
                    return successInput.getPvrSeriesId();
                }
            };
            return SCRATCHStateData.createSuccess(key);
        }
    }

    /**
     * Adapts one fixed search result, which has a single channel id, unlike the PVR adapter.
     */
    private static class Key_ScheduleItemSearchResultItem extends SCRATCHMappedStateDataObservable<ScheduleItemSearchResultItem, EpgScheduleItemRecordingMarkerKey>
    {
        public Key_ScheduleItemSearchResultItem(ScheduleItemSearchResultItem scheduleItems)
        {
            super(SCRATCHObservables.just(SCRATCHStateData.createSuccess(scheduleItems)));
        }

        @Override
        public SCRATCHStateData<EpgScheduleItemRecordingMarkerKey> applyForSuccess(final ScheduleItemSearchResultItem successInput)
        {
            EpgScheduleItemRecordingMarkerKey key = new EpgScheduleItemRecordingMarkerKey()
            {
                @Override
                public String channelId()
                {
                    return successInput.getChannelId();
                }

                @Override
                public KompatInstant startDate()
                {
                    return successInput.getStartDate();
                }

                @Override
                public String programId()
                {
                    return successInput.getProgramId();
                }

                @Override
                public String pvrSeriesId()
                {
                    return successInput.getPvrSeriesId();
                }
            };
            return SCRATCHStateData.createSuccess(key);
        }
    }

    /**
     * Adapts a live stream of schedule items; only successful items are turned into keys here.
     */
    private static class Key_EpgScheduleItemObservable extends SCRATCHMappedStateDataObservable<EpgScheduleItem, EpgScheduleItemRecordingMarkerKey>
    {
        public Key_EpgScheduleItemObservable(SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleItems)
        {
            super(scheduleItems);
        }

        @Override
        public SCRATCHStateData<EpgScheduleItemRecordingMarkerKey> applyForSuccess(final EpgScheduleItem successInput)
        {
            EpgScheduleItemRecordingMarkerKey key = new EpgScheduleItemRecordingMarkerKey()
            {
                @Override
                public String channelId()
                {
                    return successInput.getChannelId();
                }

                @Override
                public KompatInstant startDate()
                {
                    return successInput.getStartDate();
                }

                @Override
                public String programId()
                {
                    return successInput.getProgramId();
                }

                @Override
                public String pvrSeriesId()
                {
                    return successInput.getPvrSeriesId();
                }
            };
            return SCRATCHStateData.createSuccess(key);
        }
    }

}
