/*
 * Derives one DownloadAssetQueueState for the download queue from six inputs: the mobile-network
 * download setting, connectivity, free storage, the pause-on-lost-connection flag, background
 * download readiness and stalled progress. connect combines the latest value of each source, moves
 * onto the download dispatch queue and hands every combined array to CombinedResultCallback. The
 * callback reads each value back through the TypedValue handle returned when its source was added.
 * It then picks the first blocking reason in a fixed priority order, logs transitions and passes
 * the state to the parent through notifyEventIfChanged.
 */
package ca.evtara.fiberemote.core.downloadandgo.queue.impl;

import ca.evtara.fiberemote.core.connectivity.Connectivity;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueState;
import ca.evtara.fiberemote.core.downloadandgo.settings.DownloadQualitySettings;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

/**
 * The constructor only stores the sources; nothing is combined or subscribed until connect runs.
 */
public class DownloadAssetQueueStateObservable extends SCRATCHColdObservable<DownloadAssetQueueState> {

    /**
     * Handed to the callback, so transition messages are logged under this class.
     */
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAssetQueueStateObservable.class);
    private final SCRATCHDispatchQueue downloadAndGoQueue;
    private final DownloadQualitySettings downloadQualitySettings;
    private final SCRATCHObservable<Connectivity> connectivity;
    private final SCRATCHObservable<Boolean> hasEnoughStorageForDownloadObservable;
    /**
     * When true, connectivity other than WIFI or MOBILE deactivates the queue; when false, such
     * connectivity leaves the queue ACTIVE as long as storage is sufficient.
     */
    private final SCRATCHObservable<Boolean> shouldPauseDownloadWhenApplicationLoseInternetConnection;
    private final SCRATCHObservable<Boolean> isBackgroundDownloadRequirementsReady;
    private final SCRATCHObservable<Boolean> isDownloadAssetProgressStalledObservable;

    public DownloadAssetQueueStateObservable(SCRATCHDispatchQueue downloadAndGoQueue, DownloadQualitySettings downloadQualitySettings, SCRATCHObservable<Connectivity> connectivity, SCRATCHObservable<Boolean> hasEnoughStorageForDownloadObservable, SCRATCHObservable<Boolean> shouldPauseDownloadWhenApplicationLoseInternetConnection, SCRATCHObservable<Boolean> isBackgroundDownloadRequirementsReady, SCRATCHObservable<Boolean> isDownloadAssetProgressStalledObservable) {
        this.downloadAndGoQueue = downloadAndGoQueue;
        this.downloadQualitySettings = downloadQualitySettings;
        this.connectivity = connectivity;
        this.hasEnoughStorageForDownloadObservable = hasEnoughStorageForDownloadObservable;
        this.shouldPauseDownloadWhenApplicationLoseInternetConnection = shouldPauseDownloadWhenApplicationLoseInternetConnection;
        this.isBackgroundDownloadRequirementsReady = isBackgroundDownloadRequirementsReady;
        this.isDownloadAssetProgressStalledObservable = isDownloadAssetProgressStalledObservable;
    }

    @Override
    protected void connect(final SCRATCHSubscriptionManager subscriptionManager) {
        final SCRATCHObservableCombineLatest.Builder observablesBuilder = new SCRATCHObservableCombineLatest.Builder();

        // Each addObservable returns a handle that remembers that source's slot in the combined
        // Object[]. The callback needs these exact handles to read values back, so adding,
        // removing or reordering a source also means changing the callback's constructor and
        // fields.
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> canDownloadOverMobileNetworkTypedValue = observablesBuilder.addObservable(downloadQualitySettings.allowDownloadOverMobileNetwork());
        final SCRATCHObservableCombineLatest.TypedValue<Connectivity> connectivityTypedValue = observablesBuilder.addObservable(connectivity);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> hasEnoughStorageForDownloadTypedValue = observablesBuilder.addObservable(hasEnoughStorageForDownloadObservable);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> shouldPauseDownloadWhenApplicationLoseInternetConnectionTypedValue = observablesBuilder.addObservable(shouldPauseDownloadWhenApplicationLoseInternetConnection);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isBackgroundDownloadRequirementsReadyTypedValue = observablesBuilder.addObservable(isBackgroundDownloadRequirementsReady);
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isDownloadAssetProgressStalledTypedValue = observablesBuilder.addObservable(isDownloadAssetProgressStalledObservable);


        // observeOn moves every combined emission onto downloadAndGoQueue, so state evaluation and
        // notification run on the download queue. The callback is tied to subscriptionManager and
        // receives this instance as its parent.
        observablesBuilder.build()
        .observeOn(downloadAndGoQueue)
        .subscribe(new CombinedResultCallback(subscriptionManager, this, logger,
                                              canDownloadOverMobileNetworkTypedValue,
                                              connectivityTypedValue,
                                              hasEnoughStorageForDownloadTypedValue,
                                              shouldPauseDownloadWhenApplicationLoseInternetConnectionTypedValue,
                                              isBackgroundDownloadRequirementsReadyTypedValue,
                                              isDownloadAssetProgressStalledTypedValue));
    }


    /**
     * A static nested class keeps no implicit reference to the outer observable; the parent is
     * handed to super instead and comes back as the onEvent argument.
     */
    private static class CombinedResultCallback extends SCRATCHObservableCallbackWithWeakParent<Object[], DownloadAssetQueueStateObservable> {

        private final Logger logger;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> canDownloadOverMobileNetworkTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Connectivity> connectivityTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> hasEnoughStorageForDownloadTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> shouldPauseDownloadWhenApplicationLoseInternetConnectionTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> isBackgroundDownloadRequirementsReadyTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> isDownloadAssetProgressStalledTypedValue;

        private CombinedResultCallback(SCRATCHSubscriptionManager subscriptionManager, DownloadAssetQueueStateObservable parent, Logger logger, SCRATCHObservableCombineLatest.TypedValue<Boolean> canDownloadOverMobileNetworkTypedValue, SCRATCHObservableCombineLatest.TypedValue<Connectivity> connectivityTypedValue, SCRATCHObservableCombineLatest.TypedValue<Boolean> hasEnoughStorageForDownloadTypedValue, SCRATCHObservableCombineLatest.TypedValue<Boolean> shouldPauseDownloadWhenApplicationLoseInternetConnectionTypedValue, SCRATCHObservableCombineLatest.TypedValue<Boolean> isBackgroundDownloadRequirementsReadyTypedValue, SCRATCHObservableCombineLatest.TypedValue<Boolean> isDownloadAssetProgressStalledTypedValue) {
            super(subscriptionManager, parent);
            this.logger = logger;
            this.canDownloadOverMobileNetworkTypedValue = canDownloadOverMobileNetworkTypedValue;
            this.connectivityTypedValue = connectivityTypedValue;
            this.hasEnoughStorageForDownloadTypedValue = hasEnoughStorageForDownloadTypedValue;
            this.shouldPauseDownloadWhenApplicationLoseInternetConnectionTypedValue = shouldPauseDownloadWhenApplicationLoseInternetConnectionTypedValue;
            this.isBackgroundDownloadRequirementsReadyTypedValue = isBackgroundDownloadRequirementsReadyTypedValue;
            this.isDownloadAssetProgressStalledTypedValue = isDownloadAssetProgressStalledTypedValue;
        }

        @Override
        protected void onEvent(Object[] combinedResult, DownloadAssetQueueStateObservable parent) {
            // Starts as ACTIVE and keeps that value unless a check below finds a reason to block.
            // For example, connectivity NONE with the pause flag false falls through every branch
            // and stays ACTIVE.
            DownloadAssetQueueState queueState = DownloadAssetQueueState.ACTIVE;

            boolean hasEnoughStorageForDownload = hasEnoughStorageForDownloadTypedValue.getFromArray(combinedResult);
            Connectivity connectivity = connectivityTypedValue.getFromArray(combinedResult);
            boolean shouldPauseDownloadWhenApplicationLoseInternetConnectionValue = shouldPauseDownloadWhenApplicationLoseInternetConnectionTypedValue.getFromArray(combinedResult);
            boolean isWifiOrMobile = connectivity == Connectivity.WIFI || connectivity == Connectivity.MOBILE;
            boolean isBackgroundDownloadRequirementsReady = isBackgroundDownloadRequirementsReadyTypedValue.getFromArray(combinedResult);
            boolean isDownloadAssetProgressStalled = isDownloadAssetProgressStalledTypedValue.getFromArray(combinedResult);

            // Storage is checked first, so a full device reports
            // INACTIVE_NOT_ENOUGH_STORAGE_FREE_SPACE even when connectivity, settings or stalled
            // progress would also block.
            if (!hasEnoughStorageForDownload) {
                queueState = DownloadAssetQueueState.INACTIVE_NOT_ENOUGH_STORAGE_FREE_SPACE;
            } else {
                if (isWifiOrMobile) {
                    // Read only in this branch, because the mobile setting matters only when WIFI
                    // or MOBILE connectivity is present.
                    boolean canDownloadOverMobileNetwork = canDownloadOverMobileNetworkTypedValue.getFromArray(combinedResult);
                    // With a usable network, the checks run in order: mobile setting, then
                    // background readiness, then stalled progress. MOBILE with mobile downloads
                    // disallowed yields INACTIVE_DOWNLOAD_OVER_MOBILE_NETWORK_IS_DISABLED even if
                    // progress is also stalled, while WIFI skips the setting entirely.
                    if (connectivity != Connectivity.WIFI && !canDownloadOverMobileNetwork) {
                        queueState = DownloadAssetQueueState.INACTIVE_DOWNLOAD_OVER_MOBILE_NETWORK_IS_DISABLED;
                    } else if (!isBackgroundDownloadRequirementsReady) {
                        queueState = DownloadAssetQueueState.INACTIVE_BACKGROUND_DOWNLOAD_REQUIREMENTS_NOT_READY;
                    } else if (isDownloadAssetProgressStalled){
                        queueState = DownloadAssetQueueState.INACTIVE_DOWNLOAD_ASSET_PROGRESS_STALLED;
                    }
                } else if (shouldPauseDownloadWhenApplicationLoseInternetConnectionValue) {
                    // Any connectivity other than WIFI, MOBILE or NONE is reported as an unknown
                    // network type.
                    if (connectivity == Connectivity.NONE) {
                        queueState = DownloadAssetQueueState.INACTIVE_NO_INTERNET_CONNECTION;
                    } else {
                        queueState = DownloadAssetQueueState.INACTIVE_UNKNOWN_NETWORK_TYPE;
                    }
                }
            }

            // Logs only when the new state differs from the parent's last result, or when there is
            // no last result yet, so repeated identical combinations do not repeat the log line.
            if (parent.getLastResult() == null || !parent.getLastResult().equals(queueState)) {
                if (queueState.isActive()) {
                    logger.d("Queue is now active");
                } else {
                    logger.d("Queue is now inactive : %s", queueState);
                }
            }

            // Called on every event, whether or not a message was logged; whether subscribers see
            // the value is left to notifyEventIfChanged.
            parent.notifyEventIfChanged(queueState);
        }
    }
}
