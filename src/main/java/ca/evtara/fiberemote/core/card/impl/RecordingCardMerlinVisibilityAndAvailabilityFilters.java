/*
 * Decides, for a recording card on the Merlin PVR type, which option sections and buttons appear,
 * which are enabled, and what the record and cancel buttons say. Each answer is computed on demand
 * from the shared recordingCardDataCreator state and from type helpers inherited from
 * RecordingCardDataTools, such as isSeriesType and isEpisodeType. Nothing is cached, so callers
 * can query again after the user edits the updated data. Several button checks call each other,
 * which keeps paired buttons from showing at the same time. Sections and buttons that belong to
 * other PVR types are fixed to constant answers at the end of the class.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.RecordingData;

public class RecordingCardMerlinVisibilityAndAvailabilityFilters extends RecordingCardDataTools
{

    public RecordingCardMerlinVisibilityAndAvailabilityFilters(RecordingData originalData, RecordingData updatedData, RecordingCardDataCreator recordingCardDataCreator)
    {
        super(originalData, updatedData, recordingCardDataCreator);
    }

    @Override
    public String recordButtonText()
    {
        // The save label only tells editing an already saved recording apart from creating a new
        // one, and nothing else affects it here.
        return recordingCardDataCreator.isEditingExistingRecording()
                ? CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_SAVE_EXISTING_RECORDING.get()
                : CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_SAVE_NEW_RECORDING.get();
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
    public boolean sectionShowTypeOptionGroupIsVisible()
    {
        return recordingCardDataCreator.isNotRecorded() || recordingCardDataCreator.originIsSeriesCard();
    }

    @Override
    public boolean sectionStartTimeChoiceOptionGroupIsVisible()
    {
        return recordingCardDataCreator.isNotRecorded() && isSeriesType();
    }

    @Override
    public boolean sectionFirstRunRerunOptionGroupIsVisible()
    {
        return recordingCardDataCreator.isNotRecorded() && isSeriesType();
    }

    @Override
    public boolean sectionKeepUntilOptionGroupMerlinIsVisible()
    {
        return isEpisodeType();
    }

    @Override
    public boolean sectionKeepChoiceMerlinOptionGroupIsVisible()
    {
        return recordingCardDataCreator.isNotRecorded() && isSeriesType();
    }

    @Override
    public boolean sectionStopRecordingChoiceMerlinOptionGroupIsVisible()
    {
        // && binds tighter than ||, so this reads as (not past and not interrupted) or opened from
        // a series card; a past episode opened from a series card therefore still shows the
        // section.
        return recordingCardDataCreator.isNotPastEpisode()
                && !recordingCardDataCreator.hasInterruptedRecording()
                || recordingCardDataCreator.originIsSeriesCard();
    }

    @Override
    public boolean buttonCancelEpisodeIsVisible()
    {
        // Shown while the program is recording or when it is scheduled ahead, but hidden on a
        // series card.
        return (recordingCardDataCreator.isCurrentlyRecording() || recordingCardDataCreator.isScheduledInTheFuture())
                && recordingCardDataCreator.originIsNotSeriesCard();
    }

    @Override
    public boolean buttonRecordEpisodeIsVisible()
    {
        // Offers recording this single episode only when a series recording already covers the
        // program, the episode itself is not being recorded, it is not over, and the card is not a
        // series card.
        return recordingCardDataCreator.hasRecordings()
                && isRecordingAsSeries()
                && recordingCardDataCreator.isNotRecordingEpisode()
                && recordingCardDataCreator.isNotPastEpisode()
                && recordingCardDataCreator.originIsNotSeriesCard();
    }

    @Override
    public boolean buttonDeleteRecordingIsVisible()
    {
        // Delete and cancel-episode never show together, so a recorded episode that is still
        // recording or scheduled shows cancel-episode instead.
        return recordingCardDataCreator.isRecorded()
                && !buttonCancelEpisodeIsVisible();
    }

    @Override
    public boolean buttonCancelSeriesIsVisible()
    {
        // hasBeenSkippedByTheUser returns false in this class, so the first term always holds and
        // the other three terms decide; isNotRecorded here and isRecorded in the manage check keep
        // these two series buttons apart.
        return hasNotBeenSkippedByTheUser()
                && recordingCardDataCreator.isNotRecorded()
                && recordingCardDataCreator.isSavedAsSeriesRecording()
                && !buttonManageSeriesRecordingIsVisible();
    }

    @Override
    public boolean buttonManageSeriesRecordingIsVisible()
    {
        return recordingCardDataCreator.isRecorded()
                && recordingCardDataCreator.isSavedAsSeriesRecording()
                && recordingCardDataCreator.originIsNotSeriesCard();
    }

    @Override
    public boolean buttonSaveRecordingIsEnabled()
    {
        // A new recording can always be saved, but an existing one only once the updated data
        // differs from the original; reopening an unchanged saved recording leaves Save disabled.
        return recordingCardDataCreator.isNotEditingExistingRecording() || originalDataIsNotSameAsUpdatedData();
    }

    public boolean hasNotBeenSkippedByTheUser()
    {
        return !hasBeenSkippedByTheUser();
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
    public boolean buttonSaveRecordingIsVisible()
    {
        return true;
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
        return false;
    }

    @Override
    public String pvrTypeSpecializedCardMessage()
    {
        return "";
    }

    @Override
    public boolean sectionFrequencyOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepChoiceMediaRoomOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepChoiceMroaOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepChoiceWindsorOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepUntilOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepUntilOptionGroupMroaIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionStopRecordingChoiceMediaRoomOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionStopRecordingChoiceMroaOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionStopRecordingChoiceWindsorOptionGroupIsVisible()
    {
        return false;
    }

}
