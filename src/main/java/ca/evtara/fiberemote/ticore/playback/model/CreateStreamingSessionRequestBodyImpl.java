/*
 * Holds the parameters of a create-streaming-session request as a mutable bean with fourteen
 * fields that may be null, each read through an accessor and written through a setter. The nested
 * Builder creates one instance up front and sends each chained call to the matching setter. build
 * hands back that same instance through applyDefaults, which returns it unchanged. equals,
 * hashCode and toString all cover the same fourteen fields in the same order, so two bodies built
 * from equal values compare equal and hash alike.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * Any field the builder never sets stays null, and every method here accepts null as a normal
 * value for every field.
 */
public class CreateStreamingSessionRequestBodyImpl implements CreateStreamingSessionRequestBody {
    String assetId;
    /**
     * The list is kept by reference exactly as handed to the setter. Later changes to the caller's
     * list therefore show up in the accessor, in equals and in hashCode.
     */
    List<AvailableInternalNetwork> availableNetworks;
    String castingId;
    String channelNumber;
    KompatInstant epgCurrentTime;
    StreamingExternalDeviceTarget externalDeviceTarget;
    List<String> mergedTvAccounts;
    String npvrToken;
    String playbackTvAccountOverride;
    String programmingId;
    String purchaseToken;
    Resolution resolution;
    PlaybackSessionType type;
    VodQualifier vodQualifier;


    /**
     * Only another instance of exactly this class can be equal, because of the getClass test. A
     * subclass, or another implementation of the interface with identical values, compares
     * unequal. Fields are read through the accessors in a fixed order, and the first mismatch
     * returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // The cast target is the interface, but the getClass check above already guarantees the
        // runtime type is this class.
        CreateStreamingSessionRequestBody that = (CreateStreamingSessionRequestBody) o;

        // Each check treats two nulls as a match and a null against a non-null as a mismatch.
        // Otherwise the field's own equals decides.
        if (assetId() != null ? !assetId().equals(that.assetId()) : that.assetId() != null)
            return false;
        if (type() != null ? !type().equals(that.type()) : that.type() != null) return false;
        if (playbackTvAccountOverride() != null ? !playbackTvAccountOverride().equals(that.playbackTvAccountOverride()) : that.playbackTvAccountOverride() != null)
            return false;
        // List equality goes element by element in order, so the same accounts in a different
        // order make two bodies unequal.
        if (mergedTvAccounts() != null ? !mergedTvAccounts().equals(that.mergedTvAccounts()) : that.mergedTvAccounts() != null)
            return false;
        if (vodQualifier() != null ? !vodQualifier().equals(that.vodQualifier()) : that.vodQualifier() != null)
            return false;
        if (epgCurrentTime() != null ? !epgCurrentTime().equals(that.epgCurrentTime()) : that.epgCurrentTime() != null)
            return false;
        if (npvrToken() != null ? !npvrToken().equals(that.npvrToken()) : that.npvrToken() != null)
            return false;
        if (purchaseToken() != null ? !purchaseToken().equals(that.purchaseToken()) : that.purchaseToken() != null)
            return false;
        if (availableNetworks() != null ? !availableNetworks().equals(that.availableNetworks()) : that.availableNetworks() != null)
            return false;
        if (castingId() != null ? !castingId().equals(that.castingId()) : that.castingId() != null)
            return false;
        if (externalDeviceTarget() != null ? !externalDeviceTarget().equals(that.externalDeviceTarget()) : that.externalDeviceTarget() != null)
            return false;
        if (programmingId() != null ? !programmingId().equals(that.programmingId()) : that.programmingId() != null)
            return false;
        if (channelNumber() != null ? !channelNumber().equals(that.channelNumber()) : that.channelNumber() != null)
            return false;
        if (resolution() != null ? !resolution().equals(that.resolution()) : that.resolution() != null)
            return false;

        return true;
    }

    /**
     * Folds the same fields as equals, in the same order, multiplying the running value by 31
     * before adding the next one. A null field adds 0. If only resolution is set, with hash h, the
     * result is h. If only channelNumber is set, the result is 31*h, because one multiplication
     * follows it. Large results wrap around silently, as Java int arithmetic does. The value
     * depends on mutable fields, so a body changed after being put in a hash-based collection no
     * longer hashes to where it was stored.
     */
    @Override
    public int hashCode() {
        return ((((((((((((
                (assetId() != null ? assetId().hashCode() : 0) * 31 +
                (type() != null ? type().hashCode() : 0)) * 31 +
                (playbackTvAccountOverride() != null ? playbackTvAccountOverride().hashCode() : 0)) * 31 +
                (mergedTvAccounts() != null ? mergedTvAccounts().hashCode() : 0)) * 31 +
                (vodQualifier() != null ? vodQualifier().hashCode() : 0)) * 31 +
                (epgCurrentTime() != null ? epgCurrentTime().hashCode() : 0)) * 31 +
                (npvrToken() != null ? npvrToken().hashCode() : 0)) * 31 +
                (purchaseToken() != null ? purchaseToken().hashCode() : 0)) * 31 +
                (availableNetworks() != null ? availableNetworks().hashCode() : 0)) * 31 +
                (castingId() != null ? castingId().hashCode() : 0)) * 31 +
                (externalDeviceTarget() != null ? externalDeviceTarget().hashCode() : 0)) * 31 +
                (programmingId() != null ? programmingId().hashCode() : 0)) * 31 +
                (channelNumber() != null ? channelNumber().hashCode() : 0)) * 31 +
                (resolution() != null ? resolution().hashCode() : 0);
    }

