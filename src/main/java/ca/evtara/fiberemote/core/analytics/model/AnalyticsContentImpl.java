/*
 * Mutable value object holding four content descriptors, filled either through its setters or
 * through Builder. Builder sets fields on a single instance and hands that same instance out from
 * build. Equality and hashing cover all four fields, and a default-constructed instance has every
 * field null.
 */
package ca.evtara.fiberemote.core.analytics.model;

import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

public class AnalyticsContentImpl implements AnalyticsContent 
{
    /**
     * Fields are package-private and mutable, so code in this package can change them directly,
     * which changes equals and hashCode results.
     */
    PlaybackSessionType analyticType;
    String analyticName;
    String analyticProvider;
    String analyticProviderId;
    
    public AnalyticsContentImpl()
    {
    }
    
    /**
     * Requires the exact same class, so a different AnalyticsContent implementation with identical
     * values is never equal. The cast to the interface then lets all four fields be compared
     * through getters, with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AnalyticsContent that = (AnalyticsContent) o;

        if (getAnalyticType() != null ? !getAnalyticType().equals(that.getAnalyticType()) : that.getAnalyticType() != null)
            return false;
        if (getAnalyticName() != null ? !getAnalyticName().equals(that.getAnalyticName()) : that.getAnalyticName() != null)
            return false;
        if (getAnalyticProvider() != null ? !getAnalyticProvider().equals(that.getAnalyticProvider()) : that.getAnalyticProvider() != null)
            return false;
        return !(getAnalyticProviderId() != null ? !getAnalyticProviderId().equals(that.getAnalyticProviderId()) : that.getAnalyticProviderId() != null);

    }
    
    @Override
    public int hashCode()
    {
        // Combines the same four fields as equals, each null contributing 0, so equal instances
        // give equal hashes.
        int result = getAnalyticType() != null ? getAnalyticType().hashCode() : 0;
        result = 31 * result + (getAnalyticName() != null ? getAnalyticName().hashCode() : 0);
        result = 31 * result + (getAnalyticProvider() != null ? getAnalyticProvider().hashCode() : 0);
        result = 31 * result + (getAnalyticProviderId() != null ? getAnalyticProviderId().hashCode() : 0);
        return result;
    }
    
    @Override
    public String toString()
    {
        return "AnalyticsContent{" +
                "analyticType=" + analyticType +
                ", analyticName=" + analyticName +
                ", analyticProvider=" + analyticProvider +
                ", analyticProviderId=" + analyticProviderId +
                '}';
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Fills one instance created up front, so further builder calls or setter calls after build
     * change that same object, and calling build twice returns the identical instance.
     */
    public static class Builder
    {
        private final AnalyticsContentImpl instance;

        public Builder()
        {
            instance = new AnalyticsContentImpl();
        }

        public AnalyticsContentImpl.Builder analyticType(final PlaybackSessionType value)
        {
            instance.setAnalyticType(value);
            return this;
        }

        public AnalyticsContentImpl.Builder analyticName(final String value)
        {
            instance.setAnalyticName(value);
            return this;
        }

        public AnalyticsContentImpl.Builder analyticProvider(final String value)
        {
            instance.setAnalyticProvider(value);
            return this;
        }

        public AnalyticsContentImpl.Builder analyticProviderId(final String value)
        {
            instance.setAnalyticProviderId(value);
            return this;
        }

        public AnalyticsContentImpl build()
        {
            // applyDefaults returns this without changes, so build yields exactly the values set
            // through the builder.
            return instance.applyDefaults();
        }
    }

    /**
     * Returns this instance unchanged; AnalyticsContentMapper.toObject and Builder.build both call
     * it as their last step.
     */
    public AnalyticsContentImpl applyDefaults()
    {
        return this;
    }

    @Override
    public String getAnalyticName() {
        return analyticName;
    }

    @Override
    public String getAnalyticProvider() 
    {
        return analyticProvider;
    }

    @Override
    public String getAnalyticProviderId() 
    {
        return analyticProviderId;
    }

    @Override
    public PlaybackSessionType getAnalyticType() 
    {
        return analyticType;
    }

    public void setAnalyticName(String analyticName) {
        this.analyticName = analyticName;
    }

    public void setAnalyticProvider(String analyticProvider) {
        this.analyticProvider = analyticProvider;
    }

    public void setAnalyticProviderId(String analyticProviderId) {
        this.analyticProviderId = analyticProviderId;
    }

    public void setAnalyticType(PlaybackSessionType analyticType) {
        this.analyticType = analyticType;
    }
}
