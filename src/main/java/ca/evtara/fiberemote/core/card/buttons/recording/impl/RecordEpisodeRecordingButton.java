/*
 * Builds the recording-card button that records a single episode from a series. The constructor
 * sets the button type and localized text, then attaches a static nested callback holding the UI
 * service, the helper, the data creator, the shared RecordingData, the card view and the card
 * service. When pressed, the callback first shows an app-modal activity indicator with the
 * localized saving message. It then passes the data creator, RecordingData, card view and card
 * service to RecordingCardButtonHelper.recordEpisodeFromSeries.
 */
package ca.evtara.fiberemote.core.card.buttons.recording.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.RecordingData;
import ca.evtara.fiberemote.core.card.buttons.recording.RecordingCardButtonHelper;
import ca.evtara.fiberemote.core.card.impl.RecordingCardDataCreator;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;

/**
 * Package-private; the helper and UI service passed in are kept only by the callback.
 */
class RecordEpisodeRecordingButton extends BaseRecordingButton
{
    /**
     * Takes RecordingData by reference, so whatever settings other buttons stored in it by press
     * time are what the helper receives.
     */
    RecordEpisodeRecordingButton(final RecordingCardButtonHelper recordingCardButtonHelper, final MetaUserInterfaceService metaUserInterfaceService, final RecordingCardDataCreator recordingCardDataCreator, final RecordingData updatedRecordingData, final BaseRecordingCard.RecordingCardView recordingCardView, final CardService cardService)
    {
        super(Button.RECORD_EPISODE);
        setText(CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_RECORD_EPISODE.get());
        setExecuteCallback(new RecordEpisodeRecordingButtonCallback(metaUserInterfaceService, recordingCardButtonHelper, recordingCardDataCreator, updatedRecordingData, recordingCardView, cardService));
    }

    /**
     * Static nested callback; its six fields are set once and used on every press.
     */
    private static class RecordEpisodeRecordingButtonCallback implements Executable.Callback<MetaButton>
    {
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final RecordingCardButtonHelper recordingCardButtonHelper;
        private final RecordingCardDataCreator recordingCardDataCreator;
        private final RecordingData updatedRecordingData;
        private final BaseRecordingCard.RecordingCardView recordingCardView;
        private final CardService cardService;


        private RecordEpisodeRecordingButtonCallback(MetaUserInterfaceService metaUserInterfaceService, RecordingCardButtonHelper recordingCardButtonHelper, RecordingCardDataCreator recordingCardDataCreator, RecordingData updatedRecordingData, BaseRecordingCard.RecordingCardView recordingCardView, CardService cardService)
        {
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.recordingCardButtonHelper = recordingCardButtonHelper;
            this.recordingCardDataCreator = recordingCardDataCreator;
            this.updatedRecordingData = updatedRecordingData;
            this.recordingCardView = recordingCardView;
            this.cardService = cardService;
        }

        @Override
        public void onExecute(MetaButton referenceButton)
        {
            // The indicator goes up before the helper call so it is already visible while the
            // recording is being saved. This method never hides it.
            metaUserInterfaceService.showAppModalActivityIndicator(CoreLocalizedStrings.SHOWCARD_RECORDING_PROGRESS_MESSAGE_SAVING_RECORDING.get());
            // The helper receives the shared RecordingData as it stands at press time, not a copy
            // taken when the button was built.
            recordingCardButtonHelper.recordEpisodeFromSeries(recordingCardDataCreator, updatedRecordingData, recordingCardView, cardService);
        }
    };
}
