/*
 * Builds the recording-card button that opens the series recording card. The constructor sets the
 * button type and localized text, then attaches a static nested callback. When pressed, the
 * callback passes the card service, the data creator and the card view it was given to
 * RecordingCardButtonHelper.createAndNavigateToSeriesRecordingCard. The button itself holds no
 * RecordingData and shows no dialog.
 */
package ca.evtara.fiberemote.core.card.buttons.recording.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonHelper;
import ca.evtara.fiberemote.core.card.impl.RecordingCardDataCreator;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;

/**
 * Package-private, so only code in this package can create it.
 */
class ManageSeriesRecordingButton extends BaseRecordingButton
{
    ManageSeriesRecordingButton(final RecordingCardButtonHelper recordingCardButtonHelper, final RecordingCardDataCreator recordingCardDataCreator, BaseRecordingCard.RecordingCardView recordingCardView, CardService cardService)
    {
        super(Button.MANAGE_SERIES_RECORDING);
        setText(CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_MANAGE_SERIES_RECORDING.get());
        setExecuteCallback(new ManageSeriesButtonCallback(cardService, recordingCardButtonHelper, recordingCardDataCreator, recordingCardView));
    }

    /**
     * Holds only the four collaborators needed for the helper call, each fixed at construction.
     */
    private static class ManageSeriesButtonCallback implements Executable.Callback<MetaButton>
    {
        private final CardService cardService;
        private final RecordingCardButtonHelper recordingCardButtonHelper;
        private final RecordingCardDataCreator recordingCardDataCreator;
        private final BaseRecordingCard.RecordingCardView recordingCardView;
        
        
        private ManageSeriesButtonCallback(CardService cardService, RecordingCardButtonHelper recordingCardButtonHelper, RecordingCardDataCreator recordingCardDataCreator, BaseRecordingCard.RecordingCardView recordingCardView)
        {
            this.cardService = cardService;
            this.recordingCardButtonHelper = recordingCardButtonHelper;
            this.recordingCardDataCreator = recordingCardDataCreator;
            this.recordingCardView = recordingCardView;
        }

        @Override
        public void onExecute(MetaButton referenceButton)
        {
            // All the work is delegated to the helper; this callback shows no indicator and
            // changes no state of its own before the call.
            recordingCardButtonHelper.createAndNavigateToSeriesRecordingCard(cardService, recordingCardDataCreator, recordingCardView);
        }
    };
    

}
