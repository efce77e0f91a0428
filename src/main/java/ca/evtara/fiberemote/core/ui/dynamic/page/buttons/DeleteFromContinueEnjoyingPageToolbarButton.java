/*
 * Provides the destructive toolbar button that removes the selected assets from the Continue
 * Enjoying list once the user confirms. Each pairing of account state and selected assets is
 * mapped to an action. Running that action opens a confirmation dialog whose two buttons push a
 * DialogFeedback into an event. That first feedback then passes in order through
 * StartDeleteOperation, ForceRefresh and CloseModalDialog, each step resolving either the feedback
 * it received or an error value. The last step hides the activity indicator, may show a toast and
 * resolves TRUE; label, style and item-count enabling come from DestructivePageToolbarButton.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingAssetToDelete;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingAssetToDeleteImpl;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingConnector;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.SelectionService;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.ContinueEnjoyingSelectionService;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeleteFromContinueEnjoyingPageToolbarButton extends DestructivePageToolbarButton
{
    /**
     * Holds the action for the current account and selection, so whoever reads primaryAction gets
     * a fresh action after either input changes rather than an updated old one.
     */
    private final SCRATCHObservable<MetaAction<Boolean>> primaryActionObservable;

    public DeleteFromContinueEnjoyingPageToolbarButton(SCRATCHObservable<Boolean> isVisibleObservable,
                                                       SCRATCHObservable<SCRATCHStateData<String>> tvAccountIdObservable,
                                                       SCRATCHObservable<Integer> itemCountObservable,
                                                       SCRATCHObservable<List<PersistedVodAsset>> selectedVodAssetsObservable,
                                                       ContinueEnjoyingSelectionService selectionService,
                                                       MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                                       MetaUserInterfaceService metaUserInterfaceService,
                                                       ContinueEnjoyingConnector continueEnjoyingConnector,
                                                       ContinueEnjoyingRepository continueEnjoyingRepository,
                                                       Toaster toaster)
    {
        // The label text is read once from BUTTON_DELETE at construction; the base class enables
        // the button only while itemCountObservable emits a value above zero, so a page with zero
        // items shows a disabled button.
        super(SCRATCHObservables.just(CoreLocalizedStrings.BUTTON_DELETE.get()), isVisibleObservable, itemCountObservable);

        // Every new pair from the two inputs runs through DeleteActionMapper and replaces the
        // action.
        primaryActionObservable = new SCRATCHObservableCombinePair<>(tvAccountIdObservable, selectedVodAssetsObservable)
                .map(new DeleteActionMapper(selectionService, metaConfirmationDialogFactory, metaUserInterfaceService,
                                            continueEnjoyingConnector, continueEnjoyingRepository, toaster));
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryActionObservable;
    }

    /**
     * Turns the latest account state and selection into the action the button runs, sharing the
     * injected services with every action it creates.
     */
    private static class DeleteActionMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<String>, List<PersistedVodAsset>>, MetaAction<Boolean>>
    {

        private final ContinueEnjoyingSelectionService selectionService;
        private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final ContinueEnjoyingConnector continueEnjoyingConnector;
        private final ContinueEnjoyingRepository continueEnjoyingRepository;
        private final Toaster toaster;

        public DeleteActionMapper(ContinueEnjoyingSelectionService selectionService,
                                  MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                                  MetaUserInterfaceService metaUserInterfaceService,
                                  ContinueEnjoyingConnector continueEnjoyingConnector,
                                  ContinueEnjoyingRepository continueEnjoyingRepository,
                                  Toaster toaster)
        {
            this.selectionService = selectionService;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.continueEnjoyingConnector = continueEnjoyingConnector;
            this.continueEnjoyingRepository = continueEnjoyingRepository;
            this.toaster = toaster;
        }

        @Override
        public MetaAction<Boolean> apply(SCRATCHObservableCombinePair.PairValue<SCRATCHStateData<String>, List<PersistedVodAsset>> value)
        {
            SCRATCHStateData<String> data = value.first();
            // While the account id state is not a success (loading or failed), the button gets
            // MetaAction.BooleanNone's shared instance instead of a delete action.
            if (!data.isSuccess())
            {
                return MetaAction.BooleanNone.sharedInstance();
            }
            else
            {
                // A success state is expected to carry an id; Validate.notNull checks that before
                // the id is handed on.
                String tvAccountId = Validate.notNull(data.getData());
                List<PersistedVodAsset> selectedVodAssets = value.second();
                // A new action is built for each emission and holds the selection list received
                // with it; later selection changes produce another action instead of altering this
                // one.
                return new DeleteAction(tvAccountId, selectedVodAssets, continueEnjoyingConnector, selectionService, metaConfirmationDialogFactory, metaUserInterfaceService, continueEnjoyingRepository, toaster);
            }
        }
    }

    /**
     * One confirm-then-delete attempt for a fixed account and selection; its event field links the
     * dialog buttons to the promise chain built in execute.
     */
    private static class DeleteAction implements MetaAction<Boolean>
    {
        /**
         * Each button callback pushes its feedback into this event, and execute converts the
         * event's first value into the promise that drives the chain.
         */
        private final SCRATCHEvent<DialogFeedback> dialogFeedbackEvent = SCRATCHObservables.event();

        private final String tvAccountId;
        private final ContinueEnjoyingConnector continueEnjoyingConnector;
        private final List<PersistedVodAsset> selectedVodAssets;
        private final ContinueEnjoyingSelectionService selectionService;
        private final MetaConfirmationDialogFactory metaConfirmationDialogFactory;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final ContinueEnjoyingRepository continueEnjoyingRepository;
        private final Toaster toaster;

        public DeleteAction(String tvAccountId,
                            List<PersistedVodAsset> selectedVodAssets,
                            ContinueEnjoyingConnector continueEnjoyingConnector,
                            ContinueEnjoyingSelectionService selectionService,
                            MetaConfirmationDialogFactory metaConfirmationDialogFactory,
                            MetaUserInterfaceService metaUserInterfaceService,
                            ContinueEnjoyingRepository continueEnjoyingRepository,
                            Toaster toaster)
        {
            this.tvAccountId = tvAccountId;
            this.continueEnjoyingConnector = continueEnjoyingConnector;
            this.selectedVodAssets = selectedVodAssets;
            this.selectionService = selectionService;
            this.metaConfirmationDialogFactory = metaConfirmationDialogFactory;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.continueEnjoyingRepository = continueEnjoyingRepository;
            this.toaster = toaster;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            // Trace for a confirmed delete whose server call and refresh both succeed: CONFIRMED
            // enters StartDeleteOperation, which shows the indicator and resolves CONFIRMED;
            // ForceRefresh refreshes and keeps CONFIRMED; CloseModalDialog disables selection mode
            // and shows the success toast. The delete operation object is created here from
            // getContinueEnjoyingAssetsToDelete at execute time, but StartDeleteOperation only
            // hands it on to be started on CONFIRMED.
            SCRATCHPromise<Boolean> promise =
                    dialogFeedbackEvent
                            .convert(SCRATCHPromise.<DialogFeedback>fromFirst())
                            .onSuccessReturn(new StartDeleteOperation(continueEnjoyingConnector.deleteContinueEnjoyingAssets(tvAccountId, getContinueEnjoyingAssetsToDelete()),
                                                                      metaUserInterfaceService))
                            .onSuccessReturn(new ForceRefresh(continueEnjoyingRepository))
                            .onSuccessReturn(new CloseModalDialog(metaUserInterfaceService, selectionService, toaster));

            // The chain is built before the dialog is shown, so it is already attached to the
            // event when either button callback fires.
            metaUserInterfaceService.askConfirmation(metaConfirmationDialogFactory.newDeleteContinueEnjoyingConfirmationDialog(new ConfirmButtonCallback(dialogFeedbackEvent),
                                                                                                                               new CancelButtonCallback(dialogFeedbackEvent),
                                                                                                                               getTitleOfAssetToDeleteIfThereIsOnlyOne()));

            // The returned promise settles only after the user answers and every step has run; a
            // cancel also resolves TRUE.
            return promise;
        }

        /**
         * Picks the name shown in the confirmation dialog. Any count other than one, including an
         * empty selection, gives an empty string; for one asset the series name wins when not
         * blank, so an episode of a series shows the series name and an asset with a blank series
         * name shows its episode title.
         */
        private String getTitleOfAssetToDeleteIfThereIsOnlyOne()
        {
            if (selectedVodAssets.size() != 1)
            {
                return "";
            }

            PersistedVodAsset asset = selectedVodAssets.get(0);
            return StringUtils.isNotBlank(asset.getSeriesName()) ? asset.getSeriesName() :
                   asset.getEpisodeTitle();
        }

        /**
         * Builds one delete request per selected asset from its asset, series and provider ids,
         * with the series id passed through StringUtils.nullSafe first; the list is wrapped as
         * unmodifiable before it reaches the connector.
         */
        private List<ContinueEnjoyingAssetToDelete> getContinueEnjoyingAssetsToDelete()
        {
            List<ContinueEnjoyingAssetToDelete> assetsToDelete = new ArrayList<>(selectedVodAssets.size());
            for (PersistedVodAsset asset : selectedVodAssets)
            {
                assetsToDelete.add(ContinueEnjoyingAssetToDeleteImpl.builder()
                                           .assetId(asset.getAssetId())
                                           .seriesId(StringUtils.nullSafe(asset.getSeriesId()))
                                           .providerId(asset.getProviderId())
                                           .build());
            }
            return Collections.unmodifiableList(assetsToDelete);
        }

        /**
         * First chain step: only CONFIRMED triggers the delete; any other feedback, which here
         * means CANCELED, passes through untouched without showing the indicator.
         */
        private static class StartDeleteOperation implements SCRATCHFunction<DialogFeedback, SCRATCHPromise<DialogFeedback>>
        {
            private final MetaUserInterfaceService metaUserInterfaceService;
            private final SCRATCHOperation<SCRATCHNoContent> deleteContinueEnjoyingAssetsOperation;

            private StartDeleteOperation(SCRATCHOperation<SCRATCHNoContent> deleteContinueEnjoyingAssetsOperation, MetaUserInterfaceService metaUserInterfaceService)
            {
                this.metaUserInterfaceService = metaUserInterfaceService;
                this.deleteContinueEnjoyingAssetsOperation = deleteContinueEnjoyingAssetsOperation;
            }

            @Override
            public SCRATCHPromise<DialogFeedback> apply(DialogFeedback dialogFeedback)
            {
                if (dialogFeedback != DialogFeedback.CONFIRMED)
                {
                    return SCRATCHPromise.resolved(dialogFeedback);
                }

                // This indicator stays up until CloseModalDialog hides it, which that step does
                // for every feedback value.
                metaUserInterfaceService.showAppModalActivityIndicator(CoreLocalizedStrings.CONTINUE_ENJOYING_DELETE_CONFIRMATION_MODAL_MESSAGE.get());

                // Operation success keeps CONFIRMED and any operation error becomes
                // DELETE_OPERATION_ERROR, so a failed delete travels down the chain as a value
                // rather than as an error.
                return SCRATCHPromiseHelpers.startNoContentOperationAndGetPromise(deleteContinueEnjoyingAssetsOperation)
                                            .onSuccessReturn(new OnSuccess(dialogFeedback))
                                            .onErrorReturn(new OnError());
            }

            /**
             * Restores the feedback that started the operation, since the operation itself yields
             * no content.
             */
            private static class OnSuccess implements SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<DialogFeedback>>
            {
                private final DialogFeedback dialogFeedback;

                public OnSuccess(DialogFeedback dialogFeedback)
                {

                    this.dialogFeedback = dialogFeedback;
                }

                @Override
                public SCRATCHPromise<DialogFeedback> apply(SCRATCHNoContent SCRATCHOperation)
                {
                    return SCRATCHPromise.resolved(dialogFeedback);
                }
            }

            /**
             * Every operation error, whatever its kind, collapses into the same
             * DELETE_OPERATION_ERROR value.
             */
            private static class OnError implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<DialogFeedback>>
            {
                @Override
                public SCRATCHPromise<DialogFeedback> apply(SCRATCHOperationError error)
                {
                    return SCRATCHPromise.resolved(DialogFeedback.DELETE_OPERATION_ERROR);
                }
            }
        }

        /**
         * Second step: refreshes the repository after every outcome except CANCELED, including a
         * failed delete. A refresh error replaces the incoming feedback, so DELETE_OPERATION_ERROR
         * followed by a refresh failure ends as REFRESH_ERROR.
         */
        private static class ForceRefresh implements SCRATCHFunction<DialogFeedback, SCRATCHPromise<DialogFeedback>>
        {
            private final ContinueEnjoyingRepository continueEnjoyingRepository;

            private ForceRefresh(ContinueEnjoyingRepository continueEnjoyingRepository)
            {
                this.continueEnjoyingRepository = continueEnjoyingRepository;
            }

            @Override
            public SCRATCHPromise<DialogFeedback> apply(DialogFeedback dialogFeedback)
            {
                if (dialogFeedback != DialogFeedback.CANCELED)
                {
                    return continueEnjoyingRepository.refreshIfNeeded()
                                                     .onSuccessReturn(new OnSuccess(dialogFeedback))
                                                     .onErrorReturn(new OnError());
                }
                return SCRATCHPromise.resolved(dialogFeedback);
            }

            /**
             * Passes the incoming feedback on unchanged when the refresh succeeds.
             */
            private static class OnSuccess implements SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<DialogFeedback>>
            {
                private final DialogFeedback dialogFeedback;

                public OnSuccess(DialogFeedback dialogFeedback)
                {

                    this.dialogFeedback = dialogFeedback;
                }

                @Override
                public SCRATCHPromise<DialogFeedback> apply(SCRATCHNoContent SCRATCHOperation)
                {
                    return SCRATCHPromise.resolved(dialogFeedback);
                }
            }

            /**
             * Any refresh error becomes REFRESH_ERROR, overriding the earlier feedback.
             */
            private static class OnError implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<DialogFeedback>>
            {
                @Override
                public SCRATCHPromise<DialogFeedback> apply(SCRATCHOperationError SCRATCHOperationError)
                {
                    return SCRATCHPromise.resolved(DialogFeedback.REFRESH_ERROR);
                }
            }
        }

        /**
         * Last step: ends the flow and resolves TRUE whatever the feedback, so the button's
         * promise never reports a failure.
         */
        private static class CloseModalDialog implements SCRATCHFunction<DialogFeedback, SCRATCHPromise<Boolean>>
        {
            private final MetaUserInterfaceService metaUserInterfaceService;
            private final ContinueEnjoyingSelectionService selectionService;
            private final Toaster toaster;

            private CloseModalDialog(MetaUserInterfaceService metaUserInterfaceService,
                                     ContinueEnjoyingSelectionService selectionService,
                                     Toaster toaster)
            {
                this.metaUserInterfaceService = metaUserInterfaceService;
                this.selectionService = selectionService;
                this.toaster = toaster;
            }

            @Override
            public SCRATCHPromise<Boolean> apply(DialogFeedback dialogFeedback)
            {
                // Hidden for every feedback, including CANCELED where StartDeleteOperation never
                // showed it.
                metaUserInterfaceService.hideAppModalActivityIndicator();
                // A cancel ends silently; every other feedback gets a toast.
                if (dialogFeedback != DialogFeedback.CANCELED)
                {
                    toaster.make(getToastForDialogFeedback(dialogFeedback));
                }
                return SCRATCHPromise.resolved(Boolean.TRUE);
            }

            /**
             * Chooses the toast, and for CONFIRMED and REFRESH_ERROR also switches selection mode
             * to DISABLED; after DELETE_OPERATION_ERROR selection mode is left unchanged.
             */
            private Toast getToastForDialogFeedback(DialogFeedback dialogFeedback)
            {
                switch (dialogFeedback)
                {
                    case CONFIRMED:
                        selectionService.setSelectionMode(SelectionService.SelectionMode.DISABLED);
                        return CoreLocalizedStringToastImpl.info(CoreLocalizedStrings.CONTINUE_ENJOYING_DELETE_SUCCESS_TOAST);
                    case DELETE_OPERATION_ERROR:
                        return CoreLocalizedStringToastImpl.warning(CoreLocalizedStrings.CONTINUE_ENJOYING_DELETE_OPERATION_FAILED_TOAST);
                    case REFRESH_ERROR:
                        selectionService.setSelectionMode(SelectionService.SelectionMode.DISABLED);
                        return CoreLocalizedStringToastImpl.warning(CoreLocalizedStrings.CONTINUE_ENJOYING_DELETE_REFRESH_FAILED_TOAST);
                    default:
                        // apply filters out CANCELED before this switch, so default is reached
                        // only for a feedback value this switch does not handle.
                        throw new UnexpectedEnumValueException(dialogFeedback);
                }
            }
        }

        /**
         * Attached to the dialog's confirm button; pushes CONFIRMED into the action's event.
         */
        private static class ConfirmButtonCallback implements Executable.Callback<MetaButton>
        {
            private final SCRATCHEvent<DialogFeedback> dialogFeedbackEvent;

            ConfirmButtonCallback(SCRATCHEvent<DialogFeedback> dialogFeedbackEvent)
            {
                this.dialogFeedbackEvent = dialogFeedbackEvent;
            }

            @Override
            public void onExecute(MetaButton button)
            {
                dialogFeedbackEvent.notifyEvent(DialogFeedback.CONFIRMED);
            }
        }

        /**
         * Attached to the dialog's cancel button; pushes CANCELED into the action's event.
         */
        private static class CancelButtonCallback implements Executable.Callback<MetaButton>
        {
            private final SCRATCHEvent<DialogFeedback> dialogFeedbackEvent;

            CancelButtonCallback(SCRATCHEvent<DialogFeedback> dialogFeedbackEvent)
            {
                this.dialogFeedbackEvent = dialogFeedbackEvent;
            }

            @Override
            public void onExecute(MetaButton button)
            {
                dialogFeedbackEvent.notifyEvent(DialogFeedback.CANCELED);
            }
        }
    }
}
