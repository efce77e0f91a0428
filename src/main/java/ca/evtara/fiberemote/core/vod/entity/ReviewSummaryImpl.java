/*
 * Mutable value object behind ReviewSummary, holding a provider name and URL and two optional
 * scores. ReviewSummaryMapper fills it through the setters. copyFrom and the copy constructor give
 * a copy whose two scores are new ReviewScoreImpl instances while the strings are shared. equals
 * and hashCode walk the same four properties in the same order.
 */
package ca.evtara.fiberemote.core.vod.entity;

import com.dralanor.scratch.model.SCRATCHCopyable;

public class ReviewSummaryImpl implements ReviewSummary, SCRATCHCopyable {

    
    String provider;

    /**
     * Filled from the JSON key critics, not criticsScore.
     */
    ReviewScore criticsScore;

    /**
     * Filled from the JSON key audience, not audienceScore.
     */
    ReviewScore audienceScore;

    String providerUrl;

    /**
     * other must not be null, since copyFrom reads its getters directly.
     */
    public ReviewSummaryImpl(ReviewSummary other) {
        this();
        copyFrom(other);
    }

    public ReviewSummaryImpl() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
    
        // Requires the same runtime class, so a different ReviewSummary implementation with equal
        // values is not equal.
        if (o == null || getClass() != o.getClass()) return false;
    
        ReviewSummary that = (ReviewSummary) o;
    
    
        if (getProvider() != null ? !getProvider().equals(that.getProvider()) : that.getProvider() != null) return false;
        if (getCriticsScore() != null ? !getCriticsScore().equals(that.getCriticsScore()) : that.getCriticsScore() != null) return false;
        if (getAudienceScore() != null ? !getAudienceScore().equals(that.getAudienceScore()) : that.getAudienceScore() != null) return false;
        if (getProviderUrl() != null ? !getProviderUrl().equals(that.getProviderUrl()) : that.getProviderUrl() != null) return false;
    
        return true;
    }

    @Override
    public int hashCode() {
        // With every field null the result is 0; a provider alone with hashCode h gives h times 31
        // cubed, wrapping on int overflow.
        int result = 0;
        result = result * 31 + (getProvider() != null ? getProvider().hashCode() : 0);
        result = result * 31 + (getCriticsScore() != null ? getCriticsScore().hashCode() : 0);
        result = result * 31 + (getAudienceScore() != null ? getAudienceScore().hashCode() : 0);
        result = result * 31 + (getProviderUrl() != null ? getProviderUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        String provider = this.provider;
        ReviewScore criticsScore = this.criticsScore;
        ReviewScore audienceScore = this.audienceScore;
        String providerUrl = this.providerUrl;
        return "ReviewSummary{" +
        "provider=" + provider +
        ", criticsScore=" + criticsScore +
        ", audienceScore=" + audienceScore +
        ", providerUrl=" + providerUrl +
        '}';
    }

    public void copyFrom(ReviewSummary other) {
        this.provider = other.getProvider();
        // Each score is copied separately, so changing a score on the source after the copy leaves
        // this summary unchanged; null scores stay null.
        this.criticsScore = other.getCriticsScore() == null ? null : new ReviewScoreImpl(other.getCriticsScore());
        this.audienceScore = other.getAudienceScore() == null ? null : new ReviewScoreImpl(other.getAudienceScore());
        this.providerUrl = other.getProviderUrl();
    }

    /**
     * Returns this without changes; unlike ReviewImpl, null provider strings are kept as null.
     */
    public ReviewSummaryImpl applyDefaults() {
        return this;
    }

    @Override
    public ReviewScore getAudienceScore() { return audienceScore; }

    @Override
    public ReviewScore getCriticsScore() { return criticsScore; }

    @Override
    public String getProvider() { return provider; }

    @Override
    public String getProviderUrl() { return providerUrl; }

    public void setAudienceScore(ReviewScore audienceScore) { this.audienceScore = audienceScore; }

    public void setCriticsScore(ReviewScore criticsScore) { this.criticsScore = criticsScore; }

    public void setProvider(String provider) { this.provider = provider; }

    public void setProviderUrl(String providerUrl) { this.providerUrl = providerUrl; }

}
