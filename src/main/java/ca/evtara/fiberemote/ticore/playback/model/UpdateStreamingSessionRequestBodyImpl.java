/*
 * Holds the fields of a request that updates a streaming session: bookmark position, bitrate,
 * playback action, EPG time, available networks and an external device target. Callers fill it
 * through Builder, which writes each value with the setters onto one instance and returns that
 * instance from build. applyDefaults changes nothing on the way out. equals and hashCode read the
 * same six values through the accessors and treat two nulls as equal, so the two methods stay
 * consistent.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class UpdateStreamingSessionRequestBodyImpl implements UpdateStreamingSessionRequestBody {
    /**
     * Fields the builder never sets stay at 0 for the ints and null for the others; equals,
     * hashCode and toString all accept those nulls.
     */
    int bookmarkPositionInSeconds;
    int currentBitrate;
    PlaybackAction action;
    KompatInstant epgCurrentTime;
    List<AvailableInternalNetwork> availableNetworks;
    StreamingExternalDeviceTarget externalDeviceTarget;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass makes a subclass instance unequal even with identical values, and it
        // makes the cast below succeed.
        if (o == null || getClass() != o.getClass()) return false;

        final UpdateStreamingSessionRequestBody that = (UpdateStreamingSessionRequestBody) o;

        if (bookmarkPositionInSeconds() != that.bookmarkPositionInSeconds()) return false;
        if (currentBitrate() != that.currentBitrate()) return false;
        // Null-safe check: both null counts as equal, and one null against a value counts as
        // unequal.
        if (action() != null ? !action().equals(that.action()) : that.action() != null) return false;
        if (epgCurrentTime() != null ? !epgCurrentTime().equals(that.epgCurrentTime()) : that.epgCurrentTime() != null)
            return false;
        if (availableNetworks() != null ? !availableNetworks().equals(that.availableNetworks()) : that.availableNetworks() != null)
            return false;
        // The double negation returns true when both targets are null or when they are equal.
        return !(externalDeviceTarget() != null ? !externalDeviceTarget().equals(that.externalDeviceTarget()) : that.externalDeviceTarget() != null);

    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next value, with null adding 0. For example
        // bookmark 10 and bitrate 2 give 31*10+2=312, then a null action gives 9672; int overflow
        // simply wraps.
        int result = bookmarkPositionInSeconds();
        result = 31 * result + currentBitrate();
        result = 31 * result + (action() != null ? action().hashCode() : 0);
        result = 31 * result + (epgCurrentTime() != null ? epgCurrentTime().hashCode() : 0);
        result = 31 * result + (availableNetworks() != null ? availableNetworks().hashCode() : 0);
        result = 31 * result + (externalDeviceTarget() != null ? externalDeviceTarget().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly and prints unset references as null.
        return "UpdateStreamingSessionRequestBody{" +
                "bookmarkPositionInSeconds=" + bookmarkPositionInSeconds +
                ", currentBitrate=" + currentBitrate +
                ", action=" + action +
                ", epgCurrentTime=" + epgCurrentTime +
                ", availableNetworks=" + availableNetworks +
                ", externalDeviceTarget=" + externalDeviceTarget +
                '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public PlaybackAction action() {
        return action;
    }

    /**
     * Returns the same object unchanged, so build hands back the builder's own instance.
     */
    public UpdateStreamingSessionRequestBodyImpl applyDefaults() {
        return this;
    }

    @Override
    public List<AvailableInternalNetwork> availableNetworks() {
        return availableNetworks;
    }

    @Override
    public int bookmarkPositionInSeconds() {
        return bookmarkPositionInSeconds;
    }

    @Override
    public int currentBitrate() {
        return currentBitrate;
    }

    @Override
    public KompatInstant epgCurrentTime() {
        return epgCurrentTime;
    }

    @Override
    public StreamingExternalDeviceTarget externalDeviceTarget() {
        return externalDeviceTarget;
    }

    public void setAction(PlaybackAction action) {
        this.action = action;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in
     * availableNetworks, equals and hashCode.
     */
    public void setAvailableNetworks(List<AvailableInternalNetwork> availableNetworks) {
        this.availableNetworks = availableNetworks;
    }

    public void setBookmarkPositionInSeconds(int bookmarkPositionInSeconds) {
        this.bookmarkPositionInSeconds = bookmarkPositionInSeconds;
    }

    public void setCurrentBitrate(int currentBitrate) {
        this.currentBitrate = currentBitrate;
    }

    public void setEpgCurrentTime(KompatInstant epgCurrentTime) {
        this.epgCurrentTime = epgCurrentTime;
    }

    public void setExternalDeviceTarget(StreamingExternalDeviceTarget externalDeviceTarget) {
        this.externalDeviceTarget = externalDeviceTarget;
    }

    public static class Builder {
        /**
         * A single instance is created with the builder, and each build call returns it again, so
         * builder calls made after build change objects already handed out.
         */
        private final UpdateStreamingSessionRequestBodyImpl instance = new UpdateStreamingSessionRequestBodyImpl();

        public Builder bookmarkPositionInSeconds(int bookmarkPositionInSeconds) {
            instance.setBookmarkPositionInSeconds(bookmarkPositionInSeconds);
            return this;
        }

        public Builder currentBitrate(int currentBitrate) {
            instance.setCurrentBitrate(currentBitrate);
            return this;
        }

        public Builder action(PlaybackAction action) {
            instance.setAction(action);
            return this;
        }

        public Builder epgCurrentTime(KompatInstant epgCurrentTime) {
            instance.setEpgCurrentTime(epgCurrentTime);
            return this;
        }

        public Builder availableNetworks(List<AvailableInternalNetwork> availableNetworks) {
            instance.setAvailableNetworks(availableNetworks);
            return this;
        }

        public Builder externalDeviceTarget(StreamingExternalDeviceTarget externalDeviceTarget) {
            instance.setExternalDeviceTarget(externalDeviceTarget);
            return this;
        }

        public UpdateStreamingSessionRequestBodyImpl build() {
            return instance.applyDefaults();
        }

    }
}
