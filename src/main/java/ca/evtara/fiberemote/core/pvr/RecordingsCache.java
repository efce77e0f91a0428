/*
 * Indexes a fixed set of PVR recordings five ways, so a caller can find one by recording id, by
 * schedule (display channel, start, program), by PVR channel with or without program, or by
 * program, channel and episode. The constructor fills every map through add, and nothing changes
 * the maps afterwards. Keys built on Key match start times less than a minute apart, which is why
 * their hash leaves the start time out. Each find checks isValid first and returns null rather
 * than searching with a missing field.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.epg.ChannelType;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RecordingsCache<T extends BaseSinglePvrItem> implements Serializable
{
    /**
     * Holds one entry per distinct recording id; allItems and toString read only this map, so
     * items sharing an id collapse to the last one added.
     */
    private final Map<String, T> cacheByRecordingId = new HashMap<>();
    /**
     * Gets one entry per channel id of each item, so an item on three channels appears under three
     * ScheduleKeys.
     */
    private final Map<ScheduleKey, T> cacheBySchedule = new HashMap<>();
    private final Map<PvrChannelKey, T> cacheByPvrChannel = new HashMap<>();
    /**
     * Keyed on PVR channel and start time only, since that key class fixes its program id.
     */
    private final Map<PvrChannelNoTimerOrProgramIdKey, T> cacheByPvrChannelNoTimerOrProgramId = new HashMap<>();
    private final Map<ProgramChannelEpisodeKey, T> cacheByProgramChannelEpisode = new HashMap<>();

    public RecordingsCache(Collection<T> items)
    {
        for (T item : items)
        {
            add(item);
        }
    }

    private void add(T item)
    {
        // HashMap.put replaces any earlier item under an equal key, so when two items collide in
        // an index, the later one in the constructor's collection wins.
        cacheByRecordingId.put(item.getRecordingId(), item);
        // An item with no channel ids gets no schedule entry and can't be found by ScheduleKey.
        for (String channelId : SCRATCHCollectionUtils.nullSafe(item.getChannelIds()))
        {
            cacheBySchedule.put(new ScheduleKey(channelId, item.getStartDate(), item.getProgramId()), item);
        }
        cacheByPvrChannel.put(new PvrChannelKey(item.getPvrChannelId(), item.getStartDate(), item.getProgramId()), item);
        cacheByPvrChannelNoTimerOrProgramId.put(new PvrChannelNoTimerOrProgramIdKey(item.getPvrChannelId(), item.getStartDate()), item);
        cacheByProgramChannelEpisode.put(new ProgramChannelEpisodeKey(item.getProgramId(), item.getPvrChannelId(), item.getEpisodeId()), item);
    }

    public List<T> allItems()
    {
        // Order follows HashMap iteration, not the order of the constructor's collection.
        return TiCollectionsUtils.copyOfList(cacheByRecordingId.values());
    }

    public T findByRecordingId(String recordingId)
    {
        // A null id returns null without touching the map.
        return recordingId != null ? cacheByRecordingId.get(recordingId) : null;
    }

    public T find(ScheduleKey key)
    {
        // An invalid key returns null at once; otherwise HashMap could match a stored key whose
        // program id is also null.
        return key.isValid() ? cacheBySchedule.get(key) : null;
    }

    public T find(PvrChannelKey key)
    {
        return key.isValid() ? cacheByPvrChannel.get(key) : null;
    }

    public T find(PvrChannelNoTimerOrProgramIdKey key)
    {
        return key.isValid() ? cacheByPvrChannelNoTimerOrProgramId.get(key) : null;
    }

    public T find(ProgramChannelEpisodeKey key)
    {
        return key.isValid() ? cacheByProgramChannelEpisode.get(key) : null;
    }

    /**
     * Same fields as ScheduleKey but built from the recording's PVR channel id; because Key.equals
     * compares classes, it never equals a ScheduleKey with the same values.
     */
    public static class PvrChannelKey extends Key
    {
        public PvrChannelKey(String channelId, KompatInstant startDate, String programId)
        {
            super(channelId, startDate, programId);
        }
    }

    public static class PvrChannelNoTimerOrProgramIdKey extends Key
    {
        public PvrChannelNoTimerOrProgramIdKey(String channelId, KompatInstant startDate)
        {
            // Passes a fixed program id, so every key of this class compares on channel and start
            // time alone, and isValid depends only on those two.
            super(channelId, startDate, "0");
        }
    }

    public static class ScheduleKey extends Key
    {
        public ScheduleKey(String channelId, KompatInstant startDate, String programId)
        {
            super(channelId, startDate, programId);
        }
    }

    /**
     * Equal when of the same class, with the same channel and program, and start dates less than a
     * minute apart or both null. Example: starts 59,999 ms apart match; starts 60,000 ms apart do
     * not.
     */
    static class Key implements Serializable
    {
        private final String channelId;
        private final KompatInstant startDate;
        private final String programId;
        /**
         * Computed once from channel and program only; start date is left out because equal keys
         * may differ in start by up to a minute, and hashing it would put them in different
         * buckets.
         */
        private final int preComputedHashCode;

        private final static long TOLERATED_START_DATE_DIFFERENCE_IN_MILLIS = TimeUnit.SECONDS.toMillis(60);

        public Key(String channelId, KompatInstant startDate, String programId)
        {
            // A null channel id becomes the PVR channel type key, so items without a channel hash
            // and compare on that value.
            this.channelId = channelId == null ? ChannelType.PVR.getKey() : channelId;
            this.startDate = startDate;
            this.programId = programId;
            // Must run after channelId and programId are assigned, since the hash reads them.
            this.preComputedHashCode = getPreComputedHashCode();
        }

        public int getPreComputedHashCode()
        {
            int result = channelId != null ? channelId.hashCode() : 0;
            result = 31 * result + (programId != null ? programId.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }

            boolean result;
            Key key = (Key) o;

            // If this start date is null, the other must be null too; if it is set, the other must
            // be set and within tolerance.
            if (startDate != null ? !startDateIsInRange(startDate, key.startDate) : key.startDate != null)
            {
                return false;
            }
            if (channelId != null ? !channelId.equals(key.channelId) : key.channelId != null)
            {
                return false;
            }
            if (programId != null)
            {
                result = programId.equals(key.programId);
            }
            else
            {
                result = key.programId == null;
            }
            return result;
        }

        private static boolean startDateIsInRange(KompatInstant startDateA, KompatInstant startDateB)
        {
            boolean result = false;
            if (startDateB != null)
            {
                // Compares the absolute gap, so the order of the two dates doesn't matter; the
                // strict less-than makes exactly 60 seconds fail.
                result = Math.abs(SCRATCHDateUtils.msBetweenDates(startDateA, startDateB)) < TOLERATED_START_DATE_DIFFERENCE_IN_MILLIS;
            }
            return result;
        }

        @Override
        public String toString()
        {
            return "Key{" +
                    "channelId='" + channelId + '\'' +
                    ", startDate=" + startDate +
                    ", programId='" + programId + '\'' +
                    '}';
        }

        public String getChannelId()
        {
            return channelId;
        }

        public KompatInstant getStartDate()
        {
            return startDate;
        }

        @Override
        public int hashCode()
        {
            return preComputedHashCode;
        }

        /**
         * Every find calls this before the lookup, so a key from an item lacking a start date or
         * program id is never searched.
         */
        public boolean isValid()
        {
            return channelId != null && startDate != null && programId != null;
        }
    }

    @Override
    public String toString()
    {
        return "RecordingsCache{" +
                cacheByRecordingId.values() +
                '}';
    }

    /**
     * Not a Key subclass: all three fields must match exactly, with no start-time tolerance and no
     * null-channel substitution.
     */
    public static class ProgramChannelEpisodeKey implements Serializable
    {
        private final String programId;
        private final String channelId;
        private final String episodeId;
        private final int preComputedHashCode;

        public ProgramChannelEpisodeKey(String programId, String channelId, String episodeId)
        {
            this.programId = programId;
            this.channelId = channelId;
            this.episodeId = episodeId;
            this.preComputedHashCode = getPreComputedHashCode();
        }

        public int getPreComputedHashCode()
        {
            int result = programId != null ? programId.hashCode() : 0;
            // Channel and episode hashes are summed, not chained: hash = 31*h(program) +
            // h(channel) + h(episode), so keys that swap those two values share a hash while
            // equals still tells them apart.
            result = 31 * result + ((channelId != null ? channelId.hashCode() : 0) + (episodeId != null ? episodeId.hashCode() : 0));
            return result;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || getClass() != o.getClass())
            {
                return false;
            }

            ProgramChannelEpisodeKey that = (ProgramChannelEpisodeKey) o;

            if (programId != null ? !programId.equals(that.programId) : that.programId != null)
            {
                return false;
            }
            if (channelId != null ? !channelId.equals(that.channelId) : that.channelId != null)
            {
                return false;
            }
            return episodeId != null ? episodeId.equals(that.episodeId) : that.episodeId == null;

        }

        @Override
        public String toString()
        {
            return "PvrProgramChannelEpisodeKey{" +
                    "programId='" + programId + '\'' +
                    ", channelId='" + channelId + '\'' +
                    ", episodeId='" + episodeId + '\'' +
                    '}';
        }

        @Override
        public int hashCode()
        {
            return preComputedHashCode;
        }

        public boolean isValid()
        {
            // A recording stored without an episode id can't be found through
            // find(ProgramChannelEpisodeKey).
            return programId != null && channelId != null && episodeId != null;
        }
    }


}
