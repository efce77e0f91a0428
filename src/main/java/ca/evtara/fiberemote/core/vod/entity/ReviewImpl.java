/*
 * Mutable value object for one review, holding four strings and a nested score, used as the
 * concrete type behind the Review interface. The JSON mapper builds it through the setters and
 * then calls applyDefaults. copyFrom and the copy constructor produce a copy whose score is a
 * fresh ReviewScoreImpl but whose strings are shared with the source. equals and hashCode compare
 * the same five properties in the same order through the getters, so two instances with equal
 * fields also get equal hash codes.
 */
package ca.evtara.fiberemote.core.vod.entity;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.SCRATCHCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderString;

import java.util.Map;

public class ReviewImpl implements Review, SCRATCHCopyable {

    
    String publisher;

    String critic;

    String quote;

    String reviewUrl;

    /**
     * May stay null: applyDefaults fills only the four string fields and never touches this one.
     */
    ReviewScore reviewScore;

    /**
     * The argument must not be null, since copyFrom calls its getters directly.
     */
    public ReviewImpl(Review other) {
        this();
        copyFrom(other);
    }

    public ReviewImpl() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
    
        // Requires the exact same runtime class, so a ReviewImpl never equals another Review
        // implementation, even one holding identical values.
        if (o == null || getClass() != o.getClass()) return false;
    
        Review that = (Review) o;
    
    
        // Each check treats two nulls as equal and a null against a non-null as different.
        if (getPublisher() != null ? !getPublisher().equals(that.getPublisher()) : that.getPublisher() != null) return false;
        if (getCritic() != null ? !getCritic().equals(that.getCritic()) : that.getCritic() != null) return false;
        if (getQuote() != null ? !getQuote().equals(that.getQuote()) : that.getQuote() != null) return false;
        if (getReviewUrl() != null ? !getReviewUrl().equals(that.getReviewUrl()) : that.getReviewUrl() != null) return false;
        if (getReviewScore() != null ? !getReviewScore().equals(that.getReviewScore()) : that.getReviewScore() != null) return false;
    
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and folds each field in with factor 31, with int overflow wrapping; with
        // every field null the result stays 0, and with only a publisher whose hashCode is h the
        // result is h times 31 to the fourth power.
        int result = 0;
        result = result * 31 + (getPublisher() != null ? getPublisher().hashCode() : 0);
        result = result * 31 + (getCritic() != null ? getCritic().hashCode() : 0);
        result = result * 31 + (getQuote() != null ? getQuote().hashCode() : 0);
        result = result * 31 + (getReviewUrl() != null ? getReviewUrl().hashCode() : 0);
        result = result * 31 + (getReviewScore() != null ? getReviewScore().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters; a null field prints as the
        // word null through string concatenation.
        String publisher = this.publisher;
        String critic = this.critic;
        String quote = this.quote;
        String reviewUrl = this.reviewUrl;
        ReviewScore reviewScore = this.reviewScore;
        return "Review{" +
        "publisher=" + publisher +
        ", critic=" + critic +
        ", quote=" + quote +
        ", reviewUrl=" + reviewUrl +
        ", reviewScore=" + reviewScore +
        '}';
    }

    /**
     * Fills each null string field with whatever the default string provider returns for a map
     * holding a "value" entry; fields that are already set are left as they are, and reviewScore
     * is not touched. The same instance is returned so the call can be chained.
     */
    public ReviewImpl applyDefaults() {
        if (getPublisher() == null) {
            Map data = SCRATCHMapBuilder.builder()
              .and("value", "")
              .build();
            setPublisher(new SCRATCHDefaultProviderString().provide(String.class, data));
        }
        if (getCritic() == null) {
            Map data = SCRATCHMapBuilder.builder()
              .and("value", "")
              .build();
            setCritic(new SCRATCHDefaultProviderString().provide(String.class, data));
        }
        if (getQuote() == null) {
            Map data = SCRATCHMapBuilder.builder()
              .and("value", "")
              .build();
            setQuote(new SCRATCHDefaultProviderString().provide(String.class, data));
        }
        if (getReviewUrl() == null) {
            Map data = SCRATCHMapBuilder.builder()
              .and("value", "")
              .build();
            setReviewUrl(new SCRATCHDefaultProviderString().provide(String.class, data));
        }
        return this;
    }

    public void copyFrom(Review other) {
        this.publisher = other.getPublisher();
        this.critic = other.getCritic();
        this.quote = other.getQuote();
        this.reviewUrl = other.getReviewUrl();
        // Deep-copies the score through the ReviewScoreImpl copy constructor, so later changes to
        // the source's score do not reach this copy; a null score stays null.
        this.reviewScore = other.getReviewScore() == null ? null : new ReviewScoreImpl(other.getReviewScore());
    }

    @Override
    public String getCritic() { return critic; }

    @Override
    public String getPublisher() { return publisher; }

    @Override
    public String getQuote() { return quote; }

    @Override
    public ReviewScore getReviewScore() { return reviewScore; }

    @Override
    public String getReviewUrl() { return reviewUrl; }

    public void setCritic(String critic) { this.critic = critic; }

    public void setPublisher(String publisher) { this.publisher = publisher; }

    public void setQuote(String quote) { this.quote = quote; }

    public void setReviewScore(ReviewScore reviewScore) { this.reviewScore = reviewScore; }

    public void setReviewUrl(String reviewUrl) { this.reviewUrl = reviewUrl; }

}
