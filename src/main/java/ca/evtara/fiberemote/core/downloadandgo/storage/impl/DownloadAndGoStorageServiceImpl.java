/*
 * Keeps shared observable views of downloaded assets' meta info and of their VOD and recording
 * checkouts, which it reads from the two storage objects, and it saves changes back through them.
 * Each view starts from the stream of all download assets and loads one entry per asset. It
 * combines the results into a map keyed by unique id and delivers that map on the serial download
 * queue. The update methods save first and then fire the matching signal subject, which makes the
 * view load its entries again so readers see the saved value. Per-asset lookups are switchMaps
 * over those shared maps.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfoImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.operation.LoadAllDownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetsTransformers;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHSwitchMapStateDataMapper;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationToObservableStateData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAndGoStorageServiceImpl implements DownloadAndGoStorageService
{
    /**
     * Fired after a successful meta info save. It is counted and combined with the asset stream so
     * that allMetaInfo loads every entry again.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> updatedMetaInfoSignal;
    /**
     * Fired after a VOD checkout save. Each event makes allVodAssetCheckouts subscribe again to
     * its loading chain.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> updatedVodAssetCheckOutsSignal;
    /**
     * Each event makes allRecordingAssetCheckouts subscribe again to its loading chain.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> updatedRecordingAssetCheckOutsSignal;
    private final DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage;
    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
    /**
     * Every view in this class delivers its values on this queue, including the per-asset views
     * that metaInfo and vodAssetCheckOut build later.
     */
    private final SCRATCHDispatchQueue downloadAndGoSerialQueue;
    private final SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>>>> allMetaInfo;
    /**
     * Object written in place of this service when it is serialized; see writeReplace.
     */
    private final SerializableStandIn<DownloadAndGoStorageService> standIn;
    private final SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<RecordingAssetCheckOut>>>> allRecordingAssetCheckouts;
    private final SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<VodAssetCheckOut>>>> allVodAssetCheckouts;

    // TODO: [Optimization] Right now, when one download change, everything will be reset. We could make it granular.

    public DownloadAndGoStorageServiceImpl(SerializableStandIn<DownloadAndGoStorageService> standIn,
                                           SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> allDownloadAssets,
                                           DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage,
                                           DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                           SCRATCHDispatchQueue downloadAndGoSerialQueue)
    {
        // The subjects must exist before the pipelines below, which compose them. Creating them
        // later would pass null into the chains.
        this.updatedMetaInfoSignal = SCRATCHObservables.behaviorSubject();
        this.updatedVodAssetCheckOutsSignal = SCRATCHObservables.behaviorSubject();
        this.updatedRecordingAssetCheckOutsSignal = SCRATCHObservables.behaviorSubject();

        this.standIn = standIn;
        this.downloadAssetMetaInfoStorage = downloadAssetMetaInfoStorage;
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        this.downloadAndGoSerialQueue = downloadAndGoSerialQueue;

        // Pairs the latest asset collection with the signal count, so a new collection or a saved
        // update each yields a fresh pair. switchMap drops the loads for the previous pair and
        // starts new ones. observeOn moves delivery to the serial queue, distinctUntilChanged
        // skips equal maps, and share lets all subscribers use one chain instead of each starting
        // its own loads.
        allMetaInfo = new SCRATCHObservableCombinePair<>(allDownloadAssets, updatedMetaInfoSignal.compose(SCRATCHTransformers.count()))
                .switchMap(new DownloadAssetsToAllMetaInfoFunction(downloadAssetMetaInfoStorage))
                .observeOn(downloadAndGoSerialQueue)
                .distinctUntilChanged()
                .share();

        // Narrows the asset stream to recording assets before their checkouts are loaded.
        SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> allRecordingAssets = allDownloadAssets.compose(DownloadAssetsTransformers.asRecordingAsset());
        // Here the signal drives the outer switchMap. Each counted event makes
        // FetchDownloadAssetCheckOutFunction return the same inner chain, and switchMap
        // unsubscribes from it and subscribes to it again. The inner chain follows the recording
        // assets and loads one checkout per asset.
        allRecordingAssetCheckouts = updatedRecordingAssetCheckOutsSignal
                .compose(SCRATCHTransformers.count())
                .switchMap(new FetchDownloadAssetCheckOutFunction<>(allRecordingAssets
                        .switchMap(new DownloadAssetsToAllRecordingAssetCheckoutsFunction(downloadAssetCheckOutStorage))
                        .observeOn(downloadAndGoSerialQueue)))
                .distinctUntilChanged()
                .share();

        // The VOD chain is built the same way as the recording chain above, with VOD assets and
        // VOD checkout loads.
        SCRATCHObservable<SCRATCHStateData<Collection<VodAsset>>> allVodAssets = allDownloadAssets.compose(DownloadAssetsTransformers.asVodAsset());
        allVodAssetCheckouts = updatedVodAssetCheckOutsSignal
                .compose(SCRATCHTransformers.count())
                .switchMap(new FetchDownloadAssetCheckOutFunction<>(allVodAssets
                        .switchMap(new DownloadAssetsToAllVodAssetCheckoutsFunction(downloadAssetCheckOutStorage))
                        .observeOn(downloadAndGoSerialQueue)))
                .distinctUntilChanged()
                .share();
    }

    @Override
    public <T extends DownloadAsset> SCRATCHOperation<Map<DownloadAssetUniqueId, DownloadAssetMetaInfo>> loadDownloadAssetsMetaInfo(Collection<T> downloadAssets)
    {
        // Returns a one-shot operation over the given collection rather than a view. It does not
        // fire any signal, so no view is refreshed by it.
        return new LoadAllDownloadAssetMetaInfo<>(downloadAssets, downloadAssetMetaInfoStorage);
    }

    @Override
    public SCRATCHPromise<DownloadAssetMetaInfo> cleanStartDate(final DownloadAsset downloadAsset, final SCRATCHSubscriptionManager subscriptionManager)
    {
        // Loads the stored meta info, copies it with firstPlayedDate set to null and saves the
        // copy through update, so the signal fires and allMetaInfo reloads. The copy and save run
        // only when the load succeeds. The promise resolves with the value the save produced.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(downloadAssetMetaInfoStorage.load(downloadAsset), subscriptionManager)
                .onSuccessReturn(new SCRATCHFunction<DownloadAssetMetaInfo, SCRATCHPromise<DownloadAssetMetaInfo>>()
                {
                    @Override
                    public SCRATCHPromise<DownloadAssetMetaInfo> apply(DownloadAssetMetaInfo input)
                    {
                        DownloadAssetMetaInfo newDownloadAssetMetaInfo = DownloadAssetMetaInfoImpl
                                .builder(input)
                                .firstPlayedDate(null)
                                .build();

                        return update(newDownloadAssetMetaInfo, downloadAsset, subscriptionManager);
                    }
                });
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<DownloadAssetMetaInfo>>> metaInfo(SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadAsset)
    {
        // Each new map from allMetaInfo replaces the lookup through switchMap. Inside,
        // DownloadAssetUniqueIdFunction looks up every id from the given stream in that map. The
        // result is delivered on the serial queue, deduplicated and shared.
        return allMetaInfo.switchMap(new FindDataFunction<>(downloadAsset)).observeOn(downloadAndGoSerialQueue).distinctUntilChanged().share();
    }

    @Override
    public SCRATCHPromise<DownloadAssetMetaInfo> update(DownloadAssetMetaInfo downloadAssetMetaInfo, DownloadAsset downloadAsset, SCRATCHSubscriptionManager subscriptionManager)
    {
        // The signal fires only after the save succeeds, and the returned promise then resolves
        // with the save's value. A failed save triggers no refresh.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(downloadAssetMetaInfoStorage.save(downloadAsset, downloadAssetMetaInfo), subscriptionManager)
                .onSuccessReturn(new NotifySignalFunction<DownloadAssetMetaInfo>(updatedMetaInfoSignal));
    }

    @Override
    public SCRATCHPromise<VodAssetCheckOut> update(VodAssetCheckOut vodAssetCheckOut, VodAsset vodAsset, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Uses the same save-then-signal order as the meta info update, but fires the VOD checkout
        // signal, which restarts allVodAssetCheckouts.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(downloadAssetCheckOutStorage.saveVodAssetCheckout(vodAsset, vodAssetCheckOut), subscriptionManager)
                .onSuccessReturn(new NotifySignalFunction<VodAssetCheckOut>(updatedVodAssetCheckOutsSignal));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<VodAssetCheckOut>>> vodAssetCheckOut(SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadAsset)
    {
        // Same lookup as metaInfo, applied to the VOD checkout map.
        return allVodAssetCheckouts
                .switchMap(new FindDataFunction<VodAssetCheckOut>(downloadAsset))
                .observeOn(downloadAndGoSerialQueue)
                .distinctUntilChanged()
                .share();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>>>> allMetaInfo()
    {
        // Returns the shared chain built in the constructor, so all callers share one set of
        // loads.
        return allMetaInfo;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<VodAssetCheckOut>>>> allVodCheckouts()
    {
        return allVodAssetCheckouts;
    }

    @SuppressWarnings("unused")//Because it's used by reflection
    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Promise step that fires a signal and passes the value through unchanged, so a save's result
     * reaches the caller after the refresh is requested.
     */
    private static class NotifySignalFunction<T> implements SCRATCHFunction<T, SCRATCHPromise<T>>
    {
        private final SCRATCHBehaviorSubject<SCRATCHNoContent> signal;

        private NotifySignalFunction(SCRATCHBehaviorSubject<SCRATCHNoContent> signal)
        {
            this.signal = signal;
        }

        @Override
        public SCRATCHPromise<T> apply(T value)
        {
            // SCRATCHNoContent carries no data. Only the event itself matters, because the count
            // downstream changes with each one.
            signal.notifyEvent(SCRATCHNoContent.sharedInstance());
            return SCRATCHPromise.resolved(value);
        }
    }

    /**
     * Looks up one asset's entry in a map of state data per id. processSuccess receives the map
     * taken from a success state.
     */
    private static class FindDataFunction<T> extends SCRATCHSwitchMapStateDataMapper<Map<DownloadAssetUniqueId, SCRATCHStateData<T>>, SCRATCHOptional<T>>
    {
        private final SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueId;

        private FindDataFunction(SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueId)
        {
            this.downloadAssetUniqueId = downloadAssetUniqueId;
        }

        @Override
        protected SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<T>>> processSuccess(Map<DownloadAssetUniqueId, SCRATCHStateData<T>> allDownloadDownloadAssetCheckouts)
        {
            // Validate.notNull requires the success map to be present. Each id the given stream
            // delivers through stateDataSuccessValue is then mapped to its entry in that map.
            return downloadAssetUniqueId.compose(Transformers.stateDataSuccessValue()).map(
                    new DownloadAssetUniqueIdFunction<>(Validate.notNull(allDownloadDownloadAssetCheckouts)));
        }
    }

    /**
     * Ignores the count it receives and returns the same inner observable every time. Its only job
     * is to make switchMap subscribe again on each signal event.
     */
    private static class FetchDownloadAssetCheckOutFunction<T> implements SCRATCHFunction<Integer, SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<T>>>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<T>>>> vodAssetCheckouts;

        private FetchDownloadAssetCheckOutFunction(SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<T>>>> vodAssetCheckouts)
        {
            this.vodAssetCheckouts = vodAssetCheckouts;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<T>>>> apply(Integer input)
        {
            return vodAssetCheckouts;
        }
    }

    /**
     * Turns the combined (id, state) pairs into a map wrapped in a success state, even when some
     * entries are pending or failed. Those states stay inside the map, one per id.
     */
    private static class FetchAllDataFromDiskFunction<T> implements SCRATCHFunction<List<SCRATCHObservableCombinePair.PairValue<DownloadAssetUniqueId, SCRATCHStateData<T>>>, SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<T>>>>
    {
        @Override
        public SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<T>>> apply(List<SCRATCHObservableCombinePair.PairValue<DownloadAssetUniqueId, SCRATCHStateData<T>>> input)
        {
            Map<DownloadAssetUniqueId, SCRATCHStateData<T>> allVodAssetCheckoutsFromDisk = new HashMap<>();
            for (SCRATCHObservableCombinePair.PairValue<DownloadAssetUniqueId, SCRATCHStateData<T>> pair : input)
            {
                // HashMap.put keeps the last pair for a repeated id. For example, pairs (A,
                // pending) then (A, success) leave A mapped to success. An empty list gives an
                // empty map.
                allVodAssetCheckoutsFromDisk.put(pair.first(), pair.second());
            }
            return SCRATCHStateData.createSuccess(allVodAssetCheckoutsFromDisk);
        }
    }

    /**
     * Turns one id into the state of its entry in a fixed snapshot of the map.
     */
    private static class DownloadAssetUniqueIdFunction<T> implements SCRATCHFunction<DownloadAssetUniqueId, SCRATCHStateData<SCRATCHOptional<T>>>
    {
        private final Map<DownloadAssetUniqueId, SCRATCHStateData<T>> allMetaInfo;

        private DownloadAssetUniqueIdFunction(Map<DownloadAssetUniqueId, SCRATCHStateData<T>> allMetaInfo)
        {
            this.allMetaInfo = allMetaInfo;
        }

        @Override
        public SCRATCHStateData<SCRATCHOptional<T>> apply(DownloadAssetUniqueId input)
        {
            SCRATCHStateData<T> downloadAsset = allMetaInfo.get(input);

            // An id that is not in the map counts as a success with an empty optional, not as an
            // error. For example, an asset with no loaded entry yields success(empty).
            if (downloadAsset == null)
            {
                return SCRATCHStateData.createSuccess(SCRATCHOptional.<T>empty());
            }
            else if (downloadAsset.isPending())
            {
                // A pending entry stays pending and carries no data.
                return SCRATCHStateData.createPending();
            }
            else if (downloadAsset.hasErrors())
            {
                // Errors are passed on with null data, which drops any partial value.
                return SCRATCHStateData.createWithErrors(downloadAsset.getErrors(), null);
            }
            else
            {
                // ofNullable also turns a success whose data is null into an empty optional.
                return SCRATCHStateData.createSuccess(SCRATCHOptional.ofNullable(downloadAsset.getData()));
            }
        }
    }

    /**
     * Template for the two checkout loaders. For each asset in a success collection, it starts the
     * subclass's load, pairs that load's state with the asset's id and combines all the pairs into
     * one map.
     */
    private abstract static class DownloadAssetsToAllDownloadAssetCheckoutsFunction<T extends DownloadAsset, U>
            extends SCRATCHSwitchMapStateDataMapper<Collection<T>, Map<DownloadAssetUniqueId, SCRATCHStateData<U>>>
    {
        @Override
        protected SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<U>>>> processSuccess(Collection<T> downloadAssets)
        {
            List<SCRATCHObservableCombinePair<DownloadAssetUniqueId, SCRATCHStateData<U>>> downloadAssetCheckOuts = new ArrayList<>();
            // The collection must not be null. Every asset gets a new load operation each time a
            // collection arrives.
            for (T downloadAsset : Validate.notNull(downloadAssets))
            {
                SCRATCHOperationToObservableStateData<U> downloadAssetCheckOut = SCRATCHOperationToObservableStateData.from(loadDownloadAssetCheckout(downloadAsset));
                downloadAssetCheckOuts.add(new SCRATCHObservableCombinePair<>(SCRATCHObservables.just(downloadAsset.downloadAssetUniqueId()), downloadAssetCheckOut));
            }

            // Combining the latest values means the map is emitted again whenever a load changes
            // state, so entries move from pending to loaded one at a time.
            return SCRATCHStronglyTypedCombinedLatestObservableWorkaround.combine(downloadAssetCheckOuts)
                    .map(new FetchAllDataFromDiskFunction<U>());
        }

        /**
         * Subclasses supply the storage call that loads one asset's checkout.
         */
        protected abstract SCRATCHOperation<U> loadDownloadAssetCheckout(T downloadAsset);
    }

    private static class DownloadAssetsToAllVodAssetCheckoutsFunction
            extends DownloadAssetsToAllDownloadAssetCheckoutsFunction<VodAsset, VodAssetCheckOut>
    {
        private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;

        private DownloadAssetsToAllVodAssetCheckoutsFunction(DownloadAssetCheckOutStorage downloadAssetCheckOutStorage)
        {
            this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        }

        @Override
        protected SCRATCHOperation<VodAssetCheckOut> loadDownloadAssetCheckout(VodAsset downloadAsset)
        {
            return downloadAssetCheckOutStorage.loadVodAssetCheckOut(downloadAsset);
        }
    }

    private static class DownloadAssetsToAllRecordingAssetCheckoutsFunction
            extends DownloadAssetsToAllDownloadAssetCheckoutsFunction<RecordingAsset, RecordingAssetCheckOut>
    {
        private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;

        private DownloadAssetsToAllRecordingAssetCheckoutsFunction(DownloadAssetCheckOutStorage downloadAssetCheckOutStorage)
        {
            this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        }

        @Override
        protected SCRATCHOperation<RecordingAssetCheckOut> loadDownloadAssetCheckout(RecordingAsset downloadAsset)
        {
            return downloadAssetCheckOutStorage.loadRecordingAssetCheckOut(downloadAsset);
        }
    }

    /**
     * Builds the meta info map from a pair made of the asset collection's state and the signal
     * count. The count only forces a new run and is never read.
     */
    private static class DownloadAssetsToAllMetaInfoFunction
            implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Collection<DownloadAsset>>, Integer>, SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>>>>>
    {
        private final DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage;

        private DownloadAssetsToAllMetaInfoFunction(DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage)
        {
            this.downloadAssetMetaInfoStorage = downloadAssetMetaInfoStorage;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>>>> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Collection<DownloadAsset>>, Integer> input)
        {
            SCRATCHStateData<Collection<DownloadAsset>> downloadAssets = input.first();
            // A pending or failed asset collection is passed on as a single map state and nothing
            // is loaded, so the map follows the collection's state.
            if (downloadAssets.isPending())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<Map<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>>>createPending());
            }
            else if (downloadAssets.hasErrors())
            {
                return SCRATCHObservables.just(SCRATCHStateData.<Map<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>>>createWithErrors(downloadAssets.getErrors(), null));
            }
            else
            {
                Collection<DownloadAsset> assets = Validate.notNull(downloadAssets.getData());
                List<SCRATCHObservableCombinePair<DownloadAssetUniqueId, SCRATCHStateData<DownloadAssetMetaInfo>>> downloadAssetMetaInfos = new ArrayList<>();
                for (DownloadAsset asset : assets)
                {
                    // Each asset's load operation is wrapped as an observable of its state and
                    // paired with a constant observable of the asset's id. This keeps each result
                    // next to its key in the combined list.
                    SCRATCHOperationToObservableStateData<DownloadAssetMetaInfo> downloadAssetMetaInfo = SCRATCHOperationToObservableStateData.from(downloadAssetMetaInfoStorage.load(asset));
                    downloadAssetMetaInfos.add(new SCRATCHObservableCombinePair<>(SCRATCHObservables.just(asset.downloadAssetUniqueId()), downloadAssetMetaInfo));
                }

                return SCRATCHStronglyTypedCombinedLatestObservableWorkaround
                        .combine(downloadAssetMetaInfos)
                        .map(new FetchAllDataFromDiskFunction<DownloadAssetMetaInfo>());
            }
        }
    }
}
