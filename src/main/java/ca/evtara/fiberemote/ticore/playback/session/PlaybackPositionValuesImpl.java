/*
 * Holds a mutable pair of an EPG current time and an absolute position in seconds. Values are
 * filled through setters or a chained Builder whose build returns that same instance. equals
 * requires the exact runtime class and compares both values, and hashCode combines them in the
 * same order.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHCopyable;

public class PlaybackPositionValuesImpl implements PlaybackPositionValues, SCRATCHCopyable
{
    Integer absolutePositionInSeconds;
    KompatInstant epgCurrentTime;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o != null && getClass() == o.getClass())
        {
            // Cast to the interface; a null on one side matches only a null on the other.
            PlaybackPositionValues values = (PlaybackPositionValues) o;
            if (epgCurrentTime() != null ? !epgCurrentTime().equals(values.epgCurrentTime())
                    : values.epgCurrentTime() != null)
            {
                return false;
            }
            if (absolutePositionInSeconds() != null
                    ? !absolutePositionInSeconds().equals(values.absolutePositionInSeconds())
                    : values.absolutePositionInSeconds() != null)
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
        // Example: with epgCurrentTime null and absolutePositionInSeconds 120, the result is 0 *
        // 31 + 120 = 120. Changing either value after the object has been hashed changes this
        // result.
        return (epgCurrentTime() != null ? epgCurrentTime().hashCode() : 0) * 31
                + (absolutePositionInSeconds() != null ? absolutePositionInSeconds().hashCode() : 0);
    }

    @Override
    public String toString()
    {
        return "PlaybackPositionValues{epgCurrentTime=" + epgCurrentTime + ", absolutePositionInSeconds="
                + absolutePositionInSeconds + "}";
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
     * Returns this with nothing changed, so build hands out the builder's own instance.
     */
    public PlaybackPositionValuesImpl applyDefaults()
    {
        return this;
    }

    @Override
    public KompatInstant epgCurrentTime()
    {
        return epgCurrentTime;
    }

    public void setAbsolutePositionInSeconds(Integer absolutePositionInSeconds)
    {
        this.absolutePositionInSeconds = absolutePositionInSeconds;
    }

    public void setEpgCurrentTime(KompatInstant epgCurrentTime)
    {
        this.epgCurrentTime = epgCurrentTime;
    }

    public static class Builder
    {
        /**
         * Created once per Builder; setter calls made after build still alter the object that
         * build returned earlier.
         */
        private final PlaybackPositionValuesImpl instance = new PlaybackPositionValuesImpl();

        public Builder epgCurrentTime(KompatInstant epgCurrentTime)
        {
            instance.setEpgCurrentTime(epgCurrentTime);
            return this;
        }

        public Builder absolutePositionInSeconds(Integer absolutePositionInSeconds)
        {
            instance.setAbsolutePositionInSeconds(absolutePositionInSeconds);
            return this;
        }

        public PlaybackPositionValuesImpl build()
        {
            return instance.applyDefaults();
        }
    }
}
