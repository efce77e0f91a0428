/*
 * Keeps two behavior subjects holding the device space usage and the free bytes for the storage
 * base path of downloaded assets, and hands them out as shared observables. The constructor pairs
 * the active storage info stream with a refresh stream, moves delivery onto the operation queue
 * and feeds each storage info state to a nested static consumer. That consumer copies pending and
 * error states into both subjects. On success it reads free bytes at once and starts an
 * asynchronous usage lookup on the download queue, whose single result is pushed into the usage
 * subject. Both subjects start pending until the first storage info is processed.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.downloadandgo.service.DeviceSpaceUsageService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfo;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsage;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsageProvider;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class DeviceSpaceUsageServiceImpl implements DeviceSpaceUsageService
{
    /**
     * Latest usage state, starting pending so subscribers get a value before any storage info has
     * been handled; only the nested consumers write to it, through the service instance passed to
     * them.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<SCRATCHDeviceSpaceUsage>> spaceUsage = SCRATCHObservables.<SCRATCHStateData<SCRATCHDeviceSpaceUsage>>behaviorSubject(
            SCRATCHStateData.<SCRATCHDeviceSpaceUsage> createPending());
    /**
     * Latest free byte count for the storage base path; it follows the usage subject for pending
     * and error states but is filled synchronously on success.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<Long>> spaceUsageAvailableSpaceInBytes = SCRATCHObservables.<SCRATCHStateData<Long>> behaviorSubject(
            SCRATCHStateData.<Long> createPending());
    private final SCRATCHObservable<SCRATCHStateData<DownloadAssetsStorageInfo>> activeDownloadAssetsStorageInfoRefreshObservable;
    /**
     * Holds the constructor's subscription to the combined storage info stream.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final SerializableStandIn<DeviceSpaceUsageService> standIn;

    public DeviceSpaceUsageServiceImpl(SerializableStandIn<DeviceSpaceUsageService> standIn,
                                       SCRATCHDispatchQueue operationQueue,
                                       SCRATCHOperationQueue downloadAndGoQueue,
                                       SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider,
                                       SCRATCHObservable<SCRATCHStateData<DownloadAssetsStorageInfo>> activeDownloadAssetsStorageInfoObservable,
                                       SCRATCHObservable<SCRATCHNoContent> refreshSpaceUsageObservable)
    {
        this.standIn = standIn;
        // The refresh stream is seeded with one value so the pair can emit as soon as storage info
        // arrives instead of waiting for a first refresh; each later refresh re-emits the latest
        // storage info, which starts a new computation, and the map drops the refresh half of the
        // pair.
        this.activeDownloadAssetsStorageInfoRefreshObservable = new SCRATCHObservableCombinePair<SCRATCHStateData<DownloadAssetsStorageInfo>, SCRATCHNoContent>(
                activeDownloadAssetsStorageInfoObservable, refreshSpaceUsageObservable.startWith(SCRATCHNoContent.sharedInstance()))
                .observeOn(operationQueue)
                .map(Mappers.<SCRATCHStateData<DownloadAssetsStorageInfo>, SCRATCHNoContent>firstValueOfPairValue());
        // Passes this instance and a subscription manager with each value, so the static consumer
        // reaches the subjects through its arguments instead of keeping the service in a field.
        activeDownloadAssetsStorageInfoRefreshObservable.subscribeWithChildSubscriptionManager(subscriptionManager, this,
                new ActiveDownloadAssetsStorageInfoConsumer(deviceSpaceUsageProvider, downloadAndGoQueue));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHDeviceSpaceUsage>> spaceUsage()
    {
        // Callers get a shared view; values are pushed only by the nested consumers.
        return spaceUsage.share();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Long>> spaceUsageAvailableSpaceInBytes()
    {
        return spaceUsageAvailableSpaceInBytes.share();
    }

    /**
     * Java serialization calls this and writes the object given at construction in place of this
     * service, so the subjects and subscriptions are not written.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Turns each storage info state into updates of both subjects; it keeps only the provider and
     * the download queue and receives the service instance on every call.
     */
    private static class ActiveDownloadAssetsStorageInfoConsumer implements SCRATCHConsumer3<SCRATCHStateData<DownloadAssetsStorageInfo>, SCRATCHSubscriptionManager, DeviceSpaceUsageServiceImpl>
    {

        private final SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider;
        private final SCRATCHOperationQueue downloadAndGoQueue;

        public ActiveDownloadAssetsStorageInfoConsumer(final SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider,
                                                       final SCRATCHOperationQueue operationQueue)
        {
            this.deviceSpaceUsageProvider = deviceSpaceUsageProvider;
            this.downloadAndGoQueue = operationQueue;
        }

        @Override
        public void accept(SCRATCHStateData<DownloadAssetsStorageInfo> downloadAssetsStorageInfoStateData,
                           final SCRATCHSubscriptionManager subscriptionManager,
                           final DeviceSpaceUsageServiceImpl deviceSpaceUsageServiceImpl)
        {
            // Pending storage info resets both subjects to pending; notifyEventIfChanged skips the
            // event when nothing changed.
            if (downloadAssetsStorageInfoStateData.isPending())
            {
                deviceSpaceUsageServiceImpl.spaceUsage.notifyEventIfChanged(SCRATCHStateData.<SCRATCHDeviceSpaceUsage> createPending());
                deviceSpaceUsageServiceImpl.spaceUsageAvailableSpaceInBytes.notifyEventIfChanged(SCRATCHStateData.<Long> createPending());
            }
            else if (downloadAssetsStorageInfoStateData.hasErrors())
            {
                // Errors are copied into both subjects with null data, so subscribers see the
                // storage failure rather than old figures.
                deviceSpaceUsageServiceImpl.spaceUsage.notifyEventIfChanged(SCRATCHStateData.<SCRATCHDeviceSpaceUsage> createWithErrors(
                        downloadAssetsStorageInfoStateData.getErrors(), null));
                deviceSpaceUsageServiceImpl.spaceUsageAvailableSpaceInBytes.notifyEventIfChanged(SCRATCHStateData.<Long> createWithErrors(
                        downloadAssetsStorageInfoStateData.getErrors(), null));
            }
            else
            {
                // A success state must carry data; Validate.notNull checks it before the base path
                // is read.
                String basePath = Validate.notNull(downloadAssetsStorageInfoStateData.getData()).getBasePath();
                // The usage lookup runs asynchronously: the base path is delivered on the download
                // queue, mapped to the provider's promise, and first() keeps a single usage value;
                // the subscription is registered on the manager handed in with this event.
                SCRATCHObservables.just(basePath).observeOn(downloadAndGoQueue)
                        .switchMap(new AppBasePathToDeviceSpaceUsageMapper(deviceSpaceUsageProvider, subscriptionManager))
                        .first()
                        .subscribe(subscriptionManager, deviceSpaceUsageServiceImpl, new DeviceSpaceUsageConsumer());

                // Free space is read synchronously on the current queue, without waiting for the
                // usage lookup above.
                deviceSpaceUsageServiceImpl.spaceUsageAvailableSpaceInBytes.notifyEventIfChanged(
                        SCRATCHStateData.<Long> createSuccess(deviceSpaceUsageProvider.getDeviceAvailableSpaceInBytes(basePath)));
            }
        }

        /**
         * Publishes the single usage value as success; notifyEvent emits even when the value
         * equals the current one, unlike the other updates in this class.
         */
        private static class DeviceSpaceUsageConsumer implements SCRATCHConsumer2<SCRATCHDeviceSpaceUsage, DeviceSpaceUsageServiceImpl>
        {
            @Override
            public void accept(SCRATCHDeviceSpaceUsage spaceUsage, DeviceSpaceUsageServiceImpl deviceSpaceUsageServiceImpl)
            {
                deviceSpaceUsageServiceImpl.spaceUsage.notifyEvent(SCRATCHStateData.createSuccess(spaceUsage));
            }
        }

        /**
         * Maps a base path to the provider's usage observable, passing along the subscription
         * manager that came with the triggering event.
         */
        private static class AppBasePathToDeviceSpaceUsageMapper implements SCRATCHFunction<String, SCRATCHObservable<SCRATCHDeviceSpaceUsage>>
        {
            private final SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider;
            private final SCRATCHSubscriptionManager subscriptionManager;

            public AppBasePathToDeviceSpaceUsageMapper(SCRATCHDeviceSpaceUsageProvider deviceSpaceUsageProvider,
                                                       SCRATCHSubscriptionManager subscriptionManager)
            {
                this.deviceSpaceUsageProvider = deviceSpaceUsageProvider;
                this.subscriptionManager = subscriptionManager;
            }

            @Override
            public SCRATCHObservable<SCRATCHDeviceSpaceUsage> apply(String value)
            {
                return deviceSpaceUsageProvider.getDeviceSpaceUsagePromise(value, subscriptionManager);
            }
        }
    }
}
