/*
 * Answers the recording card's visibility, enablement and label questions for one PVR type, mostly
 * by combining the data creator's predicates with the base class's original and updated data.
 * Sections for the other keep, keep-until and stop-recording variants, the frequency group and the
 * stop button are always hidden. Most action buttons are always enabled once visible. Several
 * answers depend on each other: delete is hidden when cancel episode shows, and cancel series is
 * hidden when manage series shows.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.RecordingData;

public class RecordingCardMediaRoomVisibilityAndAvailabilityFilters extends RecordingCardDataTools
{
    public RecordingCardMediaRoomVisibilityAndAvailabilityFilters(RecordingData originalRecordingData, RecordingData updatedRecordingData, RecordingCardDataCreator recordingCardDataCreator)
    {
        super(originalRecordingData, updatedRecordingData, recordingCardDataCreator);
    }

    @Override
    public String recordButtonText()
    {
        // Any existing recording, including a saved series, gets the save-existing label;
        // otherwise the save-new label is used.
        return recordingCardDataCreator.isEditingExistingRecording() ? CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_SAVE_EXISTING_RECORDING.get() : CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_SAVE_NEW_RECORDING.get();
    }

    @Override
    public String cancelEpisodeButtonText()
    {
        return CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_CANCEL_EPISODE_RECORDING.get();
    }

    @Override
    public String cancelSeriesButtonText()
    {
        return CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_CANCEL_SERIES_RECORDING.get();
    }

    @Override
    public boolean sectionFrequencyOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionShowTypeOptionGroupIsVisible()
    {
        // Hidden only for a recorded airing opened outside a series card. Since isRecorded is
        // always false from a series card, the group always shows there.
        return recordingCardDataCreator.isNotRecorded() || recordingCardDataCreator.originIsSeriesCard();
    }

    @Override
    public boolean sectionStartTimeChoiceOptionGroupIsVisible()
    {
        // The start time and first-run/rerun choices both need the updated type to be series and
        // no recorded airing.
        return recordingCardDataCreator.isNotRecorded() && this.isSeriesType();
    }

    @Override
    public boolean sectionFirstRunRerunOptionGroupIsVisible()
    {
        return recordingCardDataCreator.isNotRecorded() && this.isSeriesType();
    }

    @Override
    public boolean sectionKeepUntilOptionGroupIsVisible()
    {
        return this.isEpisodeType();
    }

    @Override
    public boolean sectionKeepChoiceMediaRoomOptionGroupIsVisible()
    {
        return recordingCardDataCreator.isNotRecorded() && isSeriesType();
    }

    @Override
    public boolean sectionKeepChoiceWindsorOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepChoiceMroaOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepChoiceMerlinOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepUntilOptionGroupMroaIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepUntilOptionGroupMerlinIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionStopRecordingChoiceMediaRoomOptionGroupIsVisible()
    {
        // && binds before ||, so this shows for an airing not yet over whose recording was not cut
        // short, or always from a series card. Example: a past airing opened from a series card
        // still shows it.
        return recordingCardDataCreator.isNotPastEpisode() && !recordingCardDataCreator.hasInterruptedRecording() || recordingCardDataCreator.originIsSeriesCard();
    }

    @Override
    public boolean sectionStopRecordingChoiceWindsorOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionStopRecordingChoiceMroaOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionStopRecordingChoiceMerlinOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean buttonCancelEpisodeIsVisible()
    {
        // An airing being recorded right now or scheduled ahead can be cancelled, but not from a
        // series card.
        return (recordingCardDataCreator.isCurrentlyRecording() || recordingCardDataCreator.isScheduledInTheFuture()) && recordingCardDataCreator.originIsNotSeriesCard();
    }

    @Override
    public boolean buttonRecordEpisodeIsVisible()
    {
        // A series recording is saved (original type series), but this airing has no episode
        // recording, has not ended, and the card is not a series card, so the user can add the
        // airing on its own.
        return recordingCardDataCreator.hasRecordings() && this.isRecordingAsSeries() && recordingCardDataCreator.isNotRecordingEpisode() && recordingCardDataCreator.isNotPastEpisode() && recordingCardDataCreator.originIsNotSeriesCard();
    }

    @Override
    public boolean buttonDeleteRecordingIsVisible()
    {
        // An airing that is still being recorded shows cancel instead of delete. The base class
        // also reads this for the delete-series button.
        return recordingCardDataCreator.isRecorded() && !this.buttonCancelEpisodeIsVisible();
    }

    @Override
    public boolean buttonCancelSeriesIsVisible()
    {
        // hasNotBeenSkippedByTheUser is always true here, so this needs a saved series, no
        // recorded airing, and manage series hidden.
        return this.hasNotBeenSkippedByTheUser() && recordingCardDataCreator.isNotRecorded() && recordingCardDataCreator.isSavedAsSeriesRecording() && !this.buttonManageSeriesRecordingIsVisible();
    }

    @Override
    public boolean buttonManageSeriesRecordingIsVisible()
    {
        // A recorded airing of a saved series, opened outside a series card, offers manage series
        // instead of cancel series.
        return recordingCardDataCreator.isRecorded() && recordingCardDataCreator.isSavedAsSeriesRecording() && recordingCardDataCreator.originIsNotSeriesCard();
    }

    @Override
    public String pvrTypeSpecializedCardMessage()
    {
        return "";
    }

    @Override
    public boolean buttonSaveRecordingIsVisible()
    {
        return true;
    }

    @Override
    public boolean buttonCancelEpisodeIsEnabled()
    {
        return true;
    }

    @Override
    public boolean buttonCancelSeriesIsEnabled()
    {
        return true;
    }

    @Override
    public boolean buttonDeleteRecordingIsEnabled()
    {
        return true;
    }

    @Override
    public boolean buttonManageSeriesRecordingIsEnabled()
    {
        return true;
    }

    @Override
    public boolean buttonRecordEpisodeIsEnabled()
    {
        return true;
    }

    @Override
    public boolean buttonSaveRecordingIsEnabled()
    {
        // A new recording can always be saved; an existing one can be saved only after the user
        // changes a value. For example, an untouched saved series keeps the button disabled.
        return recordingCardDataCreator.isNotEditingExistingRecording() || this.originalDataIsNotSameAsUpdatedData();
    }

    @Override
    public boolean buttonStopRecordingIsEnabled()
    {
        return true;
    }

    @Override
    public boolean buttonStopRecordingIsVisible()
    {
        return false;
    }

    public boolean hasBeenSkippedByTheUser()
    {
        // Always false here, so buttonCancelSeriesIsVisible depends only on its other conditions.
        return false;
    }

    public boolean hasNotBeenSkippedByTheUser()
    {
        return !hasBeenSkippedByTheUser();
    }
}
