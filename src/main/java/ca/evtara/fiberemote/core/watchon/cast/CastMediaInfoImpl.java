package ca.evtara.fiberemote.core.watchon.cast;

/**
 * Mutable value holder for one cast media item. equals and hashCode both cover all five fields and
 * treat two nulls as equal.
 */
public class CastMediaInfoImpl implements CastMediaInfo {

    String contentId;
    String contentType;
    CastMediaInfoCustomData customData;
    CastMediaMetadata metadata;
    CastMediaInfoStreamType streamType;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means another CastMediaInfo
        // implementation, or a subclass, is never equal even with the same values. This keeps
        // equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        final CastMediaInfo that = (CastMediaInfo) o;

        if (getContentId() != null ? !getContentId().equals(that.getContentId()) : that.getContentId() != null) return false;
        if (getContentType() != null ? !getContentType().equals(that.getContentType()) : that.getContentType() != null) return false;
        if (getStreamType() != null ? !getStreamType().equals(that.getStreamType()) : that.getStreamType() != null) return false;
        if (getCustomData() != null ? !getCustomData().equals(that.getCustomData()) : that.getCustomData() != null) return false;
        if (getMetadata() != null ? !getMetadata().equals(that.getMetadata()) : that.getMetadata() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, each null counting as 0, so equal objects hash alike.
        // With every field null the result is 0. Reordering the fields changes every hash.
        int result = (getContentId() != null ? getContentId().hashCode() : 0);
        result = 31 * result + (getContentType() != null ? getContentType().hashCode() : 0);
        result = 31 * result + (getStreamType() != null ? getStreamType().hashCode() : 0);
        result = 31 * result + (getCustomData() != null ? getCustomData().hashCode() : 0);
        result = 31 * result + (getMetadata() != null ? getMetadata().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so unset values print as "null".
        return "CastMediaInfo{" +
                "contentId=" + contentId +
                ", contentType=" + contentType +
                ", streamType=" + streamType +
                ", customData=" + customData +
                ", metadata=" + metadata +
                '}';
    }

    public static class Builder {

        /**
         * Every setter call writes into this single instance. build() hands out that same object,
         * so calls made after build() change an object already returned.
         */
        private final CastMediaInfoImpl instance = new CastMediaInfoImpl();

        public Builder() {
            // Empty
        }

        /**
         * Defines the unique identifier for a cast media item.
         */
        public Builder contentId(final String value) {
            instance.setContentId(value);
            return this;
        }

        /**
         * Defines the MIME type (content-type) of the media.
         */
        public Builder contentType(final String value) {
            instance.setContentType(value);
            return this;
        }

        /**
         * Defines the type of media stream.
         */
        public Builder streamType(final CastMediaInfoStreamType value) {
            instance.setStreamType(value);
            return this;
        }

        /**
         * Defines optional custom data of a cast media item.
         */
        public Builder customData(final CastMediaInfoCustomData value) {
            instance.setCustomData(value);
            return this;
        }

        /**
         * Defines optional media metadata.
         */
        public Builder metadata(final CastMediaMetadata value) {
            instance.setMetadata(value);
            return this;
        }

        public CastMediaInfoImpl build() {
            // Goes through applyDefaults so the builder and CastMediaInfoMapper finish objects the
            // same way.
            return instance.applyDefaults();
        }
    }

    public static Builder builder() {
        return new Builder();
    }


    /**
     * Finishing step shared by the builder and the mapper. It returns this same object unchanged.
     */
    public CastMediaInfoImpl applyDefaults() {
        return this;
    }

    /**
     * Defines the unique identifier for a cast media item.
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * Defines the MIME type (content-type) of the media.
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Defines optional custom data of a cast media item.
     */
    public CastMediaInfoCustomData getCustomData() {
        return customData;
    }

    /**
     * Defines optional media metadata.
     */
    public CastMediaMetadata getMetadata() {
        return metadata;
    }

    /**
     * Defines the type of media stream.
     */
    public CastMediaInfoStreamType getStreamType() {
        return streamType;
    }

    /**
     * Defines the unique identifier for a cast media item.
     */
    public void setContentId(final String value) {
        this.contentId = value;
    }

    /**
     * Defines the MIME type (content-type) of the media.
     */
    public void setContentType(final String value) {
        this.contentType = value;
    }

    /**
     * Defines optional custom data of a cast media item.
     */
    public void setCustomData(final CastMediaInfoCustomData value) {
        this.customData = value;
    }

    /**
     * Defines optional media metadata.
     */
    public void setMetadata(final CastMediaMetadata value) {
        this.metadata = value;
    }

    /**
     * Defines the type of media stream.
     */
    public void setStreamType(final CastMediaInfoStreamType value) {
        this.streamType = value;
    }
}
