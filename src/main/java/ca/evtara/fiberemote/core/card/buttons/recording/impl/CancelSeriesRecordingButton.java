/*
 * Builds the card button that cancels a whole series recording in two steps: pressing opens a
 * confirmation dialog, and only its positive button performs the cancellation. When
 * RecordingCardButtonHelper.isWindsor is true for the PVR type, the title and positive label
 * switch to timer wording; the message and the negative label are the series strings in both
 * cases. Confirming shows an app-modal activity indicator and then calls cancelSeriesRecording
 * with the series success toast. The callbacks are static nested classes that hold their own
 * references to the helper, user-interface service, data creator, view and card service.
 */
package ca.evtara.fiberemote.core.card.buttons.recording.impl;

import ca.evtara.fiberemote.core.Executable.Callback;
import ca.evtara.fiberemote.core.card.BaseRecordingCard.RecordingCardView;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.RecordingCardVisibilityAndAvailabilityFilters;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonHelper;
import ca.evtara.fiberemote.core.card.impl.RecordingCardDataCreator;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_CANCEL_SERIES_CONFIRMATION_DIALOG_MESSAGE_MASK;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_CANCEL_SERIES_CONFIRMATION_DIALOG_NEGATIVE_BUTTON_LABEL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_CANCEL_SERIES_CONFIRMATION_DIALOG_POSITIVE_BUTTON_LABEL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_CANCEL_SERIES_CONFIRMATION_DIALOG_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_CANCEL_SERIES_TOAST_SUCCESS;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_CANCEL_TIMER_CONFIRMATION_DIALOG_POSITIVE_BUTTON_LABEL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_CANCEL_TIMER_CONFIRMATION_DIALOG_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_PROGRESS_MESSAGE_DELETING_RECORDING;

class CancelSeriesRecordingButton extends BaseRecordingButton
{
    CancelSeriesRecordingButton(RecordingCardButtonHelper recordingCardButtonHelper, MetaUserInterfaceService metaUserInterfaceService,
            RecordingCardVisibilityAndAvailabilityFilters recordingCardVisibilityAndAvailabilityFilters, RecordingCardDataCreator recordingCardDataCreator,
            RecordingCardView recordingCardView, PvrType pvrType, CardService cardService)
    {
        super(Button.CANCEL_SERIES);
        // The filters are used only for this label and are not kept.
        setText(recordingCardVisibilityAndAvailabilityFilters.cancelSeriesButtonText());
        // DESTRUCTIVE style, whereas the episode cancel button uses NORMAL.
        setButtonStyle(MetaButtonStyle.DESTRUCTIVE);
        // All collaborators are captured now; every press reuses these same references.
        setExecuteCallback(new CancelSeriesButtonCallback(recordingCardButtonHelper, metaUserInterfaceService, recordingCardDataCreator, recordingCardView, pvrType, cardService));
    }

    /**
     * Only the title and positive label vary by PVR type: isWindsor true gives the cancel-timer
     * strings, false gives the cancel-series strings.
     */
    private static LocalizedString getCancelSeriesConfirmationDialogTitle(RecordingCardButtonHelper recordingCardButtonHelper, PvrType pvrType)
    {
        return recordingCardButtonHelper.isWindsor(pvrType) ? SHOWCARD_RECORDING_CANCEL_TIMER_CONFIRMATION_DIALOG_TITLE : SHOWCARD_RECORDING_CANCEL_SERIES_CONFIRMATION_DIALOG_TITLE;
    }

    private static LocalizedString getCancelSeriesPositiveButtonLabel(RecordingCardButtonHelper recordingCardButtonHelper, PvrType pvrType)
    {
        return recordingCardButtonHelper.isWindsor(pvrType) ? SHOWCARD_RECORDING_CANCEL_TIMER_CONFIRMATION_DIALOG_POSITIVE_BUTTON_LABEL : SHOWCARD_RECORDING_CANCEL_SERIES_CONFIRMATION_DIALOG_POSITIVE_BUTTON_LABEL;
    }

    /**
     * Runs on the dialog's positive button; the tapped button argument is not read.
     */
    private static class CancelSeriesConfirmationButtonCallback implements Callback<MetaButton>
    {
        private final RecordingCardButtonHelper recordingCardButtonHelper;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingCardDataCreator recordingCardDataCreator;
        private final RecordingCardView recordingCardView;
        private final CardService cardService;

