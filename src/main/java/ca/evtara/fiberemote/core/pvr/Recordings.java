/*
 * Holds one snapshot of recordings, with recorded, scheduled, skipped scheduled and series
 * recordings each in its own cache, plus per-receiver recordings. Lookups run by recording id,
 * schedule key, channel key, or series and group id. The combined lookups try the caches in a set
 * order and return null when none matches. Instances come only from the nested Builder, started
 * empty or from an existing snapshot, then filled by swapping whole caches before build().
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrSeriesRecording;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Represents all the recordings (Recorded, Scheduled, Skipped and Series).
 */
@SuppressWarnings("unchecked")
public class Recordings implements Serializable {

    // we keep a pointer to every empty object here to decrease the number
    // of instances created in memory
    private static final RecordingsCache<PvrRecordedRecording> EMPTY_RECORDED_RECORDING_CACHE = new RecordingsCache(TiCollectionsUtils.listOf(new PvrRecordedRecording[]{}));
    private static final RecordingsCache<PvrScheduledRecording> EMPTY_SCHEDULED_RECORDING_CACHE = new RecordingsCache(TiCollectionsUtils.listOf(new PvrScheduledRecording[]{}));
    private static final SeriesRecordings EMPTY_SERIES_RECORDINGS = new SeriesRecordings(TiCollectionsUtils.listOf(new PvrSeriesRecording[]{}));

    /**
     * Each field starts at a shared empty cache or list, so none of them is null on a fresh
     * instance.
     */
    private RecordingsCache<PvrRecordedRecording> recordedRecordings = EMPTY_RECORDED_RECORDING_CACHE;
    private RecordingsCache<PvrScheduledRecording> scheduledRecordings = EMPTY_SCHEDULED_RECORDING_CACHE;
    private RecordingsCache<PvrScheduledRecording> skippedScheduledRecordings = EMPTY_SCHEDULED_RECORDING_CACHE;
    private SeriesRecordings seriesRecordings = EMPTY_SERIES_RECORDINGS;
    /**
     * Set only through the Builder; no lookup method reads it.
     */
    private List<RecordingsAndReceiverInfoForReceiver> allReceiversRecordings = TiCollectionsUtils.listOf(new RecordingsAndReceiverInfoForReceiver[]{});

    public List<PvrRecordedRecording> getAllRecordedRecordings() {
        return recordedRecordings.allItems();
    }

    /**
     * Looks the id up in the recorded cache only; scheduled items with that id are not found here.
     */
    public PvrRecordedRecording getRecordedRecording(String singleRecordingId) {
        return recordedRecordings.findByRecordingId(singleRecordingId);
    }

    /**
     * Schedule-key lookup in the recorded cache alone, whereas getRecordedOrScheduledRecording
     * falls back to the scheduled cache.
     */
    public PvrRecordedRecording getRecordedRecording(RecordingsCache.ScheduleKey scheduleKey) {
        return recordedRecordings.find(scheduleKey);
    }

    /**
     * Recorded wins: if both caches hold an item for the key, the recorded one is returned,
     * otherwise the scheduled one, otherwise null.
     */
    public BaseSinglePvrItem getRecordedOrScheduledRecording(RecordingsCache.ScheduleKey scheduleKey) {
        BaseSinglePvrItem recordedRecording = recordedRecordings.find(scheduleKey);
        if (recordedRecording != null) {
            return recordedRecording;
        }

        BaseSinglePvrItem scheduledRecording = scheduledRecordings.find(scheduleKey);
        if (scheduledRecording != null) {
            return scheduledRecording;
        }

        return null;
    }

