/*
 * Builds the merged schedule observable for a group of channels. Each channel supplies its own
 * fetch observable. These are combined into a state stream whose success value is the list of
 * per-channel results, and that list is passed through a MergeStrategy. Results are paired with
 * their channel's TV service by position, so the combined results must keep the channel list's
 * order. The strategy receives the pairs in that order, which makes the first channel the master.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineStateData;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MergedFetchEpgScheduleItemObservable
{

    /**
     * Every channel receives the same start instant and the same maxItems. The limit applies to
     * each channel's fetch separately, not to the merged output.
     */
    public static SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> from(List<EpgChannel> delegateChannels, final KompatInstant from, int maxItems, final MergeStrategy mergeStrategy)
    {
        List<SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>>> delegateObservables = new ArrayList<>();
        for (EpgChannel channel : delegateChannels)
        {
            SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> delegateObservable = channel.createANewFetchEpgScheduleItemObservable(from, maxItems);
            delegateObservables.add(delegateObservable);
        }
        // The list reference is captured, not copied. Changing the list's size after this call
        // would make the size check in convertOperationResultsToMergeStrategyInput fail.
        final List<EpgChannel> channels = delegateChannels;
        return new SCRATCHObservableCombineStateData<>(delegateObservables)
                .merge()
                .map(new SCRATCHStateDataMapper<List<List<EpgScheduleItem>>, List<EpgScheduleItem>>()
                {
                    @Override
                    protected List<EpgScheduleItem> applyForSuccess(List<List<EpgScheduleItem>> fetchEpgScheduleItemOperationResults)
                    {
                        // A null success value becomes an empty list instead of reaching the
                        // strategy, which could not take a master entry from nothing.
                        if (fetchEpgScheduleItemOperationResults == null)
                        {
                            return Collections.emptyList();
                        }
                        else
                        {
                            List<SCRATCHPair<TvService, List<EpgScheduleItem>>> input = convertOperationResultsToMergeStrategyInput(fetchEpgScheduleItemOperationResults, channels);
                            return mergeStrategy.merge(input);
                        }
                    }

                });
    }

    /**
     * Pairs the i-th result with the i-th channel's TV service. Validate.isTrue requires both
     * lists to have the same length. For example, three channels and three result lists give three
     * pairs in channel order.
     */
    private static List<SCRATCHPair<TvService, List<EpgScheduleItem>>> convertOperationResultsToMergeStrategyInput(final List<List<EpgScheduleItem>> fetchEpgScheduleItemOperationResults, final List<EpgChannel> sameChannels)
    {
        Validate.isTrue(fetchEpgScheduleItemOperationResults.size() == sameChannels.size());
        List<SCRATCHPair<TvService, List<EpgScheduleItem>>> fetchEpgScheduleItemOperationResultsList = new ArrayList<>();
        for (int i = 0; i < fetchEpgScheduleItemOperationResults.size(); i++)
        {
            EpgChannel epgChannel = sameChannels.get(i);
            List<EpgScheduleItem> channelScheduleItems = fetchEpgScheduleItemOperationResults.get(i);

            fetchEpgScheduleItemOperationResultsList.add(new SCRATCHPair<TvService, List<EpgScheduleItem>>(epgChannel.getTvService(), channelScheduleItems));
        }
        return fetchEpgScheduleItemOperationResultsList;
    }

    /**
     * Implementations receive one pair per channel, in channel order, and return one flat list.
     * The strategy used by MergedEpgChannelImpl treats the first pair as the master.
     */
    public interface MergeStrategy
    {

        List<EpgScheduleItem> merge(List<SCRATCHPair<TvService, List<EpgScheduleItem>>> fetchEpgScheduleItemOperationResults);

    }

}
