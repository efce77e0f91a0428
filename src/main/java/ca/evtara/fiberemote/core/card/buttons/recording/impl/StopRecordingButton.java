/*
 * Builds the stop-recording button on a recording card, with normal style and a localized label.
 * Executing it delegates entirely to the helper's stopInProgressRecording, passing the card data,
 * view and card service captured at construction. No confirmation or check happens in this class.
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

class StopRecordingButton extends BaseRecordingButton {
    StopRecordingButton(RecordingCardButtonHelper recordingCardButtonHelper, RecordingCardDataCreator recordingCardDataCreator,
                        BaseRecordingCard.RecordingCardView recordingCardView,
                        CardService cardService) {
        // Identifies the button as STOP_RECORDING in BaseRecordingButton's enum.
        super(BaseRecordingButton.Button.STOP_RECORDING);
        this.setText(CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_STOP_RECORDING_RECORDING.get());
        this.setButtonStyle(MetaButtonStyle.NORMAL);
        this.setExecuteCallback(new StopRecordingButtonCallback(recordingCardButtonHelper, recordingCardDataCreator, recordingCardView, cardService));
    }

    /**
     * Static nested callback holding only what the helper needs; it keeps no reference to the
     * button.
     */
    private static class StopRecordingButtonCallback implements Executable.Callback<MetaButton> {

        private final RecordingCardButtonHelper recordingCardButtonHelper;
        private final RecordingCardDataCreator recordingCardDataCreator;
        private final BaseRecordingCard.RecordingCardView recordingCardView;
        private final CardService cardService;

        private StopRecordingButtonCallback(RecordingCardButtonHelper recordingCardButtonHelper, RecordingCardDataCreator recordingCardDataCreator,
                                            BaseRecordingCard.RecordingCardView recordingCardView,
                                            CardService cardService) {

            this.recordingCardButtonHelper = recordingCardButtonHelper;
            this.recordingCardDataCreator = recordingCardDataCreator;
            this.recordingCardView = recordingCardView;
            this.cardService = cardService;
        }


        @Override
        public void onExecute(MetaButton button) {

            // The helper receives the card view and card service, so whatever follows the stop
            // happens there, not in this class.
            recordingCardButtonHelper.stopInProgressRecording(recordingCardDataCreator, recordingCardView, cardService);
        }
    }

}
