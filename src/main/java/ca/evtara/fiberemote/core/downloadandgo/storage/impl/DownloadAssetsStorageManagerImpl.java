/*
 * Keeps track of which download assets storage is active by combining the storage locations the
 * platform reports with the one the user chose. When started, it loads the persisted choice into
 * the user-selection subject. It also subscribes a consumer to the pair of platform locations and
 * user selection, which publishes the location list and picks the active storage from it. Setting
 * an active storage saves it first, and only once the save succeeds updates the selection and the
 * active value. Asset file descriptors are derived from the active storage's base path and the
 * asset's unique id.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfo;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfoStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHOperationResultSuccessFilter;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.List;

public class DownloadAssetsStorageManagerImpl  extends Daemon implements DownloadAssetsStorageManager {

    /**
     * Starts pending and is later set by the platform pair consumer, by a successful save or by
     * the integration test setter; an empty platform list turns it into an error state.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssetsStorageInfo>> activeDownloadAssetsStorage = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<DownloadAssetsStorageInfo>createPending());
    private final SCRATCHBehaviorSubject<SCRATCHStateData<List<DownloadAssetsStorageInfo>>> downloadAssetsStorageLocations = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<List<DownloadAssetsStorageInfo>>createPending());
    /**
     * Starts at the shared no-storage instance, so the pair with the platform locations has a user
     * value before any load finishes; when that placeholder is not in the platform list, the
     * consumer falls back to the first location.
     */
    private final SCRATCHBehaviorSubject<DownloadAssetsStorageInfo> userSelectedDownloadAssetStorage = SCRATCHObservables.behaviorSubject(NoDownloadAssetsStorageInfo.sharedInstance());
    private final SCRATCHObservable<SCRATCHStateData<List<DownloadAssetsStorageInfo>>> platformDownloadAssetsStorageLocations;
    private final DownloadAssetsStorageInfoStorage downloadAssetsStorageInfoStorage;

    /**
     * Returned for a null asset: a single-value observable of one fixed descriptor, shared by all
     * such calls.
     */
    private static final SCRATCHObservable<FileDescriptor> NO_FILE_DESCRIPTOR = SCRATCHObservables.just(new FileDescriptor("", "", ""));
    /**
     * Error state set on the active storage when the platform reports no locations.
     */
    private static final SCRATCHError NO_ACTIVE_STORAGE_ERROR = new SCRATCHError(4000, "No download assets active storage found");


    public DownloadAssetsStorageManagerImpl(final SCRATCHObservable<SCRATCHStateData<List<DownloadAssetsStorageInfo>>> platformDownloadAssetsStorageLocations,
                                            final DownloadAssetsStorageInfoStorage downloadAssetsStorageInfoStorage) {
        this.platformDownloadAssetsStorageLocations = platformDownloadAssetsStorageLocations;
        this.downloadAssetsStorageInfoStorage = downloadAssetsStorageInfoStorage;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {

        // The load result is subscribed to before the operation starts, so its finish event cannot
        // be missed; the operation is added to the same subscription manager as the other
        // subscriptions.
        final SCRATCHOperation<DownloadAssetsStorageInfo> loadActiveStorage = downloadAssetsStorageInfoStorage.load();
        subscriptionManager.add(loadActiveStorage);
        loadActiveStorage.didFinishEvent().subscribeWithChildSubscriptionManager(subscriptionManager, this, new LoadActiveStorageConsumer());


        // Subscribed before the load starts, so a loaded selection arriving later is fed through
        // the same consumer as the platform list.
        new SCRATCHObservableCombinePair<>(platformDownloadAssetsStorageLocations, userSelectedDownloadAssetStorage).subscribe(subscriptionManager, this, new PlatformDownloadAssetsStorageConsumer());


        loadActiveStorage.start();

    }

    @Override
    public SCRATCHObservable<FileDescriptor> downloadAssetFileDescriptor(final DownloadAsset downloadAsset) {
        // A null asset gets the fixed descriptor instead of one that follows the active storage.
        if (downloadAsset == null) {
            return NO_FILE_DESCRIPTOR;
        }
        // Only success states of the active storage pass the transformer, so nothing is emitted
        // while it is pending or in error, and each later active storage yields a new descriptor.
        // For example, base path P and asset id 42 give a descriptor built from P, "42", an empty
        // third part and the storage's removable flag.
        return activeDownloadAssetsStorage
                .compose(Transformers.<DownloadAssetsStorageInfo>stateDataSuccessValue())
                .map(new SCRATCHFunction<DownloadAssetsStorageInfo, FileDescriptor>() {
                    @Override
                    public FileDescriptor apply(DownloadAssetsStorageInfo downloadAssetsStorageInfo) {
                        return new FileDescriptor(downloadAssetsStorageInfo.getBasePath(),
                                downloadAsset.downloadAssetUniqueId().toString(),
                                "",
                                downloadAssetsStorageInfo.isRemovable());
                    }
                });
    }

    @Override
    public void setActiveDownloadAssetsStorage(DownloadAssetsStorageInfo downloadAssetsStorageInfo) {
        // The save is subscribed to before it starts; failed saves are filtered out, so on failure
        // neither the selection nor the active storage changes.
        final SCRATCHOperation<DownloadAssetsStorageInfo> saveActiveStorage = downloadAssetsStorageInfoStorage.save(downloadAssetsStorageInfo);
        subscriptionManager.add(saveActiveStorage);
        saveActiveStorage.didFinishEvent().filter(new SCRATCHOperationResultSuccessFilter<DownloadAssetsStorageInfo>()).subscribe(subscriptionManager, this, new SaveActiveStorageConsumer());
        saveActiveStorage.start();
    }


    /**
     * Sets both subjects directly and writes nothing to disk.
     */
    public void setActiveDownloadAssetsStorageForIntegrationTest(DownloadAssetsStorageInfo downloadAssetsStorageInfo) {
        userSelectedDownloadAssetStorage.notifyEventIfChanged(downloadAssetsStorageInfo);
        activeDownloadAssetsStorage.notifyEventIfChanged(SCRATCHStateData.createSuccess(downloadAssetsStorageInfo));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<DownloadAssetsStorageInfo>> activeDownloadAssetsStorage() {
        return activeDownloadAssetsStorage;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<DownloadAssetsStorageInfo>>> downloadAssetsStorages() {
        return downloadAssetsStorageLocations;
    }

    /**
     * Only a successful load changes the selection; on failure the no-storage default stays, so
     * the platform consumer keeps using the first location.
     */
    private static class LoadActiveStorageConsumer implements SCRATCHConsumer3<SCRATCHOperationResult<DownloadAssetsStorageInfo>, SCRATCHSubscriptionManager, DownloadAssetsStorageManagerImpl> {
        @Override
        public void accept(SCRATCHOperationResult<DownloadAssetsStorageInfo> downloadAssetsStorageInfoSCRATCHOperationResult, SCRATCHSubscriptionManager subscriptionManager, DownloadAssetsStorageManagerImpl downloadAssetsStorageManager) {
            if (downloadAssetsStorageInfoSCRATCHOperationResult.isSuccess()) {
                downloadAssetsStorageManager.userSelectedDownloadAssetStorage.notifyEventIfChanged(downloadAssetsStorageInfoSCRATCHOperationResult.getSuccessValue());
            }
        }
    }

    private static class PlatformDownloadAssetsStorageConsumer implements SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<DownloadAssetsStorageInfo>>, DownloadAssetsStorageInfo>, DownloadAssetsStorageManagerImpl> {
        @Override
        public void accept(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<List<DownloadAssetsStorageInfo>>, DownloadAssetsStorageInfo> pairValue, DownloadAssetsStorageManagerImpl downloadAssetsStorageManager) {
            final SCRATCHStateData<List<DownloadAssetsStorageInfo>> downloadAssetsStorageInfoSCRATCHStateData = pairValue.first();
            final DownloadAssetsStorageInfo userDefinedAssetStorage = pairValue.second();

            // Null data from the platform state is passed through nullSafe here, since isEmpty is
            // called on the result next.
            List<DownloadAssetsStorageInfo> platformDownloadAssetsStorageInfoList = SCRATCHCollectionUtils.nullSafe(downloadAssetsStorageInfoSCRATCHStateData.getData());
            // The list is published as a success whatever the status of the platform state itself.
            downloadAssetsStorageManager.downloadAssetsStorageLocations.notifyEventIfChanged(SCRATCHStateData.createSuccess(platformDownloadAssetsStorageInfoList));
            if (!platformDownloadAssetsStorageInfoList.isEmpty()) {
                // Falls back to the first platform storage when the user selection is not among them
                final int activeStorageIndex = Math.max(platformDownloadAssetsStorageInfoList.indexOf(userDefinedAssetStorage), 0);
                // With platform locations [A, B], a selection of B gives index 1 and B becomes
                // active; a selection C not in the list gives indexOf -1, raised to 0, so A
                // becomes active. Matching relies on the storage info's equals.
                downloadAssetsStorageManager.activeDownloadAssetsStorage.notifyEventIfChanged(SCRATCHStateData.createSuccess(platformDownloadAssetsStorageInfoList.get(activeStorageIndex)));
            } else {
                // No locations means no usable storage, so the active value becomes an error
                // carrying code 4000 and null data.
                downloadAssetsStorageManager.activeDownloadAssetsStorage.notifyEventIfChanged(SCRATCHStateData.<DownloadAssetsStorageInfo>createWithError(NO_ACTIVE_STORAGE_ERROR, null));
            }
        }
    }

    /**
     * Runs only for successful saves, because of the filter in setActiveDownloadAssetsStorage.
     */
    private static class SaveActiveStorageConsumer implements SCRATCHConsumer2<SCRATCHOperationResult<DownloadAssetsStorageInfo>, DownloadAssetsStorageManagerImpl> {
        @Override
        public void accept(SCRATCHOperationResult<DownloadAssetsStorageInfo> downloadAssetsStorageInfoSCRATCHOperationResult, DownloadAssetsStorageManagerImpl downloadAssetsStorageManager) {
            // The active value is also set directly rather than left to the platform pair
            // consumer, which would fall back to the first platform location if the saved storage
            // is not in the list.
            downloadAssetsStorageManager.userSelectedDownloadAssetStorage.notifyEventIfChanged(downloadAssetsStorageInfoSCRATCHOperationResult.getSuccessValue());
            downloadAssetsStorageManager.activeDownloadAssetsStorage.notifyEventIfChanged(SCRATCHStateData.createSuccess(downloadAssetsStorageInfoSCRATCHOperationResult.getSuccessValue()));
        }
    }


}
