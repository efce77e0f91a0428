package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;

/**
 * Identity of a downloaded recording: its recording id, which is also its string form. The id
 * must be non-null, because equals and hashCode dereference it.
 */
public class RecordingAssetUniqueId implements DownloadAssetUniqueId
{
    private final String recordingId;

    public RecordingAssetUniqueId(String recordingId)
    {
        this.recordingId = recordingId;
    }

    @Override
    public String toString()
    {
        return recordingId;
    }

    @Override
    public boolean equals(Object otherObject)
    {
        if (this == otherObject)
        {
            return true;
        }

        if (otherObject == null || getClass() != otherObject.getClass())
        {
            return false;
        }

        return recordingId.equals(((RecordingAssetUniqueId) otherObject).recordingId);
    }

    @Override
    public int hashCode()
    {
        return recordingId.hashCode();
    }
}
