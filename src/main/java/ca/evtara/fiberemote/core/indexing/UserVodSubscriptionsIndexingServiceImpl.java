/*
 * Keeps a search index of VOD providers and EPG channels in step with the latest provider
 * collection and channel list. start() combines the two observables and handles every combined
 * value on one serial queue, so the indexing state is only touched from that queue. Each usable
 * value replaces the shared dataToIndex snapshot. If no indexing operation exists, one is created;
 * otherwise the running one is cancelled. Whenever an operation reports it has finished, a new one
 * is built from whatever snapshot is current, so the newest data is eventually indexed.
 */
package ca.evtara.fiberemote.core.indexing;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.epg.EpgAllChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHCancelableObjectReference;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class UserVodSubscriptionsIndexingServiceImpl implements UserVodSubscriptionsIndexingService
{

    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final NScreenIndexingService indexingService;
    private final SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviderCollection;
    private final SCRATCHObservable<EpgAllChannelsData> observableEpgChannelService;
    private final VodProviderIndexingDataOperationFactory vodProviderIndexingDataOperationFactory;
    private final NetworkStateService networkStateService;
    private final SCRATCHSerialQueue synchronizationQueue;
    private final PlaybackAvailabilityService playbackAvailabilityService;

    /**
     * Replaced on every start(); cancelling it ends the combined subscription and the finish-event
     * subscription, and cancels the registered indexing operation.
     */
    private transient SCRATCHSubscriptionManager subscriptionManager;

    /**
     * Latest providers and channels to index; each combined value overwrites it, and each new
     * operation reads it when it is built, so values arriving during a run are not lost.
     */
    private final AtomicReference<IndexVodDataOperation.DataToIndex> dataToIndex = new AtomicReference<IndexVodDataOperation.DataToIndex>();
    private final Logger logger = LoggerFactory.withName(this.getClass()).build();

    /**
     * DO NOT TOUCH ITS VALUE, ALL PROCESSING IS MADE BY THE SCRATCHSerialQueue synchronizationQueue, EXCEPT ITS CREATION AND ITS RESET IN start()
     * So, manage this to be thread safe.
     */
    private IndexVodDataOperation currentIndexingOperation;

    public UserVodSubscriptionsIndexingServiceImpl(SCRATCHOperationQueue operationQueue,
                                                   SCRATCHDispatchQueue dispatchQueue,
                                                   NScreenIndexingService indexingService,
                                                   SCRATCHObservable<SCRATCHStateData<VodProviderCollection>> vodProviderCollection,
                                                   SCRATCHObservable<EpgAllChannelsData> observableEpgChannelService,
                                                   VodProviderIndexingDataOperationFactory vodProviderIndexingDataOperationFactory,
                                                   NetworkStateService networkStateService,
                                                   PlaybackAvailabilityService playbackAvailabilityService)
    {
        this.operationQueue = Validate.notNull(operationQueue);
        this.dispatchQueue = Validate.notNull(dispatchQueue);
        this.indexingService = Validate.notNull(indexingService);
        this.vodProviderCollection = Validate.notNull(vodProviderCollection);
        this.observableEpgChannelService = Validate.notNull(observableEpgChannelService);
        this.vodProviderIndexingDataOperationFactory = Validate.notNull(vodProviderIndexingDataOperationFactory);
        this.networkStateService = Validate.notNull(networkStateService);
        this.synchronizationQueue = new SCRATCHSerialQueue(operationQueue);
        // Unlike the other dependencies, this one is stored without a null check and is passed as
        // is to each IndexVodDataOperation.
        this.playbackAvailabilityService = playbackAvailabilityService;
    }

    /**
     * A null collection gives an empty list. Subscribed providers are preferred; if there are
     * none, all providers are indexed, so a collection with 0 subscribed and 5 total providers
     * yields those 5. The result is copied so later changes to the collection do not alter the
     * snapshot.
     */
    private static List<VodProvider> getVodProviderListToIndex(VodProviderCollection vodProviders)
    {
        if (vodProviders == null)
        {
            return Collections.emptyList();
        }

        List<VodProvider> vodProviderList = vodProviders.allSubscribedProviders();
        if (vodProviderList.isEmpty())
        {
            vodProviderList = vodProviders.allProviders();
        }
        return TiCollectionsUtils.copyOfList(vodProviderList);
    }

    /**
     * A null channel list becomes an empty list, and any other list is copied into the snapshot.
     */
    private static List<EpgChannel> getEpgChannelsToIndex(List<EpgChannel> epgChannels)
    {
        if (epgChannels == null)
        {
            return Collections.emptyList();
        }
        return TiCollectionsUtils.copyOfList(epgChannels);
    }

    @Override
    public void start()
    {
        // Tears down any earlier run before clearing the current operation, so a restart never
        // leaves two operations or two subscriptions alive.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        currentIndexingOperation = null;

        // When the indexing service is unavailable, the method stops after this teardown, leaving
        // nothing subscribed.
        if (!indexingService.isIndexingServiceAvailable())
        {
            return;
        }

        // The typed values record each observable's slot in the combined Object[], so the callback
        // can pull each value back out with its proper type.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<VodProviderCollection>> vodProviderCollectionTypedValue = builder.addObservable(this.vodProviderCollection);
        final SCRATCHObservableCombineLatest.TypedValue<EpgAllChannelsData> observableEpgChannelServiceTypedValue = builder.addObservable(this.observableEpgChannelService);
        SCRATCHObservable<Object[]> combinedVodProviderListAndEpgChannels = builder.build();

        subscriptionManager = new SCRATCHSubscriptionManager();

        // observeOn(synchronizationQueue) serializes every callback, which is what makes the
        // unsynchronized currentIndexingOperation field workable.
        combinedVodProviderListAndEpgChannels.observeOn(synchronizationQueue)
              .subscribe(new OnStartIndexing(subscriptionManager, this, vodProviderCollectionTypedValue, observableEpgChannelServiceTypedValue));
    }

    private void startIndexing(SCRATCHSubscriptionManager subscriptionManager, SCRATCHStateData<VodProviderCollection> vodProviders, EpgAllChannelsData epgChannels)
    {
        // Indexing proceeds only when the providers are not pending and have no errors, and the
        // channel data has no errors, is not cancelled and its channel list is not pending. Any
        // other combined value is ignored and waits for a later emission.
        if (!vodProviders.isPending() && !vodProviders.hasErrors() && !epgChannels.hasErrors() && !epgChannels.isCancelled() && !epgChannels.getAllChannels().isPending())
        {
            dataToIndex.set(new IndexVodDataOperation.DataToIndex(getVodProviderListToIndex(vodProviders.getData()), getEpgChannelsToIndex(epgChannels.getAllChannels().getList())));

            // Reads the field into a local so the null check and the cancel call act on the same
            // operation.
            SCRATCHSequentialOperation currentIndexingOperation = this.currentIndexingOperation;
            if (currentIndexingOperation == null)
            {
                createAndStartNewIndexingOperation(subscriptionManager);
            }
            else
            {
                // No second operation is started here; the finish-event handler builds the
                // replacement from the snapshot just stored.
                currentIndexingOperation.cancel();
            }
        }
    }

    private void createAndStartNewIndexingOperation(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Precondition: no operation may be running; the restart path clears the field before
        // calling this.
        Validate.isTrue(currentIndexingOperation == null);

        currentIndexingOperation = new IndexVodDataOperation(
              playbackAvailabilityService,
              dataToIndex.get(),
              operationQueue,
              dispatchQueue,
              indexingService,
              vodProviderIndexingDataOperationFactory,
              networkStateService);

        // Registers the operation with the manager, so cancelling the manager in start() also
        // cancels it.
        subscriptionManager.add(new SCRATCHCancelableObjectReference<IndexVodDataOperation>(currentIndexingOperation));

        // The finish event is handled on the same serial queue, so the restart cannot interleave
        // with startIndexing.
        currentIndexingOperation.didFinishEvent()
              .observeOn(synchronizationQueue)
              .subscribe(new OnRestartIndexingAfterCurrentIndexingIsDone(subscriptionManager, this));
        currentIndexingOperation.start();
    }

    /**
     * Runs on every finish event, whatever its result, and clears the field first to satisfy the
     * precondition in createAndStartNewIndexingOperation.
     */
    private void restartIndexingAfterCurrentIndexingIsDone(SCRATCHSubscriptionManager subscriptionManager)
    {
        logger.d("INDEXING: Starting over");
        currentIndexingOperation = null;
        createAndStartNewIndexingOperation(subscriptionManager);
    }

    /**
     * Unpacks each combined Object[] into the provider state and the channel data and hands both
     * to startIndexing.
     */
    private static class OnStartIndexing extends SCRATCHObservableCallbackWithWeakParent<Object[], UserVodSubscriptionsIndexingServiceImpl>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<VodProviderCollection>> vodProviderCollectionTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<EpgAllChannelsData> observableEpgChannelServiceTypedValue;

        private OnStartIndexing(SCRATCHSubscriptionManager subscriptionManager,
                                UserVodSubscriptionsIndexingServiceImpl parent,
                                SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<VodProviderCollection>> vodProviderCollectionTypedValue,
                                SCRATCHObservableCombineLatest.TypedValue<EpgAllChannelsData> observableEpgChannelServiceTypedValue)
        {
            super(subscriptionManager, parent);
            this.vodProviderCollectionTypedValue = vodProviderCollectionTypedValue;
            this.observableEpgChannelServiceTypedValue = observableEpgChannelServiceTypedValue;
        }

        @Override
        protected void onEvent(Object[] objects, UserVodSubscriptionsIndexingServiceImpl parent)
        {
            parent
                  .startIndexing(masterSubscriptionManager(),
                                 vodProviderCollectionTypedValue.getFromArray(objects),
                                 observableEpgChannelServiceTypedValue.getFromArray(objects));
        }
    }

    /**
     * Ignores the operation result and always asks the parent to start a new operation.
     */
    private static class OnRestartIndexingAfterCurrentIndexingIsDone extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<SCRATCHNoContent>, UserVodSubscriptionsIndexingServiceImpl>
    {
        private OnRestartIndexingAfterCurrentIndexingIsDone(SCRATCHSubscriptionManager subscriptionManager, UserVodSubscriptionsIndexingServiceImpl parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHOperationResult<SCRATCHNoContent> result, UserVodSubscriptionsIndexingServiceImpl parent)
        {
            parent.restartIndexingAfterCurrentIndexingIsDone(masterSubscriptionManager());
        }
    }
}
