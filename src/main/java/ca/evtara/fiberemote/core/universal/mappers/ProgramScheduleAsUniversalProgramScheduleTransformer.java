/*
 * Turns a stream of program-schedule states into a stream of grouped, channel-resolved schedule
 * lists that shrink as airings end. Each incoming state first goes through
 * FilterAvailableProgramSchedules. It drops airings that fail the rights-owner availability check
 * or whose end time is past, then combines the rest with the EPG channels looked up by their call
 * signs. ScheduleAndProgramAsUniversalProgramSchedule groups those airings and attaches channels,
 * which FilteredChannelsMapper has reduced to one per SD/HD pair.
 * UniversalProgramScheduleRefreshMapper then re-emits the list at the start and end times it
 * contains, dropping groups whose first airing has ended. Pending states pass through both stages,
 * and error states pass through with null data.
 */
package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.comparators.channel.EpgChannelCountryComparator;
import ca.evtara.fiberemote.core.comparators.channel.EpgChannelFormatComparator;
import ca.evtara.fiberemote.core.comparators.channel.EpgChannelMultipleComparators;
import ca.evtara.fiberemote.core.comparators.channel.EpgChannelNumberComparator;
import ca.evtara.fiberemote.core.comparators.channel.EpgChannelSubscriptionComparator;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Schedule;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3ScheduleWithCallSigns;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.universal.EpgV3ProgramAndEpgV3SchedulesWithCallSigns2;
import ca.evtara.fiberemote.core.universal.UniversalProgramSchedule;
import ca.evtara.fiberemote.core.universal.transformers.RightsOwnerPlaybackAvailabilityFilter;
import ca.evtara.fiberemote.core.utils.SequentialDateListTimeSelector;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class will transform a list of ProgramSchedule into a list of UniversalProgramSchedule,
 * using the EpgChannel list matching the call signs of the schedules.
 *
 * It will also get rid of:
 *
 * - Unavailable schedules
 * - Schedules already in the past
 *
 * Channels paired in SD and HD are filtered so that only one channel of each pair is kept.
 */
public class ProgramScheduleAsUniversalProgramScheduleTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<List<ProgramSchedule>>, SCRATCHStateData<List<UniversalProgramSchedule>>> {

    /**
     * These three dependencies are only stored here and handed to the inner mappers each time
     * apply runs; both stages get the same date provider, so filtering and refresh read the same
     * clock.
     */
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final ChannelByIdService channelByIdService;
    private final DateProvider dateProvider;

