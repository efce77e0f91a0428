/*
 * Holds eleven boolean control switches and fills them either through setters or through the
 * nested Builder, which wraps a single instance and writes into it. build hands back that same
 * instance via applyDefaults, which returns it unchanged, so a Builder used after build keeps
 * mutating the object it already returned. equals and hashCode compare all eleven flags through
 * the getters, and toString reads the fields directly.
 */
package ca.evtara.fiberemote.core.playback.service;

public class PlaybackUIControlsConfigurationImpl implements PlaybackUIControlsConfiguration
{
    /**
     * The fields have package access and default to false, so code in this package can set them
     * without the setters, and any flag that is never set reads as false.
     */
    boolean isPauseEnabled;

    boolean isSeekEnabled;

    boolean isRewindEnabled;

    boolean isSkipBackEnabled;

    boolean isFastForwardEnabled;

    boolean isSkipForwardEnabled;

    boolean isStartOverEnabled;

    boolean isReplayEnabled;

    boolean isStopEnabled;

    boolean isChannelChangeEnabled;

    /**
     * Still counted in equals, hashCode and toString, even though its getter is deprecated in the
     * interface.
     */
    boolean isSkipAdvertisementEnabled;

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Requires the exact same class, so an instance of any other class, including a subclass,
        // is never equal even with identical flags; this keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        // The cast is safe after the class check. Comparisons go through the getters, so a
        // subclass that overrides a getter changes the outcome.
        PlaybackUIControlsConfiguration that = (PlaybackUIControlsConfiguration) o;

