/*
 * Builds three reusable mapping functions over universal program schedules and hands out the same
 * instances through getters. One turns a schedule into asset info through the factory. One keeps
 * the schedules that have an airing live now, then adds the first schedule of each language that
 * had none live. The third turns a successful schedule list into an observable of live items,
 * sorted by airing start time, that is rebuilt from the parental control settings stream;
 * non-success lists pass their pending or error state straight through.
 */
package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.asd.datasource.programdetail.ProgramDetailUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.card.universal.LiveItem2;
import ca.evtara.fiberemote.core.comparators.channel.EpgChannelCountryComparator;
import ca.evtara.fiberemote.core.comparators.channel.EpgChannelFormatComparator;
import ca.evtara.fiberemote.core.comparators.channel.EpgChannelMultipleComparators;
import ca.evtara.fiberemote.core.comparators.channel.EpgChannelNumberComparator;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Schedule;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ScheduleWithCallSigns;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataWithSuccessMapperTransformer;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfo;
import ca.evtara.fiberemote.core.universal.UniversalAssetInfoFactory;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedule;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UniversalProgramScheduleMappers
{
    private final SCRATCHStateDataWithSuccessMapperTransformer<UniversalProgramSchedule, UniversalAssetInfo> asUniversalAssetInfo;
    private final SCRATCHFunction<List<UniversalProgramSchedule>, List<UniversalProgramSchedule>> asFilteredLiveNowOrFirstUniversalProgramSchedule;
    private final SCRATCHFunction<SCRATCHStateData<List<UniversalProgramSchedule>>, SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>>> asLiveItem;

    /**
     * All three mappers are built once here; the parental control settings observable is taken
     * from the service at construction and shared by every call to asLiveItem.
     */
    public UniversalProgramScheduleMappers(ParentalControlService parentalControlService, DateProvider dateProvider)
    {
        this.asUniversalAssetInfo = new SCRATCHStateDataWithSuccessMapperTransformer<>(new UniversalProgramScheduleAsUniversalAssetInfo());
        this.asLiveItem = new UniversalProgramScheduleAsLiveItems2(parentalControlService, parentalControlService.parentalControlSettings());
        this.asFilteredLiveNowOrFirstUniversalProgramSchedule = new FilterLiveNowOrFirstUniversalProgramSchedule(dateProvider);
    }

    public SCRATCHFunction<List<UniversalProgramSchedule>, List<UniversalProgramSchedule>> asFilteredLiveNowOrFirstUniversalProgramSchedule()
    {
        return asFilteredLiveNowOrFirstUniversalProgramSchedule;
    }

    public SCRATCHFunction<SCRATCHStateData<List<UniversalProgramSchedule>>, SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>>> asLiveItem()
    {
        return asLiveItem;
    }

    public SCRATCHStateDataWithSuccessMapperTransformer<UniversalProgramSchedule, UniversalAssetInfo> asUniversalAssetInfo()
    {
        return asUniversalAssetInfo;
    }

    private static class UniversalProgramScheduleAsUniversalAssetInfo implements SCRATCHFunction<UniversalProgramSchedule, UniversalAssetInfo>
    {
        @Override
        public UniversalAssetInfo apply(UniversalProgramSchedule input)
        {
            return UniversalAssetInfoFactory.createFromUniversalProgramSchedule(input);
        }
    }

    /**
     * Turns a schedule-list state into an observable rather than a value because each live item is
     * decorated with parental control data that can change over time.
     */
    private static class UniversalProgramScheduleAsLiveItems2 implements SCRATCHFunction<SCRATCHStateData<List<UniversalProgramSchedule>>,
            SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>>>
    {
        private final ParentalControlService parentalControlService;
        private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfigurationObservable;

        public UniversalProgramScheduleAsLiveItems2(ParentalControlService parentalControlService, SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfigurationObservable)
        {
            this.parentalControlService = parentalControlService;
            this.parentalControlSettingsConfigurationObservable = parentalControlSettingsConfigurationObservable;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>> apply(SCRATCHStateData<List<UniversalProgramSchedule>> scheduleList)
        {
            if (!scheduleList.isSuccess())
            {
                // Pending or error lists become a one-value observable carrying the same state, so
                // callers can subscribe the same way in every case.
                return SCRATCHObservables.just(SCRATCHStateDataUtils.clonePendingOrErrorState(scheduleList));
            }
            // Despite its name, this holds the schedule list; the mapper captures it, so later
            // settings emissions reuse this same list.
            List<UniversalProgramSchedule> parentalControlSettings = scheduleList.getNonNullData();
            // Consecutive repeated settings states are dropped before mapping, so identical
            // settings do not trigger a rebuild of the live item list.
            return parentalControlSettingsConfigurationObservable.distinctUntilChanged().map(new ParentalControlSettingsConfigurationToLiveItemsMapper(parentalControlService, parentalControlSettings));
        }

        /**
         * Builds live items from one fixed schedule list for each settings state it receives.
         */
        private static class ParentalControlSettingsConfigurationToLiveItemsMapper implements
                SCRATCHFunction<SCRATCHStateData<ParentalControlSettingsConfiguration>, SCRATCHStateData<List<LiveItem2>>>
        {
            ParentalControlSettingsConfigurationToLiveItemsMapper(ParentalControlService parentalControlService, List<UniversalProgramSchedule> programSchedules)
            {
                this.parentalControlService = parentalControlService;
                this.programSchedules = programSchedules;
            }

            private final List<UniversalProgramSchedule> programSchedules;
            private final ParentalControlService parentalControlService;

            @Override
            public SCRATCHStateData<List<LiveItem2>> apply(SCRATCHStateData<ParentalControlSettingsConfiguration> parentalControlSettingsState)
            {
                // A pending or error settings state propagates as a list state, so no items are
                // built until settings are available.
                if (!parentalControlSettingsState.isSuccess())
                {
                    return SCRATCHStateDataUtils.clonePendingOrErrorState(parentalControlSettingsState);
                }
                ParentalControlSettingsConfiguration parentalControlSettings = parentalControlSettingsState.getNonNullData();
                final List<LiveItem2> result = new ArrayList<>();
                // Each schedule is turned into at most one live item: its airings are sorted, a
                // channel is picked, and schedules with no channel on any airing are skipped.
                for (UniversalProgramSchedule programSchedule : programSchedules)
                {
                    final List<EpgV3ScheduleWithCallSigns> epgSchedulesWithCallSigns = getSortedEpgSchedulesWithCallSigns(programSchedule);
                    final SCRATCHOptional<EpgChannel> firstValidChannel = getFirstChannel(epgSchedulesWithCallSigns, programSchedule.getEpgChannelsBySchedule());
                    if (firstValidChannel.isPresent())
                    {
                        ProgramDetail programDetail = ProgramDetailUtils.getDecoratedProgramDetailFromV3Program(programSchedule.getProgram(), parentalControlService, parentalControlSettings);
                        Set<String> channelNameList = getChannelNames(epgSchedulesWithCallSigns, programSchedule.getEpgChannelsBySchedule());
                        // The item uses the earliest sorted airing, but the channel comes from the
                        // first airing that has channels, so when the first airing has none, the
                        // channel belongs to a later airing than the schedule stored in the item.
                        LiveItem2 liveItem = createLiveItem(programDetail, SCRATCHCollectionUtils.first(epgSchedulesWithCallSigns), firstValidChannel.get(), channelNameList);
                        result.add(liveItem);
                    }
                }
                // Collections.sort is stable, so items with equal start times keep the order of
                // the input schedules.
                Collections.sort(result, new LiveItemComparator());
                return SCRATCHStateData.createSuccess(Collections.unmodifiableList(result));
            }

            LiveItem2 createLiveItem(ProgramDetail programDetail, EpgV3Schedule epgSchedule, EpgChannel epgChannel, Set<String> channelNames)
            {
                return new LiveItem2(programDetail, epgSchedule, epgChannel, channelNames);
            }

            /**
             * The airings are copied before sorting so the schedule's own list is never reordered.
             */
            private List<EpgV3ScheduleWithCallSigns> getSortedEpgSchedulesWithCallSigns(UniversalProgramSchedule programSchedule)
            {
                List<EpgV3ScheduleWithCallSigns> sortedEpgSchedulesWithCallSigns = new ArrayList<>(programSchedule.getEpgSchedulesWithCallSigns());
                Collections.sort(sortedEpgSchedulesWithCallSigns, new EpgV3ScheduleWithCallSignsComparator(programSchedule.getEpgChannelsBySchedule()));
                return sortedEpgSchedulesWithCallSigns;
            }

            /**
             * Walks the airings in sorted order and returns the first channel of the first airing
             * with a non-empty channel list. The map is expected to hold an entry for every
             * airing, since the lookup result is dereferenced directly.
             */
            private SCRATCHOptional<EpgChannel> getFirstChannel(List<EpgV3ScheduleWithCallSigns> epgScheduleWithCallSigns,
                                                            Map<EpgV3ScheduleWithCallSigns, List<EpgChannel>> schedulesByChannels)
            {
                for (EpgV3ScheduleWithCallSigns epgSchedule : epgScheduleWithCallSigns)
                {
                    List<EpgChannel> epgChannels = schedulesByChannels.get(epgSchedule);
                    if (!epgChannels.isEmpty())
                    {
                        return SCRATCHOptional.ofNullable(epgChannels.get(0));
                    }
                }
                return SCRATCHOptional.empty();
            }

            /**
             * Gathers the names of subscribed channels across all airings; the set merges
             * duplicate names, and a HashSet keeps no order.
             */
            private Set<String> getChannelNames(List<EpgV3ScheduleWithCallSigns> epgScheduleWithCallSigns,
                                                Map<EpgV3ScheduleWithCallSigns, List<EpgChannel>> schedulesByChannels)
            {
                Set<String> channelNamesSet = new HashSet<>();

                for (EpgV3ScheduleWithCallSigns epgSchedule : epgScheduleWithCallSigns)
                {
                    List<EpgChannel> epgChannels = schedulesByChannels.get(epgSchedule);
                    for (EpgChannel epgChannel : epgChannels)
                    {
                        if (epgChannel.isSubscribed())
                        {
                            channelNamesSet.add(epgChannel.getName());
                        }
                    }
                }

                return Collections.unmodifiableSet(channelNamesSet);
            }

            /**
             * Orders airings by start time and breaks ties by ranking the first channel of each
             * airing.
             */
            private static class EpgV3ScheduleWithCallSignsComparator implements Comparator<EpgV3ScheduleWithCallSigns>
            {
                private final Map<EpgV3ScheduleWithCallSigns, List<EpgChannel>> epgChannelsBySchedule;
                private final EpgChannelMultipleComparators epgChannelMultipleComparators;

                EpgV3ScheduleWithCallSignsComparator(Map<EpgV3ScheduleWithCallSigns, List<EpgChannel>> epgChannelsBySchedule)
                {
                    this.epgChannelsBySchedule = epgChannelsBySchedule;
                    // Channel criteria are listed in this order: HD format, SD format, country
                    // "CAN", then channel number; the list is handed as is to
                    // EpgChannelMultipleComparators.
                    final List<Comparator<EpgChannel>> comparators = new ArrayList<>();
                    comparators.add(new EpgChannelFormatComparator(EpgChannelFormat.HD));
                    comparators.add(new EpgChannelFormatComparator(EpgChannelFormat.SD));
                    comparators.add(new EpgChannelCountryComparator("CAN"));
                    comparators.add(EpgChannelNumberComparator.sharedInstance());
                    epgChannelMultipleComparators = new EpgChannelMultipleComparators(comparators);
                }

                @Override
                public int compare(EpgV3ScheduleWithCallSigns firstSchedule, EpgV3ScheduleWithCallSigns secondSchedule)
                {
                    final int timeComparisonResult = firstSchedule.getStartTime().compareTo(secondSchedule.getStartTime());

                    if (timeComparisonResult == 0)
                    {
                        EpgChannel firstEpgChannel = getFirstValidChannel(firstSchedule);
                        EpgChannel secondEpgChannel = getFirstValidChannel(secondSchedule);

                        // If either airing has no channel, a start-time tie returns 0 and the
                        // stable sort keeps their input order. Example: airings at 19:00 and 20:00
                        // sort by time alone; two airings at 20:00 that both have channels are
                        // ordered by the channel comparators.
                        if (firstEpgChannel != null && secondEpgChannel != null)
                        {
                            return epgChannelMultipleComparators.compare(firstEpgChannel, secondEpgChannel);
                        }
                    }

                    return timeComparisonResult;
                }

                /**
                 * Returns null for an airing whose channel list is empty, which makes compare fall
                 * back to the time result.
                 */
                private EpgChannel getFirstValidChannel(EpgV3ScheduleWithCallSigns epgSchedule)
                {
                    List<EpgChannel> epgChannels = epgChannelsBySchedule.get(epgSchedule);

                    if (!epgChannels.isEmpty())
                    {
                        return epgChannels.get(0);
                    }
                    return null;
                }
            }

            /**
             * Orders live items only by the start time of the airing each item carries.
             */
            private static class LiveItemComparator implements Comparator<LiveItem2>
            {
                @Override
                public int compare(LiveItem2 firstItem, LiveItem2 secondItem)
                {
                    return firstItem.getEpgV3Schedule().getStartTime().compareTo(secondItem.getEpgV3Schedule().getStartTime());
                }
            }
        }
    }

    /**
     * Keeps every schedule with an airing running now, then adds one default schedule for each
     * language that has no live schedule.
     */
    private static class FilterLiveNowOrFirstUniversalProgramSchedule implements SCRATCHFunction<List<UniversalProgramSchedule>, List<UniversalProgramSchedule>>
    {
        private final DateProvider dateProvider;

        public FilterLiveNowOrFirstUniversalProgramSchedule(DateProvider dateProvider)
        {
            this.dateProvider = dateProvider;
        }

        @Override
        public List<UniversalProgramSchedule> apply(final List<UniversalProgramSchedule> programSchedules)
        {
            List<UniversalProgramSchedule> result = new ArrayList<>();
            // Holds the first schedule seen for each language, in input order; later schedules in
            // the same language never replace it.
            Map<String, UniversalProgramSchedule> defaultProgramScheduleByLanguageCode = new HashMap<>();

            // The current instant is read once, so every airing in this call is checked against
            // the same moment.
            KompatInstant now = dateProvider.now();
            for (UniversalProgramSchedule programSchedule : programSchedules)
            {
                String language = programSchedule.getLanguage();
                if (!defaultProgramScheduleByLanguageCode.containsKey(language))
                {
                    defaultProgramScheduleByLanguageCode.put(language, programSchedule);
                }

                // Both the start and end times count as live. The break stops after one live
                // airing, so a schedule is never added twice.
                for (EpgV3Schedule epgSchedule : programSchedule.getEpgSchedulesWithCallSigns())
                {
                    if (SCRATCHDateUtils.isDateBetweenInclusive(now, epgSchedule.getStartTime(), epgSchedule.getEndTime()))
                    {
                        result.add(programSchedule);
                        break;
                    }
                }
            }

            // Defaults come after every live schedule. Example: for [fr1 (not live), en1 (live),
            // fr2 (not live), en2 (not live)] the result is [en1, fr1], since English already has
            // a live entry and French falls back to its first schedule.
            result.addAll(findMissingLanguageProgramSchedule(result, defaultProgramScheduleByLanguageCode));

            return Collections.unmodifiableList(result);
        }

        /**
         * Copies the per-language defaults and removes each language that already has a live
         * schedule; the values left are the languages still missing, returned in HashMap order,
         * which is not defined.
         */
        private Collection<UniversalProgramSchedule> findMissingLanguageProgramSchedule(List<UniversalProgramSchedule> alreadyPresentProgramSchedules,
                                                                                        Map<String, UniversalProgramSchedule> defaultProgramScheduleByLanguageCode)
        {
            Map<String, UniversalProgramSchedule> result = new HashMap<>(defaultProgramScheduleByLanguageCode);

            for (UniversalProgramSchedule programSchedule : alreadyPresentProgramSchedules)
            {
                result.remove(programSchedule.getLanguage());
            }

            return result.values();
        }
    }
}
