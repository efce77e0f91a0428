/*
 * Decides whether a download asset may be added to the download queue by checking that free device
 * space, minus the estimated queue size and this asset's estimated size, stays above a configured
 * storage limit. canAddToQueueOperation returns a shallow operation at once and resolves it later
 * through a chain of callbacks. The first settled free-space value, paired with the limit, reaches
 * DeviceSpaceUsageCallback, which starts the queue-size estimate.
 * EstimatedQueueSizeInBytesCallback then hands that estimate to the final comparison. With enough
 * space the operation succeeds with the asset. Otherwise an analytics event is logged and a
 * three-button dialog lets the user go to downloads, download anyway or cancel, each button
 * resolving that same operation.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.AddToQueueError$SilentError;
import ca.evtara.fiberemote.core.downloadandgo.service.DeviceSpaceUsageService;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.CanAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetEstimatedSizeCalculator;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.utils.DataUnit;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class RequireEnoughDiskSpaceToAddToQueueStrategy implements CanAddToQueueStrategy
{
    /**
     * Dispatched when the user picks the go-to-downloads button; it is one shared instance, so
     * callers can compare against this constant to tell this outcome from a cancel.
     */
    public static final SCRATCHError GO_TO_DOWNLOADS_SECTION_SILENT_ERROR = new AddToQueueError$SilentError("GO_TO_DOWNLOADS_SECTION_SILENT_ERROR");
    /**
     * Dispatched when the user cancels the not-enough-space dialog; like the constant above, a
     * single shared instance that callers can match by identity.
     */
    public static final SCRATCHError DONT_ADD_TO_QUEUE_SILENT_ERROR = new AddToQueueError$SilentError("DONT_ADD_TO_QUEUE_SILENT_ERROR");

    private final DeviceSpaceUsageService deviceSpaceUsageService;
    private final DownloadAssetEstimatedSizeCalculator downloadAssetEstimatedSizeCalculator;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final NavigationService navigationService;
    private final DownloadAssetQueueOperationFactory downloadAssetQueueOperationFactory;
    private final AnalyticsService analyticsService;
    /**
     * Amount of space, in megabytes, that must still be free after the queue and the new asset are
     * counted; each check reads only its first value, so a later change affects later checks only.
     */
    private final SCRATCHObservable<Integer> downloadStorageLimitInMegaBytes;

    public RequireEnoughDiskSpaceToAddToQueueStrategy(DeviceSpaceUsageService deviceSpaceUsageService,
            DownloadAssetEstimatedSizeCalculator downloadAssetEstimatedSizeCalculator,
            MetaUserInterfaceService metaUserInterfaceService,
            NavigationService navigationService, DownloadAssetQueueOperationFactory downloadAssetQueueOperationFactory,
            AnalyticsService analyticsService, SCRATCHObservable<Integer> downloadStorageLimitInMegaBytes)
    {
        this.deviceSpaceUsageService = deviceSpaceUsageService;
        this.downloadAssetEstimatedSizeCalculator = downloadAssetEstimatedSizeCalculator;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.navigationService = navigationService;
        this.downloadAssetQueueOperationFactory = downloadAssetQueueOperationFactory;
        this.analyticsService = analyticsService;
        this.downloadStorageLimitInMegaBytes = downloadStorageLimitInMegaBytes;
    }

    @Override
    public SCRATCHOperation<DownloadAsset> canAddToQueueOperation(SCRATCHSubscriptionManager subscriptionManager, DownloadAsset downloadAsset)
    {
        // A shallow operation is handed back to the caller right away and is completed later by
        // one of the callbacks below; it is added to the caller's subscription manager along with
        // the rest of the check's subscriptions.
        final SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation = new SCRATCHShallowOperation<DownloadAsset>();
        subscriptionManager.add(canAddToQueueOperation);
        // Pending free-space states are filtered out, so first() waits for a settled state
        // (success or error) paired with the current limit; only that one pair is handled, and
        // later changes to either source do not re-run the check for this asset.
        new SCRATCHObservableCombinePair<>(deviceSpaceUsageService.spaceUsageAvailableSpaceInBytes().filter(SCRATCHFilters.<Long>isNotPending()), downloadStorageLimitInMegaBytes)
                .first()
                .subscribe(new DeviceSpaceUsageCallback(subscriptionManager, this, canAddToQueueOperation, downloadAsset));

        // Returned before any space data has arrived, so callers must wait for its result rather
        // than expect it to be complete.
        return canAddToQueueOperation;
    }

    /**
     * Second step, reached once available space is known: starts the queue-size estimate and
     * carries the space, operation, asset and limit forward in the callback, because the final
     * comparison needs all of them together.
     */
    private void onDeviceSpaceUsageReceived(final Long spaceUsageAvailableSpaceInBytes, SCRATCHSubscriptionManager subscriptionManager, final SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation, final DownloadAsset downloadAsset, final Integer downloadStorageLimitInMegaBytes)
    {
        SCRATCHOperation<Long> estimatedQueueSizeOperation = downloadAssetQueueOperationFactory.estimatedQueueSizeInBytesOperation();
        // The estimate operation joins the same subscription manager as the outer operation, so
        // both are held by the caller's manager.
        subscriptionManager.add(estimatedQueueSizeOperation);
        estimatedQueueSizeOperation.didFinishEvent()
                .subscribe(new EstimatedQueueSizeInBytesCallback(subscriptionManager, this, spaceUsageAvailableSpaceInBytes, canAddToQueueOperation, downloadAsset, downloadStorageLimitInMegaBytes));
        // The finish callback is subscribed before start() so that it is already attached whenever
        // the estimate completes.
        estimatedQueueSizeOperation.start();
    }

    /**
     * Final step: compares what would be left after the queued downloads and this asset against
     * the limit, and either succeeds or moves to the dialog.
     */
    private void onEstimatedQueueSizeInBytesReceived(final long estimatedQueueSizeInBytes, final Long spaceUsageAvailableSpaceInBytes, final SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation, DownloadAsset downloadAsset, Integer downloadStorageLimitInMegaBytes)
    {
        // The asset's size is estimated with PlayerType.UNKNOWN, since no player has been chosen
        // at this point.
        long downloadAssetEstimatedSizeInBytes = downloadAssetEstimatedSizeCalculator.estimatedSize(downloadAsset, PlayerType.UNKNOWN).estimatedSizeInBytes();
        // Example: 5,000,000,000 bytes free, a 3,000,000,000-byte queue and a 1,500,000,000-byte
        // asset leave 500,000,000 bytes. The result can be negative when the queue alone already
        // exceeds free space, which always fails the check below.
        long remainingDiskSpaceInBytes = spaceUsageAvailableSpaceInBytes - (estimatedQueueSizeInBytes + downloadAssetEstimatedSizeInBytes);

        // The space left after the queue and this asset must stay above the configured storage limit
        if (remainingDiskSpaceInBytes > DataUnit.MEGABYTES.toBytes(downloadStorageLimitInMegaBytes, DataUnit.System.DECIMAL))
        {
            // The comparison is strict: with a 500 MB limit taken as 500,000,000 decimal bytes,
            // the 500,000,000 bytes left in the example above does not pass and goes to the dialog
            // instead.
            canAddToQueueOperation.dispatchSuccess(downloadAsset);
        }
        else
        {
            // The event records the three inputs to the failed comparison (free space, queue size,
            // asset size); the limit itself is not among the logged parameters.
            AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
            analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE_FREE_SPACE_IN_BYTES, spaceUsageAvailableSpaceInBytes);
            analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE_QUEUE_SIZE_IN_BYTES, estimatedQueueSizeInBytes);
            analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE_ASSET_SIZE_IN_BYTES, downloadAssetEstimatedSizeInBytes);
            analyticsService.logEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE, analyticsEventParameters);

            // From here the operation stays unresolved until the user presses one of the dialog's
            // buttons.
            presentNotEnoughDiskSpaceDialog(downloadAsset, canAddToQueueOperation);
        }
    }

    /**
     * Builds a buttons-only confirmation dialog with a title, a message and three buttons; each
     * button's callback logs its own analytics event and then resolves canAddToQueueOperation with
     * its own outcome.
     */
    private void presentNotEnoughDiskSpaceDialog(final DownloadAsset downloadAsset, final SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation)
    {
        MetaConfirmationDialogWithCustomState metaConfirmationDialogWithCustomState = new MetaConfirmationDialogWithCustomState();
        metaConfirmationDialogWithCustomState.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        metaConfirmationDialogWithCustomState.setState(metaConfirmationDialogWithCustomState.newCustomState()
                        .setTitle(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ENOUGH_DISK_SPACE_STRATEGY_PREVENTED_ADDING_TO_QUEUE_TITLE.get())
                        .setMessage(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ENOUGH_DISK_SPACE_STRATEGY_PREVENTED_ADDING_TO_QUEUE_MESSAGE.get())
                        .addButton(
                                metaConfirmationDialogWithCustomState.newButton()
                                        .setText(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ENOUGH_DISK_SPACE_STRATEGY_PREVENTED_ADDING_TO_QUEUE_NAVIGATE_TO_DOWNLOADS.get())
                                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                                        .setExecuteCallback(new GoToDownloadsButtonCallback(navigationService, analyticsService, canAddToQueueOperation))
                        )
                        .addButton(
                                metaConfirmationDialogWithCustomState.newButton()
                                        .setText(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ENOUGH_DISK_SPACE_STRATEGY_PREVENTED_ADDING_TO_QUEUE_START_DOWNLOAD.get())
                                        .setExecuteCallback(new StartDownloadButtonCallback(analyticsService, canAddToQueueOperation, downloadAsset))
                        )
                        .addButton(
                                metaConfirmationDialogWithCustomState.newCancelButton()
                                        .setText(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ENOUGH_DISK_SPACE_STRATEGY_PREVENTED_ADDING_TO_QUEUE_CANCEL.get())
                                        .setExecuteCallback(new CancelButtonCallback(analyticsService, canAddToQueueOperation))
                        )
        );
        // Only shows the dialog; nothing is returned here, and the outcome arrives solely through
        // the button callbacks.
        metaUserInterfaceService.askConfirmation(metaConfirmationDialogWithCustomState);
    }

    /**
     * Handles the combined free-space state and storage limit; the strategy arrives in onEvent as
     * the parent given to the constructor, rather than through a field of this class.
     */
    private static class DeviceSpaceUsageCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Long>, Integer>, RequireEnoughDiskSpaceToAddToQueueStrategy>
    {
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation;
        private final DownloadAsset downloadAsset;

        private DeviceSpaceUsageCallback(SCRATCHSubscriptionManager subscriptionManager, RequireEnoughDiskSpaceToAddToQueueStrategy parent, SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation, DownloadAsset downloadAsset)
        {
            super(subscriptionManager, parent);
            // The manager is also kept as a field because the next step registers its estimate
            // operation with it.
            this.subscriptionManager = subscriptionManager;
            this.canAddToQueueOperation = canAddToQueueOperation;
            this.downloadAsset = downloadAsset;
        }

        @Override
        protected void onEvent(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<Long>, Integer> pairStateData, RequireEnoughDiskSpaceToAddToQueueStrategy requireEnoughDiskSpaceToAddToQueueStrategy)
        {
            SCRATCHStateData<Long> spaceUsageAvailableSpaceInBytesStateData = pairStateData.first();
            // Only a successful state with a non-null value moves on; a successful state with null
            // data and no errors matches neither branch, so nothing is dispatched for this
            // operation.
            if (spaceUsageAvailableSpaceInBytesStateData.isSuccess() && spaceUsageAvailableSpaceInBytesStateData.getData() != null)
            {
                Integer downloadStorageLimitInMegaBytes = pairStateData.second();
                requireEnoughDiskSpaceToAddToQueueStrategy.onDeviceSpaceUsageReceived(spaceUsageAvailableSpaceInBytesStateData.getData(), subscriptionManager, canAddToQueueOperation, downloadAsset, downloadStorageLimitInMegaBytes);
            }
            else if (spaceUsageAvailableSpaceInBytesStateData.hasErrors())
            {
                // Free-space errors become the operation's errors directly, so no dialog is shown
                // and no analytics event is logged.
                canAddToQueueOperation.dispatchErrors(spaceUsageAvailableSpaceInBytesStateData.getErrors());
            }
        }
    }

    /**
     * Receives the result of the queue-size estimate and carries the values gathered in the
     * earlier step, because the estimate itself yields only the queue size.
     */
    private static class EstimatedQueueSizeInBytesCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<Long>, RequireEnoughDiskSpaceToAddToQueueStrategy>
    {
        private final Long spaceUsageAvailableSpaceInBytes;
        private final SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation;
        private final DownloadAsset downloadAsset;
        private final Integer downloadStorageLimitInMegaBytes;

        EstimatedQueueSizeInBytesCallback(SCRATCHSubscriptionManager subscriptionManager, RequireEnoughDiskSpaceToAddToQueueStrategy requireEnoughDiskSpaceToAddToQueueStrategy, Long spaceUsageAvailableSpaceInBytes, SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation, DownloadAsset downloadAsset, Integer downloadStorageLimitInMegaBytes)
        {
            super(subscriptionManager, requireEnoughDiskSpaceToAddToQueueStrategy);
            this.spaceUsageAvailableSpaceInBytes = spaceUsageAvailableSpaceInBytes;
            this.canAddToQueueOperation = canAddToQueueOperation;
            this.downloadAsset = downloadAsset;
            this.downloadStorageLimitInMegaBytes = downloadStorageLimitInMegaBytes;
        }

        @Override
        protected void onEvent(SCRATCHOperationResult<Long> result, RequireEnoughDiskSpaceToAddToQueueStrategy requireEnoughDiskSpaceToAddToQueueStrategy)
        {
            // The estimate's success value is passed on as the queue size in bytes for the final
            // comparison.
            if (result.isSuccess())
            {
                requireEnoughDiskSpaceToAddToQueueStrategy.onEstimatedQueueSizeInBytesReceived(result.getSuccessValue(), spaceUsageAvailableSpaceInBytes, canAddToQueueOperation, downloadAsset, downloadStorageLimitInMegaBytes);
            }
            else if (result.hasErrors())
            {
                // A failed estimate fails the whole check with its errors, again skipping the
                // dialog and analytics.
                canAddToQueueOperation.dispatchErrors(result.getErrors());
            }
        }
    }

    /**
     * Button that leaves the asset out of the queue and sends the user to the downloads section.
     */
    private static class GoToDownloadsButtonCallback implements Executable.Callback<MetaButton>
    {
        private final NavigationService navigationService;
        private final AnalyticsService analyticsService;
        private final SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation;

        private GoToDownloadsButtonCallback(NavigationService navigationService, AnalyticsService analyticsService, SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation)
        {
            this.navigationService = navigationService;
            this.analyticsService = analyticsService;
            this.canAddToQueueOperation = canAddToQueueOperation;
        }

        @Override
        public void onExecute(MetaButton metaButton)
        {
            analyticsService.logEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE_USER_GO_TO_DOWNLOADS);
            // The downloads route is nested inside the watchlist route and passed as its
            // persistable string; navigation is started before the operation fails.
            navigationService.navigateToRoute(RouteUtil.watchlistRoute(RouteUtil.downloadsRoute()).getPersistableString(), NavigationService.Transition.ANIMATED);
            // Failing with this constant keeps the asset out of the queue while letting callers
            // recognise that the user chose to go to the downloads section.
            canAddToQueueOperation.dispatchError(GO_TO_DOWNLOADS_SECTION_SILENT_ERROR);
        }
    }

    /**
     * Button that overrides the space check: the user chooses to download anyway.
     */
    private static class StartDownloadButtonCallback implements Executable.Callback<MetaButton>
    {
        private final AnalyticsService analyticsService;
        private final SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation;
        private final DownloadAsset downloadAsset;

        private StartDownloadButtonCallback(AnalyticsService analyticsService, SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation, DownloadAsset downloadAsset)
        {
            this.analyticsService = analyticsService;
            this.canAddToQueueOperation = canAddToQueueOperation;
            this.downloadAsset = downloadAsset;
        }

        @Override
        public void onExecute(MetaButton metaButton)
        {
            analyticsService.logEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE_USER_START_DOWNLOAD);
            // Succeeds with the asset, the same outcome as when there is enough space.
            canAddToQueueOperation.dispatchSuccess(downloadAsset);
        }
    }

    /**
     * Cancel button: the asset is not added and no navigation takes place.
     */
    private static class CancelButtonCallback implements Executable.Callback<MetaButton>
    {

        private final AnalyticsService analyticsService;
        private final SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation;

        private CancelButtonCallback(AnalyticsService analyticsService, SCRATCHShallowOperation<DownloadAsset> canAddToQueueOperation)
        {
            this.analyticsService = analyticsService;
            this.canAddToQueueOperation = canAddToQueueOperation;
        }

        @Override
        public void onExecute(MetaButton metaButton)
        {
            analyticsService.logEvent(FonseAnalyticsEventName.DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE_USER_CANCEL);
            // Fails with the shared cancel constant so callers can tell a cancel apart from the
            // go-to-downloads choice.
            canAddToQueueOperation.dispatchError(DONT_ADD_TO_QUEUE_SILENT_ERROR);
        }
    }
}