        if (isPauseEnabled() != that.isPauseEnabled())
        {
            return false;
        }
        if (isSeekEnabled() != that.isSeekEnabled())
        {
            return false;
        }
        if (isRewindEnabled() != that.isRewindEnabled())
        {
            return false;
        }
        if (isSkipBackEnabled() != that.isSkipBackEnabled())
        {
            return false;
        }
        if (isFastForwardEnabled() != that.isFastForwardEnabled())
        {
            return false;
        }
        if (isSkipForwardEnabled() != that.isSkipForwardEnabled())
        {
            return false;
        }
        if (isStartOverEnabled() != that.isStartOverEnabled())
        {
            return false;
        }
        if (isReplayEnabled() != that.isReplayEnabled())
        {
            return false;
        }
        if (isStopEnabled() != that.isStopEnabled())
        {
            return false;
        }
        if (isChannelChangeEnabled() != that.isChannelChangeEnabled())
        {
            return false;
        }
        // Reached only when the first ten flags all match, so this last flag decides the result.
        return isSkipAdvertisementEnabled() == that.isSkipAdvertisementEnabled();
    }

    @Override
    public int hashCode()
    {
        // Folds the same eleven flags in the same order as equals, so equal objects hash alike.
        // Example: with only isStopEnabled true, the result is 1 after the stop step, 31 after
        // channel change and 961 after skip advertisement. Larger products wrap silently in int
        // arithmetic.
        int result = (isPauseEnabled() ? 1 : 0);
        result = 31 * result + (isSeekEnabled() ? 1 : 0);
        result = 31 * result + (isRewindEnabled() ? 1 : 0);
        result = 31 * result + (isSkipBackEnabled() ? 1 : 0);
        result = 31 * result + (isFastForwardEnabled() ? 1 : 0);
        result = 31 * result + (isSkipForwardEnabled() ? 1 : 0);
        result = 31 * result + (isStartOverEnabled() ? 1 : 0);
        result = 31 * result + (isReplayEnabled() ? 1 : 0);
        result = 31 * result + (isStopEnabled() ? 1 : 0);
        result = 31 * result + (isChannelChangeEnabled() ? 1 : 0);
        result = 31 * result + (isSkipAdvertisementEnabled() ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields rather than the getters, and labels the output with the interface name.
        return "PlaybackUIControlsConfiguration{"
                + "isPauseEnabled=" + isPauseEnabled
                + ", isSeekEnabled=" + isSeekEnabled
                + ", isRewindEnabled=" + isRewindEnabled
                + ", isSkipBackEnabled=" + isSkipBackEnabled
                + ", isFastForwardEnabled=" + isFastForwardEnabled
                + ", isSkipForwardEnabled=" + isSkipForwardEnabled
                + ", isStartOverEnabled=" + isStartOverEnabled
                + ", isReplayEnabled=" + isReplayEnabled
                + ", isStopEnabled=" + isStopEnabled
                + ", isChannelChangeEnabled=" + isChannelChangeEnabled
                + ", isSkipAdvertisementEnabled=" + isSkipAdvertisementEnabled
                + '}';
    }

    /**
     * Each call returns a new Builder with its own fresh instance, so separate builders never
     * share state.
     */
    public static PlaybackUIControlsConfigurationImpl.Builder builder()
    {
        return new PlaybackUIControlsConfigurationImpl.Builder();
    }

    /**
     * Returns this unchanged, and it is the single step that every build() passes through.
     */
    public PlaybackUIControlsConfigurationImpl applyDefaults()
    {
        return this;
    }

    @Override
    public boolean isChannelChangeEnabled()
    {
        return isChannelChangeEnabled;
    }

    @Override
    public boolean isFastForwardEnabled()
    {
        return isFastForwardEnabled;
    }

    @Override
    public boolean isPauseEnabled()
    {
        return isPauseEnabled;
    }

    @Override
    public boolean isReplayEnabled()
    {
        return isReplayEnabled;
    }

    @Override
    public boolean isRewindEnabled()
    {
        return isRewindEnabled;
    }

    @Override
    public boolean isSeekEnabled()
    {
        return isSeekEnabled;
    }

    @Override
    public boolean isSkipAdvertisementEnabled()
    {
        return isSkipAdvertisementEnabled;
    }

    @Override
    public boolean isSkipBackEnabled()
    {
        return isSkipBackEnabled;
    }

    @Override
    public boolean isSkipForwardEnabled()
    {
        return isSkipForwardEnabled;
    }

    @Override
    public boolean isStartOverEnabled()
    {
        return isStartOverEnabled;
    }

    @Override
    public boolean isStopEnabled()
    {
        return isStopEnabled;
    }

    /**
     * The setters mutate the object in place, even after build. Because hashCode depends on the
     * flags, changing a flag while the object sits in a hash-based collection makes it unfindable
     * there.
     */
    public void setIsChannelChangeEnabled(boolean isChannelChangeEnabled)
    {
        this.isChannelChangeEnabled = isChannelChangeEnabled;
    }

    public void setIsFastForwardEnabled(boolean isFastForwardEnabled)
    {
        this.isFastForwardEnabled = isFastForwardEnabled;
    }

    public void setIsPauseEnabled(boolean isPauseEnabled)
    {
        this.isPauseEnabled = isPauseEnabled;
    }

    public void setIsReplayEnabled(boolean isReplayEnabled)
    {
        this.isReplayEnabled = isReplayEnabled;
    }

    public void setIsRewindEnabled(boolean isRewindEnabled)
    {
        this.isRewindEnabled = isRewindEnabled;
    }

    public void setIsSeekEnabled(boolean isSeekEnabled)
    {
        this.isSeekEnabled = isSeekEnabled;
    }

    public void setIsSkipAdvertisementEnabled(boolean isSkipAdvertisementEnabled)
    {
        this.isSkipAdvertisementEnabled = isSkipAdvertisementEnabled;
    }

    public void setIsSkipBackEnabled(boolean isSkipBackEnabled)
    {
        this.isSkipBackEnabled = isSkipBackEnabled;
    }

    public void setIsSkipForwardEnabled(boolean isSkipForwardEnabled)
    {
        this.isSkipForwardEnabled = isSkipForwardEnabled;
    }

    public void setIsStartOverEnabled(boolean isStartOverEnabled)
    {
        this.isStartOverEnabled = isStartOverEnabled;
    }

    public void setIsStopEnabled(boolean isStopEnabled)
    {
        this.isStopEnabled = isStopEnabled;
    }

    /**
     * Each method writes straight into the wrapped instance and returns the builder for chaining.
     * Flags with no call stay false, and a later call for the same flag overwrites an earlier one.
     */
    public static class Builder
    {
        /**
         * Created once in the constructor, and every builder call writes into it; build returns
         * this object, not a copy.
         */
        private final PlaybackUIControlsConfigurationImpl instance;

        public Builder()
        {
            this.instance = new PlaybackUIControlsConfigurationImpl();
        }

        public Builder isPauseEnabled(boolean isPauseEnabled)
        {
            instance.setIsPauseEnabled(isPauseEnabled);
            return this;
        }

        public Builder isSeekEnabled(boolean isSeekEnabled)
        {
            instance.setIsSeekEnabled(isSeekEnabled);
            return this;
        }

        public Builder isRewindEnabled(boolean isRewindEnabled)
        {
            instance.setIsRewindEnabled(isRewindEnabled);
            return this;
        }

        public Builder isSkipBackEnabled(boolean isSkipBackEnabled)
        {
            instance.setIsSkipBackEnabled(isSkipBackEnabled);
            return this;
        }

        public Builder isFastForwardEnabled(boolean isFastForwardEnabled)
        {
            instance.setIsFastForwardEnabled(isFastForwardEnabled);
            return this;
        }

        public Builder isSkipForwardEnabled(boolean isSkipForwardEnabled)
        {
            instance.setIsSkipForwardEnabled(isSkipForwardEnabled);
            return this;
        }

        public Builder isStartOverEnabled(boolean isStartOverEnabled)
        {
            instance.setIsStartOverEnabled(isStartOverEnabled);
            return this;
        }

        public Builder isReplayEnabled(boolean isReplayEnabled)
        {
            instance.setIsReplayEnabled(isReplayEnabled);
            return this;
        }

        public Builder isStopEnabled(boolean isStopEnabled)
        {
            instance.setIsStopEnabled(isStopEnabled);
            return this;
        }

        public Builder isChannelChangeEnabled(boolean isChannelChangeEnabled)
        {
            instance.setIsChannelChangeEnabled(isChannelChangeEnabled);
            return this;
        }

        public Builder isSkipAdvertisementEnabled(boolean isSkipAdvertisementEnabled)
        {
            instance.setIsSkipAdvertisementEnabled(isSkipAdvertisementEnabled);
            return this;
        }

        /**
         * Returns the same wrapped instance on every call, so two build() calls yield one object,
         * and further builder calls also change an object already built.
         */
        public PlaybackUIControlsConfigurationImpl build()
        {
            return instance.applyDefaults();
        }

    }
}
