/*
 * Holds the custom data sent with cast media as a mutable bean of seventeen fields, each with a
 * getter from the interface and a public setter. The nested Builder fills one instance through
 * those setters and hands it out through build, which passes through applyDefaults. The mapper in
 * this package fills instances the same way from JSON. Equality and hashing cover all seventeen
 * fields through the getters, so two objects holding the same values compare equal and hash alike.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;

/**
 * Setters do no validation: any object field accepts null, and each value stays as given until
 * another setter call replaces it.
 */
public class CastMediaInfoCustomDataImpl implements CastMediaInfoCustomData {

    /**
     * Fields are package-private and not final, so code in this package can read or overwrite them
     * without the setters; toString reads them directly.
     */
    String playbackSessionType;
    String assetName;
    String assetSubName;
    Long assetDurationInSeconds;
    String npvrToken;
    String grantToken;
    String playableRoute;
    /**
     * Compared with its own equals and hashCode, so equality of two custom-data objects depends on
     * how that type defines them.
     */
    LivePauseBufferInfo livePauseBufferInfo;
    /**
     * One of only two primitive fields, with channelNumber: an unset value reads as 0 rather than
     * null, and equals compares it by value.
     */
    int maxPauseBufferLengthInSeconds;
    /**
     * Boxed Boolean, so it has three states: true, false, or null when never set; equals treats
     * two nulls as a match.
     */
    Boolean debugIntegrationTesting;
    Boolean debugForceInvalidAdEventUrl;
    /**
     * Like livePauseBufferInfo, this object takes part in equals and hashCode through its own
     * definitions of them.
     */
    TiEpgScheduleItem startingScheduleItem;
    String serviceAccessId;
    /**
     * Null means no override was supplied, while 0 is a distinct value; equals, hashCode and the
     * JSON mapping all keep the two apart.
     */
    Integer bookmarkOverride;
    /**
     * Defaults to 0 when neither the builder nor the mapper sets it; no null value exists to mark
     * it as absent.
     */
    int channelNumber;
    String channelIdForAnalytics;
    String productTypeForAnalytics;

    /**
     * Each call returns a new Builder, which owns its own new instance, so two builders never
     * share state.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns this instance unchanged and fills in nothing. Both build and the mapper's toObject
     * end with this call, so a default added here would reach objects from either path.
     */
    public CastMediaInfoCustomDataImpl applyDefaults() {
        return this;
    }

    /**
     * Getters return the stored value as is; equals and hashCode go through these getters rather
     * than the fields.
     */
    @Override
    public String getPlaybackSessionType() {
        return playbackSessionType;
    }

    @Override
    public String getAssetName() {
        return assetName;
    }

    @Override
    public String getAssetSubName() {
        return assetSubName;
    }

    @Override
    public Long getAssetDurationInSeconds() {
        return assetDurationInSeconds;
    }

    @Override
    public String getNpvrToken() {
        return npvrToken;
    }

    @Override
    public String getGrantToken() {
        return grantToken;
    }

    @Override
    public String getPlayableRoute() {
        return playableRoute;
    }

    @Override
    public LivePauseBufferInfo getLivePauseBufferInfo() {
        return livePauseBufferInfo;
    }

    @Override
    public int getMaxPauseBufferLengthInSeconds() {
        return maxPauseBufferLengthInSeconds;
    }

    @Override
    public Boolean getDebugIntegrationTesting() {
        return debugIntegrationTesting;
    }

    @Override
    public Boolean getDebugForceInvalidAdEventUrl() {
        return debugForceInvalidAdEventUrl;
    }

    @Override
    public TiEpgScheduleItem getStartingScheduleItem() {
        return startingScheduleItem;
    }

    @Override
    public String getServiceAccessId() {
        return serviceAccessId;
    }

    @Override
    public Integer getBookmarkOverride() {
        return bookmarkOverride;
    }

    @Override
    public int getChannelNumber() {
        return channelNumber;
    }

    @Override
    public String getChannelIdForAnalytics() {
        return channelIdForAnalytics;
    }

    @Override
    public String getProductTypeForAnalytics() {
        return productTypeForAnalytics;
    }