    /**
     * Runs in two passes. The first uses the full channel key, trying recorded then scheduled. The
     * second uses a key of channel id and start date only, and tries scheduled before recorded.
     * For example, an item found only by start date in both caches comes back as the scheduled
     * one.
     */
    public BaseSinglePvrItem getRecordedOrScheduledRecording(RecordingsCache.PvrChannelKey channelKey) {
        // find by either timerId or programId
        BaseSinglePvrItem recordedRecording = recordedRecordings.find(channelKey);
        if (recordedRecording != null) {
            return recordedRecording;
        }
        BaseSinglePvrItem scheduledRecording = scheduledRecordings.find(channelKey);
        if (scheduledRecording != null) {
            return scheduledRecording;
        }

        // find by startDate
        RecordingsCache.PvrChannelNoTimerOrProgramIdKey noTimerOrProgramIdKey = new RecordingsCache.PvrChannelNoTimerOrProgramIdKey(channelKey.getChannelId(), channelKey.getStartDate());
        // The fallback key carries only the given key's channel id and start date.
        scheduledRecording = scheduledRecordings.find(noTimerOrProgramIdKey);
        if (scheduledRecording != null) {
            return scheduledRecording;
        }
        recordedRecording = recordedRecordings.find(noTimerOrProgramIdKey);
        if (recordedRecording != null) {
            return recordedRecording;
        }
        return null;
    }

    public List<PvrScheduledRecording> getAllScheduledRecordings() {
        return scheduledRecordings.allItems();
    }

    public PvrScheduledRecording getScheduledRecording(String singleRecordingId) {
        return scheduledRecordings.findByRecordingId(singleRecordingId);
    }

    public PvrScheduledRecording getScheduledRecording(RecordingsCache.ScheduleKey scheduleKey) {
        return scheduledRecordings.find(scheduleKey);
    }

    /**
     * Scheduled wins here, the reverse of the key-based lookups: for an id present in both caches
     * the scheduled item is returned.
     */
    public BaseSinglePvrItem getScheduleOrRecordedRecording(String singleRecordingId) {
        BaseSinglePvrItem scheduled = scheduledRecordings.findByRecordingId(singleRecordingId);
        if (scheduled != null) {
            return scheduled;
        }
        BaseSinglePvrItem recorded = recordedRecordings.findByRecordingId(singleRecordingId);
        if (recorded != null) {
            return recorded;
        }
        return null;
    }

    /**
     * Only the skipped cache is searched; recorded and scheduled items with the same key are not
     * considered.
     */
    public PvrScheduledRecording getSkippedScheduledRecording(RecordingsCache.PvrChannelKey channelKey) {
        return skippedScheduledRecordings.find(channelKey);
    }

    public List<PvrSeriesRecording> getAllSeriesRecordings() {
        return seriesRecordings.allItems();
    }

    public PvrSeriesRecording getSeriesRecording(String seriesId, String groupId) {
        return seriesRecordings.find(seriesId, groupId);
    }

    public List<RecordingsAndReceiverInfoForReceiver> getAllReceiversRecordings() {
        // Returns TiCollectionsUtils.copyOfList of the field rather than the field itself.
        return TiCollectionsUtils.copyOfList(allReceiversRecordings);
    }

    @Override
    public String toString() {
        return "Recordings{" +
                "recordedRecordings=" + recordedRecordings +
                ", scheduledRecordings=" + scheduledRecordings +
                ", skippedScheduledRecordings=" + skippedScheduledRecordings +
                ", seriesRecordings=" + seriesRecordings +
                ", allReceiversRecordings=" + allReceiversRecordings +
                '}';
    }

    /**
     * Single-use builder over one Recordings instance; the private constructor means it is made
     * only through createEmpty or copyFrom.
     */
    public static class Builder {
        Recordings recordings;

        private Builder() {
        }

