/*
 * Builds an operation that fetches every channel for a TV account, then stamps each channel with
 * the account's channel map and a subscription flag. Two sequential steps do the work. The first
 * starts the fetch-all-channels operation from FetchEpgPartsOperationFactory, times it with the
 * profiler and forwards its result. The second runs only on success and does the filtering and
 * merging. Three MockChannelSubscriptions sets of channel numbers override the data: a match in
 * the deleted set drops the channel, then the not-subscribed set and then the subscribed set force
 * the flag. The nested Factory hands queues and these sets to each operation.
 */
package ca.evtara.fiberemote.core.epg.datasource.channel;

import ca.evtara.fiberemote.core.epg.entity.CompanionWsChannel;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgInfo;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperationResultList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CompanionV3FetchCompanionWsChannelsForTvAccountOperation extends SCRATCHSequentialOperationResultList<CompanionWsChannel>
{
   private final FetchEpgPartsOperationFactory fetchEpgPartsOperationFactory;

   /**
    * These sets are fixed at construction. An empty set disables its override, because
    * setContainsAtLeastOneNumber returns false at once.
    */
   private final Set<Integer> mockForcedNotSubscribedChannelNumbers;
   private final Set<Integer> mockForcedSubscribedChannelNumbers;
   private final Set<Integer> mockForcedDeletedChannelNumbers;

   private CompanionV3FetchCompanionWsChannelsForTvAccountOperation(SCRATCHOperationQueue operationQueue,
                                                                    SCRATCHDispatchQueue dispatchQueue,
                                                                    FetchEpgPartsOperationFactory fetchEpgPartsOperationFactory,
                                                                    TvAccount tvAccount,
                                                                    Set<Integer> mockForcedSubscribedChannelNumbers,
                                                                    Set<Integer> mockForcedNotSubscribedChannelNumbers,
                                                                    Set<Integer> mockForcedDeletedChannelNumbers,
                                                                    EpgInfo currentEpgInfo,
                                                                    Profiler profiler)
   {
      super(CompanionWsChannel.class, operationQueue, dispatchQueue);

      this.mockForcedNotSubscribedChannelNumbers = Validate.notNull(mockForcedNotSubscribedChannelNumbers);
      this.mockForcedSubscribedChannelNumbers = Validate.notNull(mockForcedSubscribedChannelNumbers);
      this.mockForcedDeletedChannelNumbers = Validate.notNull(mockForcedDeletedChannelNumbers);
      Validate.notNull(fetchEpgPartsOperationFactory);
      this.fetchEpgPartsOperationFactory = fetchEpgPartsOperationFactory;

      // Steps are chained in the constructor, so the sequence is ready before the operation is
      // started.
      configure(tvAccount, currentEpgInfo, profiler);
   }

   public void configure(final TvAccount tvAccount,
                         final EpgInfo currentEpgInfo,
                         final Profiler profiler)
   {
      // Only tvAccount is checked here. The profiler is first used inside the first step, so a
      // null one fails only once that step runs.
      Validate.notNull(tvAccount);

      beginWith(new SCRATCHContinuation<Void, List<CompanionWsChannel>>()
      {
         @Override
         public void then(SCRATCHOperationResult<Void> result, final ResultDispatcher<List<CompanionWsChannel>> resultDispatcher)
         {
            // The timer starts just before the fetch and stops in its finish callback before the
            // result is dispatched, so it measures only the fetch.
            final Profiler.Timer timer = profiler.createTimer("FetchAllChannelsOperation");
            SCRATCHOperation<List<CompanionWsChannel>> allChannelsOperation = fetchEpgPartsOperationFactory.createNewFetchAllChannelsOperation(
                    tvAccount.getTvService(),
                    tvAccount.getChannelMap(),
                    new HashSet<>(tvAccount.getSubscribedCallSigns()),
                    tvAccount.getRightsProfiles(),
                    currentEpgInfo);
            // The subscription is made before start is called. The callback forwards the result
            // unchanged, errors included, and continueWithSuccess then skips the merge step on
            // failure.
            allChannelsOperation.didFinishEvent().subscribe(new SCRATCHObservableCallback<SCRATCHOperationResult<List<CompanionWsChannel>>>()
            {
               @Override
               public void onEvent(SCRATCHObservableToken token, SCRATCHOperationResult<List<CompanionWsChannel>> result)
               {
                  timer.stop();
                  resultDispatcher.dispatchResult(result);
               }
            });
            timer.start();
            allChannelsOperation.start();
         }
      }).continueWithSuccess(new SCRATCHContinuation<List<CompanionWsChannel>, List<CompanionWsChannel>>()
      {
         @Override
         public void then(SCRATCHOperationResult<List<CompanionWsChannel>> result,
                          ResultDispatcher<List<CompanionWsChannel>> resultDispatcher)
         {
            // Reaching this step means the fetch succeeded. Subscribed call signs are read from
            // the account again rather than reused from the first step.
            List<CompanionWsChannel> allChannels = result.getSuccessValue();

            List<CompanionWsChannel> resultWithUserSubscription = mergeSubscriptionsChannelsWithAllChannels(
                    tvAccount.getChannelMap(),
                    new HashSet<>(tvAccount.getSubscribedCallSigns()),
                    allChannels);

            // The final list goes through the operation's own dispatchSuccessResult, not the
            // step's resultDispatcher.
            dispatchSuccessResult(resultWithUserSubscription);
         }
      });
   }

   private List<CompanionWsChannel> mergeSubscriptionsChannelsWithAllChannels(String channelMap,
                                                                              Set<String> subscribedCallSigns,
                                                                              List<CompanionWsChannel> allChannelsWithoutSubscriptionMerged)
   {
      // Capacity equals the fetched count; deleted channels make the result shorter.
      List<CompanionWsChannel> result = new ArrayList<CompanionWsChannel>(allChannelsWithoutSubscriptionMerged.size());
      for (CompanionWsChannel companionWsChannel : allChannelsWithoutSubscriptionMerged)
      {
         // Deletion is checked first, so dropped channels are never mutated.
         if (setContainsAtLeastOneNumber(mockForcedDeletedChannelNumbers, companionWsChannel.channelNumbers))
            continue;

         // Fetched channel objects are modified in place, and those same instances make up the
         // result.
         companionWsChannel.channelMap = channelMap;
         // Example: callSign "ABC" with numbers {5, 105}, and the account subscribes "ABC". If 105
         // is in the not-subscribed set the flag is false; if it is only in the subscribed set, or
         // in neither, the flag is true.
         companionWsChannel.subscribed =
                 processMockChannelNumbersSubscriptionsOverrideForScreenshots(
                         subscribedCallSigns.contains(companionWsChannel.callSign),
                         companionWsChannel);
         result.add(companionWsChannel);
      }
      return result;
   }

   private boolean processMockChannelNumbersSubscriptionsOverrideForScreenshots(boolean isSubscribedInCompanionWsResponse, CompanionWsChannel companionWsChannel)
   {
      // Not-subscribed is tested before subscribed, so a channel whose numbers appear in both sets
      // ends up unsubscribed.
      if (setContainsAtLeastOneNumber(mockForcedNotSubscribedChannelNumbers, companionWsChannel.channelNumbers))
      {
         return false;
      }
      else if (setContainsAtLeastOneNumber(mockForcedSubscribedChannelNumbers, companionWsChannel.channelNumbers))
      {
         return true;
      }
      else
      {
         return isSubscribedInCompanionWsResponse;
      }
   }

   private boolean setContainsAtLeastOneNumber(Set<Integer> set, int[] channelNumbers)
   {
      // Null channelNumbers or an empty set give false; one matching number among several is
      // enough for true.
      if (channelNumbers != null && !set.isEmpty())
      {
         for (int channelNumber : channelNumbers)
         {
            if (set.contains(channelNumber))
            {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * operationQueue and dispatchQueue come from HttpOperationFactory fields and are passed to each
    * new operation.
    */
   public static class Factory extends HttpOperationFactory
   {
      protected final FetchEpgPartsOperationFactory fetchEpgPartsOperationFactory;
      private final MockChannelSubscriptions mockChannelSubscriptions;
      private final Profiler profiler;

      public Factory(FetchEpgPartsOperationFactory fetchEpgPartsOperationFactory,
                     MockChannelSubscriptions mockChannelSubscriptions,
                     Profiler profiler)
      {
         this.fetchEpgPartsOperationFactory = fetchEpgPartsOperationFactory;
         // Only mockChannelSubscriptions is checked at construction. fetchEpgPartsOperationFactory
         // is checked later in validateMandatoryParameters, and profiler is never checked here.
         this.mockChannelSubscriptions = Validate.notNull(mockChannelSubscriptions);
         this.profiler = profiler;
      }


      public SCRATCHOperation<List<CompanionWsChannel>> createNew(TvAccount tvAccount, EpgInfo currentEpgInfo)
      {
         // Validation runs on every createNew call, before any operation is built.
         validateMandatoryParameters();
         return new CompanionV3FetchCompanionWsChannelsForTvAccountOperation(operationQueue,
                 dispatchQueue,
                 fetchEpgPartsOperationFactory,
                 tvAccount,
                 mockChannelSubscriptions.forcedSubscribedChannelNumbers(),
                 mockChannelSubscriptions.forcedNotSubscribedChannelNumbers(),
                 mockChannelSubscriptions.forcedDeletedChannelNumbersStr(),
                 currentEpgInfo,
                 profiler);
      }

      @Override
      protected void validateMandatoryParameters()
      {
         Validate.notNull(fetchEpgPartsOperationFactory);
      }

   }

}
