/*
 * Holds a mutable set of player stream settings and exposes them through the Player accessors.
 * Instances come from the no-argument constructor plus setters, or from the copy constructor,
 * which fills every field from another Player through copyFrom. They can also come from the
 * Builder, which starts from such a copy, replaces only the streaming, certificate or license URL,
 * and returns the instance through applyDefaults. equals and hashCode cover the same eighteen
 * values, so instances that compare equal hash alike.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.model.SCRATCHCopyable;

import java.util.ArrayList;
import java.util.List;

public class PlayerImpl implements Player, SCRATCHCopyable {
    
    /**
     * These fields are package-private, so other classes in this package can assign them without
     * the setters. Each accessor below returns its field unchanged, and each setter assigns it
     * with no checks.
     */
    String mediaId;
    String cdnUrl;
    String cdnProvider;
    String cdnProfile;
    String accUrl;
    PlayerType type;
    String playToken;
    int maxBitRate;
    String streamingUrl;
    /**
     * May be null; copyFrom keeps a null list as null rather than substituting an empty one.
     */
    List<AlternateStreamingUrl> alternateStreamingUrls;
    List<AlternateStreamingUrl> longPauseBufferStreamingUrls;
    /**
     * Plain ints, so a PlayerImpl built with the no-argument constructor reports 0 for both buffer
     * lengths and for maxBitRate until they are set.
     */
    int pauseBufferLengthInSeconds;
    int longPauseBufferLengthInSeconds;
    String certificateUrl;
    String wideVinePreferredSecurityLevel;
    String licenseUrl;
    StreamingUrlType streamingUrlType;
    DrmType drmType;


    public static class Builder {
        /**
         * The single PlayerImpl that every builder call mutates and that build returns. It is
         * created once per Builder, so calling build twice returns the same object, and calls made
         * after build still change it.
         */
        private final PlayerImpl instance;

        /**
         * Starts from a field-by-field copy of base, so the builder's setters act on the copy
         * rather than on base. A null base throws a NullPointerException inside copyFrom.
         */
        public Builder(Player base) {
            this.instance = new PlayerImpl(base);
        }

        public Builder streamingUrl(String streamingUrl) {
            this.instance.setStreamingUrl(streamingUrl);
            return this;
        }

        public Builder certificateUrl(String certificateUrl) {
            this.instance.setCertificateUrl(certificateUrl);
            return this;
        }

        public Builder licenseUrl(String licenseUrl) {
            this.instance.setLicenseUrl(licenseUrl);
            return this;
        }

        /**
         * applyDefaults returns this same instance unchanged, so the result is the builder's own
         * object, not a fresh one.
         */
        public PlayerImpl build() {
            return this.instance.applyDefaults();
        }
    }

    public static Builder builder(Player from) {
        return new Builder(from);
    }

    /**
     * Runs the no-argument constructor first, then overwrites every field from from.
     */
    public PlayerImpl(Player from) {
        this();
        copyFrom(from);
    }

    /**
     * Assigns all eighteen fields from the accessors of from, replacing whatever this instance
     * held. Strings and enum values are shared by reference, while the two URL lists go through
     * deepCopyAlternateStreamingUrls. from must not be null, since the first accessor call would
     * throw.
     */
    public void copyFrom(Player from) {
        mediaId = from.mediaId();
        cdnUrl = from.cdnUrl();
        cdnProvider = from.cdnProvider();
        cdnProfile = from.cdnProfile();
        accUrl = from.accUrl();
        type = from.type();
        playToken = from.playToken();
        maxBitRate = from.maxBitRate();
        streamingUrl = from.streamingUrl();
        alternateStreamingUrls = deepCopyAlternateStreamingUrls(from.alternateStreamingUrls());
        longPauseBufferStreamingUrls = deepCopyAlternateStreamingUrls(from.longPauseBufferStreamingUrls());
        pauseBufferLengthInSeconds = from.pauseBufferLengthInSeconds();
        longPauseBufferLengthInSeconds = from.longPauseBufferLengthInSeconds();
        certificateUrl = from.certificateUrl();
        wideVinePreferredSecurityLevel = from.wideVinePreferredSecurityLevel();
        licenseUrl = from.licenseUrl();
        streamingUrlType = from.streamingUrlType();
        drmType = from.drmType();
    }

    /**
     * Returns null for a null list; otherwise builds a new ArrayList in the source's order, so
     * adding to or removing from either list later does not affect the other. For example, a
     * source of [a, null, b] yields [a.newCopy(), null, b.newCopy()], and an empty source yields a
     * new empty list.
     */
    private List<AlternateStreamingUrl> deepCopyAlternateStreamingUrls(List<AlternateStreamingUrl> original) {
        if (original == null) {
            return null;
        }

        List<AlternateStreamingUrl> newList = new ArrayList<AlternateStreamingUrl>();
        for(AlternateStreamingUrl fType : original) {
            newList.add((fType == null ? null : fType.newCopy()));
        }
        return newList;
    }

    /**
     * Leaves every reference field null and every int field 0.
     */
    public PlayerImpl() {}

    /**
     * Called by build and by PlayerMapper.toObject. Here it changes nothing and returns this so
     * callers can chain it.
     */
    public PlayerImpl applyDefaults() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares runtime classes, so only an object of exactly this class can be equal. A
        // different Player implementation holding the same values is not equal.
        if (o == null || getClass() != o.getClass()) return false;

        // Values are read through the Player accessors on both sides rather than through the
        // fields.
        Player that = (Player) o;

        // Each reference comparison treats two nulls as equal and a null against a non-null as
        // unequal. The first mismatch returns false without checking the remaining values.
        if (mediaId() != null ? !mediaId().equals(that.mediaId()) : that.mediaId() != null) return false;
        if (cdnUrl() != null ? !cdnUrl().equals(that.cdnUrl()) : that.cdnUrl() != null) return false;
        if (cdnProvider() != null ? !cdnProvider().equals(that.cdnProvider()) : that.cdnProvider() != null) return false;
        if (cdnProfile() != null ? !cdnProfile().equals(that.cdnProfile()) : that.cdnProfile() != null) return false;
        if (accUrl() != null ? !accUrl().equals(that.accUrl()) : that.accUrl() != null) return false;
        if (type() != null ? !type().equals(that.type()) : that.type() != null) return false;
        if (playToken() != null ? !playToken().equals(that.playToken()) : that.playToken() != null) return false;
        if (maxBitRate() != that.maxBitRate()) return false;
        if (streamingUrl() != null ? !streamingUrl().equals(that.streamingUrl()) : that.streamingUrl() != null) return false;
        // Lists compare through List.equals, which requires the same size and pairwise-equal
        // elements in the same order.
        if (alternateStreamingUrls() != null ? !alternateStreamingUrls().equals(that.alternateStreamingUrls()) : that.alternateStreamingUrls() != null) return false;
        if (longPauseBufferStreamingUrls() != null ? !longPauseBufferStreamingUrls().equals(that.longPauseBufferStreamingUrls()) : that.longPauseBufferStreamingUrls() != null) return false;
        if (pauseBufferLengthInSeconds() != that.pauseBufferLengthInSeconds()) return false;
        if (longPauseBufferLengthInSeconds() != that.longPauseBufferLengthInSeconds()) return false;
        if (certificateUrl() != null ? !certificateUrl().equals(that.certificateUrl()) : that.certificateUrl() != null) return false;
        if (wideVinePreferredSecurityLevel() != null ? !wideVinePreferredSecurityLevel().equals(that.wideVinePreferredSecurityLevel()) : that.wideVinePreferredSecurityLevel() != null) return false;
        if (licenseUrl() != null ? !licenseUrl().equals(that.licenseUrl()) : that.licenseUrl() != null) return false;
        if (streamingUrlType() != null ? !streamingUrlType().equals(that.streamingUrlType()) : that.streamingUrlType() != null) return false;
        if (drmType() != null ? !drmType().equals(that.drmType()) : that.drmType() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same eighteen values as equals, in the same order, using 0 for null and
        // multiplying the running total by 31 before adding each next value; int overflow simply
        // wraps. For example, with every reference null and only maxBitRate set to 5, result stays
        // 0 through the first seven values and becomes 5 at maxBitRate. It is then multiplied by
        // 31 ten more times, adding 0 each time.
        int result = mediaId() != null ? mediaId().hashCode() : 0;
        result = 31 * result + (cdnUrl() != null ? cdnUrl().hashCode() : 0);
        result = 31 * result + (cdnProvider() != null ? cdnProvider().hashCode() : 0);
        result = 31 * result + (cdnProfile() != null ? cdnProfile().hashCode() : 0);
        result = 31 * result + (accUrl() != null ? accUrl().hashCode() : 0);
        result = 31 * result + (type() != null ? type().hashCode() : 0);
        result = 31 * result + (playToken() != null ? playToken().hashCode() : 0);
        // Int values are added as they are, so a bit rate or buffer length of 0 contributes the
        // same as a null reference.
        result = 31 * result + (maxBitRate());
        result = 31 * result + (streamingUrl() != null ? streamingUrl().hashCode() : 0);
        result = 31 * result + (alternateStreamingUrls() != null ? alternateStreamingUrls().hashCode() : 0);
        result = 31 * result + (longPauseBufferStreamingUrls() != null ? longPauseBufferStreamingUrls().hashCode() : 0);
        result = 31 * result + (pauseBufferLengthInSeconds());
        result = 31 * result + (longPauseBufferLengthInSeconds());
        result = 31 * result + (certificateUrl() != null ? certificateUrl().hashCode() : 0);
        result = 31 * result + (wideVinePreferredSecurityLevel() != null ? wideVinePreferredSecurityLevel().hashCode() : 0);
        result = 31 * result + (licenseUrl() != null ? licenseUrl().hashCode() : 0);
        result = 31 * result + (streamingUrlType() != null ? streamingUrlType().hashCode() : 0);
        result = 31 * result + (drmType() != null ? drmType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly and prints every one of them, including playToken and the
        // URLs. Nulls are shown as null, and lists are printed through their own toString.
        return "Player" + "{"
                + "mediaId=" + mediaId + ", "
                + "cdnUrl=" + cdnUrl + ", "
                + "cdnProvider=" + cdnProvider + ", "
                + "cdnProfile=" + cdnProfile + ", "
                + "accUrl=" + accUrl + ", "
                + "type=" + type + ", "
                + "playToken=" + playToken + ", "
                + "maxBitRate=" + maxBitRate + ", "
                + "streamingUrl=" + streamingUrl + ", "
                + "alternateStreamingUrls=" + alternateStreamingUrls + ", "
                + "longPauseBufferStreamingUrls=" + longPauseBufferStreamingUrls + ", "
                + "pauseBufferLengthInSeconds=" + pauseBufferLengthInSeconds + ", "
                + "longPauseBufferLengthInSeconds=" + longPauseBufferLengthInSeconds + ", "
                + "certificateUrl=" + certificateUrl + ", "
                + "wideVinePreferredSecurityLevel=" + wideVinePreferredSecurityLevel + ", "
                + "licenseUrl=" + licenseUrl + ", "
                + "streamingUrlType=" + streamingUrlType + ", "
                + "drmType=" + drmType
                + "}";
    }

    @Override
    public String mediaId() {
        return mediaId;
    }
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public String cdnUrl() {
        return cdnUrl;
    }
    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    @Override
    public String cdnProvider() {
        return cdnProvider;
    }
    public void setCdnProvider(String cdnProvider) {
        this.cdnProvider = cdnProvider;
    }

    @Override
    public String cdnProfile() {
        return cdnProfile;
    }
    public void setCdnProfile(String cdnProfile) {
        this.cdnProfile = cdnProfile;
    }

    @Override
    public String accUrl() {
        return accUrl;
    }
    public void setAccUrl(String accUrl) {
        this.accUrl = accUrl;
    }

    @Override
    public PlayerType type() {
        return type;
    }
    public void setType(PlayerType type) {
        this.type = type;
    }

    @Override
    public String playToken() {
        return playToken;
    }
    public void setPlayToken(String playToken) {
        this.playToken = playToken;
    }

    @Override
    public int maxBitRate() {
        return maxBitRate;
    }
    public void setMaxBitRate(int maxBitRate) {
        this.maxBitRate = maxBitRate;
    }

    @Override
    public String streamingUrl() {
        return streamingUrl;
    }
    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }

    @Override
    public List<AlternateStreamingUrl> alternateStreamingUrls() {
        return alternateStreamingUrls;
    }
    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * alternateStreamingUrls and affect equals and hashCode.
     */
    public void setAlternateStreamingUrls(List<AlternateStreamingUrl> alternateStreamingUrls) {
        this.alternateStreamingUrls = alternateStreamingUrls;
    }

    @Override
    public List<AlternateStreamingUrl> longPauseBufferStreamingUrls() {
        return longPauseBufferStreamingUrls;
    }
    /**
     * Like the setter above, this keeps the caller's list reference without rebuilding it.
     */
    public void setLongPauseBufferStreamingUrls(List<AlternateStreamingUrl> longPauseBufferStreamingUrls) {
        this.longPauseBufferStreamingUrls = longPauseBufferStreamingUrls;
    }

    @Override
    public int pauseBufferLengthInSeconds() {
        return pauseBufferLengthInSeconds;
    }
    public void setPauseBufferLengthInSeconds(int pauseBufferLengthInSeconds) {
        this.pauseBufferLengthInSeconds = pauseBufferLengthInSeconds;
    }

    @Override
    public int longPauseBufferLengthInSeconds() {
        return longPauseBufferLengthInSeconds;
    }
    public void setLongPauseBufferLengthInSeconds(int longPauseBufferLengthInSeconds) {
        this.longPauseBufferLengthInSeconds = longPauseBufferLengthInSeconds;
    }

    @Override
    public String certificateUrl() {
        return certificateUrl;
    }
    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    @Override
    public String wideVinePreferredSecurityLevel() {
        return wideVinePreferredSecurityLevel;
    }
    public void setWideVinePreferredSecurityLevel(String wideVinePreferredSecurityLevel) {
        this.wideVinePreferredSecurityLevel = wideVinePreferredSecurityLevel;
    }

    @Override
    public String licenseUrl() {
        return licenseUrl;
    }
    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    @Override
    public StreamingUrlType streamingUrlType() {
        return streamingUrlType;
    }
    public void setStreamingUrlType(StreamingUrlType streamingUrlType) {
        this.streamingUrlType = streamingUrlType;
    }

    @Override
    public DrmType drmType() {
        return drmType;
    }
    public void setDrmType(DrmType drmType) {
        this.drmType = drmType;
    }

}
