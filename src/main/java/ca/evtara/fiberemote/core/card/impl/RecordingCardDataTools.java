/*
 * Base for the recording card's visibility and availability filters. It keeps the recording data
 * as prefilled (original) and as edited by the user (updated), plus the data creator that
 * subclasses query. The series and episode type checks read the updated data, so sections follow
 * the user's current choice, while isRecordingAsSeries reads the original data to describe what is
 * already saved. It also builds the delete-series-recordings button state by combining the
 * creator's series recording observable with the subclass's buttonDeleteRecordingIsVisible.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.card.RecordingCardVisibilityAndAvailabilityFilters;
import ca.evtara.fiberemote.core.card.RecordingData;

import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;

abstract class RecordingCardDataTools implements RecordingCardVisibilityAndAvailabilityFilters
{
    private final RecordingData originalRecordingData;
    private final RecordingData updatedRecordingData;
    protected final RecordingCardDataCreator recordingCardDataCreator;

    public RecordingCardDataTools(RecordingData originalRecordingData, RecordingData updatedRecordingData, RecordingCardDataCreator recordingCardDataCreator)
    {
        this.originalRecordingData = originalRecordingData;
        this.updatedRecordingData = updatedRecordingData;
        this.recordingCardDataCreator = recordingCardDataCreator;
    }

    boolean isEpisodeType()
    {
        return isRecordingType(RecordingData.SeriesOrEpisode.EPISODE);
    }

    boolean isSeriesType()
    {
        return isRecordingType(RecordingData.SeriesOrEpisode.SERIES);
    }

    boolean isRecordingAsSeries()
    {
        return originalRecordingData.getSeriesOrEpisode() == RecordingData.SeriesOrEpisode.SERIES;
    }

    private boolean isRecordingType(RecordingData.SeriesOrEpisode seriesOrEpisode)
    {
        return updatedRecordingData.getSeriesOrEpisode().equals(seriesOrEpisode);
    }

    /**
     * Relies on RecordingData equality; subclasses use it to tell whether the user changed
     * anything.
     */
    public boolean originalDataIsSameAsUpdatedData()
    {
        return updatedRecordingData.equals(originalRecordingData);
    }

    public boolean originalDataIsNotSameAsUpdatedData()
    {
        return !originalDataIsSameAsUpdatedData();
    }

    @Override
    public SCRATCHObservable<Boolean> buttonDeleteSeriesRecordingsIsVisibleAndEnabled()
    {
        // The button needs more than one recorded recording in the series and the single delete
        // button to be visible. It reports false before the first value arrives, and a repeat of
        // the same value is not emitted again.
        return recordingCardDataCreator.existsMoreThanOneRecordingFromSeries().map(new ButtonDeleteSeriesRecordingsIsVisibleAndEnabledMapper(this))
                .defaultValueOnSubscription(false)
                .distinctUntilChanged();
    }

    private static class ButtonDeleteSeriesRecordingsIsVisibleAndEnabledMapper extends SCRATCHFunctionWithWeakParent<Boolean, Boolean, RecordingCardDataTools>
    {
        public ButtonDeleteSeriesRecordingsIsVisibleAndEnabledMapper(RecordingCardDataTools weakReference)
        {
            super(weakReference);
        }

        @Override
        protected Boolean apply(Boolean recordings, RecordingCardDataTools parent)
        {
            return recordings && parent.buttonDeleteRecordingIsVisible();
        }

        @Override
        protected Boolean defaultValue()
        {
            return false;
        }
    }
}
