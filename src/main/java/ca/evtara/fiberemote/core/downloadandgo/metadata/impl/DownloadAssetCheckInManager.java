/*
 * Starts a check-in operation for each download asset an observable reports, but only while the
 * device has connectivity and the app is in the foreground. On start, connectivity and application
 * state are combined so that a change in either reaches NetworkStateChangeCallback, which then
 * subscribes to the asset list on the download-and-go queue. DownloadAssetsToCheckInCallback
 * starts an operation for each asset whose unique id is not yet in a shared set and records that
 * id. CheckInOperationCallback removes the id when the operation finishes, so the same asset is
 * not started again while its check-in is pending.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.impl;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DownloadAssetCheckInManager extends Daemon {

    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAssetCheckInManager.class);

    /**
     * Ids of assets whose check-in has started and not yet finished. This one set is handed to all
     * three callbacks, and membership relies on the equals and hashCode of DownloadAssetUniqueId.
     */
    private final Set<DownloadAssetUniqueId> startedCheckInOperationsForDownloadAssetIds = new HashSet<>();

    private final SCRATCHDispatchQueue downloadAndGoQueue;
    private final SCRATCHObservable<Collection<DownloadAsset>> downloadAssetsToCheckIn;
    private final DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory;
    private final NetworkStateService networkStateService;
    private final SCRATCHApplicationState applicationState;

    /**
     * Only stores its collaborators; nothing is subscribed until doStart runs.
     */
    public DownloadAssetCheckInManager(final SCRATCHDispatchQueue downloadAndGoQueue,
                                       final SCRATCHObservable<Collection<DownloadAsset>> downloadAssetsToCheckIn,
                                       final DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory,
                                       final NetworkStateService networkStateService,
                                       final SCRATCHApplicationState applicationState) {
        this.downloadAndGoQueue = downloadAndGoQueue;
        this.downloadAssetsToCheckIn = downloadAssetsToCheckIn;
        this.downloadAssetMetaDataOperationFactory = downloadAssetMetaDataOperationFactory;
        this.networkStateService = networkStateService;
        this.applicationState = applicationState;
    }

    @Override
    protected void doStart(final SCRATCHSubscriptionManager subscriptionManager) {
        // Combining the two observables lets one callback see both latest values together. The
        // TypedValue handles pull each typed value back out of the emitted Object[].
        final SCRATCHObservableCombineLatest.Builder combineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> hasConnectivityTypedValue = combineLatestBuilder.addObservable(networkStateService.hasConnectivity());
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHApplicationState.State> applicationStateTypedValue = combineLatestBuilder.addObservable(applicationState.getStateChangedObservable());
        final SCRATCHObservable<Object[]> applicationStateChangeObservable = combineLatestBuilder.build();
        // Every collaborator is passed in explicitly because the callbacks are static nested
        // classes with no access to this instance's fields.
        applicationStateChangeObservable.subscribe(new NetworkStateChangeCallback(subscriptionManager, hasConnectivityTypedValue, applicationStateTypedValue,
                downloadAndGoQueue, downloadAssetsToCheckIn, startedCheckInOperationsForDownloadAssetIds,
                downloadAssetMetaDataOperationFactory, logger));
    }

    /**
     * Reacts to each combined connectivity and application-state value. When the two conditions
     * are not both met, onEvent does nothing.
     */
    private static class NetworkStateChangeCallback extends SCRATCHObservableCallbackWithChildSubscriptionManager<Object[]> {

        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> hasConnectivityTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHApplicationState.State> applicationStateTypedValue;
        private final SCRATCHDispatchQueue downloadAndGoQueue;
        private final SCRATCHObservable<Collection<DownloadAsset>> downloadAssetsToCheckIn;
        private final Set<DownloadAssetUniqueId> startedCheckInOperationsForDownloadAssetIds;
        private final DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory;
        private final Logger logger;


        private NetworkStateChangeCallback(final SCRATCHSubscriptionManager subscriptionManager,
                                           final SCRATCHObservableCombineLatest.TypedValue<Boolean> hasConnectivityTypedValue,
                                           final SCRATCHObservableCombineLatest.TypedValue<SCRATCHApplicationState.State> applicationStateTypedValue,
                                           final SCRATCHDispatchQueue downloadAndGoQueue,
                                           final SCRATCHObservable<Collection<DownloadAsset>> downloadAssetsToCheckIn,
                                           final Set<DownloadAssetUniqueId> startedCheckInOperationsForDownloadAssetIds,
                                           final DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory,
                                           final Logger logger) {
            super(subscriptionManager);
            this.hasConnectivityTypedValue = hasConnectivityTypedValue;
            this.applicationStateTypedValue = applicationStateTypedValue;
            this.downloadAndGoQueue = downloadAndGoQueue;
            this.downloadAssetsToCheckIn = downloadAssetsToCheckIn;
            this.startedCheckInOperationsForDownloadAssetIds = startedCheckInOperationsForDownloadAssetIds;
            this.downloadAssetMetaDataOperationFactory = downloadAssetMetaDataOperationFactory;
            this.logger = logger;
        }

        @Override
        protected void onEvent(final SCRATCHSubscriptionManager subscriptionManager, final Object[] values) {
            // The values array comes from the combineLatest built in doStart, so only the
            // TypedValue handles returned by that builder can read it.
            final Boolean isConnected = hasConnectivityTypedValue.getFromArray(values);
            final SCRATCHApplicationState.State currentState = applicationStateTypedValue.getFromArray(values);

            logger.d("is connected : %s application state : %s", isConnected, currentState.name());

            // Both conditions must hold: connected while in the background does nothing, and
            // connected while FOREGROUND subscribes. Each qualifying event subscribes anew, using
            // this event's subscriptionManager for the list subscription, while check-in
            // operations go to masterSubscriptionManager().
            if (isConnected && currentState == SCRATCHApplicationState.State.FOREGROUND) {
                // observeOn moves asset-list handling onto downloadAndGoQueue, so the id checks in
                // DownloadAssetsToCheckInCallback run on that queue.
                downloadAssetsToCheckIn.observeOn(downloadAndGoQueue).subscribe(
                        new DownloadAssetsToCheckInCallback(subscriptionManager,
                                masterSubscriptionManager(),
                                startedCheckInOperationsForDownloadAssetIds,
                                downloadAssetMetaDataOperationFactory,
                                logger));
            }
        }
    }

    /**
     * Starts check-ins for a list of assets and skips any whose id is already in the shared set.
     * Operations are registered with checkInOperationsSubscriptionManager rather than with the
     * manager of this subscription.
     */
    private static class DownloadAssetsToCheckInCallback extends SCRATCHObservableCallbackWithChildSubscriptionManager<Collection<DownloadAsset>> {

        private final Set<DownloadAssetUniqueId> startedCheckInOperationsForDownloadAssetIds;
        private final DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory;
        private final SCRATCHSubscriptionManager checkInOperationsSubscriptionManager;
        private final Logger logger;

        private DownloadAssetsToCheckInCallback(final SCRATCHSubscriptionManager subscriptionManager,
                                                final SCRATCHSubscriptionManager checkInOperationsSubscriptionManager,
                                                final Set<DownloadAssetUniqueId> startedCheckInOperationsForDownloadAssetIds,
                                                final DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory,
                                                final Logger logger) {
            super(subscriptionManager);
            this.startedCheckInOperationsForDownloadAssetIds = startedCheckInOperationsForDownloadAssetIds;
            this.downloadAssetMetaDataOperationFactory = downloadAssetMetaDataOperationFactory;
            this.checkInOperationsSubscriptionManager = checkInOperationsSubscriptionManager;
            this.logger = logger;
        }

        @Override
        protected void onEvent(final SCRATCHSubscriptionManager subscriptionManager, final Collection<DownloadAsset> value) {
            // Example: an emission [A, B] starts A and B; if [A, C] arrives before A finishes, A
            // is skipped and only C starts.
            for (final DownloadAsset downloadAsset : value) {
                // Reads the current value of the status observable for the log line only; it does
                // not affect whether a check-in starts.
                logger.d("Did receive new %s download asset", SCRATCHObservableUtil.captureInnerValueOrNull(downloadAsset.status()).name());

                if (!startedCheckInOperationsForDownloadAssetIds.contains(downloadAsset.downloadAssetUniqueId())) {
                    // The id is recorded before the operation starts, so a repeat emission
                    // arriving meanwhile sees the asset as already started.
                    startedCheckInOperationsForDownloadAssetIds.add(downloadAsset.downloadAssetUniqueId());

                    final SCRATCHOperation<SCRATCHNoContent> checkInOperation = this.downloadAssetMetaDataOperationFactory.checkIn(downloadAsset);
                    // The finish subscription is made before start(), so the callback is in place
                    // before the operation can finish and clear the id.
                    checkInOperation.didFinishEvent().subscribe(new CheckInOperationCallback(checkInOperationsSubscriptionManager, downloadAsset, startedCheckInOperationsForDownloadAssetIds));
                    // Registers the operation with the same manager that the finish callback above
                    // was built with.
                    checkInOperationsSubscriptionManager.add(checkInOperation);
                    checkInOperation.start();
                    logger.d("Starting check in operation for %s", downloadAsset.downloadAssetUniqueId());
                } else {
                    logger.d("Check in operation already started for %s", downloadAsset.downloadAssetUniqueId());
                }
            }
        }
    }

    /**
     * Clears the id of an asset from the shared set once its check-in operation reports that it
     * finished.
     */
    private static class CheckInOperationCallback extends SCRATCHBaseObservableCallback<SCRATCHOperationResult<SCRATCHNoContent>> {

        private final DownloadAsset downloadAsset;
        private final Set<DownloadAssetUniqueId> startedCheckInOperationsForDownloadAssetIds;

        private CheckInOperationCallback(final SCRATCHSubscriptionManager subscriptionManager,
                                         final DownloadAsset downloadAsset,
                                         final Set<DownloadAssetUniqueId> startedCheckInOperationsForDownloadAssetIds) {
            super(subscriptionManager);
            this.downloadAsset = downloadAsset;
            this.startedCheckInOperationsForDownloadAssetIds = startedCheckInOperationsForDownloadAssetIds;
        }

        @Override
        protected void onEvent(final SCRATCHOperationResult<SCRATCHNoContent> result) {
            // The result is not inspected, so success and failure both free the id, and a later
            // list emission can start another check-in for the same asset.
            startedCheckInOperationsForDownloadAssetIds.remove(downloadAsset.downloadAssetUniqueId());
        }
    }
}