        private CancelSeriesConfirmationButtonCallback(RecordingCardButtonHelper recordingCardButtonHelper, MetaUserInterfaceService metaUserInterfaceService, RecordingCardDataCreator recordingCardDataCreator, RecordingCardView recordingCardView, CardService cardService)
        {
            this.recordingCardButtonHelper = recordingCardButtonHelper;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.recordingCardDataCreator = recordingCardDataCreator;
            this.recordingCardView = recordingCardView;
            this.cardService = cardService;
        }

        @Override
        public void onExecute(MetaButton metaButton)
        {
            // Reuses the deleting-recording progress text that the episode cancel also shows. The
            // indicator is raised before cancelSeriesRecording and is not hidden here.
            String progressMessage = SHOWCARD_RECORDING_PROGRESS_MESSAGE_DELETING_RECORDING.get();
            metaUserInterfaceService.showAppModalActivityIndicator(progressMessage);

            // The toast is handed over as a LocalizedString, not as a resolved string.
            recordingCardButtonHelper.cancelSeriesRecording(SHOWCARD_RECORDING_CANCEL_SERIES_TOAST_SUCCESS, recordingCardDataCreator, recordingCardView, cardService);
        }
    }

    /**
     * Runs when the series button is pressed; it only builds and shows the confirmation dialog.
     */
    private static class CancelSeriesButtonCallback implements Callback<MetaButton>
    {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingCardButtonHelper recordingCardButtonHelper;
        private final RecordingCardDataCreator recordingCardDataCreator;
        private final RecordingCardView recordingCardView;
        private final PvrType pvrType;
        private final CardService cardService;

        private CancelSeriesButtonCallback(RecordingCardButtonHelper recordingCardButtonHelper, MetaUserInterfaceService metaUserInterfaceService,
                RecordingCardDataCreator recordingCardDataCreator, RecordingCardView recordingCardView, PvrType pvrType, CardService cardService)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.recordingCardButtonHelper = recordingCardButtonHelper;
            this.recordingCardDataCreator = recordingCardDataCreator;
            this.recordingCardView = recordingCardView;
            this.pvrType = pvrType;
            this.cardService = cardService;
        }

        @Override
        public void onExecute(MetaButton metaButton)
        {
            // A new dialog is built on every press, so repeated presses share no dialog state.
            MetaConfirmationDialogWithCustomState confirmationDialog = new MetaConfirmationDialogWithCustomState();
            confirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

            CustomState customState = confirmationDialog.newCustomState();
            customState.setTitle(getCancelSeriesConfirmationDialogTitle(recordingCardButtonHelper, pvrType).get());
            // The series message mask is used for every PVR type and formatted with the schedule
            // item title; a null schedule item info throws at press time.
            customState.setMessage(SHOWCARD_RECORDING_CANCEL_SERIES_CONFIRMATION_DIALOG_MESSAGE_MASK
                    .getFormatted(recordingCardDataCreator.getScheduleItemInfo().getTitle()));

            // Positive button: DEFAULT style and the confirm callback; pvrType is not passed on
            // because the wording is already settled.
            customState.addButton(confirmationDialog.newButton()
                    .setText(getCancelSeriesPositiveButtonLabel(recordingCardButtonHelper, pvrType).get())
                    .setButtonStyle(MetaButtonStyle.DEFAULT)
                    .setExecuteCallback(new CancelSeriesConfirmationButtonCallback(recordingCardButtonHelper, metaUserInterfaceService, recordingCardDataCreator, recordingCardView, cardService))
            );
            // The negative button gets only its fixed series label and no execute callback, so it
            // starts no recording action.
            customState.addButton(confirmationDialog.newCancelButton()
                    .setText(SHOWCARD_RECORDING_CANCEL_SERIES_CONFIRMATION_DIALOG_NEGATIVE_BUTTON_LABEL.get())
            );

            // The state is attached once both buttons are in it, and only then is the dialog
            // handed over to be shown.
            confirmationDialog.setState(customState);
            metaUserInterfaceService.askConfirmation(confirmationDialog);
        }
    }
}
