/*
 * Creates operations that fetch one channel's schedule for a time window from the EPG v3 web
 * service and convert the response into EpgScheduleItem objects. Converted lists are kept in an
 * in-memory LRU cache keyed by start date, duration, block version and channel ID. createNew first
 * looks up that key and, on a hit, returns an operation over the cached observable without
 * building a request. Otherwise it formats the window bounds as ISO 8601 strings and returns a
 * ConvertToCompanionWsSchedulesOperation. That operation forwards start and cancel to the
 * connector's operation and maps its finish event through MapEpgScheduleItemDidFinishEvent, which
 * converts the schedules and stores successful lists in the cache.
 */
package ca.evtara.fiberemote.core.epg.datasource.schedule;

import ca.evtara.fiberemote.core.cache.InMemoryLRUObservableCache;
import ca.evtara.fiberemote.core.cache.ObservableCache;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FetchEpgScheduleItemsOperationFactory;
import ca.evtara.fiberemote.core.epg.entity.CompanionWsChannel;
import ca.evtara.fiberemote.core.fonse.ws.connector.v3.EpgV3Connector;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Schedule;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.util.SCRATCHOperationFromObservable;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;

public class CompanionV3FetchScheduleItemOperationFactory extends HttpOperationFactory implements FetchEpgScheduleItemsOperationFactory
{
    private final EpgV3Connector epgV3Connector;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final DateFormatter dateFormatter;
    /**
     * Holds up to 50 converted schedule lists; the same key built by buildCacheKey is used both
     * for lookup in createNew and for insertion after a successful fetch.
     */
    private final ObservableCache<FetchScheduleItemCacheKey, List<EpgScheduleItem>> cache = new InMemoryLRUObservableCache<FetchScheduleItemCacheKey, List<EpgScheduleItem>>(50);

    public CompanionV3FetchScheduleItemOperationFactory(EpgV3Connector epgV3Connector, PlaybackAvailabilityService playbackAvailabilityService, DateFormatter dateFormatter)
    {
        this.epgV3Connector = epgV3Connector;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.dateFormatter = dateFormatter;
    }

    @Override
    public SCRATCHOperation<List<EpgScheduleItem>> createNew(ScheduleItemParameter scheduleItemParameter, String channelId, CompanionWsChannel channel)
    {
        FetchScheduleItemCacheKey scheduleItemCacheKey = buildCacheKey(scheduleItemParameter, channelId);

        // Serve the cached schedule items when available
        SCRATCHObservable<List<EpgScheduleItem>> cachedItems = cache.get(scheduleItemCacheKey);
        // On a hit no web service request is created at all.
        if (cachedItems != null)
        {
            return new SCRATCHOperationFromObservable<List<EpgScheduleItem>>(cachedItems);
        }

        KompatInstant startDate = scheduleItemParameter.getStartDate();
        // End of the window is start plus duration, for example a block at 08:00 with 480 minutes
        // gives an end of 16:00.
        KompatInstant endDate = SCRATCHDateUtils.addMinutes(startDate, scheduleItemParameter.getDurationInMinutes());
        String formattedStartDate = dateFormatter.formatIso8601Date(startDate);
        String formattedEndDate = dateFormatter.formatIso8601Date(endDate);
        // The channel supplies the channel map, call sign and TV service used for the request.
        return new ConvertToCompanionWsSchedulesOperation(channelId, channel.channelMap, channel.getCallSign(), formattedStartDate, formattedEndDate, scheduleItemParameter.getBlockVersion(), epgV3Connector, channel.tvService, playbackAvailabilityService, cache, scheduleItemParameter);
    }

    /**
     * The only key builder, shared by lookup and insertion, so changing its fields changes both
     * consistently.
     */
    private FetchScheduleItemCacheKey buildCacheKey(ScheduleItemParameter scheduleItemParameter, String channelId)
    {
        return FetchScheduleItemCacheKeyImpl
                    .builder()
                .startDate(scheduleItemParameter.getStartDate())
                .durationInMinutes(scheduleItemParameter.getDurationInMinutes())
                .blockVersion(scheduleItemParameter.getBlockVersion())
                .channelId(channelId).build();
    }

    /**
     * Non-static so that the mapper it creates can reach the factory's buildCacheKey.
     */
    private class ConvertToCompanionWsSchedulesOperation implements SCRATCHOperation<List<EpgScheduleItem>>
    {
        private final SCRATCHOperation<List<EpgV3Schedule>> wrappedOperation;
        private final String channelId;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final ObservableCache<FetchScheduleItemCacheKey, List<EpgScheduleItem>> cache;
        private final ScheduleItemParameter parameter;

