/*
 * Add-to-queue check that blocks downloads on a mobile connection when the setting for downloading
 * over a mobile network is off. It watches connectivity and that setting together. If both allow
 * it, the returned operation succeeds with the asset. Otherwise a confirmation dialog offers two
 * buttons, go to settings or cancel, and each fails the operation with its own silent error; the
 * settings button also navigates to the video-quality settings. The operation and its watching
 * subscription are both tied to the caller's subscription manager.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.strategy.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.connectivity.Connectivity;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.service.AddToQueueError$SilentError;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.CanAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.settings.DownloadQualitySettings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;

import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class RequireAllowedNetworkStateToAddToQueueStrategy implements CanAddToQueueStrategy
{
    /**
     * Error dispatched when the user picks the settings button, so callers can tell it apart from
     * a plain refusal.
     */
    public static final SCRATCHError GO_TO_VIDEO_QUALITY_SETTINGS_SILENT_ERROR = new AddToQueueError$SilentError("GO_TO_VIDEO_QUALITY_SETTINGS_SILENT_ERROR");

    /**
     * Error dispatched when the user cancels the dialog.
     */
    public static final SCRATCHError DONT_ADD_TO_QUEUE_SILENT_ERROR = new AddToQueueError$SilentError("DONT_ADD_TO_QUEUE_SILENT_ERROR");
    private final DownloadQualitySettings downloadQualitySettings;
    private final NetworkStateService networkStateService;
    private final NavigationService navigationService;
    private final MetaUserInterfaceService metaUserInterfaceService;

    public RequireAllowedNetworkStateToAddToQueueStrategy(DownloadQualitySettings downloadQualitySettings,
                                                   NetworkStateService networkStateService,
                                                   NavigationService navigationService,
                                                   MetaUserInterfaceService metaUserInterfaceService)
    {
        this.downloadQualitySettings = downloadQualitySettings;
        this.networkStateService = networkStateService;
        this.navigationService = navigationService;
        this.metaUserInterfaceService = metaUserInterfaceService;
    }

    @Override
    public SCRATCHOperation<DownloadAsset> canAddToQueueOperation(SCRATCHSubscriptionManager operationSubscriptionManager, DownloadAsset downloadAsset)
    {
        // The operation is added to the caller's subscription manager, which ties its lifetime to
        // the caller's.
        final SCRATCHShallowOperation<DownloadAsset> operation = new SCRATCHShallowOperation<>();
        operationSubscriptionManager.add(operation);

        // A separate manager holds the combine-latest subscription. It is both added to the
        // caller's manager and registered as the operation's cancelable.
        final SCRATCHSubscriptionManager combineLatestSubscriptionManager = new SCRATCHSubscriptionManager();
        operationSubscriptionManager.add(combineLatestSubscriptionManager);

        SCRATCHObservableCombineLatest.Builder combineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
        // Each TypedValue records its slot, so values can be read back from the untyped combined
        // array.
        SCRATCHObservableCombineLatest.TypedValue<Connectivity> connectivityTypedValue = combineLatestBuilder.addObservable(networkStateService.connectivity());
        SCRATCHObservableCombineLatest.TypedValue<Boolean> allowDownloadOverMobileNetworkTypedValue = combineLatestBuilder.addObservable(downloadQualitySettings.allowDownloadOverMobileNetwork());
        // Every combined emission calls the check again with the same operation, so a later
        // connectivity or setting change runs the decision once more.
        combineLatestBuilder.build()
                .subscribe(new CombinedObservableCallback(combineLatestSubscriptionManager, this, connectivityTypedValue, allowDownloadOverMobileNetworkTypedValue, downloadAsset, operation));

        // Cancelling the operation cancels the combine-latest subscription as well.
        operation.registerCancelable(combineLatestSubscriptionManager);

        return operation;
    }

    /**
     * Example: MOBILE with the setting false shows the dialog, and MOBILE with true succeeds. Any
     * other connectivity succeeds whatever the setting.
     */
    private void onAllowDownloadOverMobileChanged(Connectivity connectivity, boolean allowDownloadOverMobileNetwork, DownloadAsset downloadAsset, SCRATCHShallowOperation<DownloadAsset> operationToUpdate)
    {
        if (connectivity == Connectivity.MOBILE && !allowDownloadOverMobileNetwork)
        {
            askUserToEnableDownloadOverMobileNetwork(operationToUpdate);
        }
        else
        {
            operationToUpdate.dispatchSuccess(downloadAsset);
        }
    }

    /**
     * Nothing is dispatched here; the operation is resolved later by a button callback or by a
     * later combined value that passes the check.
     */
    private void askUserToEnableDownloadOverMobileNetwork(final SCRATCHShallowOperation<DownloadAsset> operationToUpdate)
    {
        MetaConfirmationDialogWithCustomState confirmationDialog = new MetaConfirmationDialogWithCustomState();
        confirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        confirmationDialog.setState(
                confirmationDialog.newCustomState()
                        .setTitle(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ALLOWED_OVER_MOBILE_NETWORK_DIALOG_TITLE.get())
                        .setMessage(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ALLOWED_OVER_MOBILE_NETWORK_DIALOG_MESSAGE.get())
                        .addButton(
                                confirmationDialog.newButton()
                                        .setText(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ALLOWED_OVER_MOBILE_NETWORK_DIALOG_GO_TO_SETTINGS_BUTTON_TITLE.get())
                                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                                        .setExecuteCallback(new GoToSettingsButtonCallback(navigationService, operationToUpdate))
                        )
                        .addButton(
                                confirmationDialog.newCancelButton()
                                        .setText(CoreLocalizedStrings.DOWNLOAD_ASSET_ADD_TO_QUEUE_OPERATION_ERROR_NOT_ALLOWED_OVER_MOBILE_NETWORK_DIALOG_CANCEL_BUTTON_TITLE.get())
                                        .setExecuteCallback(new CancelButtonCallback(operationToUpdate))
                        )
        );
        metaUserInterfaceService.askConfirmation(confirmationDialog);
    }

    /**
     * Fails the operation with DONT_ADD_TO_QUEUE_SILENT_ERROR when the cancel button runs.
     */
    private static class CancelButtonCallback implements Executable.Callback<MetaButton>
    {
        private final SCRATCHShallowOperation<DownloadAsset> operationToUpdate;

        CancelButtonCallback(SCRATCHShallowOperation<DownloadAsset> operationToUpdate)
        {
            this.operationToUpdate = operationToUpdate;
        }

        @Override
        public void onExecute(MetaButton value)
        {
            operationToUpdate.dispatchError(DONT_ADD_TO_QUEUE_SILENT_ERROR);
        }
    }

    /**
     * Fails the operation, then opens the video-quality settings.
     */
    private static class GoToSettingsButtonCallback implements Executable.Callback<MetaButton>
    {
        private final NavigationService navigationService;
        private final SCRATCHShallowOperation<DownloadAsset> operationToUpdate;

        GoToSettingsButtonCallback(NavigationService navigationService, SCRATCHShallowOperation<DownloadAsset> operationToUpdate)
        {
            this.navigationService = navigationService;
            this.operationToUpdate = operationToUpdate;
        }

        @Override
        public void onExecute(MetaButton value)
        {
            // The error is dispatched before navigating, so the operation is resolved before the
            // route changes.
            operationToUpdate.dispatchError(GO_TO_VIDEO_QUALITY_SETTINGS_SILENT_ERROR);
            goToVideoQualitySettings();
        }

        private void goToVideoQualitySettings()
        {
            // The settings route is built for the "videoQuality" entry.
            String settingsTabRoute = RouteUtil.createSettingsRoute("videoQuality");
            navigationService.navigateToRoute(settingsTabRoute);
        }
    }

    /**
     * Receives the latest connectivity and setting values together and passes them, along with
     * this request's asset and operation, to the parent strategy.
     */
    private static class CombinedObservableCallback extends SCRATCHObservableCallbackWithWeakParent<Object[], RequireAllowedNetworkStateToAddToQueueStrategy>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<Connectivity> connectivityTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Boolean> allowDownloadOverMobileNetworkTypedValue;
        private final DownloadAsset downloadAsset;
        private final SCRATCHShallowOperation<DownloadAsset> operationToUpdate;

        CombinedObservableCallback(SCRATCHSubscriptionManager parentSubscriptionManager, RequireAllowedNetworkStateToAddToQueueStrategy parent,
                SCRATCHObservableCombineLatest.TypedValue<Connectivity> connectivityTypedValue, SCRATCHObservableCombineLatest.TypedValue<Boolean> allowDownloadOverMobileNetworkTypedValue,
                DownloadAsset downloadAsset, SCRATCHShallowOperation<DownloadAsset> operationToUpdate)
        {
            super(parentSubscriptionManager, parent);
            this.connectivityTypedValue = connectivityTypedValue;
            this.allowDownloadOverMobileNetworkTypedValue = allowDownloadOverMobileNetworkTypedValue;
            this.downloadAsset = downloadAsset;
            this.operationToUpdate = operationToUpdate;
        }

        @Override
        protected void onEvent(Object[] notification, RequireAllowedNetworkStateToAddToQueueStrategy parent)
        {
            // The parent is provided by the base class as an onEvent argument; this callback does
            // not read it from a field of its own.
            parent.onAllowDownloadOverMobileChanged(
                    connectivityTypedValue.getFromArray(notification),
                    allowDownloadOverMobileNetworkTypedValue.getFromArray(notification),
                    downloadAsset,
                    operationToUpdate);
        }
    }
}
