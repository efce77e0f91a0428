/*
 * Holds one mutable snapshot of live playback progress: two buffer bounds, the playback start and
 * EPG current instants, and an absolute position in seconds. Values are set through the setters,
 * either directly or by chaining Builder calls, and build hands back that same object. equals and
 * hashCode read all five values through the accessors, so two snapshots match only when every
 * value is equal or both are null. The fields stay settable after build, so the hash changes
 * whenever a value changes.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class LiveProgressInformationImpl implements LiveProgressInformation
{
    /**
     * Fields are package-private, so code in this package can also write them directly, bypassing
     * the setters.
     */
    Integer absolutePositionInSeconds;
    KompatInstant epgCurrentTime;
    KompatInstant maxBufferTime;
    KompatInstant minBufferTime;
    KompatInstant playbackStartTime;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Requires the exact same runtime class, so a subclass or another LiveProgressInformation
        // implementation never equals this one, even with identical values.
        if (o != null && getClass() == o.getClass())
        {
            // The cast goes to the interface, and each value is compared null-safely: two nulls
            // match, and a null never matches a non-null.
            LiveProgressInformation information = (LiveProgressInformation) o;
            if (minBufferTime() != null ? !minBufferTime().equals(information.minBufferTime())
                    : information.minBufferTime() != null)
            {
                return false;
            }
            if (maxBufferTime() != null ? !maxBufferTime().equals(information.maxBufferTime())
                    : information.maxBufferTime() != null)
            {
                return false;
            }
            if (playbackStartTime() != null ? !playbackStartTime().equals(information.playbackStartTime())
                    : information.playbackStartTime() != null)
            {
                return false;
            }
            if (epgCurrentTime() != null ? !epgCurrentTime().equals(information.epgCurrentTime())
                    : information.epgCurrentTime() != null)
            {
                return false;
            }
            if (absolutePositionInSeconds() != null
                    ? !absolutePositionInSeconds().equals(information.absolutePositionInSeconds())
                    : information.absolutePositionInSeconds() != null)
            {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Folds the five hashes in the same order as equals, with multiplier 31 and null counting
        // as 0. With only absolutePositionInSeconds set to 5 the result is 5. With only
        // minBufferTime set, its hash is multiplied by 31^4 = 923521, and the result wraps on int
        // overflow.
        return ((((minBufferTime() != null ? minBufferTime().hashCode() : 0) * 31
                + (maxBufferTime() != null ? maxBufferTime().hashCode() : 0)) * 31
                + (playbackStartTime() != null ? playbackStartTime().hashCode() : 0)) * 31
                + (epgCurrentTime() != null ? epgCurrentTime().hashCode() : 0)) * 31
                + (absolutePositionInSeconds() != null ? absolutePositionInSeconds().hashCode() : 0);
    }

    @Override
    public String toString()
    {
        // Reads the fields directly; string concatenation prints unset values as null.
        return "LiveProgressInformation{minBufferTime=" + minBufferTime + ", maxBufferTime=" + maxBufferTime
                + ", playbackStartTime=" + playbackStartTime + ", epgCurrentTime=" + epgCurrentTime
                + ", absolutePositionInSeconds=" + absolutePositionInSeconds + "}";
    }

    public static Builder builder()
    {
        return new Builder();
    }

    @Override
    public Integer absolutePositionInSeconds()
    {
        return absolutePositionInSeconds;
    }

    /**
     * Returns this unchanged, so build returns the builder's own instance rather than a copy.
     */
    public LiveProgressInformationImpl applyDefaults()
    {
        return this;
    }

    @Override
    public KompatInstant epgCurrentTime()
    {
        return epgCurrentTime;
    }

    @Override
    public KompatInstant maxBufferTime()
    {
        return maxBufferTime;
    }

    @Override
    public KompatInstant minBufferTime()
    {
        return minBufferTime;
    }

    @Override
    public KompatInstant playbackStartTime()
    {
        return playbackStartTime;
    }

    public void setAbsolutePositionInSeconds(Integer absolutePositionInSeconds)
    {
        this.absolutePositionInSeconds = absolutePositionInSeconds;
    }

    public void setEpgCurrentTime(KompatInstant epgCurrentTime)
    {
        this.epgCurrentTime = epgCurrentTime;
    }

    public void setMaxBufferTime(KompatInstant maxBufferTime)
    {
        this.maxBufferTime = maxBufferTime;
    }

    public void setMinBufferTime(KompatInstant minBufferTime)
    {
        this.minBufferTime = minBufferTime;
    }

    public void setPlaybackStartTime(KompatInstant playbackStartTime)
    {
        this.playbackStartTime = playbackStartTime;
    }

    /**
     * Wraps one instance that is created up front. Every setter call mutates that instance and
     * build returns it, so later calls on the same Builder still change an object already built,
     * and calling build twice yields the same object.
     */
    public static class Builder
    {
        private final LiveProgressInformationImpl instance = new LiveProgressInformationImpl();

        public Builder minBufferTime(KompatInstant minBufferTime)
        {
            instance.setMinBufferTime(minBufferTime);
            return this;
        }

        public Builder maxBufferTime(KompatInstant maxBufferTime)
        {
            instance.setMaxBufferTime(maxBufferTime);
            return this;
        }

        /**
         * The parameter name differs from the field it fills; the value goes to playbackStartTime.
         */
        public Builder playbackStartTime(KompatInstant playerSeekStartTime)
        {
            instance.setPlaybackStartTime(playerSeekStartTime);
            return this;
        }

        public Builder epgCurrentTime(KompatInstant serverCurrentTime)
        {
            instance.setEpgCurrentTime(serverCurrentTime);
            return this;
        }

        public Builder absolutePositionInSeconds(Integer absolutePositionInSeconds)
        {
            instance.setAbsolutePositionInSeconds(absolutePositionInSeconds);
            return this;
        }

        public LiveProgressInformationImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
