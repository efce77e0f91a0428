/*
 * Builds a card's delete button from a stream of delete-action lists and runs every action in the
 * list after the user confirms. An empty list gives a hidden button. Otherwise the button is
 * visible, its enabled state comes from the download statuses of the VOD-download actions in the
 * list, and its primary action is bound to that list. Pressing it shows a confirmation dialog
 * named after the first asset. Confirming executes every action and shows a warning toast for each
 * one that fails.
 */
package ca.evtara.fiberemote.core.assetaction.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.assetaction.DeleteAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.DeleteVodDownloadAssetAction;
import ca.evtara.fiberemote.core.assetaction.download.VodDownloadAssetAction;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DeleteButton extends ButtonWithStateBundle
{
    /**
     * Statuses in which a download exists to remove or has failed. At least one action in the list
     * must be in one of these for the button to be enabled.
     */
    private static final Set<DownloadAsset.DownloadStatus>  DELETE_ENABLED_STATUS       = TiCollectionsUtils.setOf(DownloadAsset.DownloadStatus.DOWNLOADED,
                                                                                                DownloadAsset.DownloadStatus.EXPIRED,
                                                                                                DownloadAsset.DownloadStatus.RENEWING_LICENSE,
                                                                                                DownloadAsset.DownloadStatus.IN_ERROR_DELETING,
                                                                                                DownloadAsset.DownloadStatus.IN_ERROR,
                                                                                                DownloadAsset.DownloadStatus.NOT_FOUND);
    /**
     * While any action in the list is DELETING, the button stays disabled even if another action
     * is deletable.
     */
    private static final Set<DownloadAsset.DownloadStatus>  DELETE_FORCE_DISABLE_STATUS = TiCollectionsUtils.setOf(DownloadAsset.DownloadStatus.DELETING);

    public DeleteButton(SCRATCHObservable<List<DeleteAssetAction>> deleteAction,
                        MetaUserInterfaceService userInterfaceService,
                        Toaster toaster)
    {
        super(createBundleObservable(deleteAction, userInterfaceService, toaster));
    }

    private static SCRATCHObservable<StateBundle> createBundleObservable(SCRATCHObservable<List<DeleteAssetAction>> deleteAction,
                                                                         MetaUserInterfaceService userInterfaceService,
                                                                         Toaster toaster)
    {
        // share() gives the eight property streams derived by the superclass a single subscription
        // to deleteAction. StateMapper therefore runs once per list, and all properties see the
        // same bundle and the same DeleteAllAction rather than one per subscriber.
        return deleteAction.map(new StateMapper(userInterfaceService, toaster)).share();
    }

    private static class StateMapper implements SCRATCHFunction<List<DeleteAssetAction>, StateBundle>
    {
        /**
         * The fixed texts, image and ids are set once in the constructor. apply only changes
         * visibility, enabled state and action, then returns a copy.
         */
        private final StateBundle                   stateBundle       = new StateBundle();
        private final MetaUserInterfaceService      userInterfaceService;
        private final Toaster                       toaster;

        public StateMapper(MetaUserInterfaceService userInterfaceService, Toaster toaster)
        {
            this.userInterfaceService = userInterfaceService;
            this.toaster = toaster;
            this.stateBundle
                    .setAutomationId(AutomationId.CARD_BUTTON_DELETE_VOD)
                    .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_DELETE_VOD.get())
                    .setImage(MetaButtonEx.Image.DELETE)
                    .setLabel(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_WITH_ICON.get())
                    .setActionLabel(CoreLocalizedStrings.SHOW_CARD_BUTTON_DELETE_ACTION_LABEL.get());
        }

        @Override
        public StateBundle apply(List<DeleteAssetAction> deleteAssetActions)
        {
            // Visibility is reset first so the empty-list path emits a hidden button. On that path
            // the enabled flag and primary action stay as the last non-empty list set them.
            this.stateBundle.setVisible(false);

            if (deleteAssetActions.isEmpty())
            {
                return new StateBundle(stateBundle);
            }

            // Enabled needs at least one VOD download in DELETE_ENABLED_STATUS, and none that is
            // DELETING or whose canExecute is false. For example, [DOWNLOADED, EXPIRED] gives
            // enabled and [DOWNLOADED, DELETING] gives disabled. Actions that are not
            // DeleteVodDownloadAssetAction are skipped, so a list of only those gives a visible
            // but disabled button.
            boolean foundAtLeastOneEnabledStatus = false;
            boolean foundAtLeastOneForceDisabledStatus = false;
            for (DeleteAssetAction deleteAssetAction : deleteAssetActions)
            {
                if (deleteAssetAction instanceof DeleteVodDownloadAssetAction)
                {
                    DeleteVodDownloadAssetAction deleteVodDownloadAssetAction = (DeleteVodDownloadAssetAction) deleteAssetAction;
                    foundAtLeastOneEnabledStatus |= DELETE_ENABLED_STATUS.contains(deleteVodDownloadAssetAction.getDownloadStatus());
                    // The non-short-circuit | evaluates canExecute for every VOD action, even one
                    // already in DELETING; either condition sets the flag.
                    foundAtLeastOneForceDisabledStatus |= DELETE_FORCE_DISABLE_STATUS.contains(deleteVodDownloadAssetAction.getDownloadStatus())
                            | !deleteVodDownloadAssetAction.canExecute();
                }
            }

            // A new DeleteAllAction is made per non-empty list, so the primary action acts on
            // exactly the list this snapshot was built from.
            this.stateBundle
                    .setEnabled(foundAtLeastOneEnabledStatus && !foundAtLeastOneForceDisabledStatus)
                    .setVisible(true)
                    .setPrimaryAction(new DeleteAllAction(deleteAssetActions, userInterfaceService, toaster));

            return new StateBundle(stateBundle);
        }
    }

    private static class DeleteAllAction implements MetaAction<Boolean>
    {
        private final List<DeleteAssetAction>   assetActions;
        private final MetaUserInterfaceService  userInterfaceService;
        private final Toaster                   toaster;

        public DeleteAllAction(List<DeleteAssetAction> assetActions,
                               MetaUserInterfaceService userInterfaceService,
                               Toaster toaster)
        {
            this.assetActions = assetActions;
            this.userInterfaceService = userInterfaceService;
            this.toaster = toaster;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // Resolves with true right after requesting the dialog. The result does not reflect
            // whether the user confirmed or whether the deletes succeeded.
            userInterfaceService.askConfirmation(new DeleteDialog(assetActions, toaster));
            return SCRATCHPromise.resolved(true);
        }
    }

    private static class DeleteDialog extends MetaConfirmationDialogBase
    {
        private final List<DeleteAssetAction> assetActions;
        private final Toaster toaster;

        public DeleteDialog(List<DeleteAssetAction> assetActions, Toaster toaster)
        {
            this.assetActions = assetActions;
            this.toaster = toaster;
        }

        /**
         * Builds the dialog content on attach, after the base attach. Any action that does not
         * pass the type filter makes attach throw. Otherwise the title and message name only the
         * first asset, even when several downloads are deleted. get(0) depends on the list being
         * non-empty, which holds because DeleteAllAction is only built after the empty check.
         */
        @Override
        protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
        {
            super.doAttach(subscriptionManager);

            CustomState dialogState = newCustomState();
            List<DeleteVodDownloadAssetAction> vodDownloadAssets = getVodDeleteActions(assetActions);
            if (vodDownloadAssets.size() != assetActions.size())
            {
                throw new RuntimeException("Unsupported DeleteAssetAction type in DeleteButton");
            }
            VodAsset vodAsset = vodDownloadAssets.get(0).vodAsset();
            String assetTitle = ProgramUtils.formatTitleForVodAsset(vodAsset);
            String accessibleTitle = ProgramUtils.formatTitleAccessibleDescriptionWithSeriesEpisodeNumber(vodAsset);
            dialogState.setTitle(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_TITLE.get());
            // The message is given twice: as displayed text with the formatted title, and as
            // accessible text using the series and episode description.
            dialogState.setMessage(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_MESSAGE_MASK.getFormatted(assetTitle),
                                   CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_MESSAGE_MASK.getFormatted(accessibleTitle));

            // Only this destructive confirm button is bound to the callback that executes the
            // actions.
            dialogState.addButton(newButton()
                                          .setText(CoreLocalizedStrings.DIALOG_DELETE_VOD_REMOVE_DOWNLOAD_CONFIRM_BUTTON_TEXT.get())
                                          .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                                          .setExecuteCallback(new RemoveDownloadExecutionCallback(assetActions, toaster)));
            dialogState.addButton(newCancelButton());
            setState(dialogState);
        }

        /**
         * Collects the actions that are VodDownloadAssetAction, casting each to
         * DeleteVodDownloadAssetAction. The caller compares the sizes to detect other types.
         */
        private static List<DeleteVodDownloadAssetAction> getVodDeleteActions(List<DeleteAssetAction> assetActions)
        {
            List<DeleteVodDownloadAssetAction> vodAssets = new ArrayList<DeleteVodDownloadAssetAction>();
            for (DeleteAssetAction deleteAssetAction : assetActions)
            {
                if (deleteAssetAction instanceof VodDownloadAssetAction)
                {
                    DeleteVodDownloadAssetAction vodDownloadAssetAction = (DeleteVodDownloadAssetAction) deleteAssetAction;
                    vodAssets.add(vodDownloadAssetAction);
                }
            }

            return vodAssets;
        }
    }

    private static class RemoveDownloadExecutionCallback implements Executable.Callback<MetaButton>
    {
        private final List<DeleteAssetAction>   assetActions;
        private final Toaster                   toaster;

        private RemoveDownloadExecutionCallback(List<DeleteAssetAction> assetActions, Toaster toaster)
        {
            this.assetActions = assetActions;
            this.toaster = toaster;
        }

        @Override
        public void onExecute(MetaButton button)
        {
            // Starts every action without waiting on the previous one, so a failure does not stop
            // the rest. Each action gets its own error consumer, so the toast names the asset that
            // failed.
            for (DeleteAssetAction assetAction : assetActions)
            {
                assetAction.execute().onError(new DeleteDownloadFailedConsumer(assetAction, toaster));
            }
        }
    }

    private static class DeleteDownloadFailedConsumer implements SCRATCHConsumer<SCRATCHOperationError>
    {
        private final DeleteAssetAction deleteAction;
        private final Toaster           toaster;

        private DeleteDownloadFailedConsumer(DeleteAssetAction deleteAction, Toaster toaster)
        {
            this.deleteAction = deleteAction;
            this.toaster = toaster;
        }

        @Override
        public void accept(SCRATCHOperationError error)
        {
            // Only VOD-download actions can be named in a toast; any other type throws from inside
            // the error handler.
            if (!(deleteAction instanceof VodDownloadAssetAction))
            {
                throw new RuntimeException("Delete failed for unknown action type");
            }

            VodAsset vodAsset = ((VodDownloadAssetAction) deleteAction).vodAsset();

            String assetTitle = ProgramUtils.formatTitleForVodAsset(vodAsset);
            String accessibilityDescription = ProgramUtils.formatTitleAccessibleDescriptionWithSeriesEpisodeNumber(vodAsset);

            // A warning toast whose display and accessible texts are built the same way as the
            // dialog message.
            toaster.make(new StringToastImpl(CoreLocalizedStrings.DOWNLOAD_DELETE_ASSET_ERROR_TOAST_MESSAGE_MASK.getFormatted(assetTitle),
                                             CoreLocalizedStrings.DOWNLOAD_DELETE_ASSET_ERROR_TOAST_MESSAGE_MASK.getFormatted(accessibilityDescription),
                                             Toast.Style.WARNING));
        }
    }
}
