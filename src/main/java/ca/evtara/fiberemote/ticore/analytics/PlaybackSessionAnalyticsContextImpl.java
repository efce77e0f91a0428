/*
 * Mutable holder for the nine playback analytics fields, filled through a fluent Builder or the
 * public setters and read through the interface accessors. The Builder creates one instance up
 * front and writes each value straight into it, so build hands out that same object. Equality and
 * hashing compare all nine values through the accessors and treat null as a value. Because the
 * fields can change after construction, the equality result and hash code can change too.
 */
package ca.evtara.fiberemote.ticore.analytics;

import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.playback.model.StreamingUrlType;

/**
 * This class is used to share / propagate the context played to multiple components
 */
public class PlaybackSessionAnalyticsContextImpl implements PlaybackSessionAnalyticsContext {

    /**
     * Package-private rather than private, so other classes in this package can assign these
     * fields directly without going through the setters.
     */
    String streamingId;
    String assetId;
    PlayerType playerType;
    StreamingUrlType streamingUrlType;
    String cdnUrl;
    String cdnProvider;
    String programmingId;
    String policyAssetId;
    String contentName;

    /**
     * Returns the same instance with no field changed; build relies on it to return the object
     * that the Builder filled in.
     */
    public PlaybackSessionAnalyticsContextImpl applyDefaults() {
        return this;
    }

    /**
     * Matches only an object of exactly the same runtime class, so a different implementation of
     * the interface with identical values is never equal. Each of the nine values is compared
     * null-safely: two nulls match, while null against a non-null value does not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // The cast is to the interface, so the other object's values are read through its
        // accessors rather than its fields.
        PlaybackSessionAnalyticsContext that = (PlaybackSessionAnalyticsContext) o;

        if (streamingId() != null ? !streamingId().equals(that.streamingId()) : that.streamingId() != null)
            return false;
        if (assetId() != null ? !assetId().equals(that.assetId()) : that.assetId() != null) return false;
        if (playerType() != null ? !playerType().equals(that.playerType()) : that.playerType() != null)
            return false;
        if (streamingUrlType() != null ? !streamingUrlType().equals(that.streamingUrlType()) : that.streamingUrlType() != null)
            return false;
        if (cdnUrl() != null ? !cdnUrl().equals(that.cdnUrl()) : that.cdnUrl() != null) return false;
        if (cdnProvider() != null ? !cdnProvider().equals(that.cdnProvider()) : that.cdnProvider() != null)
            return false;
        if (programmingId() != null ? !programmingId().equals(that.programmingId()) : that.programmingId() != null)
            return false;
        if (policyAssetId() != null ? !policyAssetId().equals(that.policyAssetId()) : that.policyAssetId() != null)
            return false;
        // The outer negation turns the last field's mismatch test into the result, so the method
        // returns true only when contentName also matches.
        return !(contentName() != null ? !contentName().equals(that.contentName()) : that.contentName() != null);

    }

    /**
     * Combines the same nine values that equals compares, using multiplier 31 and 0 for null, so
     * equal objects hash alike. For example, an object whose fields are all null hashes to 0.
     * Changing a field after the object is placed in a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        int result = streamingId() != null ? streamingId().hashCode() : 0;
        result = 31 * result + (assetId() != null ? assetId().hashCode() : 0);
        result = 31 * result + (playerType() != null ? playerType().hashCode() : 0);
        result = 31 * result + (streamingUrlType() != null ? streamingUrlType().hashCode() : 0);
        result = 31 * result + (cdnUrl() != null ? cdnUrl().hashCode() : 0);
        result = 31 * result + (cdnProvider() != null ? cdnProvider().hashCode() : 0);
        result = 31 * result + (programmingId() != null ? programmingId().hashCode() : 0);
        result = 31 * result + (policyAssetId() != null ? policyAssetId().hashCode() : 0);
        result = 31 * result + (contentName() != null ? contentName().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly, not through the accessors, and prints null fields as the text
     * null.
     */
    @Override
    public String toString() {
        return "PlaybackSessionAnalyticsContext{" +
                "streamingId=" + streamingId +
                ", assetId=" + assetId +
                ", playerType=" + playerType +
                ", streamingUrlType=" + streamingUrlType +
                ", cdnUrl=" + cdnUrl +
                ", cdnProvider=" + cdnProvider +
                ", programmingId=" + programmingId +
                ", policyAssetId=" + policyAssetId +
                ", contentName=" + contentName +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each Builder owns exactly one instance, created in its constructor, and every setter call
     * writes into that instance immediately.
     */
    public static class Builder {

        private final PlaybackSessionAnalyticsContextImpl instance;

        public Builder() {
            instance = new PlaybackSessionAnalyticsContextImpl();
        }

        /**
         * Each setter returns the same Builder so calls can be chained, and a field that is never
         * set stays null.
         */
        public Builder streamingId(String streamingId) {
            instance.setStreamingId(streamingId);
            return this;
        }

        public Builder assetId(String assetId) {
            instance.setAssetId(assetId);
            return this;
        }

        public Builder playerType(PlayerType playerType) {
            instance.setPlayerType(playerType);
            return this;
        }

        public Builder streamingUrlType(StreamingUrlType streamingUrlType) {
            instance.setStreamingUrlType(streamingUrlType);
            return this;
        }

        public Builder cdnUrl(String cdnUrl) {
            instance.setCdnUrl(cdnUrl);
            return this;
        }

        public Builder cdnProvider(String cdnProvider) {
            instance.setCdnProvider(cdnProvider);
            return this;
        }

        public Builder programmingId(String programmingId) {
            instance.setProgrammingId(programmingId);
            return this;
        }

        public Builder policyAssetId(String policyAssetId) {
            instance.setPolicyAssetId(policyAssetId);
            return this;
        }

        public Builder contentName(String contentName) {
            instance.setContentName(contentName);
            return this;
        }

        /**
         * Returns a {@code PlaybackSessionAnalyticsContextImpl} built from the parameters previously set.
         *
         * @return a {@code PlaybackSessionAnalyticsContextImpl} built with parameters of this {@code
         * PlaybackSessionAnalyticsContextImpl.Builder}
         */
        public PlaybackSessionAnalyticsContextImpl build() {
            // Returns the Builder's single instance rather than a copy. A second build call gives
            // back the same object, and setters called after build change the object already
            // returned.
            return instance.applyDefaults();
        }

    }

    @Override
    public String assetId() {
        return assetId;
    }

    @Override
    public String cdnProvider() {
        return cdnProvider;
    }

    @Override
    public String cdnUrl() {
        return cdnUrl;
    }

    @Override
    public String contentName() {
        return contentName;
    }

    @Override
    public PlayerType playerType() {
        return playerType;
    }

    @Override
    public String policyAssetId() {
        return policyAssetId;
    }

    @Override
    public String programmingId() {
        return programmingId;
    }

    /**
     * Public setters keep the object mutable after it has been built, so code that holds a
     * reference sees later changes.
     */
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setCdnProvider(String cdnProvider) {
        this.cdnProvider = cdnProvider;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    public void setPolicyAssetId(String policyAssetId) {
        this.policyAssetId = policyAssetId;
    }

    public void setProgrammingId(String programmingId) {
        this.programmingId = programmingId;
    }

    public void setStreamingId(String streamingId) {
        this.streamingId = streamingId;
    }

    public void setStreamingUrlType(StreamingUrlType streamingUrlType) {
        this.streamingUrlType = streamingUrlType;
    }

    @Override
    public String streamingId() {
        return streamingId;
    }

    @Override
    public StreamingUrlType streamingUrlType() {
        return streamingUrlType;
    }
}