    public ProgramScheduleAsUniversalProgramScheduleTransformer(PlaybackAvailabilityService playbackAvailabilityService,
                                                                ChannelByIdService channelByIdService,
                                                                DateProvider dateProvider) {
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.channelByIdService = channelByIdService;
        this.dateProvider = dateProvider;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> apply(SCRATCHObservable<SCRATCHStateData<List<ProgramSchedule>>> in) {
        // Both stages are switchMaps. The first can emit several times for one input, once per
        // channel update, and each of those emissions rebuilds the refresh timer of the second.
        return in.switchMap(new FilterAvailableProgramSchedules(dateProvider, playbackAvailabilityService, channelByIdService))
                .switchMap(new UniversalProgramScheduleRefreshMapper(dateProvider));
    }

    /**
     * Second stage: turns one finished schedule list into a stream that re-emits the list, minus
     * ended groups, at each start or end instant it contains.
     */
    private static class UniversalProgramScheduleRefreshMapper implements SCRATCHFunction<SCRATCHStateData<List<UniversalProgramSchedule>>, SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>>> {

        private final DateProvider dateProvider;

        public UniversalProgramScheduleRefreshMapper(DateProvider dateProvider) {
            this.dateProvider = dateProvider;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> apply(SCRATCHStateData<List<UniversalProgramSchedule>> universalProgramSchedulesStateData) {
            if (universalProgramSchedulesStateData.isPending()) {
                return SCRATCHObservables.just(SCRATCHStateData.<List<UniversalProgramSchedule>>createPending());
            } else if (universalProgramSchedulesStateData.hasErrors()) {
                // The error state keeps its errors but carries null data, so no list is forwarded
                // with it.
                return SCRATCHObservables.just(SCRATCHStateData.<List<UniversalProgramSchedule>>createWithErrors(universalProgramSchedulesStateData.getErrors(), null));
            } else {
                final List<UniversalProgramSchedule> universalProgramSchedules = universalProgramSchedulesStateData.getNonNullData();
                // Tick times come from SequentialDateListTimeSelector fed with the sorted
                // instants. Each tick's value is discarded and the list is recomputed against the
                // current time. distinctUntilChanged then suppresses ticks that remove nothing,
                // such as a start time that is no group's end time.
                return SCRATCHObservables.intervalWithTimeSelector(new SequentialDateListTimeSelector(dateProvider, extractSortedFutureDates(universalProgramSchedules)))
                        .map(SCRATCHMappers.<Integer>toNoContent())
                        .map(new RemoveUniversalProgramScheduleInThePast(universalProgramSchedules, dateProvider))
                        .distinctUntilChanged();
            }
        }

        /**
         * Collects the start and end time of each group's first airing, lets the set merge equal
         * instants (one group's end equal to the next group's start), and sorts them ascending;
         * instants already in the past are kept too.
         */
        private List<KompatInstant> extractSortedFutureDates(List<UniversalProgramSchedule> universalProgramSchedules) {
            Set<KompatInstant> timings = new HashSet<>();

            for (UniversalProgramSchedule universalProgramSchedule : universalProgramSchedules) {
                // get(0) cannot fail for lists built by
                // ScheduleAndProgramAsUniversalProgramSchedule, which adds an airing to every
                // group it creates; all airings in a group share this start time.
                EpgV3Schedule epgV3Schedule = universalProgramSchedule.getEpgSchedulesWithCallSigns().get(0);
                timings.add(epgV3Schedule.getStartTime());
                timings.add(epgV3Schedule.getEndTime());
            }

            List<KompatInstant> sortedTimings = new ArrayList<>(timings);
            Collections.sort(sortedTimings);

            // add last element to ensure we remove the last element in the list
            if (!sortedTimings.isEmpty()) {
                // Example: instants 20:00, 20:30 and 21:00 become 20:00, 20:30, 21:00 and
                // 21:00:00.001, so one tick falls strictly after the latest end time.
                KompatInstant lastElement = sortedTimings.get(sortedTimings.size() - 1);
                sortedTimings.add(SCRATCHDateUtils.addMillis(lastElement, 1));
            }

            return sortedTimings;
        }

        /**
         * Rebuilds the visible list on every tick from the full list captured at construction
         * rather than from the previous result, so earlier removals are simply recomputed.
         */
        private static class RemoveUniversalProgramScheduleInThePast implements SCRATCHFunction<SCRATCHNoContent, SCRATCHStateData<List<UniversalProgramSchedule>>> {

            private final DateProvider dateProvider;
            private final List<UniversalProgramSchedule> universalProgramSchedules;

            public RemoveUniversalProgramScheduleInThePast(List<UniversalProgramSchedule> universalProgramSchedules, DateProvider dateProvider) {
                this.universalProgramSchedules = universalProgramSchedules;
                this.dateProvider = dateProvider;
            }

            @Override
            public SCRATCHStateData<List<UniversalProgramSchedule>> apply(SCRATCHNoContent value) {
                // now is read once per tick so every group is judged against the same instant.
                KompatInstant now = dateProvider.now();

                List<UniversalProgramSchedule> updatedUniversalProgramSchedules = new ArrayList<>();
                for (UniversalProgramSchedule universalProgramSchedule : universalProgramSchedules) {
                    EpgV3Schedule firstSchedule = universalProgramSchedule.getEpgSchedulesWithCallSigns().get(0);
                    // A group stays until its first airing's end time is in the past; the other
                    // airings in the group are not checked, and an empty result is still emitted
                    // as a success.
                    if (!SCRATCHDateUtils.isInThePast(now, firstSchedule.getEndTime())) {
                        updatedUniversalProgramSchedules.add(universalProgramSchedule);
                    }
                }

                return SCRATCHStateData.createSuccess(Collections.unmodifiableList(updatedUniversalProgramSchedules));
            }
        }

    }

    /**
     * Reduces the channel lookup result to one sorted list in which each pair of channels linked
     * through pairedChannelId contributes only one member.
     */
    private static class FilteredChannelsMapper implements SCRATCHFunction<SCRATCHStateData<List<EpgChannel>>, List<EpgChannel>> {

        @Override
        public List<EpgChannel> apply(SCRATCHStateData<List<EpgChannel>> listSCRATCHStateData) {

            List<EpgChannel> epgChannels = listSCRATCHStateData.getData();

            // Null data yields an empty list instead of an error, so schedules are still produced,
            // just with no channels.
            if (epgChannels == null) {
                return Collections.emptyList();
            } else {
                List<EpgChannel> updatedEpgChannels = SCRATCHCollectionUtils.createListWithoutNullElements(epgChannels);

                // Keyed by the partner's id and holding the pair member chosen so far; its values
                // join the result after the loop.
                Map<String, EpgChannel> channelsWithDuplicates = new HashMap<>();
                List<EpgChannel> filteredChannels = new ArrayList<>();
                for (final EpgChannel epgChannel : updatedEpgChannels) {

                    EpgChannel existingDuplicateChannel = channelsWithDuplicates.get(epgChannel.getId());
                    // True only when this channel's partner was seen earlier and that partner is
                    // not HD. Trace: SD channel a (paired to b) stores an entry under b; HD
                    // channel b then finds a, the flag is true, b is stored under a and the entry
                    // under b is removed, so only b remains. In the reverse order, HD b is stored
                    // under a, SD a finds b, the flag is false and a is skipped.
                    boolean epgChannelIsHd = existingDuplicateChannel != null && existingDuplicateChannel.getFormat() != EpgChannelFormat.HD;

                    if (existingDuplicateChannel == null || epgChannelIsHd) {
                        // Channels without a partner id go straight to the result; paired ones
                        // wait in the map until the loop ends.
                        if (StringUtils.isNotBlank(epgChannel.getPairedChannelId())) {
                            channelsWithDuplicates.put(epgChannel.getPairedChannelId(), epgChannel);
                        } else {
                            filteredChannels.add(epgChannel);

                        }
                    }

                    // Drops the earlier partner's entry so only the channel just stored remains
                    // for this pair; when both members are SD, the later one in the list therefore
                    // wins.
                    if (epgChannelIsHd) {
                        channelsWithDuplicates.remove(epgChannel.getId());
                    }
                }

                // A paired channel whose partner never appeared in the lookup result is still in
                // the map and is kept here.
                filteredChannels.addAll(channelsWithDuplicates.values());
                return Collections.unmodifiableList(sortChannels(filteredChannels));
            }
        }

        /**
         * Sorts the given list in place and returns that same list; the comparators go to
         * EpgChannelMultipleComparators in this order: subscription, HD format, SD format, country
         * code CAN, channel number.
         */
        private List<EpgChannel> sortChannels(List<EpgChannel> filteredChannels) {
            List<Comparator<EpgChannel>> comparators = new ArrayList<Comparator<EpgChannel>>();
            comparators.add(EpgChannelSubscriptionComparator.sharedInstance());
            comparators.add(new EpgChannelFormatComparator(EpgChannelFormat.HD));
            comparators.add(new EpgChannelFormatComparator(EpgChannelFormat.SD));
            comparators.add(new EpgChannelCountryComparator("CAN"));
            comparators.add(EpgChannelNumberComparator.sharedInstance());
            Collections.sort(filteredChannels, new EpgChannelMultipleComparators(comparators));
            return filteredChannels;
        }

    }

    /**
     * First stage: drops unavailable or ended airings using a single reading of the clock, then
     * pairs the remaining ones with the channels for their call signs.
     */
    private static class FilterAvailableProgramSchedules implements SCRATCHFunction<SCRATCHStateData<List<ProgramSchedule>>, SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>>> {

        private final DateProvider dateProvider;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final ChannelByIdService channelByIdService;

        public FilterAvailableProgramSchedules(DateProvider dateProvider,
                PlaybackAvailabilityService playbackAvailabilityService,
                ChannelByIdService channelByIdService) {
            this.dateProvider = dateProvider;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.channelByIdService = channelByIdService;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> apply(SCRATCHStateData<List<ProgramSchedule>> listSCRATCHStateData) {
            if (listSCRATCHStateData.isPending()) {
                return SCRATCHObservables.just(SCRATCHStateData.<List<UniversalProgramSchedule>>createPending());
            } else if (listSCRATCHStateData.hasErrors()) {
                return SCRATCHObservables.just(SCRATCHStateData.<List<UniversalProgramSchedule>>createWithErrors(listSCRATCHStateData.getErrors(), null));
            } else {
                // now is read once so every airing in this input is filtered against the same
                // instant.
                List<EpgV3ProgramAndEpgV3SchedulesWithCallSigns2> epgProgramAndSchedules = filterAvailableProgramSchedules(listSCRATCHStateData.getNonNullData(), dateProvider.now());
                return mapEpgChannelsByProgramSchedules(epgProgramAndSchedules);
            }
        }

        /**
         * Keeps program order; a program whose airings are all filtered out is dropped, so no
         * entry with an empty schedule list reaches the grouping step. The filter is built per
         * call because its instant is fixed.
         */
        private List<EpgV3ProgramAndEpgV3SchedulesWithCallSigns2> filterAvailableProgramSchedules(List<ProgramSchedule> programSchedules, KompatInstant now) {
            List<EpgV3ProgramAndEpgV3SchedulesWithCallSigns2> epgProgramSchedules = new ArrayList<>();
            EpgV3ScheduleWithCallSignsAvailableAndNotInThePastFilter epgV3ScheduleFilter = new EpgV3ScheduleWithCallSignsAvailableAndNotInThePastFilter(playbackAvailabilityService, now);
            for (final ProgramSchedule programSchedule : programSchedules) {
                List<EpgV3ScheduleWithCallSigns> filteredEpgSchedules = FilteredList.from(programSchedule.getEpgSchedules(), epgV3ScheduleFilter);
                if (!filteredEpgSchedules.isEmpty()) {
                    epgProgramSchedules.add(new EpgV3ProgramAndEpgV3SchedulesWithCallSigns2(programSchedule, filteredEpgSchedules, programSchedule.getLanguage()));
                }
            }

            return epgProgramSchedules;
        }

        private SCRATCHObservable<SCRATCHStateData<List<UniversalProgramSchedule>>> mapEpgChannelsByProgramSchedules(List<EpgV3ProgramAndEpgV3SchedulesWithCallSigns2> epgProgramAndSchedules) {
            // The schedule list is fixed for this input; the combined stream emits again each time
            // the channel stream does, and the groups are rebuilt with the new channels.
            SCRATCHObservable.SCRATCHSingle<List<EpgV3ProgramAndEpgV3SchedulesWithCallSigns2>> stateDataSCRATCHSingle = SCRATCHObservables.just(epgProgramAndSchedules);

            // The set merges call signs shared by several airings, so each is requested once.
            Set<String> callSigns = gatherAllCallSigns(epgProgramAndSchedules);
            SCRATCHObservable<List<EpgChannel>> epgChannels = getEpgChannelsObservable(callSigns);
            return new SCRATCHObservableCombinePair<>(stateDataSCRATCHSingle, epgChannels).map(new ScheduleAndProgramAsUniversalProgramSchedule());
        }

        private Set<String> gatherAllCallSigns(List<EpgV3ProgramAndEpgV3SchedulesWithCallSigns2> epgProgramAndSchedules) {
            Set<String> allCallSigns = new HashSet<>();
            for (EpgV3ProgramAndEpgV3SchedulesWithCallSigns2 programAndSchedules : epgProgramAndSchedules) {
                for (EpgV3ScheduleWithCallSigns epgSchedulesWithCallSign : programAndSchedules.getEpgSchedulesWithCallSigns()) {
                    allCallSigns.addAll(epgSchedulesWithCallSign.getCallSigns());
                }
            }
            return allCallSigns;
        }

        private SCRATCHObservable<List<EpgChannel>> getEpgChannelsObservable(Set<String> callSigns) {
            // Pending channel states are filtered out, so the mapping only runs on settled
            // results.
            return channelByIdService.channelsByCallSigns(new ArrayList<>(callSigns))
                                     .filter(SCRATCHFilters.<List<EpgChannel>>isNotPending())
                                     .map(new FilteredChannelsMapper());
        }

        /**
         * Builds the grouped list: consecutive airings with the same start time and language share
         * one UniversalProgramSchedule, even when they come from different programs.
         */
        private static class ScheduleAndProgramAsUniversalProgramSchedule implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<List<EpgV3ProgramAndEpgV3SchedulesWithCallSigns2>, List<EpgChannel>>, SCRATCHStateData<List<UniversalProgramSchedule>>> {

            @Override
            public SCRATCHStateData<List<UniversalProgramSchedule>> apply(SCRATCHObservableCombinePair.PairValue<List<EpgV3ProgramAndEpgV3SchedulesWithCallSigns2>, List<EpgChannel>> pairValue) {
                List<EpgV3ProgramAndEpgV3SchedulesWithCallSigns2> epgProgramAndSchedules = pairValue.first();
                List<EpgChannel> epgChannels = pairValue.second();
                List<UniversalProgramSchedule> universalProgramSchedules = new ArrayList<>();

                KompatInstant lastStartDate = null;
                UniversalProgramSchedule universalProgramSchedule = null;

                for (EpgV3ProgramAndEpgV3SchedulesWithCallSigns2 programAndSchedule : epgProgramAndSchedules) {
                    Map<EpgV3ScheduleWithCallSigns, List<EpgChannel>> currentProgramEpgChannels = getCurrentProgramChannels(programAndSchedule, epgChannels);
                    List<EpgV3ScheduleWithCallSigns> epgSchedulesWithCallSigns = programAndSchedule.getEpgSchedulesWithCallSigns();

                    for (EpgV3ScheduleWithCallSigns epgSchedule : epgSchedulesWithCallSigns) {
                        // A new group starts on the first airing, on a start time that differs
                        // from the current group's, or on a language change. Example: 20:00 on two
                        // call signs, then 21:00, gives two groups; 20:00, 21:00, 20:00 gives
                        // three, since only adjacent airings merge.
                        if (universalProgramSchedule == null ||
                                !epgSchedule.getStartTime().equals(lastStartDate) ||
                                !universalProgramSchedule.getLanguage().equals(programAndSchedule.getLanguage())) {
                            // The group carries the program and language of the airing that opened
                            // it; airings from another program that merge in later do not change
                            // them.
                            universalProgramSchedule = new UniversalProgramSchedule(programAndSchedule.getProgram(), new ArrayList<EpgV3ScheduleWithCallSigns>(), new HashMap<EpgV3ScheduleWithCallSigns, List<EpgChannel>>(), programAndSchedule.getLanguage());
                            universalProgramSchedules.add(universalProgramSchedule);
                            lastStartDate = epgSchedule.getStartTime();
                        }

                        universalProgramSchedule.getEpgSchedulesWithCallSigns().add(epgSchedule);
                        // Each airing maps to the channels matching its call signs; that list is
                        // empty when none matched.
                        universalProgramSchedule.getEpgChannelsBySchedule().put(epgSchedule, currentProgramEpgChannels.get(epgSchedule));
                    }
                }

                // Collections.sort is stable, so groups with equal start times keep the order in
                // which they were built.
                Collections.sort(universalProgramSchedules, new UniversalProgramScheduleStartTimeComparator());
                return SCRATCHStateData.createSuccess(Collections.unmodifiableList(universalProgramSchedules));
            }

            /**
             * For each airing, lists every channel whose call sign equals one of the airing's call
             * signs, in the order of the sorted channel list; a channel is added once per matching
             * call-sign entry.
             */
            private Map<EpgV3ScheduleWithCallSigns, List<EpgChannel>> getCurrentProgramChannels(EpgV3ProgramAndEpgV3SchedulesWithCallSigns2 programAndSchedule, List<EpgChannel> epgChannels) {
                List<EpgV3ScheduleWithCallSigns> epgSchedulesWithCallSigns = programAndSchedule.getEpgSchedulesWithCallSigns();
                Map<EpgV3ScheduleWithCallSigns, List<EpgChannel>> currentProgramEpgChannels = new HashMap<>();

                for (EpgV3ScheduleWithCallSigns epgSchedulesWithCallSign : epgSchedulesWithCallSigns) {
                    List<EpgChannel> channels = new ArrayList<>();
                    for (EpgChannel epgChannel : epgChannels) {
                        for (String callSign : epgSchedulesWithCallSign.getCallSigns()) {
                            if (epgChannel.getCallSign().equals(callSign)) {
                                channels.add(epgChannel);
                            }
                        }
                    }
                    currentProgramEpgChannels.put(epgSchedulesWithCallSign, channels);
                }
                return Collections.unmodifiableMap(currentProgramEpgChannels);
            }

            /**
             * Orders groups by the start time of their first airing, which is the start time
             * shared by every airing in that group.
             */
            private static class UniversalProgramScheduleStartTimeComparator implements Comparator<UniversalProgramSchedule> {
                @Override
                public int compare(UniversalProgramSchedule lhs, UniversalProgramSchedule rhs) {
                    return lhs.getEpgSchedulesWithCallSigns().get(0).getStartTime().compareTo(
                            rhs.getEpgSchedulesWithCallSigns().get(0).getStartTime()
                    );
                }
            }

        }

    }

    /**
     * Accepts an airing only if the inherited rights-owner availability check passes and its end
     * time is not in the past relative to the instant fixed at construction; that instant never
     * advances.
     */
    private static class EpgV3ScheduleWithCallSignsAvailableAndNotInThePastFilter extends RightsOwnerPlaybackAvailabilityFilter<EpgV3ScheduleWithCallSigns> {

        private final KompatInstant now;

        EpgV3ScheduleWithCallSignsAvailableAndNotInThePastFilter(PlaybackAvailabilityService playbackAvailabilityService, KompatInstant now) {
            super(playbackAvailabilityService);
            this.now = now;
        }

        @Override
        public boolean passesFilter(EpgV3ScheduleWithCallSigns object) {
            return super.passesFilter(object) && !SCRATCHDateUtils.isInThePast(now, object.getEndTime());
        }

    }

}