        /**
         * Fills each field with a newly made empty cache or list rather than the shared static
         * empties.
         */
        public static Builder createEmpty() {
            Builder builder = new Builder();
            builder.recordings = new Recordings();
            // Goes through the builder's own replace methods, so the fields are set exactly as any
            // later caller would set them.
            builder.replaceRecordedRecordings(new RecordingsCache<PvrRecordedRecording>(TiCollectionsUtils.listOf(new PvrRecordedRecording[]{})));
            builder.replaceScheduledRecordings(new RecordingsCache<PvrScheduledRecording>(TiCollectionsUtils.listOf(new PvrScheduledRecording[]{})));
            builder.replaceSkippedScheduledRecordings(new RecordingsCache<PvrScheduledRecording>(TiCollectionsUtils.listOf(new PvrScheduledRecording[]{})));
            builder.replaceSeriesRecordings(new SeriesRecordings(TiCollectionsUtils.listOf(new PvrSeriesRecording[]{})));
            builder.replaceAllReceiversRecordings(TiCollectionsUtils.listOf(new RecordingsAndReceiverInfoForReceiver[]{}));
            return builder;
        }

        /**
         * Takes over the original's cache and list references, so the new snapshot shares them.
         * The replace methods then swap in new references on the new instance and leave the
         * original untouched.
         */
        public static Builder copyFrom(Recordings originalRecordings) {
            Builder builder = new Builder();
            builder.recordings = new Recordings();
            builder.recordings.recordedRecordings = originalRecordings.recordedRecordings;
            builder.recordings.scheduledRecordings = originalRecordings.scheduledRecordings;
            builder.recordings.skippedScheduledRecordings = originalRecordings.skippedScheduledRecordings;
            builder.recordings.seriesRecordings = originalRecordings.seriesRecordings;
            builder.recordings.allReceiversRecordings = originalRecordings.allReceiversRecordings;
            return builder;
        }

        /**
         * Swaps in the given cache as is; the Collection overload below wraps the items in a new
         * cache instead.
         */
        public void replaceRecordedRecordings(RecordingsCache<PvrRecordedRecording> recordedRecordings) {
            this.recordings.recordedRecordings = recordedRecordings;
        }

        public void replaceRecordedRecordings(Collection<PvrRecordedRecording> recordedRecordings) {
            this.recordings.recordedRecordings = new RecordingsCache<PvrRecordedRecording>(recordedRecordings);
        }

        public void replaceScheduledRecordings(RecordingsCache<PvrScheduledRecording> scheduledRecordings) {
            this.recordings.scheduledRecordings = scheduledRecordings;
        }

        public void replaceScheduledRecordings(Collection<PvrScheduledRecording> scheduledRecordings) {
            this.recordings.scheduledRecordings = new RecordingsCache<PvrScheduledRecording>(scheduledRecordings);
        }

        public void replaceSkippedScheduledRecordings(RecordingsCache<PvrScheduledRecording> skippedScheduledRecordings) {
            this.recordings.skippedScheduledRecordings = skippedScheduledRecordings;
        }

        public void replaceSkippedScheduledRecordings(Collection<PvrScheduledRecording> skippedScheduledRecordings) {
            this.recordings.skippedScheduledRecordings = new RecordingsCache<PvrScheduledRecording>(skippedScheduledRecordings);
        }

        public void replaceSeriesRecordings(SeriesRecordings seriesRecordings) {
            this.recordings.seriesRecordings = seriesRecordings;
        }

        /**
         * Same pattern for series: the collection is wrapped in a new SeriesRecordings.
         */
        public void replaceSeriesRecordings(Collection<PvrSeriesRecording> seriesRecordings) {
            this.recordings.seriesRecordings = new SeriesRecordings(seriesRecordings);
        }

        /**
         * Stores the given list reference directly.
         */
        public void replaceAllReceiversRecordings(List<RecordingsAndReceiverInfoForReceiver> allReceiversRecordings) {
            this.recordings.allReceiversRecordings = allReceiversRecordings;
        }

        /**
         * Hands out the instance and clears the field, so a second build() returns null and any
         * replace call afterwards throws NullPointerException.
         */
        public Recordings build() {
            Recordings recordings = this.recordings;
            this.recordings = null;
            return recordings;
        }
    }
}
