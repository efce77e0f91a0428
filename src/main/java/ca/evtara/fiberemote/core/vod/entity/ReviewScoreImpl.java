/*
 * Mutable score holder behind ReviewScore, with value-based equals and hashCode over score and
 * freshness. copyFrom and the copy constructor copy the int and wrap a non-null freshness in a new
 * ReviewFreshnessImpl.
 */
package ca.evtara.fiberemote.core.vod.entity;

import com.dralanor.scratch.model.SCRATCHCopyable;

public class ReviewScoreImpl implements ReviewScore, SCRATCHCopyable {

    
    int score;

    ReviewFreshness freshness;

    public ReviewScoreImpl(ReviewScore other) {
        this();
        copyFrom(other);
    }

    public ReviewScoreImpl() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // An exact class match is required, so other ReviewScore implementations never compare
        // equal.
        if (o == null || getClass() != o.getClass()) return false;

        ReviewScore that = (ReviewScore) o;

        if (getScore() != that.getScore()) return false;
        if (getFreshness() != null ? !getFreshness().equals(that.getFreshness()) : that.getFreshness() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // For score 5 and a null freshness, the result is 5 after the first step and 5 times 31
        // plus 0, which is 155, after the second.
        int result = 0;
        result = result * 31 + getScore();
        result = result * 31 + (getFreshness() != null ? getFreshness().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        int score = this.score;
        ReviewFreshness freshness = this.freshness;
        return "ReviewScore{" +
        "score=" + score +
        ", freshness=" + freshness +
        '}';
    }

    public void copyFrom(ReviewScore other) {
        this.score = other.getScore();
        this.freshness = other.getFreshness() == null ? null : new ReviewFreshnessImpl(other.getFreshness());
    }

    /**
     * Returns this unchanged: score keeps whatever int it was given, and freshness may stay null.
     */
    public ReviewScoreImpl applyDefaults() { return this; }

    @Override
    public ReviewFreshness getFreshness() { return freshness; }

    @Override
    public int getScore() { return score; }

    public void setFreshness(ReviewFreshness freshness) { this.freshness = freshness; }

    public void setScore(int score) { this.score = score; }

}
