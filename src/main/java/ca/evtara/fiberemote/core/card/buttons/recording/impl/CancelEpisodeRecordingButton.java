/*
 * Builds the card button that cancels one scheduled episode in two steps: pressing the button only
 * opens a confirmation dialog, and the dialog's positive button does the cancellation. Each press
 * builds a fresh dialog whose strings use skip or cancel wording, depending on
 * RecordingCardButtonHelper.isWindsor for the card's PVR type. The confirm callback shows an
 * app-modal activity indicator and then hands the work to cancelOrDeleteRecordingEpisodeFromSeries
 * along with the success toast text. Both callbacks are static nested classes holding their own
 * references to the helper, user-interface service, data creator, view and card service, so they
 * capture nothing from the enclosing button.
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

import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_CANCEL_EPISODE_CONFIRMATION_DIALOG_MESSAGE_MASK;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_CANCEL_EPISODE_CONFIRMATION_DIALOG_NEGATIVE_BUTTON_LABEL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_CANCEL_EPISODE_CONFIRMATION_DIALOG_POSITIVE_BUTTON_LABEL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_CANCEL_EPISODE_CONFIRMATION_DIALOG_TITLE;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_CANCEL_EPISODE_TOAST_SUCCESS;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_PROGRESS_MESSAGE_DELETING_RECORDING;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_SKIP_EPISODE_CONFIRMATION_DIALOG_MESSAGE_MASK;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_SKIP_EPISODE_CONFIRMATION_DIALOG_NEGATIVE_BUTTON_LABEL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_SKIP_EPISODE_CONFIRMATION_DIALOG_POSITIVE_BUTTON_LABEL;
import static ca.evtara.fiberemote.core.CoreLocalizedStrings.SHOWCARD_RECORDING_SKIP_EPISODE_CONFIRMATION_DIALOG_TITLE;

class CancelEpisodeRecordingButton extends BaseRecordingButton
{
    CancelEpisodeRecordingButton(RecordingCardButtonHelper recordingCardButtonHelper, MetaUserInterfaceService metaUserInterfaceService,
            RecordingCardVisibilityAndAvailabilityFilters recordingCardVisibilityAndAvailabilityFilters, RecordingCardDataCreator recordingCardDataCreator,
            RecordingCardView recordingCardView, PvrType pvrType, CardService cardService)
    {
        super(Button.CANCEL_EPISODE);
        // The visibility filters are read only here, for the label; they are not passed on to the
        // callback.
        setText(recordingCardVisibilityAndAvailabilityFilters.cancelEpisodeButtonText());
        // NORMAL style, whereas the series cancel button uses DESTRUCTIVE.
        setButtonStyle(MetaButtonStyle.NORMAL);
        // All collaborators are captured now, so every press works with the references given at
        // construction.
        setExecuteCallback(new CancelEpisodeButtonCallback(recordingCardButtonHelper, metaUserInterfaceService, recordingCardDataCreator, recordingCardView, pvrType, cardService));
    }

    /**
     * Each of these four lookups makes its own isWindsor call, picking the skip-episode string
     * when it is true and the cancel-episode string otherwise. The title, message and both button
     * labels therefore come from the same set as long as isWindsor gives the same answer for the
     * same PVR type.
     */
    private static LocalizedString getCancelEpisodeConfirmationDialogTitle(RecordingCardButtonHelper recordingCardButtonHelper, PvrType pvrType)
    {
        return recordingCardButtonHelper.isWindsor(pvrType) ? SHOWCARD_RECORDING_SKIP_EPISODE_CONFIRMATION_DIALOG_TITLE : SHOWCARD_RECORDING_CANCEL_EPISODE_CONFIRMATION_DIALOG_TITLE;
    }

    private static LocalizedString getCancelEpisodeConfirmationDialogMessage(RecordingCardButtonHelper recordingCardButtonHelper, PvrType pvrType)
    {
        return recordingCardButtonHelper.isWindsor(pvrType) ? SHOWCARD_RECORDING_SKIP_EPISODE_CONFIRMATION_DIALOG_MESSAGE_MASK : SHOWCARD_RECORDING_CANCEL_EPISODE_CONFIRMATION_DIALOG_MESSAGE_MASK;
    }

    private static LocalizedString getCancelEpisodePositiveButtonLabel(RecordingCardButtonHelper recordingCardButtonHelper, PvrType pvrType)
    {
        return recordingCardButtonHelper.isWindsor(pvrType) ? SHOWCARD_RECORDING_SKIP_EPISODE_CONFIRMATION_DIALOG_POSITIVE_BUTTON_LABEL : SHOWCARD_RECORDING_CANCEL_EPISODE_CONFIRMATION_DIALOG_POSITIVE_BUTTON_LABEL;
    }

    private static LocalizedString getConfirmationDialogueCancelButton(RecordingCardButtonHelper recordingCardButtonHelper, PvrType pvrType)
    {
        return recordingCardButtonHelper.isWindsor(pvrType) ? SHOWCARD_RECORDING_SKIP_EPISODE_CONFIRMATION_DIALOG_NEGATIVE_BUTTON_LABEL : SHOWCARD_RECORDING_CANCEL_EPISODE_CONFIRMATION_DIALOG_NEGATIVE_BUTTON_LABEL;
    }

    /**
     * Runs when the user taps the dialog's positive button; the tapped button argument is not
     * read.
     */
    private static class CancelEpisodeConfirmationButtonCallback implements Callback<MetaButton>
    {
        private final RecordingCardButtonHelper recordingCardButtonHelper;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingCardDataCreator recordingCardDataCreator;
        private final RecordingCardView recordingCardView;
        private final CardService cardService;

        private CancelEpisodeConfirmationButtonCallback(RecordingCardButtonHelper recordingCardButtonHelper, MetaUserInterfaceService metaUserInterfaceService, RecordingCardDataCreator recordingCardDataCreator, RecordingCardView recordingCardView, CardService cardService)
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
            // The progress text is resolved to a String with get(), and the indicator goes up
            // before the helper call so it is visible while the cancellation starts; this callback
            // never hides it.
            String progressMessage = SHOWCARD_RECORDING_PROGRESS_MESSAGE_DELETING_RECORDING.get();
            metaUserInterfaceService.showAppModalActivityIndicator(progressMessage);

            // The toast is passed as a LocalizedString, not as a resolved string like the progress
            // message above.
            recordingCardButtonHelper.cancelOrDeleteRecordingEpisodeFromSeries(SHOWCARD_RECORDING_CANCEL_EPISODE_TOAST_SUCCESS, recordingCardDataCreator, recordingCardView, cardService);
        }
    }

    /**
     * Runs when the card button itself is pressed; it builds and shows the dialog but changes no
     * recording.
     */
    private static class CancelEpisodeButtonCallback implements Callback<MetaButton>
    {
        private final RecordingCardButtonHelper recordingCardButtonHelper;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingCardDataCreator recordingCardDataCreator;
        private final RecordingCardView recordingCardView;
        private final PvrType pvrType;
        private final CardService cardService;

        private CancelEpisodeButtonCallback(RecordingCardButtonHelper recordingCardButtonHelper, MetaUserInterfaceService metaUserInterfaceService,
                RecordingCardDataCreator recordingCardDataCreator, RecordingCardView recordingCardView, PvrType pvrType, CardService cardService)
        {
            this.recordingCardButtonHelper = recordingCardButtonHelper;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.recordingCardDataCreator = recordingCardDataCreator;
            this.recordingCardView = recordingCardView;
            this.pvrType = pvrType;
            this.cardService = cardService;
        }

        @Override
        public void onExecute(MetaButton metaButton)
        {
            // A new dialog is built on every press, so nothing from an earlier dialog is reused.
            MetaConfirmationDialogWithCustomState confirmationDialog = new MetaConfirmationDialogWithCustomState();
            confirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

            // The dialog's content lives in a custom state created by the dialog, and it is filled
            // in completely before setState at the end.
            CustomState customState = confirmationDialog.newCustomState();
            customState.setTitle(getCancelEpisodeConfirmationDialogTitle(recordingCardButtonHelper, pvrType).get());
            // The message mask is formatted with the episode's schedule item title, which fills
            // the mask's placeholder. A null schedule item info throws here, at press time rather
            // than when the button is built.
            customState.setMessage(getCancelEpisodeConfirmationDialogMessage(recordingCardButtonHelper, pvrType)
                    .getFormatted(recordingCardDataCreator.getScheduleItemInfo().getTitle()));

            // Positive button: DEFAULT style and the confirm callback, which gets the same
            // collaborators except pvrType because the wording is already chosen.
            customState.addButton(confirmationDialog.newButton()
                    .setText(getCancelEpisodePositiveButtonLabel(recordingCardButtonHelper, pvrType).get())
                    .setButtonStyle(MetaButtonStyle.DEFAULT)
                    .setExecuteCallback(new CancelEpisodeConfirmationButtonCallback(recordingCardButtonHelper, metaUserInterfaceService, recordingCardDataCreator, recordingCardView, cardService))
            );
            // Only a label is set on the negative button; no execute callback is attached, so
            // tapping it starts no recording action.
            customState.addButton(confirmationDialog.newCancelButton()
                    .setText(getConfirmationDialogueCancelButton(recordingCardButtonHelper, pvrType).get())
            );

            // State is set only after both buttons are added; then the dialog goes to the
            // user-interface service to be shown.
            confirmationDialog.setState(customState);
            metaUserInterfaceService.askConfirmation(confirmationDialog);
        }
    }
}
