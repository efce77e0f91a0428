/*
 * Decides section and button visibility, enablement and labels for recording cards on the Windsor
 * PVR type, where the user can skip a scheduled episode and later restore it. The skip state comes
 * from the cached scheduled recording passed at construction. Most rules also hide controls while
 * the program is currently recording, so edits apply only to recordings not yet under way. Each
 * answer is recomputed on demand from recordingCardDataCreator, and some button checks call others
 * to keep pairs from showing together. Sections of other PVR types are fixed to false.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.RecordingData;
import ca.evtara.fiberemote.core.pvr.datasource.SkipReason;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;

public class RecordingCardWindsorVisibilityAndAvailabilityFilters extends RecordingCardDataTools
{
    /**
     * May be null when no scheduled recording is cached; hasBeenSkippedByTheUser then reports not
     * skipped.
     */
    private final PvrScheduledRecording cachedRecording;

    public RecordingCardWindsorVisibilityAndAvailabilityFilters(RecordingData originalData, RecordingData updatedData, RecordingCardDataCreator recordingCardDataCreator, PvrScheduledRecording cachedRecording)
    {
        super(originalData, updatedData, recordingCardDataCreator);
        this.cachedRecording = cachedRecording;
    }

    @Override
    public String pvrTypeSpecializedCardMessage()
    {
        // The skip check runs first, so a skipped program that is also recording gets the restore
        // message, not the live-recording limitation; an empty string means no footer message.
        if (hasBeenSkippedByTheUser())
        {
            return CoreLocalizedStrings.RECORDINGS_CARD_FOOTER_NPVR_DTH_WAS_SKIPPED_CAN_RESTORE.get();
        }
        else if (recordingCardDataCreator.isCurrentlyRecording())
        {
            return CoreLocalizedStrings.RECORDINGS_CARD_FOOTER_NPVR_DTH_LIVE_RECORDING_LIMITATION.get();
        }
        else
        {
            return "";
        }

    }

    @Override
    public String recordButtonText()
    {

        // A skipped recording gets the restore label ahead of both save labels, so the save button
        // also serves as restore.
        if (hasBeenSkippedByTheUser())
        {
            return CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_RESTORE_RECORDING.get();
        }
        else if (recordingCardDataCreator.isEditingExistingRecording())
        {
            return CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_SAVE_EXISTING_RECORDING.get();
        }
        else
        {
            return CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_SAVE_NEW_RECORDING.get();
        }
    }

    @Override
    public String cancelEpisodeButtonText()
    {
        // On Windsor the cancel buttons are labelled skip episode and cancel timer rather than
        // cancel episode and cancel series.
        return CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_SKIP_EPISODE_RECORDING.get();
    }

    @Override
    public String cancelSeriesButtonText()
    {
        return CoreLocalizedStrings.SHOWCARD_RECORDING_BUTTON_LABEL_CANCEL_TIMER.get();
    }

    @Override
    public boolean sectionFrequencyOptionGroupIsVisible()
    {
        // Frequency can only be set before anything is recorded, while not recording, for programs
        // that are not movies and were not skipped.
        return recordingCardDataCreator.isNotRecorded()
                && recordingCardDataCreator.isNotCurrentlyRecording()
                && recordingCardDataCreator.isNotAMovie()
                && hasNotBeenSkippedByTheUser();
    }

    @Override
    public boolean sectionKeepUntilOptionGroupIsVisible()
    {
        return isEpisodeType()
                && recordingCardDataCreator.isNotCurrentlyRecording()
                && hasNotBeenSkippedByTheUser();
    }

    @Override
    public boolean sectionKeepChoiceWindsorOptionGroupIsVisible()
    {
        return recordingCardDataCreator.isNotRecorded()
                && recordingCardDataCreator.isNotCurrentlyRecording()
                && isSeriesType()
                && hasNotBeenSkippedByTheUser();
    }

    @Override
    public boolean sectionStopRecordingChoiceWindsorOptionGroupIsVisible()
    {
        // The parentheses make the skip check apply to both branches, so a card opened from a
        // series card still hides this section once the user has skipped the recording.
        return (recordingCardDataCreator.isNotPastEpisode()
                && recordingCardDataCreator.isNotCurrentlyRecording()
                && !recordingCardDataCreator.hasInterruptedRecording()
                || recordingCardDataCreator.originIsSeriesCard())
                && hasNotBeenSkippedByTheUser();
    }

    @Override
    public boolean buttonSaveRecordingIsVisible()
    {
        // Hidden while recording and whenever record-episode is offered, so save and
        // record-episode never show together.
        return recordingCardDataCreator.isNotCurrentlyRecording()
                && !buttonRecordEpisodeIsVisible();
    }

    @Override
    public boolean buttonCancelEpisodeIsVisible()
    {
        // Unlike Merlin, a recording already under way cannot be skipped; only future scheduled
        // episodes outside series cards show this button.
        return recordingCardDataCreator.isNotCurrentlyRecording()
                && recordingCardDataCreator.originIsNotSeriesCard()
                && recordingCardDataCreator.isScheduledInTheFuture();
    }

    @Override
    public boolean buttonRecordEpisodeIsVisible()
    {
        return recordingCardDataCreator.hasRecordings()
                && isRecordingAsSeries()
                && recordingCardDataCreator.isNotRecordingEpisode()
                && recordingCardDataCreator.isNotPastEpisode()
                && recordingCardDataCreator.originIsNotSeriesCard();
    }

    @Override
    public boolean buttonDeleteRecordingIsVisible()
    {
        // Excluding cancel-episode means a recorded but future-scheduled episode offers skip
        // rather than delete, and nothing is deletable during recording.
        return recordingCardDataCreator.isRecorded()
                && !buttonCancelEpisodeIsVisible()
                && recordingCardDataCreator.isNotCurrentlyRecording();
    }

    @Override
    public boolean buttonCancelSeriesIsVisible()
    {
        // isNotRecorded here and isRecorded in the manage check keep the cancel-timer and
        // manage-series buttons apart.
        return recordingCardDataCreator.isNotCurrentlyRecording()
                && recordingCardDataCreator.isNotRecorded()
                && recordingCardDataCreator.isSavedAsSeriesRecording()
                && !buttonManageSeriesRecordingIsVisible();
    }

    @Override
    public boolean buttonManageSeriesRecordingIsVisible()
    {
        return recordingCardDataCreator.isRecorded()
                && recordingCardDataCreator.isSavedAsSeriesRecording()
                && recordingCardDataCreator.isNotCurrentlyRecording()
                && recordingCardDataCreator.originIsNotSeriesCard();
    }

    @Override
    public boolean buttonSaveRecordingIsEnabled()
    {
        // New recordings can always be saved, but an existing one only after the updated data
        // changes.
        return recordingCardDataCreator.isNotEditingExistingRecording()
                || originalDataIsNotSameAsUpdatedData();
    }

    public boolean hasBeenSkippedByTheUser()
    {
        // Only a USER_SPECIFIED skip reason counts; other skip reasons leave every control as for
        // a recording that was not skipped.
        return cachedRecording != null && cachedRecording.skipReason() == SkipReason.USER_SPECIFIED;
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
    public boolean buttonStopRecordingIsEnabled()
    {
        return true;
    }

    @Override
    public boolean buttonStopRecordingIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionShowTypeOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionFirstRunRerunOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionStartTimeChoiceOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepUntilOptionGroupMerlinIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepChoiceMerlinOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepChoiceMediaRoomOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepUntilOptionGroupMroaIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionKeepChoiceMroaOptionGroupIsVisible()
    {
        return false;
    }

    @Override
    public boolean sectionStopRecordingChoiceMerlinOptionGroupIsVisible()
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

}