    /**
     * Reads the fields directly rather than through the accessors, so a subclass overriding an
     * accessor changes equality and hashing but not this text. Null fields print as null, and
     * lists print through their own toString.
     */
    @Override
    public String toString() {
        String assetId = this.assetId;
        PlaybackSessionType type = this.type;
        String playbackTvAccountOverride = this.playbackTvAccountOverride;
        List<String> mergedTvAccounts = this.mergedTvAccounts;
        VodQualifier vodQualifier = this.vodQualifier;
        KompatInstant epgCurrentTime = this.epgCurrentTime;
        String npvrToken = this.npvrToken;
        String purchaseToken = this.purchaseToken;
        List<AvailableInternalNetwork> availableNetworks = this.availableNetworks;
        String castingId = this.castingId;
        StreamingExternalDeviceTarget externalDeviceTarget = this.externalDeviceTarget;
        String programmingId = this.programmingId;
        String channelNumber = this.channelNumber;
        Resolution resolution = this.resolution;
        // The field order here matches equals and hashCode, not the declaration order above.
        return "CreateStreamingSessionRequestBody{" +
            "assetId=" + assetId +
            ", type=" + type +
            ", playbackTvAccountOverride=" + playbackTvAccountOverride +
            ", mergedTvAccounts=" + mergedTvAccounts +
            ", vodQualifier=" + vodQualifier +
            ", epgCurrentTime=" + epgCurrentTime +
            ", npvrToken=" + npvrToken +
            ", purchaseToken=" + purchaseToken +
            ", availableNetworks=" + availableNetworks +
            ", castingId=" + castingId +
            ", externalDeviceTarget=" + externalDeviceTarget +
            ", programmingId=" + programmingId +
            ", channelNumber=" + channelNumber +
            ", resolution=" + resolution +
            "}";
    }

    /**
     * Each call returns a new Builder with its own empty instance, so separate builders never
     * share state.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this object unchanged. build returns whatever this method returns, so this is the
     * single point every built body passes through.
     */
    public CreateStreamingSessionRequestBodyImpl applyDefaults() {
        return this;
    }

    @Override
    public String assetId() {
        return assetId;
    }

    @Override
    public List<AvailableInternalNetwork> availableNetworks() {
        return availableNetworks;
    }

    @Override
    public String castingId() {
        return castingId;
    }

    @Override
    public String channelNumber() {
        return channelNumber;
    }

    @Override
    public KompatInstant epgCurrentTime() {
        return epgCurrentTime;
    }

    @Override
    public StreamingExternalDeviceTarget externalDeviceTarget() {
        return externalDeviceTarget;
    }

    @Override
    public List<String> mergedTvAccounts() {
        return mergedTvAccounts;
    }

