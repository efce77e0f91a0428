/*
 * Mutable value holder for the three freshness flags, which ReviewFreshnessMapper fills through
 * the setters. equals, hashCode, toString and copyFrom all cover the same three flags, so a new
 * flag must be added to each of them.
 */
package ca.evtara.fiberemote.core.vod.entity;

import com.dralanor.scratch.model.SCRATCHCopyable;

public class ReviewFreshnessImpl implements ReviewFreshness, SCRATCHCopyable
{

    boolean isCertified;
    boolean isFresh;
    boolean isRotten;

    public ReviewFreshnessImpl()
    {
    }

    /**
     * Copies all three flags from other. other must be non-null, because copyFrom calls its
     * getters.
     */
    public ReviewFreshnessImpl(ReviewFreshness other)
    {
        this();
        copyFrom(other);
    }

    @Override public boolean equals(Object o)
    {
        if (this == o) return true;
        // Only objects of exactly this class can compare equal, so another ReviewFreshness
        // implementation with the same flags is not equal.
        if (o == null || getClass() != o.getClass()) return false;

        ReviewFreshness that = (ReviewFreshness)o;

        if (isCertified() != that.isCertified()) return false;
        if (isFresh() != that.isFresh()) return false;
        if (isRotten() != that.isRotten()) return false;

        return true;
    }

    @Override public int hashCode()
    {
        // Each flag counts as 1 or 0 and is folded in with factor 31. For example, certified true,
        // fresh false and rotten true gives 1, then 31, then 962.
        int result = (isCertified() ? 1 : 0);
        result = 31 * result + (isFresh() ? 1 : 0);
        result = 31 * result + (isRotten() ? 1 : 0);
        return result;
    }

    @Override public String toString()
    {
        return "ReviewFreshness{" +
                "isCertified=" + isCertified +
                ", isFresh=" + isFresh +
                ", isRotten=" + isRotten +
                '}';
    }

    public void copyFrom(ReviewFreshness other)
    {
        isCertified = other.isCertified();
        isFresh = other.isFresh();
        isRotten = other.isRotten();
    }

    /**
     * Changes nothing and returns this; the mapper still calls it after setting the flags.
     */
    public ReviewFreshnessImpl applyDefaults()
    {
        return this;
    }

    @Override public boolean isCertified()
    {
        return isCertified;
    }

    @Override public boolean isFresh()
    {
        return isFresh;
    }

    @Override public boolean isRotten()
    {
        return isRotten;
    }

    public void setIsCertified(boolean isCertified)
    {
        this.isCertified = isCertified;
    }

    public void setIsFresh(boolean isFresh)
    {
        this.isFresh = isFresh;
    }

    public void setIsRotten(boolean isRotten)
    {
        this.isRotten = isRotten;
    }

}
