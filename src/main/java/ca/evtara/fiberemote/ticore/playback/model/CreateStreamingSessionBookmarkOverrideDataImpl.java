/*
 * Mutable value object for bookmark override data used when a streaming session is created.
 * Instances come from the nested Builder, which fills one shared object and returns it from build
 * after applyDefaults. Equality, hashing and toString all cover the four fields in the same order:
 * bookmark, assetId, tvAccountId, then playbackSessionType. There are no copy or validation
 * helpers, so any field may stay null.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.date.SCRATCHDuration;

@SuppressWarnings({ "unused" })
public class CreateStreamingSessionBookmarkOverrideDataImpl implements CreateStreamingSessionBookmarkOverrideData {
    SCRATCHDuration bookmark;

    String assetId;

    String tvAccountId;

    PlaybackSessionType playbackSessionType;

    // Each setter writes straight into the single instance created with the builder, so repeated
    // build calls return the same object.
    public static class Builder {

        private final CreateStreamingSessionBookmarkOverrideDataImpl instance = new CreateStreamingSessionBookmarkOverrideDataImpl();

        public Builder bookmark(SCRATCHDuration value) {
            instance.setBookmark(value);
            return this;
        }

        public Builder assetId(String value) {
            instance.setAssetId(value);
            return this;
        }

        public Builder tvAccountId(String value) {
            instance.setTvAccountId(value);
            return this;
        }

        public Builder playbackSessionType(PlaybackSessionType value) {
            instance.setPlaybackSessionType(value);
            return this;
        }

        /**
         * applyDefaults sets nothing and returns this, so build hands out the builder's own
         * instance; later builder calls still modify it.
         */
        public CreateStreamingSessionBookmarkOverrideDataImpl build() {
            return instance.applyDefaults();
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    CreateStreamingSessionBookmarkOverrideDataImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so a different implementation of the interface is
        // never equal, even with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        CreateStreamingSessionBookmarkOverrideData that = (CreateStreamingSessionBookmarkOverrideData) o;

        // Each pair of fields matches when both are null or equal, and the first mismatch returns
        // false.
        if (bookmark() != null ? !bookmark().equals(that.bookmark()) : that.bookmark() != null) return false;
        if (assetId() != null ? !assetId().equals(that.assetId()) : that.assetId() != null) return false;
        if (tvAccountId() != null ? !tvAccountId().equals(that.tvAccountId()) : that.tvAccountId() != null) return false;
        if (playbackSessionType() != null ? !playbackSessionType().equals(that.playbackSessionType()) : that.playbackSessionType() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Nulls count as 0, and each step multiplies by 31. For field hashes a, b, c and d the
        // result is 29791*a + 961*b + 31*c + d with int wrap-around, so all-null fields give 0.
        int result = bookmark() != null ? bookmark().hashCode() : 0;
        result = 31 * result + (assetId() != null ? assetId().hashCode() : 0);
        result = 31 * result + (tvAccountId() != null ? tvAccountId().hashCode() : 0);
        result = 31 * result + (playbackSessionType() != null ? playbackSessionType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Fields are read directly rather than through the accessors, and nulls print as "null".
        final StringBuilder sb = new StringBuilder("CreateStreamingSessionBookmarkOverrideData{");
        sb.append("bookmark=").append(bookmark);
        sb.append(", assetId=").append(assetId);
        sb.append(", tvAccountId=").append(tvAccountId);
        sb.append(", playbackSessionType=").append(playbackSessionType);
        sb.append('}');
        return sb.toString();
    }

    public CreateStreamingSessionBookmarkOverrideDataImpl applyDefaults() {
        return this;
    }

    public SCRATCHDuration bookmark() {
        return bookmark;
    }

    public String assetId() {
        return assetId;
    }

    public String tvAccountId() {
        return tvAccountId;
    }

    public PlaybackSessionType playbackSessionType() {
        return playbackSessionType;
    }

    public void setBookmark(SCRATCHDuration bookmark) {
        this.bookmark = bookmark;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setTvAccountId(String tvAccountId) {
        this.tvAccountId = tvAccountId;
    }

    public void setPlaybackSessionType(PlaybackSessionType playbackSessionType) {
        this.playbackSessionType = playbackSessionType;
    }
}
