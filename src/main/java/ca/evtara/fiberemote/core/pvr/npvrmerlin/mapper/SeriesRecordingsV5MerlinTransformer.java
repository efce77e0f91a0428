package ca.evtara.fiberemote.core.pvr.npvrmerlin.mapper;

import ca.evtara.fiberemote.core.pvr.entity.PvrSeriesRecordingDto;
import ca.evtara.fiberemote.core.pvr.npvrmerlin.dto.SeriesRecordingV5MerlinDto;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;

public class SeriesRecordingsV5MerlinTransformer {

    public static PvrSeriesRecording toPvrSeriesRecording(SeriesRecordingV5MerlinDto seriesRecordingV5Merlin) {

        // A null input yields null, with no partially filled dto.
        if(seriesRecordingV5Merlin == null) {
            return null;
        }

        PvrSeriesRecordingDto excitePvrSeriesRecordingDto = new PvrSeriesRecordingDto();
        excitePvrSeriesRecordingDto.setRecordingSeriesId(seriesRecordingV5Merlin.recordingSeriesId());
        excitePvrSeriesRecordingDto.setPvrChannelId(seriesRecordingV5Merlin.tvServiceChannelId());
        excitePvrSeriesRecordingDto.setPvrSeriesId(seriesRecordingV5Merlin.epgSeriesId());
        excitePvrSeriesRecordingDto.setTitle(seriesRecordingV5Merlin.title());
        excitePvrSeriesRecordingDto.setKeepUntil(seriesRecordingV5Merlin.keepUntil());
        excitePvrSeriesRecordingDto.setKeepAtMost(seriesRecordingV5Merlin.keepAtMost());
        // Reads public fields directly, so showTypeChoice and startTimeChoice must be non-null.
        excitePvrSeriesRecordingDto.setFirstRunRerunChoice(seriesRecordingV5Merlin.showTypeChoice().firstRunRerunChoice);
        excitePvrSeriesRecordingDto.setStartTimeChoice(seriesRecordingV5Merlin.startTimeChoice().startTimeChoice);
        // Only end padding is mapped. Start padding is left unset, matching the base entity, which
        // always reports zero start padding.
        excitePvrSeriesRecordingDto.setEndPaddingDurationInMinutes((int) seriesRecordingV5Merlin.postPadding().toMinutes());
        excitePvrSeriesRecordingDto.setStartDate(seriesRecordingV5Merlin.startDate());

        return excitePvrSeriesRecordingDto;
    }
}
