/*
 * Holds the player configuration for one playback session as a mutable object. It covers the
 * player, DRM and streaming-URL types, a play token, a local asset path and removable-storage
 * flag, the bit rate, the bookmark, the pause-buffer lengths, two lists of alternate streaming
 * URLs, and several CDN, certificate and license URLs. Instances are filled field by field in one
 * of two ways: through the package-private constructor and the public setters, as
 * PlaybackSessionPlayerConfigMapper.toObject does, or through the nested Builder. Both paths end
 * with applyDefaults, which replaces null URL lists; the mapper then also calls validateNonnull,
 * which rejects an instance whose lists are still null. Copying goes through copyFrom, which
 * shares scalar and string values but rebuilds both lists element by element.
 */
package ca.evtara.fiberemote.core.playback.entity;

import ca.evtara.fiberemote.ticore.playback.model.AlternateStreamingUrl;
import ca.evtara.fiberemote.ticore.playback.model.DrmType;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.playback.model.StreamingUrlType;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Equality and hashing cover every field, so a copy made with copyFrom equals its source only as
 * long as the list elements' own equals treats their copies as equal.
 */
public class PlaybackSessionPlayerConfigImpl implements PlaybackSessionPlayerConfig, SCRATCHCopyable {

    /**
     * Default constructor, used internally by the parsers
     */
    PlaybackSessionPlayerConfigImpl() {

    }

    /**
     * Copy constructor
     *
     * @param playbackSessionPlayerConfig the object to copy
     */
    public PlaybackSessionPlayerConfigImpl(PlaybackSessionPlayerConfig playbackSessionPlayerConfig) {
        this();
        // A null argument fails with a NullPointerException at the first getter call inside
        // copyFrom, and the two URL lists end up rebuilt rather than shared with the source.
        this.copyFrom(playbackSessionPlayerConfig);
    }

    PlayerType playerType;

    DrmType drmType;

    StreamingUrlType streamingUrlType;

    String playToken;

    String downloadedAssetFilePath;

    /**
     * Named like its getter, while its setter is setIsOnRemovableStorage and the mapper's JSON key
     * is isOnRemovableStorage.
     */
    boolean isOnRemovableStorage;

    int maxBitRate;

    int bookmarkInSeconds;

    /**
     * Null only until applyDefaults runs; validateNonnull throws if it is still null, and copyFrom
     * gives each copy its own list.
     */
    List<AlternateStreamingUrl> alternateStreamingUrls;

    /**
     * Same element type and the same null rules as alternateStreamingUrls, and deep-copied by the
     * same helper.
     */
    List<AlternateStreamingUrl> longPauseBufferStreamingUrls;

    int pauseBufferLengthInSeconds;

    int longPauseBufferLengthInSeconds;

    String cdnUrl;

    String cdnProvider;

    String accUrl;

    String cdnProfile;

    String streamingUrl;

    String certificateUrl;

    String licenseUrl;

