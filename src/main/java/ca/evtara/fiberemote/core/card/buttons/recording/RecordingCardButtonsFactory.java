/*
 * Declares how the recording card builds each of its buttons, each returned as a MetaButtonImpl.
 * Action buttons (cancel, delete, stop, record, save, manage) take the card's data creator or
 * recording observables, its view and the card service, so their callbacks can act on the
 * recording and the card. Option buttons take the RecordingData they edit, plus the list of
 * allowed values where one exists. The interface extends Serializable, so every implementing class
 * is a Serializable type.
 */
package ca.evtara.fiberemote.core.card.buttons.recording;

import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.RecordingCardVisibilityAndAvailabilityFilters;
import ca.evtara.fiberemote.core.card.RecordingData;
import ca.evtara.fiberemote.core.card.impl.RecordingCardDataCreator;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.KeepAtMost;
import ca.evtara.fiberemote.core.pvr.scheduled.StopRecordingChoice;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.io.Serializable;
import java.util.List;

public interface RecordingCardButtonsFactory extends Serializable
{
    /**
     * Takes the arguments that CancelEpisodeRecordingButton's constructor needs, except the helper
     * and the user-interface service; the filters supply the label, and the PVR type picks skip or
     * cancel wording in the confirmation dialog.
     */
    MetaButtonImpl newCancelEpisodeRecordingButton(RecordingCardDataCreator recordingCardDataCreator, BaseRecordingCard.RecordingCardView recordingCardView, RecordingCardVisibilityAndAvailabilityFilters recordingCardVisibilityAndAvailabilityFilters, PvrType pvrType, CardService cardService);

    /**
     * Same inputs as the episode variant; CancelSeriesRecordingButton uses the PVR type to choose
     * timer or series wording.
     */
    MetaButtonImpl newCancelSeriesRecordingButton(RecordingCardDataCreator recordingCardDataCreator, BaseRecordingCard.RecordingCardView recordingCardView, RecordingCardVisibilityAndAvailabilityFilters recordingCardVisibilityAndAvailabilityFilters, PvrType pvrType, CardService cardService);

    MetaButtonImpl newDeleteEpisodeRecordingButton(RecordingCardDataCreator recordingCardDataCreator, BaseRecordingCard.RecordingCardView recordingCardView, CardService cardService, boolean isDeleteSeriesRecordingButton);

    /**
     * Unlike the episode delete, this takes observables of the recorded recordings and the
     * optional series id instead of a data creator and card service.
     */
    MetaButtonImpl newDeleteSeriesRecordingButton(BaseRecordingCard.RecordingCardView recordingCardView, SCRATCHObservable<List<PvrRecordedRecording>> recordedRecordings, SCRATCHObservable<SCRATCHOptional<String>> seriesId, boolean isDeleteSeriesRecordingButton);

    MetaButtonImpl newFirstRunRerunButton(RecordingData recordingData);

    MetaButtonImpl newFrequencyButton(RecordingData recordingData);

    /**
     * Choice-based option buttons like this one take the list of values they may offer alongside
     * the RecordingData they edit.
     */
    MetaButtonImpl newKeepAtMostButton(RecordingData recordingData, List<KeepAtMost> choices);

    MetaButtonImpl newKeepEpisodeUntilButton(RecordingData recordingData, boolean isKeepEpisodeUntil);

    MetaButtonImpl newManageSeriesRecordingButton(RecordingCardDataCreator recordingCardDataCreator, BaseRecordingCard.RecordingCardView recordingCardView, CardService cardService);

    MetaButtonImpl newRecordEpisodeRecordingButton(RecordingCardDataCreator recordingCardDataCreator, RecordingData recordingData, BaseRecordingCard.RecordingCardView recordingCardView, CardService cardService);

    /**
     * Receives both the edited recordingData and originalRecordingData, as
     * RecordingCardButtonHelper.record does, plus the subject holding the proposed schedule
     * settings.
     */
    MetaButtonImpl newSaveRecordingButton(RecordingCardDataCreator recordingCardDataCreator, BaseRecordingCard.RecordingCardView recordingCardView, RecordingCardVisibilityAndAvailabilityFilters recordingCardVisibilityAndAvailabilityFilters, RecordingData recordingData, RecordingData originalRecordingData, PvrType pvrType, CardService cardService, SCRATCHBehaviorSubject<RecordingData> proposedScheduleSettings);

    MetaButtonImpl newSeriesOrEpisodeButton(RecordingData recordingData, List<RecordingData.SeriesOrEpisode> choices);

    MetaButtonImpl newStartTimeButton(RecordingData recordingData);

    MetaButtonImpl newStopRecordingButton(RecordingCardDataCreator recordingCardDataCreator, BaseRecordingCard.RecordingCardView recordingCardView, CardService cardService);

    MetaButtonImpl newStopRecordingTimeButton(RecordingData recordingData, List<StopRecordingChoice> stopRecordingTimeChoices);
}
