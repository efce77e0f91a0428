/*
 * Mutable bean for the delete-session parameters, holding three reference fields that may be null
 * and two int fields that are 0 until set. A nested Builder fills one instance through the setters
 * and returns it from build via applyDefaults, which returns it unchanged. equals, hashCode and
 * toString all cover the same five fields in the same order.
 */
package ca.evtara.fiberemote.ticore.playback.model;

public class DeleteStreamingSessionRequestParamsImpl implements DeleteStreamingSessionRequestParams {
    String assetIdUsedForLocalBookmark;
    /**
     * An int left unset stays 0, so nothing here can tell an explicit 0 from a value never given.
     */
    int bitrate;
    int bookmarkPositionInSeconds;
    PlaybackSessionType playbackSessionType;
    String tvAccountIdUsedForLocalBookmark;


    /**
     * Only instances of exactly this class can be equal. The two ints are compared first with
     * plain inequality, then the three references are checked so that two nulls match and null
     * against non-null does not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeleteStreamingSessionRequestParams that = (DeleteStreamingSessionRequestParams) o;

        if (bookmarkPositionInSeconds() != that.bookmarkPositionInSeconds())
            return false;
        if (bitrate() != that.bitrate())
            return false;
        if (playbackSessionType() != null ? !playbackSessionType().equals(that.playbackSessionType()) : that.playbackSessionType() != null)
            return false;
        if (assetIdUsedForLocalBookmark() != null ? !assetIdUsedForLocalBookmark().equals(that.assetIdUsedForLocalBookmark()) : that.assetIdUsedForLocalBookmark() != null)
            return false;
        if (tvAccountIdUsedForLocalBookmark() != null ? !tvAccountIdUsedForLocalBookmark().equals(that.tvAccountIdUsedForLocalBookmark()) : that.tvAccountIdUsedForLocalBookmark() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The ints seed the fold directly, and each null reference adds 0. For example,
        // bookmarkPositionInSeconds 10 and bitrate 2 with the rest null gives 10*31+2 = 312. Then
        // 312*31 = 9672, 9672*31 = 299832 and 299832*31 = 9294792. Large inputs wrap around, as
        // int arithmetic does in Java.
        return (((bookmarkPositionInSeconds() * 31 +
                bitrate()) * 31 +
                (playbackSessionType() != null ? playbackSessionType().hashCode() : 0)) * 31 +
                (assetIdUsedForLocalBookmark() != null ? assetIdUsedForLocalBookmark().hashCode() : 0)) * 31 +
                (tvAccountIdUsedForLocalBookmark() != null ? tvAccountIdUsedForLocalBookmark().hashCode() : 0);
    }

    @Override
    public String toString() {
        // Reads the fields directly instead of through the accessors, in the same order used by
        // equals and hashCode.
        int bookmarkPositionInSeconds = this.bookmarkPositionInSeconds;
        int bitrate = this.bitrate;
        PlaybackSessionType playbackSessionType = this.playbackSessionType;
        String assetIdUsedForLocalBookmark = this.assetIdUsedForLocalBookmark;
        String tvAccountIdUsedForLocalBookmark = this.tvAccountIdUsedForLocalBookmark;

        return "DeleteStreamingSessionRequestParams{" +
                "bookmarkPositionInSeconds=" + bookmarkPositionInSeconds +
                ", bitrate=" + bitrate +
                ", playbackSessionType=" + playbackSessionType +
                ", assetIdUsedForLocalBookmark=" + assetIdUsedForLocalBookmark +
                ", tvAccountIdUsedForLocalBookmark=" +tvAccountIdUsedForLocalBookmark +
                "}";
    }

    public static Builder builder() {
        return new Builder();
    }
    /**
     * Returns this unchanged, and build returns exactly what this method returns.
     */
    public DeleteStreamingSessionRequestParamsImpl applyDefaults() {
        return this;
    }


    @Override
    public String assetIdUsedForLocalBookmark() {
        return assetIdUsedForLocalBookmark;
    }

    @Override
    public int bitrate() {
        return bitrate;
    }

    @Override
    public int bookmarkPositionInSeconds() {
        return bookmarkPositionInSeconds;
    }

    @Override
    public PlaybackSessionType playbackSessionType() {
        return playbackSessionType;
    }

    public void setAssetIdUsedForLocalBookmark(String assetIdUsedForLocalBookmark) {
        this.assetIdUsedForLocalBookmark = assetIdUsedForLocalBookmark;
    }

    /**
     * No range check is made, so negative or zero values are stored as given.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setBookmarkPositionInSeconds(int bookmarkPositionInSeconds) {
        this.bookmarkPositionInSeconds = bookmarkPositionInSeconds;
    }

    public void setPlaybackSessionType(PlaybackSessionType playbackSessionType) {
        this.playbackSessionType = playbackSessionType;
    }

    public void setTvAccountIdUsedForLocalBookmark(String tvAccountIdUsedForLocalBookmark) {
        this.tvAccountIdUsedForLocalBookmark = tvAccountIdUsedForLocalBookmark;
    }

    @Override
    public String tvAccountIdUsedForLocalBookmark() {
        return tvAccountIdUsedForLocalBookmark;
    }
    /**
     * Each builder mutates one shared instance. build returns that instance itself, so builder
     * calls made afterwards still change the returned object.
     */
    public static class Builder {
        private final DeleteStreamingSessionRequestParamsImpl instance = new DeleteStreamingSessionRequestParamsImpl();

        public Builder bookmarkPositionInSeconds(int bookmarkPositionInSeconds) {
            instance.setBookmarkPositionInSeconds(bookmarkPositionInSeconds);
            return this;
        }

        public Builder bitrate(int bitrate) {
            instance.setBitrate(bitrate);
            return this;
        }

        public Builder playbackSessionType(PlaybackSessionType playbackSessionType) {
            instance.setPlaybackSessionType(playbackSessionType);
            return this;
        }

        public Builder assetIdUsedForLocalBookmark(String assetIdUsedForLocalBookmark) {
            instance.setAssetIdUsedForLocalBookmark(assetIdUsedForLocalBookmark);
            return this;
        }

        public Builder tvAccountIdUsedForLocalBookmark(String tvAccountIdUsedForLocalBookmark) {
            instance.setTvAccountIdUsedForLocalBookmark(tvAccountIdUsedForLocalBookmark);
            return this;
        }

        public DeleteStreamingSessionRequestParamsImpl build() {
            return instance.applyDefaults();
        }
    }
}
