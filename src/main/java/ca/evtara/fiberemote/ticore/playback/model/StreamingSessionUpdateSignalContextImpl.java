/*
 * Mutable implementation of StreamingSessionUpdateSignalContext, filled either through its setters
 * or through the nested Builder. The builder creates one empty instance. Each builder method
 * forwards to the matching setter and returns the builder for chaining, and build returns that
 * instance after applyDefaults. Any of the three values may stay null.
 */
package ca.evtara.fiberemote.ticore.playback.model;

public class StreamingSessionUpdateSignalContextImpl implements StreamingSessionUpdateSignalContext
{
    /**
     * Boxed Integer, so an unset count stays null and equals and hashCode can tell it apart from a
     * count of 0.
     */
    Integer playPauseCount;

    StreamingExternalDeviceTarget streamingExternalDeviceTarget;

    PlaybackAction playbackAction;

    /**
     * Matches only objects of exactly this class, then compares the three values through their
     * accessors, with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null || this.getClass() != obj.getClass()) return false;
        StreamingSessionUpdateSignalContext that = (StreamingSessionUpdateSignalContext) obj;
        if (this.playPauseCount() == null ? that.playPauseCount() != null : !this.playPauseCount().equals(that.playPauseCount())) return false;
        if (this.streamingExternalDeviceTarget() == null ? that.streamingExternalDeviceTarget() != null : !this.streamingExternalDeviceTarget().equals(that.streamingExternalDeviceTarget())) return false;
        if (this.playbackAction() == null ? that.playbackAction() != null : !this.playbackAction().equals(that.playbackAction())) return false;
        return true;
    }

    /**
     * Uses the same fields in the same order as equals. An instance with all three values null
     * hashes to 0, and one with only playPauseCount = 2 hashes to 2 * 31 * 31 = 1922.
     */
    @Override
    public int hashCode()
    {
        int result = 0;
        result = 31 * result + (playPauseCount() != null ? playPauseCount().hashCode() : 0);
        result = 31 * result + (streamingExternalDeviceTarget() != null ? streamingExternalDeviceTarget().hashCode() : 0);
        result = 31 * result + (playbackAction() != null ? playbackAction().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "StreamingSessionUpdateSignalContext{" +
                "playPauseCount=" + playPauseCount +
                ", streamingExternalDeviceTarget=" + streamingExternalDeviceTarget +
                ", playbackAction=" + playbackAction +
                '}';
    }

    public static StreamingSessionUpdateSignalContextImpl.Builder builder()
    {
        return new StreamingSessionUpdateSignalContextImpl.Builder();
    }

    /**
     * Returns this unchanged; build calls it as its last step.
     */
    public StreamingSessionUpdateSignalContextImpl applyDefaults()
    {
        return this;

    }

    @Override
    public Integer playPauseCount()
    {
        return this.playPauseCount;
    }

    @Override
    public PlaybackAction playbackAction()
    {
        return this.playbackAction;
    }

    public void setPlayPauseCount(Integer playPauseCount)
    {
        this.playPauseCount = playPauseCount;
    }

    public void setPlaybackAction(PlaybackAction playbackAction)
    {
        this.playbackAction = playbackAction;
    }

    public void setStreamingExternalDeviceTarget(StreamingExternalDeviceTarget streamingExternalDeviceTarget)
    {
        this.streamingExternalDeviceTarget = streamingExternalDeviceTarget;
    }

    @Override
    public StreamingExternalDeviceTarget streamingExternalDeviceTarget()
    {
        return this.streamingExternalDeviceTarget;
    }

    /**
     * Holds a single instance for its whole life, so build returns the same object every time, and
     * builder calls made after build change that object.
     */
    public static class Builder
    {
        private final StreamingSessionUpdateSignalContextImpl instance;

        public Builder()
        {
            this.instance = new StreamingSessionUpdateSignalContextImpl();
        }

        public StreamingSessionUpdateSignalContextImpl.Builder playPauseCount(Integer playPauseCount)
        {
            this.instance.setPlayPauseCount(playPauseCount);
            return this;
        }

        public StreamingSessionUpdateSignalContextImpl.Builder streamingExternalDeviceTarget(StreamingExternalDeviceTarget streamingExternalDeviceTarget)
        {
            this.instance.setStreamingExternalDeviceTarget(streamingExternalDeviceTarget);
            return this;
        }

        public StreamingSessionUpdateSignalContextImpl.Builder playbackAction(PlaybackAction playbackAction)
        {
            this.instance.setPlaybackAction(playbackAction);
            return this;
        }

        public StreamingSessionUpdateSignalContextImpl build()
        {
            return this.instance.applyDefaults();
        }
    }
}
