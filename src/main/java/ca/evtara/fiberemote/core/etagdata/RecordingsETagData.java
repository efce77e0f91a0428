/*
 * Bundles one Recordings value with three separate ETags: one for recorded, one for scheduled and
 * one for series data. get returns the recordings, and each tag getter returns its value exactly
 * as it was passed in. No argument is checked, so null tags or a null recordings value pass
 * straight through.
 */
package ca.evtara.fiberemote.core.etagdata;

import ca.evtara.fiberemote.core.pvr.Recordings;

public class RecordingsETagData implements ETagData<Recordings> {

    private final String recordedETag;
    private final String scheduledETag;
    private final String seriesETag;
    private final Recordings recordings;

    public RecordingsETagData(String recordedETag, String scheduledETag, String seriesETag, Recordings recordings) {
        this.recordedETag = recordedETag;
        this.scheduledETag = scheduledETag;
        this.seriesETag = seriesETag;
        this.recordings = recordings;
    }

    @Override
    public Recordings get() {
        return recordings;
    }

    public String getRecordedETag () {
        return recordedETag;
    }

    public String getScheduledETag() {
        return scheduledETag;
    }

    public String getSeriesETag() {
        return seriesETag;
    }

}