        private ConvertToCompanionWsSchedulesOperation(String channelId, String channelMap, String callSign, String formattedStartDate, String formattedEndDate, @SuppressWarnings("SameParameterValue") Integer blockVersion, EpgV3Connector epgV3Connector, TvService tvService, PlaybackAvailabilityService playbackAvailabilityService, ObservableCache<FetchScheduleItemCacheKey, List<EpgScheduleItem>> cache, ScheduleItemParameter parameter)
        {
            this.channelId = channelId;
            this.playbackAvailabilityService = playbackAvailabilityService;
            // The connector request is created when this operation is constructed; start only
            // starts it.
            this.wrappedOperation = epgV3Connector.getSchedules(tvService.getKey(), channelMap, callSign, formattedStartDate, formattedEndDate, blockVersion);
            this.cache = cache;
            this.parameter = parameter;
        }

        @Override
        public void start()
        {
            wrappedOperation.start();
        }

        @Override
        public void cancel()
        {
            wrappedOperation.cancel();
        }

        @Override
        public SCRATCHObservable<SCRATCHOperationResult<List<EpgScheduleItem>>> didFinishEvent()
        {
            // Conversion and caching happen in the mapping function applied to the connector's
            // finish event, not in start.
            return wrappedOperation.didFinishEvent().map(new MapEpgScheduleItemDidFinishEvent(channelId, playbackAvailabilityService, cache, parameter));
        }

        @Override
        public <R> R convert(SCRATCHFunction<? super SCRATCHOperation<List<EpgScheduleItem>>, ? extends R> convertFunction)
        {
            // Conversion through convert is not supported by this operation and always throws.
            throw new RuntimeException("Not available");
        }
    }

    /**
     * Converts a service result into an item result and, on success, writes the converted list
     * into the factory's cache.
     */
    private class MapEpgScheduleItemDidFinishEvent implements SCRATCHFunction<SCRATCHOperationResult<List<EpgV3Schedule>>, SCRATCHOperationResult<List<EpgScheduleItem>>>
    {
        private final String channelId;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final ObservableCache<FetchScheduleItemCacheKey, List<EpgScheduleItem>> cache;
        private final ScheduleItemParameter parameter;

        private MapEpgScheduleItemDidFinishEvent(String channelId, PlaybackAvailabilityService playbackAvailabilityService, ObservableCache<FetchScheduleItemCacheKey, List<EpgScheduleItem>> cache, ScheduleItemParameter parameter)
        {
            this.channelId = channelId;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.cache = cache;
            this.parameter = parameter;
        }

        @Override
        public SCRATCHOperationResult<List<EpgScheduleItem>> apply(SCRATCHOperationResult<List<EpgV3Schedule>> epgV3Schedules)
        {
            return mapV3SchedulesToScheduleItems(epgV3Schedules);
        }
        
        private SCRATCHOperationResult<List<EpgScheduleItem>> mapV3SchedulesToScheduleItems(SCRATCHOperationResult<List<EpgV3Schedule>> epgV3SchedulesResult)
        {
            // Checked in order executed, cancelled, errors; a result matching none of these
            // becomes a response built with no arguments.
            if (epgV3SchedulesResult.isExecuted())
            {
                return wrappedV3Schedules(epgV3SchedulesResult.getSuccessValue());
            }
            else if (epgV3SchedulesResult.isCancelled())
            {
                return SCRATCHOperationResultResponse.createCancelled();
            }
            else if (epgV3SchedulesResult.hasErrors())
            {
                // Errors are copied into a new response because the result type changes from
                // service schedules to schedule items.
                return new SCRATCHOperationResultResponse<List<EpgScheduleItem>>(epgV3SchedulesResult.getErrors());
            }

            return new SCRATCHOperationResultResponse<List<EpgScheduleItem>>();
        }

        private SCRATCHOperationResult<List<EpgScheduleItem>> wrappedV3Schedules(List<EpgV3Schedule> epgV3Schedules)
        {
            List<EpgScheduleItem> programs = new ArrayList<EpgScheduleItem>();
            for (EpgV3Schedule v3Schedule : epgV3Schedules)
            {
                // Schedules with zero or negative duration are left out of both the result and the
                // cache.
                if (v3Schedule.getDurationInSeconds() > 0)
                {
                    EpgScheduleItemV3Wrapper epgScheduleItemV3Wrapper = new EpgScheduleItemV3Wrapper(v3Schedule, channelId, playbackAvailabilityService);
                    programs.add(epgScheduleItemV3Wrapper);
                }
            }

            // Only successful conversions are cached, so after an error or cancellation a later
            // createNew with the same key issues a new request.
            cache.add(buildCacheKey(parameter, channelId), SCRATCHObservables.just(programs));
            return new SCRATCHOperationResultResponse<List<EpgScheduleItem>>(programs);
        }
    }
}
