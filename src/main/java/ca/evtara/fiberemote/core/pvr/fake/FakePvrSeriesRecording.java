/*
 * Gives a series recording DTO a series id, either one supplied by the caller or a random UUID.
 */
package ca.evtara.fiberemote.core.pvr.fake;

import ca.evtara.fiberemote.core.pvr.entity.PvrSeriesRecordingDto;

import java.util.UUID;

public class FakePvrSeriesRecording extends PvrSeriesRecordingDto {

    public FakePvrSeriesRecording() {
        this(UUID.randomUUID().toString());
    }

    public FakePvrSeriesRecording(String recordingSeriesId) {
        super();

        setRecordingSeriesId(recordingSeriesId);
    }
}