    @Override
    public String npvrToken() {
        return npvrToken;
    }

    @Override
    public String playbackTvAccountOverride() {
        return playbackTvAccountOverride;
    }

    @Override
    public String programmingId() {
        return programmingId;
    }

    @Override
    public String purchaseToken() {
        return purchaseToken;
    }

    @Override
    public Resolution resolution() {
        return resolution;
    }

    /**
     * Setters assign without any check, so null and empty values are stored as given. The Builder
     * writes fields only through these setters.
     */
    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setAvailableNetworks(List<AvailableInternalNetwork> availableNetworks) {
        this.availableNetworks = availableNetworks;
    }

    public void setCastingId(String castingId) {
        this.castingId = castingId;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setEpgCurrentTime(KompatInstant epgCurrentTime) {
        this.epgCurrentTime = epgCurrentTime;
    }

    public void setExternalDeviceTarget(StreamingExternalDeviceTarget externalDeviceTarget) {
        this.externalDeviceTarget = externalDeviceTarget;
    }

    public void setMergedTvAccounts(List<String> mergedTvAccounts) {
        this.mergedTvAccounts = mergedTvAccounts;
    }

    public void setNpvrToken(String npvrToken) {
        this.npvrToken = npvrToken;
    }

    public void setPlaybackTvAccountOverride(String playbackTvAccountOverride) {
        this.playbackTvAccountOverride = playbackTvAccountOverride;
    }

    public void setProgrammingId(String programmingId) {
        this.programmingId = programmingId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public void setType(PlaybackSessionType type) {
        this.type = type;
    }

    public void setVodQualifier(VodQualifier vodQualifier) {
        this.vodQualifier = vodQualifier;
    }

    @Override
    public PlaybackSessionType type() {
        return type;
    }

    @Override
    public VodQualifier vodQualifier() {
        return vodQualifier;
    }
    /**
     * Wraps one instance that every chained call mutates directly. Calling build twice returns the
     * same object, and any builder call made after build still changes the body already handed
     * out.
     */
    public static class Builder {
        /**
         * Final, so a builder always works on the instance it created and never swaps it.
         */
        private final CreateStreamingSessionRequestBodyImpl instance = new CreateStreamingSessionRequestBodyImpl();

        public Builder assetId(String assetId) {
            instance.setAssetId(assetId);
            return this;
        }

        public Builder type(PlaybackSessionType type) {
            instance.setType(type);
            return this;
        }

        public Builder playbackTvAccountOverride(String playbackTvAccountOverride) {
            instance.setPlaybackTvAccountOverride(playbackTvAccountOverride);
            return this;
        }

        public Builder mergedTvAccounts(List<String> mergedTvAccounts) {
            instance.setMergedTvAccounts(mergedTvAccounts);
            return this;
        }

        public Builder vodQualifier(VodQualifier vodQualifier) {
            instance.setVodQualifier(vodQualifier);
            return this;
        }

        public Builder epgCurrentTime(KompatInstant epgCurrentTime) {
            instance.setEpgCurrentTime(epgCurrentTime);
            return this;
        }

        public Builder npvrToken(String npvrToken) {
            instance.setNpvrToken(npvrToken);
            return this;
        }

        public Builder purchaseToken(String purchaseToken) {
            instance.setPurchaseToken(purchaseToken);
            return this;
        }

        public Builder availableNetworks(List<AvailableInternalNetwork> availableNetworks) {
            instance.setAvailableNetworks(availableNetworks);
            return this;
        }

        public Builder castingId(String castingId) {
            instance.setCastingId(castingId);
            return this;
        }

        public Builder externalDeviceTarget(StreamingExternalDeviceTarget externalDeviceTarget) {
            instance.setExternalDeviceTarget(externalDeviceTarget);
            return this;
        }

        public Builder programmingId(String programmingId) {
            instance.setProgrammingId(programmingId);
            return this;
        }

        public Builder channelNumber(String channelNumber) {
            instance.setChannelNumber(channelNumber);
            return this;
        }

        public Builder resolution(Resolution resolution) {
            instance.setResolution(resolution);
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy of it.
         */
        public CreateStreamingSessionRequestBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
