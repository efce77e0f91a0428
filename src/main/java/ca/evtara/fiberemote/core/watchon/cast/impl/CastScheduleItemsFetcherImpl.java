/*
 * Turns a stream of playables, plus two configured durations, into a stream of schedule-item lists
 * for casting. The three inputs are combined, and each new combination switches to a fresh EPG
 * fetch and drops the previous one, so a change of channel or setting restarts the lookup. Only
 * EPG channels are fetched; any other playable yields a single error state. Fetched items are
 * wrapped with the channel id, while pending or failed fetch states pass through with their data
 * cleared.
 */
package ca.evtara.fiberemote.core.watchon.cast.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.watchon.cast.CastScheduleItemsFetcher;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.epg.TiteEpgScheduleItemsList;
import ca.evtara.fiberemote.ticore.epg.TiteEpgScheduleItemsListImpl;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;

public class CastScheduleItemsFetcherImpl implements CastScheduleItemsFetcher
{
    /**
     * Error code 0, emitted when the playable is not an EpgChannel.
     */
    static final SCRATCHError NOT_AN_EPG_CHANNEL_ERROR = new SCRATCHError(0, "Not an epg channel");
    /**
     * How far back, in seconds, the fetch window starts relative to now.
     */
    private final SCRATCHObservable<Integer> livePauseMaximumBufferInSeconds;
    /**
     * Length of the fetch window in seconds; it is converted to minutes before fetching.
     */
    private final SCRATCHObservable<Integer> castFetchScheduleItemsForLiveAssetInSeconds;
    private final SCRATCHDateProvider dateProvider;

    public CastScheduleItemsFetcherImpl(SCRATCHObservable<Integer> livePauseMaximumBufferInSeconds,
                                        SCRATCHObservable<Integer> castFetchScheduleItemsForLiveAssetInSeconds,
                                        SCRATCHDateProvider dateProvider)
    {
        this.livePauseMaximumBufferInSeconds = livePauseMaximumBufferInSeconds;
        this.castFetchScheduleItemsForLiveAssetInSeconds = castFetchScheduleItemsForLiveAssetInSeconds;
        this.dateProvider = dateProvider;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<TiteEpgScheduleItemsList>> fetchScheduleItems(SCRATCHObservable<Playable> channelOrRecordingObservable, SCRATCHSubscriptionManager subscriptionManager)
    {
        // switchMap means only the fetch for the latest triple reaches subscribers.
        return new SCRATCHObservableCombineTriple<>(channelOrRecordingObservable,
                                                    livePauseMaximumBufferInSeconds,
                                                    castFetchScheduleItemsForLiveAssetInSeconds)
                .switchMap(new PayableToScheduleItemsMapper(dateProvider, subscriptionManager));
    }

    private static class PayableToScheduleItemsMapper implements SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<Playable, Integer, Integer>, SCRATCHObservable<SCRATCHStateData<TiteEpgScheduleItemsList>>>
    {
        private final SCRATCHDateProvider dateProvider;

        private PayableToScheduleItemsMapper(SCRATCHDateProvider dateProvider, SCRATCHSubscriptionManager subscriptionManager)
        {
            this.dateProvider = dateProvider;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<TiteEpgScheduleItemsList>> apply(SCRATCHObservableCombineTriple.TripleValue<Playable, Integer, Integer> input)
        {
            final Playable playable = input.first();
            if (playable instanceof EpgChannel)
            {
                // Both durations are unboxed below, so the configuration observables must emit
                // non-null values.
                final Integer maxBufferInSeconds = input.second();
                final Integer fetchDurationInSeconds = input.third();
                // The window starts one live-pause buffer before now; for example, a 3600 second
                // buffer starts the fetch one hour back.
                final KompatInstant startDate = SCRATCHDateUtils.addSeconds(dateProvider.now(), -maxBufferInSeconds);
                // The duration is passed in minutes: a fetch setting of 10800 seconds requests 180
                // minutes.
                return ((EpgChannel)playable)
                        .createANewFetchEpgScheduleItemObservable(startDate, (int) SCRATCHDuration.ofSeconds(fetchDurationInSeconds).toMinutes())
                        .map(new ToTiScheduleItemMapper(playable));
            }
            else
            {
                // A single error emission with no data, in place of a fetch.
                return SCRATCHObservables.just(SCRATCHStateData.<TiteEpgScheduleItemsList>createWithError(NOT_AN_EPG_CHANNEL_ERROR, null));
            }
        }
    }

    /**
     * Only created in the EpgChannel branch, so the cast to EpgChannel in apply holds.
     */
    private static class ToTiScheduleItemMapper implements SCRATCHFunction<SCRATCHStateData<List<EpgScheduleItem>>, SCRATCHStateData<TiteEpgScheduleItemsList>>
    {
        private final Playable playable;

        private ToTiScheduleItemMapper(Playable playable)
        {
            this.playable = playable;
        }

        @Override
        public SCRATCHStateData<TiteEpgScheduleItemsList> apply(SCRATCHStateData<List<EpgScheduleItem>> input)
        {
            if (input.isSuccess() && input.getData() != null)
            {
                // Read-only view of the fetched list, typed as the TI item list; it is a view and
                // not a copy.
                final List<TiEpgScheduleItem> scheduleItems = Collections.unmodifiableList(input.getData());
                return SCRATCHStateData.createSuccess(TiteEpgScheduleItemsListImpl.builder()
                                                                                  .channelId(((EpgChannel)playable).getId())
                                                                                  .scheduleItems(scheduleItems)
                                                                                  .build());
            }
            else
            {
                // Keeps the pending or error state of the fetch but drops its data; a success that
                // carried null data also lands here.
                return SCRATCHStateDataUtils.cloneStateAndReplaceData(input, null);
            }
        }
    }
}
