/*
 * Holds a list of series recordings and an index from (channel id, PVR series id) to the series
 * recording on that channel. The constructor copies the input, then indexes only recordings that
 * are not cancelled, while allItems still returns every recording, cancelled ones included. find
 * returns null for any null argument and for pairs not indexed.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeriesRecordings implements Serializable
{
    private final Map<ChannelPvrSeriesKey, PvrSeriesRecording> seriesRecordingsByChannelPvrSeries = new HashMap<>();
    /**
     * Includes cancelled series, unlike the map.
     */
    private final List<PvrSeriesRecording> seriesRecordings;

    public SeriesRecordings(Collection<PvrSeriesRecording> seriesRecordings)
    {
        this.seriesRecordings = TiCollectionsUtils.copyOfList(seriesRecordings);
        for (PvrSeriesRecording seriesRecording : this.seriesRecordings)
        {
            if (!seriesRecording.isCancelled())
            {
                add(seriesRecording);
            }
        }
    }

    private void add(PvrSeriesRecording seriesRecording)
    {
        for (String channelId : SCRATCHCollectionUtils.nullSafe(seriesRecording.getChannelIds()))
        {
            // Entries with a null channel or series id are skipped, which matches find returning
            // null for those arguments without a lookup.
            if (channelId != null && seriesRecording.getPvrSeriesId() != null)
            {
                // A later series on the same channel with the same series id replaces the earlier
                // one.
                seriesRecordingsByChannelPvrSeries.put(new ChannelPvrSeriesKey(channelId, seriesRecording.getPvrSeriesId()), seriesRecording);
            }
        }
    }

    public PvrSeriesRecording find(String channelId, String pvrSeriesId)
    {
        if (channelId == null || pvrSeriesId == null)
        {
            return null;
        }
        else
        {
            return seriesRecordingsByChannelPvrSeries.get(new ChannelPvrSeriesKey(channelId, pvrSeriesId));
        }
    }


    private static class ChannelPvrSeriesKey extends SCRATCHPair<String, String>
    {
        /**
         * Field initializers run after super(...) returns, so the pair's values are already set
         * when the hash is taken once here.
         */
        private final int preComputedHashCode = super.hashCode();

        public ChannelPvrSeriesKey(String channelId, String pvrSeriesId)
        {
            super(channelId, pvrSeriesId);
        }

        @Override
        public int hashCode()
        {
            return preComputedHashCode;
        }
    }

    @Override
    public String toString()
    {
        return "SeriesRecordings{" +
                seriesRecordings +
                '}';
    }

    public List<PvrSeriesRecording> allItems()
    {
        // Returns the stored list itself rather than a fresh copy per call.
        return seriesRecordings;
    }
}
