/*
 * Declares the recording checks and actions that recording card buttons delegate to. Each action
 * receives the data creator, the card view and the card service. The cancel buttons shown call a
 * cancel method only after the user confirms and an app-modal activity indicator is up.
 */
package ca.evtara.fiberemote.core.card.buttons.recording;

import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.RecordingData;
import ca.evtara.fiberemote.core.card.impl.RecordingCardDataCreator;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import java.io.Serializable;

public interface RecordingCardButtonHelper extends Serializable
{
    boolean canRecord(RecordingCardDataCreator dataCreator);

    /**
     * The cancel buttons switch to their alternate dialog strings (skip episode, cancel timer)
     * when this returns true for the PVR type.
     */
    boolean isWindsor(PvrType pvrType);

    boolean isInConflict(RecordingCardDataCreator dataCreator);

    void createAndNavigateToConflictsCard(RecordingCardDataCreator creator, BaseRecordingCard.RecordingCardView view, CardService cardService);

    void recordEpisodeFromSeries(RecordingCardDataCreator dataCreator, RecordingData proposedRecordSettings, BaseRecordingCard.RecordingCardView view, CardService cardService);

    void record(RecordingCardDataCreator dataCreator, BaseRecordingCard.RecordingCardView view, RecordingData recordingData, RecordingData originalScheduleSettings, CardService cardService, PvrType pvrType);

    /**
     * The episode cancel confirmation calls this with its success toast text and does not itself
     * hide the activity indicator it showed beforehand.
     */
    void cancelOrDeleteRecordingEpisodeFromSeries(LocalizedString toastMessage, RecordingCardDataCreator dataCreator, BaseRecordingCard.RecordingCardView view, CardService cardService);

    void cancelSeriesRecording(LocalizedString toastMessage, RecordingCardDataCreator dataCreator, BaseRecordingCard.RecordingCardView view, CardService cardService);

    void stopInProgressRecording(RecordingCardDataCreator dataCreator, BaseRecordingCard.RecordingCardView view, CardService cardService);

    void createAndNavigateToSeriesRecordingCard(CardService cardService, RecordingCardDataCreator dataCreator, BaseRecordingCard.RecordingCardView view);
}
