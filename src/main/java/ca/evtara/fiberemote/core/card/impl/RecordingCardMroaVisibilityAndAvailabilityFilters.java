/*
 * Reuses the MediaRoom filter behaviour for the MROA PVR type and overrides only the option
 * sections. The MROA keep-until, keep-choice and stop-recording sections get real rules, while the
 * MediaRoom and Merlin versions of those sections are forced off whatever the parent class
 * returns. Buttons, labels and all other answers come from the parent unchanged.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.RecordingData;

public class RecordingCardMroaVisibilityAndAvailabilityFilters extends RecordingCardMediaRoomVisibilityAndAvailabilityFilters
{
    public RecordingCardMroaVisibilityAndAvailabilityFilters(RecordingData originalData, RecordingData updatedData, RecordingCardDataCreator recordingCardDataCreator)
    {
        super(originalData, updatedData, recordingCardDataCreator);
    }

    @Override
    public boolean sectionKeepUntilOptionGroupMroaIsVisible()
    {
        // Same rules as the Merlin version: keep-until shows for the episode type, and keep-choice
        // only for a series not yet recorded.
        return isEpisodeType();
    }

    @Override
    public boolean sectionKeepChoiceMroaOptionGroupIsVisible()
    {
        return recordingCardDataCreator.isNotRecorded() && isSeriesType();
    }

    @Override
    public boolean sectionStopRecordingChoiceMroaOptionGroupIsVisible()
    {
        // Reads as (not past and not interrupted) or opened from a series card, since && binds
        // tighter than ||.
        return recordingCardDataCreator.isNotPastEpisode()
                && !recordingCardDataCreator.hasInterruptedRecording()
                || recordingCardDataCreator.originIsSeriesCard();
    }

    @Override
    public boolean sectionKeepChoiceMediaRoomOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepChoiceMerlinOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepUntilOptionGroupIsVisible()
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
        return false;
    }

    @Override
    public boolean sectionStopRecordingChoiceMerlinOptionGroupIsVisible()
    {
        return false;
    }
}