    /**
     * Setters are public and unchecked. The Builder and the mapper populate instances only through
     * them, so logic added to a setter would reach both paths.
     */
    public void setPlaybackSessionType(String playbackSessionType) {
        this.playbackSessionType = playbackSessionType;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public void setAssetSubName(String assetSubName) {
        this.assetSubName = assetSubName;
    }

    public void setAssetDurationInSeconds(Long assetDurationInSeconds) {
        this.assetDurationInSeconds = assetDurationInSeconds;
    }

    public void setNpvrToken(String npvrToken) {
        this.npvrToken = npvrToken;
    }

    public void setGrantToken(String grantToken) {
        this.grantToken = grantToken;
    }

    public void setPlayableRoute(String playableRoute) {
        this.playableRoute = playableRoute;
    }

    public void setLivePauseBufferInfo(LivePauseBufferInfo livePauseBufferInfo) {
        this.livePauseBufferInfo = livePauseBufferInfo;
    }

    public void setMaxPauseBufferLengthInSeconds(int maxPauseBufferLengthInSeconds) {
        this.maxPauseBufferLengthInSeconds = maxPauseBufferLengthInSeconds;
    }

    public void setDebugIntegrationTesting(Boolean debugIntegrationTesting) {
        this.debugIntegrationTesting = debugIntegrationTesting;
    }

    public void setDebugForceInvalidAdEventUrl(Boolean debugForceInvalidAdEventUrl) {
        this.debugForceInvalidAdEventUrl = debugForceInvalidAdEventUrl;
    }

    public void setStartingScheduleItem(TiEpgScheduleItem startingScheduleItem) {
        this.startingScheduleItem = startingScheduleItem;
    }

    public void setServiceAccessId(String serviceAccessId) {
        this.serviceAccessId = serviceAccessId;
    }

    public void setBookmarkOverride(Integer bookmarkOverride) {
        this.bookmarkOverride = bookmarkOverride;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setChannelIdForAnalytics(String channelIdForAnalytics) {
        this.channelIdForAnalytics = channelIdForAnalytics;
    }

    public void setProductTypeForAnalytics(String productTypeForAnalytics) {
        this.productTypeForAnalytics = productTypeForAnalytics;
    }

    /**
     * Writes values straight into a single held instance: each fluent method calls the matching
     * setter and returns this builder for chaining. A second call for the same field overwrites
     * the first.
     */
    public static class Builder {

        /**
         * Created with the builder and never replaced, so every build returns this same object.
         * Builder calls made after build still change the object already handed out.
         */
        private final CastMediaInfoCustomDataImpl instance = new CastMediaInfoCustomDataImpl();

        public Builder(){ }

        public Builder playbackSessionType(String playbackSessionType) {
            instance.setPlaybackSessionType(playbackSessionType);
            return this;
        }

        public Builder assetName(String assetName) {
            instance.setAssetName(assetName);
            return this;
        }

        public Builder assetSubName(String assetSubName) {
            instance.setAssetSubName(assetSubName);
            return this;
        }

        public Builder assetDurationInSeconds(Long assetDurationInSeconds) {
            instance.setAssetDurationInSeconds(assetDurationInSeconds);
            return this;
        }

        public Builder npvrToken(String npvrToken) {
            instance.setNpvrToken(npvrToken);
            return this;
        }

        public Builder grantToken(String grantToken) {
            instance.setGrantToken(grantToken);
            return this;
        }

        public Builder playableRoute(String playableRoute) {
            instance.setPlayableRoute(playableRoute);
            return this;
        }

        public Builder livePauseBufferInfo(LivePauseBufferInfo livePauseBufferInfo) {
            instance.setLivePauseBufferInfo(livePauseBufferInfo);
            return this;
        }

        public Builder maxPauseBufferLengthInSeconds(int maxPauseBufferLengthInSeconds) {
            instance.setMaxPauseBufferLengthInSeconds(maxPauseBufferLengthInSeconds);
            return this;
        }

        public Builder debugIntegrationTesting(Boolean debugIntegrationTesting) {
            instance.setDebugIntegrationTesting(debugIntegrationTesting);
            return this;
        }

        public Builder debugForceInvalidAdEventUrl(Boolean debugForceInvalidAdEventUrl) {
            instance.setDebugForceInvalidAdEventUrl(debugForceInvalidAdEventUrl);
            return this;
        }

        public Builder startingScheduleItem(TiEpgScheduleItem startingScheduleItem) {
            instance.setStartingScheduleItem(startingScheduleItem);
            return this;
        }

        public Builder serviceAccessId(String serviceAccessId) {
            instance.setServiceAccessId(serviceAccessId);
            return this;
        }

        public Builder bookmarkOverride(Integer bookmarkOverride) {
            instance.setBookmarkOverride(bookmarkOverride);
            return this;
        }

        public Builder channelNumber(int channelNumber) {
            instance.setChannelNumber(channelNumber);
            return this;
        }

        public Builder channelIdForAnalytics(String channelIdForAnalytics) {
            instance.setChannelIdForAnalytics(channelIdForAnalytics);
            return this;
        }

        public Builder productTypeForAnalytics(String productTypeForAnalytics) {
            instance.setProductTypeForAnalytics(productTypeForAnalytics);
            return this;
        }

        /**
         * Runs applyDefaults on the held instance and returns it; calling build twice yields the
         * same reference, not a copy.
         */
        public CastMediaInfoCustomDataImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * Identity short-circuits to true first. A null argument, or one of a different runtime class,
     * then yields false, so a subclass instance never equals a plain instance even with the same
     * values.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // The cast cannot fail after the getClass check; from here both sides are read through the
        // interface getters.
        final CastMediaInfoCustomData that = (CastMediaInfoCustomData) o;

        // Each object field uses a null-safe test: two nulls match, a null against a value fails,
        // and otherwise the field's own equals decides. The first mismatch returns false without
        // checking the remaining fields.
        if (getPlaybackSessionType() != null ? !getPlaybackSessionType().equals(that.getPlaybackSessionType()) : that.getPlaybackSessionType() != null) { return false; }
        if (getAssetName() != null ? !getAssetName().equals(that.getAssetName()) : that.getAssetName() != null) { return false; }
        if (getAssetSubName() != null ? !getAssetSubName().equals(that.getAssetSubName()) : that.getAssetSubName() != null) { return false; }
        if (getAssetDurationInSeconds() != null ? !getAssetDurationInSeconds().equals(that.getAssetDurationInSeconds()) : that.getAssetDurationInSeconds() != null) { return false; }
        if (getNpvrToken() != null ? !getNpvrToken().equals(that.getNpvrToken()) : that.getNpvrToken() != null) { return false; }
        if (getGrantToken() != null ? !getGrantToken().equals(that.getGrantToken()) : that.getGrantToken() != null) { return false; }
        if (getPlayableRoute() != null ? !getPlayableRoute().equals(that.getPlayableRoute()) : that.getPlayableRoute() != null) { return false; }
        if (getLivePauseBufferInfo() != null ? !getLivePauseBufferInfo().equals(that.getLivePauseBufferInfo()) : that.getLivePauseBufferInfo() != null) { return false; }
        // Primitive ints are compared with != because they cannot be null.
        if (getMaxPauseBufferLengthInSeconds() != that.getMaxPauseBufferLengthInSeconds()) { return false; }
        if (getDebugIntegrationTesting() != null ? !getDebugIntegrationTesting().equals(that.getDebugIntegrationTesting()) : that.getDebugIntegrationTesting() != null) { return false; }
        if (getDebugForceInvalidAdEventUrl() != null ? !getDebugForceInvalidAdEventUrl().equals(that.getDebugForceInvalidAdEventUrl()) : that.getDebugForceInvalidAdEventUrl() != null) { return false; }
        if (getStartingScheduleItem() != null ? !getStartingScheduleItem().equals(that.getStartingScheduleItem()) : that.getStartingScheduleItem() != null) { return false; }
        if (getServiceAccessId() != null ? !getServiceAccessId().equals(that.getServiceAccessId()) : that.getServiceAccessId() != null) { return false; }
        if (getBookmarkOverride() != null ? !getBookmarkOverride().equals(that.getBookmarkOverride()) : that.getBookmarkOverride() != null) { return false; }
        if (getChannelNumber() != that.getChannelNumber()) { return false; }
        if (getChannelIdForAnalytics() != null ? !getChannelIdForAnalytics().equals(that.getChannelIdForAnalytics()) : that.getChannelIdForAnalytics() != null) { return false; }
        if (getProductTypeForAnalytics() != null ? !getProductTypeForAnalytics().equals(that.getProductTypeForAnalytics()) : that.getProductTypeForAnalytics() != null) { return false; }

        return true;
    }

    /**
     * Folds the same seventeen fields, in the same order as equals, with a multiplier of 31 and
     * with null counting as 0, so equal objects always hash alike. The int arithmetic wraps
     * silently on overflow. For example, with every object field null,
     * maxPauseBufferLengthInSeconds 0 and channelNumber 5, the result stays 0 until the
     * channelNumber step. It becomes 5 there, then 155 and 4805 after the last two null fields.
     */
    @Override
    public int hashCode() {
        int result = getPlaybackSessionType() != null ? getPlaybackSessionType().hashCode() : 0;
        result = 31 * result + (getAssetName() != null ? getAssetName().hashCode() : 0);
        result = 31 * result + (getAssetSubName() != null ? getAssetSubName().hashCode() : 0);
        result = 31 * result + (getAssetDurationInSeconds() != null ? getAssetDurationInSeconds().hashCode() : 0);
        result = 31 * result + (getNpvrToken() != null ? getNpvrToken().hashCode() : 0);
        result = 31 * result + (getGrantToken() != null ? getGrantToken().hashCode() : 0);
        result = 31 * result + (getPlayableRoute() != null ? getPlayableRoute().hashCode() : 0);
        result = 31 * result + (getLivePauseBufferInfo() != null ? getLivePauseBufferInfo().hashCode() : 0);
        // Primitive fields add their value directly instead of a hash code.
        result = 31 * result + getMaxPauseBufferLengthInSeconds();
        result = 31 * result + (getDebugIntegrationTesting() != null ? getDebugIntegrationTesting().hashCode() : 0);
        result = 31 * result + (getDebugForceInvalidAdEventUrl() != null ? getDebugForceInvalidAdEventUrl().hashCode() : 0);
        result = 31 * result + (getStartingScheduleItem() != null ? getStartingScheduleItem().hashCode() : 0);
        result = 31 * result + (getServiceAccessId() != null ? getServiceAccessId().hashCode() : 0);
        result = 31 * result + (getBookmarkOverride() != null ? getBookmarkOverride().hashCode() : 0);
        result = 31 * result + getChannelNumber();
        result = 31 * result + (getChannelIdForAnalytics() != null ? getChannelIdForAnalytics().hashCode() : 0);
        result = 31 * result + (getProductTypeForAnalytics() != null ? getProductTypeForAnalytics().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields directly, not through the getters, and labels the text with the interface
     * name. Null fields print as null through string concatenation, and nested objects print
     * through their own toString.
     */
    @Override
    public String toString() {
        return "CastMediaInfoCustomData{"
                + "playbackSessionType=" + playbackSessionType
                + ", assetName=" + assetName
                + ", assetSubName=" + assetSubName
                + ", assetDurationInSeconds=" + assetDurationInSeconds
                + ", npvrToken=" + npvrToken
                + ", grantToken=" + grantToken
                + ", playableRoute=" + playableRoute
                + ", livePauseBufferInfo=" + livePauseBufferInfo
                + ", maxPauseBufferLengthInSeconds=" + maxPauseBufferLengthInSeconds
                + ", debugIntegrationTesting=" + debugIntegrationTesting
                + ", debugForceInvalidAdEventUrl=" + debugForceInvalidAdEventUrl
                + ", startingScheduleItem=" + startingScheduleItem
                + ", serviceAccessId=" + serviceAccessId
                + ", bookmarkOverride=" + bookmarkOverride
                + ", channelNumber=" + channelNumber
                + ", channelIdForAnalytics=" + channelIdForAnalytics
                + ", productTypeForAnalytics=" + productTypeForAnalytics
                + "}";
    }
}
