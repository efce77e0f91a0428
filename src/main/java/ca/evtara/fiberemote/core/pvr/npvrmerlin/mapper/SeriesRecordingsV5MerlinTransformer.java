/*
 * Copies a Merlin series-recording DTO field by field into the shared series-recording DTO. It
 * uses a single stateless static method, so callers need no instance and there is no shared state.
 * The nested show type and start time choices are unwrapped to their inner values, and the post
 * padding becomes whole minutes.
 */
package ca.evtara.fiberemote.core.pvr.npvrmerlin.mapper;

import ca.evtara.fiberemote.core.pvr.entity.PvrSeriesRecordingDto;
import ca.evtara.fiberemote.core.pvr.npvrmerlin.dto.SeriesRecordingV5MerlinDto;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

public class SeriesRecordingsV5MerlinTransformer {

    public static PvrSeriesRecording toPvrSeriesRecording(SeriesRecordingV5MerlinDto seriesRecordingV5Merlin) {

        // A null input yields null rather than an empty DTO, so callers must handle a missing
        // series.
        if(seriesRecordingV5Merlin == null) {
            return null;
        }

        PvrSeriesRecordingDto pvrSeriesRecordingDto = new PvrSeriesRecordingDto();
        pvrSeriesRecordingDto.setRecordingSeriesId(seriesRecordingV5Merlin.recordingSeriesId());
        pvrSeriesRecordingDto.setPvrChannelId(seriesRecordingV5Merlin.tvServiceChannelId());
        pvrSeriesRecordingDto.setPvrSeriesId(seriesRecordingV5Merlin.epgSeriesId());
        pvrSeriesRecordingDto.setTitle(seriesRecordingV5Merlin.title());
        pvrSeriesRecordingDto.setKeepUntil(seriesRecordingV5Merlin.keepUntil());
        pvrSeriesRecordingDto.setKeepAtMost(seriesRecordingV5Merlin.keepAtMost());
        // The choice wrappers are unwrapped through their public fields. A null showTypeChoice or
        // startTimeChoice on the input would throw here.
        pvrSeriesRecordingDto.setFirstRunRerunChoice(seriesRecordingV5Merlin.showTypeChoice().firstRunRerunChoice);
        pvrSeriesRecordingDto.setStartTimeChoice(seriesRecordingV5Merlin.startTimeChoice().startTimeChoice);
        // Only end padding is mapped, which matches the base recording class reporting zero start
        // padding for Merlin.
        pvrSeriesRecordingDto.setEndPaddingDurationInMinutes((int) seriesRecordingV5Merlin.postPadding().toMinutes());
        pvrSeriesRecordingDto.setStartDate(seriesRecordingV5Merlin.startDate());

        return pvrSeriesRecordingDto;
    }
}