    /**
     * {@inheritDoc}
     */
    @Override
    public PlayerType getPlayerType() {
        return playerType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DrmType getDrmType() {
        return drmType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StreamingUrlType getStreamingUrlType() {
        return streamingUrlType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPlayToken() {
        return playToken;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDownloadedAssetFilePath() {
        return downloadedAssetFilePath;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isOnRemovableStorage() {
        return isOnRemovableStorage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMaxBitRate() {
        return maxBitRate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getBookmarkInSeconds() {
        return bookmarkInSeconds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<AlternateStreamingUrl> getAlternateStreamingUrls() {
        // Returns the stored list itself, so a caller that changes it also changes this object,
        // its equality and its hashCode.
        return alternateStreamingUrls;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<AlternateStreamingUrl> getLongPauseBufferStreamingUrls() {
        return longPauseBufferStreamingUrls;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPauseBufferLengthInSeconds() {
        return pauseBufferLengthInSeconds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLongPauseBufferLengthInSeconds() {
        return longPauseBufferLengthInSeconds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCdnUrl() {
        return cdnUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCdnProvider() {
        return cdnProvider;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAccUrl() {
        return accUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCdnProfile() {
        return cdnProfile;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStreamingUrl() {
        return streamingUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCertificateUrl() {
        return certificateUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLicenseUrl() {
        return licenseUrl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        // Identity short-cut; the checks that follow compare every field.
        if (this == o) return true;
        // getClass() is used rather than instanceof, so neither a subclass instance nor another
        // PlaybackSessionPlayerConfig implementation ever equals this one, which keeps equals
        // symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast cannot fail after the class check; from here on, fields are read through
        // getters on both sides.
        PlaybackSessionPlayerConfig that = (PlaybackSessionPlayerConfig) o;

        // Each reference field follows the same pattern: two nulls match, a null against a
        // non-null differs, and otherwise the field's equals decides.
        if (getPlayerType() != null ? !getPlayerType().equals(that.getPlayerType()) : that.getPlayerType() != null)
            return false;
        if (getDrmType() != null ? !getDrmType().equals(that.getDrmType()) : that.getDrmType() != null) return false;
        if (getStreamingUrlType() != null ? !getStreamingUrlType().equals(that.getStreamingUrlType()) : that.getStreamingUrlType() != null)
            return false;
        if (getPlayToken() != null ? !getPlayToken().equals(that.getPlayToken()) : that.getPlayToken() != null)
            return false;
        if (getDownloadedAssetFilePath() != null ? !getDownloadedAssetFilePath().equals(that.getDownloadedAssetFilePath()) : that.getDownloadedAssetFilePath() != null)
            return false;
        // Primitive fields are compared directly with !=.
        if (isOnRemovableStorage() != that.isOnRemovableStorage()) return false;
        if (getMaxBitRate() != that.getMaxBitRate()) return false;
        if (getBookmarkInSeconds() != that.getBookmarkInSeconds()) return false;
        // List equality compares elements in order, so the same URLs in a different order make two
        // configs unequal.
        if (getAlternateStreamingUrls() != null ? !getAlternateStreamingUrls().equals(that.getAlternateStreamingUrls()) : that.getAlternateStreamingUrls() != null) {
            return false;
        }
        if (getLongPauseBufferStreamingUrls() != null ? !getLongPauseBufferStreamingUrls().equals(that.getLongPauseBufferStreamingUrls()) : that.getLongPauseBufferStreamingUrls() != null)
            return false;
        if (getPauseBufferLengthInSeconds() != that.getPauseBufferLengthInSeconds()) return false;
        if (getLongPauseBufferLengthInSeconds() != that.getLongPauseBufferLengthInSeconds()) return false;
        if (getCdnUrl() != null ? !getCdnUrl().equals(that.getCdnUrl()) : that.getCdnUrl() != null) return false;
        if (getCdnProvider() != null ? !getCdnProvider().equals(that.getCdnProvider()) : that.getCdnProvider() != null)
            return false;
        if (getAccUrl() != null ? !getAccUrl().equals(that.getAccUrl()) : that.getAccUrl() != null) return false;
        if (getCdnProfile() != null ? !getCdnProfile().equals(that.getCdnProfile()) : that.getCdnProfile() != null)
            return false;
        if (getStreamingUrl() != null ? !getStreamingUrl().equals(that.getStreamingUrl()) : that.getStreamingUrl() != null)
            return false;
        if (getCertificateUrl() != null ? !getCertificateUrl().equals(that.getCertificateUrl()) : that.getCertificateUrl() != null)
            return false;
        // The last field's comparison is returned directly instead of being followed by a trailing
        // return true.
        return getLicenseUrl() != null ? getLicenseUrl().equals(that.getLicenseUrl()) : that.getLicenseUrl() == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, in the same order, so equal objects get
        // equal hashes; null references contribute 0.
        int result = getPlayerType() != null ? getPlayerType().hashCode() : 0;
        result = 31 * result + (getDrmType() != null ? getDrmType().hashCode() : 0);
        result = 31 * result + (getStreamingUrlType() != null ? getStreamingUrlType().hashCode() : 0);
        result = 31 * result + (getPlayToken() != null ? getPlayToken().hashCode() : 0);
        result = 31 * result + (getDownloadedAssetFilePath() != null ? getDownloadedAssetFilePath().hashCode() : 0);
        // A boolean contributes 1 for true and 0 for false.
        result = 31 * result + (isOnRemovableStorage() ? 1 : 0);
        // Ints are added as they are: with result 7 and maxBitRate 3000 this gives 31 * 7 + 3000 =
        // 3217, and int overflow wraps around as Java arithmetic does.
        result = 31 * result + getMaxBitRate();
        result = 31 * result + getBookmarkInSeconds();
        result = 31 * result + (getAlternateStreamingUrls() != null ? getAlternateStreamingUrls().hashCode() : 0);
        result = 31 * result + (getLongPauseBufferStreamingUrls() != null ? getLongPauseBufferStreamingUrls().hashCode() : 0);
        result = 31 * result + getPauseBufferLengthInSeconds();
        result = 31 * result + getLongPauseBufferLengthInSeconds();
        result = 31 * result + (getCdnUrl() != null ? getCdnUrl().hashCode() : 0);
        result = 31 * result + (getCdnProvider() != null ? getCdnProvider().hashCode() : 0);
        result = 31 * result + (getAccUrl() != null ? getAccUrl().hashCode() : 0);
        result = 31 * result + (getCdnProfile() != null ? getCdnProfile().hashCode() : 0);
        result = 31 * result + (getStreamingUrl() != null ? getStreamingUrl().hashCode() : 0);
        result = 31 * result + (getCertificateUrl() != null ? getCertificateUrl().hashCode() : 0);
        result = 31 * result + (getLicenseUrl() != null ? getLicenseUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads fields directly, prints null references as the text null, and prints list contents
        // through the lists' own toString.
        return "PlaybackSessionPlayerConfig{" +
                "playerType=" + playerType +
                ", drmType=" + drmType +
                ", streamingUrlType=" + streamingUrlType +
                ", playToken=" + playToken +
                ", downloadedAssetFilePath=" + downloadedAssetFilePath +
                ", isOnRemovableStorage=" + isOnRemovableStorage +
                ", maxBitRate=" + maxBitRate +
                ", bookmarkInSeconds=" + bookmarkInSeconds +
                ", alternateStreamingUrls=" + alternateStreamingUrls +
                ", longPauseBufferStreamingUrls=" + longPauseBufferStreamingUrls +
                ", pauseBufferLengthInSeconds=" + pauseBufferLengthInSeconds +
                ", longPauseBufferLengthInSeconds=" + longPauseBufferLengthInSeconds +
                ", cdnUrl=" + cdnUrl +
                ", cdnProvider=" + cdnProvider +
                ", accUrl=" + accUrl +
                ", cdnProfile=" + cdnProfile +
                ", streamingUrl=" + streamingUrl +
                ", certificateUrl=" + certificateUrl +
                ", licenseUrl=" + licenseUrl +
                '}';
    }

    /**
     * Validate all fields that are expected not to be null and throw an exception if some are null
     */
    public PlaybackSessionPlayerConfig validateNonnull() {
        // Collects every null required field before throwing, so one exception names all of them
        // instead of only the first.
        List<String> nullFields = new ArrayList<String>();
        // Only the two URL lists are required here; every other field may stay null or zero.
        if (getAlternateStreamingUrls() == null) {
            nullFields.add("alternateStreamingUrls");
        }
        if (getLongPauseBufferStreamingUrls() == null) {
            nullFields.add("longPauseBufferStreamingUrls");
        }

        if (!nullFields.isEmpty()) {
            // With both lists null, the names are joined with ", " into Null nonnull fields:
            // alternateStreamingUrls, longPauseBufferStreamingUrls.
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        // Returning this lets callers chain, as the mapper does with return
        // instance.validateNonnull().
        return this;
    }

    /**
     * Make sure all defaults will be applied
     */
    @SuppressWarnings("unchecked")
    public PlaybackSessionPlayerConfigImpl applyDefaults() {
        // Only a null list is replaced; an existing list, even an empty one, is kept as it is.
        if (getAlternateStreamingUrls() == null) {
            // An empty map is built for the provider's container argument, and a new one is built
            // for each field.
            Map container = SCRATCHMapBuilder.builder().build();
            // The raw List.class request is why the method suppresses unchecked warnings: the
            // provider's result is assigned to a typed list without a check.
            setAlternateStreamingUrls(new SCRATCHDefaultProviderEmptyList().provide(List.class, container));
        }
        if (getLongPauseBufferStreamingUrls() == null) {
            Map container = SCRATCHMapBuilder.builder().build();
            setLongPauseBufferStreamingUrls(new SCRATCHDefaultProviderEmptyList().provide(List.class, container));
        }
        // Returns this, which Builder.build hands back as the built object.
        return this;
    }

    /**
     * A null source gives null, so a config without lists copies as one without lists until
     * applyDefaults runs on it.
     */
    private List<AlternateStreamingUrl> deepCopyAlternateStreamingUrls(List<AlternateStreamingUrl> source) {
        if (source == null) {
            return null;
        } else {
            // A fresh ArrayList is used whatever list type the source holds, so the copy's list
            // can change independently of the source's.
            List<AlternateStreamingUrl> copy = new ArrayList<AlternateStreamingUrl>();
            for (AlternateStreamingUrl element : source) {
                // Null elements stay null; every other element must implement SCRATCHCopyable or
                // the cast throws ClassCastException, and each one is replaced by its own
                // newCopy().
                copy.add(element == null ? null : (AlternateStreamingUrl) ((SCRATCHCopyable) element).newCopy());
            }
            return copy;
        }
    }

    /**
     * Overwrites every field of this object from the given config, so nothing from the previous
     * state survives. Enum, string and primitive values are taken as they are, and only the two
     * lists are deep-copied.
     */
    public void copyFrom(PlaybackSessionPlayerConfig playbackSessionPlayerConfig) {
        this.playerType = playbackSessionPlayerConfig.getPlayerType();
        this.drmType = playbackSessionPlayerConfig.getDrmType();
        this.streamingUrlType = playbackSessionPlayerConfig.getStreamingUrlType();
        this.playToken = playbackSessionPlayerConfig.getPlayToken();
        this.downloadedAssetFilePath = playbackSessionPlayerConfig.getDownloadedAssetFilePath();
        this.isOnRemovableStorage = playbackSessionPlayerConfig.isOnRemovableStorage();
        this.maxBitRate = playbackSessionPlayerConfig.getMaxBitRate();
        this.bookmarkInSeconds = playbackSessionPlayerConfig.getBookmarkInSeconds();
        this.alternateStreamingUrls = deepCopyAlternateStreamingUrls(playbackSessionPlayerConfig.getAlternateStreamingUrls());
        this.longPauseBufferStreamingUrls = deepCopyAlternateStreamingUrls(playbackSessionPlayerConfig.getLongPauseBufferStreamingUrls());
        this.pauseBufferLengthInSeconds = playbackSessionPlayerConfig.getPauseBufferLengthInSeconds();
        this.longPauseBufferLengthInSeconds = playbackSessionPlayerConfig.getLongPauseBufferLengthInSeconds();
        this.cdnUrl = playbackSessionPlayerConfig.getCdnUrl();
        this.cdnProvider = playbackSessionPlayerConfig.getCdnProvider();
        this.accUrl = playbackSessionPlayerConfig.getAccUrl();
        this.cdnProfile = playbackSessionPlayerConfig.getCdnProfile();
        this.streamingUrl = playbackSessionPlayerConfig.getStreamingUrl();
        this.certificateUrl = playbackSessionPlayerConfig.getCertificateUrl();
        this.licenseUrl = playbackSessionPlayerConfig.getLicenseUrl();
    }

    /**
     * Builder for {@link PlaybackSessionPlayerConfigImpl}
     */
    public static class Builder {

        /**
         * The builder fills one instance in place and build returns that same object, so setting
         * fields on the builder after build changes the config that was already built.
         */
        private final PlaybackSessionPlayerConfigImpl instance;

        public Builder() {
            instance = new PlaybackSessionPlayerConfigImpl();
        }

        public Builder(PlaybackSessionPlayerConfig source) {
            // Starts from a copy of source, so changes made through the builder never reach the
            // source and its lists are not shared.
            instance = new PlaybackSessionPlayerConfigImpl(source);
        }

        /**
         * @param playerType the playerType of {@link PlaybackSessionPlayerConfig}
         * @return this builder
         */
        public Builder playerType(PlayerType playerType) {
            instance.setPlayerType(playerType);
            return this;
        }

        /**
         * @param streamingUrlType the streamingUrlType of {@link PlaybackSessionPlayerConfig}
         * @return this builder
         */
        public Builder streamingUrlType(StreamingUrlType streamingUrlType) {
            instance.setStreamingUrlType(streamingUrlType);
            return this;
        }

        /**
         * @param playToken the playToken of {@link PlaybackSessionPlayerConfig}
         * @return this builder
         */
        public Builder playToken(String playToken) {
            instance.setPlayToken(playToken);
            return this;
        }

        /**
         * @param maxBitRate the maxBitRate of {@link PlaybackSessionPlayerConfig}
         * @return this builder
         */
        public Builder maxBitRate(int maxBitRate) {
            instance.setMaxBitRate(maxBitRate);
            return this;
        }

        /**
         * @param bookmarkInSeconds the bookmarkInSeconds of {@link PlaybackSessionPlayerConfig}
         * @return this builder
         */
        public Builder bookmarkInSeconds(int bookmarkInSeconds) {
            instance.setBookmarkInSeconds(bookmarkInSeconds);
            return this;
        }

        /**
         * @param alternateStreamingUrls the alternateStreamingUrls of {@link PlaybackSessionPlayerConfig}
         * @return this builder
         */
        public Builder alternateStreamingUrls(List<AlternateStreamingUrl> alternateStreamingUrls) {
            // Stores the given list itself, not a copy; a null list is replaced by applyDefaults
            // when build runs.
            instance.setAlternateStreamingUrls(alternateStreamingUrls);
            return this;
        }

        /**
         * @param longPauseBufferStreamingUrls the longPauseBufferStreamingUrls of {@link PlaybackSessionPlayerConfig}
         * @return this builder
         */
        public Builder longPauseBufferStreamingUrls(List<AlternateStreamingUrl> longPauseBufferStreamingUrls) {
            instance.setLongPauseBufferStreamingUrls(longPauseBufferStreamingUrls);
            return this;
        }

        /**
         * @param streamingUrl the streamingUrl of {@link PlaybackSessionPlayerConfig}
         * @return this builder
         */
        public Builder streamingUrl(String streamingUrl) {
            instance.setStreamingUrl(streamingUrl);
            return this;
        }

        /**
         * @param certificateUrl the certificateUrl of {@link PlaybackSessionPlayerConfig}
         * @return this builder
         */
        public Builder certificateUrl(String certificateUrl) {
            instance.setCertificateUrl(certificateUrl);
            return this;
        }

        /**
         * @param licenseUrl the licenseUrl of {@link PlaybackSessionPlayerConfig}
         * @return this builder
         */
        public Builder licenseUrl(String licenseUrl) {
            instance.setLicenseUrl(licenseUrl);
            return this;
        }

        /**
         * @return the newly created {@link PlaybackSessionPlayerConfigImpl}
         */
        public PlaybackSessionPlayerConfigImpl build() {
            // Fills null lists with defaults but does not call validateNonnull, which only the
            // mapper does after parsing.
            return instance.applyDefaults();
        }
    }

    /**
     * @return a new empty builder
     */
    public static Builder builder() {
        // Each call returns a separate builder with its own new instance.
        return new Builder();
    }

    /**
     * @param playbackSessionPlayerConfig the model to initialise the builder
     * @return a new builder initialised with <code>playbackSessionPlayerConfig</code>
     */
    public static Builder builder(PlaybackSessionPlayerConfig playbackSessionPlayerConfig) {
        // Copies the given model at once, so later changes to it do not show in the builder.
        return new Builder(playbackSessionPlayerConfig);
    }

    public void setDrmType(DrmType drmType) {
        this.drmType = drmType;
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    /**
     * The setter name differs from the field and getter names; the mapper calls it with the JSON
     * isOnRemovableStorage value.
     */
    public void setIsOnRemovableStorage(boolean onRemovableStorage) {
        this.isOnRemovableStorage = onRemovableStorage;
    }

    public void setStreamingUrlType(StreamingUrlType streamingUrlType) {
        this.streamingUrlType = streamingUrlType;
    }

    public void setPlayToken(String playToken) {
        this.playToken = playToken;
    }

    public void setMaxBitRate(int maxBitRate) {
        this.maxBitRate = maxBitRate;
    }

    public void setBookmarkInSeconds(int bookmarkInSeconds) {
        this.bookmarkInSeconds = bookmarkInSeconds;
    }

    /**
     * Stores the reference without copying, unlike copyFrom, which rebuilds the list.
     */
    public void setAlternateStreamingUrls(List<AlternateStreamingUrl> alternateStreamingUrls) {
        this.alternateStreamingUrls = alternateStreamingUrls;
    }

    public void setLongPauseBufferStreamingUrls(List<AlternateStreamingUrl> longPauseBufferStreamingUrls) {
        this.longPauseBufferStreamingUrls = longPauseBufferStreamingUrls;
    }

    public void setPauseBufferLengthInSeconds(int pauseBufferLengthInSeconds) {
        this.pauseBufferLengthInSeconds = pauseBufferLengthInSeconds;
    }

    public void setLongPauseBufferLengthInSeconds(int longPauseBufferLengthInSeconds) {
        this.longPauseBufferLengthInSeconds = longPauseBufferLengthInSeconds;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public void setCdnProvider(String cdnProvider) {
        this.cdnProvider = cdnProvider;
    }

    public void setAccUrl(String accUrl) {
        this.accUrl = accUrl;
    }

    public void setCdnProfile(String cdnProfile) {
        this.cdnProfile = cdnProfile;
    }

    public void setStreamingUrl(String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public void setDownloadedAssetFilePath(String downloadedAssetFilePath) {
        this.downloadedAssetFilePath = downloadedAssetFilePath;
    }
}
