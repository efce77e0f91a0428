/*
 * Mutable value object holding autotune settings, filled through setters or the fluent Builder.
 * The Builder writes into one instance it creates up front, and build returns that same instance
 * after applyDefaults, which here returns it unchanged. equals, hashCode and toString cover all
 * five values, with posterUrls allowed to be null.
 */
package ca.evtara.fiberemote.core.autotune;

import java.util.List;

public class AutotuneConfigurationImpl implements AutotuneConfiguration
{
    /**
     * Package-private, so code in this package can set these fields directly as well as through
     * the setters.
     */
    int refreshDelayInSeconds;
    int liveDurationInSeconds;
    int artworkDurationInSeconds;
    int channelNumber;
    List<String> posterUrls;

    /**
     * Requires the exact same runtime class, so another AutotuneConfiguration implementation
     * holding equal values never compares equal; values are compared through the accessors.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        else if ((o == null) || (getClass() != o.getClass()))
        {
            return false;
        }
        else
        {
            AutotuneConfiguration autotuneConfiguration = (AutotuneConfiguration) o;

            if (refreshDelayInSeconds() != autotuneConfiguration.refreshDelayInSeconds())
            {
                return false;
            }

            if (liveDurationInSeconds() != autotuneConfiguration.liveDurationInSeconds())
            {
                return false;
            }

            if (artworkDurationInSeconds() != autotuneConfiguration.artworkDurationInSeconds())
            {
                return false;
            }

            if (channelNumber() != autotuneConfiguration.channelNumber())
            {
                return false;
            }

            // Two null lists count as equal, null against non-null does not, and otherwise
            // List.equals compares the elements in order.
            return !((posterUrls() != null) ? !posterUrls().equals(autotuneConfiguration.posterUrls()) : autotuneConfiguration.posterUrls() != null);
        }
    }

    @Override
    public int hashCode()
    {
        // Folds the fields in order with multiplier 31 and 0 for a null list; for example 10, 20,
        // 30, 5 and null give 31*(31*(31*(31*10+20)+30)+5)+0 = 9860015, and large values wrap
        // around as int arithmetic does.
        return 31 * (31 * (31 * (31 * refreshDelayInSeconds() + liveDurationInSeconds()) + artworkDurationInSeconds()) + channelNumber()) + ((posterUrls() != null) ? posterUrls().hashCode() : 0);

    }

    @Override
    public String toString()
    {
        // Reads the fields directly rather than through the accessors; a null list is appended as
        // the text null.
        StringBuilder builder = new StringBuilder("AutotuneConfiguration{");
        builder.append("refreshDelayInSeconds=").append(refreshDelayInSeconds);
        builder.append(", liveDurationInSeconds=").append(liveDurationInSeconds);
        builder.append(", artworkDurationInSeconds=").append(artworkDurationInSeconds);
        builder.append(", channelNumber=").append(channelNumber);
        builder.append(", posterUrls=").append(posterUrls);
        builder.append("}");
        return builder.toString();
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static class Builder
    {
        /**
         * Each Builder owns this single instance and build returns it, so builder calls made after
         * build change an object already handed out, and building twice returns the same object.
         */
        private final AutotuneConfigurationImpl autotuneConfiguration = new AutotuneConfigurationImpl();

        public Builder refreshDelayInSeconds(int refreshDelayInSeconds)
        {
            autotuneConfiguration.setRefreshDelayInSeconds(refreshDelayInSeconds);
            return this;
        }

        public Builder liveDurationInSeconds(int liveDurationInSeconds)
        {
            autotuneConfiguration.setLiveDurationInSeconds(liveDurationInSeconds);
            return this;
        }

        public Builder artworkDurationInSeconds(int artworkDurationInSeconds)
        {
            autotuneConfiguration.setArtworkDurationInSeconds(artworkDurationInSeconds);
            return this;
        }

        public Builder channelNumber(int channelNumber)
        {
            autotuneConfiguration.setChannelNumber(channelNumber);
            return this;
        }

        public Builder posterUrls(List<String> posterUrls)
        {
            autotuneConfiguration.setPosterUrls(posterUrls);
            return this;
        }

        public AutotuneConfigurationImpl build()
        {
            // Unset ints stay 0 and posterUrls stays null, because applyDefaults changes nothing.
            return autotuneConfiguration.applyDefaults();
        }
    }

    public AutotuneConfigurationImpl applyDefaults()
    {
        return this;
    }

    @Override
    public int artworkDurationInSeconds()
    {
        return artworkDurationInSeconds;
    }

    @Override
    public int channelNumber()
    {
        return channelNumber;
    }

    @Override
    public int liveDurationInSeconds()
    {
        return liveDurationInSeconds;
    }

    @Override
    public List<String> posterUrls()
    {
        return posterUrls;
    }

    @Override
    public int refreshDelayInSeconds()
    {
        return refreshDelayInSeconds;
    }

    public void setArtworkDurationInSeconds(int artworkDurationInSeconds)
    {
        this.artworkDurationInSeconds = artworkDurationInSeconds;
    }

    public void setChannelNumber(int channelNumber)
    {
        this.channelNumber = channelNumber;
    }

    public void setLiveDurationInSeconds(int liveDurationInSeconds)
    {
        this.liveDurationInSeconds = liveDurationInSeconds;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through posterUrls, equals and hashCode.
     */
    public void setPosterUrls(List<String> posterUrls)
    {
        this.posterUrls = posterUrls;
    }

    public void setRefreshDelayInSeconds(int refreshDelayInSeconds)
    {
        this.refreshDelayInSeconds = refreshDelayInSeconds;
    }
}
