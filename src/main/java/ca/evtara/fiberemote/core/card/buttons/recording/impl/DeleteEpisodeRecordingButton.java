/*
 * Defines the button that deletes one recorded episode from a series recording card. Pressing it
 * runs DeleteRecordingButtonCallback, which builds a buttons-only confirmation dialog. The dialog
 * offers a destructive delete button and a cancel button. Confirming runs
 * DeleteRecordingConfirmationButtonCallback, which shows a modal activity indicator and hands the
 * deletion to RecordingCardButtonHelper. Both callbacks hold the same helper, data creator, card
 * view and card service, passed down from the button's constructor.
 */
package ca.evtara.fiberemote.core.card.buttons.recording.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonHelper;
import ca.evtara.fiberemote.core.card.impl.RecordingCardDataCreator;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;

/**
 * The button does no work itself: its constructor only sets its label and style and attaches the
 * press callback, which holds every dependency the delete flow needs later.
 */
class DeleteEpisodeRecordingButton extends BaseRecordingButton
{

    DeleteEpisodeRecordingButton(RecordingCardButtonHelper recordingCardButtonHelper,
                                 MetaUserInterfaceService metaUserInterfaceService,
                                 RecordingCardDataCreator recordingCardDataCreator,
                                 BaseRecordingCard.RecordingCardView recordingCardView,
                                 CardService cardService,
                                 boolean downloadAndGoEnabled)
    {
        // Tags the button as DELETE_RECORDING, the same identity used whether or not
        // download-and-go is enabled.
        super(Button.DELETE_RECORDING);
        setText(CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_DELETE_RECORDING_RECORDING.get());
        // DESTRUCTIVE style marks the action as removing data, matching the confirm button inside
        // the dialog.
        setButtonStyle(MetaButtonStyle.DESTRUCTIVE);
        // The dependencies are only stored here. Nothing is read from recordingCardDataCreator
        // until the button is pressed, so the dialog shows the title current at press time.
        setExecuteCallback(new DeleteRecordingButtonCallback(
                recordingCardButtonHelper,
                metaUserInterfaceService,
                downloadAndGoEnabled,
                recordingCardDataCreator,
                recordingCardView,
                cardService)
        );
    }

    /**
     * Runs only when the user picks the delete button in the confirmation dialog, never straight
     * from the card button.
     */
    private static class DeleteRecordingConfirmationButtonCallback implements Executable.Callback<MetaButton>
    {
        private final RecordingCardButtonHelper recordingCardButtonHelper;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingCardDataCreator recordingCardDataCreator;
        private final BaseRecordingCard.RecordingCardView recordingCardView;
        private final CardService cardService;

        private DeleteRecordingConfirmationButtonCallback(RecordingCardButtonHelper recordingCardButtonHelper,
                                                          MetaUserInterfaceService metaUserInterfaceService,
                                                          RecordingCardDataCreator recordingCardDataCreator,
                                                          BaseRecordingCard.RecordingCardView recordingCardView,
                                                          CardService cardService)
        {
            this.recordingCardButtonHelper = recordingCardButtonHelper;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.recordingCardDataCreator = recordingCardDataCreator;
            this.recordingCardView = recordingCardView;
            this.cardService = cardService;
        }

        @Override
        public void onExecute(MetaButton value)
        {
            String message = CoreLocalizedStrings.SHOWCARD_RECORDING_PROGRESS_MESSAGE_DELETING_RECORDING.get();
            // The indicator is shown before the helper call so the screen is blocked while the
            // deletion runs. Nothing in this class hides it, so hiding it depends on the code the
            // helper runs.
            metaUserInterfaceService.showAppModalActivityIndicator(message);
            // The success toast is passed as a localized-string constant rather than resolved
            // text, and the helper receives the card view and card service so it can report the
            // outcome to the card.
            recordingCardButtonHelper.cancelOrDeleteRecordingEpisodeFromSeries(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_SUCCESS_TOAST, recordingCardDataCreator, recordingCardView, cardService);
        }
    }


    /**
     * Builds and shows a fresh confirmation dialog on each press; a new confirm callback is
     * created with it, so no dialog state carries over between presses.
     */
    public static class DeleteRecordingButtonCallback implements Executable.Callback<MetaButton>
    {
        private final RecordingCardButtonHelper recordingCardButtonHelper;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final boolean downloadAndGoEnabled;
        private final RecordingCardDataCreator recordingCardDataCreator;
        private final BaseRecordingCard.RecordingCardView recordingCardView;
        private final CardService cardService;

        private DeleteRecordingButtonCallback(RecordingCardButtonHelper recordingCardButtonHelper,
                MetaUserInterfaceService metaUserInterfaceService,
                boolean downloadAndGoEnabled,
                RecordingCardDataCreator recordingCardDataCreator,
                BaseRecordingCard.RecordingCardView recordingCardView,
                CardService cardService)
        {
            this.recordingCardButtonHelper = recordingCardButtonHelper;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.downloadAndGoEnabled = downloadAndGoEnabled;
            this.recordingCardDataCreator = recordingCardDataCreator;
            this.recordingCardView = recordingCardView;
            this.cardService = cardService;
        }

        @Override
        public void onExecute(MetaButton value)
        {
            MetaConfirmationDialogWithCustomState confirmationDialog = new MetaConfirmationDialogWithCustomState();
            // BUTTONS_ONLY sets the dialog's layout hint; the title, message and both buttons all
            // come from the custom state set up below.
            confirmationDialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);

            // The custom state is created by the dialog itself and only takes effect once it is
            // passed to setState.
            CustomState customState = confirmationDialog.newCustomState();
            customState.setTitle(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_TITLE.get());
            // With download-and-go enabled the message uses a different mask, so the prompt can
            // also cover the episode's downloaded copy; both masks are formatted with the same
            // schedule item title.
            if (downloadAndGoEnabled)
            {
                customState.setMessage(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_AND_DOWNLOAD_CONFIRMATION_DIALOG_MESSAGE_MASK
                        .getFormatted(recordingCardDataCreator.getScheduleItemInfo().getTitle()));
            }
            else
            {
                customState.setMessage(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_MESSAGE_MASK
                        .getFormatted(recordingCardDataCreator.getScheduleItemInfo().getTitle()));
            }

            // The delete button gets the destructive style and the confirm callback, which
            // receives everything except downloadAndGoEnabled, because the flag only affects the
            // message wording here.
            customState.addButton(confirmationDialog
                    .newButton()
                    .setText(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_BTN_DELETE.get())
                    .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                    .setExecuteCallback(new DeleteRecordingConfirmationButtonCallback(recordingCardButtonHelper, metaUserInterfaceService, recordingCardDataCreator, recordingCardView, cardService)));

            // The cancel button has no callback of its own; it uses the dialog's newCancelButton
            // and just gets a label.
            customState.addButton(confirmationDialog
                    .newCancelButton()
                    .setText(CoreLocalizedStrings.SHOWCARD_RECORDING_DELETE_RECORDING_CONFIRMATION_DIALOG_BTN_DONT_CANCEL.get()));

            // The state must be set before askConfirmation, otherwise the dialog would be shown
            // without its title, message and buttons.
            confirmationDialog.setState(customState);
            metaUserInterfaceService.askConfirmation(confirmationDialog);
        }
    }
}
