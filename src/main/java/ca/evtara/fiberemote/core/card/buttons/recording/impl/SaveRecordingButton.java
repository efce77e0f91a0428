/*
 * Builds the save button on a recording card. Clicking it sends the user to a conflicts card,
 * warns that the recording cannot be made, or saves the recording. The constructor sets the text
 * and style and installs a callback holding everything the save needs. All decisions and helper
 * calls happen in that callback when the button runs. After a save is requested, the updated
 * RecordingData is published on the afterSave subject so listeners receive the settings that were
 * sent.
 */
package ca.evtara.fiberemote.core.card.buttons.recording.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.RecordingCardVisibilityAndAvailabilityFilters;
import ca.evtara.fiberemote.core.card.RecordingData;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonHelper;
import ca.evtara.fiberemote.core.card.impl.RecordingCardDataCreator;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;

class SaveRecordingButton extends BaseRecordingButton {

    SaveRecordingButton(RecordingCardButtonHelper recordingCardButtonHelper,
                        MetaUserInterfaceService metaUserInterfaceService,
                        RecordingCardVisibilityAndAvailabilityFilters recordingCardVisibilityAndAvailabilityFilters,
                        Toaster toaster,
                        RecordingCardDataCreator recordingCardDataCreator,
                        BaseRecordingCard.RecordingCardView recordingCardView,
                        RecordingData originalData,
                        RecordingData updatedRecordingData,
                        CardService cardService,
                        PvrType pvrType,
                        SCRATCHBehaviorSubject<RecordingData> afterSave) {
        // Identifies the button as SAVE in BaseRecordingButton's enum.
        super(BaseRecordingButton.Button.SAVE);
        // The label is read from the visibility filters once, at construction.
        this.setText(recordingCardVisibilityAndAvailabilityFilters.recordButtonText());
        this.setButtonStyle(MetaButtonStyle.DEFAULT);
        this.setExecuteCallback(new SaveRecordingButtonCallback(recordingCardButtonHelper, metaUserInterfaceService, toaster, recordingCardDataCreator, recordingCardView, originalData, updatedRecordingData, cardService, pvrType, afterSave));
    }

    /**
     * Static nested class, so it keeps no reference to the enclosing button; it captures the
     * constructor arguments in final fields.
     */
    private static class SaveRecordingButtonCallback implements Executable.Callback<MetaButton> {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingCardButtonHelper recordingCardButtonHelper;
        private final Toaster toaster;
        private final RecordingCardDataCreator recordingCardDataCreator;
        private final BaseRecordingCard.RecordingCardView recordingCardView;
        private final RecordingData originalData;
        private final RecordingData updatedRecordingData;
        private final CardService cardService;
        private final PvrType pvrType;
        private final SCRATCHBehaviorSubject<RecordingData> afterSave;

        private SaveRecordingButtonCallback(RecordingCardButtonHelper recordingCardButtonHelper, MetaUserInterfaceService metaUserInterfaceService, Toaster toaster, RecordingCardDataCreator recordingCardDataCreator,
                                            BaseRecordingCard.RecordingCardView recordingCardView,
                                            RecordingData originalData,
                                            RecordingData updatedRecordingData,
                                            CardService cardService,
                                            PvrType pvrType,
                                            SCRATCHBehaviorSubject<RecordingData> afterSave) {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.recordingCardButtonHelper = recordingCardButtonHelper;
            this.toaster = toaster;
            this.recordingCardDataCreator = recordingCardDataCreator;
            this.recordingCardView = recordingCardView;
            this.originalData = originalData;
            this.updatedRecordingData = updatedRecordingData;
            this.cardService = cardService;
            this.pvrType = pvrType;
            this.afterSave = afterSave;
        }

        @Override
        public void onExecute(MetaButton recordButton) {
            // Conflict is checked before canRecord, so a conflicting recording goes to the
            // conflicts card even when it also could not be recorded. On that path nothing is
            // saved and afterSave is not notified.
            if (recordingCardButtonHelper.isInConflict(recordingCardDataCreator)) {
                recordingCardButtonHelper.createAndNavigateToConflictsCard(recordingCardDataCreator, recordingCardView, cardService);
            } else if (!recordingCardButtonHelper.canRecord(recordingCardDataCreator)) {
                CoreLocalizedStringToastImpl errorDialog = new CoreLocalizedStringToastImpl(CoreLocalizedStrings.SHOWCARD_RECORDING_ERROR_NO_PROGRAM_ID, Toast.Style.WARNING);
                toaster.make(errorDialog);
            } else {
                // Save path: the modal activity indicator is shown before record is called, and
                // afterSave gets updatedRecordingData right after record returns. Nothing in this
                // method hides the indicator.
                String progressString = CoreLocalizedStrings.SHOWCARD_RECORDING_PROGRESS_MESSAGE_SAVING_RECORDING.get();
                metaUserInterfaceService.showAppModalActivityIndicator(progressString);
                // Both the original and the updated data go to the helper, along with the PVR type
                // and card context.
                recordingCardButtonHelper.record(recordingCardDataCreator, recordingCardView, originalData, updatedRecordingData, cardService, pvrType);
                afterSave.notifyEvent(updatedRecordingData);
            }
        }
    }
}
